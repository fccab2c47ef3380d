/*
 * Lets the user write an SMS template, store it in the local database and return to the dashboard.
 * onActivityCreated binds the widgets and database helper before wiring the save button, because
 * the views exist only after onCreateView has inflated them. Saving checks that the body is not
 * empty and asks Util how many parts the text needs. It then saves at once, or only after a Yes in
 * a confirmation dialog. Both routes build the same model, insert it and replace the host activity
 * with DashBoard.
 */
package daltalor.getlead.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import daltalor.getlead.Activity.DashBoard;
import daltalor.getlead.Models.SmsTemplateModel;
import daltalor.getlead.R;
import daltalor.getlead.Utils.AppDb;
import daltalor.getlead.Utils.Util;

public class FragmentFirstMessage extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.activity_set_sms, container, false);
        return v;
    }

    /**
     * Held as a field so the No listener, which is created before the dialog exists, can reach the
     * dialog later and cancel it.
     */
    AlertDialog alertDialog;
    Button b_save;
    EditText e_title,e_message;
    AppDb db;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUIElements();
        b_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty body stops here with an inline error, so nothing is saved and no
                // navigation happens.
                if(e_message.getText().toString().isEmpty()){
                    e_message.setError("Message cannot be empty");
                }
                else{
                   int msgSize = Util.findMsgLength(e_message.getText().toString());

                    // Ask for confirmation when the text is split into several SMS parts
                    if(msgSize>1){
                        // For example, a count of 2 shows "The Message send as 2 messages..." and
                        // only Yes saves; a count of 1 or less skips the dialog and takes the else
                        // branch.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setMessage("The Message send as "+msgSize+" messages.Are you want to save this message.");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {

                                SmsTemplateModel smsTemplateModel = new SmsTemplateModel();
                                smsTemplateModel.setBody(e_message.getText().toString());
                                // Both save paths set sync status and server id to 0 for a newly
                                // written template.
                                smsTemplateModel.setSyncStatus(0);
                                smsTemplateModel.setServerId(0);

                                db.insertSmsTemplate(smsTemplateModel);

                                Intent intent = new Intent(getActivity(), DashBoard.class);
                                // Both save paths pass pos 1 to DashBoard. The other fragments
                                // here pass 3 and 4.
                                intent.putExtra("pos",1);
                                startActivity(intent);
                                // Finishing the host activity removes the editor from the back
                                // stack, so Back from DashBoard does not return here.
                                getActivity().finish();

                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.cancel();
                            }
                        });

                        alertDialog = builder.create();
                        alertDialog.show();
                    }

                    else{
                        SmsTemplateModel smsTemplateModel = new SmsTemplateModel();
                        smsTemplateModel.setBody(e_message.getText().toString());
                        smsTemplateModel.setSyncStatus(0);
                        smsTemplateModel.setServerId(0);

                        db.insertSmsTemplate(smsTemplateModel);

                        Intent intent = new Intent(getActivity(), DashBoard.class);
                        intent.putExtra("pos",1);
                        startActivity(intent);
                        getActivity().finish();

                    }
                }
            }
        });
    }

    /**
     * Must run after onCreateView has returned, because getView() is read here; it creates the
     * database helper and looks up the widgets by id.
     */
    void setUIElements(){
        db = new AppDb(getActivity());
        b_save = (Button) getView().findViewById(R.id.btnsave);
        e_title = (EditText)getView().findViewById(R.id.ETtemp_title);
        e_message = (EditText)getView().findViewById(R.id.edit_template_title);
    }
}
