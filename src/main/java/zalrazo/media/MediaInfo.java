/*
 * A mutable holder for one picked media file. Every field is null until its setter is called, and
 * nothing here checks that the name, file and type agree with one another.
 */
package zalrazo.media;

import java.io.File;

/**
 * A photo or video picked for a mission submission, with its JPEG thumbnail.
 */
public class MediaInfo {
    /**
     * The format of the picked file: two still-image formats and one video format.
     */
    public enum MediaType { JPG, PNG, MP4 }

    /**
     * The setter keeps the caller's array and the getter hands that same array back, so changing
     * the array elsewhere changes this object's thumbnail.
     */
    private byte[] thumbnailBytes;
    private String mediaName;
    private File mediaLocation;
    private MediaType mediaType;

    public byte[] getThumbnailBytes() {
        return thumbnailBytes;
    }

    public void setThumbnailBytes(byte[] thumbnailBytes) {
        this.thumbnailBytes = thumbnailBytes;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public File getMediaLocation() {
        return mediaLocation;
    }

    public void setMediaLocation(File mediaLocation) {
        this.mediaLocation = mediaLocation;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }
}
