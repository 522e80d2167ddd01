/*
 * A mutable holder for one pin, with no checks. Reference fields stay null until set, and numeric
 * fields stay 0 until set. A pin links to its category by id only, and it carries both the
 * author's id and a copy of the author's name, so the two can go out of step.
 */
package zalrazo.model.pins;

import java.util.Date;
import java.util.UUID;

/**
 * A storm pin: a report placed on the map in one category.
 */
public class Pin {
    private UUID id;
    /**
     * Holds only the id of the category; matching it against a loaded category list is left to the
     * caller.
     */
    private UUID categoryId;
    private UUID userId;
    private String userName;
    private String title;
    private String description;
    private double latitude;
    private double longitude;
    /**
     * The like and view counts are primitive ints and start at 0, so an unset count reads the same
     * as a real zero.
     */
    private int likeCount;
    private int viewCount;
    /**
     * Date is mutable, and both the setter and the getter pass the same instance through, so any
     * caller that changes it changes this pin's creation time.
     */
    private Date created;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public UUID getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(UUID categoryId) {
        this.categoryId = categoryId;
    }

    public UUID getUserId() {
        return userId;
    }

    public void setUserId(UUID userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }
}
