/*
 * Robolectric tests of the Home tab. Each test makes accounts on the test server through login and
 * newPhone, and builds friendships, pending requests and saved places with blocking api() calls.
 * It then starts MainActivity and checks the HomeFragment's rows, dialogs, toasts and the
 * activities it starts. The helpers share the activity and home fields, so attach must run,
 * directly or through startHome, before list, rows, row, tab or sheet. Server replies reach the
 * screen asynchronously, so each test waits on a condition with waitFor before it asserts.
 */
package com.tx.location.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tx.location.AppTest;
import com.tx.location.R;
import com.tx.location.utils.SharedUtil;
import com.tx.location.view.main.activity.MainActivity;
import com.tx.location.view.sonview.home.AddFriendActivity;
import com.tx.location.view.sonview.home.LocationActivity;
import com.tx.location.view.sonview.home.MessageActivity;
import com.tx.location.view.sonview.my.MembersActivity;
import com.tx.location.view.sonview.my.login.OneKeyLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Home tab (HomeFragment inside MainActivity) with friendships made on the server. */
public class HomeTabTest extends AppTest {
    /**
     * Set by attach; next reads the intents this activity starts.
     */
    private MainActivity activity;
    /**
     * Root view of the fragment tagged HomeFragment; every lookup of a Home view goes through it.
     */
    private View home;

    /**
     * Runs before each test and grants on the shadow application, so the grant covers every
     * activity a test starts.
     */
    @Before
    public void grantLocation() {
        // granted, so that no permission request is among the started activities
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** other asks owner to be friends in group and owner agrees, through the app's ApiService. */
    private static void befriend(String ownerToken, String ownerPhone, String otherToken, String group) {
        api().requestFriend(otherToken, ownerPhone, group).toBlocking().first();
        // Treats the first message on the owner's list as the request just sent and takes its id.
        String id = api().getMessageList(ownerToken).toBlocking().first().getData().get(0).getMessageid();
        api().agreeApply(ownerToken, id, "1").toBlocking().first();
    }

    /**
     * The nickname the server gave that phone's account, which is the text a friend row shows.
     */
    private String name(String phone) {
        return server.userByPhone(phone).nickname;
    }

    private void startHome() {
        attach(start(MainActivity.class));
    }

    private void attach(MainActivity main) {
        activity = main;
        // Throws NullPointerException if no fragment has that tag or its view is not created yet.
        home = activity.getSupportFragmentManager().findFragmentByTag("HomeFragment").getView();
    }

    private RecyclerView list() {
        return laidOut(home.findViewById(R.id.recycler));
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 5000 pixels so RecyclerView creates child
     * views for its items. With that height the few rows these tests make are all children, so
     * getChildCount equals the rows shown.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** The names of the rows shown, "+" for the add row. */
    private List<String> rows() {
        // The list is laid out again on every call, so the rows reflect the adapter's current
        // data.
        RecyclerView list = list();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.friend_name);
            // A row without a friend_name view is recorded as "+". With the sample row and one
            // friend this yields ["爱人", nickname, "+"].
            names.add(name == null ? "+" : name.getText().toString());
        }
        return names;
    }

    private View row(String name) {
        // A name that is not shown gives index -1, and getChildAt(-1) returns null. A repeated
        // name picks its first row.
        return list().getChildAt(rows().indexOf(name));
    }

    private void tab(int id) {
        home.findViewById(id).performClick();
        // Runs the work the click posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        // A one-element array, because the lambda can only write into effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Fails the test if waitFor returns while no activity was started.
        assertNotNull(started[0]);
        return started[0];
    }

    private void assertStarted(Class<? extends Activity> type) {
        assertEquals(type.getName(), next().getComponent().getClassName());
    }

