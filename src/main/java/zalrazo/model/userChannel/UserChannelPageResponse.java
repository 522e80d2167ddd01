package zalrazo.model.userChannel;

import zalrazo.pha.model.channels.UserChannel;
import zalrazo.model.page.PageResponse;

/**
 * The channels of the logged-in user.
 */
public class UserChannelPageResponse extends PageResponse<UserChannel> {
}
