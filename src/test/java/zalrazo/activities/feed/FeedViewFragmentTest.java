/*
 * Checks that the feed fragment lists the pins of the selected categories, sends a view when a pin
 * is clicked, and reloads when a selection-change notification arrives.
 */
package zalrazo.activities.feed;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import zalrazo.StormPinsTest;
import zalrazo.events.NotificationCenter;
import zalrazo.model.pins.Pin;
import zalrazo.pha.model.categories.Category;
import zalrazo.util.SelectedCategoryUtil;

public class FeedViewFragmentTest extends StormPinsTest {

    private static Category category(String id) {
        Category category = new Category();
        category.setId(java.util.UUID.fromString(id));
        return category;
    }

    @Test
    public void theFeedShowsThePinsOfTheSelectedCategoriesAndFollowsTheSelection() {
        Category hail = category("00000000-0000-0000-0000-00000000ca01");
        Category tornado = category("00000000-0000-0000-0000-00000000ca02");
        // The selection is set before the fragment is attached, so its first load already covers
        // both categories.
        SelectedCategoryUtil.selectCategory(Arrays.asList(hail, tornado));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedViewFragment feed = new FeedViewFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        // The fragment's root view is the ListView itself, which the cast relies on.
        ListView list = (ListView) feed.getView();
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("Funnel cloud", ((Pin) list.getAdapter().getItem(0)).getTitle());

        // Clicking the first row counts a view. The wait ends when the service's stored viewCount
        // for that pin reaches 10.
        list.performItemClick(null, 0, 0);
        await(() -> service.data().at("/pins/1/viewCount").asInt() == 10);

        SelectedCategoryUtil.deselectCategory(tornado);
        // The fragment reloads in response to this notification, so it is sent after the selection
        // has changed; the wait then expects one row.
        NotificationCenter.dispatch("com.zalrazo.pha.channel.selection.change", null);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Golf-ball hail", ((Pin) list.getAdapter().getItem(0)).getTitle());
    }
}
