package zalrazo.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import zalrazo.adapters.pins.PinListType;
import zalrazo.model.pins.Pin;

/**
 * A row of a pin list: the title, with its author unless the list is that author's own pins.
 */
public class PinCell extends TextView {

    public PinCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPin(Pin pin, PinListType pinListType) {
        setText(pinListType == PinListType.USER_ID ? pin.getTitle() : pin.getTitle() + " · " + pin.getUserName());
    }
}
