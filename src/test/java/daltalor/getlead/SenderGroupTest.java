/*
 * Covers the sender id screen, drawer position 3, and the group screen, drawer position 4. A
 * sender id chosen in the spinner must be saved as its server id and shown again. A requested
 * sender id needs exactly six characters and must still upload after its screen is destroyed.
 * Added groups and groups fetched by sync must appear on the group screen, and on the portal and
 * in AppDb.
 */
package daltalor.getlead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import daltalor.getlead.Activity.DashBoard;
import daltalor.getlead.Fragment.FragmentGroup;
import daltalor.getlead.Models.SenderIdModel;
import stub.PortalStub;

public class SenderGroupTest extends AppTest {

    /**
     * Stores only a local sender id row with the given server id.
     */
    void storeSenderId(int serverId, String senderId) {
        SenderIdModel model = new SenderIdModel();
        model.setServerId(serverId);
        model.setSenderId(senderId);
        db.insertSenderDt(model);
    }

    @Test
    public void spinnerChoiceIsStoredAndShownAgain() throws Exception {
        signedIn("7", 100, 30);
        storeSenderId(21, "SHOPIN");
        storeSenderId(22, "SHOPTX");
        Spinner spinner = screen(3).findViewById(R.id.spinnertemplate);
        // Position 1 is SHOPTX, so server id 22 must be saved.
        spinner.setSelection(1);
        settle();
        assertEquals(22, app.getSharedPreferences("senderIdShared", 0).getInt("senderServerId", 0));
        // A newly built screen must restore the saved choice at position 1.
        assertEquals(1, ((Spinner) screen(3).findViewById(R.id.spinnertemplate)).getSelectedItemPosition());
    }

    @Test
    public void requestedSenderIdMustHaveSixCharacters() throws Exception {
        PortalStub.Account account = startPortal(100, 30);
        signedIn(account.userid, 100, 30);
        DashBoard dashBoard = screen(3);
        dashBoard.findViewById(R.id.btnrequestnew).performClick();
        Dialog request = ShadowDialog.getLatestDialog();
        EditText senderId = request.findViewById(R.id.TVenter_senterID);
        // "SHOPI" has five characters, so the request must be refused with a toast and must upload
        // nothing.
        senderId.setText("SHOPI");
        request.findViewById(R.id.btnrequest).performClick();
        settle();
        assertEquals("Senderid should be 6 charecters.", ShadowToast.getTextOfLatestToast());
        assertTrue(account.senderIds.isEmpty());

        senderId.setText("SHOPIN");
        request.findViewById(R.id.btnrequest).performClick();
        // A valid id must reopen DashBoard on position 3 and reach the portal.
        assertEquals(3, opened(DashBoard.class).getIntent().getIntExtra("pos", 0));
        assertEquals("Sender id uploaded", ShadowToast.getTextOfLatestToast());
        assertTrue(account.senderIds.containsValue("SHOPIN"));
    }

    @Test
    public void requestedSenderIdIsSentEvenIfTheScreenClosesFirst() throws Exception {
        PortalStub.Account account = startPortal(100, 30);
        signedIn(account.userid, 100, 30);
        ActivityController<DashBoard> screen = Robolectric.buildActivity(DashBoard.class, new Intent(app, DashBoard.class).putExtra("pos", 3)).setup();
        screen.get().findViewById(R.id.btnrequestnew).performClick();
        Dialog request = ShadowDialog.getLatestDialog();
        ((EditText) request.findViewById(R.id.TVenter_senterID)).setText("SHOPIN");
        request.findViewById(R.id.btnrequest).performClick();
        // The screen is destroyed before settle() runs the queued upload, and the id must still
        // reach the portal.
        screen.pause().stop().destroy();
        settle();
        assertTrue(account.senderIds.containsValue("SHOPIN"));
    }

    @Test
    public void addedAndSyncedGroupsShowOnTheGroupScreen() throws Exception {
        PortalStub.Account account = startPortal(100, 30);
        signedIn(account.userid, 100, 30);
        // This group exists only on the portal until a sync.
        account.groups.put(portal.newId(), "Walk-ins");
        DashBoard dashBoard = screen(4);
        dashBoard.findViewById(R.id.addContactList).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.nameList)).setText("Leads");
        // Adding a group must reopen DashBoard on FragmentGroup and save the group both in AppDb
        // and on the portal.
        add.findViewById(R.id.list_button).performClick();
        dashBoard = opened(DashBoard.class);
        assertEquals(FragmentGroup.class, dashBoard.getSupportFragmentManager().findFragmentById(R.id.container_body).getClass());
        assertEquals("Leads", db.getGroups().get(0).getGroupName());
        assertTrue(account.groups.containsValue("Leads"));

        // Sync must reopen the group screen with both groups, "Walk-ins" listed first.
        shadowOf(dashBoard).clickMenuItem(R.id.action_sync);
        dashBoard = opened(DashBoard.class);
        assertEquals(FragmentGroup.class, dashBoard.getSupportFragmentManager().findFragmentById(R.id.container_body).getClass());
        RecyclerView list = dashBoard.findViewById(R.id.contactListView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Walk-ins", ((TextView) list.getChildAt(0)).getText().toString());

        db.deleteGroupById(1); // Walk-ins, the first row after the sync
        assertEquals(1, db.getGroups().size());
        // "Leads" must be the only group left after the delete.
        assertEquals("Leads", db.getGroups().get(0).getGroupName());
    }
}
