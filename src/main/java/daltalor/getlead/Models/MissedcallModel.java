/*
 * Plain holder for one missed call. It holds the caller's number, the formatted date and time, the
 * template type and template server id chosen at that moment, the sender id's server id, a
 * tracking id and a sync flag.
 */
package daltalor.getlead.Models;

/**
 * One missed call stored in MissedCallTable.
 */
public class MissedcallModel {
    private int id;
    private String number;
    /**
     * ActivityService writes this with the yyyy-MM-dd pattern.
     */
    private String date;
    /**
     * ActivityService writes this with the HH.mm a pattern.
     */
    private String time;
    /**
     * The template type read from message settings; it equals Util.RD_API for Api rows.
     */
    private String type;
    /**
     * Server id of the template to send; 0 when no template was stored in settings.
     */
    private int msgServerId;
    /**
     * ActivityService writes -1 for Api rows and 0 for every other type. The -1 rows are then
     * passed to updateApiMisscallSync before the upload service starts.
     */
    private int sync;
    private int trackId;
    /**
     * Server id of the sender id; 0 when none is stored.
     */
    private int senderId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMsgServerId() {
        return msgServerId;
    }

    public void setMsgServerId(int msgServerId) {
        this.msgServerId = msgServerId;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }
}
