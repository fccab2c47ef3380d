/*
 * Plain holder that links a group to a missed call by their server ids, plus this link's own local
 * and server ids.
 */
package daltalor.getlead.Models;

/**
 * One link of a missed call to a group.
 */
public class GroupDetailsModel {
    private int id;
    /**
     * Refers to the group by its server id, not its local id.
     */
    private int groupServerId;
    /**
     * Refers to the missed call by its server id.
     */
    private int misscallServerId;
    private int serverId;

    /**
     * The local id can be set but not read back here.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getGroupServerId() {
        return groupServerId;
    }

    public void setGroupServerId(int groupServerId) {
        this.groupServerId = groupServerId;
    }

    public int getMisscallServerId() {
        return misscallServerId;
    }

    public void setMisscallServerId(int misscallServerId) {
        this.misscallServerId = misscallServerId;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }
}
