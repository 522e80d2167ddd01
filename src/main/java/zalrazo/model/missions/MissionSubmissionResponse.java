package zalrazo.model.missions;

import java.util.UUID;

/**
 * One user's media submission to a mission.
 */
public class MissionSubmissionResponse {
    private UUID id;
    /**
     * The id of the submitting user, not of the mission, which this class does not hold.
     */
    private UUID userId;
    private String description;
    /**
     * Latitude and longitude are primitive doubles, so an unset position reads as 0.0, 0.0 and
     * cannot be told apart from a real point at those coordinates. The media is known here only by
     * its name string, not by a file.
     */
    private double latitude;
    private double longitude;
    private String mediaName;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public UUID getUserId() {
        return userId;
    }

    public void setUserId(UUID userId) {
        this.userId = userId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }
}
