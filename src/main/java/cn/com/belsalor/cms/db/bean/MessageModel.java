/*
 * Maps one row of the xUtils "message" table, where each annotated field is a column of the same
 * name and the string id is the key. Callers fill it through the setters, and xUtils reads and
 * writes the fields by reflection. id and userId have setters but no getters, so in this class
 * they are only readable through toString.
 */
package cn.com.belsalor.cms.db.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A stored sign-in or test message of one user. type is "TYPE_SIGNIN" or "TYPE_TEST"; status is
 * "STATUS_UN_DISPOSED", "STATUS_SUCCESS" or "STATUS_FAIL".
 */
@Table(name = "message")
public class MessageModel {

    /**
     * autoGen is false, so the database does not generate the key and the caller must set a unique
     * id before saving; a plain save with an id that is already stored clashes with that row.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private String id;

    @Column(name = "userId")
    private String userId;

    @Column(name = "type")
    private String type;

    @Column(name = "title")
    private String title;

    @Column(name = "status")
    private String status;

    @Column(name = "content")
    private String content;

    /**
     * Stored as text, so sorting on this column orders by characters rather than by time.
     */
    @Column(name = "time")
    private String time;

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "MessageModel{id='" + id + "', userId='" + userId + "', type='" + type + "', title='" + title
                + "', status='" + status + "', content='" + content + "', time='" + time + "'}";
    }
}
