package zalrazo.adapters.settings;

import java.util.Map;

import org.springframework.http.HttpMethod;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.pha.dto.StatusResponse;

/**
 * Saves the logged-in user's category selection: category id to selected or not.
 */
public class SaveSelectedCategoriesAdapter extends AsyncAdapter<StatusResponse> {

    public SaveSelectedCategoriesAdapter(Map<String, Boolean> selection, RequestCallback<StatusResponse> completion) {
        super(StatusResponse.class, "users/byLogin/categories/selection", HttpMethod.PUT, selection, completion);
    }
}
