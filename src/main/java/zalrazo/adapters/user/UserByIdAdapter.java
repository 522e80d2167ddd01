/*
 * Requests a user by id as a UserResponse and unwraps it, giving the caller the contained PhaUser
 * on success, or null with the error flag set.
 */
package zalrazo.adapters.user;

import java.util.UUID;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.model.user.UserResponse;
import zalrazo.pha.model.user.PhaUser;

public class UserByIdAdapter extends AsyncAdapter<UserResponse> {

    public UserByIdAdapter(UUID userId, RequestCallback<PhaUser> phaUserRequestCallback) {
        super(UserResponse.class, "users/" + userId, (result, serverError) -> {
            if (!serverError) {
                phaUserRequestCallback.onComplete(result.getUser(), false);
            } else {
                phaUserRequestCallback.onComplete(null, true);
            }
        });
    }
}
