package zalrazo.pha.model.channels;

import java.util.List;

import zalrazo.pha.model.categories.Category;

/**
 * A channel as one user sees it, with the categories open to that user.
 */
public class UserChannel {
    private Channel channel;
    private List<Category> categories;

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }
}
