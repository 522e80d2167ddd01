/*
 * A mutable holder for one comment. Its author is known only by user name, with no user id. Every
 * field is null until set.
 */
package zalrazo.pha.model.comments;

import java.util.Date;
import java.util.UUID;

/**
 * A comment on a pin.
 */
public class Comment {
    private UUID id;
    private String text;
    private String userName;
    /**
     * The creation Date is passed through without copying, so a change made by a caller shows here
     * too.
     */
    private Date created;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }
}
