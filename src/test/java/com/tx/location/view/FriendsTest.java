/*
 * Checks the friend flow end to end under Robolectric. AddFriendActivity sends a request carrying
 * the group passed in its intent, and MessageActivity lists incoming requests and agrees to,
 * refuses or deletes them. The server side is read through the blocking API client with each
 * user's token. The screens are driven by clicks, dialog taps and main-looper idling. Each test
 * logs in the acting user last, and its checks on who sent or received a request rely on that.
 * Membership, which the add-friend screen requires before sending, is granted with makeMember.
 */
package com.tx.location.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tx.location.AppTest;
import com.tx.location.R;
import com.tx.location.bean.FriendBean;
import com.tx.location.bean.MessageBean;
import com.tx.location.utils.SharedUtil;
import com.tx.location.view.sonview.home.AddFriendActivity;
import com.tx.location.view.sonview.home.MessageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Adding a friend (AddFriendActivity) and answering friend requests (MessageActivity). */
public class FriendsTest extends AppTest {

    /**
     * Gives the requests addressed to the token's user, as the server lists them, blocking on the
     * first emission.
     */
    private static List<MessageBean.DataBean> messages(String token) {
        return api().getMessageList(token).toBlocking().first().getData();
    }

    /**
     * Gives the uids of the token's user's friends, taken from beinvitedUid of each friend entry,
     * in server order.
     */
    private static List<String> friendUids(String token) {
        List<String> uids = new ArrayList<>();
        for (FriendBean.DataBean friend : api().getFriendList(token).toBlocking().first().getData()) {
            uids.add(friend.getBeinvitedUid());
        }
        return uids;
    }

