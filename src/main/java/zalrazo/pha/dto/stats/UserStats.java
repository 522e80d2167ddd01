package zalrazo.pha.dto.stats;

/**
 * A user's figures in this application: pins posted, views of them, comments posted and comments
 * on them.
 */
public class UserStats {
    private final int pinCount, pinViewCount, commentPostedCount, pinCommentCount;

    public UserStats(int pinCount, int pinViewCount, int commentPostedCount, int pinCommentCount) {
        this.pinCount = pinCount;
        this.pinViewCount = pinViewCount;
        this.commentPostedCount = commentPostedCount;
        this.pinCommentCount = pinCommentCount;
    }

    public int getPinCount() {
        return pinCount;
    }

    public int getPinViewCount() {
        return pinViewCount;
    }

    public int getCommentPostedCount() {
        return commentPostedCount;
    }

    public int getPinCommentCount() {
        return pinCommentCount;
    }
}
