/*
 * Drives two IMA ad flows around one HLS player: a client-side pre-roll shown by an SDK-owned
 * player inside the ad UI container, and a dynamic ad insertion stream whose URL is loaded into
 * the app's own player. The constructor builds the pre-roll loader, then requestAndPlayAds sends
 * the pre-roll request and the stream request. The SDK answers through the listener methods, which
 * switch visibility between the ad container and the video view. The stream manager, the snap-back
 * time and the bookmark are shared between the stream player callbacks and those listeners, and
 * release tears everything down, releasing the player last.
 */
package com.belnotra.weather.app.DIAPlayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.common.GoogleEventTracker;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.util.SharedPrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as error, event and loaded listener on both loaders and on every manager they return,
 * so events from the pre-roll and from the stream arrive at the same methods.
 */
public class HLSAdsWrapper implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, AdsLoader.AdsLoadedListener {

    private static final String PLAYER_TYPE = "SampleMediaDAIStreamPlayer";
    /**
     * Kept in a field because requestAndPlayAds reuses the same settings for the stream loader.
     */
    ImaSdkSettings settings;
    private final Context mContext;
    private final ImaSdkFactory mSdkFactory;
    private AdsLoader mAdsLoader;
    /**
     * Separate loader for the stream request, created anew on each requestAndPlayAds call with a
     * container bound to the app's video view.
     */
    private AdsLoader mAdsLoaderDAI;
    private AdsManager mAdsManager;
    private StreamManager mStreamManager;
    private ViewGroup videoContainer;
    private VideoListItem videoListItem;
    /**
     * Filled by the SDK through the stream player's addCallback; manifest text is forwarded to
     * each entry.
     */
    private final List<VideoStreamPlayer.VideoStreamPlayerCallback> mPlayerCallbacks;
    private HLSPlayer mVideoPlayer;
    /**
     * Content time in seconds to resume from; a value of 0 or less means playback starts without a
     * seek.
     */
    private double mBookMarkContentTime;
    private String TAG = "HLSAdsWrapper";
    private final GoogleEventTracker googleEventTracker;
    private final String daiEventLabel;
    private final ProgressBar progressBar;
    private ViewGroup mAdUiContainer;
    private final String descriptionURL;
    /**
     * Stream time in seconds the user seeked to before being snapped back to an ad break; 0 means
     * no seek is pending when the break ends.
     */
    private double mSnapBackTime;
    /**
     * Stream played instead when an ad error arrives; while it is empty, an error changes nothing
     * in the player.
     */
    private String mFallbackUrl;
    private FirebaseRemoteConfig firebaseRemoteConfig;
    private PlayerView mVideoView;
    /**
     * When true, pre-rolls are limited by a stored counter and a remote frequency value.
     */
    private final boolean checkAdCounter;
    private HLSPlayerFragment fragmentCallback;
    private PlayerControlView playerControlView;

    // Initialize ads loader.
    HLSAdsWrapper(Context context, PlayerView videoView, HLSPlayer videoPlayer, ViewGroup uiContainer, GoogleEventTracker googleEventTracker, String daiEventLabel, ProgressBar progressBar, String descriptionURL, boolean checkAdCounter,
                  HLSPlayerFragment hlsPlayerFragment, PlayerControlView playerControlView) {
        mVideoPlayer = videoPlayer;
        mContext = context;
        mAdUiContainer = uiContainer;
        mSdkFactory = ImaSdkFactory.getInstance();
        mPlayerCallbacks = new ArrayList<>();
        this.googleEventTracker = googleEventTracker;
        this.daiEventLabel = daiEventLabel;
        this.progressBar = progressBar;
        this.descriptionURL = descriptionURL;
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mVideoView = videoView;
        this.checkAdCounter = checkAdCounter;
        this.fragmentCallback = hlsPlayerFragment;
        this.playerControlView = playerControlView;
        createAdsLoader();
    }

