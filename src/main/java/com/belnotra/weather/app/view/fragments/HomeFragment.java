/*
 * Home screen fragment that shows the current weather in a collapsing header over a looping
 * condition video, with a list of rows beneath it. It waits for three sources before building the
 * rows: the weather presenter (reported through onWeatherDataReceived) and the met-video and
 * livestream fetches (reported through onEvent on the EventBus). Three done flags gate the single
 * row builder, setUpData, and isMEUpdated makes it add headline rows once per rebuild. It also
 * hosts a pinned HLS player child fragment, holding audio focus and keep-screen-on while it plays.
 * It switches the status bar colour with the app bar's collapse state and keeps the list's scroll
 * position in a static bundle across view recreation.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.belnotra.weather.app.DIAPlayer.HLSPlayerFragment;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.HomeAdapter;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.HomeViewTypeModel;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.model.wlivestream.Asset;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherDataRequesters;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.receiver.LiveStreamInteractor;
import com.belnotra.weather.app.presenter.receiver.MetVideosInteractor;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.util.WeatherAdUtil;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.customViews.MutedVideoView;
import com.belronor.wxworks.WxHeadline;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends Fragment implements WeatherDataRequesters {
    private String TAG = "HomeFragment";

    /**
     * Receives onButtonPressed callbacks and is cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    private HomeAdapter mAdapter;
    private WeatherDataPresenter mWeatherDataPresenter;
    /**
     * Inflated only once per fragment instance and reused by later onCreateView calls, so a
     * returning fragment keeps the same hierarchy.
     */
    private View view;
    private Context mContext;
    private ImageView weatherIcon;
    private FrameLayout videoFrameLayout;
    private RelativeLayout videoHolderLayout;
    private TextView tvCurrentTemperature, tvCurrentTempCondition, tvHourlyCondition, tvCurrentWeatherDescription;
    private TextView headerTitle;
    /**
     * Rows handed to HomeAdapter, which shares this list. setUpData clears and refills it, and
     * updateMaxEngageData inserts headline rows into it.
     */
    private ArrayList<HomeViewTypeModel> dataList;
    private ContentLoadingProgressBar progressBar;
    /**
     * With the next two flags, this counts finished sources. A flag is set when its data was
     * already cached or when its response arrives, and the rows are built only once all three are
     * true.
     */
    private boolean isWeatherRequestDone;
    private boolean isMetVideoRequestDone;
    private boolean isLiveStreamRequestDone;
    private RecyclerView mForecastRecyclerView;
    private HLSPlayerFragment hlsPlayerFragment;
    /**
     * Read from WSIPushManager. When true, the type 1 row and both headline rows are left out.
     */
    private boolean is100dMilesAway;
    /**
     * False means the next setUpData also adds headline rows. It is reset before each full
     * rebuild, because dataList.clear() wipes the rows it added.
     */
    private boolean isMEUpdated;
    private Window window;
    private AppBarLayout abLayout;
    private NestedScrollView videoScrollview;
    private MutedVideoView weatherVideoView;
    private SharedResources sharedResources;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;
    /**
     * Kept so that a repeated initViews can remove the previous listener before adding a new one,
     * avoiding doubled callbacks.
     */
    private AppBarStateChangeListener appBarListener;
    /**
     * Kept for the same reason as appBarListener: onCreateView removes the old scroll listener
     * before adding a new one.
     */
    private RecyclerView.OnScrollListener scrollListener;

    private final String KEY_RECYCLER_STATE = "recycler_state";
    /**
     * Static, so the saved scroll position outlives this fragment instance. onPause writes it and
     * onCreateView reads it.
     */
    private static Bundle mBundleRecyclerViewState;
    private Parcelable mListState = null;


    public HomeFragment() {
    }

    /**
     * Use this factory method to create a new instance of the Fragment
     *
     * @return Fragment
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Below lines are to change the statusbar color
        Window window = Objects.requireNonNull(requireActivity().getWindow());
        // Uses the solid nav bar colour at attach time; onCreateView later makes the status bar
        // transparent.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.nav_bar_bg_color));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);
        }
        sharedResources = SharedResources.newInstance();
        mContext = getActivity();
        dataList = new ArrayList<>();

        // The presenter calls back onWeatherDataReceived on this fragment once registered as its
        // requester.
        mWeatherDataPresenter = WeatherDataPresenter.newInstance();
        mWeatherDataPresenter.setmWeatherDataRequesters(this);

        initViews(view);

        is100dMilesAway = WSIPushManager.getInstance().is100MilesFar();
        Log.d(TAG, "onCreateView: is100dMilesAway" + is100dMilesAway);

        // A presenter that already holds a current report counts as done, so no fetch is made.
        // Otherwise the spinner shows until setUpData hides it.
        if (mWeatherDataPresenter.getCurrent() == null) {
            progressBar.setVisibility(View.VISIBLE);
            mWeatherDataPresenter.fetchData();
        } else {
            isWeatherRequestDone = true;
        }
        // Cached met videos count as done; otherwise the fetch is counted when onEvent sees
        // MET_VIDEO_RESPONSE.
        if (SharedResources.newInstance().getMetVideoItems() == null) {
            progressBar.setVisibility(View.VISIBLE);
            MetVideosInteractor metVideosInteractor = new MetVideosInteractor(getActivity());
            metVideosInteractor.fetchMetVideo();
        } else {
            isMetVideoRequestDone = true;
        }
        // Cached livestreams count as done; otherwise the fetch is counted when onEvent sees
        // LIVESTREAM_RESPONSE.
        if (SharedResources.newInstance().getwLivestream() == null) {
            progressBar.setVisibility(View.VISIBLE);
            LiveStreamInteractor liveStreamInteractor = new LiveStreamInteractor(getContext());
            liveStreamInteractor.fetchLiveStream();
        } else {
            isLiveStreamRequestDone = true;
        }
        // With all three sources cached, the header is drawn now and the rows are built on a
        // posted runnable, which runs on the main looper after onCreateView has returned the view.
        if (isWeatherRequestDone && isMetVideoRequestDone && isLiveStreamRequestDone) {
            updateWeatherView();

            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // New weather may have built the rows meanwhile: this build keeps the headlines too.
                    isMEUpdated = false;
                    setUpData();
                    attachAdapter();
                }
            });
        }

        // Below lines are to change the statusbar color
        window = Objects.requireNonNull(requireActivity().getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Transparent so the header video shows behind the status bar; appBarListener restores the
        // solid colour when the bar collapses.
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        if (scrollListener != null)
            mForecastRecyclerView.removeOnScrollListener(scrollListener);
        // Reports whether the list rests at its top. Only an idle list that cannot scroll further
        // up sets recyclerOnTop. Any other state clears it and also clears homeFragReload, so the
        // next return to Home restores the scroll position.
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (!recyclerView.canScrollVertically(-1)
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    WeatherAppApplication.getInstance().setRecyclerOnTop(true);

                } else {
                    WeatherAppApplication.getInstance().setRecyclerOnTop(false);
                    WeatherAppApplication.getInstance().setHomeFragReload(false);
                }
            }
        };
        mForecastRecyclerView.addOnScrollListener(scrollListener);

        // Restores the position only when no reload is flagged and a position was saved. The app
        // bar is expanded or collapsed without animation to match, so a list restored mid-way is
        // not shown under an open header.
        if (!WeatherAppApplication.getInstance().isHomeFragReload() && mBundleRecyclerViewState != null) {
            mListState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
            mForecastRecyclerView.getLayoutManager().onRestoreInstanceState(mListState);

            if (WeatherAppApplication.getInstance().isRecyclerOnTop())
                abLayout.setExpanded(true, false);
            else
                abLayout.setExpanded(false, false);
        }

        return view;
    }

    private void initViews(View view) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Real metrics include the system bars, so the header video below is sized to the full
        // physical screen.
        requireActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        // Lets the layout manager prefetch six rows ahead while the list scrolls.
        layoutManager.setInitialPrefetchItemCount(6);
        mForecastRecyclerView = view.findViewById(R.id.forecast_recycler_view);
        mForecastRecyclerView.setLayoutManager(layoutManager);
        mForecastRecyclerView.setItemAnimator(new DefaultItemAnimator());

        progressBar = view.findViewById(R.id.loadingProgressBar);
        progressBar.setVisibility(View.GONE);

        weatherIcon = view.findViewById(R.id.weather_icon);
        tvCurrentTemperature = view.findViewById(R.id.current_temperature);
        tvCurrentTempCondition = view.findViewById(R.id.current_weather_condition);
        tvHourlyCondition = view.findViewById(R.id.hourly_condition);
        tvCurrentWeatherDescription = view.findViewById(R.id.current_weather_description);

        Toolbar toolbar = view.findViewById(R.id.collapsing_toolbar);

        headerTitle = toolbar.findViewById(R.id.header_title);

        weatherVideoView = view.findViewById(R.id.collapsing_toolbar_video_view);
        CollapsingToolbarLayout tl = view.findViewById(R.id.collapsing_toolbar_layout);
        abLayout = view.findViewById(R.id.app_bar_layout);
        if (appBarListener != null)
            abLayout.removeOnOffsetChangedListener(appBarListener);
        // Colours both the collapsing toolbar scrim and the window's status bar by state: nav bar
        // colour when collapsed, transparent otherwise. It uses the window field, which
        // onCreateView assigns after initViews. Any exception is logged and not rethrown, so a
        // colour change cannot crash the screen.
        appBarListener = new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                try {
                    int statusBarColor = state == State.COLLAPSED ? R.color.nav_bar_bg_color : R.color.transparent;

                    tl.setStatusBarScrimColor(ContextCompat.getColor(getActivity(), statusBarColor));
                    if (state == State.COLLAPSED) {

                        window.setStatusBarColor(ContextCompat.getColor(getActivity(), statusBarColor));

                    } else {
                        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onStateChanged: ");
                    e.printStackTrace();
                }
            }
        };
        abLayout.addOnOffsetChangedListener(appBarListener);
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) weatherVideoView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        weatherVideoView.setLayoutParams(layoutParams);

        videoFrameLayout = view.findViewById(R.id.met_video_container);
        videoHolderLayout = view.findViewById(R.id.video_layout);
        videoScrollview = view.findViewById(R.id.video_scroll_view);

    }

    /**
     * Creates the adapter only once per fragment. Later builds reuse it with the refilled list and
     * refresh it fully, because rows can be inserted or removed anywhere.
     */
    private void attachAdapter() {
        if (mAdapter != null) {
            mAdapter.setDataSet(dataList);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new HomeAdapter(mContext, dataList, getChildFragmentManager(), is100dMilesAway, this);
            mForecastRecyclerView.setAdapter(mAdapter);

        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while the fragment is
        // stopped do not reach onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Releases audio focus and the keep-screen-on flag if the player took them.
        removeAudioFocusAndScreenOff();
        super.onDestroy();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Stops the adapter's map view on detach, matching resumeMapView in onResume and
        // pauseMapView in onPause.
        if (mAdapter != null)
            mAdapter.stopMapView();

        mListener = null;
    }

    @Override
    public void onWeatherDataReceived() {
        // With no report held (a failed first fetch) Home opens without its rows.
        if (mWeatherDataPresenter != null && mWeatherDataPresenter.getCurrent() != null) {
            updateWeatherView();
            // saving the weather data presenter
            sharedResources.setWeatherDataPresenter(mWeatherDataPresenter);
            isWeatherRequestDone = true;
            // The rows are rebuilt from scratch, headline rows included.
            isMEUpdated = false;
            // Builds only if the other two sources are done. Otherwise the last of their events
            // triggers the build.
            if (isMetVideoRequestDone && isLiveStreamRequestDone) {
                setUpData();
                attachAdapter();
            }
        }
    }

    /**
     * Rebuilds the header and rows whatever the done flags say. It needs onCreateView to have run
     * (dataList set) and a current report held.
     */
    public void updatedWeatherDataReceived() {
        if (dataList != null && mWeatherDataPresenter.getCurrent() != null) {
            isMEUpdated = false;
            updateWeatherView();
            setUpData();
            attachAdapter();
        }
    }

    /**
     * Method is used to provide events callbacks when
     * the event bus is posted
     */
    @Subscribe
    public void onEvent(ScreenMode mode) {
        // Each response sets its flag, and whichever of the three finishes last builds the rows.
        // For example, with weather done, a livestream response only sets its flag, and the later
        // met-video response builds.
        switch (mode) {
            case MET_VIDEO_RESPONSE:
                isMetVideoRequestDone = true;
                if (isWeatherRequestDone && isLiveStreamRequestDone) {
                    setUpData();
                    attachAdapter();
                }
                break;
            case LIVESTREAM_RESPONSE:
                isLiveStreamRequestDone = true;
                if (isWeatherRequestDone && isMetVideoRequestDone) {
                    setUpData();
                    attachAdapter();
                }
                break;
            case PLAYKIT_FRAGMENT_CLOSE:
                closeHlsVideo();
                break;
            case PLAYKIT_FRAGMENT_ORIENTATION_CHANGED:
                // After a rotation in full screen, the player is returned to its pinned frame and
                // the list and app bar are shown again.
                if (hlsPlayerFragment.isVideoFullScreen()) {
                    hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, videoScrollview, headerTitle);
                    resetVideoFullScreen();
                }
                break;
            default:
                break;
        }
    }

    private void setUpData() {
        // Hides the spinner, since building implies every source has finished.
        progressBar.setVisibility(View.GONE);
        dataList.clear();

        HomeViewTypeModel viewTypeModel;
        // No streams are held after a failed fetch.
        List<Asset> assets = sharedResources.getwLivestream() == null ? null : sharedResources.getwLivestream().getAssets();
        if (assets != null && assets.size() > 0) {
            for (Asset asset : assets) {
                viewTypeModel = new HomeViewTypeModel(6);
                viewTypeModel.setAsset(asset);
                dataList.add(viewTypeModel);
            }
        }
        if (mWeatherDataPresenter.getCurrent() != null) {
            viewTypeModel = new HomeViewTypeModel(0);
            dataList.add(viewTypeModel);
        }

        // Types 3, 4 and 10 are always added; the others depend on the held data or on
        // is100dMilesAway.
        viewTypeModel = new HomeViewTypeModel(3);
        dataList.add(viewTypeModel);

        viewTypeModel = new HomeViewTypeModel(4);
        dataList.add(viewTypeModel);

        if (mWeatherDataPresenter.getTodayHourlies().size() > 0) {
            viewTypeModel = new HomeViewTypeModel(2);
            dataList.add(viewTypeModel);
        }

        if (!is100dMilesAway) {
            viewTypeModel = new HomeViewTypeModel(1);
            dataList.add(viewTypeModel);
        }

        if (mWeatherDataPresenter.getDailies().size() > 0) {
            viewTypeModel = new HomeViewTypeModel(9);
            dataList.add(viewTypeModel);
        }

        viewTypeModel = new HomeViewTypeModel(10);
        dataList.add(viewTypeModel);

        // For example, with two assets and every optional row present, the order is asset, asset,
        // 0, 3, 4, 2, 1, 9, 10, and updateMaxEngageData then inserts type 7 at index 5 and appends
        // type 5 last.
        if (!isMEUpdated) {
            updateMaxEngageData(sharedResources.getWxHeadlinesList());
            isMEUpdated = true;
        }
    }

    /**
     * Adds headline rows to the built list and refreshes the adapter if one exists. The distance
     * flag is re-read first, so a moved device drops both headline rows on the next build.
     */
    public void updateMaxEngageData(ArrayList<WxHeadline> wxHeadlineList) {
        is100dMilesAway = WSIPushManager.getInstance().is100MilesFar();
        if (sharedResources.getHighestPriorityHeadline() != null && !is100dMilesAway) {
            // Inserted at index assets.size() + 3, which falls just after the type 4 row when the
            // current row exists. For example, with no assets it goes at index 3, after rows 0, 3
            // and 4.
            HomeViewTypeModel viewTypeModel = new HomeViewTypeModel(7);
            // Read only once the rows are built: headlines may arrive before the livestreams.
            if (dataList != null && dataList.size() > 3) {
                List<Asset> assets = sharedResources.getwLivestream() == null ? null : sharedResources.getwLivestream().getAssets();
                if (assets != null && assets.size() > 0) {
                    dataList.add(assets.size() + 3, viewTypeModel);
                } else {
                    dataList.add(3, viewTypeModel);
                }
            }
        }
        // Appended at the end, after type 10. It needs both the passed list and the shared list to
        // be present, and the shared list to be non-empty.
        if (wxHeadlineList != null && sharedResources.getWxHeadlinesList() != null &&
                sharedResources.getWxHeadlinesList().size() > 0 && !is100dMilesAway) {
            HomeViewTypeModel viewTypeModel = new HomeViewTypeModel(5);
            dataList.add(viewTypeModel);
        }
        // Headlines that arrive after the rows are built show at once.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the home native ad into the fragment's view on every resume.
        new WeatherAdUtil().loadCustomNativeAds2(getContext(), WeatherAdUtil.NATIVE_HOME_CURRENT, view);

        if (mAdapter != null)
            mAdapter.resumeMapView();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mAdapter != null) {
            // Stops any video the adapter plays and pauses its map view while Home is hidden.
            mAdapter.stopVideo();
            mAdapter.pauseMapView();
        }

        // Saves the scroll position unless a reload is flagged, in which case the next
        // onCreateView starts from the top.
        if (!WeatherAppApplication.getInstance().isHomeFragReload()) {
            // Save scroll position of recyclerView
            mBundleRecyclerViewState = new Bundle();
            mListState = mForecastRecyclerView.getLayoutManager().onSaveInstanceState();
            mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, mListState);
        }
    }

    /**
     * Fills the header from the held current report: city name, converted temperature with the
     * degree sign, the first hourly chance of rain, condition text, wind sentence, icon and
     * background video. It does nothing when no report is held.
     */
    private void updateWeatherView() {
        Current current = mWeatherDataPresenter.getCurrent();
        List<Hourly> hourlyList = mWeatherDataPresenter.getTodayHourlies();
        if (current != null) {
            String cityName = WeatherAppApplication.getInstance().getmCurrentSelectedCity();
            headerTitle.setText(cityName);
            tvCurrentTemperature.setText(String.format("%s%s",
                    WeatherUtility.getConvertedTemperature(current.getTemperature(), mContext),
                    mContext.getResources().getString(R.string.degree)));
            if (hourlyList.size() > 0) {
                // For example, a first hourly POP of 40 shows "This Hour: 40%".
                tvHourlyCondition.setText(String.format("This Hour: %s", hourlyList.get(0).getPOP()+ "%"));
            }
            String weatherVideo = "";
            // Prefers the weather-conditions text and falls back to sky conditions. The chosen
            // text also selects the background video.
            if (current.getmWeatherConditions() != null && current.getmWeatherConditions().length() > 0) {
                weatherVideo = current.getmWeatherConditions();
                tvCurrentTempCondition.setText(weatherVideo);
            } else {
                weatherVideo = current.getSkyConditions();
                tvCurrentTempCondition.setText(weatherVideo);
            }

            // A wind speed of exactly "0" shows "No wind.". Otherwise the text is "<speed> winds."
            // or, with a direction, "<speed> winds from the <cardinal>.".
            if (!current.getWindSpeed().equalsIgnoreCase("0")) {
                if (TextUtils.isEmpty(current.getWindDirection())) {
                    tvCurrentWeatherDescription.setText(String.format("%s winds.",
                            WeatherUtility.getConvertedSpeed(current.getWindSpeed(), mContext)));
                } else {
                    tvCurrentWeatherDescription.setText(String.format("%s winds from the %s.",
                            WeatherUtility.getConvertedSpeed(current.getWindSpeed(), mContext),
                            Utils.getCardinalDirection(current.getWindDirection())));
                }
            } else {
                tvCurrentWeatherDescription.setText("No wind.");
            }

            // Any sky condition containing Snow or snow shows the snow icon. Otherwise the icon
            // comes from the numeric icon code, which Integer.parseInt requires to be digits, and
            // it is hidden when no drawable matches.
            if (current != null && (current.getSkyConditions().contains("Snow") || current.getSkyConditions().contains("snow"))) {
                weatherIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_snow));
            } else {
                Drawable weatherIconDrawable = WeatherAppConstants.getWeatherIconFromCode(mContext, Integer.parseInt(current.getIconCode()));
                if (weatherIconDrawable != null) {
                    weatherIcon.setVisibility(View.VISIBLE);
                    weatherIcon.setImageDrawable(weatherIconDrawable);
                } else {
                    weatherIcon.setVisibility(View.GONE);
                }
            }

            // The video is a resource URI under this app's package, chosen by condition and
            // day/night. It loops once the player is prepared.
            String uriPath = "android.resource://" + getActivity().getPackageName() + "/";
            String videoSrc = Utils.getWeatherVideoUri(uriPath, weatherVideo, current.getDayNight());
            weatherVideoView.setVideoURI(Uri.parse(videoSrc));
            weatherVideoView.setOnPreparedListener(mp -> {
                mp.setLooping(true);
                mp.start();
            });

        }
    }

    /**
     * The new report arrives through onWeatherDataReceived, which redraws the header and rebuilds
     * the rows.
     */
    public void updateDataOnCityChanged() {
        if (mWeatherDataPresenter != null) {
            mWeatherDataPresenter.fetchData();
        }
    }

    /**
     * Shows the pinned video player for the given video url,
     * restarting it when the same video is already loaded
     *
     * @param videoUrl url of the video to play
     */
    public void initialiseHALSPlayer(String videoUrl, boolean isAutoPlay, boolean isLiveType) {
        // Asking again for the loaded video only restarts it. A different video first releases the
        // old player and its audio focus before a new player fragment is added.
        if (hlsPlayerFragment != null && hlsPlayerFragment.isAdded()) {
            if (hlsPlayerFragment.isSameVideo(videoUrl)) {
                hlsPlayerFragment.restartVideo();
                return;
            } else {
                hlsPlayerFragment.releaseVideoPlayer();
                removeAudioFocusAndScreenOff();
            }
        }

        videoHolderLayout.setVisibility(View.VISIBLE);
        videoScrollview.setVisibility(View.VISIBLE);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) videoScrollview.getLayoutParams();
        int padding = 4;

        // The list's top padding is set to the pinned player's height so rows start below it; for
        // example, a height of 600 gives padding 4, 600, 4, 4.
        mForecastRecyclerView.setPadding(padding, layoutParams.height, padding, padding);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The listener ignores focus changes; it exists so that the same object can later be
        // passed to abandonAudioFocus.
        onAudioFocusChangeListener = focusChange -> {
        };

        int result = Objects.requireNonNull(audioManager).requestAudioFocus(onAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // The player is added only when focus is granted; otherwise a toast reports that the video
        // cannot play.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            videoFrameLayout.setVisibility(View.VISIBLE);
            hlsPlayerFragment = HLSPlayerFragment.newInstance("", "",
                    videoUrl, " ", " ", this, isAutoPlay, isLiveType);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.met_video_container, hlsPlayerFragment, WeatherAppConstants.VIDEO_FRAGMENT);
            ft.addToBackStack(WeatherAppConstants.VIDEO_FRAGMENT);
            ft.show(hlsPlayerFragment);
            // Allowing state loss lets the player be added even after the activity saved its
            // state.
            ft.commitAllowingStateLoss();
        } else {
            Toast.makeText(mContext, R.string.unable_to_play_video, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Does nothing until a player has requested focus, since both fields are set only in
     * initialiseHALSPlayer.
     */
    private void removeAudioFocusAndScreenOff() {
        if (audioManager != null && onAudioFocusChangeListener != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    /**
     * Makes the player's scroll view fill the real display and its holder parentWidth wide and
     * centred. It hides the list and app bar, then lets MainActivity switch to full screen.
     */
    public void setVideoToFullScreen(int parentWidth) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        CoordinatorLayout.LayoutParams parentLayoutParam = new CoordinatorLayout.LayoutParams(width, height);
        videoScrollview.setLayoutParams(parentLayoutParam);
        FrameLayout.LayoutParams childLayoutParam = new FrameLayout.LayoutParams(parentWidth, height);
        videoHolderLayout.setLayoutParams(childLayoutParam);
        videoHolderLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mForecastRecyclerView.setVisibility(View.GONE);
        abLayout.setVisibility(View.GONE);
        ((MainActivity) getActivity()).setVideoToFullScreen();
    }

    /**
     * Undoes the visibility changes of setVideoToFullScreen after MainActivity leaves full screen.
     */
    public void resetVideoFullScreen() {
        ((MainActivity) getActivity()).resetVideoFullScreen();
        mForecastRecyclerView.setVisibility(View.VISIBLE);
        abLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A close from full screen only returns the player to its pinned frame. A close while pinned
     * releases the player, forces portrait, frees audio focus and the screen flag, hides the video
     * views, removes the fragment and restores the list's 4-pixel padding.
     */
    private void closeHlsVideo() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (hlsPlayerFragment != null && hlsPlayerFragment.isAdded() &&
                getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT) != null) {
            if (hlsPlayerFragment.isVideoFullScreen()) {
                hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout,
                        videoScrollview, headerTitle);
                resetVideoFullScreen();
            } else {
                hlsPlayerFragment.releaseVideoPlayer();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                removeAudioFocusAndScreenOff();
                videoFrameLayout.setVisibility(View.GONE);
                videoHolderLayout.setVisibility(View.GONE);
                videoScrollview.setVisibility(View.GONE);
                ft.remove(Objects.requireNonNull(getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT)));
                ft.commit();
                int padding = 4;
                mForecastRecyclerView.setPadding(padding, padding, padding, padding);
            }
        }
    }

    public boolean isHlsPlayerVisible() {
        return hlsPlayerFragment != null && hlsPlayerFragment.isAdded();
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Turns app bar offsets into three states and calls onStateChanged only when the state
     * changes. The state starts as IDLE, so a first offset part-way through the scroll produces no
     * callback.
     */
    public static abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
        private State mCurrentState = State.IDLE;

        public enum State {
            EXPANDED,
            COLLAPSED,
            IDLE
        }

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {

            // For example, with a total scroll range of 500, an offset of 0 is EXPANDED, -200 is
            // IDLE and -500 (or less) is COLLAPSED.
            if (i == 0) {
                if (mCurrentState != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED);
                }
                mCurrentState = State.EXPANDED;
            } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                if (mCurrentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED);
                }
                mCurrentState = State.COLLAPSED;
            } else {
                if (mCurrentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE);
                }
                mCurrentState = State.IDLE;
            }
        }

        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
    }
}
