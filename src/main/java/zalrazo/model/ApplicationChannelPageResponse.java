package zalrazo.model;

import zalrazo.pha.model.channels.UserChannel;
import zalrazo.model.page.PageResponse;

/**
 * The channels of the application, as an anonymous user sees them.
 */
public class ApplicationChannelPageResponse extends PageResponse<UserChannel> {
}
