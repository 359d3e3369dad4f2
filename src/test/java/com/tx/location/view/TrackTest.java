/*
 * Tests the track screen, which draws saved locations for the user or for a friend as a line or as
 * points, and which gates choosing a time window behind membership. track() starts
 * LocationActivity with the friendid and name extras and returns once line mode is selected or a
 * toast appears, so refused opens return as well. The LocationTabTest helpers supply befriend,
 * day, pick and lats; lats reads the latitudes held under latLngs.
 */
package com.tx.location.view;

import static com.tx.location.view.LocationTabTest.befriend;
import static com.tx.location.view.LocationTabTest.day;
import static com.tx.location.view.LocationTabTest.lats;
import static com.tx.location.view.LocationTabTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.tx.location.AppTest;
import com.tx.location.R;
import com.tx.location.view.my.MemberActivity;
import com.tx.location.view.sonview.home.LocationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The track screen (view.sonview.home.LocationActivity). */
public class TrackTest extends AppTest {

    private LocationActivity track(String friendid, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class)
                .putExtra("friendid", friendid).putExtra("name", name);
        LocationActivity activity = start(LocationActivity.class, intent);
        // A loaded track selects line mode, while a refused or empty load only toasts, so either
        // condition ends the wait.
        waitFor(() -> activity.findViewById(R.id.line).isSelected() || ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    private static void assertMode(LocationActivity activity, boolean line) {
        // Line and point are exclusive, so one must be selected and the other not.
        assertEquals(line, activity.findViewById(R.id.line).isSelected());
        assertEquals(!line, activity.findViewById(R.id.point).isSelected());
    }

    @Test
    public void showsOwnOrFriendTrackAndTogglesLineAndPoint() {
        String friend = newPhone();
        String friendToken = login(friend);
        // The friend and the user each get two points with different latitudes, so lats shows
        // which user's track loaded.
        api().addLocation(friendToken, "113.91", "22.51", "").toBlocking().first();
        api().addLocation(friendToken, "113.92", "22.52", "").toBlocking().first();
        String token = login(newPhone());
        api().addLocation(token, "114.31", "30.51", "").toBlocking().first();
        api().addLocation(token, "114.32", "30.52", "").toBlocking().first();
        befriend(token, friendToken, friend);

        // A null friendid shows the logged-in user's own track.
        LocationActivity own = track(null, "本人");
        assertEquals("本人", ((TextView) own.findViewById(R.id.name)).getText().toString());
        assertMode(own, true);
        assertEquals(Arrays.asList(30.51, 30.52), lats(own, "latLngs"));
        own.findViewById(R.id.point).performClick();
        assertMode(own, false);
        // guiji flips between the two modes, while line and point each select their own mode.
        own.findViewById(R.id.guiji).performClick();
        assertMode(own, true);
        own.findViewById(R.id.guiji).performClick();
        assertMode(own, false);
        own.findViewById(R.id.line).performClick();
        assertMode(own, true);

        LocationActivity other = track(server.userByPhone(friend).uid, "乙");
        assertMode(other, true);
        assertEquals(Arrays.asList(22.51, 22.52), lats(other, "latLngs"));
    }

    @Test
    public void windowNeedsMembershipFiltersTheTrackAndOnlyFriendsTracksAreShown() {
        String stranger = newPhone();
        login(stranger);
        String phone = newPhone();
        String token = login(phone);
        api().addLocation(token, "114.31", "30.51", "").toBlocking().first();
        LocationActivity activity = track(null, "本人");
        assertEquals(Arrays.asList(30.51), lats(activity, "latLngs"));
        // Before membership, tapping the end time launches MemberActivity with a toast instead of
        // opening a picker.
        activity.findViewById(R.id.endtimely).performClick();
        assertEquals(MemberActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("开通vip会员可查看轨迹", ShadowToast.getTextOfLatestToast());

        makeMember(phone);
        // A start at day(1, 0, 0, 0) is refused as not earlier than the end. Moving the end to
        // day(0, 0, 0, 0) leaves no saved point inside the window, so the track empties and a
        // no-records toast shows.
        pick(activity.findViewById(R.id.starttimely), day(1, 0, 0, 0));
        assertEquals("开始时间必须小于结束时间", ShadowToast.getTextOfLatestToast());
        pick(activity.findViewById(R.id.endtimely), day(0, 0, 0, 0));
        waitFor(() -> lats(activity, "latLngs").isEmpty());
        assertTrue(lats(activity, "latLngs").isEmpty());
        assertEquals("暂无位置记录", ShadowToast.getTextOfLatestToast());

        // The toast is reset so that track() waits for this screen's own refusal toast and does
        // not return on the earlier one.
        ShadowToast.reset();
        // stranger is a registered user who is not a friend, so the track is refused and line mode
        // is never selected.
        LocationActivity refused = track(server.userByPhone(stranger).uid, "丙");
        assertEquals("对方不是您的好友，无法查看位置", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.findViewById(R.id.line).isSelected());
    }
}
