/*
 * A mutable holder of the profile fields a user can change. It holds the same name, description,
 * email and user name fields as a user record, but it has no id or sign-in type, and it adds a
 * position.
 */
package zalrazo.model.user;
/**
 * The "userInfo" part of a profile update.
 */
public class UpdateUser {
    private String firstName;
    private String lastName;
    private String description;
    private String email;
    private String userName;
    /**
     * The position is stored as primitive doubles, so a position that was never set reads as 0.0
     * rather than null. There is no way to mark it as left out while the string fields are left
     * null.
     */
    private double latitude;
    private double longitude;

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

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
