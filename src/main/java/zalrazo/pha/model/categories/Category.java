/*
 * A mutable holder of a category's id and name. The id's string form is what the category
 * preference sets store.
 */
package zalrazo.pha.model.categories;

import java.util.UUID;

/**
 * A category of pins inside a channel.
 */
public class Category {
    private UUID id;
    private String name;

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
}
