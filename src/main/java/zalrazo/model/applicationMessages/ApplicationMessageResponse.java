package zalrazo.model.applicationMessages;

import zalrazo.pha.model.application.messages.ApplicationMessage;
import zalrazo.model.page.PageResponse;

/**
 * The current user's application messages, newest first.
 */
public class ApplicationMessageResponse extends PageResponse<ApplicationMessage> {
}
