/*
 * Checks three small screens behind the My tab: feedback submission, the support contact text that
 * arrives after the screen starts, and the policy links that open WebViewActivity with a title and
 * a url. Each test logs in a fresh user first.
 */
package com.tx.location.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.tx.location.AppTest;
import com.tx.location.R;
import com.tx.location.view.main.activity.WebViewActivity;
import com.tx.location.view.sonview.my.ContactmeActivity;
import com.tx.location.view.sonview.my.FeedbackActivity;
import com.tx.location.view.sonview.my.MembersActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SupportScreensTest extends AppTest {

    @Test
    public void feedbackRefusesEmptyTextAndSendsTheRest() {
        String token = login(newPhone());
        FeedbackActivity feedback = start(FeedbackActivity.class);
        int before = server.suggestions().size();
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("   ");
        // Content made only of spaces counts as empty: the screen toasts, nothing reaches the
        // server, and the screen stays open.
        feedback.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.suggestions().size());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.feedback_content)).setText(" 地图打不开 ");
        // Leading and trailing spaces are trimmed. The server stores the text tagged with the
        // user's uid, and the screen finishes with a success toast.
        feedback.findViewById(R.id.submit).performClick();
        waitFor(feedback::isFinishing);
        assertTrue(feedback.isFinishing());
        String uid = server.userByToken(token).uid;
        assertTrue(server.suggestions().contains("[feedback] user " + uid + ": 地图打不开"));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactUsShowsTheSupportContact() {
        login(newPhone());
        ContactmeActivity contact = start(ContactmeActivity.class);
        TextView text = contact.findViewById(R.id.contact_text);
        waitFor(() -> text.getText().toString().startsWith("客服"));
        // The text has three lines joined by newlines, holding the QQ, WeChat and phone contacts
        // served by the stub.
        assertEquals("客服QQ：800000000\n客服微信：dingwei_kefu\n客服电话：400-000-0000", text.getText().toString());
    }

    @Test
    public void policyLinksOpenTheirPagesUnderTheirTitles() {
        login(newPhone());
        MembersActivity members = start(MembersActivity.class);
        members.findViewById(R.id.vipPolicy).performClick();
        // Each policy click launches one intent with title and url extras. The member-policy
        // intent is then given to WebViewActivity to show that its title reaches the header and
        // its url is loaded into the WebView.
        Intent vip = shadowOf(members).getNextStartedActivity();
        members.findViewById(R.id.userPolicy).performClick();
        Intent user = shadowOf(members).getNextStartedActivity();
        assertEquals("用户协议", user.getStringExtra("title"));
        assertEquals("file:///android_asset/user_policy.html", user.getStringExtra("url"));

        WebViewActivity page = start(WebViewActivity.class, vip);
        assertEquals("会员服务条例", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        WebView web = page.findViewById(R.id.webview);
        assertEquals("file:///android_asset/member_policy.html", shadowOf(web).getLastLoadedUrl());
    }
}
