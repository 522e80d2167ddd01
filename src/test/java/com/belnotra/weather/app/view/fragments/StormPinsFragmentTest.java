/*
 * Hosts StormPinsFragment in an AppCompatActivity after selecting two categories and a location.
 * The test then waits, through the await inherited from StormPinsTest, for the child
 * MapViewFragment to hold two markers. Next it selects the second tab and waits until the
 * container shows a FeedViewFragment, checking that the map fragment is detached and the feed is
 * visible. The marker count is read from the map fragment's private "markers" list by reflection.
 */
package com.belnotra.weather.app.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;

import zalrazo.StormPinsTest;
import zalrazo.activities.feed.FeedViewFragment;
import zalrazo.activities.map.MapViewFragment;
import zalrazo.pha.model.categories.Category;
import zalrazo.util.SelectedCategoryUtil;

public class StormPinsFragmentTest extends StormPinsTest {

    /**
     * A category with only its id set.
     */
    private static Category category(String id) {
        Category category = new Category();
        category.setId(UUID.fromString(id));
        return category;
    }

    /**
     * Reflection reads the private list's size. Renaming the field makes getDeclaredField throw
     * NoSuchFieldException.
     */
    private static int markers(MapViewFragment map) throws Exception {
        Field field = MapViewFragment.class.getDeclaredField("markers");
        field.setAccessible(true);
        return ((List<?>) field.get(map)).size();
    }

    @Test
    public void theTabShowsThePinsNearbyOnTheMapAndThenTheFeed() throws Exception {
        SelectedCategoryUtil.selectCategory(Arrays.asList(category("00000000-0000-0000-0000-00000000ca01"),
                category("00000000-0000-0000-0000-00000000ca02")));
        WeatherAppApplication.getInstance().setmCurrentSetectedLat(35.47);
        WeatherAppApplication.getInstance().setmCurrentSetectedLon(-97.52);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StormPinsFragment stormPins = StormPinsFragment.newInstance("", "");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, stormPins).commitNow();

        View root = stormPins.requireView();
        assertEquals("Storm Pins", ((TextView) root.findViewById(R.id.header_title)).getText().toString());
        // The first child fragment is taken to be the map, because the fragment has only just been
        // committed.
        MapViewFragment map = (MapViewFragment) stormPins.getChildFragmentManager().getFragments().get(0);
        await(() -> {
            // The condition cannot throw checked exceptions, so reflection failures are rethrown
            // as an AssertionError.
            try {
                return markers(map) == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        TabLayout tabs = root.findViewById(R.id.tabLayout);
        // Tab index 1 is the feed tab; the wait below confirms the swap into R.id.container.
        tabs.getTabAt(1).select();
        await(() -> stormPins.getChildFragmentManager().findFragmentById(R.id.container) instanceof FeedViewFragment);
        Fragment feed = stormPins.getChildFragmentManager().findFragmentById(R.id.container);
        assertTrue(map.isDetached());
        assertTrue(feed.isVisible());
    }
}
