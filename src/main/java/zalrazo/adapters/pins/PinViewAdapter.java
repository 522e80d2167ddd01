/*
 * Builds a bodiless POST to the given pin's view path and hands the server's StatusResponse to the
 * callback.
 */
package zalrazo.adapters.pins;

import java.util.UUID;

import org.springframework.http.HttpMethod;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.pha.dto.StatusResponse;

public class PinViewAdapter extends AsyncAdapter<StatusResponse> {

    public PinViewAdapter(UUID pinId, RequestCallback<StatusResponse> requestCallback) {
        super(StatusResponse.class, "pins/" + pinId + "/view", HttpMethod.POST, null, requestCallback);
    }
}
