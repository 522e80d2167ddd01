/*
 * Builds a POST to the pin's likes path whose JSON-style body carries the liking user's id, and
 * passes the server's StatusResponse to the callback.
 */
package zalrazo.adapters.pins;

import java.util.UUID;

import org.springframework.http.HttpMethod;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.pha.dto.StatusResponse;

class LikePinAdapter extends AsyncAdapter<StatusResponse> {

    public LikePinAdapter(UUID pinId, UUID userId, RequestCallback<StatusResponse> requestCallback) {
        super(StatusResponse.class, "pins/" + pinId + "/likes", HttpMethod.POST, createRequest(userId), requestCallback);
    }

    /**
     * Static because it runs inside the super(...) argument list, before the instance exists.
     */
    private static PinLikeRequest createRequest(UUID userId) {
        PinLikeRequest pinLikeRequest = new PinLikeRequest();
        pinLikeRequest.setUserId(userId);
        return pinLikeRequest;
    }

    /**
     * Request body; the getter is public while the setter is package-private, so only code in this
     * package can set userId.
     */
    static class PinLikeRequest {
        private UUID userId;

        public UUID getUserId() {
            return userId;
        }

        void setUserId(UUID userId) {
            this.userId = userId;
        }
    }

}
