package zalrazo.activities.categories;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import zalrazo.pha.model.categories.Category;

/**
 * A row of a channel's category list: the category name.
 */
public class CategoryCell extends TextView {

    public CategoryCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCategory(Category category) {
        setText(category.getName());
    }
}