    /** Taps 设置 on the friend's row and then an entry of the sheet (home_bottom_dialog). */
    private void sheet(String name, int entry) {
        row(name).findViewById(R.id.friend_set).performClick();
        // The sheet is the dialog shown most recently, opened by the friend_set click.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapInLatestDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsFriendsByGroupOwnLastPlaceAndPendingRequest() {
        String b = newPhone();
        String c = newPhone();
        String tb = login(b);
        String tc = login(c);
        String a = newPhone();
        // a logs in last, so the home screen loads a's data.
        String ta = login(a);
        // b becomes a's friend in group 1. c's request in group 2 stays pending, so only b is
        // listed and the request banner shows.
        befriend(ta, a, tb, "1");
        api().requestFriend(tc, a, "2").toBlocking().first();
        api().addLocation(ta, "114.3", "30.5", "旧地点").toBlocking().first();
        // Saved second, so this is the newer place and the one the location label must show.
        api().addLocation(ta, "121.5", "31.25", "新地点").toBlocking().first();

        startHome();
        TextView place = home.findViewById(R.id.location);
        // The list, the place and the banner come from separate server replies, so all three are
        // awaited.
        waitFor(() -> rows().size() == 3 && place.getText().toString().equals("新地点")
                && home.findViewById(R.id.showMessage).getVisibility() == View.VISIBLE);
        // The sample row comes first, then the friend, then the add row. c is missing because the
        // request is not agreed.
        assertEquals(Arrays.asList("爱人", name(b), "+"), rows());
        assertEquals("新地点", place.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.showMessage).getVisibility());
        // The dialog opened for the pending request, which carries a time view.
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        assertNotNull(message.findViewById(R.id.time));
        tapInLatestDialog(R.id.agree);
        assertStarted(MessageActivity.class);

