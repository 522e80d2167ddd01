package zalrazo.util;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import zalrazo.pha.model.categories.Category;

/**
 * The ids of the categories the user has already been shown, so that only new ones are selected
 * for them.
 */
public final class KnownCategoryUtil {

    private KnownCategoryUtil() {
    }

    public static Collection<String> knowCategories() {
        return SelectedCategoryUtil.read("known");
    }

    public static void addKnownCategories(List<Category> categories) {
        Set<String> ids = SelectedCategoryUtil.read("known");
        for (Category category : categories) {
            ids.add(category.getId().toString());
        }
        SelectedCategoryUtil.write("known", ids);
    }
}