    /**
     * Starts the add-friend screen with the group the request should carry, passed as the
     * friendGroup extra.
     */
    private AddFriendActivity addFriend(String group) {
        return start(AddFriendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddFriendActivity.class).putExtra("friendGroup", group));
    }

    /** Types the number, as a person does after tapping the field, and taps 添加. */
    private static void request(AddFriendActivity screen, String number) {
        EditText phone = screen.findViewById(R.id.phone);
        // Focus is set both in the view tree and in Robolectric's record before the text is typed,
        // so code reading either one sees the phone field focused.
        phone.requestFocus();
        // Robolectric answers getCurrentFocus from its own record, not from the view tree
        shadowOf(screen).setCurrentFocus(phone);
        phone.setText(number);
        screen.findViewById(R.id.add_friend).performClick();
        // Idling runs what the click posted to the main looper. Replies from the server may still
        // be pending, which is why the tests follow up with waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a button in the most recent dialog and lets the main looper run. If that dialog has no
     * view with this id, findViewById gives null and the click throws.
     */
    private static void tapInLatestDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void memberSendsTheRequestWithItsGroup() {
        // b logs in first, so it is a registered target whose token can read its messages. a logs
        // in last, and the check on the message's phone shows the request went out as a.
        String b = newPhone();
        String tb = login(b);
        String a = newPhone();
        login(a);
        // a is made a member before the screen starts, because a non-member is stopped at the
        // membership gate (see the second test).
        makeMember(a);
        AddFriendActivity screen = addFriend("2");
        request(screen, b);
        // Sending waits on a confirmation dialog; tapping agree sends the request.
        tapInLatestDialog(R.id.agree);
        // Waits until b has one message and a toast has appeared, so the assertions below do not
        // race the reply.
        waitFor(() -> messages(tb).size() == 1 && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(1, messages(tb).size());
        assertEquals(a, messages(tb).get(0).getPhone());
        // The group from the intent extra, "2", is stored on the request.
        assertEquals("2", messages(tb).get(0).getFriendGroup());
        assertEquals("好友请求已发送，等待对方同意", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesBadNumbersStopsNonMembersAndInvitesUnregistered() {
        String b = newPhone();
        String tb = login(b);
        String a = newPhone();
        login(a);
        AddFriendActivity screen = addFriend("1");
        // Seven digits gets the length toast; eleven digits starting with 12 gets the
        // invalid-number toast. Neither closes the screen, so the format checks run before the
        // membership gate.
        request(screen, "1380000");
        assertEquals("请输入11位数手机号码", ShadowToast.getTextOfLatestToast());
        request(screen, "12345678901");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // not a member: the membership gate, no dialog and no request
        request(screen, b);
        // The gate finishes the screen and sets the showjurisdiction flag. After settle, b still
        // has no message, so nothing was sent.
        assertTrue(screen.isFinishing());
        assertTrue(SharedUtil.getBoolean("showjurisdiction"));
        settle();
        assertTrue(messages(tb).isEmpty());

        // A fresh screen is needed because the first one finished. The target is a new phone that
        // never logged in, so it is not registered.
        makeMember(a);
        AddFriendActivity member = addFriend("1");
        request(member, newPhone());
        tapInLatestDialog(R.id.agree);
        // After agreeing, a dialog with a confirm button shows for the unregistered number.
        // waitFor keeps checking the latest dialog until that one appears.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Uses the same fixed exact measure and layout as the contacts test, so the RecyclerView
     * creates its row views.
     */
    private static List<View> rows(MessageActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Finds the row whose name text starts with phone. Each call lays the list out again, so it
     * sees the rows as they are after the last change.
     */
    private static View row(MessageActivity screen, String phone) {
        for (View row : rows(screen)) {
            if (((TextView) row.findViewById(R.id.name)).getText().toString().startsWith(phone)) {
                return row;
            }
        }
        // A missing row fails the test with the phone in the message.
        throw new AssertionError("no request from " + phone);
    }

    @Test
    public void requestsAreListedAndAgreedRefusedOrDeleted() {
        String b = newPhone();
        String c = newPhone();
        String d = newPhone();
        String tb = login(b);
        String tc = login(c);
        String td = login(d);
        String a = newPhone();
        // b, c and d log in before a, so a is the acting user of MessageActivity. Each then sends
        // a a request directly through the API, with groups 3, 1 and 2.
        String ta = login(a);
        api().requestFriend(tb, a, "3").toBlocking().first();
        api().requestFriend(tc, a, "1").toBlocking().first();
        api().requestFriend(td, a, "2").toBlocking().first();
        // The uids come from the test server's user records, so they can be compared with the
        // friend lists.
        String uidA = server.userByPhone(a).uid;
        String uidB = server.userByPhone(b).uid;

        MessageActivity screen = start(MessageActivity.class);
        // All three requests must be listed. b's request, with group 3, shows the 爱人 group label.
        waitFor(() -> rows(screen).size() == 3);
        assertEquals(3, rows(screen).size());
        assertEquals("分组：爱人", ((TextView) row(screen, b).findViewById(R.id.group)).getText().toString());

        // Agreeing makes the friendship on both sides: a's only friend is b, and b's only friend
        // is a.
        row(screen, b).findViewById(R.id.agree).performClick();
        waitFor(() -> friendUids(ta).contains(uidB));
        assertEquals(List.of(uidB), friendUids(ta));
        assertEquals(List.of(uidA), friendUids(tb));

        row(screen, c).findViewById(R.id.refuse).performClick();
        // Refusing sets c's request to state "2" on the server and adds no friend on either side;
        // a still has only b.
        waitFor(() -> messages(ta).stream().anyMatch(m -> m.getPhone().equals(c) && "2".equals(m.getState())));
        assertTrue(friendUids(tc).isEmpty());
        assertEquals(List.of(uidB), friendUids(ta));

        // Deleting removes d's request from the list and from the server, leaving two.
        row(screen, d).findViewById(R.id.delete).performClick();
        waitFor(() -> rows(screen).size() == 2);
        assertEquals(2, messages(ta).size());
        assertTrue(messages(ta).stream().noneMatch(m -> m.getPhone().equals(d)));
        // b's agreed request stays in the list, showing the agreed state with its agree button
        // hidden.
        assertEquals("已同意", ((TextView) row(screen, b).findViewById(R.id.state)).getText().toString());
        assertEquals(View.GONE, row(screen, b).findViewById(R.id.agree).getVisibility());
    }
}
