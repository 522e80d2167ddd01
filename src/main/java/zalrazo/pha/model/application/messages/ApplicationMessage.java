/*
 * A mutable holder for one message. The text and the creation time stay null until set, and the
 * Date instance is shared with callers, not copied.
 */
package zalrazo.pha.model.application.messages;

import java.util.Date;

/**
 * A message between the current user and the application.
 */
public class ApplicationMessage {
    private String message;
    private Date created;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }
}
