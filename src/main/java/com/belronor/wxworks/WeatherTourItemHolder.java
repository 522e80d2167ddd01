/*
 * Hosts one tour item, plus its child item when it has one, as pages of a nested vertical
 * RecyclerView inside a single outer view holder. onBind fills the page list from the item and
 * scrolls to the page recorded in the shared State, and onRecycled clears that list before the
 * next bind. Playback calls such as start, stop, pause and the rewinds are forwarded to the inner
 * view holder at State.visibleItemPosition. showChild and showMain switch pages by changing that
 * position and smooth-scrolling. A one-shot scroll listener then starts or resumes the page that
 * becomes visible.
 */
package com.belronor.wxworks;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

class WeatherTourItemHolder extends RecyclerView.ViewHolder {

    private static final String TAG = WeatherTourItemHolder.class.getSimpleName();

    /**
     * After a switch back to the main page, main resumes this long (2000 ms) after the first
     * scroll callback.
     */
    private static final long RESUME_MAIN_WEATHER_TOUR_ITEM_DELAY_MILLIS = 2000;

    /**
     * Per-item state that outlives view recycling: the item, the saved states of its main and
     * child pages, and which page is showing (0 main, 1 child). The enclosing holder writes
     * visibleItemPosition directly.
     */
    static class State implements Parcelable {

        public static final Creator<State> CREATOR = new Creator<State>() {
            @Override
            public State createFromParcel(Parcel parcel) {
                return new State(parcel);
            }

            @Override
            public State[] newArray(int size) {
                return new State[size];
            }
        };

        private final WeatherTourItem item;
        private WeatherTourItemState mainItemState;
        private WeatherTourItemState childItemState;

        private int visibleItemPosition;

        /**
         * A new state starts on the main page because visibleItemPosition defaults to 0.
         * childItemState stays null for items without a child.
         */
        State(WeatherTourItem item,
              WxWeatherTourWidget widget) {
            this.item = item;
            this.mainItemState = widget.createWeatherTourItemState(item);
            this.childItemState = item.hasChild() ? widget.createWeatherTourItemState(item.child) : null;
        }

        /**
         * Field order must mirror writeToParcel: id, position, main state, child state. A null
         * child state written by writeParcelable reads back as null.
         */
        State(Parcel parcel) {
            item = WeatherTourItem.valueOfID(parcel.readInt());
            visibleItemPosition = parcel.readInt();
            mainItemState = parcel.readParcelable(WeatherTourItemState.class.getClassLoader());
            childItemState = parcel.readParcelable(WeatherTourItemState.class.getClassLoader());
        }

        /**
         * Only 0 and 1 are ever assigned here or in the holder, so unless a parcel holds another
         * value, exactly one of isShowingChild and isShowingMain is true.
         */
        boolean isShowingChild() {
            return 1 == visibleItemPosition;
        }

        boolean isShowingMain() {
            return visibleItemPosition == 0;
        }

        boolean hasChild() {
            return item.hasChild();
        }

        WeatherTourItemState getMainItemState() {
            return mainItemState;
        }

