/*
 * Builds a bodiless DELETE to the path that names both the pin and the liking user, and hands the
 * server's StatusResponse to the callback.
 */
package zalrazo.adapters.pins;

import java.util.UUID;

import org.springframework.http.HttpMethod;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.pha.dto.StatusResponse;

class DislikePinAdapter extends AsyncAdapter<StatusResponse> {

    public DislikePinAdapter(UUID pinId, UUID userId, RequestCallback<StatusResponse> requestCallback) {
        super(StatusResponse.class, "pins/" + pinId + "/likes/likedBy/" + userId, HttpMethod.DELETE, null, requestCallback);
    }
}
