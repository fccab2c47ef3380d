/*
 * Lets the user pick the active sender id from those stored locally and request a new
 * six-character one from the server. setUIElements binds the widgets, the database helper and the
 * senderIdShared preferences. setSpinner then fills the spinner from AppDb and preselects the
 * entry that matches the saved server id. Choosing an entry writes its server id back to that
 * preference. A valid id typed in the request dialog starts SetSenderIdAsync; on status 1 it
 * reopens DashBoard at position 3 and finishes the current activity.
 */
package daltalor.getlead.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import daltalor.getlead.Activity.DashBoard;
import daltalor.getlead.Models.SenderIdModel;
import daltalor.getlead.R;
import daltalor.getlead.Utils.AppDb;
import daltalor.getlead.Utils.JSONParser;
import daltalor.getlead.Utils.Util;

public class FragmentSenderid extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_sender_id, container, false);
        return v;
    }

    Button reqSenderIdBt;
    Spinner senderId;
    AppDb db;
    Activity context;
    SharedPreferences pref;
    ProgressDialog PDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUIElements();
        setSpinner();

        senderId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Remember the server id of the chosen sender id
                List<SenderIdModel> models = db.getSender();
                // position indexes the list freshly returned by db.getSender(), so that list must
                // have the same order and length as the names from getSenderIdNames; picking the
                // second row stores the second SenderIdModel's server id.
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("senderServerId", models.get(position).getServerId());
                // commit writes synchronously, so the next setSpinner call reads the new value.
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        reqSenderIdBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.activity_request_sender_id);
                dialog.show();
                // Sized after show() so that the dialog wraps its content instead of taking the
                // default dialog width.
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                final EditText senderIdEt = (EditText) dialog.findViewById(R.id.TVenter_senterID);
                Button reqsid = (Button) dialog.findViewById(R.id.btnrequest);
                reqsid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // This local hides the senderId Spinner field inside this listener.
                        String senderId = senderIdEt.getText().toString();

                        // Exactly 6 characters are accepted; a 5 or 7 character entry only shows a
                        // toast, and the dialog stays open in both cases.
                        if (senderId.length() == 6) {
                            new SetSenderIdAsync(senderId).execute();

                        } else {

                            Toast.makeText(getActivity(), "Senderid should be 6 charecters.", Toast.LENGTH_LONG).show();
                        }

                    }
                });

                Button canReqSenderId = (Button) dialog.findViewById(R.id.btncancel);
                canReqSenderId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }
        });

    }

    void setUIElements() {
        db = new AppDb(getActivity());
        // Kept for SetSenderIdAsync, which may finish after the fragment has left its activity.
        context = getActivity();
        senderId = (Spinner) getView().findViewById(R.id.spinnertemplate);
        reqSenderIdBt = (Button) getView().findViewById(R.id.btnrequestnew);
        pref = getActivity().getSharedPreferences("senderIdShared", Context.MODE_PRIVATE);
    }

    void setSpinner() {

        // Spinner positions follow the order of getSenderIdNames, and both the selection listener
        // and getActiveSenderIdIndex rely on that order.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, db.getSenderIdNames());
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        senderId.setAdapter(adapter);

        // Defaults to 0 when nothing has been saved; getActiveSenderIdIndex turns the stored
        // server id into a spinner position.
        int senServerId = pref.getInt("senderServerId", 0);
        int selectPos = db.getActiveSenderIdIndex(senServerId);
        senderId.setSelection(selectPos);
    }

    /**
     * Reads through the stored activity because doInBackground calls it, and returns an empty
     * string when no user id is stored.
     */
    public String getLoginId() {
        SharedPreferences pref = context.getSharedPreferences("loginShared", Context.MODE_PRIVATE);
        return pref.getString("userid", "");
    }

    public class SetSenderIdAsync extends AsyncTask<String, String, String> {

        String senderId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Holo light theme on Honeycomb and later, default theme below that; it is not
                // cancelable and only onPostExecute closes it.
                PDialog=new ProgressDialog(new ContextThemeWrapper(context,android.R.style.Theme_Holo_Light_Dialog));
            }
            else{
                PDialog=new ProgressDialog(context);
            }
            PDialog.setMessage("Please wait ...");
            PDialog.setCancelable(false);
            PDialog.show();
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PDialog.dismiss();

        }


        SetSenderIdAsync(String senderId) {
            this.senderId = senderId;
        }

        @Override
        protected String doInBackground(String... params) {

            // Connectivity is checked on the worker thread; with no network a toast is posted and
            // nothing is sent.
            if (Util.hasInternetConnection(context)) {

                try {
                    JSONParser parser = new JSONParser();
                    List<NameValuePair> list = new ArrayList<>();
                    list.add(new BasicNameValuePair("userid", getLoginId()));
                    list.add(new BasicNameValuePair("senderid", senderId));

                    JSONObject jsonObject = parser.makeHttpRequest("https://leads.example/app/Admin/setsenderid", "POST", list);

                    // Only status 1 brings feedback and navigation; any other status is only
                    // logged, and the progress dialog still closes in onPostExecute.
                    if (jsonObject.getInt("status") == 1) {

                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "Sender id uploaded", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(context, DashBoard.class);
                                // CLEAR_TOP brings an existing DashBoard in the task to the top by
                                // removing the activities above it, and finish() closes the
                                // current activity too.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("pos",3);
                                context.startActivity(intent);
                                context.finish();
                            }
                        });

                    }

                    Log.e("jsonResponce:", jsonObject.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "No network", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }
    }
}
