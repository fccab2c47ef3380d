/*
 * Covers missed-call replies by ActivityService. call() sets TelephonyManager call states through
 * the shadow, and settle() then runs the service and its uploads. The tests check what reached the
 * PortalStub account, the local missed-call rows and the balance. Other tests cover the status
 * screen's START/STOP button, the permission result that starts the service, the rule that a
 * template is needed before starting, and a tapped number opening a new contact.
 */
package daltalor.getlead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import daltalor.getlead.Activity.DashBoard;
import daltalor.getlead.Models.MissedcallModel;
import daltalor.getlead.ServicesNbroadcast.ActivityService;
import stub.PortalStub;

public class MissedCallTest extends AppTest {

    /**
     * Both fields are set by chosenTemplate and read by the assertions.
     */
    PortalStub.Account account;
    int templateId;

    /** A paid account whose chosen template of the given type and body is stored on both sides. */
    void chosenTemplate(String type, String body, int totalSms) throws Exception {
        account = startPortal(totalSms, 30);
        signedIn(account.userid, totalSms, 30);
        templateId = portal.newId();
        // API templates are put on the portal only; other types are also stored locally with sync
        // status 1.
        if (type.equals("Api")) {
            account.apiTemplates.put(templateId, body);
        } else {
            account.smsTemplates.put(templateId, body);
            storeTemplate(templateId, body, 1);
        }
        // The type and the template id saved here, plus sender server id 5, must show up as the
        // "type", "messageid" and "senderid" of each uploaded call.
        app.getSharedPreferences("msgShared", 0).edit().putString("msgGroup", type).putInt("msgMsg", templateId)
                .putInt("msgServerId", templateId).commit();
        app.getSharedPreferences("senderIdShared", 0).edit().putInt("senderServerId", 5).commit();
    }