    /**
     * Must run before requestAndPlayAds because it sets the settings that call reuses; the
     * constructor guarantees this order.
     */
    private void createAdsLoader() {
            settings = ImaSdkFactory.getInstance().createImaSdkSettings();
            settings.setPlayerType(PLAYER_TYPE);

        // The pre-roll is rendered by an SDK-owned player inside the ad UI container, not by the
        // app's player.
        mAdsLoader = mSdkFactory.createAdsLoader(
                mContext,
                settings,

                ImaSdkFactory.createAdDisplayContainer(mAdUiContainer,
                        ImaSdkFactory.createSdkOwnedPlayer(mContext, mAdUiContainer)));
    }

    /**
     * The bookmark is in content seconds. The pre-roll request is skipped when buildIMAAdsRequest
     * returns null, but requestStream is called in every case, so the stream can load while a
     * pre-roll plays.
     */
    void requestAndPlayAds(VideoListItem videoListItem, double bookMarkTime) {
        this.videoListItem = videoListItem;
        mBookMarkContentTime = bookMarkTime;

        mAdsLoader.addAdErrorListener(this);
        mAdsLoader.addAdsLoadedListener(this);
        AdsRequest adsRequest = buildIMAAdsRequest();
        if (adsRequest != null) {
            mAdsLoader.requestAds(adsRequest);
        }
        // Pass the content video player to the IMA SDK.
        StreamDisplayContainer container = ImaSdkFactory.createStreamDisplayContainer(mVideoView, createVideoStreamPlayer());
        // The stream display container ties the video view to the callbacks built by
        // createVideoStreamPlayer.
        mAdsLoaderDAI = mSdkFactory.createAdsLoader(mContext, settings, container);
        mAdsLoaderDAI.addAdErrorListener(this);
        mAdsLoaderDAI.addAdsLoadedListener(this);
        mAdsLoaderDAI.requestStream(buildStreamRequest(videoListItem));
    }

    // Build AdsRequest to request ads from the ad server.
    private AdsRequest buildIMAAdsRequest() {
        // Remote template for the pre-roll tag; getAdsRequest fills its format specifiers with
        // AD_TAG.
        String adTagUrl = firebaseRemoteConfig.getString("AD_IMA_URL");
        SharedPrefUtils sharedPrefUtils = new SharedPrefUtils(mContext);
        int adCount = sharedPrefUtils.getInt(WeatherAppConstants.PRE_ROLL_COUNT);
        if (checkAdCounter) {
            AdsRequest request;
            int dai_counter = (int) FirebaseRemoteConfig.getInstance().getLong("AD_FREQUENCY_MAX_ENGAGE");
            // The counter goes up on every call in both branches, and only a count of 0 or a
            // multiple of the frequency gets a tag. With frequency 3, counts 0 and 3 request a
            // pre-roll, while counts 1 and 2 pass an empty tag and so make no request.
            if (adCount != 0 && adCount % dai_counter != 0) {
                sharedPrefUtils.putInt(WeatherAppConstants.PRE_ROLL_COUNT, ++adCount);
                request = getAdsRequest("");
            } else {
                sharedPrefUtils.putInt(WeatherAppConstants.PRE_ROLL_COUNT, ++adCount);
                request = getAdsRequest(adTagUrl);
            }
            return request;
        }
        // Without the counter check, every call requests a pre-roll and the stored count is left
        // as it is.
        return getAdsRequest(adTagUrl);

    }

    private AdsRequest getAdsRequest(String adTagUrl) {
        AdsRequest request = null;
        // An empty template gives null, which makes requestAndPlayAds skip the pre-roll.
        if (!TextUtils.isEmpty(adTagUrl)) {
            adTagUrl = String.format(adTagUrl,
                    firebaseRemoteConfig.getString("AD_TAG"));
            request = mSdkFactory.createAdsRequest();
            request.setAdTagUrl(adTagUrl);
            // Lets the SDK read playback progress; reports not ready until the player has a
            // duration above zero.
            request.setContentProgressProvider(new ContentProgressProvider() {
                @Override
                public VideoProgressUpdate getContentProgress() {
                    if (mVideoPlayer == null || mVideoPlayer.getDuration() <= 0) {
                        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                    }
                    return new VideoProgressUpdate(mVideoPlayer.getCurrentPositionPeriod(),
                            mVideoPlayer.getDuration());
                }
            });
        }
        return request;
    }

