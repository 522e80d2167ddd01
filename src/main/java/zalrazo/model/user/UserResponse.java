package zalrazo.model.user;

import zalrazo.pha.model.user.PhaUser;

/**
 * The reply to a user look-up: {"user": {...}}.
 */
public class UserResponse {
    private PhaUser user;

    public PhaUser getUser() {
        return user;
    }

    public void setUser(PhaUser user) {
        this.user = user;
    }
}
