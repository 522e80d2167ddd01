/*
 * A full-screen weather tour view. It shows an intro while its startup stages run: fetch data,
 * personalize, build pages, then fade the intro out. It then plays each tour item as a page in a
 * horizontal pager above a row of progress bars, and ends with an outro. Startup moves through
 * performWeatherTourInitStage and setNextWeatherTourInitStage, advanced by the fetcher's and
 * personalizer's completion listeners, by a delayed handler message and by animation ends. Touches
 * become Gesture objects run 50 ms later on the UI handler, and item holders report back through
 * onWeatherTourItemFinished. weatherTourPosition is the shared cursor into weatherTour, updated by
 * one-shot scroll listeners, and the whole state is parcelled through the nested State and
 * ThisState.
 */
package com.belronor.wxworks;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class WxWeatherTourWidget extends FrameLayout {
    private static final String TAG = WxWeatherTourWidget.class.getSimpleName();
    /**
     * The three message codes share uiThreadHandler and are cancelled by removeMessages with their
     * own code, so they must stay distinct from each other.
     */
    private static final int MSG_PROCESS_GESTURE = 1;
    /**
     * Delay before a detected gesture runs; a newer gesture arriving within these 50 ms replaces
     * the pending one, because scheduleGestureProcessing removes queued gesture messages first.
     */
    private static final long MSG_PROCESS_GESTURE_DELAY_MILLIS = 50L;
    private static final int MSG_LETS_GO = 2;
    /**
     * How long the LETS_GO stage waits after building the pages before the handler moves startup
     * on to HIDE_INTRO.
     */
    private static final long MSG_LETS_GO_DELAY_MILLIS = 1_000L;
    private static final int MSG_HIDE_OUTRO = 3;
    /**
     * After a long press is released, the current item resumes 2 s later rather than at once.
     */
    private static final long ON_LONG_PRESS_UP_WEATHER_TOUR_RESUME_DELAY_MILLIS = 2_000L;
    /**
     * Used for the intro fade-out, the outro fade-in and the outro fade-out on a backward swipe.
     */
    private static final long INTRO_OUTRO_TRANSITION_DURATION_MILLIS = 2_000L;
    /**
     * Length of the cross-fade between the top-level progress bars and the current item's child
     * bar when switching between main and child items.
     */
    private static final long SHOW_HIDE_CHILD_PROGRESS_ANIMATION_DURATION_MILLIS = 700L;
    /**
     * A tap in the middle area pauses the current item for this long.
     */
    private static final long ON_TAP_WEATHER_TOUR_PAUSE_MILLIS = 2_000L;
    /**
     * Alpha the top-level progress bars fade to while a child item is shown, and fade back from
     * when returning to the main item.
     */
    static final float INACTIVE_ITEM_PROGRESS_BAR_ALPHA = 0.4f;
    /**
     * Tour order for Monday to Wednesday. Both orders hold the same seven categories and differ
     * only in where WEEKEND sits.
     */
    private static final WxWeatherTourCategory[] MON_WED_WEATHER_TOUR = {
            WxWeatherTourCategory.CURRENTS,
            WxWeatherTourCategory.HOURLY,
            WxWeatherTourCategory.DAY_PARTS,
            WxWeatherTourCategory.SEVEN_DAY,
            WxWeatherTourCategory.ENGAGE_VIDEO,
            WxWeatherTourCategory.WEEKEND,
            WxWeatherTourCategory.MAP
    };

    /**
     * Thursday to Sunday order puts WEEKEND fourth, ahead of SEVEN_DAY and ENGAGE_VIDEO.
     */
    private static final WxWeatherTourCategory[] THU_SUN_WEATHER_TOUR = {
            WxWeatherTourCategory.CURRENTS,
            WxWeatherTourCategory.HOURLY,
            WxWeatherTourCategory.DAY_PARTS,
            WxWeatherTourCategory.WEEKEND,
            WxWeatherTourCategory.SEVEN_DAY,
            WxWeatherTourCategory.ENGAGE_VIDEO,
            WxWeatherTourCategory.MAP
    };

    /**
     * Returns the static array itself, not a copy, so callers must not write into it or the order
     * changes for every widget.
     */
    public static WxWeatherTourCategory[] getMonWedWeatherTour() {
        return MON_WED_WEATHER_TOUR;
    }

    public static WxWeatherTourCategory[] getThuSunWeatherTour() {
        return THU_SUN_WEATHER_TOUR;
    }

    /**
     * Picks the order from the current day of week of the default Calendar; for example, a Friday
     * returns THU_SUN_WEATHER_TOUR. The default branch, which returns every category in
     * declaration order, is reached only for a value outside the seven days.
     */
    public static WxWeatherTourCategory[] getWeatherTourForCurrentDay() {
        switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
            case Calendar.TUESDAY:
            case Calendar.WEDNESDAY: {
                return getMonWedWeatherTour();
            }
            case Calendar.THURSDAY:
            case Calendar.FRIDAY:
            case Calendar.SATURDAY:
            case Calendar.SUNDAY: {
                return getThuSunWeatherTour();
            }
            default: {
                return WxWeatherTourCategory.values();
            }
        }
    }

    /**
     * Every constructor calls init after super, when all field initializers, including the
     * handler, listeners and gesture detector, have already run.
     */
    public WxWeatherTourWidget(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public WxWeatherTourWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WxWeatherTourWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public WxWeatherTourWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * The setters below only store these values. The fetcher and personalizer receive them at the
     * next refresh() or startup stage, while language is also read each time a background is
     * resolved.
     */
    private WxLanguage language = C.DEFAULT_LANGUAGE;
    private WxUnit units = C.DEFAULT_MEASUREMENT_UNITS;
    private WxLocation location = C.DEFAULT_LOCATION;

    public void setLocation(WxLocation location) {
        ALog.d.tagFmt(TAG, "setLocation :: location = %s", location);
        this.location = location;
    }

    public WxLocation getLocation() {
        return location;
    }

    public void setUnits(WxUnit units) {
        ALog.d.tagFmt(TAG, "setUnits :: units = %s", units);
        this.units = units;
    }

    public WxUnit getUnits() {
        return units;
    }

    public void setLanguage(WxLanguage language) {
        ALog.d.tagFmt(TAG, "setLanguage :: language = %s", language);
        this.language = language;
    }

    public WxLanguage getLanguage() {
        return language;
    }

    /**
     * Stages the items in newWeatherTourItems, mapping each category to its WeatherTourItem
     * through c.item; nothing on screen changes until refresh() swaps them in. Any earlier staged
     * list is dropped. Calling it with no arguments leaves the staging list empty, and refresh()
     * then keeps the current items.
     */
    public void setWeatherTourItems(WxWeatherTourCategory... items) {
        ALog.d.tagFmt(TAG, "setWeatherTourItems :: items = %s", Arrays.toString(items));
        newWeatherTourItems.clear();
        for (WxWeatherTourCategory c : items) {
            newWeatherTourItems.add(c.item);
        }
    }

    /**
     * Reports the items in use, not the staged ones, converted back with
     * WxWeatherTourCategory.valueOf. The list is empty until a refresh() or a restore has filled
     * weatherTourItems.
     */
    public List<WxWeatherTourCategory> getWeatherTourItems() {
        final List<WxWeatherTourCategory> items = new ArrayList<>();
        for (final WeatherTourItem item : weatherTourItems) {
            items.add(WxWeatherTourCategory.valueOf(item));
        }
        return items;
    }

    /**
     * Restarts the tour from scratch. It stops the current item and pending messages, applies any
     * staged items, clears the close flag, returns to the first page, hands the current
     * configuration to the fetcher, then walks the startup stages again from NONE, which shows a
     * new intro.
     */
    public void refresh() {
        ALog.d.tagMsg(TAG, "refresh");

        // Must run before weatherTourPosition is reset, because it stops the holder found at the
        // old position.
        stopWeatherTourTraversing();

        // An empty staging list keeps the previous items, so repeated refresh() calls reuse the
        // last applied configuration.
        if (!newWeatherTourItems.isEmpty()) {
            weatherTourItems.clear();
            weatherTourItems.addAll(newWeatherTourItems);
            newWeatherTourItems.clear();
        }

        weatherTourClosed = false;
        weatherTourPosition = 0;

        dataFetcher.initialize(weatherTourItems, location, language, units);

        // Forcing NONE makes performWeatherTourInitStage show the intro and run every stage again,
        // whatever stage the previous run had reached.
        initStage = WeatherTourInitStage.NONE;
        performWeatherTourInitStage();
    }

    /**
     * Optional. Every use checks it for null, so without a delegate the outro gets no extra views
     * and nobody is told the tour finished.
     */
    private Delegate delegate;

    public void setDelegate(Delegate delegate) {
        ALog.d.tagFmt(TAG, "setDelegate :: delegate = %s", delegate);
        this.delegate = delegate;
    }

    /**
     * Items staged by setWeatherTourItems, waiting for refresh().
     */
    private final List<WeatherTourItem> newWeatherTourItems = new ArrayList<>();
    /**
     * Items handed to the fetcher and personalizer; the personalizer turns them into weatherTour.
     */
    private final List<WeatherTourItem> weatherTourItems = new ArrayList<>();
    /**
     * The personalized tour that is actually paged through, filled when personalization completes.
     * weatherTourPosition, the adapter positions of both recyclers and the indexes of
     * weatherTourState all refer into this list.
     */
    private final List<WeatherTourItem> weatherTour = new ArrayList<>();
    /**
     * One holder state per weatherTour entry, in the same order. It is rebuilt in
     * initWeatherTourPager and kept across save and restore, so pages can resume.
     */
    private final List<WeatherTourItemHolder.State> weatherTourState = new ArrayList<>();

    /**
     * Shows either the intro or the outro. This class always clears it before adding, so
     * isShowingIntro and isShowingOutro decide by the type of child 0.
     */
    private FrameLayout introOutroHolder;
    private RecyclerView weatherTourPager;
    private RecyclerView weatherTourProgress;
    private View closeWeatherTourBtn;
    private LinearLayoutManager weatherTourPagerLayoutManager;
    private LinearLayoutManager weatherTourProgressLayoutManager;
    private WeatherTourAdapter weatherTourAdapter;
    private WeatherTourProgressAdapter weatherTourProgressAdapter;

    private WeatherTourBackgroundView backgroundView;

    private ViewGroup weatherTourItemHolderNavPanel;
    private ImageView weatherTourItemHolderNavArrow;
    private TextView weatherTourItemHolderNavDestination;

    /**
     * Width in pixels of each top-level progress bar, computed in
     * updateWeatherTourItemProgressBarDimens.
     */
    private int weatherTourItemProgressIndicatorWidth;

    /**
     * Index into weatherTour of the page being shown. It is changed by refresh(), by restore and
     * by the two scroll listeners after a programmatic scroll.
     */
    private int weatherTourPosition;
    /**
     * Set by the close button and cleared by refresh() and by every scheduled gesture, so a
     * gesture after closing lets items start again.
     */
    private boolean weatherTourClosed;

    /**
     * Snapshots everything needed to resume, including each tour item's background name from the
     * personalizer and the fetcher's own saved state, wrapped together with the superclass state.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final State state = new State(new ThisState(this), super.onSaveInstanceState());
        ALog.d.tagFmt(TAG, "onSaveInstanceState :: state = %s", state);
        return state;
    }

    /**
     * Expects the State built by onSaveInstanceState. Lists are appended to rather than replaced.
     * Backgrounds go back into the personalizer by index, so weatherTour and
     * weatherTourBackgrounds must match in length and order. The pager is not rebuilt here:
     * performWeatherTourInitStage, run on attach, resumes from the restored stage, and at READY it
     * sets up the pages.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        ALog.d.tagFmt(TAG, "onRestoreInstanceState :: state = %s", state);
        final State weatherTourState = (State) state;
        this.language = weatherTourState.thisState.language;
        this.units = weatherTourState.thisState.units;
        this.location = weatherTourState.thisState.location;
        this.newWeatherTourItems.addAll(weatherTourState.thisState.newWeatherTourItems);
        this.weatherTourItems.addAll(weatherTourState.thisState.weatherTourItems);
        this.weatherTour.addAll(weatherTourState.thisState.weatherTour);
        for (int i = 0; i < this.weatherTour.size(); i++) {
            this.personalizer.setBackgroundDrawableResName(this.weatherTour.get(i), weatherTourState.thisState.weatherTourBackgrounds.get(i));
        }
        this.weatherTourState.addAll(weatherTourState.thisState.weatherTourState);
        this.weatherTourPosition = weatherTourState.thisState.weatherTourPosition;
        this.weatherTourClosed = weatherTourState.thisState.weatherTourClosed;
        this.initStage = weatherTourState.thisState.initStage;
        this.dataFetcher.onRestoreInstanceState(weatherTourState.thisState.weatherTourDataFetcherState);
        super.onRestoreInstanceState(weatherTourState.superState);
    }

    /**
     * Progress bar widths depend on getWidth(), so they are recomputed whenever the bounds change.
     * Before a tour exists, the recompute returns early.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ALog.d.tagFmt(TAG, "onLayout :: changed = %b, left = %d, top = %d, right = %d, bottom = %d", changed, left, top, right, bottom);

        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            updateWeatherTourItemProgressBarDimens();
        }
    }

    /**
     * Listeners are hooked here and removed in onDetachedFromWindow, so a detached widget receives
     * no fetch or personalization callbacks. Each attach re-runs the current stage. From NONE it
     * shows the intro and starts loading; at LOADING_DATA it fetches again; at READY it replays
     * the INTRO-finished path, which starts the current page.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        weatherTourPager.setOnTouchListener(weatherTourPagerTouchListener);
        introOutroHolder.setOnTouchListener(introOutroHolderOnTouchListener);
        closeWeatherTourBtn.setOnClickListener(closeWeatherTourOnClickListener);

        dataFetcher.addOnFetchCompletedListener(weatherTourDataFetchListener);
        personalizer.addOnPersonalizationCompletedListener(personalizationCompletedListener);

        performWeatherTourInitStage();
    }

    /**
     * Stops the current item and drops pending gesture, outro and lets-go messages. It then
     * removes every listener set on attach, plus the nav arrow's click listener set by the
     * nav-panel helpers. initStage is left as it is, so the next attach resumes that stage.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stopWeatherTourTraversing();

        dataFetcher.removeOnFetchCompletedListener(weatherTourDataFetchListener);
        personalizer.removeOnPersonalizationCompletedListener(personalizationCompletedListener);

        weatherTourItemHolderNavArrow.setOnClickListener(null);
        weatherTourPager.setOnTouchListener(null);
        introOutroHolder.setOnTouchListener(null);
        closeWeatherTourBtn.setOnClickListener(null);
    }

    int getWeatherTourItemProgressIndicatorWidth() {
        return weatherTourItemProgressIndicatorWidth;
    }

    /**
     * The progress row's holder at this position is cast and dereferenced directly, so the row
     * must be laid out at that position.
     */
    ProgressBar getWeatherTourItemProgressBar(int position) {
        ALog.d.tagFmt(TAG, "getWeatherTourItemProgressBar :: position = %d", position);
        return ((WeatherTourItemProgressViewHolder) weatherTourProgress.
                findViewHolderForAdapterPosition(position)).
                progressBar;
    }

    ProgressBar getWeatherTourItemChildProgressBar(int position) {
        ALog.d.tagFmt(TAG, "getWeatherTourItemChildProgressBar :: position = %d", position);

        return ((WeatherTourItemProgressViewHolder) weatherTourProgress.
                findViewHolderForAdapterPosition(position)).
                childProgressBar;
    }

    /**
     * Position must be a valid index into weatherTour, or List.get throws.
     */
    WeatherTourItem getWeatherTourItem(int position) {
        ALog.d.tagFmt(TAG, "getWeatherTourItem :: position = %d", position);

        return weatherTour.get(position);
    }

    int getWeatherTourSize() {
        return weatherTour.size();
    }

    /**
     * Position must be a valid index into weatherTourState, which initWeatherTourPager sizes to
     * match weatherTour.
     */
    WeatherTourItemHolder.State getWeatherTourItemHolderState(int position) {
        final WeatherTourItemHolder.State state = weatherTourState.get(position);
        ALog.d.tagFmt(TAG, "getWeatherTourItemHolderState :: position = %s, state = %s", position, state);

        return state;
    }

    WeatherTourItemHolder.State getCurrentWeatherTourItemHolderState() {
        final WeatherTourItemHolder.State state = getWeatherTourItemHolderState(weatherTourPosition);
        ALog.d.tagFmt(TAG, "getCurrentWeatherTourItemHolderState :: weatherTourPosition = %s, state = %s", weatherTourPosition, state);

        return state;
    }

    /**
     * Lets the item build its own state object against this widget's data fetcher, so the state is
     * tied to the fetched data.
     */
    WeatherTourItemState createWeatherTourItemState(WeatherTourItem item) {
        final WeatherTourItemState state = item.createState(dataFetcher);

        ALog.d.tagFmt(TAG, "createWeatherTourItemState :: item = %s, state = %s", item, state);

        return state;
    }

    /**
     * Null when the pager has no laid-out holder at weatherTourPosition, as
     * RecyclerView.findViewHolderForAdapterPosition returns null for such positions.
     */
    WeatherTourItemHolder getCurrentWeatherTourItemHolder() {
        ALog.d.tagFmt(TAG, "getCurrentWeatherTourItemHolder :: weatherTourPosition = %d", weatherTourPosition);

        return getWeatherTourItemHolder(weatherTourPosition);
    }

    /**
     * Clamps to the first page, so on page 0 it returns the current holder: weatherTourPosition 0
     * gives prevItemPosition -1, which is clamped to 0.
     */
    WeatherTourItemHolder getPrevWeatherTourItemHolder() {
        int prevItemPosition = weatherTourPosition - 1;

        if (prevItemPosition < 0) {
            prevItemPosition = 0;
        }

        ALog.d.tagFmt(TAG, "getPrevWeatherTourItemHolder :: weatherTourPosition = %d, prevItemPosition = %d", weatherTourPosition, prevItemPosition);

        return getWeatherTourItemHolder(prevItemPosition);
    }

    /**
     * Clamps to the last page. With 7 items at position 6, next is 7 and is clamped to 6, the
     * current holder. With an empty tour it asks for position -1.
     */
    WeatherTourItemHolder getNextWeatherTourItemHolder() {
        int nextItemPosition = weatherTourPosition + 1;

        if (nextItemPosition >= weatherTour.size()) {
            nextItemPosition = weatherTour.size() - 1;
        }

        ALog.d.tagFmt(TAG, "getNextWeatherTourItemHolder :: weatherTourPosition = %d, nextItemPosition = %d", weatherTourPosition, nextItemPosition);

        return getWeatherTourItemHolder(nextItemPosition);
    }

    WeatherTourItemHolder getWeatherTourItemHolder(int position) {
        ALog.d.tagFmt(TAG, "getWeatherTourItemHolder :: position = %d", position);

        return (WeatherTourItemHolder) weatherTourPager.findViewHolderForAdapterPosition(position);
    }

    /**
     * Called when a page's view attaches. It acts only once startup is READY, and only for the
     * page at weatherTourPosition, so pages attached off-screen or during startup stay idle. For
     * an item with a child, the nav panel points away from what is shown. indexOf matches the
     * first equal item, so with duplicates in weatherTour only the first copy's page counts as
     * current. A closed tour is not restarted.
     */
    void onWeatherTourItemViewAttachedToWindow(WeatherTourItemHolder viewHolder) {
        ALog.d.tagFmt(TAG, "onWeatherTourItemViewAttachedToWindow[%s] :: viewHolder = %s, weatherTourClosed = %b, weatherTourPosition = %d",
                viewHolder.getItem(), viewHolder, weatherTourClosed, weatherTourPosition);

        if (initStage == WeatherTourInitStage.READY && weatherTourPosition == weatherTour.indexOf(viewHolder.getItem())) {
            if (viewHolder.hasChild()) {
                if (viewHolder.isShowingChild()) {
                    showWeatherTourItemHolderNavToMainWeatherTourItemPanel(viewHolder);

                    // Re-shows the child progress bar at full alpha for a holder that comes back
                    // showing its child. The progress holder is used directly, so the row must be
                    // laid out at this position.
                    final WeatherTourItemProgressViewHolder vh = (WeatherTourItemProgressViewHolder) weatherTourProgress.findViewHolderForAdapterPosition(weatherTour.indexOf(viewHolder.getItem()));
                    vh.childProgressBar.setVisibility(View.VISIBLE);
                    vh.childProgressBar.setAlpha(1f);
                } else {
                    showWeatherTourItemHolderNavToChildWeatherTourItemPanel(viewHolder);
                }
            }

            if (!weatherTourClosed) {
                viewHolder.start();
            }
        }
    }

    /**
     * Dispatch point when an item's time ends. OUTRO ends the tour through the delegate. INTRO
     * means startup is done: an empty tour goes straight to the outro; otherwise the current page
     * gets its background and starts. An early finish reports the end only if the tour was closed.
     * A finished main item advances, or shows the outro on the last page, and a finished child
     * returns to its main item.
     */
    void onWeatherTourItemFinished(WeatherTourItem item, boolean finishedEarly) {
        ALog.d.tagFmt(TAG, "onWeatherTourItemFinished :: item = %s, finishedEarly = %b, weatherTourClosed = %b", item, finishedEarly, weatherTourClosed);

        if (WeatherTourItem.OUTRO == item) {
            notifyWeatherTourFinished();
        } else if (WeatherTourItem.INTRO == item) {
            if (weatherTour.isEmpty()) {
                showOutro();
            } else {
                final WeatherTourItemHolder itemHolder = getCurrentWeatherTourItemHolder();
                if (itemHolder != null) {
                    // Passes 1, as the forward scroll listener does; the backward listener passes
                    // -1.
                    backgroundView.setWeatherTourBackground(
                            getContext().getDrawable(Utils.getDrawableResId(getContext(), language, personalizer.getBackgroundDrawableResName(itemHolder.getItem()))),
                            1
                    );

                    itemHolder.start();
                }
            }
        } else if (finishedEarly) {
            if (weatherTourClosed) {
                notifyWeatherTourFinished();
            }
        } else if (getCurrentWeatherTourItemHolder().isShowingMain()) {
            if (!scrollWeatherTourForward()) {
                showOutro();
            }
        } else {
            swipeWeatherTourToMainItem();
        }
    }

    /**
     * Adds a one-shot scroll listener before scrolling. That listener, not this method, updates
     * weatherTourPosition and starts the next page. Returns false on the last page: with 7 items
     * at position 6, nextPosition 7 is not below the size 7.
     */
    boolean scrollWeatherTourForward() {
        final int nextPosition = weatherTourPosition + 1;

        if (weatherTour.size() > nextPosition) {
            ALog.d.tagFmt(TAG, "scrollWeatherTourForward :: weatherTourPosition = %d, nextPosition = %d", weatherTourPosition, nextPosition);

            weatherTourPager.addOnScrollListener(scrollWeatherTourForwardPositionChangeListener);
            weatherTourPager.smoothScrollToPosition(nextPosition);

            return true;
        } else {
            ALog.d.tagFmt(TAG, "scrollWeatherTourForward :: cannot scroll further, showing last item");
        }

        return false;
    }

    /**
     * Same pattern as scrollWeatherTourForward. It returns false on page 0, where nextPosition
     * would be -1.
     */
    boolean scrollWeatherTourBackward() {
        final int nextPosition = weatherTourPosition - 1;

        if (nextPosition >= 0) {
            ALog.d.tagFmt(TAG, "scrollWeatherTourBackward :: weatherTourPosition = %d, nextPosition = %d", weatherTourPosition, nextPosition);

            weatherTourPager.addOnScrollListener(scrollWeatherTourBackwardPositionChangeListener);
            weatherTourPager.smoothScrollToPosition(nextPosition);

            return true;
        } else {
            ALog.d.tagFmt(TAG, "scrollWeatherTourBackward :: cannot scroll backwards, showing first item");
        }

        return false;
    }

    /**
     * Inflates the layout, adds it as a child of this FrameLayout and caches the child views.
     * Adapters are not set here; they are created once the personalized tour exists.
     */
    private void init(Context context, AttributeSet attrs) {
        ALog.d.tagFmt(TAG, "init :: context = %s, attrs = %s", context, attrs);

        // Inflating with a null parent ignores the root's XML layout params, so addView gives it
        // FrameLayout's default params.
        addView(LayoutInflater.from(context).inflate(R.layout.weather_tour_widget, null));

        backgroundView = findViewById(R.id.weather_tour_background);
        introOutroHolder = findViewById(R.id.weather_tour_into_outro_holder);
        weatherTourPager = findViewById(R.id.weather_tour_pager);
        weatherTourProgress = findViewById(R.id.weather_tour_progress);
        closeWeatherTourBtn = findViewById(R.id.close_weather_tour_btn);

        weatherTourItemHolderNavPanel = findViewById(R.id.weather_tour_item_holder_nav_panel);
        weatherTourItemHolderNavArrow = findViewById(R.id.weather_tour_item_holder_nav_arrow);
        weatherTourItemHolderNavDestination = findViewById(R.id.weather_tour_item_holder_nav_panel_destination);
    }

    /**
     * Creates a fresh holder state for each tour item, discarding the old ones, before the
     * adapters are built. This way every position from 0 to size-1 has a state for
     * getWeatherTourItemHolderState to return.
     */
    private void initWeatherTourPager() {
        ALog.d.tagMsg(TAG, "initWeatherTourPager");

        weatherTourState.clear();

        for (final WeatherTourItem item : weatherTour) {
            weatherTourState.add(new WeatherTourItemHolder.State(item, this));
        }

        setUpWeatherTourPager();
    }

    /**
     * Sets up both recyclers on the holder states in weatherTourState.
     */
    private void setUpWeatherTourPager() {
        // Recomputes the indicator width for the current tour size before new adapters are
        // attached. With an empty tour it returns early and leaves the previous width.
        updateWeatherTourItemProgressBarDimens();

        // Both recyclers lay their items out in one horizontal, non-reversed row, so adapter
        // position 0 is the leftmost page and the leftmost bar.
        weatherTourPagerLayoutManager = new LinearLayoutManager(
                getContext(),
                LinearLayoutManager.HORIZONTAL,
                false
        );
        weatherTourPager.setLayoutManager(weatherTourPagerLayoutManager);
        weatherTourAdapter = new WeatherTourAdapter(this);
        weatherTourPager.setAdapter(weatherTourAdapter);

        weatherTourProgressLayoutManager = new LinearLayoutManager(
                getContext(),
                LinearLayoutManager.HORIZONTAL,
                false
        );
        weatherTourProgress.setLayoutManager(weatherTourProgressLayoutManager);
        weatherTourProgressAdapter = new WeatherTourProgressAdapter(this);
        weatherTourProgress.setAdapter(weatherTourProgressAdapter);
        // The guard keeps repeated setups from stacking decorations. Each bar gets a right-hand
        // gap of weather_tour_item_progress_separation, the same amount subtracted once per item
        // in the width calculation.
        if (weatherTourProgress.getItemDecorationCount() == 0) weatherTourProgress.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull final Rect outRect, @NonNull final View view,
                                       @NonNull final RecyclerView parent, @NonNull final RecyclerView.State state) {
                outRect.set(
                        0,
                        0,
                        getResources().getDimensionPixelSize(R.dimen.weather_tour_item_progress_separation),
                        0
                );
            }
        });
    }

    /**
     * Splits the available width evenly. From the total width it subtracts this view's padding,
     * the progress row's padding and margins, and one separation per item, then divides by the
     * item count. For example, width 1080, no padding or margins, separation 8 and 7 items give
     * (1080 - 56) / 7 = 146 px, with integer division dropping the remainder. The early return on
     * an empty tour also avoids dividing by zero.
     */
    private void updateWeatherTourItemProgressBarDimens() {
        if (weatherTour.isEmpty()) {
            ALog.d.tagMsg(TAG, "updateWeatherTourItemProgressBarDimens :: weather tour items are not set");
            return;
        } else {
            ALog.d.tagMsg(TAG, "updateWeatherTourItemProgressBarDimens");
        }

        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) weatherTourProgress.getLayoutParams();
        final int allSep = weatherTour.size() * getResources().getDimensionPixelSize(R.dimen.weather_tour_item_progress_separation);
        final int width = getWidth();
        weatherTourItemProgressIndicatorWidth = (width -
                getPaddingStart() -
                getPaddingEnd() -
                weatherTourProgress.getPaddingStart() -
                weatherTourProgress.getPaddingEnd() -
                layoutParams.getMarginStart() -
                layoutParams.getMarginEnd() -
                allSep) /
                weatherTour.size();

        // Only bars currently laid out are resized; holders not found are null and skipped.
        for (int i = 0; i < weatherTour.size(); i++) {
            final WeatherTourItemProgressViewHolder vh = (WeatherTourItemProgressViewHolder) weatherTourProgress.findViewHolderForAdapterPosition(i);

            if (vh != null) {
                vh.setProgressBarWidth(weatherTourItemProgressIndicatorWidth);
            }
        }
    }

    private void notifyWeatherTourFinished() {
        ALog.d.tagFmt(TAG, "notifyWeatherTourFinished :: delegate = %s", delegate);

        if (delegate != null) {
            delegate.onWeatherTourFinished();
        }
    }

    /**
     * Removes both one-shot scroll listeners, so a scroll already moving will not start the next
     * page. It stops the current holder if it is laid out and drops pending gesture, outro-hide
     * and lets-go messages.
     */
    private void stopWeatherTourTraversing() {
        ALog.d.tagMsg(TAG, "stopWeatherTourTraversing");

        weatherTourPager.removeOnScrollListener(scrollWeatherTourForwardPositionChangeListener);
        weatherTourPager.removeOnScrollListener(scrollWeatherTourBackwardPositionChangeListener);

        final WeatherTourItemHolder pagerItemHolder = (WeatherTourItemHolder) weatherTourPager.findViewHolderForAdapterPosition(weatherTourPosition);

        if (pagerItemHolder != null) {
            pagerItemHolder.stop();
        }

        cancelGestureProcessing();
        cancelHidingOutro();
        cancelLetsGo();
    }

    /**
     * Sets the closed flag before stopping, so onWeatherTourItemFinished and
     * onWeatherTourItemViewAttachedToWindow treat the tour as closed if reached afterwards. It
     * then tells the delegate at once.
     */
    private final View.OnClickListener closeWeatherTourOnClickListener
            = v -> {
        weatherTourClosed = true;
        stopWeatherTourTraversing();
        notifyWeatherTourFinished();
    };

    /**
     * One-shot listener added by scrollWeatherTourForward. It removes itself on its first
     * onScrolled and takes the last visible position, the page coming in from the right, as the
     * new current page. It then shows or hides the nav panel, starts the page and moves the
     * background forward.
     */
    private RecyclerView.OnScrollListener scrollWeatherTourForwardPositionChangeListener
            = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull final RecyclerView recyclerView, final int dx, final int dy) {
            super.onScrolled(recyclerView, dx, dy);

            weatherTourPager.removeOnScrollListener(scrollWeatherTourForwardPositionChangeListener);

            weatherTourPosition = weatherTourPagerLayoutManager.findLastVisibleItemPosition();

            ALog.d.tagFmt(TAG, "scrollWeatherTourForwardPositionChangeListener.onScrolled :: weatherTourPosition = %d", weatherTourPosition);

            // Dereferenced directly, so the incoming page must have a laid-out holder when
            // onScrolled runs.
            final WeatherTourItemHolder viewHolder = getCurrentWeatherTourItemHolder();

            if (viewHolder.hasChild()) {
                showWeatherTourItemHolderNavToChildWeatherTourItemPanel(viewHolder);
            } else {
                hideWeatherTourItemHolderNavPanel();
            }

            viewHolder.start();

            backgroundView.setWeatherTourBackground(
                    getContext().getDrawable(Utils.getDrawableResId(getContext(), language, personalizer.getBackgroundDrawableResName(viewHolder.getItem()))),
                    1
            );
        }
    };

    /**
     * Mirror of the forward listener. It takes the first visible position, the page coming in from
     * the left, and rewinds that page before starting it, so going back always replays it from the
     * start.
     */
    private RecyclerView.OnScrollListener scrollWeatherTourBackwardPositionChangeListener
            = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull final RecyclerView recyclerView, final int dx, final int dy) {
            super.onScrolled(recyclerView, dx, dy);

            weatherTourPager.removeOnScrollListener(scrollWeatherTourBackwardPositionChangeListener);

            weatherTourPosition = weatherTourPagerLayoutManager.findFirstVisibleItemPosition();

            ALog.d.tagFmt(TAG, "scrollWeatherTourBackwardPositionChangeListener.onScrolled :: weatherTourPosition = %d", weatherTourPosition);

            final WeatherTourItemHolder viewHolder = getCurrentWeatherTourItemHolder();

            if (viewHolder.hasChild()) {
                showWeatherTourItemHolderNavToChildWeatherTourItemPanel(viewHolder);
            } else {
                hideWeatherTourItemHolderNavPanel();
            }

            viewHolder.rewindToBeginning();
            viewHolder.start();

            backgroundView.setWeatherTourBackground(
                    getContext().getDrawable(Utils.getDrawableResId(getContext(), language, personalizer.getBackgroundDrawableResName(viewHolder.getItem()))),
                    -1
            );
        }
    };

    /**
     * Bound to the Looper of the thread that constructs the widget. All three delayed actions run
     * through it, so each can be cancelled with removeMessages and its code. Unknown codes return
     * false and are left to Handler.handleMessage.
     */
    private final Handler uiThreadHandler = new Handler(msg -> {
        switch (msg.what) {
            case MSG_PROCESS_GESTURE: {
                final Gesture gesture = (Gesture) msg.obj;
                gesture.perform(WxWeatherTourWidget.this);

                // Remembered so the pager touch listener can turn the next ACTION_UP after a long
                // press into a resume.
                lastProcessedGesture = gesture;

                break;
            }
            case MSG_HIDE_OUTRO: {
                // The outro's display time is over; reporting OUTRO as finished tells the delegate
                // the tour has ended.
                onWeatherTourItemFinished(WeatherTourItem.OUTRO, false);
                break;
            }
            case MSG_LETS_GO: {
                // Fires MSG_LETS_GO_DELAY_MILLIS after the LETS_GO stage and moves startup on to
                // HIDE_INTRO.
                setNextWeatherTourInitStage();
                performWeatherTourInitStage();
                break;
            }
            default:
                return false;
        }

        return true;
    });

    /**
     * Consumes every pager touch by returning true. After a processed long press, an ACTION_UP is
     * not fed to the detector but scheduled as a LongPressUpGesture. If the finger lifts before
     * the pending LongPressGesture has run, the up goes to the detector instead. Once any later
     * gesture is processed, lastProcessedGesture changes and ups go back to the detector.
     */
    private final View.OnTouchListener weatherTourPagerTouchListener
            = new View.OnTouchListener() {
        private final String tag = TAG + ".weatherTourPagerTouchListener";

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (lastProcessedGesture instanceof LongPressGesture
                    && event.getAction() == MotionEvent.ACTION_UP) {
                ALog.d.tagFmt(tag, "onTouch :: event = %s; processing end of long press", event);
                scheduleGestureProcessing(new LongPressUpGesture());
            } else {
                ALog.d.tagFmt(tag, "onTouch :: event = %s", event);
                gestureDetector.onTouchEvent(event);
            }

            return true;
        }
    };

    /**
     * Last gesture run by the handler; only its type is checked.
     */
    private Gesture lastProcessedGesture;
    /**
     * While the intro is shown, touches are swallowed so nothing beneath reacts. On the outro,
     * they go to the shared detector, so taps and swipes act on the outro. Otherwise returning
     * false lets the holder's own touch handling run.
     */
    private final View.OnTouchListener introOutroHolderOnTouchListener
            = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // swallow touch event if showing intro
            if (isShowingIntro()) {
                return true;
            } else if (isShowingOutro()) {
                gestureDetector.onTouchEvent(event);
                return true;
            }

            return false;
        }
    };

    /**
     * One detector shared by the pager and the outro touch listeners. Each callback only wraps the
     * event in a Gesture and schedules it, so the work happens on the handler 50 ms later. Scroll
     * and fling both become a SwipeGesture from the displacement between the down event and the
     * current one. Because each onScroll cancels the previous pending gesture, a drag ends as one
     * swipe built from its latest displacement.
     */
    private final GestureDetectorCompat gestureDetector
            = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
        private final String tag = TAG + ".gestureDetector";

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press on the outro does nothing, so it cannot pause the page underneath.
            if (isShowingOutro()) {
                ALog.d.tagFmt(tag, "onLongPress :: e = %s; skipping, showing outro", e);
                return;
            }

            ALog.d.tagFmt(tag, "onLongPress :: e = %s", e);

            // pause current weather tour item
            scheduleGestureProcessing(new LongPressGesture());
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            ALog.d.tagFmt(tag, "onScroll :: e1 = %s, e2 = %s, distanceX = %f, distanceY = %f", e1, e2, distanceX, distanceY);

            // swipe between weather tour items or their child items
            scheduleGestureProcessing(new SwipeGesture(
                    e2.getX() - e1.getX(),
                    e2.getY() - e1.getY()
            ));

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            ALog.d.tagFmt(tag, "onFling :: e1 = %s, e2 = %s, velocityX = %f, velocityY = %f", e1, e2, velocityX, velocityY);

            // flick between weather tour items or their child items
            scheduleGestureProcessing(new SwipeGesture(
                    e2.getX() - e1.getX(),
                    e2.getY() - e1.getY()
            ));

            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e) {
            ALog.d.tagFmt(tag, "onSingleTapConfirmed :: e = %s", e);

            // go to previous item when tapped at the left edge, to next item when tapped
            // at the right edge, pause briefly when tapped in other areas
            scheduleGestureProcessing(new TapGesture(
                    ((int) e.getX()),
                    ((int) e.getY())
            ));

            return true;
        }
    });

    /**
     * Cancels any gesture that has not yet run, so at most one gesture message is pending.
     * Scheduling any gesture also clears the closed flag.
     */
    private void scheduleGestureProcessing(Gesture gesture) {
        cancelGestureProcessing();

        ALog.d.tagFmt(TAG, "scheduleGestureProcessing :: gesture = %s", gesture);

        weatherTourClosed = false;

        final Message msg = Message.obtain();
        msg.what = MSG_PROCESS_GESTURE;
        msg.obj = gesture;

        uiThreadHandler.sendMessageDelayed(msg, MSG_PROCESS_GESTURE_DELAY_MILLIS);
    }

    private void cancelGestureProcessing() {
        ALog.d.tagMsg(TAG, "cancelGestureProcessing");

        uiThreadHandler.removeMessages(MSG_PROCESS_GESTURE);
    }

    /**
     * Base for deferred touch actions: perform receives the widget on the handler thread, and the
     * base version only logs. The base parcels no fields; subclasses with fields add their own
     * after calling super.
     */
    private abstract static class Gesture
            implements Parcelable {
        /**
         * getClass() gives the concrete subclass, so the tag ends in that subclass's name, for
         * example SwipeGesture.
         */
        final String tag = TAG + "." + getClass().getSimpleName();

        Gesture() {
        }

        Gesture(Parcel in) {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        void perform(WxWeatherTourWidget weatherTourWidget) {
            ALog.d.tagFmt(tag, "perform :: widget = %s", weatherTourWidget);
        }
    }

    /**
     * Decides by the larger displacement component; equal magnitudes, including no movement, do
     * nothing. For example, xChange -120 and yChange 30 is horizontal and leftward, so the tour
     * moves forward. xChange 10 and yChange -80 is an upward vertical swipe, so it opens the child
     * item.
     */
    private static class SwipeGesture
            extends Gesture {
        private float xChange;
        private float yChange;

        SwipeGesture(float xChange, float yChange) {
            this.xChange = xChange;
            this.yChange = yChange;
        }

        @Override
        public void perform(WxWeatherTourWidget widget) {
            super.perform(widget);

            if (Math.abs(xChange) > Math.abs(yChange)) {
                ALog.d.tagFmt(tag, "perform :: xChange = %f, yChange = %f; swiping horizontally", xChange, yChange);

                if (xChange > 0f) {
                    ALog.d.tagFmt(tag, "perform :: xChange = %f, yChange = %f; swiping backwards", xChange, yChange);

                    widget.swipeWeatherTourBackward();
                } else if (xChange < 0f) {
                    ALog.d.tagFmt(tag, "perform :: xChange = %f, yChange = %f; swiping forward", xChange, yChange);

                    widget.swipeWeatherTourForward();
                }
            } else if (Math.abs(xChange) < Math.abs(yChange)) {
                ALog.d.tagFmt(tag, "perform :: xChange = %f, yChange = %f; swiping vertically", xChange, yChange);

                if (yChange < 0f) {
                    ALog.d.tagFmt(tag, "perform :: xChange = %f, yChange = %f; swiping up", xChange, yChange);

                    widget.swipeWeatherTourToChildItem();
                } else if (yChange > 0f) {
                    ALog.d.tagFmt(tag, "perform :: xChange = %f, yChange = %f; swiping down", xChange, yChange);

                    widget.swipeWeatherTourToMainItem();
                }
            }
        }

        /**
         * Reads the two floats in the order writeToParcel writes them: x, then y.
         */
        SwipeGesture(Parcel in) {
            super(in);
            xChange = in.readFloat();
            yChange = in.readFloat();
        }

        public static final Creator<SwipeGesture> CREATOR = new Creator<SwipeGesture>() {
            @Override
            public SwipeGesture createFromParcel(Parcel in) {
                return new SwipeGesture(in);
            }

            @Override
            public SwipeGesture[] newArray(int size) {
                return new SwipeGesture[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeFloat(xChange);
            dest.writeFloat(yChange);
        }

        @Override
        public String toString() {
            return "SwipeGesture{" +
                    "xChange=" + xChange +
                    ", yChange=" + yChange +
                    "} " + super.toString();
        }
    }

    /**
     * Splits the width into a left strip, a right strip of the same width taken from
     * weather_tour_horizontal_nav_tappable_area_width, and the middle. For example, with width
     * 1080 and strip 200, x from 0 to 200 goes back, x from 880 to 1080 goes forward, and anything
     * between pauses the current item for 2 s unless the outro is shown.
     */
    private static class TapGesture
            extends Gesture {
        final int x;
        final int y;

        TapGesture(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public void perform(WxWeatherTourWidget widget) {
            super.perform(widget);

            final int thresholdWidth = (int) widget
                    .getResources()
                    .getDimension(R.dimen.weather_tour_horizontal_nav_tappable_area_width);
            final int viewWidth = widget.getWidth();

            if (x >= 0 && thresholdWidth >= x) {
                widget.swipeWeatherTourBackward();
            } else if ((viewWidth - thresholdWidth) <= x && viewWidth >= x) {
                widget.swipeWeatherTourForward();
            } else if (!widget.isShowingOutro()) {
                widget.getCurrentWeatherTourItemHolder().pauseFor(ON_TAP_WEATHER_TOUR_PAUSE_MILLIS);
            }
        }

        TapGesture(Parcel in) {
            super(in);
            x = in.readInt();
            y = in.readInt();
        }

        public static final Creator<TapGesture> CREATOR = new Creator<TapGesture>() {
            @Override
            public TapGesture createFromParcel(Parcel in) {
                return new TapGesture(in);
            }

            @Override
            public TapGesture[] newArray(int size) {
                return new TapGesture[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(x);
            dest.writeInt(y);
        }
    }

    /**
     * Pauses the current page if it is laid out; the matching LongPressUpGesture later resumes it.
     */
    private static class LongPressGesture
            extends Gesture {
        LongPressGesture() {
        }

        LongPressGesture(Parcel in) {
            super(in);
        }

        @Override
        public void perform(WxWeatherTourWidget widget) {
            super.perform(widget);

            final WeatherTourItemHolder vh = widget.getCurrentWeatherTourItemHolder();
            if (vh != null) {
                vh.pause();
            }
        }

        public static final Creator<LongPressGesture> CREATOR = new Creator<LongPressGesture>() {
            @Override
            public LongPressGesture createFromParcel(Parcel in) {
                return new LongPressGesture(in);
            }

            @Override
            public LongPressGesture[] newArray(int size) {
                return new LongPressGesture[size];
            }
        };
    }

    /**
     * On release after a long press, resumes the current page after a 2 s delay; a page that is
     * not laid out is skipped.
     */
    private static class LongPressUpGesture
            extends Gesture {
        LongPressUpGesture() {
        }

        LongPressUpGesture(Parcel in) {
            super(in);
        }

        public static final Creator<LongPressUpGesture> CREATOR = new Creator<LongPressUpGesture>() {
            @Override
            public LongPressUpGesture createFromParcel(Parcel in) {
                return new LongPressUpGesture(in);
            }

            @Override
            public LongPressUpGesture[] newArray(int size) {
                return new LongPressUpGesture[size];
            }
        };

        @Override
        public void perform(WxWeatherTourWidget widget) {
            super.perform(widget);

            final WeatherTourItemHolder vh = widget.getCurrentWeatherTourItemHolder();
            if (vh != null) {
                vh.resumeAfter(ON_LONG_PRESS_UP_WEATHER_TOUR_RESUME_DELAY_MILLIS);
            }
        }
    }

    /**
     * On the outro, a forward move ends the tour at once and cancels the automatic hide. While a
     * child item is shown, horizontal moves are ignored. Otherwise the page is stopped and rewound
     * to its end before scrolling. On the last page the scroll is refused and start() is called on
     * the same page again.
     */
    private void swipeWeatherTourForward() {
        ALog.d.tagMsg(TAG, "swipeWeatherTourForward");

        if (isShowingOutro()) {
            ALog.d.tagMsg(TAG, "swipeWeatherTourForward :: showing outro");

            cancelHidingOutro();
            notifyWeatherTourFinished();
            return;
        }

        final WeatherTourItemHolder vh = getCurrentWeatherTourItemHolder();
        if (vh.isShowingChild()) {
            ALog.d.tagMsg(TAG, "swipeWeatherTourForward :: skipping, showing child item at the moment");
            return;
        }

        vh.stop();
        vh.rewindToEnd();

        if (!scrollWeatherTourForward()) {
            vh.start();
        }
    }

    /**
     * The current page is stopped and rewound before the outro check. With the outro showing, the
     * outro fades out over 2 s and is removed, and the current page then starts from the
     * beginning, so going back from the outro replays the last page rather than scrolling.
     * Otherwise the tour scrolls one page back; on the first page it restarts that page.
     */
    private void swipeWeatherTourBackward() {
        ALog.d.tagMsg(TAG, "swipeWeatherTourBackward");

        final WeatherTourItemHolder vh = getCurrentWeatherTourItemHolder();
        if (vh.isShowingChild()) {
            ALog.d.tagMsg(TAG, "swipeWeatherTourBackward :: skipping, showing child item at the moment");
            return;
        }

        vh.stop();
        vh.rewindToBeginning();

        if (isShowingOutro()) {
            cancelHidingOutro();

            final Animator outroFadeOutAnimation = ObjectAnimator.ofFloat(getOutroView(), View.ALPHA, 1f, 0f);
            outroFadeOutAnimation.setDuration(INTRO_OUTRO_TRANSITION_DURATION_MILLIS);
            outroFadeOutAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animation) {

                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    introOutroHolder.removeAllViews();
                    vh.start();
                }

                @Override
                public void onAnimationCancel(final Animator animation) {

                }

                @Override
                public void onAnimationRepeat(final Animator animation) {

                }
            });
            outroFadeOutAnimation.start();
        } else if (!scrollWeatherTourBackward()) {
            vh.start();
        }
    }

    /**
     * Skips on the outro, for items without a child and when the child is already shown. Otherwise
     * it cross-fades over 700 ms: every top-level bar fades from 1 to
     * INACTIVE_ITEM_PROGRESS_BAR_ALPHA, and the current item's child bar fades from 0 to 1. Only
     * when the whole set ends does the holder switch to its child and the nav panel flip to point
     * back to the main item.
     */
    private void swipeWeatherTourToChildItem() {
        if (isShowingOutro()) {
            ALog.d.tagMsg(TAG, "swipeWeatherTourToChildItem :: skipping, showing outro");
            return;
        }

        final WeatherTourItemHolder vh = getCurrentWeatherTourItemHolder();
        if (!vh.hasChild()) {
            ALog.d.tagMsg(TAG, "swipeWeatherTourToChildItem :: skipping, item does not have child item to show");
            return;
        }

        if (vh.isShowingChild()) {
            ALog.d.tagMsg(TAG, "swipeWeatherTourToChildItem :: skipping, showing child already");
            return;
        }

        ALog.d.tagMsg(TAG, "swipeWeatherTourToChildItem");

        // Capacity 2 is only a starting size; the list grows to one animator per item plus one for
        // the child bar.
        final List<Animator> animators = new ArrayList<>(2);
        for (int i = 0; i < weatherTour.size(); i++) {
            final WeatherTourItemProgressViewHolder holder
                    = (WeatherTourItemProgressViewHolder) weatherTourProgress.findViewHolderForAdapterPosition(i);

            // Each progress holder is dereferenced, so every position in the progress row must be
            // laid out; the width calculation sizes all bars to fit in one row.
            animators.add(ObjectAnimator.ofFloat(holder.progressBar, View.ALPHA, 1f, INACTIVE_ITEM_PROGRESS_BAR_ALPHA));

            if (i == weatherTourPosition) {
                final Animator progressBarAnimator = ObjectAnimator.ofFloat(holder.childProgressBar, View.ALPHA, 0f, 1f);
                animators.add(progressBarAnimator);

                progressBarAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(final Animator animation) {
                        // Made visible at the start so the fade-in shows; the reverse transition
                        // hides it with GONE at its end.
                        holder.childProgressBar.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(final Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(final Animator animation) {

                    }
                });
            }
        }

        final AnimatorSet transition = new AnimatorSet();
        transition.setDuration(SHOW_HIDE_CHILD_PROGRESS_ANIMATION_DURATION_MILLIS);
        transition.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // The holder switches only after the bars finish fading, so the progress row
                // changes first and the content follows.
                vh.showChild();

                showWeatherTourItemHolderNavToMainWeatherTourItemPanel(vh);
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });
        transition.playTogether(animators);
        transition.start();
    }

    /**
     * Mirror of swipeWeatherTourToChildItem. It skips on the outro or when the main item is
     * already shown. It restores every top-level bar to full alpha, fades out and hides the child
     * bar, then switches the holder back and points the nav panel at the child again.
     * onWeatherTourItemFinished also calls it when a child finishes, returning to the main item
     * instead of advancing.
     */
    private void swipeWeatherTourToMainItem() {
        if (isShowingOutro()) {
            ALog.d.tagMsg(TAG, "swipeWeatherTourToMainItem :: skipping, showing outro");
            return;
        }

        final WeatherTourItemHolder vh = getCurrentWeatherTourItemHolder();
        if (vh.isShowingMain()) {
            ALog.d.tagMsg(TAG, "swipeWeatherTourToMainItem :: skipping, showing main already");
            return;
        }

        ALog.d.tagMsg(TAG, "swipeWeatherTourToMainItem");

        final List<Animator> animators = new ArrayList<>(2);
        for (int i = 0; i < weatherTour.size(); i++) {
            final WeatherTourItemProgressViewHolder holder
                    = (WeatherTourItemProgressViewHolder) weatherTourProgress.findViewHolderForAdapterPosition(i);

            animators.add(ObjectAnimator.ofFloat(holder.progressBar, View.ALPHA, INACTIVE_ITEM_PROGRESS_BAR_ALPHA, 1f));

            if (i == weatherTourPosition) {
                final Animator progressBarAnimator = ObjectAnimator.ofFloat(holder.childProgressBar, View.ALPHA, 1f, 0f);
                animators.add(progressBarAnimator);

                progressBarAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(final Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        holder.childProgressBar.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationCancel(final Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(final Animator animation) {

                    }
                });
            }
        }

        final AnimatorSet transition = new AnimatorSet();
        transition.setDuration(SHOW_HIDE_CHILD_PROGRESS_ANIMATION_DURATION_MILLIS);
        transition.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                vh.showMain();

                showWeatherTourItemHolderNavToChildWeatherTourItemPanel(vh);
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });
        transition.playTogether(animators);
        transition.start();
    }

    /**
     * Labels the panel with the child item's enum name, shows a down arrow and makes the arrow
     * open the child. The holder's item must have a child, since child.name() is called on it.
     */
    private void showWeatherTourItemHolderNavToChildWeatherTourItemPanel(final WeatherTourItemHolder itemHolder) {
        ALog.d.tagFmt(TAG, "showWeatherTourItemHolderNavToChildWeatherTourItemPanel :: itemHolder = %s", itemHolder);

        weatherTourItemHolderNavDestination.setText(itemHolder.getItem().child.name());
        weatherTourItemHolderNavArrow.setImageDrawable(ContextCompat.getDrawable(
                getContext(),
                R.drawable.ic_arrowdownbutton
        ));
        weatherTourItemHolderNavArrow.setOnClickListener(v -> swipeWeatherTourToChildItem());
        // The arrow's click listener is replaced on every call, so it always acts on the holder
        // passed most recently.
        weatherTourItemHolderNavPanel.setVisibility(VISIBLE);
    }

    /**
     * Labels the panel with the main item's enum name, shows an up arrow and makes the arrow
     * return to the main item.
     */
    private void showWeatherTourItemHolderNavToMainWeatherTourItemPanel(final WeatherTourItemHolder itemHolder) {
        ALog.d.tagFmt(TAG, "showWeatherTourItemHolderNavToMainWeatherTourItemPanel :: itemHolder = %s", itemHolder);

        weatherTourItemHolderNavDestination.setText(itemHolder.getItem().name());
        weatherTourItemHolderNavArrow.setImageDrawable(ContextCompat.getDrawable(
                getContext(),
                R.drawable.ic_arrowupbutton
        ));
        weatherTourItemHolderNavArrow.setOnClickListener(v -> swipeWeatherTourToMainItem());
        weatherTourItemHolderNavPanel.setVisibility(VISIBLE);
    }

    private void hideWeatherTourItemHolderNavPanel() {
        ALog.d.tagMsg(TAG, "hideWeatherTourItemHolderNavPanel");

        weatherTourItemHolderNavPanel.setVisibility(GONE);
    }

    /**
     * Startup stages in the order setNextWeatherTourInitStage walks them. The ids are what
     * ThisState writes to the parcel and reads back through valueOfId. descriptionStringName is
     * empty for NONE, HIDE_INTRO and READY.
     */
    enum WeatherTourInitStage {
        NONE(0, ""),
        LOADING_DATA(1, "weather_tour_loading_data_stage_description"),
        PERSONALIZING(2, "weather_tour_personalizing_stage_description"),
        LETS_GO(3, "weather_tour_lets_go_stage_description"),
        HIDE_INTRO(4, ""),
        READY(5, "");

        final int id;
        final String descriptionStringName;

        WeatherTourInitStage(int id, String descriptionStringName) {
            this.id = id;
            this.descriptionStringName = descriptionStringName;
        }

        /**
         * Unknown ids fall back to NONE, so a parcel with an unexpected id restarts startup from
         * the intro.
         */
        static WeatherTourInitStage valueOfId(int id) {
            for (final WeatherTourInitStage stage : values()) {
                if (stage.id == id) {
                    return stage;
                }
            }

            return NONE;
        }
    }

    /**
     * Current startup stage. It is changed only by setNextWeatherTourInitStage, refresh() and
     * restore.
     */
    private WeatherTourInitStage initStage = WeatherTourInitStage.NONE;

    private final WeatherTourDataFetcher dataFetcher = new WeatherTourDataFetcher();

    /**
     * Advances only while the stage is LOADING_DATA, so a completion arriving in any other stage
     * is ignored.
     */
    private final WeatherTourDataFetcher.OnFetchCompletedListener weatherTourDataFetchListener
            = new WeatherTourDataFetcher.OnFetchCompletedListener() {
        @Override
        public void onFetchCompleted() {
            ALog.d.tagFmt(TAG, "onFetchCompleted :: initStage = %s", initStage);

            if (initStage == WeatherTourInitStage.LOADING_DATA) {
                setNextWeatherTourInitStage();
                performWeatherTourInitStage();
            }
        }
    };

    private final WeatherTourPersonalizer personalizer = new WeatherTourPersonalizer();

    /**
     * Only while PERSONALIZING, replaces weatherTour with the personalized order and then
     * advances. From here on, every position index refers to this new list.
     */
    private final WeatherTourPersonalizer.OnPersonalizationCompletedListener personalizationCompletedListener
            = new WeatherTourPersonalizer.OnPersonalizationCompletedListener() {
        @Override
        public void onPersonalizationCompleted() {
            ALog.d.tagMsg(TAG, "onPersonalizationCompleted");

            if (initStage == WeatherTourInitStage.PERSONALIZING) {
                weatherTour.clear();
                weatherTour.addAll(personalizer.getPersonalizedWeatherTour());

                setNextWeatherTourInitStage();
                performWeatherTourInitStage();
            }
        }
    };

    /**
     * Runs the work for the current stage. NONE, and HIDE_INTRO without an intro, advance at once
     * by recursion. LOADING_DATA and PERSONALIZING wait for their listeners, LETS_GO waits for a
     * handler message, and HIDE_INTRO with an intro waits for its fade-out. READY is the final
     * stage and replays the INTRO-finished path each time it runs.
     */
    private void performWeatherTourInitStage() {
        ALog.d.tagFmt(TAG, "performWeatherTourInitStage :: initStage = %s", initStage);

        switch (initStage) {
            case NONE: {
                showIntro();

                setNextWeatherTourInitStage();
                performWeatherTourInitStage();

                break;
            }
            case LOADING_DATA: {
                logInitStage();

                // Returns without waiting; onFetchCompleted advances the stage when the data
                // arrives.
                dataFetcher.fetchData();

                break;
            }
            case PERSONALIZING: {
                logInitStage();

                // Personalizes the applied items, not the staged ones, using the fetcher's data;
                // the completion listener copies the result into weatherTour.
                personalizer.personalize(getContext(), weatherTourItems, location, language, units, dataFetcher);
                break;
            }
            case LETS_GO: {
                logInitStage();

                // Pages and progress rows are built while the intro still covers them; MSG_LETS_GO
                // then moves on 1 s later.
                initWeatherTourPager();
                scheduleLetsGo();
                break;
            }
            case HIDE_INTRO: {
                final WeatherTourIntroView intro = getIntroView();
                if (intro != null) {
                    final Animator introFadeOutAnimation = ObjectAnimator.ofFloat(intro, View.ALPHA, 1f, 0f);
                    introFadeOutAnimation.setDuration(INTRO_OUTRO_TRANSITION_DURATION_MILLIS);
                    introFadeOutAnimation.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(final Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            // The intro is removed before advancing, so when READY starts the
                            // first page, isShowingIntro() is already false and the holder no
                            // longer swallows touches.
                            introOutroHolder.removeAllViews();
                            setNextWeatherTourInitStage();
                            performWeatherTourInitStage();
                        }

                        @Override
                        public void onAnimationCancel(final Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(final Animator animation) {

                        }
                    });
                    introFadeOutAnimation.start();
                } else {
                    setNextWeatherTourInitStage();
                    performWeatherTourInitStage();
                }

                break;
            }
            case READY:
                // A tour restored at READY has no pages yet: they are set up from the restored
                // holder states, at the restored position.
                if (weatherTourPager.getAdapter() == null) {
                    setUpWeatherTourPager();
                    weatherTourPager.scrollToPosition(weatherTourPosition);
                }
                // Reached after first startup and on every attach while READY, so the current page
                // is started again each time this runs.
                onWeatherTourItemFinished(WeatherTourItem.INTRO, false);
                break;
        }
    }

    /**
     * A fixed chain: NONE, LOADING_DATA, PERSONALIZING, LETS_GO, HIDE_INTRO, READY. READY maps to
     * itself, so an extra advance leaves the stage unchanged.
     */
    private void setNextWeatherTourInitStage() {
        final WeatherTourInitStage nextStage;

        switch (initStage) {
            case NONE: {
                nextStage = WeatherTourInitStage.LOADING_DATA;
                break;
            }
            case LOADING_DATA: {
                nextStage = WeatherTourInitStage.PERSONALIZING;
                break;
            }
            case PERSONALIZING: {
                nextStage = WeatherTourInitStage.LETS_GO;
                break;
            }
            case LETS_GO: {
                nextStage = WeatherTourInitStage.HIDE_INTRO;
                break;
            }
            case HIDE_INTRO: {
                nextStage = WeatherTourInitStage.READY;
                break;
            }
            case READY: {
                nextStage = WeatherTourInitStage.READY;
                break;
            }
            default:
                nextStage = null;
                break;
        }

        ALog.d.tagFmt(TAG, "setNextWeatherTourInitStage :: [%s] -> [%s]", initStage, nextStage);

        initStage = nextStage;
    }

    /**
     * Replaces whatever the holder shows with a new full-size intro set to the current language
     * and location. Each later stage is passed to it by logInitStage.
     */
    private void showIntro() {
        ALog.d.tagMsg(TAG, "showIntro :: showing intro");

        introOutroHolder.removeAllViews();

        final WeatherTourIntroView introView = new WeatherTourIntroView(getContext());
        introView.setLanguage(language);
        introView.setLocation(location);
        introOutroHolder.addView(introView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
    }

    /**
     * Builds a new outro that starts invisible, with any extra views from the delegate, swaps it
     * in and fades it in over 2 s. Only after the fade ends is the automatic hide scheduled, so
     * the outro stays for the fade time plus WeatherTourItem.OUTRO.displayTimeMillis.
     */
    private void showOutro() {
        ALog.d.tagMsg(TAG, "showOutro");

        final WeatherTourOutroView outroView = new WeatherTourOutroView(getContext());
        outroView.setAlpha(0f);
        outroView.setExternalViews(delegate == null ? Collections.emptyList() : delegate.getWeatherTourOutroViews());
        outroView.setLanguage(language);

        introOutroHolder.removeAllViews();
        introOutroHolder.addView(outroView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        final Animator outroFadeInAnimation = ObjectAnimator.ofFloat(outroView, View.ALPHA, 0f, 1f);
        outroFadeInAnimation.setDuration(INTRO_OUTRO_TRANSITION_DURATION_MILLIS);
        outroFadeInAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                scheduleHidingOutro();
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });
        outroFadeInAnimation.start();
    }

    /**
     * When the message fires, the handler reports OUTRO as finished, which tells the delegate the
     * tour is over. Forward and backward swipes on the outro and stopWeatherTourTraversing cancel
     * it.
     */
    private void scheduleHidingOutro() {
        cancelHidingOutro();

        ALog.d.tagMsg(TAG, "scheduleHidingOutro");

        uiThreadHandler.sendEmptyMessageDelayed(MSG_HIDE_OUTRO, WeatherTourItem.OUTRO.displayTimeMillis);
    }

    private void cancelHidingOutro() {
        ALog.d.tagMsg(TAG, "cancelHidingOutro");

        uiThreadHandler.removeMessages(MSG_HIDE_OUTRO);
    }

    /**
     * Logs the stage and passes it to the intro view if one is showing; with no intro, only a log
     * line is written.
     */
    private void logInitStage() {
        ALog.d.tagFmt(TAG, "logInitStage :: initStage = %s", initStage);

        final WeatherTourIntroView introView = getIntroView();

        if (introView != null) {
            introView.setInitStage(initStage);
        } else {
            ALog.d.tagFmt(TAG, "logInitStage :: initStage = %s; skipping, intro view is null", initStage);
        }
    }

    /**
     * Cancels first, so at most one MSG_LETS_GO is queued.
     */
    private void scheduleLetsGo() {
        cancelLetsGo();

        ALog.d.tagMsg(TAG, "scheduleLetsGo");

        uiThreadHandler.sendEmptyMessageDelayed(MSG_LETS_GO, MSG_LETS_GO_DELAY_MILLIS);
    }

    private void cancelLetsGo() {
        ALog.d.tagMsg(TAG, "cancelLetsGo");

        uiThreadHandler.removeMessages(MSG_LETS_GO);
    }

    /**
     * Checking child 0 is enough because this class always clears the holder before adding the
     * intro or the outro.
     */
    @Nullable
    private WeatherTourIntroView getIntroView() {
        return isShowingIntro() ? ((WeatherTourIntroView) introOutroHolder.getChildAt(0)) : null;
    }

    private boolean isShowingIntro() {
        return introOutroHolder.getChildCount() > 0 && introOutroHolder.getChildAt(0) instanceof WeatherTourIntroView;
    }

    @Nullable
    private WeatherTourOutroView getOutroView() {
        return isShowingOutro() ? ((WeatherTourOutroView) introOutroHolder.getChildAt(0)) : null;
    }

    private boolean isShowingOutro() {
        return introOutroHolder.getChildCount() > 0 && introOutroHolder.getChildAt(0) instanceof WeatherTourOutroView;
    }

    /**
     * A flat copy of the widget's fields for parcelling. The write and read order must match:
     * language, units, location, the three item-id lists, backgrounds, holder states, position,
     * closed flag, stage id and fetcher state. Items are stored by id and rebuilt through
     * WeatherTourItem.valueOfID.
     */
    private static class ThisState
            implements Parcelable {
        private WxLanguage language;
        private WxUnit units;
        private WxLocation location;

        private final List<WeatherTourItem> newWeatherTourItems = new ArrayList<>();
        private final List<WeatherTourItem> weatherTourItems = new ArrayList<>();
        private final List<WeatherTourItem> weatherTour = new ArrayList<>();
        private final List<String> weatherTourBackgrounds = new ArrayList<>();

        private final List<WeatherTourItemHolder.State> weatherTourState = new ArrayList<>();

        private int weatherTourPosition;
        private boolean weatherTourClosed;
        private WeatherTourInitStage initStage;
        private Parcelable weatherTourDataFetcherState;

        /**
         * Each item list arrives as a count followed by that many ids, and is read back in the
         * same order writeToParcel wrote it.
         */
        private ThisState(Parcel in) {
            language = WxLanguage.valueOfApiValue(in.readString());
            units = WxUnit.fromId(in.readString());
            location = in.readParcelable(getClass().getClassLoader());

            for (int sz = in.readInt(), i = 0; i < sz; i++) {
                newWeatherTourItems.add(WeatherTourItem.valueOfID(in.readInt()));
            }

            for (int sz = in.readInt(), i = 0; i < sz; i++) {
                weatherTourItems.add(WeatherTourItem.valueOfID(in.readInt()));
            }

            for (int sz = in.readInt(), i = 0; i < sz; i++) {
                weatherTour.add(WeatherTourItem.valueOfID(in.readInt()));
            }
            in.readStringList(weatherTourBackgrounds);

            for (int sz = in.readInt(), i = 0; i < sz; i++) {
                weatherTourState.add(in.readParcelable(WeatherTourItemState.class.getClassLoader()));
            }

            weatherTourPosition = in.readInt();
            weatherTourClosed = in.readInt() == 1;
            initStage = WeatherTourInitStage.valueOfId(in.readInt());
            weatherTourDataFetcherState = in.readParcelable(getClass().getClassLoader());
        }

        /**
         * Takes one background name per weatherTour item, in order, so both lists line up by index
         * for onRestoreInstanceState. The holder states are the widget's own objects, added by
         * reference.
         */
        private ThisState(WxWeatherTourWidget widget) {
            this.language = widget.language;
            this.units = widget.units;
            this.location = widget.location;
            this.newWeatherTourItems.addAll(widget.newWeatherTourItems);
            this.weatherTourItems.addAll(widget.weatherTourItems);
            this.weatherTour.addAll(widget.weatherTour);
            for (final WeatherTourItem item : widget.weatherTour) {
                this.weatherTourBackgrounds.add(widget.personalizer.getBackgroundDrawableResName(item));
            }
            this.weatherTourState.addAll(widget.weatherTourState);
            this.weatherTourPosition = widget.weatherTourPosition;
            this.weatherTourClosed = widget.weatherTourClosed;
            this.initStage = widget.initStage;
            this.weatherTourDataFetcherState = widget.dataFetcher.onSaveInstanceState();
        }

        public static final Creator<ThisState> CREATOR = new Creator<ThisState>() {
            @Override
            public ThisState createFromParcel(Parcel in) {
                return new ThisState(in);
            }

            @Override
            public ThisState[] newArray(int size) {
                return new ThisState[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Language is stored by its API value and units by id, matching valueOfApiValue and
            // fromId in the reading constructor.
            dest.writeString(language.apiValue());
            dest.writeString(units.id);
            dest.writeParcelable(location, flags);

            dest.writeInt(newWeatherTourItems.size());
            for (final WeatherTourItem item : newWeatherTourItems) {
                dest.writeInt(item.id);
            }

            dest.writeInt(weatherTourItems.size());
            for (final WeatherTourItem item : weatherTourItems) {
                dest.writeInt(item.id);
            }

            dest.writeInt(weatherTour.size());
            for (final WeatherTourItem item : weatherTour) {
                dest.writeInt(item.id);
            }
            dest.writeStringList(weatherTourBackgrounds);

            dest.writeInt(weatherTourState.size());
            for (final WeatherTourItemHolder.State state : weatherTourState) {
                dest.writeParcelable(state, flags);
            }

            dest.writeInt(weatherTourPosition);
            // The boolean is written as 1 or 0, and the reader treats only 1 as true.
            dest.writeInt(weatherTourClosed ? 1 : 0);
            dest.writeInt(initStage.id);
            dest.writeParcelable(weatherTourDataFetcherState, flags);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ThisState)) return false;
            ThisState thisState = (ThisState) o;
            return weatherTourPosition == thisState.weatherTourPosition && weatherTourClosed == thisState.weatherTourClosed && language == thisState.language && units == thisState.units && Objects.equals(location, thisState.location) && Objects.equals(newWeatherTourItems, thisState.newWeatherTourItems) && Objects.equals(weatherTourItems, thisState.weatherTourItems) && Objects.equals(weatherTour, thisState.weatherTour) && Objects.equals(weatherTourBackgrounds, thisState.weatherTourBackgrounds) && Objects.equals(weatherTourState, thisState.weatherTourState) && initStage == thisState.initStage && Objects.equals(weatherTourDataFetcherState, thisState.weatherTourDataFetcherState);
        }

        @Override
        public int hashCode() {
            return Objects.hash(language, units, location, newWeatherTourItems, weatherTourItems, weatherTour, weatherTourBackgrounds, weatherTourState, weatherTourPosition, weatherTourClosed, initStage, weatherTourDataFetcherState);
        }

        @Override
        public String toString() {
            return "ThisState{" +
                    "language=" + language +
                    ", units=" + units +
                    ", location=" + location +
                    ", newWeatherTourItems=" + newWeatherTourItems +
                    ", weatherTourItems=" + weatherTourItems +
                    ", weatherTour=" + weatherTour +
                    ", weatherTourBackgrounds=" + weatherTourBackgrounds +
                    ", weatherTourState=" + weatherTourState +
                    ", weatherTourPosition=" + weatherTourPosition +
                    ", weatherTourClosed=" + weatherTourClosed +
                    ", initStage=" + initStage +
                    ", weatherTourDataFetcherState=" + weatherTourDataFetcherState +
                    '}';
        }
    }

    /**
     * Wraps this widget's state together with the FrameLayout superclass state as two nested
     * parcelables, ThisState first, read back in the same order.
     */
    private static class State
            implements Parcelable {
        private final ThisState thisState;
        private final Parcelable superState;

        private State(Parcel in) {
            thisState = in.readParcelable(ThisState.class.getClassLoader());
            superState = in.readParcelable(getClass().getClassLoader());
        }

        private State(ThisState thisState, Parcelable superState) {
            this.thisState = thisState;
            this.superState = superState;
        }

        public static final Creator<State> CREATOR = new Creator<State>() {
            @Override
            public State createFromParcel(Parcel in) {
                return new State(in);
            }

            @Override
            public State[] newArray(int size) {
                return new State[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(thisState, flags);
            dest.writeParcelable(superState, flags);
        }

        @Override
        public String toString() {
            return "State{" +
                    "thisState=" + thisState +
                    ", superState=" + superState +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof State)) return false;
            State state = (State) o;
            return Objects.equals(thisState, state.thisState) && Objects.equals(superState, state.superState);
        }

        @Override
        public int hashCode() {
            return Objects.hash(thisState, superState);
        }
    }

    /**
     * Host callbacks with empty defaults, so a host overrides only what it needs.
     * onWeatherTourFinished is called on close, when the outro's time ends, on a forward swipe on
     * the outro, and on an early finish while closed.
     */
    public static abstract class Delegate {
        /**
         * Called each time the outro is built; the views returned are handed to it through
         * setExternalViews.
         */
        public List<View> getWeatherTourOutroViews() {
            return Collections.emptyList();
        }

        public void onWeatherTourFinished() {
        }
    }
}
