/*
 * Uploads missed-call records that the local database marks as unsynced, sending one POST per
 * record and marking each one synced when the server accepts it. Starting the service runs
 * UploadMisscallDt on a background thread, and its onPostExecute stops the service once the pass
 * is over. Records of type "Bulk" must first pass a balance check. getBalance reads the stored
 * balance into the shared bm field, and the value Util.findMsgLength returns for the message is
 * added to the used count after a successful send. Records of other types are posted without any
 * check.
 */
package daltalor.getlead.ServicesNbroadcast;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import daltalor.getlead.Models.BalanceDtModel;
import daltalor.getlead.Models.MissedcallModel;
import daltalor.getlead.Utils.AppDb;
import daltalor.getlead.Utils.JSONParser;
import daltalor.getlead.Utils.Util;

public class SendMisscallService extends Service {


    /**
     * Assigned inside doInBackground, and getBalance reads through it, so getBalance can only be
     * called after that assignment.
     */
    AppDb db;
    /**
     * Filled by getBalance and read afterwards for the days value, so it holds whichever balance
     * record was read last.
     */
    BalanceDtModel bm;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each start request launches one upload pass in the background, which keeps the network and
     * database work off the main thread.
     */
    @Override
    public void onStart(Intent intent, int startid) {

        super.onStart(intent, startid);
        Log.e("service:","uploadMisscallService");
        new UploadMisscallDt().execute();
    }

    /**
     * Returns the user id saved in the loginShared preferences, or an empty string when none is
     * stored. It is read again for every record uploaded.
     */
    public String getLoginId(){
        String userid;
        SharedPreferences pref=getSharedPreferences("loginShared", Context.MODE_PRIVATE);
        userid=pref.getString("userid","");
        return userid;
    }

    public class UploadMisscallDt extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {


            // Without a connection nothing is read or sent. The task still finishes, so
            // onPostExecute stops the service, and unsynced records wait for the next start.
            if (Util.hasInternetConnection(SendMisscallService.this)) {
                Log.e("service:","inside misscall for");
                JSONParser jParsor = new JSONParser();
                db = new AppDb(SendMisscallService.this);
                JSONObject responce;

                //Missed calls not yet synced
               List<MissedcallModel> mList = db.getMissedcallsWithoutSync();
                Log.e("service:","listSize:" +mList.size());
                if (mList.size()!= 0) {

                // parameters to upload on server; cleared for each record
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                // Loop to upload missed calls one by one
                 Log.e("misscall service","inside call list");
                int cont = mList.size();

                    for (int count = 0; count < cont; count++) {

                        Log.e("misscall service","inside cfor");
                        // One parameter list is reused for every record, so it is cleared first to
                        // keep the previous record's pairs out of this request.
                        nameValuePairs.clear();

                        Log.e("type::",mList.get(count).getType());

                        // add data to list to upload on server
                        nameValuePairs.add(new BasicNameValuePair("userid", getLoginId() ));
                        nameValuePairs.add(new BasicNameValuePair("type", mList.get(count).getType() ));
                        nameValuePairs.add(new BasicNameValuePair("calleddate", mList.get(count).getDate()));
                        nameValuePairs.add(new BasicNameValuePair("calldetime", mList.get(count).getTime()));
                        nameValuePairs.add(new BasicNameValuePair("mobileno", mList.get(count).getNumber()));
                        // Concatenating with an empty string turns these values into text for the
                        // form pairs.
                        nameValuePairs.add(new BasicNameValuePair("senderid", ""+mList.get(count).getSenderId()));
                        nameValuePairs.add(new BasicNameValuePair("messageid", ""+mList.get(count).getMsgServerId()));

                        Log.e("type:",mList.get(count).getType());
                        Log.e("calleddate:",mList.get(count).getDate());
                        Log.e("calledtime:",mList.get(count).getTime());
                        Log.e("mobileno:",mList.get(count).getNumber());
                        Log.e("senderid:",""+mList.get(count).getSenderId());
                        Log.e("messageid:",""+mList.get(count).getMsgServerId());

                        if (mList.get( count).getType().equals("Bulk")){
                            Log.e("misscall service","inside call list");
                                // getBalance must run before bm.getDays below, because it is what
                                // fills bm. Example: total 100 and send 95 give a balance of 5. If
                                // findMsgLength returns 2, the difference of 3 passes; if it
                                // returns 6, the difference of -1 fails.
                                int  balance=getBalance();
                                int  balanceS=Util.findMsgLength(SendMisscallService.this,mList.get(count).getMsgServerId(),"Native");
                                int days=Integer.parseInt(bm.getDays());
                                // Both conditions must hold: enough balance left after this
                                // message, and a days value of zero or more. Otherwise nothing is
                                // posted and the record stays unsynced for a later pass.
                                if ((balance-balanceS)>=0 && (days)>=0) {
                                    Log.e("balance::","balance");
                                    responce = jParsor.makeHttpRequest("https://leads.example/app/Admin/sendMessage", "POST", nameValuePairs);
                                    try {
                                        Log.e("bulk sms*****", responce.toString());
                                    // Status 1 marks the record synced and charges it against the
                                    // balance. Status 2 marks it synced without touching the
                                    // balance. Any other status leaves it unsynced, so a later
                                    // pass retries it.
                                    int status = responce.getInt("status");
                                    if (status == 1) {
                                        db.updateMisscallSync(mList.get(count).getId()); // mark missed call as synced

                                        if(mList.get( count).getType().equals("Bulk")) {
                                            //update balance  UsedBalance=send+balance
                                            int newBalance = (db.getBalance().getSend()) + balanceS;
                                            // The used count is re-read from the database rather
                                            // than taken from bm, then raised by this message's
                                            // value. For example, send 40 plus 2 stores 42.
                                            db.decreaseBalance(newBalance);
                                        }
                                    } else if (status == 2) {
                                        db.updateMisscallSync(mList.get(count).getId());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            else {
                                    Log.e("balance:","No balance");
                                }
                        }else{
                            // Records that are not Bulk skip the balance check and are never
                            // charged.
                            responce = jParsor.makeHttpRequest("https://leads.example/app/Admin/sendMessage", "POST", nameValuePairs);
                            try {
                                int status = responce.getInt("status");
                                if (status == 1) {
                                    db.updateMisscallSync(mList.get(count).getId()); // mark missed call as synced

                                } else if (status == 2) {
                                    db.updateMisscallSync(mList.get(count).getId());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread after doInBackground returns, so the service stops only once
            // every record in the list has been tried.
            stopSelf();
        }
    }
    /**
     * Reads the stored balance record into bm and returns what remains, total minus send; for
     * example, 100 and 40 give 60. It uses db, so it depends on the assignment made in
     * doInBackground.
     */
    public int getBalance(){
        bm = db.getBalance();
        int balance = bm.getTotal()-bm.getSend();
        return balance;
    }
}
