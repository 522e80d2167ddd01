/*
 * Binds an inflated category row: the check box shows the category name, and each click reports
 * the category with the box's checked state to the listener.
 */
package zalrazo.activities.drawer.channelList.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.belnotra.weather.app.R;

import zalrazo.pha.model.categories.Category;

/**
 * A category row in the channel list: a check box with the category name.
 */
public class ExpandableChannelListCategoryFragment extends LinearLayout {

    public interface CategoryRowInteractionListener {
        void didSelectCategory(Category category, boolean isChecked);
    }

    public ExpandableChannelListCategoryFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configureForCategory(final Category category, final CategoryRowInteractionListener listener) {
        // The check box comes from the row's layout, so this must run after the children are
        // inflated.
        final CheckBox checkBox = findViewById(R.id.channelListCategoryCheck);
        checkBox.setText(category.getName());
        // isChecked is read inside the click handler, so it gives the state after the toggle.
        checkBox.setOnClickListener(v -> listener.didSelectCategory(category, checkBox.isChecked()));
    }
}
