/*
 * Pushes SMS and API templates from the local database to the server through a chain of four
 * background tasks that run one after another. Each task's onPostExecute starts the next: edited
 * SMS templates, then edited API templates, then new SMS templates, then new API templates, after
 * which the service stops. The update steps send the template's existing server id, while the
 * create steps read a server id from the response and store it against the local row. All four
 * tasks share the db, context and jParsor fields that onStart sets up before the chain begins. A
 * record whose POST does not return status 1 is left for a later run.
 */
package daltalor.getlead.ServicesNbroadcast;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import daltalor.getlead.Models.ApiTemplateModel;
import daltalor.getlead.Models.SmsTemplateModel;
import daltalor.getlead.Utils.AppDb;
import daltalor.getlead.Utils.JSONParser;
import daltalor.getlead.Utils.Util;

public class SendTemplateService extends Service {

    /**
     * Set in onStart and shared by all four tasks; none of them creates its own AppDb.
     */
    AppDb db;
    Context context;
    JSONParser jParsor;


    /**
     * The fields are initialised before the first task is executed, because every task's
     * doInBackground reads them.
     */
    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);
        db=new AppDb(this);
        context=this;
        jParsor=new JSONParser();
        Log.e("Service:","SendTemplateService");

        new UpdatecSmsTemplatesAsync().execute();
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    //GET LOGIN ID FROM SHARED PREF
    public String getLoginId(){
        // Falls back to an empty string when no user id is stored, and is read afresh for each
        // record posted.
        String logid;
        SharedPreferences pref=this.getSharedPreferences("loginShared", Context.MODE_PRIVATE);
        logid=pref.getString("userid","");
        return logid;
    }


    //update sms template
    public class UpdatecSmsTemplatesAsync extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            // When offline, this step sends nothing but still completes. Its onPostExecute then
            // keeps the chain moving, so the service still reaches stopSelf.
            if (Util.hasInternetConnection(context)) {



                // These are templates marked for update; each one is posted together with the
                // server id it already carries.
                List<SmsTemplateModel> stList= db.getUpdateSmsTemplate();

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                JSONObject responce;

                //Loop to get upload Template one by one
                int cont=stList.size();
                if (cont!=0){
                    for (int count=0;count<cont;count++){

                        // The shared parameter list is cleared so that a record never carries the
                        // previous record's pairs.
                        nameValuePairs.clear();
                        nameValuePairs.add(new BasicNameValuePair("userid", getLoginId()));
                        nameValuePairs.add(new BasicNameValuePair("body", stList.get(count).getBody()));
                        nameValuePairs.add(new BasicNameValuePair("serverid", ""+stList.get(count).getServerId()));

                        //POST HTTP METHOD
                        responce = jParsor.makeHttpRequest("https://leads.example/app/Admin/updatesmstemplate", "POST", nameValuePairs);
                        Log.e("updateSmsResponce::", responce.toString());
                        try {
                            int status = responce.getInt("status");
                            if (status == 1) {
                                // Only status 1 marks the row synced, and the row keeps its
                                // existing server id. Any other status, or a JSONException, leaves
                                // the row to be sent again on a later run.
                                db.updateSmsTemplateSync(stList.get(count).getId(),stList.get(count).getServerId());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Starting the next task here, after this one has finished, keeps the steps from
            // overlapping and makes them run in this fixed order.
            new UpdateApiTemplateAsync().execute();
        }
    }
    //update api template
    public class UpdateApiTemplateAsync extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            if (Util.hasInternetConnection(context)) {



                // Follows the same flow as the SMS update step, except that the template body goes
                // under the api key and a fixed name value of "name" is added.
                List<ApiTemplateModel> atList= db.getUpdateApiTemplate();

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                JSONObject responce;

                //Loop to get upload Template one by one
                int cont=atList.size();
                if (cont!=0){
                    for (int count=0;count<cont;count++){

                        nameValuePairs.clear();
                        nameValuePairs.add(new BasicNameValuePair("userid", getLoginId()));
                        nameValuePairs.add(new BasicNameValuePair("api", atList.get(count).getBody()));
                        nameValuePairs.add(new BasicNameValuePair("serverid", ""+atList.get(count).getServerId()));
                        nameValuePairs.add(new BasicNameValuePair("name", "name"));

                        //POST HTTP METHOD
                        responce = jParsor.makeHttpRequest("https://leads.example/app/Admin/updateApiTemplate", "POST", nameValuePairs);
                        Log.e("updateApiResponce::", responce.toString());
                        try {
                            int status = responce.getInt("status");
                            if (status == 1) {
                                db.updateApiTemplateSync(atList.get(count).getId(),atList.get(count).getServerId());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The create steps begin only after both update steps have finished.
            new SetSmsTemplateAsync().execute();
        }
    }
    //set sms template
    public class SetSmsTemplateAsync extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            if (Util.hasInternetConnection(context)) {




                // These templates have no server record yet, so the request carries no serverid.
                List<SmsTemplateModel> stList= db.getSmsTemplateWithoutSync();

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                JSONObject responce;

                //Loop to get upload Template one by one
                int cont=stList.size();
                if (cont!=0){
                    for (int count=0;count<cont;count++){

                        nameValuePairs.clear();
                        nameValuePairs.add(new BasicNameValuePair("userid", getLoginId()));
                        nameValuePairs.add(new BasicNameValuePair("body", stList.get(count).getBody()));

                        //POST HTTP METHOD
                        responce = jParsor.makeHttpRequest("https://leads.example/app/Admin/setsmstemplate", "POST", nameValuePairs);
                        Log.e("SetSmsTemplateResponce:", responce.toString());
                        try {
                            int status = responce.getInt("status");
                            if (status == 1) {
                                // On success the new id sits under data.serverid. For example,
                                // {status:1, data:{serverid:57}} stores 57 against the local id. A
                                // response without that id throws JSONException, and the row stays
                                // unsynced.
                                JSONObject r=   responce.getJSONObject("data");
                                int serverid=r.getInt("serverid");

                               db.updateSmsTemplateSync(stList.get(count).getId(),serverid);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            new SetApiTemplateAsync().execute();
        }
    }
    //set Api template
    public class SetApiTemplateAsync extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            if (Util.hasInternetConnection(context)) {




                // Mirrors the SMS create step for API templates, posting the body under the api
                // key.
                List<ApiTemplateModel> atList= db.getApiTemplateWithoutSync();

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                JSONObject responce;

                //Loop to get upload Template one by one
                int cont=atList.size();
                if (cont!=0){
                    for (int count=0;count<cont;count++){

                        nameValuePairs.clear();
                        nameValuePairs.add(new BasicNameValuePair("userid", getLoginId()));
                        nameValuePairs.add(new BasicNameValuePair("api", atList.get(count).getBody()));

                        //POST HTTP METHOD
                        responce = jParsor.makeHttpRequest("https://leads.example/app/Admin/setapitemplate", "POST", nameValuePairs);
                        Log.e("SetApiTemplateResponce:", responce.toString());
                        try {
                            int status = responce.getInt("status");
                            if (status == 1) {
                                JSONObject r=   responce.getJSONObject("data");
                                int serverid=r.getInt("serverid");

                                // The server-assigned id is saved through updateApiTemplateSync,
                                // the same call the update step uses, but here with the fresh id
                                // instead of a stored one.
                                db.updateApiTemplateSync(atList.get(count).getId(),serverid);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The last step: the service is done.
            stopSelf();
        }
    }
}
