package daltalor.getlead.Models;

/**
 * One SMS balance row; days starts as "0", the value of an account with no balance row.
 */
public class BalanceDtModel {
    private int id;
    private int total;
    private int send;
    private String date;
    private String days = "0";

    public void setId(int id) {
        this.id = id;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSend() {
        return send;
    }

    public void setSend(int send) {
        this.send = send;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }
}
