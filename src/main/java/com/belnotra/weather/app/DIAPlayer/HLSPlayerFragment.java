/*
 * Hosts an HLS video player with ad support inside a host screen and switches it between a pinned
 * 16:9 size and full screen. onCreate reads the arguments written by newInstance, and onCreateView
 * then builds an HLSPlayer and an HLSAdsWrapper that requests ads and playback from a saved
 * bookmark. The lifecycle callbacks share the player, wrapper and bookmark map: onPause saves the
 * position and pauses, onResume resumes either the ad or the content, and onDestroyView releases
 * both. Rotation, button clicks and EventBus messages drive the layout changes, and full-screen
 * changes are also reported to the host fragment.
 */
package com.belnotra.weather.app.DIAPlayer;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.material.appbar.AppBarLayout;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.GoogleEventTracker;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.util.AudioFocusHelper;
import com.belnotra.weather.app.view.fragments.AdHocFragment;
import com.belnotra.weather.app.view.fragments.HomeFragment;
import com.belnotra.weather.app.view.fragments.MetVideoFragment;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Holds two parallel sets of controls, a plain set and a "Live" set, and isLiveStream chooses
 * which set is shown. Every click is routed through onClick.
 */
public class HLSPlayerFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds the host passed to the newInstance call that created this instance. It is used for
     * this instance's full-screen callbacks.
     */
    private Fragment homeFragmentInstance;
    /**
     * Passed to HLSAdsWrapper as the ad UI container. Its visibility is read in onResume to tell
     * whether an ad is on screen, and it is resized together with the video view.
     */
    private View adViewHolder;
    /**
     * Static, so one manager is shared by every instance of this fragment; onCreate installs it as
     * the process-wide default cookie handler.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER = new CookieManager();

    // Main exoplayer view
    private PlayerView mVideoView;
    private GoogleEventTracker googleEventTracker;

    // Bookmarks
    private final HashMap<String, Double> mBookmarks = new HashMap<>();
    private String daiEventLabel;
    private String mAssetKey;
    private String daiAdTag;
    private String streamURL;
    private String descriptionURL;
    /**
     * Set once, to the display width, by the first global layout in setLayoutAspectRatio. It is
     * reused as the width for portrait full screen.
     */
    private int videoWidth;
    /**
     * Always 9/16 of the width measured at first layout; setVideoToPinnedState restores this
     * height.
     */
    private int pinnedHeight;
    private FrameLayout mParentLayout;
    private boolean checkAdCounter;
    /**
     * Created in onCreate from the asset key and ad tag. Its id is the key into mBookmarks.
     */
    private VideoListItem mVideoListItem;
    private HLSAdsWrapper hlsAdsWrapper;
    private HLSPlayer mVideoPlayer;
    private ProgressBar progressBar;
    /**
     * isVideoPlaying gates the portrait full-screen restore in onConfigurationChanged. isCcEnabled
     * is flipped by toggleCC, starting from false.
     */
    private boolean isVideoPlaying, isCcEnabled;
    private ImageView ivFullScreenPort, ivFullScreenPortLive;
    private LinearLayout roundBtn, roundBtnLive;
    /**
     * Set true by both full-screen methods and false by setVideoToPinnedState and the small-screen
     * buttons. It is read by onConfigurationChanged and exposed through isVideoFullScreen().
     */
    private boolean isVideoFullScreen;
    private ImageView closeBtn, closeBtnLive, ivSmallScreenLand, ivSmallScreenLandLive;
    private String TAG = "HLSPlayerFragment";
    private SubtitleView subtitleView;
    private boolean isLiveStream;
    private FrameLayout frameLayoutLiveControllerHolder;
    private PlayerControlView playerControlView;
    private FrameLayout liveCCHolder;

    static {
        // ACCEPT_ORIGINAL_SERVER accepts only cookies whose domain matches the server that sent
        // them.
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The identity check skips the set when this manager is already the default. Any other
        // default handler is replaced.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        // get assets keys
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAssetKey = bundle.getString("Dai_LiveStream_Key");
            daiAdTag = bundle.getString("dai_ad_tag");
            streamURL = bundle.getString("stream_url");
            daiEventLabel = bundle.getString("dai_event_label");
            descriptionURL = bundle.getString("dai_description_url");
            checkAdCounter = bundle.getBoolean("AD_COUNTER");
            isLiveStream = bundle.getBoolean("is_live_stream");
        }
        // requireNonNull throws if the fragment is not attached. The keep-screen-on flag stays on
        // the activity window, not only on this fragment's views.
        Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mVideoListItem = new VideoListItem("Watch Live", mAssetKey, null
                , null, null, daiAdTag);
        isVideoPlaying = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        // This must run before setLayoutAspectRatio and before the player is built, because both
        // read views found here. It also reads isLiveStream and mAssetKey, so onCreate must
        // already have filled them.
        findViewsByID(view);
        progressBar = view.findViewById(R.id.progressBarLoading);
        setLayoutAspectRatio();
        googleEventTracker = WeatherAppApplication.getInstance(getContext()).getGaTracker();

        // Built with its own controls disabled, because the fragment's own buttons and
        // playerControlView drive playback instead.
        mVideoPlayer = new HLSPlayer(view.getContext(), mVideoView, googleEventTracker, daiEventLabel,
                progressBar, subtitleView);
        mVideoPlayer.enableControls(false);
        // The wrapper receives this fragment and the control view, so it can call back into it
        // while it plays ads and content.
        hlsAdsWrapper = new HLSAdsWrapper(view.getContext(), mVideoView, mVideoPlayer,
                (ViewGroup) adViewHolder, googleEventTracker, daiEventLabel, progressBar, descriptionURL, checkAdCounter, this, playerControlView);
        // This gives the wrapper the plain stream URL passed in the arguments.
        hlsAdsWrapper.setFallbackUrl(streamURL);
        double videoStartPosition = 0;
        // On the first view creation the map is empty and playback starts at 0. After onPause and
        // a view rebuild on the same instance, it resumes from the saved content time.
        if (mBookmarks.containsKey(mVideoListItem.getId())) {
            videoStartPosition = mBookmarks.get(mVideoListItem.getId());
        }
        mVideoPlayer.setCanSeek(true);
        hlsAdsWrapper.requestAndPlayAds(mVideoListItem, videoStartPosition);
        return view;
    }

    /**
     * Method use for initializing view by id's
     *
     * @param view
     */
    private void findViewsByID(View view) {

        mParentLayout = view.findViewById(R.id.containerLayout);
        mVideoView = view.findViewById(R.id.videoView);
        subtitleView = view.findViewById(R.id.exo_subtitles);
        // Subtitles stay hidden until toggleCC turns them on.
        subtitleView.setVisibility(View.GONE);
        roundBtn = view.findViewById(R.id.round_btn);
        roundBtnLive = view.findViewById(R.id.round_btnLive);
        closeBtn = view.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(this);
        ivSmallScreenLand = view.findViewById(R.id.ivSmallScreenLand);
        ivSmallScreenLand.setOnClickListener(this);
        ivFullScreenPort = view.findViewById(R.id.ivFullScreenPort);
        ivFullScreenPort.setOnClickListener(this);
        FrameLayout ccBtnParent = view.findViewById(R.id.ccbtn);
        ccBtnParent.setOnClickListener(this);
        adViewHolder = view.findViewById(R.id.adUiContainer);
        frameLayoutLiveControllerHolder = view.findViewById(R.id.liveControllerHolder);
        // For a live stream, each touch shows the live controls and posts a hide after 3000 ms.
        // For other streams it keeps them gone. Returning false leaves the touch unconsumed so the
        // PlayerView still handles it. Earlier delayed hides are not cancelled, so after two quick
        // touches the controls can vanish sooner than 3 s after the second one.
        mVideoView.setOnTouchListener((v, event) -> {
            if (isLiveStream) {
                frameLayoutLiveControllerHolder.setVisibility(View.VISIBLE);
            } else
                frameLayoutLiveControllerHolder.setVisibility(View.GONE);
            new Handler().postDelayed(() -> {
                if (isLiveStream) {
                    frameLayoutLiveControllerHolder.setVisibility(View.GONE);

                }
            }, 3000);
            return false;
        });
        // This is an initial state only; the branches below set it to GONE for non-live streams.
        frameLayoutLiveControllerHolder.setVisibility(View.INVISIBLE);
        ivFullScreenPortLive = view.findViewById(R.id.ivFullScreenPortLive);
        ivFullScreenPortLive.setOnClickListener(this);
        ivSmallScreenLandLive = view.findViewById(R.id.ivSmallScreenLandLive);
        ivSmallScreenLandLive.setOnClickListener(this);
        closeBtnLive = view.findViewById(R.id.closeBtnLive);
        closeBtnLive.setOnClickListener(this);
        view.findViewById(R.id.ccbtn).setOnClickListener(this);
        liveCCHolder = view.findViewById(R.id.ccbtnLive);
        liveCCHolder.setOnClickListener(this);
        playerControlView = view.findViewById(R.id.playerControlView);

        // The non-live branch shows the plain full-screen and close buttons. The live branch hides
        // the plain ones and leaves the Live ones at their layout defaults until
        // setVisibilityOfLiveStream runs.
        if (!isLiveStream) {
            playerControlView.setVisibility(View.GONE);
            ivSmallScreenLand.setVisibility(View.GONE);
            ivFullScreenPort.setVisibility(View.VISIBLE);
            closeBtn.setVisibility(View.VISIBLE);
            closeBtnLive.setVisibility(View.GONE);
            frameLayoutLiveControllerHolder.setVisibility(View.GONE);
        } else {
            playerControlView.setVisibility(View.GONE);
            ivSmallScreenLand.setVisibility(View.GONE);
            ivFullScreenPort.setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);
        }
        // The comparison ignores case, so an asset key of "activity" in any case hides every size
        // and close control, whether or not the stream is live.
        if (mAssetKey.equalsIgnoreCase("activity")) {
            ivFullScreenPort.setVisibility(View.GONE);
            ivSmallScreenLand.setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);
            closeBtnLive.setVisibility(View.GONE);
            playerControlView.setVisibility(View.GONE);
            frameLayoutLiveControllerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A visible ad container means an ad is in progress, so the wrapper is resumed.
            // Otherwise content resumes only if a stream was already requested and is not already
            // playing. Exceptions are swallowed, so a failed resume leaves playback paused without
            // error.
            if (adViewHolder.getVisibility() == View.VISIBLE) {
                AudioFocusHelper audioFocusHelper = new AudioFocusHelper();
                audioFocusHelper.requestAudioFocus(getActivity());
                hlsAdsWrapper.onResume();
            } else if (mVideoPlayer != null && mVideoPlayer.isStreamRequested() && !mVideoPlayer.isPlaying()) {
                AudioFocusHelper audioFocusHelper = new AudioFocusHelper();
                audioFocusHelper.requestAudioFocus(getActivity());
                mVideoPlayer.play();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is paired with the unregister in onStop. onEvent receives messages only between
        // these two calls.
        EventBus.getDefault().register(this);
        isVideoPlaying = true;
    }

    @Subscribe
    public void onEvent(ScreenMode screenMode) {
        // Only CC_NOT_PRESENT has an effect: it hides the live CC button. Every other mode is
        // ignored here.
        switch (screenMode) {
            case CC_NOT_PRESENT:
                liveCCHolder.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // The bookmark is taken from the wrapper before it is paused, so the next view creation or
        // restartVideo starts from this content time.
        if (hlsAdsWrapper != null) {
            mBookmarks.put(mVideoListItem.getId(), hlsAdsWrapper.getContentTime());
            AudioFocusHelper audioFocusHelper = new AudioFocusHelper();
            audioFocusHelper.releaseAudioFocus(getActivity());
            hlsAdsWrapper.pause();
        }

        try {
            // The content player is paused only if it is playing. Any exception is printed and
            // does not stop super.onPause from running.
            if (mVideoPlayer != null && mVideoPlayer.isPlaying()) {
                mVideoPlayer.pause();
                AudioFocusHelper audioFocusHelper = new AudioFocusHelper();
                audioFocusHelper.releaseAudioFocus(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        // isVideoPlaying is set true in onCreate and onStart. While the fragment is stopped, a
        // rotation to portrait does not restore portrait full screen.
        isVideoPlaying = false;
        // This matches the register in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * On destroy view of video player
     */
    @Override
    public void onDestroyView() {
        // The null checks allow this to run after releaseVideoPlayer has already released and
        // cleared both.
        if (hlsAdsWrapper != null)
            hlsAdsWrapper.release();
        if (mVideoPlayer != null)
            mVideoPlayer.release();
        // Clearing the references makes the null checks in onResume, onPause and restartVideo skip
        // the released objects.
        hlsAdsWrapper = null;
        mVideoPlayer = null;
        // With streamURL cleared, isSameVideo returns true only for a null argument.
        streamURL = null;
        super.onDestroyView();
    }

    public void releaseVideoPlayer() {
        // resetView detaches all player views and unregisters from EventBus before the release. If
        // either reference is already null, the resulting exception is caught and logged, and the
        // remaining steps are skipped. Note that this calls Fragment's onDestroyView directly, not
        // this class's override.
        try {
            resetView();
            hlsAdsWrapper.release();
            mVideoPlayer.release();
            hlsAdsWrapper = null;
            mVideoPlayer = null;
            super.onDestroyView();
        } catch (Exception e) {
            Log.d(TAG, "releaseVideoPlayer: called for null values");
        }

    }

    /**
     * Newinstance of fragment
     *
     * @param assetKey
     * @param daiAdTag
     * @param streamUrl
     * @param daiEventLabel
     * @param descriptionURL
     * @param fragmentInstance
     * @param checkAdCounter
     * @param isLiveStream
     * @return HLSPlayerFragment
     */
    public static HLSPlayerFragment newInstance(String assetKey, String daiAdTag, String streamUrl, String daiEventLabel,
                                                String descriptionURL, Fragment fragmentInstance, boolean checkAdCounter, boolean isLiveStream) {
        // The keys written here must match those read in onCreate.
        Bundle args = new Bundle();
        args.putString("Dai_LiveStream_Key", assetKey);
        args.putString("dai_ad_tag", daiAdTag);
        args.putString("stream_url", streamUrl);
        args.putString("dai_event_label", daiEventLabel);
        args.putString("dai_description_url", descriptionURL);
        args.putBoolean("AD_COUNTER", checkAdCounter);
        args.putBoolean("is_live_stream", isLiveStream);
        HLSPlayerFragment fragment = new HLSPlayerFragment();
        fragment.setArguments(args);
        // The host reference belongs to the returned instance only.
        fragment.homeFragmentInstance = fragmentInstance;
        return fragment;
    }

    /**
     * set player layout aspect ratio 16:9
     */
    private void setLayoutAspectRatio() {
        // The size is applied on the first global layout, when the window is available, and the
        // listener then removes itself, so the size is computed only once per view.
        ViewTreeObserver vto = mParentLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                // getRealMetrics reports the full display, including system bars. If the view is
                // created in landscape, the landscape width is used.
                Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                // 0.5625 is 9/16. For example, a width of 1080 gives 1080 × 0.5625 = 607.5, which
                // truncates to 607; that value becomes both the layout height and pinnedHeight.
                int height = (int) (width * 0.5625f);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mParentLayout.getLayoutParams();
                videoWidth = width;
                layoutParams.width = width;
                layoutParams.height = height;
                pinnedHeight = height;
                mParentLayout.setLayoutParams(layoutParams);
                mParentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * listen for onConfigurationChanged callback and differ current orientation state
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only when the activity handles configuration changes itself.
        super.onConfigurationChanged(newConfig);
        // In multi-window mode on API 24 and above, rotation does not change the player layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Objects.requireNonNull(getActivity()).isInMultiWindowMode()) {
            return;
        }
        // Entering landscape always makes the player full screen, whatever isVideoFullScreen was
        // before.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Objects.requireNonNull(getActivity()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setVideoToFullScreenLandscape();
        }

        // Leaving landscape clears the fullscreen flag and restores the status bar color. The
        // player is put back into portrait full screen only if it was full screen and the fragment
        // is started; otherwise this method does not resize it.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Objects.requireNonNull(getActivity()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.nav_bar_bg_color));
            if (isVideoPlaying) {
                if (isVideoFullScreen) {
                    googleEventTracker.logEvent("DAI Livestream Event", "rotateVertical", daiEventLabel, 0);
                    setVideoToFullScreenPortrait();
                }
            }
        }
    }

    /**
     * set player full screen when phone is in landscape mode
     */
    private void setVideoToFullScreenLandscape() {
        // This sets the flag and hides the plain and live close buttons and the plain full-screen
        // button.
        googleEventTracker.logEvent("DAI Livestream Event", "rotateHorizontal", daiEventLabel, 0);
        isVideoFullScreen = true;
        ivFullScreenPort.setVisibility(View.GONE);
        closeBtn.setVisibility(View.GONE);
        closeBtnLive.setVisibility(View.GONE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        // For example, on a 2340×1080 landscape display, the parent, the video view and the ad
        // container are all sized to 2340×1080.
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mParentLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mParentLayout.setLayoutParams(layoutParams);

        // The video view's own params object is mutated and then given to both views, so the ad
        // container and the video view share one LayoutParams instance from here on.
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
        frameLayoutParams.width = width;
        frameLayoutParams.height = height;
        adViewHolder.setLayoutParams(frameLayoutParams);
        mVideoView.setLayoutParams(frameLayoutParams);

        // Only these three host types are told the new width. Any other host, or a null one, gets
        // no callback.
        if (homeFragmentInstance != null) {
            if (homeFragmentInstance instanceof HomeFragment) {
                ((HomeFragment) homeFragmentInstance).setVideoToFullScreen(width);
            } else if (homeFragmentInstance instanceof MetVideoFragment)
                ((MetVideoFragment) homeFragmentInstance).setVideoToFullScreen(width);
            else if (homeFragmentInstance instanceof AdHocFragment)
                ((AdHocFragment) homeFragmentInstance).setVideoToFullScreen(width);
        }
    }

    /**
     * set player full screen when phone is in portrait mode
     */
    private void setVideoToFullScreenPortrait() {
        // This uses videoWidth from the first layout and the full display height. For example, a
        // width of 1080 and a display height of 2340 give a 1080×2340 player.
        googleEventTracker.logEvent("DAI Livestream Event", "openFullScreen", daiEventLabel, 0);
        isVideoFullScreen = true;
        if (!isLiveStream) {
            ivFullScreenPort.setVisibility(View.GONE);
            ivSmallScreenLand.setVisibility(View.VISIBLE);
        } else {
            ivFullScreenPortLive.setVisibility(View.GONE);
            ivSmallScreenLandLive.setVisibility(View.VISIBLE);
        }
        // Close buttons are shown only while the player is buffering or ready. In any other state
        // they keep their current visibility.
        if (mVideoPlayer != null && (mVideoPlayer.getPlayerState() == Player.STATE_BUFFERING || mVideoPlayer.getPlayerState() == Player.STATE_READY)) {
            if (!isLiveStream) {
                closeBtnLive.setVisibility(View.GONE);
                closeBtn.setVisibility(View.VISIBLE);
            } else {
                closeBtn.setVisibility(View.GONE);
                closeBtnLive.setVisibility(View.VISIBLE);
            }

        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        mParentLayout.setLayoutParams(new RelativeLayout.LayoutParams(videoWidth, height));

        // The video view's own params are mutated in place and also set on the ad container. The
        // video view itself gets no new setLayoutParams call here.
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
        frameLayoutParams.width = videoWidth;
        frameLayoutParams.height = height;
        adViewHolder.setLayoutParams(frameLayoutParams);

        // FULL_SENSOR lets a later rotation to landscape reach onConfigurationChanged and switch
        // to the landscape full-screen layout.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        if (homeFragmentInstance != null) {
            if (homeFragmentInstance instanceof HomeFragment) {
                ((HomeFragment) homeFragmentInstance).setVideoToFullScreen(videoWidth);
            } else if (homeFragmentInstance instanceof MetVideoFragment)
                ((MetVideoFragment) homeFragmentInstance).setVideoToFullScreen(videoWidth);
            else if (homeFragmentInstance instanceof AdHocFragment)
                ((AdHocFragment) homeFragmentInstance).setVideoToFullScreen(videoWidth);
        }
    }

    /**
     * set player to pinned state mode
     */
    public void setVideoToPinnedState(FrameLayout playerFrame, RelativeLayout detailsLayout, NestedScrollView
            nestedScrollView, TextView currentTextView) {
        // Called by the host to shrink the player back to the pinned width and height and to
        // resize the host's details area to match. Any exception, such as a null currentTextView
        // when nestedScrollView is null, is printed and leaves the layout partly changed.
        try {
            isVideoFullScreen = false;
            // Locking the orientation to portrait stops the sensor from triggering the landscape
            // full-screen path again.
            Objects.requireNonNull(getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (!isLiveStream) {
                ivFullScreenPort.setVisibility(View.VISIBLE);
                ivSmallScreenLand.setVisibility(View.GONE);
            } else {
                ivFullScreenPortLive.setVisibility(View.VISIBLE);
                ivSmallScreenLandLive.setVisibility(View.GONE);
            }
            if (mVideoPlayer != null && (mVideoPlayer.getPlayerState() == Player.STATE_BUFFERING || mVideoPlayer.getPlayerState() == Player.STATE_READY)) {
                if (!isLiveStream) {
                    closeBtnLive.setVisibility(View.GONE);
                    closeBtn.setVisibility(View.VISIBLE);
                } else {
                    closeBtn.setVisibility(View.GONE);
                    closeBtnLive.setVisibility(View.VISIBLE);
                }
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            // This uses the current display width with pinnedHeight. For example, 1080 × 607 if
            // the first layout measured 1080.
            mParentLayout.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels, pinnedHeight));
            mVideoView.setLayoutParams(new FrameLayout.LayoutParams(displayMetrics.widthPixels, pinnedHeight));

            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
            frameLayoutParams.width = displayMetrics.widthPixels;
            frameLayoutParams.height = pinnedHeight;
            adViewHolder.setLayoutParams(frameLayoutParams);
            // With a NestedScrollView, the scroll view gets app-bar scrolling behavior at the
            // pinned size. Without one, the details layout is placed below currentTextView, which
            // must then be non-null.
            if (nestedScrollView != null) {
                CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(displayMetrics.widthPixels, pinnedHeight);
                layoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
                nestedScrollView.setLayoutParams(layoutParams);
                detailsLayout.setLayoutParams(new FrameLayout.LayoutParams(displayMetrics.widthPixels, pinnedHeight));
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        displayMetrics.widthPixels, pinnedHeight);
                layoutParams.addRule(RelativeLayout.BELOW, currentTextView.getId());
                detailsLayout.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetView() {
        // This removes every child of the player container. Only building a new view restores the
        // player here, since restartVideo reuses the views already held in fields.
        mParentLayout.removeAllViews();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Each plain button and its Live counterpart share one case, so both control sets behave
        // the same.
        switch (v.getId()) {
            case R.id.closeBtn:
            case R.id.closeBtnLive:
                // Clearing the URL makes a later isSameVideo call with a real URL return false.
                // The host acts on the posted close event.
                streamURL = null;
                EventBus.getDefault().post(ScreenMode.PLAYKIT_FRAGMENT_CLOSE);
                break;
            case R.id.ivFullScreenPort:
            case R.id.ivFullScreenPortLive:
                // This is the same orientation request that setVideoToFullScreenPortrait makes.
                // The method then resizes the player to full height.
                Objects.requireNonNull(getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                setVideoToFullScreenPortrait();
                break;
            case R.id.ivSmallScreenLand:
            case R.id.ivSmallScreenLandLive:
                // This only clears the flag and posts the event. The actual resize happens in the
                // host, for example through setVideoToPinnedState.
                EventBus.getDefault().post(ScreenMode.PLAYKIT_FRAGMENT_ORIENTATION_CHANGED);
                isVideoFullScreen = false;
                break;
            case R.id.ccbtn:
            case R.id.ccbtnLive:
                toggleCC();
                break;
        }
    }

    public boolean isVideoFullScreen() {
        return isVideoFullScreen;
    }

    private void toggleCC() {
        // One state drives the subtitles and both CC indicators, the plain and the live one,
        // together.
        isCcEnabled = !isCcEnabled;
        if (isCcEnabled) {
            subtitleView.setVisibility(View.VISIBLE);
            roundBtn.setVisibility(View.VISIBLE);
            roundBtnLive.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
            roundBtn.setVisibility(View.GONE);
            roundBtnLive.setVisibility(View.GONE);
        }
    }

    void setVisibilityOfLiveStream() {
        // This is skipped entirely for the "activity" asset key, so those controls stay hidden as
        // findViewsByID left them.
        if (!mAssetKey.equalsIgnoreCase("activity")) {

            if (!isLiveStream) {
                playerControlView.setVisibility(View.GONE);
                ivSmallScreenLand.setVisibility(View.GONE);
                ivFullScreenPort.setVisibility(View.VISIBLE);
                closeBtn.setVisibility(View.VISIBLE);
                closeBtnLive.setVisibility(View.GONE);
                frameLayoutLiveControllerHolder.setVisibility(View.GONE);
                // Only the non-live branch also hides the ad container, which makes the next
                // onResume take the content-resume path.
                adViewHolder.setVisibility(View.GONE);
            } else {
                playerControlView.setVisibility(View.GONE);
                closeBtnLive.setVisibility(View.VISIBLE);
                ivSmallScreenLand.setVisibility(View.GONE);
                ivFullScreenPort.setVisibility(View.GONE);
                ivFullScreenPortLive.setVisibility(View.VISIBLE);
                closeBtn.setVisibility(View.GONE);
                frameLayoutLiveControllerHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isSameVideo(String streamURL) {
        // TextUtils.equals treats two nulls as equal, so a null argument matches after streamURL
        // has been cleared.
        return TextUtils.equals(streamURL, this.streamURL);
    }

    public void restartVideo() {
        // The old wrapper and player are released before new ones are attached to the same
        // PlayerView.
        if (hlsAdsWrapper != null)
            hlsAdsWrapper.release();
        if (mVideoPlayer != null)
            mVideoPlayer.release();
        hlsAdsWrapper = null;
        mVideoPlayer = null;

        googleEventTracker = WeatherAppApplication.getInstance(getContext()).getGaTracker();

        // This repeats the setup from onCreateView using getContext(), so the fragment must be
        // attached and its views still present. Playback restarts from the bookmark saved by the
        // last onPause, or from 0 if none was saved.
        mVideoPlayer = new HLSPlayer(getContext(), mVideoView, googleEventTracker, daiEventLabel,
                progressBar, subtitleView);
        mVideoPlayer.enableControls(false);
        hlsAdsWrapper = new HLSAdsWrapper(getContext(), mVideoView, mVideoPlayer,
                (ViewGroup) adViewHolder, googleEventTracker, daiEventLabel, progressBar, descriptionURL, checkAdCounter, this, playerControlView);
        hlsAdsWrapper.setFallbackUrl(streamURL);
        double videoStartPosition = 0;
        if (mBookmarks.containsKey(mVideoListItem.getId())) {
            videoStartPosition = mBookmarks.get(mVideoListItem.getId());
        }
        mVideoPlayer.setCanSeek(true);
        hlsAdsWrapper.requestAndPlayAds(mVideoListItem, videoStartPosition);
    }

}
