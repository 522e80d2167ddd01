/*
 * Sends an HTTP DELETE with no body to channels/<channelId>/categories/<categoryId> and hands the
 * StatusResponse to the given callback.
 */
package zalrazo.adapters.category;

import java.util.UUID;

import org.springframework.http.HttpMethod;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.pha.dto.StatusResponse;

public class DeleteCategoryAdapter extends AsyncAdapter<StatusResponse> {

    public DeleteCategoryAdapter(
            final UUID channelId,
    		final UUID categoryId,
    		final RequestCallback<StatusResponse> completion) {
    	// String.valueOf writes a null id as the text null instead of throwing.
    	super(
    	        StatusResponse.class,
    	        "channels/" + String.valueOf(channelId) + "/categories/" + String.valueOf(categoryId),
    	        HttpMethod.DELETE,
    	        null,
    	        completion);
    }
}
