/*
 * Drives the two membership purchase screens under Robolectric against the stub ApiServer,
 * checking the prices shown, the order each payment channel creates, and that an unfinished
 * payment never makes the user a member. Each test logs in a fresh phone number and starts a
 * screen. It waits for the server-fed prices, then clicks plan cards, the terms checkbox and the
 * buy button. The helpers find the right dialog among those shown, read the orders created since a
 * recorded count, and check the unpaid state. Sticky EventBus events are removed after every test,
 * so a FirstEvent posted in one test cannot be seen by the next.
 */
package com.tx.location.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tx.location.AppTest;
import com.tx.location.R;
import com.tx.location.bean.FirstEvent;
import com.tx.location.utils.SharedUtil;
import com.tx.location.view.my.MemberActivity;
import com.tx.location.view.sonview.my.MembersActivity;
import com.tx.location.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import stubserver.ApiServer;

/** The membership screens: MembersActivity (view.sonview.my) and the older MemberActivity (view.my). */
public class MembershipTest extends AppTest {

    @After
    public void dropStickyEvents() {
        // EventBus.getDefault() is shared by the whole process, so without this a sticky event
        // would survive into later test methods. The WeChat answer test asserts that no sticky
        // FirstEvent exists.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The showing dialog that holds a view with this id (the loading dialog may open after it). */
    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from newest to oldest so the most recent match wins. isShowing skips dialogs that
        // were dismissed but stay in ShadowDialog's list. Null means no showing dialog holds the
        // id.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static List<ApiServer.Order> ordersAfter(int count) {
        // count is the order total read before the click, and the sublist from count onward is
        // what the tests treat as the new orders. For example, with count 3 and four orders now,
        // it holds only the fourth.
        waitFor(() -> server.orders().size() > count);
        List<ApiServer.Order> orders = server.orders();
        return orders.subList(count, orders.size());
    }

    /** Alipay's PayTask answers on a worker thread; the app logs its result under "msp". */
    private static void waitForAlipay() {
        // settle() is called after the first msp log entry so that UI work queued by the result
        // runs before the caller asserts.
        waitFor(() -> !ShadowLog.getLogsForTag("msp").isEmpty());
        settle();
    }

