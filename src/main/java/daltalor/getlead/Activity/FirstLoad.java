/*
 * Downloads a user's account data after sign-in and stores it locally before the dashboard opens.
 * onCreate reads the user id from the intent and starts the first of five AsyncTasks. Each task's
 * onPostExecute starts the next one. Each doInBackground catches every exception, so a failed
 * request or a bad response ends only that step and the chain still goes on. The first SMS
 * template and the first sender id are also saved to preferences as defaults. The user id is
 * written to "loginShared" only at the very end, right before DashBoard opens with pos 1.
 */
package daltalor.getlead.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import daltalor.getlead.Models.ApiTemplateModel;
import daltalor.getlead.Models.BalanceDtModel;
import daltalor.getlead.Models.MissedcallModel;
import daltalor.getlead.Models.SenderIdModel;
import daltalor.getlead.Models.SmsTemplateModel;
import daltalor.getlead.Utils.AppDb;
import daltalor.getlead.Utils.JSONParser;

public class FirstLoad extends AppCompatActivity {
    /**
     * Taken from the "userid" intent extra and sent as the only parameter of every request in the
     * chain.
     */
    String userId;
    AppDb db;
    SharedPreferences pref;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used only by SenderIdAsync to store the default sender server id.
        pref=getSharedPreferences("senderIdShared",MODE_PRIVATE);
        userId=getIntent().getStringExtra("userid");
        db=new AppDb(this);
        // Chain: missed calls -> balance -> sms templates -> api templates -> sender ids -> dashboard
        new MissCallAsync().execute();

    }
    public class MissCallAsync extends AsyncTask<String,String,String>{

        @Override
        protected String doInBackground(String... strings) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("userid",userId));

            try {

                JSONParser jsonParser=new JSONParser();
                JSONObject json=jsonParser.makeHttpRequest("https://sms-portal.example/portal/Dashboard/missedcalls","POST",params);
                Log.e("MisscallResponce::",json.toString());
                // The calls are nested under data.missedcalls. A response without those keys
                // throws, is caught below, and nothing is stored.
                JSONObject jsonObj=json.getJSONObject("data");
                Log.e("data::",jsonObj.toString());
                JSONArray array=jsonObj.getJSONArray("missedcalls");
                int jsonSize=array.length();

                Log.e("*jsonSizeMisscall*",""+jsonSize);
                for (int i = 0; i < jsonSize; i++) {
                    MissedcallModel model=new MissedcallModel();
                    JSONObject jsonOb = array.getJSONObject(i);
                    Log.e("jsonMisscall",jsonOb.toString());
                    model.setNumber(jsonOb.getString("mobileno"));
                    model.setDate(jsonOb.getString("calleddate"));
                    model.setTime(jsonOb.getString("calledtime"));
                    model.setSync(1);
                    // The literal text "null" is stored, not a Java null.
                    model.setType("null");
                    model.setMsgServerId(0);
                    model.setSenderId(8);
                    db.insertMissedcalls(model);

                }

            }catch (Exception e){

            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Each next task is started here on the UI thread, which keeps the steps strictly in
            // sequence.
            new SmsbalanceAsync().execute();
        }
    }
    public class SmsbalanceAsync extends AsyncTask<String,String,String>{

        @Override
        protected String doInBackground(String... strings) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("userid",userId));

            try {

                JSONParser jsonParser=new JSONParser();
                JSONObject json=jsonParser.makeHttpRequest("http://sms-portal.example/portal/index.php/Dashboard/smsbalance","POST",params);
                Log.e("SmsbalanceResponce::",json.toString());
                // This step alone checks the status. Any other value stores no balance row, and
                // the chain still continues.
                if(json.getInt("status")==1){
                    JSONObject obj=json.getJSONObject("data");
                    BalanceDtModel model=new BalanceDtModel();
                    model.setTotal(obj.getInt("totalsms"));
                    model.setSend(obj.getInt("send"));
                    model.setDate(obj.getString("validitydate"));
                    // validitydays is kept as a string, while totalsms and send are read as ints.
                    model.setDays(obj.getString("validitydays"));
                    Log.e("validitydays::",obj.getString("validitydays"));
                    db.insertBalanceDetails(model);
                }


            }catch (Exception e){

            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            new SmsTemplateAsync().execute();
        }
    }
    public class SmsTemplateAsync extends AsyncTask<String,String,String>{

        @Override
        protected String doInBackground(String... strings) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("userid",userId));

            try {

                JSONParser jsonParser=new JSONParser();
                JSONObject json=jsonParser.makeHttpRequest("https://sms-portal.example/portal/Dashboard/smstemplate","POST",params);
                Log.e("SmstemplateResponce::",json.toString());
                JSONObject jsonObj=json.getJSONObject("data");
                JSONArray array=jsonObj.getJSONArray("smstemplate");
                int jsonSize=array.length();
                for (int i = 0; i < jsonSize; i++) {
                    SmsTemplateModel model=new SmsTemplateModel();
                    JSONObject jsonOb = array.getJSONObject(i);
                    model.setBody(jsonOb.getString("body"));
                    // serverid is read as a string and parsed, so the value "12" becomes 12. A
                    // non-numeric value throws, ends the loop, and skips the remaining templates.
                    model.setServerId(Integer.parseInt(jsonOb.getString("serverid")));
                    model.setSyncStatus(1);

                    Log.e("smsRsponce:",jsonOb.toString());
                    // Only the first template becomes the default. For serverids "12" then "15",
                    // msgServerId is 12 with group "Bulk" and msgMsg 1.
                    if(i==0){
                        SharedPreferences loginShared=getSharedPreferences("msgShared",MODE_PRIVATE);
                        SharedPreferences.Editor edit=loginShared.edit();
                        edit.putString("msgGroup","Bulk");
                        edit.putInt("msgMsg",1);
                        edit.putInt("msgServerId",jsonOb.getInt("serverid"));
                        edit.commit();
                    }

                    // Inserted after the preference write, so the first template is stored only if
                    // the preference step did not throw.
                    db.insertSmsTemplate(model);
                }


            }catch (Exception e){

                // Logs a fixed text only; the exception details are not written out.
                Log.e("error","error");
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            new ApiTemplateAsync().execute();
        }
    }
    public class ApiTemplateAsync extends AsyncTask<String,String,String>{

        @Override
        protected String doInBackground(String... strings) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("userid",userId));

            try {

                JSONParser jsonParser=new JSONParser();
                JSONObject json=jsonParser.makeHttpRequest("https://sms-portal.example/portal/Dashboard/apitemplate","POST",params);
                Log.e("ApiTemplateResponce::",json.toString());
                JSONObject jsonObj=json.getJSONObject("data");
                JSONArray array=jsonObj.getJSONArray("apitemplate");
                int jsonSize=array.length();
                for (int i = 0; i < jsonSize; i++) {
                    ApiTemplateModel model=new ApiTemplateModel();
                    JSONObject jsonOb = array.getJSONObject(i);
                    model.setBody(jsonOb.getString("api"));
                    // Unlike the other template step, serverid is read with getInt here, and the
                    // text comes from the "api" field.
                    model.setServerId(jsonOb.getInt("serverid"));
                    model.setSyncStatus(1);
                    db.insertApiTemplate(model);
                }


            }catch (Exception e){

            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            new SenderIdAsync().execute();
        }
    }
    public  class SenderIdAsync extends AsyncTask<String,String,String>{

        @Override
        protected String doInBackground(String... strings) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("userid", userId));
            try {
                JSONParser jsonParser = new JSONParser();
                JSONObject json = jsonParser.makeHttpRequest("https://sms-portal.example/portal/Dashboard/senderid", "POST", params);
                Log.e("SenderRespnce::", json.toString());
                JSONObject jsonObj = json.getJSONObject("data");
                JSONArray jsonArray=jsonObj.getJSONArray("senderid");
                int jsonSize=jsonArray.length();
                for(int i=0;i<jsonSize;i++){
                    JSONObject obj=jsonArray.getJSONObject(i);
                    SenderIdModel model=new SenderIdModel();
                    model.setSenderId(obj.getString("senderid"));
                    model.setServerId(Integer.parseInt(obj.getString("serverid")));
                    // The first sender's server id is stored as senderServerId. Later entries are
                    // only inserted into the database.
                    if(i==0){
                        SharedPreferences.Editor edit=pref.edit();
                        edit.putInt("senderServerId",Integer.parseInt(obj.getString("serverid")));
                        edit.commit();
                    }
                    db.insertSenderDt(model);
                }
            }catch (Exception e){

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Reached even if every earlier step failed, because exceptions never reach
            // onPostExecute. The user id is therefore always saved before the dashboard opens.
            SharedPreferences loginShared=getSharedPreferences("loginShared",MODE_PRIVATE);
            SharedPreferences.Editor edit=loginShared.edit();
            edit.putString("userid",userId);
            edit.commit();
            Intent intent = new Intent(getApplicationContext(),DashBoard.class);
            intent.putExtra("pos",1);
            startActivity(intent);
            // Finishing removes this loading screen, so going back from the dashboard does not run
            // the chain again.
            finish();
        }
    }

}
