/*
 * Lets the user pick, edit, create or delete a message template for one of three sending types:
 * Native, Bulk or Api. Native and Bulk both draw from the SMS template list in AppDb, and Api
 * draws from the API template list. Each list is shown as radio buttons whose view ids are their
 * list positions, so a checked id doubles as the index every click handler uses. The chosen type
 * and the picked template's server id are kept in the "msgShared" preferences, which setShared
 * reads to restore the last choice. Views must be bound and lists loaded before any listener is
 * attached, and edit, create and delete each leave the screen by starting another activity and
 * finishing the host.
 */
package daltalor.getlead.Fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.List;

import daltalor.getlead.Activity.DashBoard;
import daltalor.getlead.Activity.EditActivity;
import daltalor.getlead.Activity.FirstMessageActivity;
import daltalor.getlead.Models.ApiTemplateModel;
import daltalor.getlead.Models.SmsTemplateModel;
import daltalor.getlead.R;
import daltalor.getlead.Utils.AppDb;

/**
 * Fragment holding the type selector, the generated template radio buttons and the edit, create
 * and delete buttons.
 */
public class FragmentSetMessageNew extends Fragment{
    Context context;
    RadioButton rb1,rb2,rb3;
    RadioGroup radio_btn,radio_message;
    Button b_edit,b_create_new,b_delete;
    /**
     * Shared by the Native and Bulk types; position i matches the radio button whose id is i.
     */
    List<SmsTemplateModel> msgList;
    /**
     * Used only when the Api type is shown; indexed the same way as msgList.
     */
    List<ApiTemplateModel> apiList;
    AppDb db;
    String msgGroup;
    int msgId,msgServerId;
    ProgressDialog PDialog;
    /**
     * Holds "Native", "Bulk" or "Api", matching the type button labels; the handlers branch on it
     * to pick the list and the extras. It keeps "Native" when no group is stored.
     */
    String typeSelected="Native";
    public FragmentSetMessageNew(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView= inflater.inflate(R.layout.activity_set_sms_template, container, false);

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUIElements();
        b_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked id of -1 means no template button is selected.
                if(radio_message.getCheckedRadioButtonId()!=-1) {

                    // The Api branch has no index-0 check, so the first API template can be edited
                    // like any other.
                    if (typeSelected.equals("Api")) {
                        Intent intent = new Intent(getActivity(), EditActivity.class);
                        intent.putExtra("type", "Api");
                        // The checked id equals the list index because each button got setId(i)
                        // when it was built.
                        intent.putExtra("content", apiList.get(radio_message.getCheckedRadioButtonId()).getBody());
                        // The id is sent as a String by concatenating with "".
                        intent.putExtra("idMsg", "" + apiList.get(radio_message.getCheckedRadioButtonId()).getId());
                        startActivity(intent);
                        // Finishing the host keeps this screen off the back stack while
                        // EditActivity is open.
                        getActivity().finish();
                    } else if (typeSelected.equals("Native")) {
                        // Position 0 of the SMS list is treated as the default template. For
                        // example, checked id 0 shows the toast, while id 2 opens EditActivity
                        // with msgList.get(2).
                        if (radio_message.getCheckedRadioButtonId()!=0) {
                            Intent intent = new Intent(getActivity(), EditActivity.class);
                            intent.putExtra("type", "Native");
                            intent.putExtra("content", msgList.get(radio_message.getCheckedRadioButtonId()).getBody());
                            intent.putExtra("idMsg", "" + msgList.get(radio_message.getCheckedRadioButtonId()).getId());
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(), "Default template cannot be edited", Toast.LENGTH_SHORT).show();
                        }
                    } else if (typeSelected.equals("Bulk")) {
                        if (radio_message.getCheckedRadioButtonId()!=0) {
                            Intent intent = new Intent(getActivity(), EditActivity.class);
                            intent.putExtra("type", "Bulk");
                            intent.putExtra("content", msgList.get(radio_message.getCheckedRadioButtonId()).getBody());
                            intent.putExtra("idMsg", "" + msgList.get(radio_message.getCheckedRadioButtonId()).getId());
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(), "Default template cannot be edited", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else {
                    Toast.makeText(getActivity(),"Select any template",Toast.LENGTH_LONG).show();
                }
            }
        });

