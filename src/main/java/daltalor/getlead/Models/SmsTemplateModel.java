/*
 * Plain holder for one template row: local id, server id, body, a status that can be set but not
 * read, and a sync flag.
 */
package daltalor.getlead.Models;

/**
 * One SMS template (Native and Bulk).
 */
public class SmsTemplateModel {
    private int id;
    /**
     * FirstMessageActivity sets this to 0 for a template created on the device.
     */
    private int serverId;
    private String body;
    private int status;
    /**
     * FirstMessageActivity writes 0 when it saves a new template.
     */
    private int syncStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }
}
