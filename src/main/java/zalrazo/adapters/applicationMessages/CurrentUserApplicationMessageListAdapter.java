/*
 * Backs a ListView with the current user's application messages, fetched from the
 * messages/currentUser resource of this application. load builds the request, and on a successful
 * reply it replaces the message list, reverses it and refreshes the view. The notifyDataSetChanged
 * override then scrolls the list to its last row. getView fills one ApplicationMessageCell per
 * message, inflating a new cell or reusing a recycled one. The pending request is held in a field
 * so that a new load can cancel it, and the field is cleared once a reply arrives.
 */
package zalrazo.adapters.applicationMessages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.cells.ApplicationMessageCell;
import zalrazo.model.applicationMessages.ApplicationMessageResponse;
import zalrazo.pha.model.application.messages.ApplicationMessage;

public class CurrentUserApplicationMessageListAdapter extends BaseAdapter {

    // MARK: Private Members
    
    private final Context context;
    /**
     * Kept so that each refresh can scroll this list to its last row.
     */
    private final ListView listView;
    /**
     * Starts empty, so getCount is 0 until the first successful load; each load replaces the whole
     * list rather than appending to it.
     */
    private List<ApplicationMessage> messages = new ArrayList<>();
    /**
     * Request in flight, or null when none is pending.
     */
    private AsyncAdapter<ApplicationMessageResponse> adapter;


    // MARK: Class Constructors

    public CurrentUserApplicationMessageListAdapter(final Context context, final ListView listView) {
        this.context = context;
        this.listView = listView;
    }


	// MARK: Adapted Methods

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // An empty list is skipped because size() - 1 would be -1 and no row could be selected.
        if (messages.isEmpty())
            return;
        // The scroll is posted so that it runs after the ListView has handled the data change.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(messages.size() - 1);
            }
        });
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        ApplicationMessage message = (ApplicationMessage) getItem(position);
        
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // The cast below needs the root of application_message_cell to be an
            // ApplicationMessageCell.
            convertView = Objects.requireNonNull((LayoutInflater) context 
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.application_message_cell, null);
        }

        // Populate the Application Message data
        ApplicationMessageCell row = (ApplicationMessageCell) convertView;
        row.setMessage(message);
        
        // Return the completed view to render on screen
        return convertView;
    }


    // MARK: Interactions

    public void load(final RequestCallback<ApplicationMessageResponse> callback) {
        // Stop any pending adapter
        if (adapter != null)
            adapter.cancel(true);

        // Fetch the current user's application messages
        String applicationId = String.valueOf(WeatherAppApplication.getApplicationId());
        Class<ApplicationMessageResponse> entityClass = ApplicationMessageResponse.class;
        // For example, an application id of 42 gives the path
        // applications/42/messages/currentUser.
        String resourcePath = "applications/" + applicationId + "/messages/currentUser";

        // Called when the request completes
        RequestCallback<ApplicationMessageResponse> blocks = new RequestCallback<ApplicationMessageResponse>() {
            @Override
            public void onComplete(ApplicationMessageResponse data, boolean error) {
                if (!error) {

                    // The response's list replaces the old one and is reversed, so a reply of [A,
                    // B, C] is shown as C, B, A, and the scroll then lands on A.
                    messages = data.getContent();
                    Collections.reverse(messages);
                    notifyDataSetChanged();
                }

                // The caller is told of every outcome, errors included, with the same data and
                // flag.
                callback.onComplete(data, error);
                // Clears the pending request, so the next load has nothing to cancel.
                adapter = null;
            }
        };

        // update the adapter.
        adapter = new AsyncAdapter<>(entityClass, resourcePath, blocks);
    }
}
