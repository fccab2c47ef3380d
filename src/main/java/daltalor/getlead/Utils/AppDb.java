/*
 * Keeps a local SQLite store for missed calls, the SMS balance, SMS, API and keyword templates,
 * sender IDs, groups and group membership, with a separate block of methods for each table. Each
 * method opens the database through the helper, builds a query or a ContentValues map from the
 * column constants, and maps cursor rows back to model objects by column position. Several tables
 * share a sync-status scheme: new rows carry 0, locally edited templates are set to 2, and a row
 * becomes 1 once it is tied to a server id. Because the read methods address columns by index, the
 * column order in onCreate and the cursor indexes in those methods must stay in step.
 */
package daltalor.getlead.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import daltalor.getlead.Models.ApiTemplateModel;
import daltalor.getlead.Models.BalanceDtModel;
import daltalor.getlead.Models.GroupDetailsModel;
import daltalor.getlead.Models.GroupModel;
import daltalor.getlead.Models.KeywordTemplateModel;
import daltalor.getlead.Models.MissedcallModel;
import daltalor.getlead.Models.SenderIdModel;
import daltalor.getlead.Models.SmsTemplateModel;

/**
 * SQLiteOpenHelper creates the database file on first use and hands back cached connections from
 * getReadableDatabase and getWritableDatabase, so every method here opens the database on demand.
 */
public class AppDb extends SQLiteOpenHelper {

    public static final String DB_NAME = "GETLEAD_DB";
    /**
     * Raising this number makes the helper call onUpgrade on devices that already have the file,
     * instead of calling onCreate.
     */
    public static final int DB_VERSION = 2;

    //TABLE_MISSEDCALL
    public static final String TABLE_MISSEDCALL = "MissedCallTable";
    public static final String MC_ID = "missedId";
    public static final String MC_NUMBER = "missedNumber";
    public static final String MC_DATE = "missedDate";
    public static final String MC_TIME = "missedTime";
    public static final String MC_TYPE = "missedType";
    public static final String MC_MSG_SERVERID = "missedMsgId";
    public static final String MC_TRACKID = "missedTrackid";
    public static final String MC_SYNC = "missedSync";
    public static final String MC_SENDERID = "missedSenderId";

    //TABLE_SMS_BALANCE
    public static final String TABLE_SMS_BALANCE = "SmsBalance";
    public static final String SB_ID = "sbId";
    public static final String SB_TOTAL = "totalSms";
    public static final String SB_SEND = "sendSms";
    public static final String SB_VALIDITY_DATE = "validityDate";
    public static final String SB_VALIDITY_DAYS = "validityDays";

    //TABLE_SMS_TEMPLATE
    public static final String TABLE_SMS_TEMPLATE = "SmsTemplate";
    public static final String ST_ID = "smsTemplateId";
    public static final String ST_SERVER_ID = "smsServerId";
    public static final String ST_BODY = "smsBody";
    public static final String ST_STATUS = "smsStatus";
    public static final String ST_SYNC_STATUS = "syncStatus";

    //TABLE_API_TEMPLATE
    public static final String TABLE_API_TEMPLATE = "apiTemplate";
    public static final String API_ID = "apiTemplateId";
    public static final String API_SERVER_ID = "apiServerId";
    public static final String API_BODY = "apiBody";
    public static final String API_STATUS = "apiStatus";
    public static final String API_SYNC_STATUS = "apiSyncStatus";

    //TABLE_SENDER_ID
    public static final String TABLE_SENDERID = "TableSenderId";
    public static final String SI_ID = "Id";
    public static final String SI_SERVER_ID = "ServerId";
    public static final String SI_SENDER_ID = "SenderId";
    public static final String SI_STATUS = "Status";

    //TABLE_GROUP
    public static final String TABLE_GROUP = "TableGroup";
    public static final String GP_ID = "groupId";
    public static final String GP_NAME = "groupName";
    public static final String GP_SERVERID = "groupServerId";

    //TABLE_GROUP_DETAILS
    public static final String TABLE_GP_DETAILS = "TableGroupDetails";
    public static final String GD_ID = "groupIdDetails";
    /**
     * The column name constant is text, but onCreate declares this column INTEGER and the
     * group-details methods store the group's server id in it.
     */
    public static final String GD_GROUP_SERVERID = "groupNameDetails";
    public static final String GD_MISSCALL_SERVERID = "groupMisscallIdDetails";
    public static final String GD_SERVERID = "groupServerIdDetails";

