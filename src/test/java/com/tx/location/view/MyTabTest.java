/*
 * Exercises the My tab of MainActivity: profile fields, how much membership time remains, logout,
 * account cancellation, login gating of each row, and sharing. Tests log in through the stub
 * server and change the user's dueTime there. They open the tab through myTab(), which waits for
 * the profile only when a userID is stored and then discards the permission-request launch.
 * started() therefore returns the activity launched by the click under test. dueIn writes due
 * times relative to now in the yyyy-MM-dd HH:mm:ss form that the tests put into dueTime.
 */
package com.tx.location.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tx.location.AppTest;
import com.tx.location.R;
import com.tx.location.utils.SharedUtil;
import com.tx.location.view.main.activity.MainActivity;
import com.tx.location.view.sonview.my.ContactmeActivity;
import com.tx.location.view.sonview.my.FeedbackActivity;
import com.tx.location.view.sonview.my.MembersActivity;
import com.tx.location.view.sonview.my.login.OneKeyLoginActivity;
import com.tx.location.view.sonview.my.question.QuestionActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class MyTabTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dueIn(Duration left) {
        return LocalDateTime.now().plus(left).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** MainActivity on the My tab, once the profile of a logged-in user has arrived. */
    private MainActivity myTab() {
        MainActivity tabs = start(MainActivity.class);
        tabs.findViewById(R.id.tab_my).performClick();
        // Only a logged-in user's profile fills in the sign-out label, so when logged out there is
        // nothing to wait for.
        if (SharedUtil.getString("userID") != null) {
            waitFor(() -> "退出登录".equals(text(tabs, R.id.signoutid)));
        }
        // settle() lets startup work finish first, so that the launch discarded next is the one
        // made at startup and not a later one.
        settle();
        // the location permission request
        shadowOf(tabs).getNextStartedActivity();
        return tabs;
    }

    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Null means nothing was launched since the last read; the cancellation-row check relies
        // on this.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void showsTheProfileWithMemberDaysAndTheVersionToast() {
        String phone = newPhone();
        login(phone);
        // With 3 days 12 hours left, the label expects 4 days, so a partial day counts as a whole
        // day.
        server.userByPhone(phone).dueTime = dueIn(Duration.ofDays(3).plusHours(12));
        MainActivity tabs = myTab();
        assertEquals(phone, text(tabs, R.id.myphone));
        assertEquals("账号：" + server.userByPhone(phone).uid, text(tabs, R.id.mynumber));
        assertEquals("绑定微信", text(tabs, R.id.mynametext));
        assertEquals("会员时长：4天", text(tabs, R.id.memberdatenumber));
        assertEquals("续费会员", text(tabs, R.id.openmemberbtn));
        assertEquals(View.GONE, tabs.findViewById(R.id.nologin).getVisibility());

        tabs.findViewById(R.id.rl4).performClick();
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberTimeShowsHoursUnderADayAndExpiryEndsMembership() {
        String phone = newPhone();
        login(phone);
        // With 5 hours 30 minutes left, the label expects 6 hours: under one day the time is shown
        // in hours, again rounded up.
        server.userByPhone(phone).dueTime = dueIn(Duration.ofHours(5).plusMinutes(30));
        MainActivity tabs = myTab();
        assertEquals("会员时长：6小时", text(tabs, R.id.memberdatenumber));
        assertTrue(SharedUtil.getBoolean("ismember"));

        // The due time is set one minute in the past and refetched through the static getUserInfo.
        // The label becomes the not-a-member text, the button changes to the unlock wording, and
        // ismember is cleared.
        server.userByPhone(phone).dueTime = dueIn(Duration.ofMinutes(-1));
        MainActivity.getUserInfo();
        waitFor(() -> "您当前暂未开通会员".equals(text(tabs, R.id.memberdatenumber)));
        assertEquals("您当前暂未开通会员", text(tabs, R.id.memberdatenumber));
        assertEquals("解锁", text(tabs, R.id.openmemberbtn));
        assertFalse(SharedUtil.getBoolean("ismember"));
    }

    @Test
    public void anUnknownTokenLogsOut() {
        // A token the server does not know makes the app clear all three login keys and open the
        // one-key login screen.
        SharedUtil.putString("userID", "no-such-token");
        SharedUtil.putString("username", "someone");
        SharedUtil.putString("phonenumber", "13800000000");
        MainActivity tabs = start(MainActivity.class);
        waitFor(() -> SharedUtil.getString("userID") == null);
        assertNull(SharedUtil.getString("userID"));
        assertNull(SharedUtil.getString("username"));
        assertNull(SharedUtil.getString("phonenumber"));
        assertEquals(OneKeyLoginActivity.class.getName(), started(tabs));
    }

    @Test
    public void logoutClearsTheLoginKeysAndHomeForgetsTheFriends() {
        String phone = newPhone();
        // The two users become friends through the API: the other user sends a request, this user
        // reads it from the message list and accepts it, so Home lists one friend.
        String theirs = login(newPhone());
        String mine = login(phone);
        api().requestFriend(theirs, phone, "1").toBlocking().first();
        String request = api().getMessageList(mine).toBlocking().first().getData().get(0).getMessageid();
        api().agreeApply(mine, request, "1").toBlocking().first();
        MainActivity tabs = myTab();
        RecyclerView list = tabs.findViewById(R.id.recycler);
        // With one friend, the Home list holds three items; logged out, it holds two.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertNotNull(SharedUtil.getString("phonenumber"));
        tabs.findViewById(R.id.signoutid).performClick();
        // The latest dialog is the logout confirmation; agreeing clears every key checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        for (String key : new String[]{"userID", "username", "phonenumber", "headimgurl", "membershipduetime"}) {
            assertNull(key, SharedUtil.getString(key));
        }
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.nologin).getVisibility());
        assertEquals("立即登录", text(tabs, R.id.signoutid));
        assertEquals("您当前暂未登录", text(tabs, R.id.memberdatenumber));
        // back on Home, the list is the logged-out one: the sample entry and the add button
        tabs.findViewById(R.id.tab_home).performClick();
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void cancellationAsksTwiceThenRemovesTheAccount() {
        String token = login(newPhone());
        MainActivity tabs = myTab();
        // rl6 is the cancellation row. It asks twice, and the second dialog replaces the first.
        tabs.findViewById(R.id.rl6).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.agree).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertEquals("注销账户会删除用户及会员信息 确定是否注销？",
                ((TextView) second.findViewById(R.id.textcontent)).getText().toString());
        // Settling before the check proves that the first agree alone leaves the user on the
        // server.
        settle();
        assertNotNull(server.userByToken(token));
        second.findViewById(R.id.agree).performClick();
        waitFor(() -> server.userByToken(token) == null);
        assertNull(server.userByToken(token));
        waitFor(() -> SharedUtil.getString("userID") == null);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        // the logout is done at once: no dialog is left to agree to
        assertNull(SharedUtil.getString("userID"));
        assertNull(SharedUtil.getString("phonenumber"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.nologin).getVisibility());

        // an account the server no longer has: its answer shows, not a success
        String gone = login(newPhone());
        // The account is cancelled through the API first, so the screen's own request meets a
        // missing account and the server's answer is toasted instead of the success text.
        api().dingweiCancellation(gone).toBlocking().first();
        tabs.findViewById(R.id.rl6).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aProfileArrivingAfterTheScreenIsGoneIsDropped() {
        String phone = newPhone();
        login(phone);
        // open returns the controller, so the activity can be destroyed while the refetch started
        // below has not yet been delivered.
        ActivityController<MainActivity> controller = open(MainActivity.class, null);
        controller.get().findViewById(R.id.tab_my).performClick();
        settle();
        TextView days = controller.get().findViewById(R.id.memberdatenumber);
        assertEquals("您当前暂未开通会员", days.getText().toString());
        server.userByPhone(phone).dueTime = dueIn(Duration.ofDays(3));
        MainActivity.getUserInfo();
        // The screen is destroyed before settle, so the 3-day profile arrives after the screen is
        // gone and must leave the old label as it was.
        controller.pause().stop().destroy();
        settle();
        assertEquals("您当前暂未开通会员", days.getText().toString());
    }

    @Test
    public void rowsAskForLoginWhenLoggedOutAndOpenTheirScreensWhenLoggedIn() {
        MainActivity tabs = myTab();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.nologin).getVisibility());
        // When logged out, each row and the open-member button launch the login screen with a
        // log-in-first toast. The toast is reset for each row so that each assertion sees only
        // that row's toast.
        int[] rows = {R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl5, R.id.rl6, R.id.openmemberbtn};
        for (int row : rows) {
            ShadowToast.reset();
            tabs.findViewById(row).performClick();
            assertEquals(OneKeyLoginActivity.class.getName(), started(tabs));
            assertEquals("请登录后在进行操作", ShadowToast.getTextOfLatestToast());
        }
        // The avatar also launches login, and it opens no dialog.
        tabs.findViewById(R.id.userheard).performClick();
        assertEquals(OneKeyLoginActivity.class.getName(), started(tabs));
        assertNull(ShadowDialog.getLatestDialog());

        login(newPhone());
        // When logged in, rl1, rl2, rl5 and the member button each launch their own screen. rl3
        // and rl4 are checked in the share and version tests, and rl6 opens a dialog instead of an
        // activity.
        int[] screens = {R.id.rl1, R.id.rl2, R.id.rl5, R.id.openmemberbtn};
        Class<?>[] opened = {QuestionActivity.class, FeedbackActivity.class, ContactmeActivity.class, MembersActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tabs.findViewById(screens[i]).performClick();
            assertEquals(opened[i].getName(), started(tabs));
        }
        tabs.findViewById(R.id.rl6).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(started(tabs));

        // the questions screen opens and its back arrow closes it
        QuestionActivity questions = start(QuestionActivity.class, new Intent(tabs, QuestionActivity.class));
        questions.findViewById(R.id.back).performClick();
        assertTrue(questions.isFinishing());
    }

    @Test
    public void shareOffersChatOrMomentsAndSaysWeChatIsAbsent() {
        login(newPhone());
        MainActivity tabs = myTab();
        tabs.findViewById(R.id.rl3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View chat = dialog.findViewById(R.id.wechatsly);
        View moments = dialog.findViewById(R.id.wechatmomentsly);
        // The share dialog preselects chat, and choosing moments moves the single selection.
        // Confirming closes the dialog, and with no WeChat client the app only toasts.
        assertTrue(chat.isSelected());
        assertFalse(moments.isSelected());
        moments.performClick();
        assertTrue(moments.isSelected());
        assertFalse(chat.isSelected());
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
