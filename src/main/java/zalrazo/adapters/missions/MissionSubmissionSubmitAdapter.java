/*
 * Posts a mission submission as multipart/form-data to
 * "applications/{appId}/missions/{missionId}/submissions". The constructor builds the body with
 * generateBody, which has up to three parts. "missionSubmission" carries the user, position and
 * description metadata produced by createMultipartFromObject. "mediaThumbnail" carries the JPEG
 * thumbnail bytes held in memory. "media" carries the file at the media location, typed by its
 * media type. The contentType and messageConverters overrides declare the request as multipart and
 * add byte-array and form converters to the inherited ones.
 */
package zalrazo.adapters.missions;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.List;
import java.util.UUID;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.media.MediaInfo;
import zalrazo.pha.dto.StatusResponse;

public class MissionSubmissionSubmitAdapter extends AsyncAdapter<StatusResponse> {

    public MissionSubmissionSubmitAdapter(UUID missionId,
                                          MediaInfo mediaInfo,
                                          UUID userId,
                                          double latitude,
                                          double longitude,
                                          String desc,
                                          RequestCallback<StatusResponse> callback) {
        super(StatusResponse.class,
                "applications/"
                        + WeatherAppApplication.getApplicationId()
                        + "/missions/"
                        + missionId
                        + "/submissions",
                HttpMethod.POST,
                generateBody(mediaInfo, userId, latitude, longitude, desc), callback);
    }

    /**
     * Static because it is evaluated inside the super(...) call, before the instance exists.
     */
    private static LinkedMultiValueMap<String, Object> generateBody(MediaInfo mediaInfo, UUID userId, double latitude, double longitude, String desc) {
        LinkedMultiValueMap<String, Object> requestBody = new LinkedMultiValueMap<>();

        NewMissionSubmissions submission = new NewMissionSubmissions(userId, latitude, longitude, desc);
        try {
            // On a JsonProcessingException the metadata part is left out and the thumbnail and
            // media parts are still added.
            requestBody.add("missionSubmission", createMultipartFromObject(submission));
        } catch (JsonProcessingException ignored) {
        }

        // the thumbnail is sent from memory as a byte array
        ByteArrayResource thumbnail = new ByteArrayResource(mediaInfo.getThumbnailBytes()) {
            @Override
            public String getFilename() throws IllegalStateException {
                // The regex strips a final extension. "clip.mp4" gives "thumbnailclip.jpg",
                // "a.b.png" gives "thumbnaila.b.jpg", and a name with no dot is kept whole.
                return "thumbnail" + mediaInfo.getMediaName().replaceFirst("[.][^.]+$", "") + ".jpg";
            }
        };

        HttpHeaders thumbnailHeaders = new HttpHeaders();
        thumbnailHeaders.setContentType(MediaType.IMAGE_JPEG);
        requestBody.add("mediaThumbnail", new HttpEntity<>(thumbnail, thumbnailHeaders));

        // the media file is streamed from disk as a file system resource
        FileSystemResource media = new FileSystemResource(mediaInfo.getMediaLocation());

        HttpHeaders mediaHeaders = new HttpHeaders();

        // A media type not listed here leaves the media part without a Content-Type header.
        switch (mediaInfo.getMediaType()) {
            case JPG:
                mediaHeaders.setContentType(MediaType.IMAGE_JPEG);
                break;
            case PNG:
                mediaHeaders.setContentType(MediaType.IMAGE_PNG);
                break;
            case MP4:
                // Set as a raw header string, since no video constant from MediaType is used here.
                mediaHeaders.set("Content-Type", "video/mp4");
                break;
        }
        requestBody.add("media", new HttpEntity<>(media, mediaHeaders));

        return requestBody;
    }

    @Override
    public MediaType contentType() {
        return MediaType.MULTIPART_FORM_DATA;
    }

    @Override
    public List<HttpMessageConverter<?>> messageConverters() {
        // Builds on the inherited converters and appends the converters needed to write byte
        // arrays and multipart forms.
        List<HttpMessageConverter<?>> converters = super.messageConverters();
        converters.add(new ByteArrayHttpMessageConverter());
        converters.add(new FormHttpMessageConverter());

        return converters;
    }

    /**
     * Immutable holder for the submission metadata; latitude and longitude are boxed from the
     * constructor's double arguments.
     */
    static class NewMissionSubmissions {
        private final UUID userId;
        private final Double latitude;
        private final Double longitude;
        private final String description;

        NewMissionSubmissions(UUID userId, Double latitude, Double longitude, String description) {
            this.userId = userId;
            this.latitude = latitude;
            this.longitude = longitude;
            this.description = description;
        }

        public UUID getUserId() {
            return userId;
        }

        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public String getDescription() {
            return description;
        }
    }
}
