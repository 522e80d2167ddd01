/*
 * A mutable holder with no logic; all three fields stay null until set, and the id is the value
 * submissions are grouped under.
 */
package zalrazo.model.missions;

import java.util.UUID;

/**
 * A mission of the application that users answer with media submissions.
 */
public class MissionResponse {
    private UUID id;
    private String name;
    private String description;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