    //TABLE_KEYWORD_TEMPLATE
    public static final String TABLE_KEYWORD_TEMPLATE = "KeywordTemplate";
    public static final String KW_ID = "keywordTemplateId";
    public static final String KW_SERVER_ID = "keywordServerId";
    public static final String KW__KEYWORD = "keyword";
    public static final String KW__BODY = "keywordBody";
    public static final String KW_STATUS = "keywordStatus";
    public static final String KW_SYNC_STATUS = "keywordsyncStatus";


    /**
     * No CursorFactory is passed, so queries return the platform's default cursors.
     */
    public AppDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet; an existing file keeps the tables it
     * already has, even if the statements below change.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Resulting column positions are id 0, number 1, date 2, time 3, type 4, message server id
        // 5, sync 6, track id 7, sender id 8; the missed-call readers depend on exactly this
        // order.
        sqLiteDatabase.execSQL("CREATE TABLE "
                + TABLE_MISSEDCALL
                + "("
                + MC_ID + " INTEGER PRIMARY KEY,"
                + MC_NUMBER + " TEXT,"
                + MC_DATE + " TEXT,"
                + MC_TIME + " TEXT,"
                + MC_TYPE + " TEXT,"
                + MC_MSG_SERVERID + " INTEGER DEFAULT 0,"
                + MC_SYNC + " INTEGER DEFAULT 0,"
                + MC_TRACKID + " INTEGER DEFAULT 0,"
                + MC_SENDERID + " TEXT"


                + ")");

        // Positions are id 0, total 1, sent 2, validity date 3, validity days 4, which is why
        // getValidityDays and getBalance read index 4 for the days.
        sqLiteDatabase.execSQL("CREATE TABLE "
                + TABLE_SMS_BALANCE
                + "("
                + SB_ID + " INTEGER PRIMARY KEY,"
                + SB_TOTAL + " INTEGER DEFAULT 0,"
                + SB_SEND + " INTEGER DEFAULT 0,"
                + SB_VALIDITY_DATE + " TEXT,"
                + SB_VALIDITY_DAYS + " INTEGER DEFAULT 0"

                + ")");

        // Positions are id 0, server id 1, body 2, status 3, sync status 4; the API template table
        // below uses the same layout.
        sqLiteDatabase.execSQL("CREATE TABLE "
                + TABLE_SMS_TEMPLATE
                + "("
                + ST_ID + " INTEGER PRIMARY KEY,"
                + ST_SERVER_ID + " INTEGER DEFAULT 0,"
                + ST_BODY + " TEXT,"
                + ST_STATUS + " INTEGER DEFAULT 0,"
                + ST_SYNC_STATUS + " INTEGER DEFAULT 0"

                + ")");
        // The extra keyword column pushes the body to index 3, status to index 4 and sync status
        // to index 5, so keyword reads are shifted by one compared with the other template tables.
        sqLiteDatabase.execSQL("CREATE TABLE "
                + TABLE_KEYWORD_TEMPLATE
                + "("
                + KW_ID + " INTEGER PRIMARY KEY,"
                + KW_SERVER_ID + " INTEGER DEFAULT 0,"
                + KW__KEYWORD + " TEXT,"
                + KW__BODY + " TEXT,"
                + KW_STATUS + " INTEGER DEFAULT 0,"
                + KW_SYNC_STATUS + " INTEGER DEFAULT 0"

                + ")");

        sqLiteDatabase.execSQL("CREATE TABLE "
                + TABLE_API_TEMPLATE
                + "("
                + API_ID + " INTEGER PRIMARY KEY,"
                + API_SERVER_ID + " INTEGER DEFAULT 0,"
                + API_BODY + " TEXT,"
                + API_STATUS + " INTEGER DEFAULT 0,"
                + API_SYNC_STATUS + " INTEGER DEFAULT 0"

                + ")");

        // Positions are id 0, server id 1, sender id text 2, status 3; getActiveSenderIdIndex
        // compares against index 1 and getSenderIdNames reads index 2.
        sqLiteDatabase.execSQL("CREATE TABLE "
                + TABLE_SENDERID
                + "("
                + SI_ID + " INTEGER PRIMARY KEY,"
                + SI_SERVER_ID + " INTEGER DEFAULT 0,"
                + SI_SENDER_ID + " TEXT,"
                + SI_STATUS + " INTEGER DEFAULT 0"

                + ")");


        sqLiteDatabase.execSQL("CREATE TABLE "
                + TABLE_GROUP
                + "("
                + GP_ID + " INTEGER PRIMARY KEY,"
                + GP_NAME + " TEXT,"
                + GP_SERVERID + " INTEGER DEFAULT 0"

                + ")");

