/*
 * Robolectric tests of message templates. They cover picking one on dashboard screen 1, editing in
 * EditActivity, creating in FirstMessageActivity, deleting, the question asked before saving a
 * text longer than one SMS, and SendTemplateService pushing local changes to PortalStub.
 * storeTemplate and storeApiTemplate take a server id, a body and a sync status. The assertions
 * show sync status 1 on rows that agree with the portal, 2 after a local edit and 0 on a row
 * created locally and not yet uploaded.
 */
package daltalor.getlead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import daltalor.getlead.Activity.DashBoard;
import daltalor.getlead.Activity.EditActivity;
import daltalor.getlead.Activity.FirstMessageActivity;
import daltalor.getlead.Models.SmsTemplateModel;
import daltalor.getlead.Utils.Util;
import stub.PortalStub;

public class TemplateTest extends AppTest {

    @Test
    public void pickEditCreateAndDeleteTemplatesWithTheDefaultProtected() throws Exception {
        signedIn("7", 100, 30);
        storeTemplate(11, "Default reply", 1);
        storeTemplate(12, "Second reply", 1);
        SharedPreferences msgShared = app.getSharedPreferences("msgShared", 0);
        // msgServerId 11 points the stored selection at the first template, so the screen opens
        // with that template checked.
        msgShared.edit().putString("msgGroup", "Native").putInt("msgServerId", 11).commit();

        DashBoard dashBoard = screen(1);
        RadioGroup templates = dashBoard.findViewById(R.id.radio_group_messages);
        assertEquals(0, templates.getCheckedRadioButtonId());
        // Save and delete act on the checked template. While that is the first, default template,
        // both only show a toast.
        dashBoard.findViewById(R.id.btnsave).performClick();
        assertEquals("Default template cannot be edited", ShadowToast.getTextOfLatestToast());
        dashBoard.findViewById(R.id.btndelete).performClick();
        assertEquals("Default template cannot be deleted", ShadowToast.getTextOfLatestToast());

        // Bulk shows the same SMS templates; picking one stores type and server id.
        dashBoard.findViewById(R.id.radio_bulksms).performClick();
        // Picking the second button after choosing Bulk writes both keys to msgShared: the group
        // from the chosen radio button and the second template's server id, 12.
        templates.getChildAt(1).performClick();
        assertEquals("Bulk", msgShared.getString("msgGroup", ""));
        assertEquals(12, msgShared.getInt("msgServerId", 0));

        // Save now opens EditActivity showing the checked template's body. Saving the edit changes
        // the second row in place and sets its sync status to 2.
        dashBoard.findViewById(R.id.btnsave).performClick();
        EditActivity edit = opened(EditActivity.class);
        assertEquals("Second reply", ((EditText) edit.findViewById(R.id.edit_template_title)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_template_title)).setText("Edited reply");
        edit.findViewById(R.id.btnsave).performClick();
        assertEquals("Edited reply", db.getSmsTemplate().get(1).getBody());
        assertEquals(2, db.getSmsTemplate().get(1).getSyncStatus());

        dashBoard = opened(DashBoard.class);
        // btnadd opens FirstMessageActivity; the new template is appended as the third row with
        // sync status 0.
        dashBoard.findViewById(R.id.btnadd).performClick();
        FirstMessageActivity create = opened(FirstMessageActivity.class);
        ((EditText) create.findViewById(R.id.edit_template_title)).setText("New reply");
        create.findViewById(R.id.btnsave).performClick();
        assertEquals("New reply", db.getSmsTemplate().get(2).getBody());
        assertEquals(0, db.getSmsTemplate().get(2).getSyncStatus());

        dashBoard = opened(DashBoard.class);
        // Under Native, the template on the second button is picked and deleted. That leaves two
        // rows with the default still first, and a DashBoard must still be open afterwards.
        dashBoard.findViewById(R.id.radio_nativesms).performClick();
        ((RadioGroup) dashBoard.findViewById(R.id.radio_group_messages)).getChildAt(1).performClick();
        dashBoard.findViewById(R.id.btndelete).performClick();
        assertEquals(2, db.getSmsTemplate().size());
        assertEquals("Default reply", db.getSmsTemplate().get(0).getBody());
        opened(DashBoard.class);
    }

