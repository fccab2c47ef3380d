/*
 * Robolectric tests of the dashboard's sync menu item and of logout. syncOn opens the dashboard at
 * one screen position, clicks action_sync and returns the DashBoard that opens next. The pos extra
 * of that DashBoard shows the position it reopened on. Each check then reads the local database
 * for the data that screen's sync pulled from PortalStub. The other tests check that a failing
 * sync keeps the stored templates and that logout empties tables and preference files.
 */
package daltalor.getlead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;



import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import daltalor.getlead.Activity.DashBoard;
import daltalor.getlead.Activity.LoginActivity;
import daltalor.getlead.Models.MissedcallModel;
import daltalor.getlead.Models.SenderIdModel;
import stub.PortalStub;

public class SyncTest extends AppTest {

    DashBoard syncOn(int position) throws Exception {
        DashBoard dashBoard = screen(position);
        shadowOf(dashBoard).clickMenuItem(R.id.action_sync);
        return opened(DashBoard.class);
    }

    @Test
    public void syncOnEachScreenDownloadsItsData() throws Exception {
        PortalStub.Account account = startPortal(100, 30);
        signedIn(account.userid, 10, 5);
        // The portal's balance is set after sign-in. The sync on screen 0 must then bring 500 and
        // "20" into the database. PortalStub sends validitydays as a string, which getDays returns
        // as is.
        portal.setBalance(account, 500, 20);
        account.smsTemplates.put(portal.newId(), "Thanks for calling");
        account.apiTemplates.put(portal.newId(), "https://shop.example/reply");
        account.senderIds.put(portal.newId(), "SHOPIN");
        // PortalStub's missed-calls route lists the mobileno of every entry in account.messages.
        // This one message is therefore what screen 2's sync should store as a missed call.
        account.messages.add(sentMessage("9876543210"));

        syncOn(0);
        assertEquals(500, db.getBalance().getTotal());
        assertEquals("20", db.getBalance().getDays());

        // Screens 1 to 3 each sync only their own data: position 1 the SMS and API templates, 2
        // the missed calls, 3 the sender ids.
        assertEquals(1, syncOn(1).getIntent().getIntExtra("pos", 0));
        assertEquals("Thanks for calling", db.getSmsTemplate().get(0).getBody());
        assertEquals("https://shop.example/reply", db.getApiTemplate().get(0).getBody());

        assertEquals(2, syncOn(2).getIntent().getIntExtra("pos", 0));
        assertEquals("9876543210", db.getMissedcalls().get(0).getNumber());

        assertEquals(3, syncOn(3).getIntent().getIntExtra("pos", 0));
        assertEquals("SHOPIN", db.getSender().get(0).getSenderId());
    }

    @Test
    public void failedTemplateSyncKeepsTheTemplatesAndSaysSo() throws Exception {
        signedIn("7", 100, 30); // no portal: every request fails
        // Templates stored before the failed sync must come through it unchanged, alongside the
        // "Sync failed" toast.
        storeTemplate(11, "Default reply", 1);
        storeApiTemplate(12, "https://shop.example/reply", 1);
        syncOn(1);
        assertEquals("Sync failed", ShadowToast.getTextOfLatestToast());
        assertEquals("Default reply", db.getSmsTemplate().get(0).getBody());
        assertEquals("https://shop.example/reply", db.getApiTemplate().get(0).getBody());
    }

    @Test
    public void logoutClearsTablesAndPreferences() throws Exception {
        signedIn("7", 100, 30);
        MissedcallModel call = new MissedcallModel();
        call.setNumber("9876543210");
        call.setType("Native");
        db.insertMissedcalls(call);
        SenderIdModel sender = new SenderIdModel();
        sender.setSenderId("SHOPIN");
        db.insertSenderDt(sender);
        app.getSharedPreferences("msgShared", 0).edit().putString("msgGroup", "Native").commit();
        app.getSharedPreferences("serviceStatus", 0).edit().putInt("status", 1).commit();

        // The DashBoard is built directly rather than through screen(), so it starts with no pos
        // extra.
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        shadowOf(dashBoard).clickMenuItem(R.id.action_logout);
        assertTrue(dashBoard.isFinishing());
        assertTrue(db.getMissedcalls().isEmpty());
        assertTrue(db.getSender().isEmpty());
        // getBalance still returns a record after logout, now with "0" days.
        assertEquals("0", db.getBalance().getDays());
        // All four of these preference files must be empty after logout. SettingsShared is left
        // out of the list, which matches the switch states that SettingsTest expects to survive
        // logout.
        for (String prefs : new String[]{"loginShared", "msgShared", "senderIdShared", "serviceStatus"})
            assertTrue(app.getSharedPreferences(prefs, 0).getAll().isEmpty());
        // Logout finishes the dashboard and leaves a LoginActivity that is open and not finishing.
        LoginActivity login = opened(LoginActivity.class);
        assertTrue(!login.isFinishing());
    }
}
