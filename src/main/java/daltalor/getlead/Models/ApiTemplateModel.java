/*
 * Plain holder for one Api template row: local id, server id, body text and a sync flag.
 */
package daltalor.getlead.Models;

/**
 * One Api template.
 */
public class ApiTemplateModel {
    private int id;
    /**
     * FirstMessageActivity sets this to 0 for a template created on the device.
     */
    private int serverId;
    private String body;
    /**
     * FirstMessageActivity sets 0 for a newly written template.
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

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }
}
