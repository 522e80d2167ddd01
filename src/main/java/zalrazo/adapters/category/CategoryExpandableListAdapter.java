/*
 * Shows one channel as a single group: its header carries the channel name and the subscriber and
 * pin counts, and the channel's categories are listed beneath it. The constructor calls
 * loadCategories, which fetches channels/<id>/categories into CategoryCallback, copies the result
 * into categoryList, refreshes the view and then reports completion. Every child lookup reads
 * categoryList whatever group position is passed. getGroupView expands the group each time it
 * draws the header, so the categories stay visible.
 */
package zalrazo.adapters.category;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belnotra.weather.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import zalrazo.activities.categories.CategoryCell;
import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.model.channel.ChannelParcelable;
import zalrazo.model.page.PageResponse;
import zalrazo.pha.model.categories.Category;

public class CategoryExpandableListAdapter extends BaseExpandableListAdapter {
            
    private final ChannelParcelable channel;
    private final Context context;
    /**
     * Empty until the first successful load, so the group shows no children before then.
     */
    private List<CategoryMixin> categoryList = new ArrayList<>();

    /**
     * Page response whose content is bound to the JSON field named categories.
     */
    public static class CategoryCallback extends PageResponse<CategoryMixin> {

        @JsonProperty("categories")
        public List<CategoryMixin> getContent() {
            // getContent never returns null: an absent field yields an empty list, which is stored
            // for later calls.
            if (categories == null)
                categories = new ArrayList<>();
            return categories;
        }

        private List<CategoryMixin> categories;

        public void setContent(List<CategoryMixin> categories) {
            this.categories = categories;
        }
    }

    /**
     * Category with an extra createdBy UUID, reached through its getter and setter.
     */
    public static class CategoryMixin extends Category {
        private UUID createdById;

        public void setCreatedBy(UUID createdById) {
            this.createdById = createdById;
        }

        public UUID getCreatedBy() {
            return this.createdById;
        }
    }

	public CategoryExpandableListAdapter(Context context, ChannelParcelable channel, RequestCallback<Void> completion) {

        this.context = context;
        this.channel = channel;

        // Loading starts as soon as the adapter is built; completion may be null.
        loadCategories(completion);
    }

	// MARK: Added Methods

    public void loadCategories(final RequestCallback<Void> completion) {

	    // Load channel categories using channel api
        String channelId = String.valueOf(channel.getChannelId());
        new AsyncAdapter<>(
                CategoryCallback.class,
                "channels/" + channelId + "/categories",
                new RequestCallback<CategoryCallback>() {
                    @Override
                    public void onComplete(CategoryCallback data, boolean error) {
                        if(!error) {
                            // The result is copied into a new list, so later changes to the
                            // response's list do not reach the adapter; on error the previous list
                            // is kept.
                            categoryList = new ArrayList<>(data.getContent());
                            CategoryExpandableListAdapter.this.notifyDataSetChanged();
                        }
                        // completion gets no data, only the error flag, and is skipped when it is
                        // null.
                        if (completion != null)
                            completion.onComplete(null, error);
                    }
                });
    }


	// MARK: Adapted Methods
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// There is only one group, so groupPosition is ignored.
		return categoryList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The group's data is never used; the header reads the channel directly.
		return new Object();
	}

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return categoryList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = Objects.requireNonNull((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.channel_header, null);
        }

        TextView titleText = convertView.findViewById(R.id.channelName);
        titleText.setText(channel.getChannelName());

        Resources resources = context.getResources();

        // The subscriber count is cast to int only to choose the plural form; the uncast value is
        // passed as the format argument.
        String stats = resources.getQuantityString(R.plurals.subscriber_type_stats,
                (int)channel.getSubscriberCount(), channel.getSubscriberCount());
        int pinCount = channel.getPinCount();
        TextView statsText = convertView.findViewById(R.id.statsText);

        String pinsStr = resources.getQuantityString(R.plurals.pins_stats, pinCount, pinCount);
        // App channels show only the pin count. Other channels show subscribers then pins, joined
        // by two HTML non-breaking spaces that Html.fromHtml renders.
        if (channel.isAppChannel()) {
            statsText.setText(Html.fromHtml(pinsStr));
        } else {
            statsText.setText(Html.fromHtml(stats + "&nbsp;&nbsp;" + pinsStr));
        }

        // force expanded
        ((ExpandableListView)parent).expandGroup(groupPosition);
        return convertView;
    }

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // childPosition indexes categoryList directly; groupPosition plays no part.
        Category category = (Category) getChild(groupPosition, childPosition);
        
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = Objects.requireNonNull((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.category_row, null);
        }

        // Populate the category data
        CategoryCell row = (CategoryCell) convertView;

        row.setCategory(category);

        return convertView;
	}

	@Override
	public int getGroupCount() {
		// Always one group: the channel header.
		return 1;
	}
	
	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they are not stable.
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
