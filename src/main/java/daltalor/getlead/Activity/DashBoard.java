/*
 * Hosts the app's main screen. A navigation drawer picks one of seven screens, which `displayView`
 * shows as fragments in one container. The toolbar's sync action downloads fresh data for the
 * current screen from the server into the local `AppDb`, then restarts this activity on the same
 * screen. `displayView` sets `syncIndex`, and that value decides which background task the sync
 * action starts. Every task with a progress dialog stores it in the shared `PDialog` field.
 * Message sync is a chain: `SmsTemplateAsync` passes its result into `ApiTemplateAsync`, which
 * decides the success toast. A battery receiver posts one low-battery alert per activity instance,
 * and logout wipes the local tables and preference files.
 */
package daltalor.getlead.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import daltalor.getlead.Fragment.FragmentDrawer;
import daltalor.getlead.Fragment.FragmentFirstMessage;
import daltalor.getlead.Fragment.FragmentGroup;
import daltalor.getlead.Fragment.FragmentMissedCall;
import daltalor.getlead.Fragment.FragmentSenderid;
import daltalor.getlead.Fragment.FragmentService;
import daltalor.getlead.Fragment.FragmentSetKeyword;
import daltalor.getlead.Fragment.FragmentSetKeywordNew;
import daltalor.getlead.Fragment.FragmentSetMessageNew;
import daltalor.getlead.Fragment.FragmentSettings;
import daltalor.getlead.Models.ApiTemplateModel;
import daltalor.getlead.Models.BalanceDtModel;
import daltalor.getlead.Models.MissedcallModel;
import daltalor.getlead.Models.SenderIdModel;
import daltalor.getlead.Models.SmsTemplateModel;
import daltalor.getlead.R;
import daltalor.getlead.Utils.AppDb;
import daltalor.getlead.Utils.JSONParser;
import daltalor.getlead.Utils.Util;

/**
 * Receives drawer taps through `FragmentDrawerListener.onDrawerItemSelected`, which routes
 * straight into `displayView`.
 */
