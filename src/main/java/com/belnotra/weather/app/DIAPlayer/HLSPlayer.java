/*
 * Owns one ExoPlayer instance at a time and binds it to the given PlayerView. The instance is
 * rebuilt only when a stream load is due, and release() drops it so every getter falls back to a
 * neutral value: idle, not playing, position 0, duration 0. A listener attached at each build
 * drives the buffering spinner, makes one caption check per build, and logs playback errors. The
 * canSeek flag is shared by enableControls, setCanSeek and the control dispatcher, so hiding the
 * controls also makes control seeks do nothing.
 */
package com.belnotra.weather.app.DIAPlayer;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.belnotra.weather.app.common.GoogleEventTracker;
import com.belnotra.weather.app.model.ScreenMode;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.util.MimeTypes;

import org.greenrobot.eventbus.EventBus;

/**
 * The ExoPlayer behind the PlayerView. The stream is loaded on the first play() after
 * setStreamUrl; seeks from the controls go through the GDDSPlayerCallback (the ads wrapper's
 * snap-back over ad breaks) and ID3 TXXX texts of the stream are handed to it.
 */
public class HLSPlayer {

    /**
     * Set by the owner through setGDDSPlayerCallback; while it is set, control seeks are handed to
     * onSeek and the player is not moved by the controls.
     */
    public interface GDDSPlayerCallback {
        void onUserTextReceived(String userText);

        void onSeek(int windowIndex, long positionMs);
    }

    /**
     * Category of the error event; the action is fixed and the label is the one given at
     * construction.
     */
    private static final String EVENT_CATEGORY = "DAI Livestream Event";

    private final Context mContext;
    private final PlayerView mPlayerView;
    private final GoogleEventTracker googleEventTracker;
    private final String daiEventLabel;
    private final ProgressBar progressBar;
    /**
     * Scratch period reused by getCurrentPositionPeriod so that no object is allocated on each
     * call.
     */
    private final Timeline.Period period = new Timeline.Period();
    /**
     * Null before the first loading play() and after release(); streamRequested is true only while
     * this is non-null, which lets play() resume without a null check.
     */
    private SimpleExoPlayer mPlayer;
    private GDDSPlayerCallback playerCallback;
    private String mStreamUrl;
    /**
     * Set by a loading play(); cleared by setStreamUrl and release(), so the next play() builds a
     * new player and loads the URL.
     */
    private boolean streamRequested;
    private boolean canSeek = true;

    public HLSPlayer(Context context, PlayerView playerView, GoogleEventTracker googleEventTracker,
                     String daiEventLabel, ProgressBar progressBar, SubtitleView subtitleView) {
        mContext = context;
        mPlayerView = playerView;
        this.googleEventTracker = googleEventTracker;
        this.daiEventLabel = daiEventLabel;
        this.progressBar = progressBar;
        // Captions follow the user's caption settings.
        subtitleView.setUserDefaultStyle();
        subtitleView.setUserDefaultTextSize();
    }

    /**
     * Releasing first means a second load never leaves the previous player, with its listener,
     * running behind the view.
     */
    private void initPlayer() {
        release();
        mPlayer = new SimpleExoPlayer.Builder(mContext).build();
        mPlayerView.setPlayer(mPlayer);
        // Returning true even when canSeek is false reports the seek as handled, so a blocked seek
        // simply does nothing.
        mPlayerView.setControlDispatcher(new DefaultControlDispatcher() {
            @Override
            public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
                if (canSeek) {
                    if (playerCallback != null) {
                        playerCallback.onSeek(windowIndex, positionMs);
                    } else {
                        player.seekTo(windowIndex, positionMs);
                    }
                }
                return true;
            }
        });
        mPlayer.addListener(new Player.Listener() {
            // Per listener and so per built player: the caption check runs once for each loaded
            // stream.
            private boolean captionsChecked;

            @Override
            public void onPlaybackStateChanged(int state) {
                progressBar.setVisibility(state == Player.STATE_BUFFERING ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                // An empty track list, as reported before the stream's tracks are known, does not
                // use up the single check.
                if (captionsChecked || trackGroups.length == 0) {
                    return;
                }
                captionsChecked = true;
                for (int i = 0; i < trackGroups.length; i++) {
                    // Only the first format of each group is tested; a group whose first format is
                    // text/vtt ends the check without posting, while a stream with only video and
                    // audio groups falls through and posts CC_NOT_PRESENT.
                    if (MimeTypes.isText(trackGroups.get(i).getFormat(0).sampleMimeType)) {
                        return;
                    }
                }
                EventBus.getDefault().post(ScreenMode.CC_NOT_PRESENT);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Only the fixed category, action and label are logged; nothing from the error
                // itself is passed on.
                googleEventTracker.logEvent(EVENT_CATEGORY, "playbackError", daiEventLabel);
            }

            @Override
            public void onMetadata(Metadata metadata) {
                // Each entry is tested, so two TXXX frames in one batch give two callbacks; they
                // are dropped while no callback is set.
                for (int i = 0; i < metadata.length(); i++) {
                    Metadata.Entry entry = metadata.get(i);
                    if (entry instanceof TextInformationFrame && "TXXX".equals(((TextInformationFrame) entry).id)
                            && playerCallback != null) {
                        playerCallback.onUserTextReceived(((TextInformationFrame) entry).value);
                    }
                }
            }
        });
    }

