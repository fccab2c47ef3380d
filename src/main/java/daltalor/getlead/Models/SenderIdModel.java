/*
 * Plain holder for a sender id: local id, server id, the sender id text, and a status that can be
 * set but not read here.
 */
package daltalor.getlead.Models;

/**
 * One sender id.
 */
public class SenderIdModel {
    private int id;
    /**
     * The server's number for this entry, as opposed to senderId, which holds the text itself.
     */
    private int serverId;
    private String senderId;
    private int status;

    public void setId(int id) {
        this.id = id;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
