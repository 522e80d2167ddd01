package zalrazo.activities.comment.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import zalrazo.pha.model.comments.Comment;

/**
 * A row of a pin's comments: the author and the text.
 */
public class CommentCell extends TextView {

    public CommentCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setComment(Comment comment) {
        setText(comment.getUserName() + ": " + comment.getText());
    }
}
