/*
 * Both the selected ids and the known ids live as string sets under separate keys in the same
 * preferences file. The other utility in this package uses the package-private read and write
 * methods for its own key. Each change reads the whole set, edits a copy and writes it back.
 */
package zalrazo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zalrazo.pha.model.categories.Category;

/**
 * The ids of the categories whose pins the user wants to see, kept in the app's preferences.
 */
public final class SelectedCategoryUtil {

    private SelectedCategoryUtil() {
    }

    /**
     * Returns a new set each time, which callers may change freely. A missing key gives an empty
     * set.
     */
    static Set<String> read(String key) {
        // Android forbids changing the set that getStringSet returns, so it is copied before
        // anyone adds to it or removes from it.
        return new HashSet<>(preferences().getStringSet(key, Collections.emptySet()));
    }

    /**
     * Replaces the whole set under the key. apply updates the in-memory preferences at once and
     * writes to disk later.
     */
    static void write(String key, Set<String> ids) {
        preferences().edit().putStringSet(key, ids).apply();
    }

    private static SharedPreferences preferences() {
        return WeatherAppApplication.getContext().getSharedPreferences("pha_categories", Context.MODE_PRIVATE);
    }

    public static Collection<String> selectedCategories() {
        return read("selected");
    }

    public static void selectCategory(Category category) {
        selectCategory(Collections.singletonList(category));
    }

    /**
     * Adding an id that is already selected changes nothing, because the ids are held in a set.
     */
    public static void selectCategory(List<Category> categories) {
        Set<String> ids = read("selected");
        for (Category category : categories) {
            ids.add(category.getId().toString());
        }
        write("selected", ids);
    }

    public static void deselectCategory(Category category) {
        deselectCategory(Collections.singletonList(category));
    }

    /**
     * Removing an id that was never selected is a no-op. An empty list still writes the set back
     * unchanged.
     */
    public static void deselectCategory(List<Category> categories) {
        Set<String> ids = read("selected");
        for (Category category : categories) {
            ids.remove(category.getId().toString());
        }
        write("selected", ids);
    }
}