        TextView empty = home.findViewById(R.id.tv_no_date);
        // Group 2 has no friends, so the tab shows its empty text and hides the list.
        tab(R.id.textbt2);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("邀请家人，守护安全", empty.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.recycler).getVisibility());
        tab(R.id.textbt3);
        assertEquals("邀请另一半，陪伴关心", empty.getText().toString());
        // Back on group 1 the empty text hides and the same rows return.
        tab(R.id.textbt1);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(Arrays.asList("爱人", name(b), "+"), rows());
    }

    @Test
    public void friendSheetShowsTrackGiftsRenamesAndDeletes() {
        String b = newPhone();
        String tb = login(b);
        String a = newPhone();
        String ta = login(a);
        befriend(ta, a, tb, "1");
        startHome();
        waitFor(() -> rows().contains(name(b)));

        sheet(name(b), R.id.look_location);
        Intent track = next();
        assertEquals(LocationActivity.class.getName(), track.getComponent().getClassName());
        // The track screen gets the friend's server uid as friendid.
        assertEquals(server.userByPhone(b).uid, track.getStringExtra("friendid"));

        sheet(name(b), R.id.gively);
        Intent gift = next();
        assertEquals(MembersActivity.class.getName(), gift.getComponent().getClassName());
        // The gift screen gets the friend's phone rather than the uid.
        assertEquals(b, gift.getStringExtra("phone"));

        // Rename: the sheet entry opens a dialog whose name field and yes button send the new
        // name.
        sheet(name(b), R.id.tv_updateName);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name)).setText("老王");
        tapInLatestDialog(R.id.yes);
        waitFor(() -> rows().contains("老王"));
        // The renamed row keeps its place between the sample row and the add row.
        assertEquals(Arrays.asList("爱人", "老王", "+"), rows());

        sheet("老王", R.id.tv_delete);
        tapInLatestDialog(R.id.yes);
        waitFor(() -> rows().size() == 2);
        assertEquals(Arrays.asList("爱人", "+"), rows());
        // The friendship is gone from both accounts on the server, not only from a's list.
        assertTrue(api().getFriendList(ta).toBlocking().first().getData().isEmpty());
        assertTrue(api().getFriendList(tb).toBlocking().first().getData().isEmpty());
    }

    @Test
    public void trialRefusedByTheServerShowsItsMessage() {
        login(newPhone());
        startHome();
        settle();
        // The trial button opens a tips dialog, and its agree button sends the request the server
        // refuses.
        home.findViewById(R.id.ontrial).performClick();
        tapInLatestDialog(R.id.agree);
        waitFor(() -> "暂不提供试用，请开通会员".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂不提供试用，请开通会员", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupsByFriendGroupAndRowsActByTheirLabel() {
        String d = newPhone();
        String e = newPhone();
        String td = login(d);
        String te = login(e);
        String a = newPhone();
        String ta = login(a);
        // "1,2" puts d in both group 1 and group 2; e is in group 3 only.
        befriend(ta, a, td, "1,2");
        befriend(ta, a, te, "3");
        startHome();
        waitFor(() -> rows().size() == 3);
        assertEquals(Arrays.asList("爱人", name(d), "+"), rows());
        // The sample row labels its button 查看, while a friend row labels it 设置.
        assertEquals("查看", ((TextView) row("爱人").findViewById(R.id.friend_set)).getText().toString());
        assertEquals("设置", ((TextView) row(name(d)).findViewById(R.id.friend_set)).getText().toString());
        row("爱人").findViewById(R.id.friend_set).performClick();
        // The sample row's button opens a track screen with the fixed friendid "yanshi".
        assertEquals("yanshi", next().getStringExtra("friendid"));
        // Tapping the body of a friend row opens the track screen for that friend.
        row(name(d)).performClick();
        assertEquals(server.userByPhone(d).uid, next().getStringExtra("friendid"));

        tab(R.id.textbt2);
        // d also shows on tab 2 because of its second group.
        assertEquals(Arrays.asList(name(d), "+"), rows());
        tab(R.id.textbt3);
        assertEquals(Arrays.asList(name(e), "+"), rows());
        // the add row on tab 3: the tips dialog first, then the add screen for group 3
        row("+").performClick();
        tapInLatestDialog(R.id.agree);
        Intent add = next();
        assertEquals(AddFriendActivity.class.getName(), add.getComponent().getClassName());
        // The add screen gets the group of the tab it was opened from.
        assertEquals("3", add.getStringExtra("friendGroup"));
    }

    @Test
    public void loggedOutShowsOnlyTheSampleAndEveryActionAsksForLogin() {
        startHome();
        settle();
        // While logged out, only the sample row and the add row are shown.
        assertEquals(Arrays.asList("爱人", "+"), rows());
        // next consumes each intent, so every pass checks the start caused by that click alone.
        for (int id : new int[]{R.id.message, R.id.ontrial, R.id.sos, R.id.mymap, R.id.addbtn}) {
            home.findViewById(id).performClick();
            assertStarted(OneKeyLoginActivity.class);
        }
        row("+").performClick();
        assertStarted(OneKeyLoginActivity.class);
        // The request banner stays hidden while logged out.
        assertEquals(View.GONE, home.findViewById(R.id.showMessage).getVisibility());
    }

    @Test
    public void coveredHomeReloadsOnReturnAfterALoginOrAnAgreedRequest() {
        String b = newPhone();
        String c = newPhone();
        String tb = login(b);
        String tc = login(c);
        String a = newPhone();
        String ta = login(a);
        befriend(ta, a, tb, "1");
        // c's request to a stays pending; it is agreed later from MessageActivity.
        api().requestFriend(tc, a, "1").toBlocking().first();
        // Clears the stored session so that MainActivity opens logged out even though a has a
        // friend.
        SharedUtil.putString("userID", null);
        // open returns the controller, so the test drives pause, stop and restart itself.
        ActivityController<MainActivity> main = open(MainActivity.class, null);
        attach(main.get());
        settle();
        assertEquals(Arrays.asList("爱人", "+"), rows());
        // logged in on another screen while the home tab was covered
        main.pause().stop();
        SharedUtil.putString("userID", ta);
        // Restarting and resuming makes the home tab reload with a's friends.
        main.restart().resume();
        waitFor(() -> rows().size() == 3);
        assertEquals(Arrays.asList("爱人", name(b), "+"), rows());

        main.pause().stop();
        MessageActivity messages = start(MessageActivity.class);
        RecyclerView requests = messages.findViewById(R.id.recycler);
        // The list is laid out on each check because rows exist only after layout.
        waitFor(() -> laidOut(requests).getChildCount() == 1);
        laidOut(requests).getChildAt(0).findViewById(R.id.agree).performClick();
        // Waits until the server lists both friends, so the reload on return can fetch c.
        waitFor(() -> api().getFriendList(ta).toBlocking().first().getData().size() == 2);
        settle();
        main.restart().resume();
        waitFor(() -> rows().size() == 4);
        assertEquals(Arrays.asList("爱人", name(b), name(c), "+"), rows());
    }
}