    public void setStreamUrl(String streamUrl) {
        mStreamUrl = streamUrl;
        // The new stream is loaded by the next play().
        streamRequested = false;
    }

    public void play() {
        if (streamRequested) {
            mPlayer.setPlayWhenReady(true);
            return;
        }
        initPlayer();
        mPlayer.setMediaItem(MediaItem.fromUri(mStreamUrl));
        // prepare() starts loading, and playWhenReady makes playback begin as soon as enough is
        // buffered.
        mPlayer.prepare();
        mPlayer.setPlayWhenReady(true);
        streamRequested = true;
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Unlike control seeks, this skips both canSeek and the callback.
     */
    public void seekTo(long positionMs) {
        if (mPlayer != null) {
            mPlayer.seekTo(positionMs);
        }
    }

    /**
     * Also skips canSeek and the callback; the owner can use it to move the player directly.
     */
    public void seekTo(int windowIndex, long positionMs) {
        if (mPlayer != null) {
            mPlayer.seekTo(windowIndex, positionMs);
        }
    }

    /** Releases the player; a second call does nothing. */
    public void release() {
        if (mPlayer != null) {
            // The view is detached before the player is released so that it never holds a released
            // player.
            mPlayerView.setPlayer(null);
            mPlayer.release();
            mPlayer = null;
            // Without this reset, play() would try to resume on the null player.
            streamRequested = false;
            // No more state callbacks arrive after release, so the spinner is hidden here.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void enableControls(boolean doEnable) {
        if (doEnable) {
            mPlayerView.showController();
        } else {
            mPlayerView.hideController();
        }
        // Disabling the controls also blocks control seeks; enabling them allows seeks again.
        canSeek = doEnable;
    }

    public void setCanSeek(boolean canSeek) {
        this.canSeek = canSeek;
    }

    public boolean isStreamRequested() {
        return streamRequested;
    }

    /** True while playback is wanted (also while buffering), false when paused or released. */
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.getPlayWhenReady();
    }

    public int getPlayerState() {
        // A released or never-built player reports STATE_IDLE.
        return mPlayer == null ? Player.STATE_IDLE : mPlayer.getPlaybackState();
    }

    /** The position in the current period (for a live stream, from the period's start), in ms. */
    public long getCurrentPositionPeriod() {
        if (mPlayer == null) {
            return 0;
        }
        long position = mPlayer.getCurrentPosition();
        Timeline timeline = mPlayer.getCurrentTimeline();
        if (!timeline.isEmpty()) {
            // For a live window that starts 120000 ms into its period, getPositionInWindowMs is
            // -120000, so a window position of 30000 becomes 150000.
            position -= timeline.getPeriod(mPlayer.getCurrentPeriodIndex(), period).getPositionInWindowMs();
        }
        return position;
    }

    /** The duration in ms; 0 before it is known. */
    public long getDuration() {
        // C.TIME_UNSET, reported before the duration is known, is turned into 0, as is a missing
        // player.
        if (mPlayer == null || mPlayer.getDuration() == C.TIME_UNSET) {
            return 0;
        }
        return mPlayer.getDuration();
    }

    /**
     * Passing null makes control seeks go straight to the player and drops TXXX texts.
     */
    public void setGDDSPlayerCallback(GDDSPlayerCallback callback) {
        playerCallback = callback;
    }
}
