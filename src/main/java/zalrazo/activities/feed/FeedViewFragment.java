/*
 * Shows pins in a list fed by a LoadPinsListAdapter, loading page 0 on creation and the next page
 * when the list is scrolled to its end while fewer items than the reported total are held. A
 * selection-change notification rebuilds the adapter and starts again from page 0. The loading
 * flag keeps one page request in flight, and an adapter identity check ignores completions from a
 * replaced adapter.
 */
package zalrazo.activities.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;

import java.util.ArrayList;

import zalrazo.adapters.pins.LoadPinsListAdapter;
import zalrazo.adapters.pins.PinListType;
import zalrazo.adapters.pins.PinViewAdapter;
import zalrazo.events.NotificationCenter;
import zalrazo.model.pins.Pin;
import zalrazo.util.SelectedCategoryUtil;

/**
 * The Storm Pins feed: the pins of the selected categories, newest first, a page more at the end
 * of the list, loaded anew when the selection changes. Opening a pin counts a view of it.
 */
public class FeedViewFragment extends Fragment {
    private static final String SELECTION_CHANGE = "com.zalrazo.pha.channel.selection.change";

    private ListView listView;
    private LoadPinsListAdapter adapter;
    private int page;
    private int totalPins;
    private boolean loading;
    private final NotificationCenter.Observer selectionObserver = data -> reload();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = (ListView) inflater.inflate(R.layout.fragment_feed_view, container, false);
        // A click sends a view request for the pin at that position; its result is ignored.
        listView.setOnItemClickListener((parent, view, position, id) ->
                new PinViewAdapter(((Pin) adapter.getItem(position)).getId(), (response, error) -> { }));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires when the last visible row reaches the row count; total > 0 keeps an empty
                // list from paging before the first load.
                if (!loading && total > 0 && first + visible >= total && adapter.getCount() < totalPins) {
                    loadPage(page + 1);
                }
            }
        });
        reload();
        NotificationCenter.addObserver(SELECTION_CHANGE, selectionObserver);
        return listView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes, so a later notification cannot call reload on a
        // fragment without its list.
        NotificationCenter.removeObserver(SELECTION_CHANGE, selectionObserver);
        adapter.cancelTask();
        super.onDestroyView();
    }

    private void reload() {
        if (adapter != null) {
            adapter.cancelTask();
        }
        // A fresh adapter empties the list before page 0 arrives.
        adapter = new LoadPinsListAdapter(requireContext(), PinListType.CATEGORY_IDS);
        listView.setAdapter(adapter);
        loadPage(0);
    }

    private void loadPage(int next) {
        loading = true;
        page = next;
        final LoadPinsListAdapter pageAdapter = adapter;
        adapter.loadPage(next, new ArrayList<>(SelectedCategoryUtil.selectedCategories()), total -> {
            // Only the adapter still in use updates the total and clears loading; a late answer
            // for a discarded adapter changes nothing.
            if (pageAdapter == adapter) {
                totalPins = total;
                loading = false;
            }
        });
    }
}
