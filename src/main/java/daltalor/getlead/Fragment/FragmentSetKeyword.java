/*
 * Lets the user save a keyword and its auto-reply message to the server, then rebuilds the local
 * keyword table from the server's copy. A click checks both fields, asks for confirmation when the
 * message needs more than one SMS, and runs SetKeywordTemplateAsync. When the server returns
 * status 1, that task clears the local table on the UI thread and starts GetKeywordTemplateAsync.
 * GetKeywordTemplateAsync downloads the user's auto-responses, stores each one and opens DashBoard
 * at position 6. Both tasks read the views, db and jParsor fields that onActivityCreated sets up
 * before any click can happen.
 */
package daltalor.getlead.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import daltalor.getlead.Activity.DashBoard;
import daltalor.getlead.Models.KeywordTemplateModel;
import daltalor.getlead.R;
import daltalor.getlead.Utils.AppDb;
import daltalor.getlead.Utils.JSONParser;
import daltalor.getlead.Utils.Util;

public class FragmentSetKeyword extends Fragment {
    Button b_save;
    EditText e_keyword, e_message;
    /**
     * Kept as a field so the No button's listener can cancel the dialog, which is only built after
     * the listeners are attached.
     */
    AlertDialog alertDialog;
    AppDb db;
    JSONParser jParsor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_setkeyword, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUIElements();
        jParsor = new JSONParser();
        b_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyword is checked first, so with both fields empty only the keyword shows
                // an error.
                if (e_keyword.getText().toString().isEmpty()) {
                    e_keyword.setError("Keyword cannot be empty");
                } else if (e_message.getText().toString().isEmpty()) {
                    e_message.setError("Message cannot be empty");
                } else {
                    // Number of SMS parts the message needs. A value of 3, for example, makes the
                    // dialog say it goes as 3 messages, while 1 or less saves without asking.
                    int msgLength = Util.findMsgLength(e_message.getText().toString());
                    if (msgLength > 1) {

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        alertDialogBuilder.setMessage("The Message send as " + msgLength + " messages.Are you want to save this message.");
                        alertDialogBuilder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Yes saves; an AlertDialog button press also closes the
                                        // dialog.
                                        new SetKeywordTemplateAsync().execute();

                                    }
                                });

                        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                alertDialog.cancel();
                            }
                        });
                        alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    } else {

                        new SetKeywordTemplateAsync().execute();
                    }

                }
            }
        });

    }

    void setUIElements() {
        db = new AppDb(getActivity());
        b_save = (Button) getView().findViewById(R.id.btn_keyword_proceed);
        e_keyword = (EditText) getView().findViewById(R.id.ETenter_sms_keyword);
        e_message = (EditText) getView().findViewById(R.id.edit_Keyword_message);
    }

    /**
     * User id saved at login, or an empty string if none is stored, which is then sent as it is.
     */
    public String getLoginId() {
        SharedPreferences pref = getActivity().getSharedPreferences("loginShared", Context.MODE_PRIVATE);
        return pref.getString("userid", "");
    }

    /**
     * Posts the new keyword. It does nothing when there is no connection, and shows nothing when
     * the server's status is not 1.
     */
    public class SetKeywordTemplateAsync extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            if (Util.hasInternetConnection(getActivity())) {
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("userid", getLoginId()));
                // The field text is read on the worker thread when the task runs, so it reflects
                // the fields at that moment.
                list.add(new BasicNameValuePair("message", e_message.getText().toString()));
                list.add(new BasicNameValuePair("keyword", e_keyword.getText().toString()));

                final JSONObject jrep = jParsor.makeHttpRequest("https://crm.example/app/index.php/UserController/add_auto_response", "POST", list);
                Log.e("SetSmsTemplateResponce:", jrep.toString());
                try {
                    // getInt throws JSONException if status is missing or not a number, which
                    // leads to the toast below.
                    if (jrep.getInt("status") == 1) {
                        // The table reset and the next task's start are posted to the UI thread,
                        // where AsyncTask.execute is meant to be called.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared first, so the rows inserted by GetKeywordTemplateAsync
                                // come only from the server's list instead of adding to the old
                                // ones.
                                db.delete_keyword();
                                new GetKeywordTemplateAsync().execute();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "Something went wrong!!!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }


    /**
     * Fetches every auto-response for the user, stores each one locally, then moves to the
     * dashboard.
     */
    public class GetKeywordTemplateAsync extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            if (Util.hasInternetConnection(getActivity())) {
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("userid", getLoginId()));

                final JSONObject jrep = jParsor.makeHttpRequest("https://crm.example/app/index.php/UserController/get_auto_response", "POST", list);
                Log.e("SetSmsTemplateResponce:", jrep.toString());
                try {
                    // A status other than 1 leaves the local table empty, since it was cleared
                    // just before this task started, and stays on this screen.
                    if (jrep.getInt("status") == 1) {
                        JSONArray jdata = jrep.getJSONArray("data");
                        Log.e("array data", jdata.toString());
                        int count = jdata.length();
                        // Each element needs id, code and message. A missing key throws, which
                        // stops the loop, keeps the rows already inserted and skips the navigation
                        // below.
                        for (int i = 0; i < count; i++) {
                            JSONObject jinside = jdata.getJSONObject(i);
                            int id = jinside.getInt("id");
                            String code = jinside.getString("code");
                            String msg = jinside.getString("message");
                            KeywordTemplateModel pm = new KeywordTemplateModel();
                            pm.setKw_body(msg);
                            pm.setKw_keyword(code);
                            // Marked with sync status 1 and the server id, since these rows come
                            // from the server.
                            pm.setKw_syncStatus(1);
                            pm.setKw_serverId(id);
                            db.insertKeywordTemplate(pm);

                        }
                        // Position 6 is passed as the pos extra for DashBoard, and finish()
                        // removes this screen from the back stack.
                        Intent intent = new Intent(getActivity(), DashBoard.class);
                        intent.putExtra("pos", 6);
                        startActivity(intent);
                        getActivity().finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
}
