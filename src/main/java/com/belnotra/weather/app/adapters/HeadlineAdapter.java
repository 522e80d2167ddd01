/*
 * Binds a list of WxHeadline items into RecyclerView rows, showing title, description, an optional
 * start time, a priority label and a thumbnail, and puts a display ad container in every third
 * row. The constructor builds the row list and onBindViewHolder fills each row. A tap on a video
 * row's play button goes from HeadlineViewHolder.onClick to addVideoPlayer, which either shows a
 * YouTube fragment built by getYouTubeFragment or hands the URL to the host fragment's own player.
 * Audio focus, the current YouTube fragment and its fragment manager are shared fields, so
 * stopVideo and the end-of-video callback can undo what addVideoPlayer set up. The context passed
 * in is cast to MainActivity in several places, so it must be that activity.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.GoogleEventTracker;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.YOUTUBE;
import com.belnotra.weather.app.model.response.YouTubeLabel;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.fragments.HomeFragment;
import com.belnotra.weather.app.view.fragments.MetVideoFragment;
import com.belronor.wxworks.WxHeadline;
import com.belronor.wxworks.WxVideoHeadline;
import com.belronor.wxworks.WxWebContentHeadline;

import java.util.ArrayList;
import java.util.Objects;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public class HeadlineAdapter extends RecyclerView.Adapter<HeadlineAdapter.HeadlineViewHolder> {

    private static final String YOU_TUBE_EVENT_CATEGORY = "YouTube Video";
    private static final String YOU_TUBE_LOADED = "Loaded";
    private static final String YOU_TUBE_COMPLETED = "Complete";
    private static final String YOU_TUBE_ERROR = "Error";
    private static final String YOU_TUBE_PLAY = "Play";
    private static final String YOU_TUBE_PAUSE = "Pause";
    private static final String YOU_TUBE_RESUME = "Resume";
    /**
     * Row data, rebuilt by the constructor; when the prepended top headline applies, it sits at
     * position 0.
     */
    private ArrayList<WxHeadline> wxHeadlinesList = new ArrayList<>();
    private Context _mContext;
    /**
     * Most recent fragment created by getYouTubeFragment; stopVideo and onVideoEnded remove this
     * one, so each new call replaces the fragment they can reach.
     */
    private YouTubePlayerFragment youTubePlayerFragment;
    /**
     * Set in addVideoPlayer right after the fragment is created, so it is non-null whenever
     * youTubePlayerFragment is.
     */
    private android.app.FragmentManager youTubeFragmentManager;
    private WeatherAppApplication weatherAppApplication;
    private String TAG = "HeadlineAdapter";
    private Fragment instance;
    /**
     * Holds the focus listener only while focus is held; abandonAudioFocus uses it to release
     * focus and then clears it.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;


    /**
     * Copies the given headlines into a new list, so later changes to the caller's list do not
     * reach the adapter; a null list leaves only the optional prepended headline. For a
     * MetVideoFragment host the shared highest-priority headline goes first, so three given
     * headlines give four rows.
     */
    HeadlineAdapter(Context context, ArrayList<WxHeadline> headlines, Fragment instance) {
        this._mContext = context;
        this.wxHeadlinesList = new ArrayList<>();
        if (instance instanceof MetVideoFragment && SharedResources.newInstance().getHighestPriorityHeadline() != null)
            this.wxHeadlinesList.add(SharedResources.newInstance().getHighestPriorityHeadline());
        if (headlines != null)
            this.wxHeadlinesList.addAll(headlines);

        this.weatherAppApplication = WeatherAppApplication.getInstance();
        this.instance = instance;
    }

    @NonNull
    @Override
    public HeadlineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_headlines_layout, parent, false);
        return new HeadlineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HeadlineViewHolder holder, final int position) {
        final WxHeadline item = wxHeadlinesList.get(position);
        holder.title.setText(item.getTitle());
        holder.description.setText(item.getDescription());
        DateTime bindToDateEndTimeStart = item.getBindToDateEndTimeStart();
        DateTime bindToDateStart = item.getBindToDateStart();
        LocalDateTime localDateTime;
        // Times are shown at a fixed +05:30 offset, not in the device's zone.
        DateTimeZone localTimeZone = DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+05:30"));

        // The start date wins over the end-time start, and if both are null the time row is
        // hidden. The pattern prints a 12-hour clock and AM/PM are rewritten, so 02:05 PM displays
        // as 02:05 p.m.
        if (bindToDateStart != null) {
            localDateTime = bindToDateStart.toDateTime(localTimeZone).toLocalDateTime();
            holder.dateTime.setVisibility(View.VISIBLE);
            holder.dateTime.setText
                    (localDateTime.toString(
                            "M/d, hh:mm aa").replace("AM", "a.m.").
                            replace("PM", "p.m."));
        } else if (bindToDateEndTimeStart != null) {
            localDateTime = bindToDateEndTimeStart.toDateTime(localTimeZone).toLocalDateTime();
            holder.dateTime.setVisibility(View.VISIBLE);
            holder.dateTime.setText
                    (localDateTime.toString(
                            "M/d, hh:mm aa").replace("AM", "a.m.").
                            replace("PM", "p.m."));
        } else {
            holder.dateTime.setVisibility(View.GONE);
        }


        // Lower numbers mean higher priority here: 90 shows the label, while 91 and above hide it.
        if (item.getPriority() < 91) {
            holder.priority.setVisibility(View.VISIBLE);
            holder.priority.setText("High Priority");
        } else {
            holder.priority.setVisibility(View.GONE);
        }

        // Only video headlines show the play button, and the content URL is kept in its tag for
        // onClick to read. Headline subclasses other than these two leave the thumbnail and video
        // views as they were.
        if (item instanceof WxVideoHeadline) {
            holder.videoFrame.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.VISIBLE);
            Utils.setImageAspectRatio((MainActivity) _mContext, holder.metVideoThumb);
            Glide.with(_mContext)
                    .load(item.getThumbnailUrl())
                    .centerCrop()
                    .into(holder.metVideoThumb);
            holder.playButton.setTag(((WxVideoHeadline) item).getVideoContentUrl());
        } else if (item instanceof WxWebContentHeadline) {
            holder.videoFrame.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.GONE);

            // For web content the thumbnail field carries an icon code, which is lowercased and
            // mapped to a drawable; a null value would throw here.
            String code = item.getThumbnailUrl().toLowerCase();
            Glide.with(_mContext)
                    .load(WeatherAppConstants.getWXWorksIconFromCode(code))
                    .centerCrop()
                    .into(holder.metVideoThumb);
        }

        // Ads go into rows 3, 6, 9 and so on; row 0 is excluded even though 0 % 3 is 0.
        if ((position != 0) && (position % 3 == 0)) {
            holder.adParent.setVisibility(View.VISIBLE);
            // A fresh ad view is made on every bind; removeAllViews below drops any earlier one,
            // so a rebound row holds a single ad.
            final PublisherAdView publisherAdView = new PublisherAdView(_mContext);
            AdSize adSize = new AdSize(350, 50);
            AdSize adSize2 = new AdSize(350, 250);

            publisherAdView.setAdSizes(adSize, adSize2, AdSize.FLUID);
            // The ad unit id comes from remote config, so it is whatever value has been fetched or
            // set as the default.
            String AD_UNIT_ID = FirebaseRemoteConfig.getInstance().getString("AD_TAG");

            publisherAdView.setAdUnitId(AD_UNIT_ID);
            publisherAdView.setForegroundGravity(Gravity.CENTER);
            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            holder.adParent.removeAllViews();
            holder.adParent.addView(publisherAdView, params);
            int positionIndex = position / 3 + 2;
            // The targeting value is the raw adapter position, so row 6 sends pos=Display6.
            builder.addCustomTargeting("pos", "Display" + (position));
            Log.d(TAG, "onBindViewHolder: positionIndex = " + positionIndex);
            publisherAdView.loadAd(builder.build());
            // The listener is attached after loadAd. Both callbacks give the ad container one
            // shared LinearLayout params object, centred vertically on failure and horizontally on
            // success.
            publisherAdView.setAdListener(new AdListener() {

                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                @Override
                public void onAdFailedToLoad(int i) {
                    params.gravity = Gravity.CENTER_VERTICAL;
                    holder.adParent.setLayoutParams(params);
                    super.onAdFailedToLoad(i);
                    Log.d(TAG, "onAdFailedToLoad: error code: " + i);
                }

                @Override
                public void onAdLoaded() {
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    holder.adParent.setLayoutParams(params);
                    super.onAdLoaded();
                    Log.d(TAG, "onAdLoaded: ");
                }
            });
        } else {
            holder.adParent.setVisibility(View.GONE);
        }
    }

    /**
     * Ids equal positions, so an item's id changes whenever rows are inserted or removed above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so a holder is only ever reused for the same position
     * and RecyclerView keeps a separate pool for each row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return wxHeadlinesList.size();
    }

    /**
     * Looks up a drawable by name in the com.belronor.wxworks package. Returns 0 when no such resource
     * exists.
     */
    private int getImageResource(String imgName) {
        return _mContext.getResources().getIdentifier(imgName, "drawable", "com.belronor.wxworks");
    }

    /**
     * Requests music-stream audio focus before starting anything, and only shows a toast if focus
     * is denied. With the remote YouTube setting enabled and youTube false, it shows a YouTube
     * fragment in the notification container and keeps the screen on. Otherwise it hands masterUrl
     * to the host fragment's player, and does nothing for other host types. A missing YouTube
     * setting counts as disabled.
     */
    private void addVideoPlayer(String masterUrl, boolean youTube) {
        final YOUTUBE youTubeSettings = weatherAppApplication.getYoutube();
        final AudioManager audioManager = (AudioManager) _mContext.getSystemService(Context.AUDIO_SERVICE);

        // Focus changes are not acted upon
        AudioManager.OnAudioFocusChangeListener listener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };
        // The listener is stored only when focus is granted, so abandonAudioFocus never releases
        // focus that was not obtained.
        if (Objects.requireNonNull(audioManager).requestAudioFocus(listener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusListener = listener;
            boolean youtubeEnabled = youTubeSettings != null ? youTubeSettings.getENABLED() : false;
            if (youtubeEnabled && !youTube) {
                YouTubePlayerFragment youTubeFragment = getYouTubeFragment();
                ((MainActivity) _mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                youTubeFragmentManager = ((MainActivity) _mContext).getFragmentManager();
                // commitAllowingStateLoss lets the transaction run even after the activity has
                // saved its state, in which case the change is not restored with that state.
                youTubeFragmentManager.beginTransaction().replace(R.id.kalturaLayoutNotification,
                        youTubeFragment).show(youTubeFragment).commitAllowingStateLoss();

            } else {
                if (instance instanceof HomeFragment) {
                    ((HomeFragment) instance).initialiseHALSPlayer(masterUrl, true, false);
                } else if(instance instanceof MetVideoFragment){
                    ((MetVideoFragment) instance).initialiseHALSPlayer(masterUrl);
                }
            }
        } else {
            Toast.makeText(_mContext, R.string.unable_to_play_video, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Creates a new fragment on each call and records it in youTubePlayerFragment. The video
     * played is picked from the shared met video items, not from the URL that was tapped.
     */
    private YouTubePlayerFragment getYouTubeFragment() {
        youTubePlayerFragment = YouTubePlayerFragment.newInstance();
        String developerKey = _mContext.getString(R.string.youTube_api_key);
        youTubePlayerFragment.initialize(developerKey, new YouTubePlayer.OnInitializedListener() {
            final GoogleEventTracker googleEventTracker =
                    WeatherAppApplication.getInstance().getGaTracker();
            // Tracks whether the last playback event was a pause, so onPlaying logs Resume only
            // after a pause; the first play is logged by onVideoStarted instead.
            private boolean pausedYouTube = false;

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                // Setup runs only on a fresh initialization; a restored player gets no new video
                // or listeners here.
                if (!wasRestored) {
                    final YouTubeLabel youTubeVideoLabels = WeatherUtility.getYouTubeVideoLabels(SharedResources.newInstance().getMetVideoItems());
                    // requireNonNull throws if no YouTube label could be derived from the met
                    // video items.
                    final String youTubeID = Objects.requireNonNull(youTubeVideoLabels).getYouTubeID();
                    final String youTubeEventLabel = youTubeVideoLabels.getVideoTitle();
                    player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                    player.setFullscreen(false);
                    player.loadVideo(youTubeID);
                    player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                        @Override
                        public void onPlaying() {
                            if (pausedYouTube) {
                                googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_RESUME, youTubeEventLabel, 0);
                            }
                            pausedYouTube = false;
                        }

                        @Override
                        public void onPaused() {
                            pausedYouTube = true;
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_PAUSE, youTubeEventLabel, 0);
                        }

                        @Override
                        public void onStopped() {
                        }

                        @Override
                        public void onBuffering(boolean b) {
                        }

                        @Override
                        public void onSeekTo(int i) {
                        }
                    });
                    player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                        @Override
                        public void onLoading() {
                        }

                        @Override
                        public void onLoaded(String s) {
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_LOADED, youTubeEventLabel, 0);
                        }

                        @Override
                        public void onAdStarted() {
                        }

                        @Override
                        public void onVideoStarted() {
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_PLAY, youTubeEventLabel, 0);
                        }

                        @Override
                        public void onVideoEnded() {
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_COMPLETED, youTubeEventLabel, 0);
                            // On completion, focus is released and the fragment removed, the same
                            // teardown stopVideo performs.
                            abandonAudioFocus();
                            if (youTubePlayerFragment != null) {
                                youTubeFragmentManager.beginTransaction()
                                        .remove(youTubePlayerFragment).commitAllowingStateLoss();
                            }
                        }

                        @Override
                        public void onError(YouTubePlayer.ErrorReason errorReason) {
                            // The error reason's enum ordinal is sent as the event value.
                            int errorCode = errorReason.ordinal();
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_ERROR, youTubeEventLabel, errorCode);
                        }
                    });
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult
                    youTubeInitializationResult) {
                // Recoverable failures show the library's error dialog with request code 1; other
                // failures show the raw result in a toast.
                if (youTubeInitializationResult.isUserRecoverableError()) {
                    youTubeInitializationResult.getErrorDialog((MainActivity) _mContext, 1).show();
                } else {
                    Toast.makeText(_mContext, "YouTubePlayer.onInitializationFailure(): " +
                            youTubeInitializationResult.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });
        return youTubePlayerFragment;
    }

    /**
     * Releases focus, then removes the current YouTube fragment if one was created. A player
     * started through initialiseHALSPlayer is not touched here.
     */
    public void stopVideo() {
        abandonAudioFocus();
        if (youTubePlayerFragment != null) {
            youTubeFragmentManager.beginTransaction().remove(youTubePlayerFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Clearing the field makes repeat calls do nothing, as when stopVideo follows onVideoEnded.
     */
    private void abandonAudioFocus() {
        if (audioFocusListener != null) {
            AudioManager audioManager = (AudioManager) _mContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
            audioFocusListener = null;
        }
    }

    /**
     * Looks up every row view once and routes play-button taps to addVideoPlayer.
     */
    class HeadlineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView metVideoThumb;
        ImageView playButton;
        TextView title;
        TextView description;
        TextView dateTime;
        TextView priority;
        FrameLayout videoFrame;
        SimpleExoPlayerView simpleExoPlayerView;
        private final String USER_AGENT = "NorthwindHLSStreaplayer (Linux;Android " + Build.VERSION.RELEASE
                + ") " + "NorthwindHLSStreaplayer/1.0";
        RelativeLayout adParent;

        public HeadlineViewHolder(View itemView) {
            super(itemView);
            metVideoThumb = itemView.findViewById(R.id.metVideoThumb);
            playButton = itemView.findViewById(R.id.imageViewPlayIcon);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            videoFrame = itemView.findViewById(R.id.headline_video_layout);
            simpleExoPlayerView = itemView.findViewById(R.id.videoView);
            playButton.setOnClickListener(this);
            dateTime = itemView.findViewById(R.id.date_time);
            priority = itemView.findViewById(R.id.priority);
            adParent = itemView.findViewById(R.id.ad_parent);
        }


        @Override
        public void onClick(View view) {
            // The tag is set only for video headlines, whose play button is the only one made
            // visible; a null tag would throw on toString.
            Object tag = view.getTag();
            String url = tag.toString();
            // Accepts any URL containing m4v or m3u8 anywhere in it, such as an index.m3u8 stream;
            // an .mp4 URL gets the unsupported toast.
            if (!TextUtils.isEmpty(url) && (url.contains("m4v") || url.contains("m3u8"))) {
                // The thumbnail stays visible and the in-row player view stays hidden, because
                // playback happens outside this row.
                metVideoThumb.setVisibility(View.VISIBLE);
                simpleExoPlayerView.setVisibility(View.GONE);
                addVideoPlayer(url, false);
            } else {
                Toast.makeText(_mContext, "Video URI not supported", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
