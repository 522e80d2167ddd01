/*
 * Covers the channel and category adapters against the sample data. An anonymous user gets the
 * single application channel with its three categories selected. A logged-in user gets two
 * channels, and deselecting a category updates the local selection, broadcasts once, and is stored
 * by the service. The last test goes from the add-category action through the form activity, then
 * loads, renders, deletes and reloads one channel's categories.
 */
package zalrazo.adapters.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belnotra.weather.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;

import zalrazo.StormPinsTest;
import zalrazo.activities.forms.category.AddPinTypeFormActivity;
import zalrazo.adapters.category.CategoryExpandableListAdapter;
import zalrazo.adapters.category.DeleteCategoryAdapter;
import zalrazo.events.NotificationCenter;
import zalrazo.model.channel.ChannelParcelable;
import zalrazo.pha.dto.StatusResponse;
import zalrazo.pha.model.categories.Category;
import zalrazo.pha.model.channels.UserChannel;
import zalrazo.util.SelectedCategoryUtil;

public class ChannelAdaptersTest extends StormPinsTest {
    /**
     * The topic the adapters broadcast on when the category selection changes. The feed fragment
     * test dispatches the same string.
     */
    private static final String SELECTION_CHANGE = "com.zalrazo.pha.channel.selection.change";
    private static final UUID SEVERE_WEATHER = UUID.fromString("00000000-0000-0000-0000-0000000000c1");

    @Test
    public void anonymousUsersGetTheApplicationChannelsWithTheFirstOneSelected() {
        List<Object> broadcasts = new ArrayList<>();
        NotificationCenter.Observer observer = broadcasts::add;
        // Registered before the adapter is built so the broadcast from its first load is caught.
        // It is removed in finally so the observer does not stay registered after the test.
        NotificationCenter.addObserver(SELECTION_CHANGE, observer);
        try {
            ChannelExpandableListAdapter adapter = new ChannelExpandableListAdapter(context());
            await(() -> adapter.getGroupCount() > 0);

            assertEquals(1, adapter.getGroupCount());
            assertEquals("Severe Weather", ((UserChannel) adapter.getGroup(0)).getChannel().getName());
            assertEquals(3, adapter.getChildrenCount(0));
            // All three categories of the only channel end up selected.
            assertEquals(3, SelectedCategoryUtil.selectedCategories().size());
            assertFalse(broadcasts.isEmpty());
        } finally {
            NotificationCenter.removeObserver(SELECTION_CHANGE, observer);
        }
    }

    @Test
    public void loggedInUsersGetTheirChannelsAndTheirSelectionIsSavedAndBroadcast() {
        loginAsChaser();
        ChannelExpandableListAdapter adapter = new ChannelExpandableListAdapter(context());
        await(() -> adapter.getGroupCount() > 0);

        assertEquals("Local Spotters", ((UserChannel) adapter.getGroup(0)).getChannel().getName());
        assertEquals("Severe Weather", ((UserChannel) adapter.getGroup(1)).getChannel().getName());
        // Four categories are selected here, matching the four entries of the stored user
        // selection checked at the end.
        assertEquals(4, SelectedCategoryUtil.selectedCategories().size());

        List<Object> broadcasts = new ArrayList<>();
        NotificationCenter.Observer observer = broadcasts::add;
        NotificationCenter.addObserver(SELECTION_CHANGE, observer);
        Category hail = (Category) adapter.getChild(1, 0);
        // Passing false deselects the category. The single broadcast is already counted when the
        // observer is removed on the next line, so it is delivered synchronously.
        adapter.didSelectCategory(hail, false);
        NotificationCenter.removeObserver(SELECTION_CHANGE, observer);

        assertFalse(SelectedCategoryUtil.selectedCategories().contains(hail.getId().toString()));
        assertEquals(1, broadcasts.size());
        String hailId = "/users/0/selection/" + hail.getId();
        // asBoolean(true) treats a missing entry as true, so the wait only ends once the service
        // holds false for this category.
        await(() -> !service.data().at(hailId).asBoolean(true));
        // The category is stored as false rather than removed, so the selection still has four
        // entries.
        assertEquals(4, service.data().at("/users/0/selection").size());
    }

    @Test
    public void aChannelsCategoriesAreListedAddedAndDeleted() {
        // A real Activity is needed so the adapter can start the form; shadowOf then hands back
        // the Intent it tried to start.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelExpandableListAdapter channels = new ChannelExpandableListAdapter(activity);
        await(() -> channels.getGroupCount() > 0);
        channels.didSelectAddCategory(((UserChannel) channels.getGroup(0)).getChannel());
        Intent form = shadowOf(activity).getNextStartedActivity();
        AddPinTypeFormActivity adding = Robolectric.buildActivity(AddPinTypeFormActivity.class, form).setup().get();
        assertEquals("Severe Weather", ((TextView) adding.findViewById(R.id.addCategoryChannelName)).getText().toString());
        ((EditText) adding.findViewById(R.id.addCategoryName)).setText("Wind damage");
        adding.findViewById(R.id.addCategorySave).performClick();
        // The form finishes after saving, which is the signal that the new category was sent.
        await(adding::isFinishing);

        // Built by hand with the channel fields the category adapter reads. A pin count of 3
        // becomes the "3 pins" header text.
        ChannelParcelable channel = new ChannelParcelable();
        channel.setChannelId(SEVERE_WEATHER);
        channel.setChannelName("Severe Weather");
        channel.setPinCount(3);
        channel.setAppChannel(true);
        Result<Void> loaded = new Result<>();
        CategoryExpandableListAdapter categories = new CategoryExpandableListAdapter(activity, channel, loaded);
        loaded.await();
        // Four children: the three seeded categories plus the one just added, which comes last at
        // index 3.
        assertEquals(4, categories.getChildrenCount(0));
        assertEquals("Wind damage", ((Category) categories.getChild(0, 3)).getName());
        ExpandableListView list = new ExpandableListView(activity);
        list.setAdapter(categories);
        // A null convertView makes the adapter build a new header view, with the list as its
        // parent.
        View header = categories.getGroupView(0, true, null, list);
        assertEquals("3 pins", ((TextView) header.findViewById(R.id.statsText)).getText().toString());

        Result<StatusResponse> deleted = new Result<>();
        // The adapter sends the delete as soon as it is constructed and reports to deleted.
        new DeleteCategoryAdapter(SEVERE_WEATHER, ((Category) categories.getChild(0, 0)).getId(), deleted);
        assertEquals("OK", deleted.await().getStatus());
        Result<Void> reloaded = new Result<>();
        categories.loadCategories(reloaded);
        reloaded.await();
        assertEquals(3, categories.getChildrenCount(0));
        // The first category is no longer Hail, so the delete removed that category and not
        // another.
        assertTrue(!((Category) categories.getChild(0, 0)).getName().equals("Hail"));
    }
}
