package zalrazo.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import zalrazo.pha.model.application.messages.ApplicationMessage;

/**
 * A row of the application message list: the message text.
 */
public class ApplicationMessageCell extends TextView {

    public ApplicationMessageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMessage(ApplicationMessage message) {
        setText(message.getMessage());
    }
}