    /**
     * Also installs the player's manifest and seek callbacks, so they are set again on each
     * request, including the repeat request made in onAdError.
     */
    private StreamRequest buildStreamRequest(VideoListItem videoListItem) {
        HLSPlayer player = mVideoPlayer;
        if (player == null) {
            return null;
        }

        player.setGDDSPlayerCallback(new HLSPlayer.GDDSPlayerCallback() {
            @Override
            public void onUserTextReceived(String text) {
                // Receive text from the HLS manifest.
                // Pass the text to the IMA SDK.
                for (VideoStreamPlayer.VideoStreamPlayerCallback callback : mPlayerCallbacks) {
                    callback.onUserTextReceived(text);
                }
            }

            @Override
            public void onSeek(int windowIndex, long positionMs) {
                    // Snap-back makes a seek past an unplayed break play that break first.
                    // Example: a seek to 600000 ms is 600 s; if the previous cue point runs from
                    // 300 to 330 s and is unplayed, the player jumps to 300000 ms, seeking is
                    // locked, and 600 is kept for onAdBreakEnded.
                    double seekTimeMs = positionMs;

                    if (mStreamManager != null) {
                        double seekTimeSec = seekTimeMs / 1000.0;
                        CuePoint cuePoint =
                                mStreamManager.getPreviousCuePointForStreamTime(seekTimeSec);
                        // Breaks that end at or before the bookmark's stream time are not snapped
                        // to, so resuming from a bookmark does not force earlier breaks.
                        double bookMarkTimeSec =
                                mStreamManager.getStreamTimeForContentTime(mBookMarkContentTime);
                        // Snap back to the start of an unplayed ad break that was skipped over.
                        if (cuePoint != null && !cuePoint.isPlayed() && bookMarkTimeSec < cuePoint.getEndTime()) {
                            mSnapBackTime = seekTimeSec;
                            double snapBackTimeMs = cuePoint.getStartTime() * 1000;
                            Log.i("IMA", "SnapBack to " + snapBackTimeMs);
                            mVideoPlayer.seekTo(windowIndex, Math.round(snapBackTimeMs));
                            mVideoPlayer.setCanSeek(false);
                            return;
                        }
                    }
                    // With no stream manager, or no break to snap to, the requested seek goes
                    // through unchanged.
                    mVideoPlayer.seekTo(windowIndex, Math.round(seekTimeMs));
            }
        });
        // Build the StreamRequest object.
        StreamRequest request;
        // An asset key means a live stream; otherwise the content source and video ids request
        // on-demand content.
        if (videoListItem.getAssetKey() != null) {
            request = mSdkFactory.createLiveStreamRequest(
                    videoListItem.getAssetKey(), videoListItem.getApiKey());
        } else {
            request = mSdkFactory.createVodStreamRequest(
                    videoListItem.getContentSourceId(), videoListItem.getVideoId(), null);
        }

        String adTagParameter = firebaseRemoteConfig.getString("AD_TAG");
        HashMap<String, String> adTagParameters = new HashMap<String, String>();
        // description_url is always sent, and ui only for a non-empty AD_TAG; for example, AD_TAG
        // abc gives ui=abc/Android.
        adTagParameters.put("description_url", descriptionURL);

        if (!TextUtils.isEmpty(adTagParameter)) {
            adTagParameters.put("ui", adTagParameter + "/Android");
        }

        // Apply app specific ad tag parameters.
        request.setAdTagParameters(adTagParameters);

        return request;
    }

