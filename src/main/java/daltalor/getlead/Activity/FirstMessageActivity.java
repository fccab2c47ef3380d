/*
 * Collects a template body, asks for confirmation when it would go out as several SMS, saves it
 * locally and returns to the dashboard. onCreate binds the views through setUIElements and wires
 * the save button. The button calls saveTemplate either directly or from the dialog's Yes button.
 * saveTemplate picks the Api table or the SMS table from the type extra that setUIElements reads,
 * so setUIElements must run before any save.
 */
package daltalor.getlead.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import daltalor.getlead.Models.ApiTemplateModel;
import daltalor.getlead.Models.SmsTemplateModel;
import daltalor.getlead.R;
import daltalor.getlead.ServicesNbroadcast.SendTemplateService;
import daltalor.getlead.Utils.AppDb;
import daltalor.getlead.Utils.Util;

/**
 * Writes a new template of the type FragmentSetMessageNew passes ("Native", "Bulk" or "Api"),
 * stores it unsynced and starts SendTemplateService to upload it.
 */
public class FirstMessageActivity extends Activity {
    EditText e_title, e_message;
    Button b_save;
    /**
     * Template type from the launching intent's "type" extra. Only a value equal to Util.RD_API
     * selects the Api table; anything else, including a missing extra, goes to the SMS table.
     */
    String type;
    AppDb db;
    /**
     * Kept as a field so the No button's listener can cancel the dialog it belongs to. It is
     * replaced on each save tap that needs confirmation.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_sms);
        setUIElements();
        b_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (e_message.getText().toString().isEmpty()) {
                    e_message.setError("Message cannot be empty");
                } else {
                    // The value shown in the dialog as the number of messages the body will be
                    // sent as. A result of 3 shows "send as 3 messages" and saves only on Yes; 1
                    // or less saves at once.
                    int msgLength = Util.findMsgLength(e_message.getText().toString());
                    if (msgLength > 1) {
                        AlertDialog.Builder alertDailog = new AlertDialog.Builder(FirstMessageActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        alertDailog.setMessage("The Message send as " + msgLength + " messages.Are you want to save this message.");
                        alertDailog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                saveTemplate();
                            }
                        });
                        alertDailog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                alertDialog.cancel();
                            }
                        });
                        alertDialog = alertDailog.create();
                        alertDialog.show();
                    } else {
                        saveTemplate();
                    }
                }
            }
        });
    }

    void setUIElements() {
        db = new AppDb(this);
        type = getIntent().getStringExtra("type");
        b_save = (Button) findViewById(R.id.btnsave);
        e_title = (EditText) findViewById(R.id.ETtemp_title);
        e_message = (EditText) findViewById(R.id.edit_template_title);
    }

    void saveTemplate() {
        String messagestr = e_message.getText().toString();
        // Putting the constant first keeps a null type from throwing; null takes the SMS branch.
        if (Util.RD_API.equals(type)) {
            ApiTemplateModel model = new ApiTemplateModel();
            model.setBody(messagestr);
            // Sync status 0 and server id 0 mark a row the server has not yet assigned or
            // received.
            model.setSyncStatus(0);
            model.setServerId(0);
            db.insertApiTemplate(model);
        } else {
            SmsTemplateModel model = new SmsTemplateModel();
            model.setBody(messagestr);
            model.setSyncStatus(0);
            model.setServerId(0);
            db.insertSmsTemplate(model);
        }
        // Started after the insert so the service can find the new row.
        startService(new Intent(getApplicationContext(), SendTemplateService.class));
        Intent intent = new Intent(getApplicationContext(), DashBoard.class);
        // pos 1 asks DashBoard to show the screen at drawer position 1, titled title_message.
        intent.putExtra("pos", 1);
        startActivity(intent);
        // Finishing removes the editor from the back stack, so Back does not reopen a form that
        // was already saved.
        finish();
    }
}
