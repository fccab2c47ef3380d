/*
 * Plain holder for one keyword row: local id, server id, the keyword, its reply body and a sync
 * flag. Every field carries the kw_ prefix.
 */
package daltalor.getlead.Models;

/**
 * One auto-reply keyword.
 */
public class KeywordTemplateModel {
    private int kw_id;
    /**
     * KeywordAdapter shows this number as text in tv_keyword_msgid.
     */
    private int kw_serverId;
    private String kw_keyword;
    /**
     * The reply text, shown by KeywordAdapter in tv_keyword_msg.
     */
    private String kw_body;
    private int kw_syncStatus;

    public void setKw_id(int kw_id) {
        this.kw_id = kw_id;
    }

    public int getKw_serverId() {
        return kw_serverId;
    }

    public void setKw_serverId(int kw_serverId) {
        this.kw_serverId = kw_serverId;
    }

    public String getKw_keyword() {
        return kw_keyword;
    }

    public void setKw_keyword(String kw_keyword) {
        this.kw_keyword = kw_keyword;
    }

    public String getKw_body() {
        return kw_body;
    }

    public void setKw_body(String kw_body) {
        this.kw_body = kw_body;
    }

    public int getKw_syncStatus() {
        return kw_syncStatus;
    }

    public void setKw_syncStatus(int kw_syncStatus) {
        this.kw_syncStatus = kw_syncStatus;
    }
}
