/*
 * Shows the push alert held in SharedResources (thumbnail, title, description) and, for a
 * "video/mp4" alert, a play icon that starts an HLSPlayerFragment as a child fragment inside the
 * video container. Starting playback requests audio focus and keeps the screen on, and
 * removeAudioFocusAndScreenOff undoes both when the player is closed or the view is destroyed.
 * While started, the fragment is registered on the default EventBus, and ScreenMode events close
 * the player or leave full screen. setVideoToFullScreen and resetVideoFullScreen hand the window
 * change to MainActivity and hide or show the header title to match.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.toolbox.NetworkImageView;
import com.belnotra.weather.app.DIAPlayer.HLSPlayerFragment;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.VolleyHelper;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.response.WSIPushPayload.WSIPushAlertDetails;
import com.belnotra.weather.app.view.activities.MainActivity;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AdHocFragment extends Fragment {

    /**
     * Root view from onCreateView; findAllViewsByIdAndSetValues reads every view from it, so it
     * must be assigned first.
     */
    private View inflate;
    /**
     * Current player, null until the first tap on the play icon; onEvent, closeHlsVideo and
     * isHlsPlayerVisible all read it.
     */
    private HLSPlayerFragment hlsPlayerFragment;
    /**
     * Kept so that the same listener object can later be passed to abandonAudioFocus.
     */
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;
    private AudioManager audioManager;
    private RelativeLayout videoHolderLayout;
    private FrameLayout videoFrameLayout;
    private TextView headerTitle;

    public static AdHocFragment newInstance() {
        return new AdHocFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // requireNonNull throws here if the fragment has no activity or the activity has no
        // window.
        Window window = Objects.requireNonNull(Objects.requireNonNull(getActivity()).getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.nav_bar_bg_color));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.ad_hoc_fragment, container, false);
        findAllViewsByIdAndSetValues();
        return inflate;
    }

    private void findAllViewsByIdAndSetValues() {
        NetworkImageView notificationImage = inflate.findViewById(R.id.notification_image);
        videoFrameLayout = inflate.findViewById(R.id.met_video_container);
        videoHolderLayout = inflate.findViewById(R.id.video_layout);
        TextView notificationHeader = inflate.findViewById(R.id.notification_header);
        TextView notificationText = inflate.findViewById(R.id.notification_text);
        ImageView playIcon = inflate.findViewById(R.id.icon_play);
        headerTitle = inflate.findViewById(R.id.header_title);

        // The details are dereferenced without a null check, so they must be stored before this
        // fragment's view is created.
        WSIPushAlertDetails wsiPushAlertDetails = SharedResources.newInstance().getWsiPushAlertDetails();
        // With no thumbnail, both the image and the play icon are hidden, but the type check below
        // can make the play icon visible again for a video alert.
        if (!TextUtils.isEmpty(wsiPushAlertDetails.getThumbURl())) {
            notificationImage.setVisibility(View.VISIBLE);
            notificationImage.setImageUrl(wsiPushAlertDetails.getThumbURl(), VolleyHelper.getInstance(getContext()).getImageLoader());
        } else {
            notificationImage.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
        }

        // The type is compared ignoring case, so "VIDEO/MP4" also counts; a null type would throw
        // here.
        if (wsiPushAlertDetails.getAdHocAlertType().equalsIgnoreCase("video/mp4")) {
            playIcon.setVisibility(View.VISIBLE);
            // Each tap builds a fresh player for the alert URL.
            playIcon.setOnClickListener(view -> initialiseHALSPlayer(wsiPushAlertDetails.getURL()));
        } else {
            playIcon.setVisibility(View.GONE);
        }

        notificationHeader.setText(wsiPushAlertDetails.getTitle());
        notificationText.setText(wsiPushAlertDetails.getDescription());
    }

    /*
     * Initialises hlsPlayer for adhoc video and sets it in videoFrameLayout.
     * */
    private void initialiseHALSPlayer(String url) {
        // Releasing the previous player first means repeated taps don't leave an older player
        // running.
        if (hlsPlayerFragment != null) {
            hlsPlayerFragment.releaseVideoPlayer();
        }
        videoHolderLayout.setVisibility(View.VISIBLE);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        onAudioFocusChangeListener = focusChange -> {
        };

        // Focus is requested for the music stream with a lasting gain. The player is only built
        // when focus is granted; otherwise the user gets a toast.
        int result = Objects.requireNonNull(audioManager).requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            videoFrameLayout.setVisibility(View.VISIBLE);
            hlsPlayerFragment = HLSPlayerFragment
                    .newInstance("", "", url, "", "",
                            this, false, false);
            // Keeps the display awake during playback; removeAudioFocusAndScreenOff clears this
            // flag.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // The VIDEO_FRAGMENT tag is how closeHlsVideo finds the player again. Adding the
            // transaction to the back stack lets a back press pop it.
            transaction.add(R.id.met_video_container, hlsPlayerFragment, WeatherAppConstants.VIDEO_FRAGMENT);
            transaction.addToBackStack(WeatherAppConstants.VIDEO_FRAGMENT);
            transaction.show(hlsPlayerFragment);
            // commitAllowingStateLoss lets the add go through even after state has been saved; the
            // add is lost if that state is later restored.
            transaction.commitAllowingStateLoss();
        } else {
            Toast.makeText(getActivity(), R.string.unable_to_play_video, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The bottom navigation is switched off and then on, so it ends up visible.
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).toggleBottomNavigationVisibility(false);
        ((MainActivity) getActivity()).toggleBottomNavigationVisibility(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering in onStop pairs with registering in onStart, so events arrive only while
        // the fragment is started. EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Releases focus and the keep-screen-on flag before the view goes away, in case a player
        // is still open.
        removeAudioFocusAndScreenOff();
        super.onDestroyView();
    }

    /**
     * subscribed to the mode and action will be performed according to that mode such as closing the video or leaving full screen.
     */
    @Subscribe
    public void onEvent(ScreenMode screenMode) {
        // Only CLOSE and ORIENTATION_CHANGED are handled; other modes are ignored.
        switch (screenMode) {
            case PLAYKIT_FRAGMENT_CLOSE:
                closeHlsVideo();
                break;
            case PLAYKIT_FRAGMENT_ORIENTATION_CHANGED:
                // On a rotation, a full-screen player is pinned back into the layout with the
                // header shown. A player that isn't full screen is left as it is.
                if (hlsPlayerFragment.isVideoFullScreen()) {
                    headerTitle.setVisibility(View.VISIBLE);
                    hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, null, headerTitle);
                    resetVideoFullScreen();
                }
                break;
        }
    }

    /**
     * closes the hlsvideo and removes from the fragment manager.
     */
    private void closeHlsVideo() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Nothing happens unless the player is attached and still findable by its tag. When it is
        // full screen, a first close only pins it back, and a second close removes it.
        if (hlsPlayerFragment != null && hlsPlayerFragment.isAdded() &&
                getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT) != null) {
            if (hlsPlayerFragment.isVideoFullScreen()) {
                headerTitle.setVisibility(View.VISIBLE);
                hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, null, headerTitle);
                resetVideoFullScreen();
            } else {
                hlsPlayerFragment.resetView();
                headerTitle.setVisibility(View.VISIBLE);
                // Locks the activity to portrait once the player is gone.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // The removal is committed before focus is released and both containers are
                // hidden.
                transaction.remove(Objects.requireNonNull(getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT)));
                transaction.commit();
                removeAudioFocusAndScreenOff();
                videoFrameLayout.setVisibility(View.GONE);
                videoHolderLayout.setVisibility(View.GONE);
            }
        }
    }

    /*
     * removes the full screen mode of video.
     * */
    public void resetVideoFullScreen() {
        ((MainActivity) getActivity()).resetVideoFullScreen();
        // Brings the header title back after MainActivity restores the normal window.
        headerTitle.setVisibility(View.VISIBLE);
    }

    private void removeAudioFocusAndScreenOff() {
        // Both fields are only set once the play icon has been tapped, so before any play attempt
        // this does nothing.
        if ((audioManager != null) && (onAudioFocusChangeListener != null)) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    /*
     * used to set full screen layout params for HLS video.
     * */
    public void setVideoToFullScreen(int videoWidth) {
        // Real metrics include system bar areas, so the height is the full physical display
        // height. For example, videoWidth 1920 on a display 1080 pixels high gives a 1920x1080
        // holder.
        DisplayMetrics realDisplaySize = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(realDisplaySize);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(videoWidth, realDisplaySize.heightPixels);
        videoHolderLayout.setLayoutParams(layoutParams);
        videoHolderLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        headerTitle.setVisibility(View.GONE);
        ((MainActivity) getActivity()).setVideoToFullScreen();
    }

    /**
     * returns hlsplayer visibility.
     */
    public boolean isHlsPlayerVisible() {
        // True from the moment the player is added until it is removed, whether or not its
        // container is currently shown.
        return (hlsPlayerFragment != null && hlsPlayerFragment.isAdded());
    }
}