        // Each row links a missed call's server id to a group's server id; there is no foreign
        // key, so deleting a group leaves its rows here.
        sqLiteDatabase.execSQL("CREATE TABLE "
                + TABLE_GP_DETAILS
                + "("
                + GD_ID + " INTEGER PRIMARY KEY,"
                + GD_GROUP_SERVERID + " INTEGER DEFAULT 0,"
                + GD_MISSCALL_SERVERID + " INTEGER DEFAULT 0,"
                + GD_SERVERID + " INTEGER DEFAULT 0"

                + ")");

    }

    /**
     * The body is empty, so a database created at an older version keeps its existing tables and
     * columns as they are after the version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Stores one missed call and returns its new local id, which callers can later pass to
     * updateMisscallSync or updateApiMisscallSync.
     */
    public long insertMissedcalls(MissedcallModel missedcall) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // MC_ID is left out so SQLite assigns the next rowid for the INTEGER PRIMARY KEY column.
        values.put(MC_NUMBER, missedcall.getNumber());
        values.put(MC_DATE, missedcall.getDate());
        values.put(MC_TIME, missedcall.getTime());
        // The caller picks the starting sync state: 0 puts the row in the list from
        // getMissedcallsWithoutSync, while -1 with type "Api" puts it in the list from
        // getApiMissedcallWithoutSync instead.
        values.put(MC_SYNC, missedcall.getSync());
        values.put(MC_TRACKID, missedcall.getTrackId());
        values.put(MC_TYPE, missedcall.getType());
        values.put(MC_MSG_SERVERID, missedcall.getMsgServerId());
        values.put(MC_SENDERID, missedcall.getSenderId());



        // SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails, and that value
        // is returned as is.
        long k = db.insert(TABLE_MISSEDCALL, null, values);


        return k;

    }

    /**
     * Returns every stored missed call, synced or not, in the order the query yields them; an
     * empty table gives an empty list.
     */
    public List<MissedcallModel> getMissedcalls() {

        List<MissedcallModel> missedcallModelList = new ArrayList<MissedcallModel>();
        String Query = "SELECT * FROM " + TABLE_MISSEDCALL;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(Query, null);

        //loop through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                MissedcallModel missedcall = new MissedcallModel();
                // Indexes follow the onCreate column order; index 6, the sync flag, is not copied
                // into the model in this method.
                missedcall.setId(cursor.getInt(0));
                missedcall.setNumber(cursor.getString(1));
                missedcall.setDate(cursor.getString(2));
                missedcall.setTime(cursor.getString(3));
                missedcall.setType(cursor.getString(4));
                missedcall.setMsgServerId(cursor.getInt(5));
                missedcall.setTrackId(cursor.getInt(7));



                missedcall.setSenderId(cursor.getInt(8));

                missedcallModelList.add(missedcall);

            } while (cursor.moveToNext());


        }
        cursor.close();


        return missedcallModelList;

    }

    /**
     * Counts how many missed calls share this exact date text and number, for example 3 when the
     * same number called three times on that date; the values are bound as parameters, so the
     * match is exact text comparison.
     */
    public int getReoccureceNo(String date, String num){

        String Query = "SELECT * FROM " + TABLE_MISSEDCALL + " WHERE " + MC_DATE + "=? AND " + MC_NUMBER + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(date), String.valueOf(num)});
        // getCount makes the cursor run the full query to count rows; no row data is read.
        int count = cursor.getCount();
        cursor.close();

        return count;

    }

    /**
     * COUNT(*) always returns one row, so moveToFirst succeeds and a date with no calls yields 0
     * rather than an empty result.
     */
    public int getMisscallByDate(String date) {

        int count = 0;

        String Query = "SELECT COUNT(*) FROM " + TABLE_MISSEDCALL + " WHERE " + MC_DATE + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(date)});

        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();

        return count;

    }

    /**
     * Returns the calls whose sync flag is 0; a row moves out of this list once updateMisscallSync
     * sets its flag to 1.
     */
    public List<MissedcallModel> getMissedcallsWithoutSync() {
        List<MissedcallModel> missedcallModelList = new ArrayList<MissedcallModel>();
        // Comparing with the text '0' still matches the INTEGER column, because SQLite applies the
        // column's numeric affinity to the literal.
        String Query = "SELECT * FROM " + TABLE_MISSEDCALL + " WHERE " + MC_SYNC + "='0'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(Query, null);

        //loop through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                MissedcallModel missedcall = new MissedcallModel();
                missedcall.setId(cursor.getInt(0));
                missedcall.setNumber(cursor.getString(1));
                missedcall.setDate(cursor.getString(2));
                missedcall.setTime(cursor.getString(3));
                missedcall.setType(cursor.getString(4));
                missedcall.setMsgServerId(cursor.getInt(5));

                missedcall.setSync(cursor.getInt(6));
                missedcall.setTrackId(cursor.getInt(7));
                missedcall.setSenderId(cursor.getInt(8));


                missedcallModelList.add(missedcall);

            } while (cursor.moveToNext());


        }
        cursor.close();

        return missedcallModelList;


    }

    /**
     * Picks only rows with sync -1 and type exactly "Api"; the type comparison is case-sensitive
     * text equality.
     */
    public List<MissedcallModel> getApiMissedcallWithoutSync() {
        List<MissedcallModel> missedcallModelList = new ArrayList<MissedcallModel>();
        String Query = "SELECT * FROM " + TABLE_MISSEDCALL + " WHERE " + MC_SYNC + "='-1' AND " + MC_TYPE + "='Api'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(Query, null);

        //loop through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                MissedcallModel missedcall = new MissedcallModel();
                missedcall.setId(cursor.getInt(0));
                missedcall.setNumber(cursor.getString(1));
                missedcall.setDate(cursor.getString(2));
                missedcall.setTime(cursor.getString(3));
                missedcall.setType(cursor.getString(4));
                missedcall.setMsgServerId(cursor.getInt(5));

                missedcall.setSync(cursor.getInt(6));
                missedcall.setTrackId(cursor.getInt(7));
                missedcall.setSenderId(cursor.getInt(8));


                missedcallModelList.add(missedcall);

            } while (cursor.moveToNext());


        }


        return missedcallModelList;


    }

    /**
     * Marks one missed call as synced by its local id; the return value is the number of rows
     * changed, 1 when the id exists and 0 otherwise.
     */
    public int updateMisscallSync(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(MC_SYNC, 1);
        return db.update(TABLE_MISSEDCALL, values, MC_ID + " = ?",
                new String[]{id + ""});
    }

    /**
     * Moves an "Api" row from sync -1 to 0, so the next call to getMissedcallsWithoutSync includes
     * it; it returns the number of rows changed, like updateMisscallSync.
     */
    public int updateApiMisscallSync(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(MC_SYNC, 0);
        return db.update(TABLE_MISSEDCALL, values, MC_ID + " = ?",
                new String[]{id + ""});
    }

    /**
     * Empties the missed-call table but keeps its schema; since the key is not AUTOINCREMENT, the
     * next insert starts again at id 1.
     */
    public void deleteMissedCallsTable() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_MISSEDCALL);


    }


    /*-------------------------------------------SmsBalance------------------------------------*/

    public long insertBalanceDetails(BalanceDtModel model) {

        // Adds a balance row and returns its rowid; the update methods below address the row with
        // id 1, which is the id the first insert into an empty table receives.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(SB_TOTAL, model.getTotal());
        values.put(SB_SEND, model.getSend());
        values.put(SB_VALIDITY_DATE, model.getDate());
        values.put(SB_VALIDITY_DAYS, model.getDays());
        long id = db.insert(TABLE_SMS_BALANCE, null, values);
        // Logs the new rowid, which is -1 when the insert failed.
        Log.e("balance::", "" + id);
        return id;


    }

    /**
     * Reads validity days from the first row the query returns, and falls back to 0 when the table
     * is empty.
     */
    public int getValidityDays() {

        int days = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_SMS_BALANCE, null);
        if (cursor.moveToFirst()) {
            days = cursor.getInt(4);


        }

        return days;


    }

    /**
     * Writes the passed value minus one, so with 30 days it stores 29; the caller supplies the
     * current count, for example from getValidityDays.
     */
    public void decreaseValidity(int days) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(SB_VALIDITY_DAYS, days - 1);


        // Only the row with id 1 is changed; with no such row, update affects nothing and the
        // method returns without a sign of it.
        db.update(TABLE_SMS_BALANCE, values, SB_ID + " = ?",
                new String[]{"1"});
    }

    /**
     * Despite the name, the passed number is stored directly as the sent count and nothing is
     * subtracted here, so the caller computes the new value.
     */
    public void decreaseBalance(int balance) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(SB_SEND, balance);


        db.update(TABLE_SMS_BALANCE, values, SB_ID + "=?",
                new String[]{"1"});
    }

    /**
     * Returns a model filled from the first balance row, or a newly constructed model untouched by
     * this method when the table is empty.
     */
    public BalanceDtModel getBalance() {
        SQLiteDatabase db = this.getReadableDatabase();
        BalanceDtModel model = new BalanceDtModel();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_SMS_BALANCE ,null);

        if (cursor.moveToFirst()) {

            model.setId(cursor.getInt(0));
            model.setTotal(cursor.getInt(1));
            model.setSend(cursor.getInt(2));
            model.setDate(cursor.getString(3));
            // The days column is INTEGER, but it is read as a string here, so 29 comes back as the
            // text "29".
            model.setDays(cursor.getString(4));
        }
        return model;

    }

    /**
     * Clearing the table and then calling insertBalanceDetails gives the new row id 1 again, which
     * keeps decreaseValidity and decreaseBalance pointing at it.
     */
    public void deleteSmsTable() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_SMS_BALANCE);


    }

    /*-------------------------------------------SMS TEMPLATE TABLE---------------------------------------*/
    public long insertSmsTemplate(SmsTemplateModel model) {

        // Status is not set, so it takes the column default of 0; the returned value is the local
        // rowid or -1.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ST_SERVER_ID, model.getServerId());
        values.put(ST_BODY, model.getBody());
        values.put(ST_SYNC_STATUS, model.getSyncStatus());

        long l = db.insert(TABLE_SMS_TEMPLATE, null, values);

        return l;


    }

    /**
     * Treats the row with local id 1, the first template stored in an empty table, as the default;
     * with no such row the returned model keeps its constructed values.
     */
    public SmsTemplateModel getDefaultSmsTemplate() {

        SQLiteDatabase db = this.getReadableDatabase();
        SmsTemplateModel model = new SmsTemplateModel();

        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_SMS_TEMPLATE + " WHERE " + ST_ID + "='1'", null);

        if (cursor.moveToFirst()) {

            model.setId(cursor.getInt(0));
            model.setServerId(cursor.getInt(1));
            model.setBody(cursor.getString(2));
            model.setSyncStatus(cursor.getInt(4));


        }


        return model;

    }

    /**
     * Lists all SMS templates with id, server id, body and sync status; the status column at index
     * 3 is not read here.
     */
    public List<SmsTemplateModel> getSmsTemplate() {

        List<SmsTemplateModel> smsTemplateList = new ArrayList<SmsTemplateModel>();
        String Query = "SELECT * FROM " + TABLE_SMS_TEMPLATE;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(Query, null);

        //loop through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SmsTemplateModel template = new SmsTemplateModel();
                template.setId(cursor.getInt(0));
                template.setServerId(cursor.getInt(1));
                template.setBody(cursor.getString(2));
                template.setSyncStatus(cursor.getInt(4));

                smsTemplateList.add(template);


            } while (cursor.moveToNext());
        }
        return smsTemplateList;


    }

    /**
     * Looks up a template body by server id rather than local id and returns "" when no row
     * matches; when several rows share a server id, the first returned row wins.
     */
    public String getSmsBody(int serverid) {

        SQLiteDatabase db = this.getReadableDatabase();
        SmsTemplateModel model = new SmsTemplateModel();

        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_SMS_TEMPLATE + " WHERE " + ST_SERVER_ID + " = " + serverid, null);

        if (cursor.moveToFirst()) {


            String body = cursor.getString(2);
            // The cursor is closed before returning the body, since the return skips the close
            // further down.
            cursor.close();
            return body;


        }
        cursor.close();

        return "";

    }

    /**
     * sId is the local id as text; setting sync status 2 marks the edited body so that
     * getUpdateSmsTemplate picks it up.
     */
    public void updateSmsTemplate(String sId, String body) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ST_BODY, body);
        values.put(ST_SYNC_STATUS, 2);

        db.update(TABLE_SMS_TEMPLATE, values, ST_ID + " = ?",
                new String[]{sId + ""});


    }


    /**
     * Returns the templates edited locally (sync status 2) with all five columns filled, so they
     * can be sent to the server as updates.
     */
    public List<SmsTemplateModel> getUpdateSmsTemplate() {

        List<SmsTemplateModel> smsTemplates = new ArrayList<SmsTemplateModel>();
        String Query = "SELECT * FROM " + TABLE_SMS_TEMPLATE + " WHERE " + ST_SYNC_STATUS + "='2'";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(Query, null);

        //loop through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SmsTemplateModel model = new SmsTemplateModel();

                model.setId(cursor.getInt(0));
                model.setServerId(cursor.getInt(1));
                model.setBody(cursor.getString(2));
                model.setStatus(cursor.getInt(3));
                model.setSyncStatus(cursor.getInt(4));
                smsTemplates.add(model);

            } while (cursor.moveToNext());


        }


        return smsTemplates;
    }

    /**
     * Returns templates still at sync status 0, the default for rows inserted without a server
     * link; the sync status itself is not copied into the models.
     */
    public List<SmsTemplateModel> getSmsTemplateWithoutSync() {

        List<SmsTemplateModel> smsTemplates = new ArrayList<SmsTemplateModel>();
        String Query = "SELECT * FROM " + TABLE_SMS_TEMPLATE + " WHERE " + ST_SYNC_STATUS + "='0'";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(Query, null);

        //loop through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SmsTemplateModel model = new SmsTemplateModel();

                model.setId(cursor.getInt(0));
                model.setServerId(cursor.getInt(1));
                model.setBody(cursor.getString(2));
                model.setStatus(cursor.getInt(3));

                smsTemplates.add(model);

            } while (cursor.moveToNext());


        }


        return smsTemplates;
    }

    /**
     * Records a successful sync: sets status 1 and stores the server-assigned id sId on the row
     * with local id id, so later body lookups by server id can find it; returns rows changed.
     */
    public long updateSmsTemplateSync(int id, int sId) {

        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(ST_SYNC_STATUS, 1);
        values.put(ST_SERVER_ID, sId);

        long s = db.update(TABLE_SMS_TEMPLATE, values, ST_ID + " = ?",
                new String[]{id + ""});

        return s;

    }

    /**
     * Returns the server id column of the row with this local id, read as text, so server id 42
     * comes back as "42".
     */
    public String getMessageServerId(int id) {

        SQLiteDatabase db = this.getReadableDatabase();
        SmsTemplateModel model = new SmsTemplateModel();
        Cursor cursor = db
                .rawQuery("SELECT * FROM " + TABLE_SMS_TEMPLATE + " WHERE "
                        + ST_ID
                        + " = " + id, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }


        return cursor.getString(1);


    }

    /**
     * Deletes by local id and reports true when at least one row was removed, false when the id
     * did not exist.
     */
    public boolean deleteSmsTemplate(int id) {

        SQLiteDatabase db = this.getWritableDatabase();

        return db.delete(TABLE_SMS_TEMPLATE, ST_ID + "=" + id, null) > 0;


    }

    /**
     * Clears every SMS template; the default template at id 1 is gone until another row is
     * inserted into the empty table.
     */
    public void deleteSmsTemplateTable() {

        SQLiteDatabase db = this.getReadableDatabase();

        db.execSQL("DELETE FROM " + TABLE_SMS_TEMPLATE);


    }

    /*--------------------------------------------API TEMPLATE------------------------------------------*/
    public long insertApiTemplate(ApiTemplateModel model) {

        // Same scheme as insertSmsTemplate: status falls back to the column default 0, and the
        // return is the rowid or -1.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(API_SERVER_ID, model.getServerId());
        values.put(API_BODY, model.getBody());
        values.put(API_SYNC_STATUS, model.getSyncStatus());

        long id = db.insert(TABLE_API_TEMPLATE, null, values);

        return id;

    }

    /**
     * Finds the body of the first API template whose server id equals aid, or "" when none
     * matches; the quoted value is converted to a number for the INTEGER column.
     */
    public String getApiBody(int aid) {


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_API_TEMPLATE + " WHERE " + API_SERVER_ID + "='" + aid + "'", null);
        if (cursor.moveToFirst()) {

            return cursor.getString(2);


        } else {
            return "";
        }
    }


    /**
     * Lists all API templates, copying id, server id, body and sync status (index 4).
     */
    public List<ApiTemplateModel> getApiTemplate() {

        List<ApiTemplateModel> ivrTemplateList = new ArrayList<ApiTemplateModel>();
        String Query = "SELECT * FROM " + TABLE_API_TEMPLATE;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(Query, null);

        //loop through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ApiTemplateModel template = new ApiTemplateModel();
                template.setId(cursor.getInt(0));
                template.setServerId(cursor.getInt(1));
                template.setBody(cursor.getString(2));
                template.setSyncStatus(cursor.getInt(4));
                Log.e("syncStatus:", cursor.getInt(4) + "");

                Log.e("syncStatus:", cursor.getInt(4) + "");

                ivrTemplateList.add(template);


            } while (cursor.moveToNext());
        }
        return ivrTemplateList;


    }

    /**
     * Same pattern as updateSmsTemplate: matches the local id given as text, replaces the body and
     * sets sync status 2.
     */
    public void updateApiTemplate(String sId, String body) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(API_BODY, body);
        values.put(API_SYNC_STATUS, 2);

        db.update(TABLE_API_TEMPLATE, values, API_ID + " = ?",
                new String[]{sId + ""});


    }


    /**
     * Returns API templates with sync status 2; only id, server id and body are filled into each
     * model.
     */
    public List<ApiTemplateModel> getUpdateApiTemplate() {

        List<ApiTemplateModel> apiTemplates = new ArrayList<ApiTemplateModel>();
        String Query = "SELECT * FROM " + TABLE_API_TEMPLATE + " WHERE " + API_SYNC_STATUS + "='2'";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(Query, null);

        //loop through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ApiTemplateModel model = new ApiTemplateModel();

                model.setId(cursor.getInt(0));
                model.setServerId(cursor.getInt(1));
                model.setBody(cursor.getString(2));

                apiTemplates.add(model);

            } while (cursor.moveToNext());


        }


        return apiTemplates;
    }

    /**
     * Returns API templates still at sync status 0, with id, server id and body filled.
     */
    public List<ApiTemplateModel> getApiTemplateWithoutSync() {

        List<ApiTemplateModel> apiTemplates = new ArrayList<ApiTemplateModel>();
        String Query = "SELECT * FROM " + TABLE_API_TEMPLATE + " WHERE " + API_SYNC_STATUS + "='0'";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(Query, null);

        //loop through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ApiTemplateModel model = new ApiTemplateModel();

                model.setId(cursor.getInt(0));
                model.setServerId(cursor.getInt(1));
                model.setBody(cursor.getString(2));


                apiTemplates.add(model);

            } while (cursor.moveToNext());


        }


        return apiTemplates;
    }

    /**
     * Marks the row with local id id as synced (status 1) and stores the server-assigned id sId;
     * returns the number of rows changed.
     */
    public long updateApiTemplateSync(int id, int sId) {

        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(API_SYNC_STATUS, 1);
        values.put(API_SERVER_ID, sId);


        long s = db.update(TABLE_API_TEMPLATE, values, API_ID + " = ?",
                new String[]{id + ""});


        return s;

    }

    /**
     * Deletes by local id and returns true only when a row was removed.
     */
    public boolean deleteApiTemplate(int id) {

        SQLiteDatabase db = this.getWritableDatabase();
        Log.e("id", id + "");
        return db.delete(TABLE_API_TEMPLATE, API_ID + "=" + id, null) > 0;


    }

    /**
     * Removes all API templates while leaving the table in place.
     */
    public void deleteApiTemplateTable() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_API_TEMPLATE);


    }
    /*-------------------------------------------SENDER ID TABLE-----------------------------------------*/

    public long insertSenderDt(SenderIdModel model) {

        // Stores a sender id with its server id; status is not supplied, so it starts at 0.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SI_SERVER_ID, model.getServerId());
        values.put(SI_SENDER_ID, model.getSenderId());
        long id = db.insert(TABLE_SENDERID, null, values);

        return id;
    }

    /**
     * Returns every sender row with all four columns mapped to the model.
     */
    public List<SenderIdModel> getSender() {
        List<SenderIdModel> senderIdModels = new ArrayList<SenderIdModel>();
        String Query = "SELECT * FROM " + TABLE_SENDERID;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(Query, null);

        //loop through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SenderIdModel sender = new SenderIdModel();
                sender.setId(cursor.getInt(0));
                sender.setServerId(cursor.getInt(1));
                sender.setSenderId(cursor.getString(2));
                sender.setStatus(cursor.getInt(3));
                senderIdModels.add(sender);


            } while (cursor.moveToNext());

        }
        return senderIdModels;

    }

    /**
     * Returns only the sender id texts (index 2), in the same row order the other sender reads
     * use.
     */
    public List<String> getSenderIdNames() {
        List<String> senderIdModels = new ArrayList<String>();
        String Query = "SELECT * FROM " + TABLE_SENDERID;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(Query, null);

        //loop through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                String sender = cursor.getString(2);


                senderIdModels.add(sender);


            } while (cursor.moveToNext());

        }
        return senderIdModels;

    }

    // Returns the row position of the given sender server id, or 0 when it is not found
    public int getActiveSenderIdIndex(int sid) {

        String Query = "SELECT * FROM " + TABLE_SENDERID;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(Query, null);
        // i counts rows from 0, so with server ids 5, 9 and 12 stored in that order, sid 9 returns
        // 1; this position only matches getSenderIdNames while both queries return rows in the
        // same order.
        int i = 0;

        if (cursor.moveToFirst()) {
            do {

                if (sid == cursor.getInt(1)) {
                    return i;
                }

                i++;

            } while (cursor.moveToNext());

        }

        return 0;

    }

    /**
     * Removes a sender row by its local id, not by its server id.
     */
    public void deleteSenderId(int id) {


        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_SENDERID+" WHERE "+SI_ID+"='"+id+"'");

    }

    /**
     * Clears all sender ids; after this getActiveSenderIdIndex returns 0 for any sid.
     */
    public void deleteSenderIdTable() {


        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_SENDERID);

    }

    /*-------------------------------------------GROUP TABLE---------------------------------------------*/

    public long insertGroup(String name, int sid) {

        // Stores a group name with its server id and returns the new local rowid, or -1 on
        // failure.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(GP_NAME, name);
        values.put(GP_SERVERID, sid);

        return db.insert(TABLE_GROUP, null, values);
    }

    /**
     * Lists groups with local id, name and server id.
     */
    public List<GroupModel> getGroups() {

        List<GroupModel> groupModels = new ArrayList<GroupModel>();
        String Query = "SELECT * FROM " + TABLE_GROUP;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(Query, null);

        //loop through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                GroupModel model = new GroupModel();

                model.setId(cursor.getInt(0));
                model.setGroupName(cursor.getString(1));
                model.setGroupServerid(cursor.getInt(2));


                groupModels.add(model);

            } while (cursor.moveToNext());


        }


        return groupModels;


    }

    /**
     * Deletes one group by local id; rows in the group-details table that name its server id stay
     * in place.
     */
    public void deleteGroupById(int id) {


        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_GROUP, GP_ID + " = ?", new String[]{id + ""});

    }

    /**
     * Empties the group table only; the group-details table is not touched.
     */
    public void deleteGroup() {


        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_GROUP);

    }

    /*-------------------------------------------GROUP DETAILS TABLE---------------------------------------------*/

    public long insertMisscallToGroup(GroupDetailsModel model) {

        // The initial 0 is always replaced by the insert result, which is the new rowid or -1.
        long id = 0;

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The group's server id goes into the group column, and the missed call's server id goes
        // into the missed-call column.
        values.put(GD_GROUP_SERVERID, model.getGroupServerId());
        values.put(GD_MISSCALL_SERVERID, model.getMisscallServerId());
        values.put(GD_SERVERID, model.getServerId());

        id = db.insert(TABLE_GP_DETAILS, null, values);


        return id;
    }

    /**
     * Returns every group-membership row in query order, with each of the four integer columns
     * mapped by position.
     */
    public List<GroupDetailsModel> getallGroupDetails(){

        List<GroupDetailsModel> groupDetailsModelList=new ArrayList<GroupDetailsModel>();

        String Query = "SELECT * FROM " + TABLE_GP_DETAILS;
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(Query, null);

        //loop through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                GroupDetailsModel model = new GroupDetailsModel();

                model.setId(cursor.getInt(0));
                model.setGroupServerId(cursor.getInt(1));
                model.setMisscallServerId(cursor.getInt(2));
                model.setServerId(cursor.getInt(3));


                groupDetailsModelList.add(model);

            } while (cursor.moveToNext());


        }

       return groupDetailsModelList;

    }

    /*---------------------------------------------KEYWORD TEMPLATE TABLE----------------------------------------*/
    public long insertKeywordTemplate(KeywordTemplateModel model) {

        // Stores the server id, keyword, body and sync status; the status column falls back to 0.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KW_SERVER_ID, model.getKw_serverId());
        values.put(KW__KEYWORD, model.getKw_keyword());
        values.put(KW__BODY, model.getKw_body());
        values.put(KW_SYNC_STATUS, model.getKw_syncStatus());

        long id = db.insert(TABLE_KEYWORD_TEMPLATE, null, values);

        return id;

    }

    /**
     * Lists all keyword templates, reading by the keyword table's shifted positions.
     */
    public List<KeywordTemplateModel> getKeywordTemplate() {


        List<KeywordTemplateModel> keywordTemplateModels = new ArrayList<KeywordTemplateModel>();

        String Query = "SELECT * FROM " + TABLE_KEYWORD_TEMPLATE;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(Query, null);

        //loop through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                KeywordTemplateModel model = new KeywordTemplateModel();

                model.setKw_id(cursor.getInt(0));
                model.setKw_serverId(cursor.getInt(1));
                // The body sits at index 3 and the keyword at index 2 because the keyword column
                // comes before the body in this table.
                model.setKw_body(cursor.getString(3));
                model.setKw_keyword(cursor.getString(2));
                // Sync status is at index 5 here rather than 4, since the keyword column adds one
                // position.
                model.setKw_syncStatus(cursor.getInt(5));

                keywordTemplateModels.add(model);


            } while (cursor.moveToNext());


        }


        return keywordTemplateModels;
    }

    /**
     * Removes every keyword template.
     */
    public void delete_keyword() {


        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_KEYWORD_TEMPLATE);

    }

    public void delete_keywordbyid(int id) {


        SQLiteDatabase db = this.getWritableDatabase();

        // Deletes by the server id column, not the local id, so every row carrying that server id
        // is removed.
        db.execSQL("DELETE FROM " + TABLE_KEYWORD_TEMPLATE + " WHERE " + KW_SERVER_ID + "='" + id + "'");

    }

}