    @Test
    public void longMessagesAskBeforeSavingAndApiTemplatesGoToTheirTable() throws Exception {
        // findMsgLength counts 160-character parts, rounded up, and gives 0 for an empty text. So
        // 160 characters give 1, 161 give 2, 320 give 2 and 321 give 3.
        assertEquals(0, Util.findMsgLength(""));
        assertEquals(1, Util.findMsgLength(repeat(160)));
        assertEquals(2, Util.findMsgLength(repeat(161)));
        assertEquals(2, Util.findMsgLength(repeat(320)));
        assertEquals(3, Util.findMsgLength(repeat(321)));

        // Started with type Api, so a saved text must land in the API table and not among the SMS
        // templates.
        FirstMessageActivity create = Robolectric.buildActivity(FirstMessageActivity.class,
                new Intent(app, FirstMessageActivity.class).putExtra("type", "Api")).setup().get();
        EditText message = create.findViewById(R.id.edit_template_title);
        // Saving an empty message sets an error on the field and stores nothing.
        create.findViewById(R.id.btnsave).performClick();
        assertNotNull(message.getError());

        message.setText(repeat(161));
        create.findViewById(R.id.btnsave).performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        // 161 characters make two parts, so saving first asks, and the dialog's message opens with
        // that count. The negative button drops the save, leaving the API table empty.
        assertTrue(shadowOf(question).getMessage().toString().startsWith("The Message send as 2 messages."));
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(0, db.getApiTemplate().size());

        create.findViewById(R.id.btnsave).performClick();
        // Saving again and confirming with the positive button stores the 161-character text as
        // the only API template and finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(repeat(161), db.getApiTemplate().get(0).getBody());
        assertEquals(0, db.getSmsTemplate().size());
        assertTrue(create.isFinishing());
    }

    @Test
    public void sendTemplateServiceUploadsEditedAndNewTemplates() throws Exception {
        PortalStub.Account account = startPortal(100, 30);
        int serverId = portal.newId();
        account.smsTemplates.put(serverId, "Old reply");
        // PortalStub finds accounts by the userid form field. The service's requests reach this
        // account only through the userid stored here.
        app.getSharedPreferences("loginShared", 0).edit().putString("userid", account.userid).commit();
        storeTemplate(serverId, "Old reply", 1);
        // The first SMS row starts in step with the portal under serverId; this call changes its
        // body only in the local database.
        db.updateSmsTemplate("1", "Edited reply");
        // Server id 0 with status 0 marks a row the portal has never seen. PortalStub's add route
        // will give it an id from newId.
        storeTemplate(0, "New reply", 0);
        int apiId = portal.newId();
        account.apiTemplates.put(apiId, "https://shop.example/old");
        storeApiTemplate(apiId, "https://shop.example/old", 1);
        db.updateApiTemplate("1", "https://shop.example/edited");
        storeApiTemplate(0, "https://shop.example/new", 0);

        app.startService(new Intent(app, daltalor.getlead.ServicesNbroadcast.SendTemplateService.class));
        settle();

        // The edited body replaces the old one under the same server id. The new row now holds the
        // id the portal assigned, and both rows end with sync status 1.
        assertEquals("Edited reply", account.smsTemplates.get(serverId));
        SmsTemplateModel created = db.getSmsTemplate().get(1);
        assertEquals("New reply", account.smsTemplates.get(created.getServerId()));
        assertEquals(1, created.getSyncStatus());
        assertEquals(1, db.getSmsTemplate().get(0).getSyncStatus());

        // API templates follow the same path. The edited one keeps apiId, and the id assigned to
        // the new one leads to its body both on the portal and through getApiBody.
        assertEquals("https://shop.example/edited", account.apiTemplates.get(apiId));
        assertEquals(apiId, db.getApiTemplate().get(0).getServerId());
        int createdApi = db.getApiTemplate().get(1).getServerId();
        assertEquals("https://shop.example/new", account.apiTemplates.get(createdApi));
        assertEquals("https://shop.example/new", db.getApiBody(createdApi));
    }

    /**
     * Returns exactly length 'a' characters; a length of 0 gives an empty string.
     */
    static String repeat(int length) {
        StringBuilder text = new StringBuilder();
        while (text.length() < length)
            text.append('a');
        return text.toString();
    }
}
