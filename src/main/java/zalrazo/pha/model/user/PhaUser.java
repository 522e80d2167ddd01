/*
 * A mutable holder for one user. Every field is null until set, including the sign-in type. The
 * fields that can be changed match those in a profile update, which has no id or type.
 */
package zalrazo.pha.model.user;

import java.util.UUID;

/**
 * A user of the storm-pins service.
 */
public class PhaUser {
    private UUID id;
    private String firstName;
    private String lastName;
    private String description;
    private String email;
    private String userName;
    /**
     * Tells which of the two sign-in kinds the user has; null if the reply did not set it.
     */
    private PhaUserType userType;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public PhaUserType getUserType() {
        return userType;
    }

    public void setUserType(PhaUserType userType) {
        this.userType = userType;
    }
}