    private static void assertUnpaid(Activity activity, String phone) {
        // Unpaid means four things: no success toast, the screen still open, the cached ismember
        // flag false, and on the server a due time still equal to the registration time, so no
        // membership time was added.
        assertNotEquals("会员开通成功", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(SharedUtil.getBoolean("ismember"));
        ApiServer.User user = server.userByPhone(phone);
        assertEquals(user.regTime, user.dueTime);
    }

    private MembersActivity members(String phone) {
        login(phone);
        MembersActivity activity = start(MembersActivity.class);
        // Price labels read "--" until the plans arrive, so the test waits for a real value before
        // reading any label.
        waitFor(() -> !text(activity, R.id.pricetext1).equals("--"));
        return activity;
    }

    @Test
    public void membersShowsPricesAndChargesTheChosenPlanUnpaid() {
        String phone = newPhone();
        MembersActivity activity = members(phone);
        assertEquals("18.8", text(activity, R.id.pricetext1));
        assertEquals("38.8", text(activity, R.id.pricetext2));
        assertEquals("48.8", text(activity, R.id.pricetext3));
        assertEquals("0.63元/天", text(activity, R.id.datetiem1));
        assertEquals("￥128", text(activity, R.id.pricedatetext3));
        int before = server.orders().size();

        // With the terms checkbox unticked, the buy button only toasts; the null from
        // dialogWith(R.id.zfbly) shows that no payment dialog opened.
        activity.findViewById(R.id.openMember).performClick();
        assertEquals("请先勾选服务条例", ShadowToast.getTextOfLatestToast());
        assertNull(dialogWith(R.id.zfbly));

        // Choosing the first card deselects the third, which is the default choice, as the next
        // test's first purchase shows.
        activity.findViewById(R.id.purchase1).performClick();
        assertTrue(activity.findViewById(R.id.purchase1).isSelected());
        assertFalse(activity.findViewById(R.id.purchase3).isSelected());
        activity.findViewById(R.id.protocol).performClick();
        activity.findViewById(R.id.openMember).performClick();
        // Both channel rows in the payment dialog show the chosen plan's price.
        Dialog pay = dialogWith(R.id.zfbly);
        assertEquals("￥18.8", text(pay, R.id.zfbprice));
        assertEquals("￥18.8", text(pay, R.id.wxprice));
        pay.findViewById(R.id.zfbly).performClick();
        // The order records the channel, the amount and vtype; vtype "1" belongs to the first
        // card.
        ApiServer.Order alipay = ordersAfter(before).get(0);
        assertEquals("alipay", alipay.channel);
        assertEquals("18.8", alipay.amount);
        assertEquals("1", alipay.vtype);
        waitForAlipay();
        // The payment never completes here, so no confirmation dialog opens and the user stays
        // unpaid.
        assertNull(dialogWith(R.id.confirm));
        assertUnpaid(activity, phone);

        activity.findViewById(R.id.openMember).performClick();
        // The second purchase reuses the ticked checkbox and the selected card. The order is still
        // created on the server, but the app then only toasts that the WeChat client is missing.
        dialogWith(R.id.wxly).findViewById(R.id.wxly).performClick();
        ApiServer.Order wechat = ordersAfter(before + 1).get(0);
        assertEquals("wxpay", wechat.channel);
        assertEquals("18.8", wechat.amount);
        waitFor(() -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertUnpaid(activity, phone);
    }

    @Test
    public void planCardsChargeTheirOwnIndexStartingFromTheThird() {
        MembersActivity activity = members(newPhone());
        ((CheckBox) activity.findViewById(R.id.protocol)).setChecked(true);
        // The checkbox is set directly rather than clicked, so it is certainly ticked before the
        // first purchase.
        int before = server.orders().size();
        // 0 means "click no card". The first pass buys with the default selection, which charges
        // plan 3 at 48.8. Later passes charge each clicked card's own price and vtype; for
        // example, pass 1 clicks purchase2 and expects 38.8 with vtype "2".
        int[] cards = {0, R.id.purchase2, R.id.purchase1, R.id.purchase3};
        String[][] charged = {{"48.8", "3"}, {"38.8", "2"}, {"18.8", "1"}, {"48.8", "3"}};
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] != 0) {
                activity.findViewById(cards[i]).performClick();
            }
            activity.findViewById(R.id.openMember).performClick();
            dialogWith(R.id.wxly).findViewById(R.id.wxly).performClick();
            // Each pass adds exactly one order, so pass i reads the order at position before + i.
            ApiServer.Order order = ordersAfter(before + i).get(0);
            assertEquals(charged[i][0], order.amount);
            assertEquals(charged[i][1], order.vtype);
        }
    }

    @Test
    public void backAsksBeforeLeaving() {
        MembersActivity activity = members(newPhone());
        // A back key-down opens a confirm dialog instead of finishing. Cancel dismisses the dialog
        // and keeps the screen; confirm finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = dialogWith(R.id.cancel);
        assertFalse(activity.isFinishing());
        ask.findViewById(R.id.cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialogWith(R.id.cancel).findViewById(R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showadSwapsTheStaticBannerForTheTurningOne() {
        MembersActivity plain = members(newPhone());
        // Without the showad flag, the static image banner shows and the carousel stays gone.
        assertEquals(View.VISIBLE, plain.findViewById(R.id.vipimagebanner).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.convenientBanner).getVisibility());
        plain.finish();

        // The flag is set before the second screen starts; the first screen, started without it,
        // kept the static banner.
        SharedUtil.putBoolean("showad", true);
        MembersActivity ad = members(newPhone());
        assertEquals(View.GONE, ad.findViewById(R.id.vipimagebanner).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.textvip1).getVisibility());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.convenientBanner).getVisibility());
    }

    /** WeChat's answer to a PayReq, handed to the app's own WXPayEntryActivity. */
    private void answerWeChatPay(int errCode) {
        // onResp is called directly with a PayResp whose only set field is errCode.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        start(WXPayEntryActivity.class).onResp(resp);
    }

    @Test
    public void weChatPayAnswerShowsTheRewardChainOnlyWhenPaid() {
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        // The intent resolving proves that WXPayEntryActivity is declared in the manifest, where
        // the WeChat SDK looks for it.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(entry, 0));
        members(newPhone());
        // A cancelled answer opens no confirm dialog, leaves showreward false and posts no sticky
        // FirstEvent.
        answerWeChatPay(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertNull(dialogWith(R.id.confirm));
        assertFalse(SharedUtil.getBoolean("showreward"));
        assertNull(EventBus.getDefault().getStickyEvent(FirstEvent.class));

        // A successful answer toasts, sets showreward and opens the confirm dialog. Confirming
        // opens the gift dialog, whose friendtime must match today plus one calendar month in
        // yyyy.MM.dd form.
        answerWeChatPay(BaseResp.ErrCode.ERR_OK);
        assertEquals("会员开通成功", ShadowToast.getTextOfLatestToast());
        assertTrue(SharedUtil.getBoolean("showreward"));
        assertNull(EventBus.getDefault().getStickyEvent(FirstEvent.class));
        dialogWith(R.id.confirm).findViewById(R.id.confirm).performClick();
        Dialog gift = dialogWith(R.id.sharely);
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(month.getTime()), text(gift, R.id.friendtime));
        assertEquals(View.VISIBLE, gift.findViewById(R.id.discountviply).getVisibility());
        // The discount row closes the gift dialog and opens the discount image dialog. Tapping the
        // image closes that dialog and clears showreward, so the reward chain shows only once.
        gift.findViewById(R.id.discountviply).performClick();
        assertFalse(gift.isShowing());
        Dialog discount = dialogWith(R.id.discountimage);
        discount.findViewById(R.id.discountimage).performClick();
        assertFalse(discount.isShowing());
        assertFalse(SharedUtil.getBoolean("showreward"));
    }

    @Test
    public void olderMemberScreenChargesTheShownTierPriceUnpaid() {
        String phone = newPhone();
        login(phone);
        MemberActivity activity = start(MemberActivity.class);
        // The older screen fills tier labels from the server, and the test waits until price6
        // shows its price before reading the others.
        waitFor(() -> text(activity, R.id.price6).equals("88.8"));
        assertEquals("18.8", text(activity, R.id.price1));
        assertEquals("58.8", text(activity, R.id.price5));
        int before = server.orders().size();
        activity.findViewById(R.id.openMember).performClick();
        assertEquals("请先勾选服务条例", ShadowToast.getTextOfLatestToast());

        // The family tab shows the family tier rows and hides the personal ones. member05 is
        // charged 58.8, and with no channel picked the order goes through Alipay.
        activity.findViewById(R.id.family).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.family_liner).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.personal_liner).getVisibility());
        activity.findViewById(R.id.member05).performClick();
        activity.findViewById(R.id.protocol).performClick();
        activity.findViewById(R.id.openMember).performClick();
        ApiServer.Order alipay = ordersAfter(before).get(0);
        assertEquals("alipay", alipay.channel);
        assertEquals("58.8", alipay.amount);
        waitForAlipay();
        assertUnpaid(activity, phone);

        activity.findViewById(R.id.personal).performClick();
        activity.findViewById(R.id.member02).performClick();
        // Choosing WeChat unticks the Alipay checkbox, so the next purchase is a wxpay order at
        // member02's personal price of 38.8.
        activity.findViewById(R.id.weixinzhifu).performClick();
        assertFalse(((CheckBox) activity.findViewById(R.id.zhifubaocheck)).isChecked());
        activity.findViewById(R.id.openMember).performClick();
        ApiServer.Order wechat = ordersAfter(before + 1).get(0);
        assertEquals("wxpay", wechat.channel);
        assertEquals("38.8", wechat.amount);
        waitFor(() -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertUnpaid(activity, phone);
    }
}
