/*
 * Drives the emergency-contact screen under Robolectric. Contacts are seeded and read back through
 * the blocking API client with the logged-in user's token. The helpers click the screen's buttons
 * and dialogs and read its list rows. The first test covers listing, adding, an SOS to each
 * contact, deleting by tapping a row, and the failure toast when the server cannot be reached. The
 * second covers refused numbers, an SOS with no contacts, and both buttons after the stored user
 * is cleared. The helpers do not wait for network replies, so each action is followed by a waitFor
 * on what it should change.
 */
package com.tx.location.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tx.location.AppTest;
import com.tx.location.R;
import com.tx.location.bean.ContactBean;
import com.tx.location.utils.SharedUtil;
import com.tx.location.view.sonview.home.AddContactActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Emergency contacts and SOS (AddContactActivity). */
public class ContactsTest extends AppTest {

    /**
     * Reads the phones the server holds for the token's user, in the order it lists them, by
     * blocking on the first emission of the API call. The tests use it to check that a change made
     * on screen reached the server.
     */
    private static List<String> serverPhones(String token) {
        List<String> phones = new ArrayList<>();
        for (ContactBean.DataBean contact : api().getContactList(token).toBlocking().first().getData()) {
            phones.add(contact.getPhone());
        }
        return phones;
    }

    private static List<View> rows(AddContactActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler);
        // Measures and lays the list out at an exact 1080 by 5000. The RecyclerView creates its
        // row views only during layout, and it creates none for rows off screen. The tall height
        // lets every row of these short lists become a child.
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
     * Gives the phone text of each row as displayed, top to bottom; a list with no rows gives an
     * empty result.
     */
    private static List<String> shownPhones(AddContactActivity screen) {
        List<String> phones = new ArrayList<>();
        for (View row : rows(screen)) {
            phones.add(((TextView) row.findViewById(R.id.contact_phone)).getText().toString());
        }
        return phones;
    }

    /**
     * Adds a number through the UI: the add button opens a dialog, the number goes into its field
     * and its confirm button is tapped.
     */
    private static void add(AddContactActivity screen, String number) {
        screen.findViewById(R.id.addcontact).performClick();
        // The dialog is found as the latest one Robolectric recorded, so this relies on the add
        // button having just opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.phone)).setText(number);
        dialog.findViewById(R.id.add_friend).performClick();
        // Idling runs the work the click posted to the main looper, but a reply from the server
        // may still be pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sos(AddContactActivity screen) {
        screen.findViewById(R.id.send_sos).performClick();
        // Confirms in the dialog that the SOS button opens. Nothing here waits for the send to
        // finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
    }

    @Test
    public void listsAddsSendsSosToEachAndDeletes() {
        String a = newPhone();
        String token = login(a);
        String first = newPhone();
        String second = newPhone();
        // The first contact is added through the API before the screen starts, so it can appear
        // only through the screen's own initial load.
        api().addContact(token, first).toBlocking().first();
        AddContactActivity screen = start(AddContactActivity.class);
        // waitFor polls until the load has shown one row; the assertion after it then checks that
        // row's content.
        waitFor(() -> shownPhones(screen).size() == 1);
        assertEquals(List.of(first), shownPhones(screen));

        add(screen, second);
        waitFor(() -> shownPhones(screen).size() == 2);
        assertEquals(List.of(first, second), shownPhones(screen));
        // The contact added on screen must also be on the server, in the same order as displayed.
        assertEquals(List.of(first, second), serverPhones(token));

        // The SMS count is taken before the SOS so that only the lines this send adds are checked,
        // whatever was printed earlier.
        int before = server.sms().size();
        sos(screen);
        waitFor(() -> server.sms().size() == before + 2);
        List<String> sent = server.sms().subList(before, server.sms().size());
        // The SOS adds one line per contact, in the order the contacts were added, each starting
        // with that recipient's phone; the first line also contains the sender's phone a.
        assertTrue(sent.get(0).startsWith("[sms] SOS to " + first + ": "));
        assertTrue(sent.get(1).startsWith("[sms] SOS to " + second + ": "));
        assertTrue(sent.get(0).contains(a));

        // Tapping a row deletes that contact. Row 0 is the first contact, so only the second
        // should remain, both on screen and on the server.
        rows(screen).get(0).performClick();
        waitFor(() -> shownPhones(screen).size() == 1);
        assertEquals(List.of(second), shownPhones(screen));
        assertEquals(List.of(second), serverPhones(token));

        // no server to reach: the SOS says it was not sent
        unreachable(() -> {
            // Inside unreachable the SOS cannot get an answer, so the test waits for the screen's
            // failure toast. The assertion after the block checks that this toast is still the
            // latest one.
            sos(screen);
            waitFor(() -> "发送失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertEquals("发送失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesMalformedNumbersSosWithoutContactsAndLoggedOut() {
        String token = login(newPhone());
        AddContactActivity screen = start(AddContactActivity.class);
        settle();
        // Ten digits, then eleven digits not starting with 1: each gets the same invalid-number
        // toast.
        add(screen, "1380000123");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        add(screen, "23800001234");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // After settling, the server must still hold no contacts, so neither number was sent on.
        settle();
        assertTrue(serverPhones(token).isEmpty());

        // With no contacts, an SOS must give the no-contacts toast and add no SMS line.
        int before = server.sms().size();
        sos(screen);
        waitFor(() -> "请先添加紧急联系人".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请先添加紧急联系人", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.sms().size());

        // Clearing the stored userID makes both buttons answer with login toasts instead of
        // acting. The latest dialog is taken before the taps, so the final assertion proves that
        // neither tap opened a new dialog.
        SharedUtil.putString("userID", null);
        Dialog last = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.addcontact).performClick();
        assertEquals("请登登录后再操作", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.send_sos).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(last, ShadowDialog.getLatestDialog());
    }
}
