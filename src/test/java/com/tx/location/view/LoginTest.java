/*
 * Robolectric tests of signing in. One test logs in by phone, going from the My tab through
 * OneKeyLoginActivity to LoginActivity with an SMS code read from the test server. Others cover
 * the WeChat paths, feeding replies straight to WXEntryActivity.onResp, and the rules for phone
 * numbers and codes. Covered activities are paused and stopped through their controllers and
 * restarted on return, as on a back stack, so the tests see what each screen does on resume. The
 * logged-in account is the token stored under userID.
 */
package com.tx.location.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tx.location.AppTest;
import com.tx.location.R;
import com.tx.location.utils.SharedUtil;
import com.tx.location.view.main.activity.MainActivity;
import com.tx.location.view.sonview.my.login.LoginActivity;
import com.tx.location.view.sonview.my.login.OneKeyLoginActivity;
import com.tx.location.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


public class LoginTest extends AppTest {
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void phoneLoginRefusesABadNumberThenLogsInAndTheTabsFollowWithoutARefresh() {
        String phone = newPhone();
        // mine is the phone user's token. The other account's request is agreed so that Home has a
        // friend to load.
        String mine = login(phone);
        String theirs = login(newPhone());
        // the account already has a friend, so Home's list has something to load
        api().requestFriend(theirs, phone, "1").toBlocking().first();
        String request = api().getMessageList(mine).toBlocking().first().getData().get(0).getMessageid();
        api().agreeApply(mine, request, "1").toBlocking().first();
        // Logged out again so the app starts from the login button.
        SharedUtil.putString("userID", null);

        ActivityController<MainActivity> main = open(MainActivity.class, null);
        MainActivity tabs = main.get();
        tabs.findViewById(R.id.tab_my).performClick();
        settle();
        // The My tab's button reads 立即登录 while logged out.
        assertEquals("立即登录", text(tabs, R.id.signoutid));
        tabs.findViewById(R.id.signoutid).performClick();
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(OneKeyLoginActivity.class.getName(), intent.getComponent().getClassName());
        main.pause().stop();
        // Each screen is opened with the intent the previous one started, so its extras are kept.
        ActivityController<OneKeyLoginActivity> oneKey = open(OneKeyLoginActivity.class, intent);
        oneKey.get().findViewById(R.id.phone_login).performClick();
        intent = shadowOf(oneKey.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        oneKey.pause().stop();
        ActivityController<LoginActivity> screen = open(LoginActivity.class, intent);
        LoginActivity login = screen.get();

        // Counted first, because a refused number must send no SMS.
        int sent = server.sms().size();
        // A number the check rejects, so no code is requested.
        type(login, R.id.phone, "12812345678");
        login.findViewById(R.id.getcode).performClick();
        settle();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.sms().size());

        type(login, R.id.phone, phone);
        login.findViewById(R.id.getcode).performClick();
        // Waits until the server has issued a code for this phone.
        waitFor(() -> server.lastCode(phone) != null);
        type(login, R.id.code, server.lastCode(phone));
        login.findViewById(R.id.login).performClick();
        waitFor(() -> SharedUtil.getString("userID") != null);
        // The token stored is the same one login returned for this account.
        assertEquals(mine, SharedUtil.getString("userID"));
        assertTrue(login.isFinishing());
        screen.pause().stop().destroy();

        // Returning to the one-key screen finishes it.
        oneKey.restart().resume();
        assertTrue(oneKey.get().isFinishing());
        main.restart().resume().postResume();
        RecyclerView list = tabs.findViewById(R.id.recycler);
        // the sample entry, the friend and the add button
        waitFor(() -> phone.equals(text(tabs, R.id.myphone)) && list.getAdapter().getItemCount() == 3);
        assertEquals(phone, text(tabs, R.id.myphone));
        assertEquals("退出登录", text(tabs, R.id.signoutid));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void weChatAbsentIsToldOnBothPathsAndAGrantedAuthLogsInThroughQuickLogin() {
        OneKeyLoginActivity oneKey = start(OneKeyLoginActivity.class);
        // The toast says WeChat is not installed, and nothing is started.
        oneKey.findViewById(R.id.wx_login).performClick();
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());

        // a phone user without WeChat bound taps the My tab's header: MyFragment.wxLogin
        login(newPhone());
        MainActivity tabs = start(MainActivity.class);
        tabs.findViewById(R.id.tab_my).performClick();
        // 绑定微信 in the name field marks an account with no WeChat bound.
        waitFor(() -> "绑定微信".equals(text(tabs, R.id.mynametext)));
        // Reset so the header tap's toast is not mistaken for the earlier one.
        ShadowToast.reset();
        tabs.findViewById(R.id.userheard).performClick();
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());

        String before = SharedUtil.getString("userID");
        WXEntryActivity refused = start(WXEntryActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        // A cancelled auth leaves the stored session as it was.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        refused.onResp(resp);
        settle();
        assertEquals(before, SharedUtil.getString("userID"));

        WXEntryActivity entry = start(WXEntryActivity.class);
        resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // newPhone makes the code unique in each run, so the server creates a new account for it.
        resp.code = "wx-auth-" + newPhone();
        entry.onResp(resp);
        waitFor(() -> !before.equals(SharedUtil.getString("userID")));
        String code = resp.code;
        // The server keeps the auth code as the new account's wxKey.
        assertEquals(code, server.userByToken(SharedUtil.getString("userID")).wxKey);
        assertTrue(entry.isFinishing());
        // the tab still showing takes the new user without a manual refresh
        waitFor(() -> text(tabs, R.id.mynametext).startsWith("昵称：微信用户"));
        assertTrue(text(tabs, R.id.mynametext).startsWith("昵称：微信用户"));
    }

    @Test
    public void onlyMainlandMobilesAndTheSentCodeAreAccepted() {
        for (String ok : new String[]{"13012345678", "19999999999", "15000000000"}) {
            // Accepted: 11 digits starting with 13, 19 or 15.
            assertTrue(ok, LoginActivity.isChinaMobile(ok));
        }
        for (String bad : new String[]{"12012345678", "10012345678", "23012345678", "1301234567",
                "130123456789", "1301234567a", "+8613012345678", "130 1234 5678", ""}) {
            // Refused: prefixes 12, 10 or 2, ten or twelve digits, a letter, a +86 prefix, spaces
            // and the empty string.
            assertFalse(bad, LoginActivity.isChinaMobile(bad));
        }

        String phone = newPhone();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phone, phone);
        login.findViewById(R.id.getcode).performClick();
        waitFor(() -> server.lastCode(phone) != null);
        // Tapping login with the code field empty is refused with a prompt.
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        String code = server.lastCode(phone);
        // Uses whichever of 0000 and 1111 differs from the sent code, so the code is always wrong.
        type(login, R.id.code, code.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code stores no session and leaves the screen open.
        assertNull(SharedUtil.getString("userID"));
        assertFalse(login.isFinishing());
    }
}
