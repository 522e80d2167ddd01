package zalrazo.model.pins;

import zalrazo.model.page.PageResponse;

/**
 * A page of pins.
 */
public class PinPageResponse extends PageResponse<Pin> {
}
