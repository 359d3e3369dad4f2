/*
 * Robolectric tests of the Location tab. tab grants fine location, starts MainActivity, switches
 * to the tab and returns the LocationFragment's view, keeping the activity in main for next. Tests
 * set up accounts, membership, friends and places through blocking api() calls. They then tap the
 * own-point, time-window and friend buttons and check toasts, started intents and the track the
 * fragment builds. Times are picked through the dialog's pickers, which carry only date, hour and
 * minute, and the fragment's private LatLng lists are read by reflection. A test may change the
 * default time zone, and restoreZone puts it back after each test.
 */
package com.tx.location.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.tx.location.AppTest;
import com.tx.location.R;
import com.tx.location.bean.LocationBean;
import com.tx.location.bean.Locationentity;
import com.tx.location.bean.Locationentitys;
import com.tx.location.utils.SharedUtil;
import com.tx.location.view.main.activity.MainActivity;
import com.tx.location.view.main.fragment.LocationFragment;
import com.tx.location.view.sonview.home.AddFriendActivity;
import com.tx.location.view.sonview.home.LocationActivity;
import com.tx.location.view.sonview.my.MembersActivity;
import com.tx.location.view.sonview.my.login.OneKeyLoginActivity;
import com.ycuwq.datepicker.date.DatePicker;
import com.ycuwq.datepicker.time.HourAndMinutePicker;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TimeZone;

/** The Location tab (view.main.fragment.LocationFragment) inside MainActivity. */
public class LocationTabTest extends AppTest {
    /**
     * JUnit makes a new instance for each test, so this holds the zone in force before the test
     * ran.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private MainActivity main;

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private View tab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main = start(MainActivity.class);
        main.findViewById(R.id.tab_location).performClick();
        settle();
        // The fragment is found by its tag once the tab switch has settled.
        return main.getSupportFragmentManager().findFragmentByTag("LocationFragment").getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent next() {
        // Does not wait, and returns null when nothing was started. It also removes the intent it
        // returns.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * token's user asks otherPhone to be friends in group 1 and the other side agrees, the reverse
     * of the roles in HomeTabTest's helper.
     */
    static void befriend(String token, String otherToken, String otherPhone) {
        api().requestFriend(token, otherPhone, "1").toBlocking().first();
        // Takes the first message on the other user's list as this request.
        String id = api().getMessageList(otherToken).toBlocking().first().getData().get(0).getMessageid();
        api().agreeApply(otherToken, id, "1").toBlocking().first();
    }

