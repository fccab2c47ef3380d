/*
 * Shows a status screen for a background service: today's missed-call count from the local
 * database, the remaining SMS balance and its validity, and a button that starts or stops
 * ActivityService. The on/off choice is kept as the int "status" in the "serviceStatus"
 * preferences, where 1 means running, so the screen brings the service and the button text back in
 * line each time it is built. setUIElements must run first, since every other method reads the db,
 * bm and view fields it fills. On Android M and later, the service is started only once
 * PROCESS_OUTGOING_CALLS is granted.
 */
package daltalor.getlead.Fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.StringTokenizer;

import daltalor.getlead.Models.BalanceDtModel;
import daltalor.getlead.R;
import daltalor.getlead.ServicesNbroadcast.ActivityService;
import daltalor.getlead.Utils.AppDb;

public class FragmentService extends Fragment {
    /**
     * Local database opened in setUIElements; it supplies the call counts and the balance.
     */
    AppDb db;

    /**
     * Holds the latest balance row. getBalance replaces it, so getBalance must be called before
     * bm.getDays() for the validity to match the shown balance.
     */
    BalanceDtModel bm;
    TextView totalCalls, smsLeft, validity;
    Button action;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_service_status, container, false);
    }

    /**
     * Repeats the counter refresh from onActivityCreated so the numbers are current when the user
     * returns. onActivityCreated has already run by now, so db, bm and the views are set.
     */
    @Override
    public void onResume() {
        super.onResume();
        String[] s = getTimeDate();
        // s[0] is the yyyy-MM-dd part, so the count covers the calls stored under today's date.
        int count = db.getMisscallByDate(s[0]);
        totalCalls.setText("" + count);
        // Order matters here: getBalance reloads bm, and the days shown next come from that fresh
        // row.
        String rst = getBalance();
        String rs = bm.getDays();
        smsLeft.setText("" + rst);
        validity.setText("" + rs);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Finds the views and opens the database. This must come before getServiceStatus, which
        // sets the button text.
        setUIElements();

        // Starts or stops the service to match the stored status when the screen is built.
        getServiceStatus();
        String[] s = getTimeDate();
        int count = db.getMisscallByDate(s[0]);
        totalCalls.setText("" + count);
        String rst = getBalance();
        String rs = bm.getDays();
        smsLeft.setText("" + rst);
        validity.setText("" + rs);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SharedPreferences pref = getActivity().getSharedPreferences("msgShared", Context.MODE_PRIVATE);
                pref.getString("msgGroup", "");
                int msg = pref.getInt("msgMsg", -100);
                int id = pref.getInt("msgServerId", -100);
                // Both template keys default to -100, so -100 for each means no template has been
                // chosen. If either key is stored, the click toggles the service.
                if (msg == -100 && id == -100) {
                    Toast.makeText(getActivity(), "Please select a template before starting", Toast.LENGTH_SHORT).show();
                } else {
                    enableDisableService();
                }
            }

        });
    }

    /**
     * Fills the fields that every other method uses. getView() returns the layout only after
     * onCreateView, which is why this runs from onActivityCreated.
     */
    void setUIElements() {
        db = new AppDb(getActivity());
        bm = new BalanceDtModel();
        totalCalls = (TextView) getView().findViewById(R.id.TVsms_sent_today_count);
        smsLeft = (TextView) getView().findViewById(R.id.TVsms_left_count);
        validity = (TextView) getView().findViewById(R.id.TVsms_validit_count);
        action = (Button) getView().findViewById(R.id.btn_startstop);
    }

    /**
     * Loads the balance row into bm and returns total minus sent as text. For example, a total of
     * 500 and 120 sent give "380".
     */
    public String getBalance() {
        bm = db.getBalance();
        return "" + (bm.getTotal() - bm.getSend());
    }

    /**
     * With status 1, the service is started only if the permission check passes. Otherwise the
     * check has just asked for the permission, and onRequestPermissionsResult starts the service
     * if it is granted. Any other value, including the default 0 when nothing is stored, shows
     * START and stops the service.
     */
    public void getServiceStatus() {
        SharedPreferences sh = getActivity().getSharedPreferences("serviceStatus", Context.MODE_PRIVATE);
        int stat = sh.getInt("status", 0);
        if (stat == 1) {
            if (isPermissionGranted()) {
                action.setText("STOP");
                getActivity().startService(new Intent(getActivity(), ActivityService.class));
            }
        } else {
            action.setText("START");
            getActivity().stopService(new Intent(getActivity(), ActivityService.class));
        }
    }

    /**
     * Runtime permissions exist only from Android M on, so older versions report granted. On M and
     * later, a missing permission launches the request with code 1 and returns false at once,
     * without waiting for the answer.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.PROCESS_OUTGOING_CALLS)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Asked by this fragment, so that the result comes to its onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    // when get user permission result for dangerouse pemission

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the one sent by isPermissionGranted; other codes go to the superclass.
        if (requestCode == 1) {
            // Empty results: the request was cancelled, as when another one is still open.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //resume tasks needing this permission
                action.setText("STOP");
                getActivity().startService(new Intent(getActivity(), ActivityService.class));
            } else {
                // On denial the stored status stays 1, so the next getServiceStatus run asks
                // again.
                Toast.makeText(getActivity(), "Permission not granded", Toast.LENGTH_LONG).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Formats the current time as date|time and splits it on the bar. a[0] is the yyyy-MM-dd text
     * used as the database key, and a[1] is the time, such as "14.05 PM".
     */
    public String[] getTimeDate() {
        String a[] = new String[2];
        String rez = new SimpleDateFormat("yyyy-MM-dd|HH.mm a").format(Calendar.getInstance().getTime());
        StringTokenizer s = new StringTokenizer(rez, "|");
        a[0] = s.nextToken();
        a[1] = s.nextToken();
        return a;
    }

    /**
     * Confirm dialog that names the stored message group in bold. OK toggles the service just like
     * the start/stop button, while Cancel only closes the dialog. An unset group shows an empty
     * bold name.
     */
    public void open(View view) {
        final Dialog dialog;
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.custom_alert);
        dialog.setTitle("Important !");
        SharedPreferences pref = getActivity().getSharedPreferences("msgShared", Context.MODE_PRIVATE);
        String msgGroup = pref.getString("msgGroup", "");
        pref.getInt("msgMsg", -100);
        pref.getInt("msgServerId", -100);
        TextView text = (TextView) dialog.findViewById(R.id.textView1);
        text.setText(Html.fromHtml("You have selected <b>" + msgGroup + "</b> as your message group."));
        TextView tv_ok = (TextView) dialog.findViewById(R.id.txt_ok);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.txt_cancel);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enableDisableService();
                dialog.cancel();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Flips the stored status. 0 becomes 1, shows STOP and starts the service; 1 becomes 0, shows
     * START, clears notification id 0 and stops it. Any other stored value changes nothing.
     */
    public void enableDisableService() {

        SharedPreferences sh = getActivity().getSharedPreferences("serviceStatus", Context.MODE_PRIVATE);
        int stat = sh.getInt("status", 0);
        if (stat == 0) {
            action.setText("STOP");
            SharedPreferences.Editor edit = sh.edit();
            edit.putInt("status", 1);
            // commit() writes synchronously, so the new status is stored before the service is
            // started.
            edit.commit();
            getActivity().startService(new Intent(getActivity(), ActivityService.class));
        } else if (stat == 1) {
            action.setText("START");
            SharedPreferences.Editor edit = sh.edit();
            edit.putInt("status", 0);
            edit.commit();
            NotificationManager nMgr = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes this app's notification with id 0 before the service stops.
            nMgr.cancel(0);
            getActivity().stopService(new Intent(getActivity(), ActivityService.class));

        }
    }

}