    private VideoStreamPlayer createVideoStreamPlayer() {
        return new VideoStreamPlayer() {
            @Override
            public void loadUrl(String url, List<HashMap<String, String>> subtitles) {
                if (mVideoPlayer != null) {
                    mVideoPlayer.setStreamUrl(url);
                    // While the pre-roll container is visible, the URL is set but not played;
                    // ALL_ADS_COMPLETED in onAdEvent starts playback later.
                    if (mAdUiContainer.getVisibility() == View.GONE) {
                        mVideoPlayer.play();
                    }
                }
                if (mBookMarkContentTime > 0) {
                    // The bookmark is mapped from content seconds to stream seconds, then scaled
                    // to milliseconds, so the offset includes the ads inserted before it.
                    double contentTime = mStreamManager.getStreamTimeForContentTime(mBookMarkContentTime);
                    mVideoPlayer.seekTo((long) (contentTime * 1000));
                }
            }

            @Override
            public void addCallback(VideoStreamPlayer.VideoStreamPlayerCallback callback) {
                mPlayerCallbacks.add(callback);
            }

            @Override
            public void removeCallback(VideoStreamPlayer.VideoStreamPlayerCallback callback) {
                mPlayerCallbacks.remove(callback);
            }

            @Override
            public void onAdBreakStarted() {
                // Seeking and controls stay off for the whole break; onAdBreakEnded turns them
                // back on.
                mVideoPlayer.setCanSeek(false);
                mVideoPlayer.enableControls(false);
                googleEventTracker.logEvent("DAI Livestream Event", "adStart", daiEventLabel);
            }

            @Override
            public void onAdBreakEnded() {
                mVideoPlayer.setCanSeek(true);
                mVideoPlayer.enableControls(true);
                // Completes a snap-back by jumping to the seek the user asked for, then clears it
                // so the next break does not repeat it.
                if (mSnapBackTime > 0) {
                    Log.i("IMA", "HLSAdsWrapper seeking " + mSnapBackTime);
                    mVideoPlayer.seekTo(Math.round(mSnapBackTime * 1000));
                }
                mSnapBackTime = 0;
                googleEventTracker.logEvent("DAI Livestream Event", "adComplete", daiEventLabel);
            }

            @Override
            public void onAdPeriodStarted() {

            }

            @Override
            public void onAdPeriodEnded() {

            }

            @Override
            public VideoProgressUpdate getContentProgress() {
                if (mVideoPlayer == null) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(
                        mVideoPlayer.getCurrentPositionPeriod(), mVideoPlayer.getDuration());
            }

            @Override
            public void pause() {

            }

            @Override
            public void resume() {

            }

            @Override
            public void seek(long mTimeMs) {

            }

            @Override
            public int getVolume() {
                return 0;
            }
        };
    }

