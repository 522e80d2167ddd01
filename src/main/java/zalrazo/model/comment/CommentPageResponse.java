package zalrazo.model.comment;

import zalrazo.pha.model.comments.Comment;
import zalrazo.model.page.PageResponse;

/**
 * A page of a pin's comments.
 */
public class CommentPageResponse extends PageResponse<Comment> {
}