    /** Opens the time dialog with the trigger, sets the stub pickers and taps OK. */
    static void pick(View trigger, Calendar c) {
        trigger.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.datePicker)).setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        ((HourAndMinutePicker) d.findViewById(R.id.hourAndMinutePicker)).setTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        d.findViewById(R.id.sure2).performClick();
    }

    /**
     * Counts offset days from now and sets the clock time in the default zone; the milliseconds
     * stay those of now. For example, day(-1, 23, 0, 0) is 23:00:00 yesterday.
     */
    static Calendar day(int offset, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        return c;
    }

    static String stamp(Calendar c) {
        // Formats in the default zone at call time, so changing the zone changes the stamp.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    /** The latitudes of a private LatLng list of the screen (AMap draws nothing here). */
    static List<Double> lats(Object screen, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, not at its superclasses.
            Field f = screen.getClass().getDeclaredField(name);
            f.setAccessible(true);
            List<Double> out = new ArrayList<>();
            for (Object l : (List<?>) f.get(screen)) {
                out.add(((LatLng) l).latitude);
            }
            return out;
        } catch (ReflectiveOperationException e) {
            // A missing field or denied access fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    @Test
    public void ownPointNeedsASavedPositionAndTheTimeWindowNeedsMembership() {
        View tab = tab();
        // Logged out with no saved position, the own-point button sends the user to the login
        // screen with a toast.
        tab.findViewById(R.id.start_location).performClick();
        assertEquals(OneKeyLoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("请登录后在进行操作", ShadowToast.getTextOfLatestToast());

        SharedUtil.putString("latitude", "30.5");
        SharedUtil.putString("longitude", "114.3");
        // Once a position is stored, the same tap starts nothing.
        tab.findViewById(R.id.start_location).performClick();
        assertNull(next());

        login(newPhone());
        // Logged in but not a member: the start-time tap sends the user to the membership screen.
        tab.findViewById(R.id.starttimely).performClick();
        assertEquals(MembersActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("开通vip会员可查看轨迹", ShadowToast.getTextOfLatestToast());
        // With no active network, the end-time tap starts nothing and toasts the network message
        // instead of the membership one.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tab.findViewById(R.id.endtimely).performClick();
        assertNull(next());
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberWindowRejectsAStartAfterTheEndAndFiltersTheTrack() {
        String phone = newPhone();
        String token = login(phone);
        makeMember(phone);
        api().addLocation(token, "114.31", "30.51", "甲").toBlocking().first();
        // Two places are saved in order; the tab must show the second one, 乙, with its add time.
        api().addLocation(token, "114.32", "30.52", "乙").toBlocking().first();
        List<LocationBean.DataBean> saved = api().getMeLocation(token).toBlocking().first().getData();
        View tab = tab();
        waitFor(() -> text(tab, R.id.locationInfo).equals("乙"));
        assertEquals("乙", text(tab, R.id.locationInfo));
        assertEquals(saved.get(1).getAddTime(), text(tab, R.id.timeCurrent));
        // Loading the tab shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());

        // A start of tomorrow 00:00 is refused, and the start field keeps its default of today
        // 00:00:00.
        pick(tab.findViewById(R.id.starttimely), day(1, 0, 0, 0));
        assertEquals("开始时间必须小于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals(today + " 00:00:00", text(tab, R.id.starttime));

        // An end picked as today 00:00 is shown as 00:00:59, covering the whole minute.
        pick(tab.findViewById(R.id.endtimely), day(0, 0, 0, 0));
        assertEquals(today + " 00:00:59", text(tab, R.id.endtime));
        // Neither saved place falls in that one-minute window, so the screen reports that there
        // are no records.
        waitFor(() -> "暂无位置记录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂无位置记录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void windowBoundsAreExclusiveAndTheTrackSplitsAtLocalMidnight() {
        // a zone whose date differs from UTC's right now: local midnight is not the UTC day's
        boolean lateUtc = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour() >= 12;
        // When UTC reads 15:00 this picks GMT+14:00, where it is 05:00 the next day. When UTC
        // reads 03:00 it picks GMT-12:00, where it is 15:00 the day before.
        TimeZone.setDefault(TimeZone.getTimeZone(lateUtc ? "GMT+14:00" : "GMT-12:00"));
        String phone = newPhone();
        String token = login(phone);
        makeMember(phone);
        List<Locationentity> points = new ArrayList<>();
        // Six points around local midnight: 23:00 and 23:30 yesterday, then 00:30, 01:00:58,
        // 01:00:59 and 12:00 today.
        Calendar[] at = {day(-1, 23, 0, 0), day(-1, 23, 30, 0), day(0, 0, 30, 0),
                day(0, 1, 0, 58), day(0, 1, 0, 59), day(0, 12, 0, 0)};
        for (int i = 0; i < at.length; i++) {
            // Latitudes run from 30.01 to 30.06 in order, so each point is known by its latitude.
            points.add(new Locationentity("114.3", "30.0" + (i + 1), "p" + i, stamp(at[i])));
        }
        // All six go up in one batch, with these local stamps as their times.
        api().addLocationlist(token, new Gson().toJson(new Locationentitys(token, points))).toBlocking().first();
        View tab = tab();
        LocationFragment fragment = (LocationFragment) main.getSupportFragmentManager().findFragmentByTag("LocationFragment");
        // The default window's track holds four of the six.
        waitFor(() -> lats(fragment, "latLngs").size() == 4);

        pick(tab.findViewById(R.id.starttimely), day(-1, 23, 0, 0));
        // The end shows as 01:00:59, so the window runs from 23:00:00 yesterday to 01:00:59 today.
        pick(tab.findViewById(R.id.endtimely), day(0, 1, 0, 0));
        // Both bounds are exclusive: 23:00:00 (30.01) and 01:00:59 (30.05) drop out, while 23:30,
        // 00:30 and 01:00:58 remain.
        List<Double> window = Arrays.asList(30.02, 30.03, 30.04);
        waitFor(() -> lats(fragment, "latLngs").equals(window));
        assertEquals(window, lats(fragment, "latLngs"));
        // latLng2 holds the window's points after local midnight.
        assertEquals(Arrays.asList(30.03, 30.04), lats(fragment, "latLng2"));
        List<Double> before = lats(fragment, "latLng1");
        // latLng1 may repeat a point, so duplicates are removed in order. It holds the point
        // before midnight and ends with the first point after it, 30.03.
        assertEquals(Arrays.asList(30.02, 30.03), new ArrayList<>(new LinkedHashSet<>(before)));
        assertEquals(30.03, before.get(before.size() - 1), 0);

        // An end of 22:00 yesterday comes before the 23:00 start, so it is refused and the end
        // keeps 01:00:59.
        pick(tab.findViewById(R.id.endtimely), day(-1, 22, 0, 0));
        assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(stamp(day(0, 1, 0, 59)), text(tab, R.id.endtime));
    }

    @Test
    public void friendButtonShowsTheSampleToNonMembersAndTheOneFriendToMembers() {
        String friend = newPhone();
        String friendToken = login(friend);
        api().addLocation(friendToken, "113.9", "22.5", "乙地").toBlocking().first();
        String phone = newPhone();
        // phone's user logs in last and asks the friend, and the friend agrees.
        befriend(login(phone), friendToken, friend);
        View tab = tab();
        View panel = tab.findViewById(R.id.friend_locationly);

        tab.findViewById(R.id.friend_location).performClick();
        // Not yet a member: the panel opens with the sample.
        assertEquals(View.VISIBLE, panel.getVisibility());
        tab.findViewById(R.id.lookguiji).performClick();
        Intent track = next();
        assertEquals(LocationActivity.class.getName(), track.getComponent().getClassName());
        // The sample track uses the fixed friendid "yanshi" and the name 好友, and opening it closes
        // the panel.
        assertEquals("yanshi", track.getStringExtra("friendid"));
        assertEquals("好友", track.getStringExtra("name"));
        assertEquals(View.GONE, panel.getVisibility());

        // Membership is read again on the next tap, which now loads the real friend.
        makeMember(phone);
        tab.findViewById(R.id.friend_location).performClick();
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.lookdizhi).performClick();
        track = next();
        assertEquals(server.userByPhone(friend).uid, track.getStringExtra("friendid"));
        // The name is 普通用户 plus the phone from index 7 on, which is the last four digits of an
        // 11-digit number.
        assertEquals("普通用户" + friend.substring(7), track.getStringExtra("name"));
    }

    @Test
    public void memberWithoutFriendsIsSentToAddOneAndSeveralAreOfferedInAPicker() {
        String[] friends = {newPhone(), newPhone()};
        String[] tokens = {login(friends[0]), login(friends[1])};
        // Only friends[0] has a saved place.
        api().addLocation(tokens[0], "113.9", "22.5", "乙地").toBlocking().first();
        String phone = newPhone();
        String token = login(phone);
        makeMember(phone);
        View tab = tab();
        tab.findViewById(R.id.friend_location).performClick();
        // peek leaves the intent in place for next to read.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(AddFriendActivity.class.getName(), next().getComponent().getClassName());

        // one friend, with no place yet: the picker's message, no crash
        befriend(token, tokens[1], friends[1]);
        tab.findViewById(R.id.friend_location).performClick();
        waitFor(() -> "暂无好友定位信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂无好友定位信息", ShadowToast.getTextOfLatestToast());
        // Cleared so that the assertion after the picker tap sees a toast made by that tap.
        ShadowToast.reset();

        befriend(token, tokens[0], friends[0]);
        // Held so waitFor can tell when a new dialog, the picker, appears.
        Dialog before = ShadowDialog.getLatestDialog();
        tab.findViewById(R.id.friend_location).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 0 is friends[1], who has no place. The tap toasts, closes the picker and still
        // opens the panel for that friend.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("暂无好友定位信息", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isShowing());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.friend_locationly).getVisibility());
        tab.findViewById(R.id.lookguiji).performClick();
        assertEquals(server.userByPhone(friends[1]).uid, next().getStringExtra("friendid"));
    }
}