    void call(String number, boolean answered) throws Exception {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // Ringing and then idle with no off-hook in between is a missed call; passing answered
        // adds off-hook, which makes it an answered call.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        if (answered)
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, number);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        settle();
    }

    void startService() throws Exception {
        app.startService(new Intent(app, ActivityService.class));
        settle();
    }

    @Test
    public void startedServiceRepliesToAMissedCall() throws Exception {
        chosenTemplate("Native", "Thanks for calling", 100);
        DashBoard status = screen(0);
        Button action = status.findViewById(R.id.btn_startstop);
        // The button must switch from START to STOP and show notification id 0 while the service
        // runs.
        action.performClick();
        settle();
        assertEquals("STOP", action.getText().toString());
        assertTrue(isRunning(ActivityService.class));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertNotNull(shadowOf(notifications).getNotification(0));

        call("9876543210", false);
        assertEquals(1, account.messages.size());
        assertEquals("9876543210", account.messages.get(0).get("mobileno"));
        assertEquals("Native", account.messages.get(0).get("type"));
        assertEquals("" + templateId, account.messages.get(0).get("messageid"));
        assertEquals("5", account.messages.get(0).get("senderid"));
        assertEquals(1, db.getMissedcalls().size());
        // An uploaded call must no longer be listed as unsynced.
        assertTrue(db.getMissedcallsWithoutSync().isEmpty());
        // A freshly built status screen must count the one reply as sent today.
        assertEquals("1", ((TextView) screen(0).findViewById(R.id.TVsms_sent_today_count)).getText().toString());

        // Stopping must remove the service and its notification.
        action.performClick();
        settle();
        assertEquals("START", action.getText().toString());
        assertFalse(isRunning(ActivityService.class));
        assertNull(shadowOf(notifications).getNotification(0));
    }

    @Test
    public void grantedPermissionStartsTheServiceThatWasOn() throws Exception {
        signedIn("7", 100, 30);
        // Status 1 marks the service as on, but it must not start yet: the screen asks for a
        // further permission first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.getSharedPreferences("serviceStatus", 0).edit().putInt("status", 1).commit();
        DashBoard status = screen(0);
        assertFalse(isRunning(ActivityService.class));
        ShadowActivity.PermissionsRequest asked = shadowOf(status).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.PROCESS_OUTGOING_CALLS);
        // Feeds the screen's own request code back, as the host would after the user grants the
        // permission.
        status.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertEquals("STOP", ((Button) status.findViewById(R.id.btn_startstop)).getText().toString());
        assertTrue(isRunning(ActivityService.class));
    }

    @Test
    public void startIsRefusedUntilATemplateIsChosen() throws Exception {
        signedIn("7", 100, 30);
        screen(0).findViewById(R.id.btn_startstop).performClick();
        settle();
        // No msgShared choice is stored, so starting must be refused with this toast.
        assertEquals("Please select a template before starting", ShadowToast.getTextOfLatestToast());
        assertFalse(isRunning(ActivityService.class));
    }

    @Test
    public void bulkRepliesAreChargedAndSentOnlyWhileTheBalanceCoversThem() throws Exception {
        // The balance is 3 SMS. The first reply must cost 2 (sendSms and getSend both 2), which
        // leaves 1. The second reply would need 2 more, so it is not sent: no second upload, the
        // number stays unsynced, and 1 SMS shows as left.
        chosenTemplate("Bulk", TemplateTest.repeat(161), 3);
        startService();
        call("9876543210", false);
        assertEquals(2, account.sendSms);
        assertEquals(2, db.getBalance().getSend());

        call("9123456780", false);
        assertEquals(1, account.messages.size());
        assertEquals("9123456780", db.getMissedcallsWithoutSync().get(0).getNumber());
        assertEquals("1", ((TextView) screen(0).findViewById(R.id.TVsms_left_count)).getText().toString());
    }

    @Test
    public void apiTemplateCallsAreUploadedToo() throws Exception {
        chosenTemplate("Api", "https://shop.example/reply", 100);
        startService();
        call("9876543210", false);
        assertEquals("Api", account.messages.get(0).get("type"));
        assertTrue(db.getMissedcallsWithoutSync().isEmpty());
        // API-template calls must leave nothing unsynced in either missed-call list.
        assertTrue(db.getApiMissedcallWithoutSync().isEmpty());
    }

    @Test
    public void answeredOutgoingAndRepeatedCallsStoreNothing() throws Exception {
        chosenTemplate("Native", "Thanks for calling", 100);
        startService();
        call("9876543210", true);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // Off-hook with no ringing first is an outgoing call, so it must store nothing.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "9123456780");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        settle();
        assertTrue(db.getMissedcalls().isEmpty());

        // The multiple-message switch is on by default: the same number is answered again.
        call("9876543210", false);
        call("9876543210", false);
        assertEquals(2, account.messages.size());
        // With multipleMsg set to 0, a further call from 9876543210 must get no reply and no row,
        // while a new number still does. That makes four calls but three rows, with the third
        // upload going to 9123456780.
        app.getSharedPreferences("SettingsShared", 0).edit().putInt("multipleMsg", 0).commit();
        call("9876543210", false);
        call("9123456780", false);
        assertEquals(3, db.getMissedcalls().size());
        assertEquals("9123456780", account.messages.get(2).get("mobileno"));
    }

    @Test
    public void tappedNumberOpensANewContact() throws Exception {
        signedIn("7", 100, 30);
        MissedcallModel missed = new MissedcallModel();
        missed.setNumber("9876543210");
        missed.setDate("2026-12-01");
        missed.setTime("10.15 AM");
        missed.setType("Native");
        // The call is stored directly, so the list shows it without any service running.
        db.insertMissedcalls(missed);
        DashBoard list = screen(2);
        RecyclerView calls = list.findViewById(R.id.missed_call_list);
        // Tapping a row must open a choice dialog that has an add-contact action.
        calls.getChildAt(0).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.addContact).performClick();
        // The add-contact action must start an insert intent with the number as the phone extra.
        Intent insert = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("9876543210", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }
}
