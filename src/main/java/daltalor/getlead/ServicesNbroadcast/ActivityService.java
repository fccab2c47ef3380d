package daltalor.getlead.ServicesNbroadcast;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import daltalor.getlead.Models.MissedcallModel;
import daltalor.getlead.R;
import daltalor.getlead.Utils.AppDb;
import daltalor.getlead.Utils.Util;

/**
 * Runs while the status screen's START is on. It watches the call state, stores each missed call
 * (a call that rang and went back to idle without being answered) with the chosen template and
 * sender id, and starts SendMisscallService to upload it.
 */
public class ActivityService extends Service {

    TelephonyManager telephonyManager;
    AppDb db;
    // The number of the call that is ringing or in progress, null between calls.
    String ringingNumber;
    boolean answered;

    // Follows one call: RINGING, then OFFHOOK when answered, then IDLE at its end. An outgoing call
    // never rings, so it is never taken as missed.
    PhoneStateListener callListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String number) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                answered = false;
                ringingNumber = number;
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                answered = true;
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (!answered && ringingNumber != null && !ringingNumber.isEmpty()) {
                    onMissedCall(ringingNumber);
                }
                ringingNumber = null;
                answered = false;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        db = new AppDb(this);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        showNotification();
    }

    @Override
    public void onDestroy() {
        telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Ongoing notification 0, which FragmentService cancels when it stops this service.
    void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("service", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "service")
                .setSmallIcon(android.R.drawable.stat_notify_missed_call)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Missed call auto reply is running")
                .setOngoing(true);
        manager.notify(0, builder.build());
    }

    void onMissedCall(String number) {
        // Same formats as FragmentService.getTimeDate, so today's count finds the row.
        Date now = new Date();
        String date = new SimpleDateFormat("yyyy-MM-dd").format(now);
        String time = new SimpleDateFormat("HH.mm a").format(now);

        // With the multiple-message switch off a number gets one message a day.
        SharedPreferences settings = getSharedPreferences(Util.SETTINGS_SHARED, MODE_PRIVATE);
        if (settings.getInt(Util.MULTIPLE_MSG, 1) == 0 && db.getReoccureceNo(date, number) > 0) {
            Log.e("missedcall", "already answered today: " + number);
            return;
        }

        SharedPreferences msgShared = getSharedPreferences(Util.MSGSET_SHARED, MODE_PRIVATE);
        String type = msgShared.getString(Util.MG_GROUP, "");
        MissedcallModel model = new MissedcallModel();
        model.setNumber(number);
        model.setDate(date);
        model.setTime(time);
        model.setType(type);
        model.setMsgServerId(msgShared.getInt(Util.MG_SERVER_ID, 0));
        model.setSenderId(getSharedPreferences(Util.SENDERID_SHARED, MODE_PRIVATE).getInt(Util.SI_SERVERID, 0));
        // An Api row waits at -1 until it is handed to the upload queue below.
        model.setSync(type.equals(Util.RD_API) ? -1 : 0);
        db.insertMissedcalls(model);

        for (MissedcallModel api : db.getApiMissedcallWithoutSync()) {
            db.updateApiMisscallSync(api.getId());
        }
        startService(new Intent(this, SendMisscallService.class));
    }
}
