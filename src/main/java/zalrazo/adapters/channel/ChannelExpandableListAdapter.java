/*
 * Drives the channel selection list: each group is one of the user's channels with a tri-state
 * header checkbox, and each child is one of that channel's categories with its own checkbox.
 * Channels come from SharedResources when it already holds some. Otherwise they are fetched, from
 * the application's channel list for anonymous users or from the user's channels for logged-in
 * users. Fetched channels are cached, their categories are selected and the list is sorted by
 * channel name. Header and row views report checkbox taps through the two listener methods, which
 * update SelectedCategoryUtil, send the whole selection to the backend for a logged-in user, and
 * refresh. Every refresh also broadcasts the channel list through NotificationCenter.
 */
package zalrazo.adapters.channel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import zalrazo.activities.drawer.channelList.cells.ExpandableChannelListCategoryFragment;
import zalrazo.activities.drawer.channelList.cells.ExpandableChannelListHeaderFragment;
import zalrazo.activities.forms.category.AddPinTypeFormActivity;
import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.adapters.settings.SaveSelectedCategoriesAdapter;
import zalrazo.events.NotificationCenter;
import zalrazo.managers.UserManager;
import zalrazo.model.ApplicationChannelPageResponse;
import zalrazo.model.userChannel.UserChannelPageResponse;
import zalrazo.pha.dto.StatusResponse;
import zalrazo.pha.model.categories.Category;
import zalrazo.pha.model.channels.Channel;
import zalrazo.pha.model.channels.UserChannel;
import zalrazo.util.KnownCategoryUtil;
import zalrazo.util.SelectedCategoryUtil;

