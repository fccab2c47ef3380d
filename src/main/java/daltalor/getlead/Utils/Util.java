package daltalor.getlead.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {


    /**
     * These values are matched by equals() in findMsgLength, so changing their text changes which
     * types get counted.
     */
    public static final String RD_NATIVE_SMS = "Native";
    public static final String RD_BULK_SMS = "Bulk";
    public static final String RD_API = "Api";


    /**
     * Shared preferences file name; renaming it makes earlier saved settings unreachable under the
     * new name.
     */
    public static final String SETTINGS_SHARED = "SettingsShared";

    public static final String SLOG_USERID = "userid";

    // Sender id server id
    public static final String SI_SERVERID = "senderServerId";

    // Status
    public static final String SV_STATUS = "status";

    // SMS body server id
    public static final String MG_SERVER_ID = "msgServerId";

    // Multiple message
    public static final String MULTIPLE_MSG = "multipleMsg";

    // Sender id shared prefs
    public static final String SENDERID_SHARED = "senderIdShared";

    // SMS body shared prefs
    public static final String MSGSET_SHARED = "msgShared";

    // Login shared prefs
    public static final String LOGIN_SHARED = "loginShared";

    // SMS body group
    public static final String MG_GROUP = "msgGroup";

    // SMS body message
    public static final String MG_MSG = "msgMsg";

    // Warning flag in SMS body
    public static final String WARNING_MSG = "warningMsg";

    // Service running flag
    public static final String SERVICE_STATUS = "serviceStatus";

    // URLs


    // Login URL
    public static final String LOGIN_URL = "https://smsportal.example/app/welcome/login";

    // Register URL
    public static final String REGISTER_URL = "https://smsportal.example/app/welcome/register/";

    // Forgot password
    public static final String FORGOTPASS_URL = "https://smsportal.example/app/welcome/forgotPassword";

    // Change password
    public static final String CHANGEPASS_URL = "https://smsportal.example/app/reset";

    // Sender id URL
    public static final String SENDER_ID_URL = "https://smsportal.example/app/Dashboard/senderid";

    // Sender id status upload URL
    public static final String SET_SENDERID_URL = "https://smsportal.example/app/Admin/setsenderid";

    // SMS balance URL
    public static final String SMS_BALANCE_URL = "https://smsportal.example/app/index.php/Dashboard/smsbalance";

    // SMS template URL
    public static final String SMS_TEMPLATE_URL = "https://smsportal.example/app/Dashboard/smstemplate";

    // API SMS body URL
    public static final String API_TEMPLATE_URL = "https://smsportal.example/app/Dashboard/apitemplate";

    // Update SMS template
    public static final String UPDATE_SMS_TEMPLATE_URL = "https://smsportal.example/app/Admin/updatesmstemplate";

    // Update API SMS body
    public static final String UPDATE_API_TEMPLATE_URL = "https://smsportal.example/app/Admin/updateApiTemplate";

    // Set SMS body
    public static final String SET_SMS_TEMPLATE_URL = "https://smsportal.example/app/Admin/setsmstemplate";

    // Set API SMS body
    public static final String SET_API_TEMPLATE_URL = "https://smsportal.example/app/Admin/setapitemplate";

    // Battery alert
    public static final String LOW_BATTERY_ALERT_URL = "https://smsportal.example/app/Dashboard/lowBattery";

    // Missed call details URL
    public static final String MISSCALL_DETAILS_URL = "https://smsportal.example/app/Dashboard/missedcalls";

    // Missed call upload URL
    public static final String MISSCALL_UPLOAD_URL = "https://smsportal.example/app/Admin/sendMessage";

    // Group list URL
    public static final String GETALL_GROUP = "https://smsportal.example/app/Dashboard/group";

    // Insert missed call group
    public static final String INSERT_GROUP = "https://smsportal.example/app/Admin/setMissedCallGroupName";

    // Insert missed call group members
    public static final String INSERT_MOB_GROUP = "https://smsportal.example/app/Admin/setMissedCallGroupMembers";

    // Auto reply details
    public static final String SET_KEYWORD_URL = "https://smsportal.example/app/index.php/UserController/add_auto_response";

    // Delete keyword
    public static final String DELETEKEYWORD_URL = "https://smsportal.example/app/index.php/UserController/delete_auto_response";

    // Get keyword
    public static final String GET_KEYWORD_URL = "https://smsportal.example/app/index.php/UserController/get_auto_response";


    public static boolean hasInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts as available, so callers may go ahead
        // before the link is fully up.
        if (activeNetwork != null
                && activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            // With no active network this returns false.
            return activeNetwork != null
                    && activeNetwork.getState() == NetworkInfo.State.CONNECTING;
        }
    }

    /**
     * Finding sms message length less than 160 characters
     * in this case  sending 1 message
     * else if  greater than 160 and  less than or equals to 320 characters
     * sending 2 message
     */
    public static int findMsgLength(String msg) {

        int msgLength, elseDiv;

        // The msg argument must not be null; an empty string gives 0 parts, not 1.
        msgLength = msg.length();

        // Whole 160-character parts; integer division drops the remainder handled below.
        elseDiv = msgLength / 160;

        // Any remainder starts one more part, so 161 characters give 1 + 1 = 2 parts, 320 give
        // exactly 2 and 321 give 3.
        if (msgLength % 160 != 0)
            elseDiv++;

        return elseDiv;
    }

    public static int findMsgLength(Context context, int smsId, String smsType) {

        // Only Native and Bulk are counted, compared by exact case-sensitive value; Api or any
        // other type returns 0 without opening the database. smsType must not be null.
        if (smsType.equals(RD_NATIVE_SMS) || smsType.equals(RD_BULK_SMS)) {

            AppDb appDb = new AppDb(context);

            int msgLength, elseDiv;

            // Same rounding-up count as findMsgLength(String), applied to the body stored under
            // smsId.
            msgLength = appDb.getSmsBody(smsId).length();

            elseDiv = msgLength / 160;

            if (msgLength % 160 != 0)
                elseDiv++;

            return elseDiv;
        } else
            return 0;

    }


}
