/*
 * Edits an existing auto-response keyword and its reply text on the portal, then rebuilds the
 * local keyword table from the server's list. The keyword's id, name and text arrive as intent
 * extras and fill the two fields. Save checks that both fields are filled, may ask for
 * confirmation when the text spans several messages, and then runs EditKeywordAsync. That task
 * posts a delete, an add and a fetch in turn on a background thread. Its onPostExecute always
 * opens DashBoard with pos 6, whether or not the requests succeeded.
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

public class EditKeywordActivity extends Activity {
    EditText e_keyword,e_message;
    Button b_save;
    JSONParser jParsor;
    AppDb db;
    /**
     * Values from the intent extras "itemid", "itemname" and "itemdes"; itemid is sent as smsid
     * when the old keyword is deleted.
     */
    String itemid,itemname,itemdes;
    AlertDialog alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setkeyword);
        setUIElements();
        Intent intent=getIntent();
        // Read after setUIElements so the EditText fields exist before they are filled below.
        itemid=intent.getStringExtra("itemid");
        itemname=intent.getStringExtra("itemname");
        itemdes=intent.getStringExtra("itemdes");
        e_keyword.setText(itemname);
        e_message.setText(itemdes);
        jParsor=new JSONParser();
        b_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure. With both fields empty, only
                // the keyword field shows an error.
                if(e_keyword.getText().toString().isEmpty()){
                    e_keyword.setError("Keyword cannot be empty");
                }else if(e_message.getText().toString().isEmpty()) {
                    e_message.setError("Message cannot be empty");
                }else{
                    
                    int msgLength=Util.findMsgLength(e_message.getText().toString());
                    // With a count of 1 the task starts at once. With 2, the task starts only
                    // after Yes, and No leaves the form as it is.
                    if (msgLength>1){
                        AlertDialog.Builder alertDailog=new AlertDialog.Builder(EditKeywordActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        alertDailog.setMessage("The Message send as "+msgLength+" messages.Are you want to save this message.");
                        alertDailog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                new EditKeywordAsync().execute();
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
                        new EditKeywordAsync().execute();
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
     * Returns an empty string when no user id has been stored under "loginShared".
     */
    public String getLoginId(){
        SharedPreferences loginShared=getSharedPreferences("loginShared",MODE_PRIVATE);
        String id=loginShared.getString("userid","");
        return id;
    }

    // The portal has no update call: the keyword is deleted and added again, then the keywords
    // are reloaded as FirstKeywordActivity does.
    public class EditKeywordAsync extends AsyncTask<String,String,String> {
        @Override
        protected String doInBackground(String... strings) {
            // With no connection, no request is sent, but onPostExecute still opens the dashboard.
            if (Util.hasInternetConnection(EditKeywordActivity.this)) {
                List<NameValuePair> deletePairs = new ArrayList<>();
                deletePairs.add(new BasicNameValuePair("userid", getLoginId()));
                deletePairs.add(new BasicNameValuePair("smsid", itemid));
                // The delete response is only logged. The add request goes out whatever the delete
                // returned.
                JSONObject obj = jParsor.makeHttpRequest(Util.DELETEKEYWORD_URL, "POST", deletePairs);
                Log.e("DeleteKeywordResponce:", obj.toString());
                List<NameValuePair> addPairs = new ArrayList<>();
                addPairs.add(new BasicNameValuePair("userid", getLoginId()));
                // The field text is read on the background thread at send time, so it is what the
                // user last entered.
                addPairs.add(new BasicNameValuePair("message", e_message.getText().toString()));
                addPairs.add(new BasicNameValuePair("keyword", e_keyword.getText().toString()));
                obj = jParsor.makeHttpRequest(Util.SET_KEYWORD_URL, "POST", addPairs);
                Log.e("SetKeywordResponce:", obj.toString());
                try {
                    // The keyword list is refetched only when the add reports status 1. Otherwise
                    // the local table is left unchanged.
                    if (obj.getInt("status") == 1) {
                        List<NameValuePair> getPairs = new ArrayList<>();
                        getPairs.add(new BasicNameValuePair("userid", getLoginId()));
                        obj = jParsor.makeHttpRequest(Util.GET_KEYWORD_URL, "POST", getPairs);
                        if (obj.getInt("status") == 1) {
                            // Clears the local keywords only after the fetch reports status 1, so
                            // a failed fetch keeps the old rows.
                            db.delete_keyword();
                            JSONArray array = obj.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject tepmobj = array.getJSONObject(i);
                                // Each server entry maps "code" to the keyword, "message" to the
                                // body and "id" to the server id. Sync status is set to 1, as the
                                // rows come straight from the server.
                                KeywordTemplateModel model = new KeywordTemplateModel();
                                model.setKw_body(tepmobj.getString("message"));
                                model.setKw_keyword(tepmobj.getString("code"));
                                model.setKw_syncStatus(1);
                                model.setKw_serverId(tepmobj.getInt("id"));
                                db.insertKeywordTemplate(model);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A missing field stops the loop. Rows inserted before it remain, and the
                    // dashboard still opens.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Intent intent = new Intent(EditKeywordActivity.this, DashBoard.class);
            intent.putExtra("pos", 6);
            startActivity(intent);
            finish();
        }
    }
}
