/*
 * Shows a pin's comments in a ListView, oldest first, fetched from "pins/{pinId}/comments". load()
 * builds an AsyncAdapter request whose callback copies the page content, sorts it by created time
 * and swaps it in as the backing list. It then refreshes the view, which scrolls to the newest
 * row, and dispatches a loaded event with the comment count. The caller's callback runs last,
 * whether or not the request failed. getView binds each Comment to a reused or newly inflated
 * CommentCell.
 */
package zalrazo.adapters.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belnotra.weather.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import zalrazo.activities.comment.cell.CommentCell;
import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.events.NotificationCenter;
import zalrazo.model.comment.CommentPageResponse;
import zalrazo.pha.model.comments.Comment;

public class LoadPinCommentAdapter extends BaseAdapter {
    private final Context context;
    private final UUID pinId;
    private final ListView listView;
    /**
     * Holds the most recent request so a later load() can cancel it.
     */
    private AsyncAdapter<CommentPageResponse> adapter;
    private List<Comment> pinComments = new ArrayList<>();

    public LoadPinCommentAdapter(ListView pinCommentListView, Context context, UUID pinId) {
        this.listView = pinCommentListView;
        this.context = context;
        this.pinId = pinId;
    }

    public void load(final RequestCallback<CommentPageResponse> requestCallback) {
        // Any request left from an earlier load is cancelled before this field points at the new
        // one.
        if (adapter != null)
            adapter.cancel(true);

        String urlStr = "pins/" + pinId + "/comments";

        // On error the current list and view stay untouched, but the caller is still told, with
        // the same response and error flag.
        RequestCallback<CommentPageResponse> callback = (response, error) -> {
            if (!error) {
                // sort collection by created date to ensure list is for sure sorted correctly and in the way that we expect
                ArrayList<Comment> pinComments = new ArrayList<>(response.getContent());
                sortComments(pinComments);
                // The list is replaced as a whole rather than changed in place, so getCount and
                // getItem read either the old list or the new one.
                LoadPinCommentAdapter.this.pinComments = pinComments;
                notifyDataSetChanged();
                NotificationCenter.dispatch("com.zalrazo.pha.comments.loaded", pinComments.size());

            }
            if (requestCallback != null)
                requestCallback.onComplete(response, error);
        };

        adapter = new AsyncAdapter<>(CommentPageResponse.class, urlStr, callback);
    }

    public void sortComments(ArrayList<Comment> comments) {
        Collections.sort(comments, new Comparator<Comment>() {
            @Override
            public int compare(Comment o1, Comment o2) {
                // Ascending by epoch milliseconds, so the newest comment ends up last;
                // getCreated() must be non-null for every comment.
                return Long.compare(o1.getCreated().getTime(), o2.getCreated().getTime());
            }
        });
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // With no comments, size() - 1 would be -1, so scrolling is skipped.
        if (pinComments.isEmpty()) return;
        // Posting defers the selection until the ListView has taken in the new data. With 5
        // comments it selects index 4, the newest.
        listView.post(() -> listView.setSelection(pinComments.size() - 1));
    }

    @Override
    public int getCount() {
        return pinComments.size();
    }

    @Override
    public Object getItem(int i) {
        return pinComments.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids are not stable across reloads.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Comment comment = (Comment) getItem(position);

        // A recycled row is rebound rather than inflated again.
        if (view == null) {
            LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The cast below requires the root view of comment_cell to be a CommentCell.
            view = Objects.requireNonNull(inflater).inflate(R.layout.comment_cell, null);
        }

        ((CommentCell) view).setComment(comment);

        return view;
    }
}
