package zalrazo.pha.model.channels;

import java.util.List;
import java.util.UUID;

import zalrazo.pha.model.categories.Category;

/**
 * A channel of the storm-pins service; its categories are those of the user channel it was read from.
 */
public class Channel {
    private UUID id;
    private String name;
    private List<Category> categories;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }
}