        b_create_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(getActivity(),FirstMessageActivity.class);
                // Passes the currently shown type as the "type" extra.
                intent.putExtra("type",typeSelected);
                startActivity(intent);
                getActivity().finish();
            }
        });
        b_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radio_message.getCheckedRadioButtonId() != -1){
                    if (typeSelected.equals("Api")) {
                        // The checked id indexes apiList, and the row's database id is what gets
                        // deleted.
                        int idVal= apiList.get(radio_message.getCheckedRadioButtonId()).getId();
                        db.deleteApiTemplate(idVal);
                        SharedPreferences pref = getActivity().getSharedPreferences("msgShared", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // Only the template keys are removed and "msgGroup" stays. On the next
                        // load setShared reopens the same type, reads the -100 default server id
                        // and preselects nothing unless a template's server id is -100.
                        editor.remove("msgServerId");
                        editor.remove("msgMsg");
                        editor.commit();

                        Intent intent=new Intent(getActivity(),DashBoard.class);
                        // Restarts DashBoard with position extra 1.
                        intent.putExtra("pos",1);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    else if (typeSelected.equals("Native") || typeSelected.equals("Bulk") ) {
                        // The same index-0 rule as editing: the default SMS template cannot be
                        // deleted for Native or Bulk.
                        if (radio_message.getCheckedRadioButtonId()!=0) {
                            int idVal = msgList.get(radio_message.getCheckedRadioButtonId()).getId();
                            Log.e("msg", "" + idVal);
                            db.deleteSmsTemplate(idVal);
                            Log.e("MSG ID", "msgServerId");

                            SharedPreferences pref = getActivity().getSharedPreferences("msgShared", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.remove("msgServerId");
                            editor.remove("msgMsg");
                            editor.commit();

                            Intent intent = new Intent(getActivity(), DashBoard.class);
                            intent.putExtra("pos", 1);
                            startActivity(intent);
                            getActivity().finish();
                        }
                        else {
                            Toast.makeText(getActivity(),"Default template cannot be deleted",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else {
                    Toast.makeText(getActivity(),"Select any template",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each new selection is written to preferences at once, so the choice survives leaving the
        // screen.
        radio_message.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Skipping -1 matters because clearCheck during a type switch fires this listener
                // with -1, and handling it would index the list at -1.
                if(checkedId!=-1) {
                    if (typeSelected.equals("Api")) {
                        // The server id is passed for both parameters, so "msgMsg" and
                        // "msgServerId" end up holding the same value.
                        saveToShared(apiList.get(checkedId).getServerId(), apiList.get(checkedId).getServerId(), "Api");
                    } else if (typeSelected.equals("Native")) {
                        saveToShared(msgList.get(checkedId).getServerId(), msgList.get(checkedId).getServerId(), "Native");
                    }
                    else if (typeSelected.equals("Bulk")) {
                        saveToShared(msgList.get(checkedId).getServerId(), msgList.get(checkedId).getServerId(), "Bulk");
                    }
                }
            }
        });

        radio_btn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck comes first, and its -1 callback is ignored above. The old buttons
                // are then removed, so ids 0..n-1 can be reused for the new list without
                // duplicates.
                radio_message.clearCheck();
                radio_message.removeAllViewsInLayout();
                // checkedId here is the id of a type button in the type group, not a template
                // index.
                RadioButton b = (RadioButton) getView().findViewById(checkedId);
                b.setChecked(true);
                // Branches on the button's text label. Native and Bulk both rebuild from the SMS
                // list, and Api rebuilds from the API list.
                if (b.getText().toString().equals("Api")) {
                    typeSelected="Api";
                    setApiTemplate();
                } else if (b.getText().toString().equals("Native")) {
                    typeSelected="Native";
                    setSmsTemplate();
                } else if (b.getText().toString().equals("Bulk")) {
                    typeSelected="Bulk";
                    setSmsTemplate();
                }
            }
        });
    }

    /**
     * Builds and shows a dialog from the custom_alert layout; the View argument is not read.
     */
    public void open(View v) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.custom_alert);
        dialog.setTitle("Alert !");
        dialog.show();
    }

    /**
     * Needs getView(), so it can only run once onCreateView has returned a view, as in
     * onActivityCreated. The lists are loaded before setShared builds buttons from them.
     */
    void setUIElements(){
        db=new AppDb(getActivity());
        b_edit= (Button)getView().findViewById(R.id.btnsave);
        b_create_new= (Button)getView().findViewById(R.id.btnadd);
        b_delete= (Button)getView().findViewById(R.id.btndelete);
        rb1=(RadioButton)getView().findViewById(R.id.radio_nativesms);
        rb2=(RadioButton)getView().findViewById(R.id.radio_bulksms);
        rb3=(RadioButton)getView().findViewById(R.id.radio_api);

        radio_btn=(RadioGroup)getView().findViewById(R.id.radioGroup_smstype);
        radio_message=(RadioGroup)getView().findViewById(R.id.radio_group_messages);

        msgList= db.getSmsTemplate();
        apiList= db.getApiTemplate();
        // Runs before onActivityCreated attaches any listener. Its setChecked calls on the type
        // and template buttons therefore neither trigger the type rebuild nor write preferences.
        setShared();

    }

    /**
     * Restores the last saved type and template: it checks the matching type button, sets
     * typeSelected and builds that type's buttons, preselecting the stored server id.
     */
    void setShared(){
        SharedPreferences pref = getActivity().getSharedPreferences("msgShared",Context.MODE_PRIVATE);
        msgGroup=pref.getString("msgGroup","");
        // -100 marks a value that was never saved.
        msgId=pref.getInt("msgMsg",-100);
        msgServerId=pref.getInt("msgServerId",-100);
        // If "msgGroup" is empty or unknown, none of the branches run, so no buttons are built and
        // no type radio is checked.
        if(msgGroup.equals("Api")){
            rb3.setChecked(true);
            typeSelected="Api";
            int sizeHere= apiList.size();
            for(int i=0;i<sizeHere;i++){
                RadioButton radioApiButton = (RadioButton)getActivity().getLayoutInflater().inflate(R.layout.radio_button_style, null);
                radioApiButton.setGravity(Gravity.TOP);
                // The id is the list index, which the click and check handlers rely on.
                radioApiButton.setId(i);
                radioApiButton.setText(apiList.get(i).getBody());
                radioApiButton.setTextColor(getResources().getColor(android.R.color.white));
                // Templates whose sync status is not 1 are disabled, so they cannot be picked by
                // touch.
                if(apiList.get(i).getSyncStatus()!=1) {
                    radioApiButton.setEnabled(false);
                    radioApiButton.setChecked(false);
                }
                // This check runs after disabling, so a stored template that is not synced still
                // appears checked.
                if(apiList.get(i).getServerId()==msgServerId){
                    radioApiButton.setChecked(true);
                }
                radio_message.addView(radioApiButton);
            }
        }
        else if(msgGroup.equals("Native")){
            rb1.setChecked(true);
            typeSelected="Native";
            int sizeHere= msgList.size();
            for(int i=0;i<sizeHere;i++){
                RadioButton radioSmsButton = (RadioButton)getActivity().getLayoutInflater().inflate(R.layout.radio_button_style, null);
                radioSmsButton.setGravity(Gravity.TOP);
                radioSmsButton.setId(i);
                radioSmsButton.setText(msgList.get(i).getBody());
                radioSmsButton.setTextColor(getResources().getColor(android.R.color.white));
                if(msgList.get(i).getSyncStatus()!=1) {
                    radioSmsButton.setEnabled(false);
                    radioSmsButton.setChecked(false);
                }
                if(msgList.get(i).getServerId()==msgServerId){
                    radioSmsButton.setChecked(true);
                }
                radio_message.addView(radioSmsButton);
            }
        }
        else if(msgGroup.equals("Bulk")){
            rb2.setChecked(true);
            typeSelected="Bulk";
            int sizeHere= msgList.size();
            for(int i=0;i<sizeHere;i++){
                RadioButton radioSmsButton = (RadioButton)getActivity().getLayoutInflater().inflate(R.layout.radio_button_style, null);
                radioSmsButton.setGravity(Gravity.TOP);
                radioSmsButton.setId(i);
                radioSmsButton.setText(msgList.get(i).getBody());
                radioSmsButton.setTextColor(getResources().getColor(android.R.color.white));
                if(msgList.get(i).getSyncStatus()!=1) {
                    radioSmsButton.setEnabled(false);
                    radioSmsButton.setChecked(false);
                }
                if(msgList.get(i).getServerId()==msgServerId){
                    radioSmsButton.setChecked(true);
                }
                radio_message.addView(radioSmsButton);
            }
        }
    }

    /**
     * Commits synchronously, so the values are stored before the listener returns.
     */
    void saveToShared(int idMsg,int serverId,String type){
        SharedPreferences pref = getActivity().getSharedPreferences("msgShared",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("msgGroup", type);
        editor.putInt("msgMsg",idMsg);
        editor.putInt("msgServerId",serverId);
        editor.commit();
    }

    /**
     * Re-queries the database each time, so the list reflects rows added or deleted since the
     * fragment opened. Unlike setShared it preselects nothing, so switching type leaves no
     * template chosen.
     */
    void setSmsTemplate(){
        msgList= db.getSmsTemplate();
        int sizeHere= msgList.size();
        for(int i=0;i<sizeHere;i++){
            RadioButton radioSmsButton = (RadioButton)getActivity().getLayoutInflater().inflate(R.layout.radio_button_style, null);
            radioSmsButton.setGravity(Gravity.TOP);
            radioSmsButton.setId(i);
            radioSmsButton.setText(msgList.get(i).getBody());
            radioSmsButton.setTextColor(getResources().getColor(android.R.color.white));
            if(msgList.get(i).getSyncStatus()!=1) {
                radioSmsButton.setEnabled(false);
                radioSmsButton.setChecked(false);
            }
            radio_message.addView(radioSmsButton);
        }
    }

    /**
     * Same as setSmsTemplate but for API templates, using apiList positions as button ids.
     */
    void setApiTemplate(){
        apiList = db.getApiTemplate();
        int sizeHere=apiList.size();
        for(int i=0;i<sizeHere;i++){
            RadioButton radioApiButton = (RadioButton)getActivity().getLayoutInflater().inflate(R.layout.radio_button_style, null);
            radioApiButton.setGravity(Gravity.TOP);
            radioApiButton.setId(i);
            radioApiButton.setText(apiList.get(i).getBody());
            radioApiButton.setTextColor(getResources().getColor(android.R.color.white));
            if(apiList.get(i).getSyncStatus()!=1){
                radioApiButton.setEnabled(false);
                radioApiButton.setChecked(false);
            }
            radio_message.addView(radioApiButton);
        }

    }
}