    /**
     * Divides the player's position in milliseconds by 1000 to get stream seconds, then maps that
     * to content seconds, which leave out inserted ads; returns 0 before a stream manager exists.
     */
    double getContentTime() {
        if (mStreamManager != null) {
            return mStreamManager.getContentTimeForStreamTime(
                    mVideoPlayer.getCurrentPositionPeriod() / 1000.0);
        }
        return 0;
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        // When a pre-roll manager exists, it is destroyed and the stream is requested again
        // through the stream loader before any fallback.
        if (mAdsManager != null) {
            mAdsManager.destroy();
            mAdsManager = null;
            mAdsLoaderDAI.requestStream(buildStreamRequest(videoListItem));
            // The fallback needs a URL from setFallbackUrl; it shows the video view and controls,
            // then plays that stream.
            if (mVideoPlayer != null && !TextUtils.isEmpty(mFallbackUrl)) {
                mVideoPlayer.setStreamUrl(mFallbackUrl);
                mVideoView.setVisibility(View.VISIBLE);
                mVideoPlayer.enableControls(true);
                mVideoView.setUseController(true);
                mVideoPlayer.play();
                playerControlView.setVisibility(View.VISIBLE);
                mVideoView.hideController();
                fragmentCallback.setVisibilityOfLiveStream();
            }

        } else if (mVideoPlayer != null && !TextUtils.isEmpty(mFallbackUrl)) {
            mVideoPlayer.setStreamUrl(mFallbackUrl);
            mVideoView.setVisibility(View.VISIBLE);
            mVideoPlayer.enableControls(true);
            mVideoView.setUseController(true);
            mVideoPlayer.play();
            playerControlView.setVisibility(View.VISIBLE);
            mVideoView.hideController();
            fragmentCallback.setVisibilityOfLiveStream();
        }
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {

        try {
            // Events from both the pre-roll manager and the stream manager arrive here; any
            // exception is logged and swallowed.
            switch (adEvent.getType()) {
                case LOADED:
                    // AdEventType.LOADED will be fired when ads are ready to be played.
                    // AdsManager.start() begins ad playback.
                    googleEventTracker.logEvent("DAI Livestream Event", "adStart", daiEventLabel);
                    if (mAdsManager != null) {
                        mAdsManager.start();
                        mAdUiContainer.setVisibility(View.VISIBLE);
                        mVideoView.hideController();
                        mVideoView.setVisibility(View.GONE);

                    }
                    // Runs on every LOADED, whether or not a pre-roll manager exists.
                    mVideoView.onPause();
                    break;
                // Ending the pre-roll hides the ad container, which also lets later loadUrl calls
                // play at once, and then resumes the stream.
                case ALL_ADS_COMPLETED:
                    googleEventTracker.logEvent("DAI Livestream Event", "adComplete", daiEventLabel);

                    if (mAdsManager != null) {
                        mAdsManager.destroy();
                        mAdsManager = null;
                    }
                    mAdUiContainer.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.VISIBLE);
                    mVideoView.setUseController(true);
                    mVideoPlayer.play();
                    mVideoView.hideController();
                    fragmentCallback.setVisibilityOfLiveStream();

                    break;
                // Hides the spinner and all player controls while an ad plays.
                case AD_PROGRESS:
                    progressBar.setVisibility(View.INVISIBLE);
                    mVideoView.setUseController(false);
                    mVideoView.hideController();
                    playerControlView.setVisibility(View.GONE);
                    break;
                case CLICKED:
                    if (mAdsManager != null) {
                        mAdsManager.resume();
                    }
                    break;
                default:
                    Log.d(TAG, String.format("Event: %s\n", adEvent.getType()));
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("AD", "onAdEvent: Ad failed to load");
        }
    }

    /**
     * Both loaders report here, each event with only its own manager, so only that field is set.
     * Each manager is set up in its own try, so a failure with one does not stop the other.
     */
    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        // Ad request success.
        try {
            if (adsManagerLoadedEvent.getAdsManager() != null) {
                mAdsManager = adsManagerLoadedEvent.getAdsManager();
                mAdsManager.addAdErrorListener(this);
                mAdsManager.addAdEventListener(this);
                mAdsManager.init();
                mVideoPlayer.pause();
                mVideoView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (adsManagerLoadedEvent.getStreamManager() != null) {
                // An earlier stream manager is detached and destroyed first, so only the newest
                // one sends events here.
                if (mStreamManager != null) {
                    mStreamManager.removeAdErrorListener(this);
                    mStreamManager.removeAdEventListener(this);
                    mStreamManager.destroy();
                }
                mStreamManager = adsManagerLoadedEvent.getStreamManager();
                mStreamManager.addAdErrorListener(this);
                mStreamManager.addAdEventListener(this);
                mStreamManager.init();

                mStreamManager.getStreamId();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setFallbackUrl(String fallbackUrl) {
        mFallbackUrl = fallbackUrl;
    }

    /**
     * Detaches this listener from each manager and loader and destroys the managers, then releases
     * the player last; every field ends as null.
     */
    public void release() {
        if (mStreamManager != null) {
            mStreamManager.removeAdErrorListener(this);
            mStreamManager.removeAdEventListener(this);
            mStreamManager.destroy();
        }
        mStreamManager = null;


        if (mAdsLoader != null) {
            mAdsLoader.removeAdsLoadedListener(this);
            mAdsLoader.removeAdErrorListener(this);
            mAdsLoader = null;
        }
        mAdsLoader = null;

        if (mAdsLoaderDAI != null) {
            mAdsLoaderDAI.removeAdsLoadedListener(this);
            mAdsLoaderDAI.removeAdErrorListener(this);
        }
        mAdsLoaderDAI = null;

        if (mAdsManager != null) {
            mAdsManager.removeAdErrorListener(this);
            mAdsManager.removeAdEventListener(this);
            mAdsManager.destroy();
        }
        mAdsManager = null;

        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
        mVideoPlayer = null;
    }

    /**
     * Only the pre-roll manager is resumed or paused here; the stream plays in the app's own
     * player.
     */
    public void onResume() {
        if (mAdsManager != null) {
            mAdsManager.resume();
        }
    }

    public void pause() {
        if (mAdsManager != null) {
            mAdsManager.pause();
        }
    }

}