public class DashBoard extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {
    Toolbar mToolbar;
    private FragmentDrawer drawerFragment;
    /**
     * Drawer position to show first: 0 (status screen) unless the launching intent carries a "pos"
     * extra, as the sync tasks' relaunch intents do.
     */
    int selectedPosition = 0;
    AppDb db;
    String title;
    /**
     * Mirrors the last position passed to `displayView` so the sync menu item knows which data set
     * to refresh; only `displayView` writes it.
     */
    int syncIndex = 0;
    /**
     * Each task's `onPreExecute` replaces this with a new dialog, and its `onPostExecute`
     * dismisses whatever the field holds at that moment.
     */
    ProgressDialog PDialog;
    /**
     * Kept as a field so the "No" button's listener can reach the dialog built after it in
     * `onBackPressed`.
     */
    AlertDialog alertDialog;
    /**
     * The activity itself; the tasks use it for dialogs, toasts and the intents that relaunch
     * `DashBoard`.
     */
    Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        db = new AppDb(this);
        context = this;
        // The phone-state permission is requested only when it is not granted and the system says
        // no rationale needs showing; when a rationale is due, nothing is requested here.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_PHONE_STATE)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);

            }
        }


        // Validity gate: if the stored balance reports 0 days left, the user is sent to
        // `Subscription` and no layout, drawer or receiver is set up, so `drawerFragment` stays
        // null.
        if (Integer.parseInt(db.getBalance().getDays()) == 0) {

            Intent i3 = new Intent(getApplicationContext(), Subscription.class);
            i3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i3);
            finish();
        } else {
            setContentView(R.layout.activity_dashboard);
            db = new AppDb(this);
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            drawerFragment = (FragmentDrawer)
                    getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
            // Wires the drawer toggle to the toolbar; the listener set next makes drawer taps
            // arrive in `onDrawerItemSelected`.
            drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
            drawerFragment.setDrawerListener(this);
            // `ACTION_BATTERY_CHANGED` is a sticky broadcast, so `bcr` receives the current
            // battery state right after registering, not only on the next change.
            registerReceiver(bcr, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


            // The switch writes back the same value it matched, so any "pos" value is used as
            // given; for example, pos 6 opens the keyword screen, and pos 9 matches no screen, so
            // no fragment is shown.
            if (getIntent().getExtras() != null) {
                selectedPosition = getIntent().getIntExtra("pos", 0);
                switch (selectedPosition) {
                    case 1:
                        selectedPosition = 1;
                        break;
                    case 2:
                        selectedPosition = 2;
                        break;
                    case 3:
                        selectedPosition = 3;
                        break;
                    case 4:
                        selectedPosition = 4;
                        break;
                    case 5:
                        selectedPosition = 5;
                        break;
                }
            }
            // The initial fragment and title come from the same path a drawer tap takes.
            displayView(selectedPosition);
        }

    }


    @Override
    protected void onDestroy() {
        // The receiver is registered only where the screens are shown.
        if (drawerFragment != null)
            unregisterReceiver(bcr);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always asks before finishing; `displayView` never adds transactions to the back
        // stack, so there is no fragment history to pop first.
        AlertDialog.Builder builder = new AlertDialog.Builder(DashBoard.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage("Are you sure you want to exit?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // By the time this runs, `alertDialog` holds the dialog created below, since the
                // click can only happen after `show()`.
                alertDialog.cancel();

            }
        });
        alertDialog = builder.create();
        alertDialog.show();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_sync:
                // Refreshes the data of the screen last shown. For example, on the missed-calls
                // screen (position 2) this starts `MissCallAsync`, which relaunches with pos 2;
                // positions 5 and 6 only show a toast.
                switch (syncIndex) {
                    case 0:
                        new SmsbalanceAsync().execute();

                        break;
                    case 1:
                        // Only the first stage of message sync; its `onPostExecute` starts
                        // `ApiTemplateAsync`, which does the relaunch.
                        new SmsTemplateAsync().execute();
                        break;

                    case 2:
                        new MissCallAsync().execute();
                        break;


                    case 3:
                        new SenderIdAsync().execute();
                        break;
                    case 4:
                        new GroupAsync().execute();
                        break;
                    case 5:
                        Toast.makeText(getApplicationContext(), "BuySms", Toast.LENGTH_LONG).show();
                        break;
                    case 6:
                        Toast.makeText(getApplicationContext(), "Settings", Toast.LENGTH_LONG).show();
                        break;
                    case 7:
                        Toast.makeText(getApplicationContext(), "Subscribe", Toast.LENGTH_LONG).show();
                        break;

                    default:
                        Toast.makeText(getApplicationContext(), "Default", Toast.LENGTH_LONG).show();
                        break;
                }
                break;

            case R.id.action_logout:
                // Logout deletes five local tables and clears four preference files (login,
                // default message, default sender id, service status) before returning to
                // `LoginActivity`. Afterwards `getLoginId` yields an empty string.
                db.deleteSmsTable();
                db.deleteSmsTemplateTable();
                db.deleteApiTemplateTable();
                db.deleteMissedCallsTable();
                db.deleteSenderIdTable();
                SharedPreferences prs = getSharedPreferences("loginShared", MODE_PRIVATE);
                SharedPreferences.Editor ed = prs.edit();
                ed.clear();
                ed.commit();
                SharedPreferences prsmsg = getSharedPreferences("msgShared", MODE_PRIVATE);
                SharedPreferences.Editor edmsg = prsmsg.edit();
                edmsg.clear();
                edmsg.commit();

                SharedPreferences prs1 = getSharedPreferences("senderIdShared", MODE_PRIVATE);
                SharedPreferences.Editor ed1 = prs1.edit();
                ed1.clear();
                ed1.commit();

                SharedPreferences prs2 = getSharedPreferences("serviceStatus", MODE_PRIVATE);
                SharedPreferences.Editor ed2 = prs2.edit();
                ed2.clear();
                ed2.commit();

                Intent i2 = new Intent(getApplicationContext(), LoginActivity.class);
                // `FLAG_ACTIVITY_CLEAR_TOP` together with `finish()` keeps this dashboard from
                // remaining behind the login screen.
                i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i2);
                finish();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }

    /**
     * Maps a drawer position to a fragment and toolbar title and records it in `syncIndex`.
     * Positions 1 and 6 pick a first-time fragment when their local table is empty and an editing
     * fragment otherwise. For example, with no stored SMS templates, position 1 shows
     * `FragmentFirstMessage`.
     */
    private void displayView(int position) {

        Fragment fragment = null;
        // Reset to the app name on every call; it reaches the toolbar only when a fragment was
        // chosen.
        title = getString(R.string.app_name);

        switch (position) {

            case 0:
                syncIndex = 0;
                fragment = new FragmentService();
                title = getString(R.string.title_status);
                break;
            case 1:
                syncIndex = 1;
                if (db.getSmsTemplate().size() == 0) {
                    fragment = new FragmentFirstMessage();
                    title = getString(R.string.title_message);

                } else {
                    fragment = new FragmentSetMessageNew();
                    title = getString(R.string.title_message);

                }

                break;
            case 2:
                syncIndex = 2;
                fragment = new FragmentMissedCall();
                title = getString(R.string.title_missed);
                break;


            case 3:
                syncIndex = 3;
                fragment = new FragmentSenderid();
                title = getString(R.string.title_template);
                break;
            case 4:
                syncIndex = 4;
                fragment = new FragmentGroup();
                title = getString(R.string.title_group);

                break;
            case 5:
                syncIndex = 5;
                fragment = new FragmentSettings();
                title = getString(R.string.title_settings);

                break;

            case 6:
                syncIndex = 6;
                if (db.getKeywordTemplate().size() == 0) {
                    fragment = new FragmentSetKeyword();
                    title = getString(R.string.title_keyword);

                } else {
                    fragment = new FragmentSetKeywordNew();
                    title = getString(R.string.title_keyword);

                }


                break;
            default:
                break;
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // A replace with no back stack entry, so the container only ever holds the current
            // screen.
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.commit();

            // The action bar exists here because `onCreate` calls `setSupportActionBar` before the
            // first `displayView`.
            getSupportActionBar().setTitle(title);
        }


    }

    /**
     * Every server request posts this as "userid"; it comes from the login preferences and
     * defaults to an empty string when missing.
     */
    public String getLoginId() {
        SharedPreferences Preference = getSharedPreferences("loginShared", MODE_PRIVATE);
        String loginID = Preference.getString("userid", "");

        return loginID;
    }

    /**
     * The request code used in `onCreate` and matched in `onRequestPermissionsResult`.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 11;

    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Hands the results of the screens' own requests on to them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this activity's own request code is matched here; other codes need nothing beyond
        // the super call.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                return;
            }

        }
    }

    // Plays the notification sound once when the battery level drops below 33% and tells the portal
    private BroadcastReceiver bcr = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // A missing "level" extra reads as 0, which counts as low.
            int level = intent.getIntExtra("level", 0);
            // `flag` keeps this to a single alert: once it is 1, later battery broadcasts do
            // nothing.
            if (level < 33 && flag==0 ) {

                Log.e("low battery", "Alert :low battery");
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                final Ringtone r = RingtoneManager.getRingtone(arg0, notification);
                r.play();
                // Runs off the main thread, so the ringtone plays at once while the server call
                // proceeds.
                new LowBatteryAlert().execute();
                // Nothing shown resets `flag`, but each sync relaunch creates a new `DashBoard`
                // whose `flag` starts at 0 again, so the alert can repeat after a sync.
                flag=1;

            }
        }

    };
    /**
     * Declared after `bcr` but only read inside `onReceive`, by which time it has been initialised
     * to 0.
     */
    int flag=0;


    /**
     * Second stage of message sync. It receives `SmsTemplateAsync`'s result as `args[0]`, replaces
     * the API template table, and relaunches on the message screen (pos 1).
     */
    public class ApiTemplateAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                PDialog = new ProgressDialog(new ContextThemeWrapper
                        (context, android.R.style.Theme_Holo_Light_Dialog));
            } else {
                PDialog = new ProgressDialog(context);
            }
            PDialog.setMessage("Please wait ...");
            PDialog.setCancelable(false);
            PDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // `SmsTemplateAsync` dismissed its own dialog before starting this task, so `PDialog`
            // now holds this task's dialog.
            PDialog.dismiss();


            Intent intent = new Intent(context, DashBoard.class);
            intent.putExtra("pos", 1);
            startActivity(intent);
            // Finishing and relaunching rebuilds the screen from the database. Position 1 then
            // chooses `FragmentSetMessageNew` if any SMS templates were stored.
            finish();
            // `result` is non-null only when both template downloads succeeded, because a failed
            // first stage passes null through `args[0]`.
            Toast.makeText(context, result != null ? "Sync complete" : "Sync failed", Toast.LENGTH_LONG).show();
        }

        @Override
        protected String doInBackground(String... args) {
            if (Util.hasInternetConnection(context)) {


                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userid", getLoginId()));
                JSONParser jsonParser = new JSONParser();
                try {
                    JSONObject json = jsonParser.makeHttpRequest("https://app.example/api/Dashboard/apitemplate", "POST", params);
                    Log.e("ApiTemplateResponce::", json.toString());
                    // The old rows are deleted only after "data.apitemplate" parses as an array,
                    // so a malformed response leaves the table as it was. An exception inside the
                    // loop leaves only the rows inserted so far.
                    JSONArray js1 = json.getJSONObject("data").getJSONArray("apitemplate");
                    db.deleteApiTemplateTable();
                    int length = js1.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject list = js1.getJSONObject(i);
                        ApiTemplateModel msgDt = new ApiTemplateModel();
                        msgDt.setBody(list.getString("api"));
                        msgDt.setServerId(list.getInt("serverid"));
                        // Each downloaded row is marked with sync status 1.
                        msgDt.setSyncStatus(1);
                        db.insertApiTemplate(msgDt);


                    }
                    // Complete only when the SMS templates came too.
                    return args[0];

                } catch (Exception e) {

                }


            } else {
                // Toasts must be shown on the UI thread, while `doInBackground` runs on a worker
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "No Network", Toast.LENGTH_LONG).show();

                    }
                });
            }

            return null;
        }
    }


    /**
     * Downloads missed calls and replaces the local list only when the server's "status" is 1. Any
     * other status, an exception or no network returns null, which the toast reports as "Sync
     * failed". Either way it relaunches on position 2.
     */
    public class MissCallAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                PDialog = new ProgressDialog(new ContextThemeWrapper
                        (context, android.R.style.Theme_Holo_Light_Dialog));
            } else {
                PDialog = new ProgressDialog(context);
            }
            PDialog.setMessage("Please wait ...");
            PDialog.setCancelable(false);
            PDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PDialog.dismiss();
            Intent intent = new Intent(context, DashBoard.class);
            intent.putExtra("pos", 2);
            startActivity(intent);
            finish();
            Toast.makeText(context, result != null ? "Sync complete" : "Sync failed", Toast.LENGTH_LONG).show();
        }

        @Override
        protected String doInBackground(String... args) {
            if (Util.hasInternetConnection(context)) {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userid", getLoginId()));
                JSONParser jsonParser = new JSONParser();
                try {
                    JSONObject json = jsonParser.makeHttpRequest("https://app.example/api/Dashboard/missedcalls", "POST", params);
                    int val = json.getInt("status");
                    if (val == 1) {
                        // The delete comes after the status check, so a rejected response keeps
                        // the existing calls.
                        db.deleteMissedCallsTable();
                        JSONArray js1 = json.getJSONObject("data").getJSONArray("missedcalls");
                        int length = js1.length();
                        for (int i = 0; i < length; i++) {
                            MissedcallModel missedcall = new MissedcallModel();
                            JSONObject list = js1.getJSONObject(i);
                            missedcall.setNumber(list.getString("mobileno"));
                            missedcall.setDate(list.getString("calleddate"));
                            missedcall.setTime(list.getString("calledtime"));
                            missedcall.setSync(1);
                            // Every row gets the same fixed type, message server id and sender id,
                            // whatever the response holds.
                            missedcall.setType("null");
                            missedcall.setMsgServerId(0);
                            missedcall.setSenderId(8);

                            db.insertMissedcalls(missedcall);

                        }
                        return json.toString();
                    }


                } catch (Exception e) {

                }


            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "No Network", Toast.LENGTH_LONG).show();

                    }
                });
            }

            return null;
        }
    }

    /**
     * Downloads SMS templates with no status check: any response with a "data.smstemplate" array
     * replaces the local table. The JSON text, or null on failure, is handed to
     * `ApiTemplateAsync`.
     */
    public class SmsTemplateAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                PDialog = new ProgressDialog(new ContextThemeWrapper
                        (context, android.R.style.Theme_Holo_Light_Dialog));
            } else {
                PDialog = new ProgressDialog(context);
            }
            PDialog.setMessage("Please wait ...");
            PDialog.setCancelable(false);
            PDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PDialog.dismiss();
            // Dismissing first and then starting the next stage keeps one progress dialog on
            // screen at a time. The null-or-not result carries through to the final toast.
            new ApiTemplateAsync().execute(result);

        }

        @Override
        protected String doInBackground(String... args) {
            if (Util.hasInternetConnection(context)) {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userid", getLoginId()));
                JSONParser jsonParser = new JSONParser();
                try {
                    JSONObject json = jsonParser.makeHttpRequest("https://app.example/api/Dashboard/smstemplate", "POST", params);

                    Log.e("SmstemplateResponce::", json.toString());
                    JSONArray js1 = json.getJSONObject("data").getJSONArray("smstemplate");
                    db.deleteSmsTemplateTable();
                    int length = js1.length();
                    for (int i = 0; i < length; i++) {

                        JSONObject list = js1.getJSONObject(i);
                        SmsTemplateModel msgDt = new SmsTemplateModel();
                        msgDt.setBody(list.getString("body"));
                        // "serverid" is read as a string and parsed; `JSONObject.getInt` on the
                        // same key below accepts both numeric strings and numbers.
                        msgDt.setServerId(Integer.parseInt(list.getString("serverid")));
                        msgDt.setSyncStatus(1);
                        Log.e("smsRsponce:", list.toString());
                        // The first template in the response becomes the default message. For
                        // example, if the array's server ids are "7" then "9", `msgServerId` is
                        // set to 7, with group "Native" and `msgMsg` 1.
                        if(i==0){
                            SharedPreferences.Editor et = getSharedPreferences("msgShared", MODE_PRIVATE).edit();
                            et.putString("msgGroup", "Native");
                            et.putInt("msgMsg", 1);
                            et.putInt("msgServerId", list.getInt("serverid"));
                            et.commit();
                        }


                        db.insertSmsTemplate(msgDt);

                    }
                    return json.toString();


                } catch (Exception e) {
                    // Failures only log here; returning null afterwards makes the chained task
                    // report "Sync failed".
                    Log.e("error" ,"error");

                }


            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "No Network", Toast.LENGTH_LONG).show();

                    }
                });

            }

            return null;
        }
    }

    /**
     * Downloads sender ids and replaces the local table when "status" is 1, then relaunches on
     * position 3. The first entry's server id becomes the default in `senderIdShared`.
     */
    public class SenderIdAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                PDialog = new ProgressDialog(new ContextThemeWrapper
                        (context, android.R.style.Theme_Holo_Light_Dialog));
            } else {
                PDialog = new ProgressDialog(context);
            }
            PDialog.setMessage("Please wait ...");
            PDialog.setCancelable(false);
            PDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PDialog.dismiss();
            Intent intent = new Intent(context, DashBoard.class);
            intent.putExtra("pos", 3);
            startActivity(intent);
            finish();
            Toast.makeText(context, result != null ? "Sync complete" : "Sync failed", Toast.LENGTH_LONG).show();

        }

        @Override
        protected String doInBackground(String... args) {
            if (Util.hasInternetConnection(context)) {


                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userid", getLoginId()));
                JSONParser jsonParser = new JSONParser();
                try {
                    JSONObject json = jsonParser.makeHttpRequest("https://app.example/api/Dashboard/senderid", "POST", params);

                    Log.e("SenderRespnce::", json.toString());
                    int val = json.getInt("status");
                    if (val == 1) {
                        db.deleteSenderIdTable();
                        JSONArray js1 = json.getJSONObject("data").getJSONArray("senderid");
                        int length = js1.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject list = js1.getJSONObject(i);
                            SenderIdModel senderIdModel = new SenderIdModel();
                            senderIdModel.setSenderId(list.getString("senderid"));
                            senderIdModel.setServerId(Integer.parseInt(list.getString("serverid")));
                            // Only the first sender id is written as the default. For example, if
                            // the response lists server ids "3" then "5", `senderServerId` becomes
                            // 3.
                            if(i==0){
                                SharedPreferences.Editor et = getSharedPreferences("senderIdShared", MODE_PRIVATE).edit();
                                et.putInt("senderServerId", Integer.parseInt(list.getString("serverid")));
                                et.commit();
                            }
                            db.insertSenderDt(senderIdModel);

                        }
                        return json.toString();
                    }


                } catch (Exception e) {

                }


            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "No Network", Toast.LENGTH_LONG).show();

                    }
                });
            }

            return null;
        }
    }

    /**
     * Downloads contact groups and relaunches on position 4. This task has no connectivity check:
     * a network failure surfaces as an exception, the task returns null and shows "Sync failed".
     * Success shows no toast.
     */
    public class GroupAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                PDialog = new ProgressDialog(new ContextThemeWrapper
                        (context, android.R.style.Theme_Holo_Light_Dialog));
            } else {
                PDialog = new ProgressDialog(context);
            }
            PDialog.setMessage("Please wait ...");
            PDialog.setCancelable(false);
            PDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PDialog.dismiss();
            Intent intent = new Intent(context, DashBoard.class);
            intent.putExtra("pos", 4);
            startActivity(intent);
            finish();
            if (result == null)
                Toast.makeText(context, "Sync failed", Toast.LENGTH_LONG).show();
        }

        @Override
        protected String doInBackground(String... args) {

            try {

                JSONParser jsonParser = new JSONParser();
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("userid", getLoginId()));
                JSONObject json = jsonParser.makeHttpRequest("https://app.example/api/Dashboard/group", "POST", params);

                Log.e("groupResponce:", json.toString());
                int val = json.getInt("status");

                if (val == 1) {
                    // The groups are deleted only after "status" 1 is confirmed, then re-inserted
                    // one per array entry.
                    db.deleteGroup();

                    JSONArray groups = json.getJSONObject("data").getJSONArray("groups");
                    int len = groups.length();

                    for (int i = 0; i < len; i++) {

                        JSONObject j1 = groups.getJSONObject(i);
                        String groupname = j1.getString("groupname");
                        int serverid = Integer.parseInt(j1.getString("serverid"));
                        db.insertGroup(groupname, serverid);

                    }
                    return json.toString();
                }

            } catch (Exception e) {

            }
            return null;
        }
    }
    /**
     * Posts a low-battery notice for the logged-in user, with no dialog and no relaunch. The
     * "status" value is read but not acted on, so success and failure look the same to the user.
     */
    public class LowBatteryAlert extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            if (Util.hasInternetConnection(getApplicationContext())) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("userid", getLoginId()));
                JSONParser jsonParser = new JSONParser();
                try {
                    JSONObject json = jsonParser.makeHttpRequest("https://app.example/api/Dashboard/lowBattery", "POST", params);
                    Log.e("batteryalertResponce:", json.toString());
                    json.getInt("status");
                } catch (Exception e) {

                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "No network", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }
    }
    /**
     * Downloads the SMS balance and validity into the local database, then relaunches with no
     * "pos" extra. `onCreate` then lands on position 0 and repeats the zero-days check against the
     * newly stored balance.
     */
    public class SmsbalanceAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                PDialog = new ProgressDialog(new ContextThemeWrapper
                        (context, android.R.style.Theme_Holo_Light_Dialog));
            } else {
                PDialog = new ProgressDialog(context);
            }
            PDialog.setMessage("Please wait ...");
            PDialog.setCancelable(false);
            PDialog.show();
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            PDialog.dismiss();
            // Shows "Sync complete" whatever `doInBackground` returned; this task always returns
            // null.
            Toast.makeText(context, "Sync complete", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(context, DashBoard.class);
            startActivity(intent);
            finish();

        }

        @Override
        protected String doInBackground(String... args) {
            if (Util.hasInternetConnection(getApplicationContext())) {
                // `deleteSmsTable` runs before the request is sent, so it happens whether or not a
                // new balance is stored afterwards.
                db.deleteSmsTable();
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("userid", getLoginId()));
                JSONParser jsonParser = new JSONParser();
                try {
                    JSONObject json = jsonParser.makeHttpRequest("http://app.example/api/index.php/Dashboard/smsbalance", "POST", params);
                    Log.e("SmsbalanceResponce::", json.toString());
                    int val = json.getInt("status");
                    // Balance details are inserted only when "status" is 1; "validitydays" is kept
                    // as a string, and `onCreate` parses it as an integer.
                    if (val == 1) {
                        JSONObject data = json.getJSONObject("data");
                        BalanceDtModel balanceDtModel = new BalanceDtModel();
                        balanceDtModel.setTotal(data.getInt("totalsms"));
                        balanceDtModel.setSend(data.getInt("send"));
                        balanceDtModel.setDate(data.getString("validitydate"));
                        balanceDtModel.setDays(data.getString("validitydays"));
                        db.insertBalanceDetails(balanceDtModel);


                    }
                } catch (Exception e) {

                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "No network", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }
    }
}
