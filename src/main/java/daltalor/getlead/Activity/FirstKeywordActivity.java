/*
 * Creates the user's first auto-response keyword on the portal and then loads the server's keyword
 * list into the local database. Save checks that both fields are filled and asks for confirmation
 * when Util.findMsgLength reports more than one message. It then runs SetKeywordTemplateAsync,
 * which posts the new keyword. On status 1 that task clears the local keyword table on the UI
 * thread and starts GetKeywordTemplateAsync. That task stores each returned keyword and opens
 * DashBoard with pos 6. The two tasks share jParsor, db and the login id read from "loginShared".
 */
package daltalor.getlead.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

import daltalor.getlead.Models.KeywordTemplateModel;
import daltalor.getlead.R;
import daltalor.getlead.Utils.AppDb;
import daltalor.getlead.Utils.JSONParser;
import daltalor.getlead.Utils.Util;

public class FirstKeywordActivity extends Activity {
    EditText e_keyword,e_message;
    Button b_save;
    JSONParser jParsor;
    AppDb db;
    /**
     * Held so the No button can cancel it; it is replaced each time a multi-message save shows a
     * new dialog.
     */
    AlertDialog alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setkeyword);
        setUIElements();
        jParsor=new JSONParser();
        b_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keyword is checked first, so only one field error is shown per tap.
                if(e_keyword.getText().toString().isEmpty()){
                    e_keyword.setError("Keyword cannot be empty");
                }else if(e_message.getText().toString().isEmpty()) {
                    e_message.setError("Message cannot be empty");
                }else{

                    int msgLength=Util.findMsgLength(e_message.getText().toString());
                    // For example, a count of 2 shows "send as 2 messages" and posts only after
                    // Yes. A count of 1 posts at once.
                    if (msgLength>1){
                        AlertDialog.Builder alertDailog=new AlertDialog.Builder(FirstKeywordActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        alertDailog.setMessage("The Message send as "+msgLength+" messages.Are you want to save this message.");
                        alertDailog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                new SetKeywordTemplateAsync().execute();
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
                        new SetKeywordTemplateAsync().execute();

                    }

                }
            }
        });

    }
    void setUIElements(){
        db=new AppDb(this);
        b_save=(Button)findViewById(R.id.btn_keyword_proceed);
        e_keyword=(EditText)findViewById(R.id.ETenter_sms_keyword);
        e_message=(EditText)findViewById(R.id.edit_Keyword_message);
    }
    /**
     * Falls back to an empty string when no "userid" was saved; the requests still send it.
     */
    public String getLoginId(){
        SharedPreferences loginShared=getSharedPreferences("loginShared",MODE_PRIVATE);
        String id=loginShared.getString("userid","");
        return id;
    }
    public class SetKeywordTemplateAsync extends AsyncTask<String,String,String> {
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... strings) {
            String url;
            // Offline, the task returns without sending anything or telling the user, and the form
            // stays open.
            if (Util.hasInternetConnection(FirstKeywordActivity.this)) {
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("userid", getLoginId()));
                nameValuePairs.add(new BasicNameValuePair("message", e_message.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("keyword", e_keyword.getText().toString()));
                url = "https://sms-portal.example/portal/index.php/UserController/add_auto_response";
                // Posts the user id, reply text and keyword to the portal's add endpoint; the
                // response is logged before its status is read.
                JSONObject obj = jParsor.makeHttpRequest(url, "POST", nameValuePairs);
                Log.e("SetSmsTemplateResponce:", obj.toString());
                try {
                    if (obj.getInt("status") == 1) {
                        // The follow-up task is started from the UI thread through runOnUiThread.
                        // The local delete also runs there, before the fetch begins.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The table is emptied before the fetch. If the fetch then fails
                                // or returns another status, no keywords remain locally.
                                db.delete_keyword();
                                new GetKeywordTemplateAsync().execute();

                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only a JSON error shows this toast. A status other than 1 leaves the screen
                    // silently.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FirstKeywordActivity.this, "Something went wrong!!!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
            return null;
        }
    }
    public class GetKeywordTemplateAsync extends AsyncTask<String,String,String> {
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }

        @Override
        protected String doInBackground(String... strings) {
            String url;
            if (Util.hasInternetConnection(FirstKeywordActivity.this)) {
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("userid", getLoginId()));

                url = "https://sms-portal.example/portal/index.php/UserController/get_auto_response";
                JSONObject obj = jParsor.makeHttpRequest(url, "POST", nameValuePairs);
                Log.e("SetSmsTemplateResponce:", obj.toString());
                try {
                    // The dashboard opens only on status 1. Any other status or a parse error
                    // leaves the user on this screen.
                    if (obj.getInt("status") == 1) {
                        JSONArray array=obj.getJSONArray("data");
                        Log.e("array data", array.toString());
                        int arrsize=array.length();
                        for(int i=0;i<arrsize;i++){
                            JSONObject tepmobj=array.getJSONObject(i);
                            // "id" becomes the server id, "code" the keyword and "message" the
                            // body. Each row is marked as synced with status 1.
                            int id=tepmobj.getInt("id");
                            String code=tepmobj.getString("code");
                            String msg=tepmobj.getString("message");
                            KeywordTemplateModel model=new KeywordTemplateModel();
                            model.setKw_body(msg);
                            model.setKw_keyword(code);
                            model.setKw_syncStatus(1);
                            model.setKw_serverId(id);
                            db.insertKeywordTemplate(model);
                        }
                        // Started from the background thread once every row has been inserted. pos
                        // 6 matches the value used by EditKeywordActivity after an edit.
                        Intent intent=new Intent(FirstKeywordActivity.this,DashBoard.class);
                        intent.putExtra("pos",6);
                        startActivity(intent);
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            return null;
        }
    }

}