public class ChannelExpandableListAdapter
        extends BaseExpandableListAdapter
        implements ExpandableChannelListHeaderFragment.ChannelHeaderInteractionListener,
        ExpandableChannelListCategoryFragment.CategoryRowInteractionListener {

    /**
     * Called after a fetch delivers at least one channel; never called when channels come from the
     * cache.
     */
    public interface ChannelAdapterCallback { void channelsLoaded(); }

	// MARK: Private Members

	private final Context context; // provided when the adapter is created from the calling view context
    /**
     * Empty until loadChannelList fills it, which gives zero groups.
     */
    private List<UserChannel> userChannels = new ArrayList<>();
    /**
     * Makes the first group expand by itself only once, so a later collapse by the user is not
     * undone on redraw.
     */
    private boolean isCategoryExpanded = false;


	// MARK: Class Constructors

	public ChannelExpandableListAdapter(final Context context) {
		super();
		this.context = context;
		context.getApplicationContext();
		loadChannelList(null);
	}

    public ChannelExpandableListAdapter(final Context context, boolean hideCategorySelection) {
        super();
        this.context = context;
        context.getApplicationContext();
        loadChannelList(null);
    }


	// MARK: Adapted Methods

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Each refresh, including the one after loading, publishes the current channel list under
        // this event name for its listeners.
        NotificationCenter.dispatch("com.zalrazo.pha.channel.selection.change", userChannels);
    }

    @Override
	public int getGroupCount() {
		return userChannels.size();
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		return userChannels.get(groupPosition).getCategories().size();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
        UserChannel userChannel = userChannels.get(groupPosition);
        // Copies the user channel's categories onto its Channel, so code that is handed only the
        // Channel, such as the header, sees the same categories.
        userChannel.getChannel().setCategories(userChannel.getCategories());

        // Check for unknown categories and set them to active by default
        List<Category> unknowCatagories = new ArrayList<>();
        // Any category whose id is not yet known is selected and recorded as known, so this
        // happens only the first time it appears. For example, known {a} with categories a and b
        // selects b, makes known {a, b} and triggers a save.
        Collection<String> knowCatagories = KnownCategoryUtil.knowCategories();
        for (Category cat: userChannel.getCategories()) {
            if(!knowCatagories.contains(cat.getId().toString())) {
                unknowCatagories.add(cat);
            }
        }

        if(!unknowCatagories.isEmpty()) {
            SelectedCategoryUtil.selectCategory(unknowCatagories);
            KnownCategoryUtil.addKnownCategories(unknowCatagories);

            // Save explicit category selection change to the backend for logged in users
            saveCategorySelectionState();
        }

		return userChannel;
	}

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return userChannels.get(groupPosition).getCategories().get(childPosition);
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
        // Going through getGroup also runs its unknown-category check every time a header is
        // drawn.
        UserChannel userChannel = (UserChannel) getGroup(groupPosition);

		if (convertView == null) {
		    convertView = Objects.requireNonNull((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.fragment_expandable_channel_list_header, null);
		}
		
		// The cast needs the root of fragment_expandable_channel_list_header to be this header
		// view.
		ExpandableChannelListHeaderFragment header = (ExpandableChannelListHeaderFragment) convertView;
        header.configureForChannel(userChannel.getChannel(), this);

        // check if categories are selected
        List<String> categories = new ArrayList<>();
        for(Category cat:userChannel.getCategories()) {
            categories.add(cat.getId().toString());
        }

        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.channelHeaderCheckBox);
		// Resetting the background first makes a recycled view drop a dash left from another
		// channel.
		checkBox.setBackgroundColor(Color.TRANSPARENT);

        // Checked only when every category is selected; a partial selection gets the dash instead.
        // For example, categories {a, b} with selected {a} gives an unchecked box with the dash,
        // and a channel with no categories is never checked.
        if (!categories.isEmpty() && SelectedCategoryUtil.selectedCategories().containsAll(categories)) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
            if (!Collections.disjoint(categories, SelectedCategoryUtil.selectedCategories())) {
                // partially selected channel
                checkBox.setBackground(context.getResources().getDrawable(R.drawable.tristate_dash));
            }
		}

		// Only the first group is expanded, and only on the first draw.
		if (groupPosition == 0 && !isCategoryExpanded) {
			isCategoryExpanded = true;
			ExpandableListView elv = (ExpandableListView) parent;
			elv.expandGroup(groupPosition);
		}
		
		return convertView;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        Category category = (Category) getChild(groupPosition, childPosition);
        
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null)
            convertView = Objects.requireNonNull((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.fargment_expandable_channel_list_category, parent, false);

        ExpandableChannelListCategoryFragment categoryRow = (ExpandableChannelListCategoryFragment) convertView;
        categoryRow.configureForCategory(category, this);

        CheckBox checkBox = convertView.findViewById(R.id.channelListCategoryCheck);
        // Row checkboxes are set from the shared selection on every bind, so recycled rows show
        // the right state.
        checkBox.setChecked(SelectedCategoryUtil.selectedCategories().contains(category.getId().toString()));

        return convertView;
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable as list items; taps reach didSelectCategory through the listener
		// passed in configureForCategory.
		return false;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public void didSelectAddCategory(Channel channel) {
		// Opens the add-category form with the channel's name and its id as a string.
		Intent intent = new Intent(context, AddPinTypeFormActivity.class);
		intent.putExtra("channelName", channel.getName());
		intent.putExtra("channelId", channel.getId().toString());
		context.startActivity(intent);
	}

    @Override
	public void didSelectChannelCheck(Channel channel, boolean isChecked) {
		// Selects or deselects all of the channel's categories at once, then saves and redraws so
		// that headers and rows pick up the new state.
		if (isChecked) {
            SelectedCategoryUtil.selectCategory(channel.getCategories());
		} else {
            SelectedCategoryUtil.deselectCategory(channel.getCategories());
		}

		saveCategorySelectionState();

		this.notifyDataSetChanged();
	}

    @Override
    public void didSelectCategory(Category category, boolean isChecked) {
        if (isChecked) {
            SelectedCategoryUtil.selectCategory(category);
        } else {
            SelectedCategoryUtil.deselectCategory(category);
        }

        saveCategorySelectionState();

        this.notifyDataSetChanged();
    }

    /**
     * Builds a map from category id to whether it is selected and posts it, but only for a
     * logged-in user. For example, channel categories {a, b, c} with selected {a, x} give {a:
     * true, x: true, b: false, c: false}; x is sent even though no loaded channel holds it.
     */
    private void saveCategorySelectionState() {
    	List<String> channelCategories = new ArrayList<>();

		for(UserChannel channel: userChannels){
			for(Category category: channel.getCategories()){
				channelCategories.add(category.getId().toString());
			}
		}

		Collection<String> selectedCategories = SelectedCategoryUtil.selectedCategories();
		// What remains are the loaded category ids that are not selected.
		channelCategories.removeAll(selectedCategories);

    	// Save explicit category selection change to the backend for logged in users
		Map<String, Boolean> body = new HashMap<>();

		for (String str: selectedCategories)
			body.put(str, true);

		for (String str: channelCategories)
			body.put(str, false);

		if (UserManager.getInstance().userIsLoggedIn()) {
            new SaveSelectedCategoriesAdapter(
                    body,
                    new RequestCallback<StatusResponse>() {
                        // The reply is ignored.
                        @Override
                        public void onComplete(StatusResponse data, boolean error) {
                            // do nothing
                        }
                    });
        }
    }

    // MARK: Interactions

    public void loadChannelList(final ChannelAdapterCallback callback) {

        // A non-empty cached list is shown as it is, without fetching, selecting or sorting.
        List<UserChannel> channelList = SharedResources.newInstance().getUserChannels();
        if(channelList.size() == 0){
            Map<String, Object> params = new HashMap<>();
            // Get user channels
            if (!UserManager.getInstance().userIsLoggedIn()) {
                // Anonymous users get the application's channels, requested with no parameters.
                new AsyncAdapter<>(
                        ApplicationChannelPageResponse.class,
                        "applications/" + WeatherAppApplication.getApplicationId() + "/channels",
                        params,
                        new RequestCallback<ApplicationChannelPageResponse>() {
                            @Override
                            public void onComplete(ApplicationChannelPageResponse data, boolean error) {
                                // Replies that failed, are empty or have no content leave the list
                                // unchanged and do not call the callback.
                                if (data != null && data.getContent() != null && data.getContent().size() > 0) {
                                    userChannels = data.getContent();
                                    SharedResources.newInstance().setuserChannels(userChannels);

                                    // Only the first channel's categories are selected here,
                                    // before the list is sorted by name.
                                    UserChannel userChannel = (UserChannel) data.getContent().get(0);
                                    if (userChannel != null) {
                                        SelectedCategoryUtil.selectCategory(userChannel.getCategories());
                                        Collections.sort(
                                                userChannels,
                                                (p1, p2) -> p1.getChannel().getName().compareTo(p2.getChannel().getName()));
                                    }

                                    notifyDataSetChanged();
                                    if (callback != null)
                                        callback.channelsLoaded();
                                }
                            }
                        });
            } else {
                // Logged-in users' channels are requested with the application id as
                // includeApplication.
                params.put("includeApplication", WeatherAppApplication.getApplicationId());
                new AsyncAdapter<>(
                        UserChannelPageResponse.class,
                        "users/byLogin/channels",
                        params,
                        new RequestCallback<UserChannelPageResponse>() {
                            @Override
                            public void onComplete(UserChannelPageResponse data, boolean error) {
                                if (data != null && data.getContent() != null && data.getContent().size() > 0) {
                                    userChannels = data.getContent();
                                    SharedResources.newInstance().setuserChannels(userChannels);

                                    // Every fetched channel's categories are selected.
                                    for (int i = 0; i < userChannels.size(); i++) {
                                        UserChannel userChannel = userChannels.get(i);
                                        SelectedCategoryUtil.selectCategory(userChannel.getCategories());
                                    }
                                    // compareTo is case-sensitive, so uppercase names come first:
                                    // Zeta sorts before alpha.
                                    Collections.sort(
                                            userChannels,
                                            (p1, p2) -> p1.getChannel().getName().compareTo(p2.getChannel().getName()));
                                    notifyDataSetChanged();
                                    if (callback != null)
                                        callback.channelsLoaded();
                                }
                            }
                        });
            }
        }else {
            // Cached channels are shown without calling callback.
            userChannels = channelList;
            this.notifyDataSetChanged();
        }
    }
}