        WeatherTourItemState getChildItemState() {
            return childItemState;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(item.id);
            dest.writeInt(visibleItemPosition);
            dest.writeParcelable(mainItemState, flags);
            dest.writeParcelable(childItemState, flags);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof State)) return false;
            State state = (State) o;
            return visibleItemPosition == state.visibleItemPosition &&
                    item == state.item &&
                    Objects.equals(mainItemState, state.mainItemState) &&
                    Objects.equals(childItemState, state.childItemState);
        }

        @Override
        public int hashCode() {
            return Objects.hash(item, visibleItemPosition, mainItemState, childItemState);
        }

        @Override
        public String toString() {
            return "State{" +
                    "item=" + item +
                    ", visibleItemPosition=" + visibleItemPosition +
                    ", mainItemState=" + mainItemState +
                    ", childItemState=" + childItemState +
                    '}';
        }
    }

    private final WxWeatherTourWidget widget;
    private RecyclerView view;
    private LinearLayoutManager layoutManager;
    private ItemAdapter adapter;

    /**
     * Page list for the inner adapter: index 0 is the item and index 1 its child when present.
     * Positions stored in State refer to these indexes.
     */
    private List<WeatherTourItem> content = new ArrayList<>();
    private WeatherTourItem item;
    private ProgressBar childProgressBar;
    private ProgressBar mainProgressBar;
    /**
     * Set by start when the visible page has no view holder yet. The adapter's
     * onViewAttachedToWindow then starts that page once it attaches and clears the flag.
     */
    private boolean startOnWeatherTourItemViewHolderAttachedToWindow;

    /**
     * Supplied by the caller on each bind and shared with it, so page switches made here are seen
     * by whoever keeps this State.
     */
    private State state;

    WeatherTourItemHolder(WxWeatherTourWidget widget, ViewGroup parent) {
        super(LayoutInflater.from(widget.getContext()).inflate(R.layout.weather_tour_item_holder, parent, false));
        this.widget = widget;

        view = itemView.findViewById(R.id.weather_tour_item_holder_view);
        layoutManager = new LinearLayoutManager(widget.getContext(), LinearLayoutManager.VERTICAL, false);
        view.setLayoutManager(layoutManager);
        adapter = new ItemAdapter();
        view.setAdapter(adapter);
    }

    /**
     * Appends to content rather than replacing it, so the holder must be new or have gone through
     * onRecycled. Binding twice without that would list the pages twice. The scroll is immediate
     * and restores the page that was showing when this State was last used.
     */
    void onBind(WeatherTourItem item,
                ProgressBar mainProgressBar, ProgressBar childProgressBar,
                State state) {
        ALog.d.tagFmt(TAG, "onBind :: item = %s, mainProgressBar = %s, childProgressBar = %s, state = %s",
                item, mainProgressBar, childProgressBar, state);

        this.item = item;
        this.mainProgressBar = mainProgressBar;
        this.childProgressBar = childProgressBar;
        this.state = state;
        content.add(item);
        if (item.hasChild()) {
            content.add(item.child);
        }
        adapter.notifyDataSetChanged();
        view.scrollToPosition(state.visibleItemPosition);
    }

    /**
     * Empties the page list and drops the bound references so the next onBind starts from an empty
     * list. The State reference is left in place. A deferred start pending from start() is
     * cancelled here because the flag is cleared.
     */
    void onRecycled() {
        ALog.d.tagFmt(TAG, "onRecycled :: item = %s, content = %s", item, content);
        content.clear();
        adapter.notifyDataSetChanged();
        mainProgressBar = null;
        childProgressBar = null;
        item = null;
        startOnWeatherTourItemViewHolderAttachedToWindow = false;
    }

    WeatherTourItem getItem() {
        return item;
    }

    /**
     * Starts the visible page at once if its inner view holder already exists; otherwise it waits
     * on the attach callback.
     */
    void start() {
        ALog.d.tagFmt(TAG, "start :: item = %s, state = %s", item, state);
        WeatherTourItemViewHolder visibleItemViewHolder =
                (WeatherTourItemViewHolder) view.findViewHolderForAdapterPosition(state.visibleItemPosition);
        if (null == visibleItemViewHolder) {
            // waiting for all views to be attached to window to avoid using a null item view holder
            startOnWeatherTourItemViewHolderAttachedToWindow = true;
        } else {
            visibleItemViewHolder.start();
        }
    }

    /**
     * Unlike start, this and the playback methods below call straight into the visible page's view
     * holder, so they expect that page to be laid out already.
     */
    void stop() {
        ALog.d.tagFmt(TAG, "stop :: item = %s, state = %s", item, state);
        WeatherTourItemViewHolder visibleItemViewHolder =
                (WeatherTourItemViewHolder) view.findViewHolderForAdapterPosition(state.visibleItemPosition);
        visibleItemViewHolder.stop();
    }

    void pause() {
        ALog.d.tagMsg(TAG, "pause");
        // Passes -1 as the duration; how that value is treated is decided by
        // WeatherTourItemViewHolder.pauseFor.
        pauseFor(-1L);
    }

    void pauseFor(long millis) {
        ALog.d.tagFmt(TAG, "pauseFor :: millis = %d, item = %s, state = %s", millis, item, state);
        WeatherTourItemViewHolder visibleItemViewHolder =
                (WeatherTourItemViewHolder) view.findViewHolderForAdapterPosition(state.visibleItemPosition);
        visibleItemViewHolder.pauseFor(millis);
    }

    void resume() {
        ALog.d.tagFmt(TAG, "resume :: item = %s, state = %s", item, state);
        WeatherTourItemViewHolder visibleItemViewHolder =
                (WeatherTourItemViewHolder) view.findViewHolderForAdapterPosition(state.visibleItemPosition);
        visibleItemViewHolder.resume();
    }

    void resumeAfter(long millis) {
        ALog.d.tagFmt(TAG, "resumeAfter :: millis = %d, item = %s, state = %s", millis, item, state);
        WeatherTourItemViewHolder visibleItemViewHolder =
                (WeatherTourItemViewHolder) view.findViewHolderForAdapterPosition(state.visibleItemPosition);
        visibleItemViewHolder.resumeAfter(millis);
    }

    void rewindToBeginning() {
        ALog.d.tagFmt(TAG, "rewindToBeginning :: item = %s, state = %s", item, state);
        WeatherTourItemViewHolder visibleItemViewHolder =
                (WeatherTourItemViewHolder) view.findViewHolderForAdapterPosition(state.visibleItemPosition);
        visibleItemViewHolder.rewindToBeginning();
    }

    void rewindToEnd() {
        ALog.d.tagFmt(TAG, "rewindToEnd :: item = %s, state = %s", item, state);
        WeatherTourItemViewHolder visibleItemViewHolder =
                (WeatherTourItemViewHolder) view.findViewHolderForAdapterPosition(state.visibleItemPosition);
        visibleItemViewHolder.rewindToEnd();
    }

    boolean hasChild() {
        return item.hasChild();
    }

    boolean isShowingChild() {
        return state.isShowingChild();
    }

    boolean isShowingMain() {
        return state.isShowingMain();
    }

    /**
     * The main page is paused, not stopped, so it can later resume where it left off. The child is
     * started by onScrollListener once scrolling begins.
     */
    void showChild() {
        if (isShowingChild()) {
            ALog.d.tagMsg(TAG, "showChild :: skipping, showing child already");
            return;
        }

        ALog.d.tagMsg(TAG, "showChild");

        WeatherTourItemViewHolder mainItemViewHolder =
                (WeatherTourItemViewHolder) view.findViewHolderForAdapterPosition(0);
        mainItemViewHolder.pause();

        // The position has to change before the scroll so that the listener looks up and starts
        // the new page, not the old one.
        state.visibleItemPosition = 1;
        view.addOnScrollListener(onScrollListener);
        view.smoothScrollToPosition(state.visibleItemPosition);
    }

    void showMain() {
        if (isShowingMain()) {
            ALog.d.tagMsg(TAG, "showMain :: skipping, showing main already");
            return;
        }

        ALog.d.tagMsg(TAG, "showMain");

        WeatherTourItemViewHolder childItemViewHolder =
                (WeatherTourItemViewHolder) view.findViewHolderForAdapterPosition(1);
        // Stops and rewinds the child so that the next showChild plays it from its beginning,
        // whereas the main page is only resumed.
        childItemViewHolder.stop();
        childItemViewHolder.rewindToBeginning();

        state.visibleItemPosition = 0;
        view.addOnScrollListener(onScrollListener);
        view.smoothScrollToPosition(state.visibleItemPosition);
    }

    /**
     * One-shot: it removes itself on the first onScrolled call, which arrives as soon as the
     * scroll moves rather than when it settles. Position 0 means a switch back to main, so main
     * resumes after the delay; otherwise the child is started from its rewound state.
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            view.removeOnScrollListener(this);

            WeatherTourItemViewHolder visibleItemViewHolder =
                    (WeatherTourItemViewHolder) view.findViewHolderForAdapterPosition(state.visibleItemPosition);
            ALog.d.tagFmt(TAG, "onScrolled :: state = %s, itemViewHolder = %s",
                    state, visibleItemViewHolder);
            if (0 == state.visibleItemPosition) {
                visibleItemViewHolder.resumeAfter(RESUME_MAIN_WEATHER_TOUR_ITEM_DELAY_MILLIS);
            } else {
                visibleItemViewHolder.start();
            }
        }
    };

    /**
     * Adapter over content. View types are item ids, so each kind of item gets its own view holder
     * class and recycled pool.
     */
    private class ItemAdapter extends RecyclerView.Adapter<WeatherTourItemViewHolder> {

        @NonNull
        @Override
        public WeatherTourItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int id) {
            // The view type is the id returned by getItemViewType; it is mapped back to its item,
            // which builds the matching view holder.
            return WeatherTourItem.valueOfID(id).createViewHolder(widget, parent);
        }

        @Override
        public void onBindViewHolder(@NonNull WeatherTourItemViewHolder holder, int position) {
            // Position 0 gets the main state and main progress bar, position 1 the child's. Both
            // also get the widget's current location, units and language.
            holder.onBind(0 == position ? state.mainItemState : state.childItemState,
                    0 == position ? mainProgressBar : childProgressBar,
                    widget.getLocation(), widget.getUnits(), widget.getLanguage());
        }

        @Override
        public void onViewAttachedToWindow(@NonNull WeatherTourItemViewHolder holder) {
            super.onViewAttachedToWindow(holder);

            if (startOnWeatherTourItemViewHolderAttachedToWindow) {
                // content.indexOf maps the attaching page back to its position, so only the page
                // meant to be visible consumes the deferred start. Other pages that attach do
                // nothing.
                if (content.indexOf(holder.item) == state.visibleItemPosition) {
                    startOnWeatherTourItemViewHolderAttachedToWindow = false;
                    holder.start();
                }
            }
        }

        @Override
        public void onViewRecycled(@NonNull WeatherTourItemViewHolder holder) {
            // Lets the page release its bindings before RecyclerView reuses it.
            holder.onRecycled();
            super.onViewRecycled(holder);
        }

        @Override
        public int getItemCount() {
            return content.size();
        }

        @Override
        public int getItemViewType(int position) {
            return content.get(position).id;
        }
    }
}
