/*
 * Plain holder for a group's local id, name and server id. Only the name has a getter, and it is
 * the only field GroupAdapter shows.
 */
package daltalor.getlead.Models;

/**
 * One missed call group.
 */
public class GroupModel {
    private int id;
    private String groupName;
    private int groupServerid;

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupServerid(int groupServerid) {
        this.groupServerid = groupServerid;
    }
}
