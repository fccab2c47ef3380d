/*
 * Edits the text of one stored template and then returns to the dashboard. setUIElements binds the
 * views and reads the template type, id and text from the launching intent. Tapping save updates
 * the matching database table, resets the "msgShared" preferences through refreshShared, starts
 * SendTemplateService, and opens DashBoard with pos 1. A confirmation dialog comes first when
 * Util.findMsgLength reports more than one message. The Api path and the Bulk/Native path share
 * this flow and differ only in the update call.
 */
package daltalor.getlead.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import daltalor.getlead.Models.SmsTemplateModel;
import daltalor.getlead.R;
import daltalor.getlead.ServicesNbroadcast.SendTemplateService;
import daltalor.getlead.Utils.AppDb;
import daltalor.getlead.Utils.Util;

public class EditActivity extends Activity{
    EditText e_message;
    Button b_save;
    /**
     * type, id and message are filled once in setUIElements from the intent extras "type", "idMsg"
     * and "content"; type alone picks the update call made on save.
     */
    String type,id,message;
    AppDb db;
    /**
     * Kept as a field so the No handler can reach the dialog. It is assigned before show(), so it
     * is already set when No can be tapped. Each multi-message save builds a new dialog and
     * replaces the earlier one.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sms);
        // Must run before setText below, because it binds e_message and reads message from the
        // intent.
        setUIElements();
        e_message.setText(message);
        b_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A type other than "Api", "Bulk" or "Native" makes the save button do nothing.
                if(type.equals("Api")){
                    int msgLength=Util.findMsgLength(e_message.getText().toString());
                    // A count of 1 or less saves at once. A count of 3 shows "send as 3 messages"
                    // first, and only Yes goes on to save.
                    if(msgLength>1){
                        AlertDialog.Builder alertDailog=new AlertDialog.Builder(EditActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        alertDailog.setMessage("The Message send as "+msgLength+" messages.Are you want to save this message.");
                        alertDailog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                String messagestr=e_message.getText().toString();
                                db.updateApiTemplate(id,messagestr);
                                // Runs after the database update and before the service starts, so
                                // the preferences are already rewritten when the service and the
                                // dashboard begin.
                                refreshShared();
                                Intent insertSmstemplate = new Intent(getApplicationContext(), SendTemplateService.class);
                                startService(insertSmstemplate);
                                Intent intent = new Intent(getApplicationContext(), DashBoard.class);
                                intent.putExtra("pos", 1);
                                startActivity(intent);

                                finish();
                            }
                        });
                        alertDailog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only closes the dialog; nothing is saved and the activity stays
                                // open for more edits.
                                alertDialog.cancel();

                            }
                        });
                        alertDialog=alertDailog.create();
                        alertDialog.show();
                    }else {
                        String messagestr=e_message.getText().toString();
                        db.updateApiTemplate(id,messagestr);
                        refreshShared();
                        Intent insertSmstemplate = new Intent(getApplicationContext(), SendTemplateService.class);
                        startService(insertSmstemplate);
                        Intent intent = new Intent(getApplicationContext(), DashBoard.class);
                        intent.putExtra("pos", 1);
                        startActivity(intent);
                        finish();
                    }
                    

                }else if(type.equals("Bulk") ||type.equals("Native")){
                    int msgLength=Util.findMsgLength(e_message.getText().toString());
                    if(msgLength>1){
                        AlertDialog.Builder alertDailog=new AlertDialog.Builder(EditActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        alertDailog.setMessage("The Message send as "+msgLength+" messages.Are you want to save this message.");
                        alertDailog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                String messagestr=e_message.getText().toString();
                                db.updateSmsTemplate(id,messagestr);
                                refreshShared();
                                Intent insertSmstemplate = new Intent(getApplicationContext(), SendTemplateService.class);
                                startService(insertSmstemplate);
                                Intent intent = new Intent(getApplicationContext(), DashBoard.class);
                                intent.putExtra("pos", 1);
                                startActivity(intent);
                                finish();
                            }
                        });
                        alertDailog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                alertDialog.cancel();

                            }
                        });
                        alertDialog=alertDailog.create();
                        alertDialog.show();
                    }else {
                        String messagestr=e_message.getText().toString();
                        db.updateSmsTemplate(id,messagestr);
                        refreshShared();
                        Intent insertSmstemplate = new Intent(getApplicationContext(), SendTemplateService.class);
                        startService(insertSmstemplate);
                        Intent intent = new Intent(getApplicationContext(), DashBoard.class);
                        intent.putExtra("pos", 1);
                        startActivity(intent);
                        finish();
                    }

                }
            }
        });

    }
    void setUIElements(){
        e_message=(EditText)findViewById(R.id.edit_template_title);
        b_save=(Button)findViewById(R.id.btnsave);

        db=new AppDb(this);
        type=getIntent().getStringExtra("type");
        message=getIntent().getStringExtra("content");
        id=getIntent().getStringExtra("idMsg");
        // Shows the template id taken from the intent every time the screen opens.
        Toast.makeText(getApplicationContext(),"Edit id::"+id,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity. The dashboard is then started with the
        // same pos value of 1 that the save paths use, so leaving without saving lands in the same
        // place.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), DashBoard.class);
        intent.putExtra("pos",1);
        startActivity(intent);
        finish();
    }

    void refreshShared(){
        // Reads the default SMS template after the edit has been written, so msgServerId gets its
        // server id. The group is set to "Native" and msgMsg to 1 whichever type was edited.
        SmsTemplateModel model=db.getDefaultSmsTemplate();
        SharedPreferences loginShared=getSharedPreferences("msgShared",MODE_PRIVATE);
        SharedPreferences.Editor edit=loginShared.edit();
        edit.putString("msgGroup","Native");
        edit.putInt("msgMsg",1);
        edit.putInt("msgServerId",model.getServerId());
        // commit() writes synchronously, so the values are on disk before the caller starts the
        // service.
        edit.commit();

    }

}
