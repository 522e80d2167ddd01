/*
 * Shows a list of weather-update videos and plays a chosen stream in an embedded player that is
 * added as a child fragment. The list adapter is built from the first stored video item and
 * receives this fragment, and initialiseHALSPlayer starts playback for a URL. Audio focus and the
 * keep-screen-on window flag are handled together: they are set when playback starts, released in
 * onStop, and taken back in onStart if a player is still added. Close and orientation events from
 * the player arrive through EventBus, which is registered only between onStart and onStop.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.DIAPlayer.HLSPlayerFragment;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.MetVideoAdapter;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.response.MetVideo.Item;
import com.belnotra.weather.app.model.response.MetVideo.MetVideoItems;
import com.belnotra.weather.app.view.activities.MainActivity;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MetVideoFragment extends Fragment {

    private RecyclerView metVideoList;
    private MetVideoAdapter adapter;
    private FrameLayout videoFrameLayout;
    private RelativeLayout videoHolderLayout;
    private HLSPlayerFragment hlsPlayerFragment;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;
    private TextView headerTitle;

    public MetVideoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, so the fragment must already be attached; requireNonNull throws if
        // there is no activity or window.
        Window window = Objects.requireNonNull(Objects.requireNonNull(getActivity()).getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.nav_bar_bg_color));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated with a null parent, so any layout params on the XML root are
        // dropped.
        View view = inflater.inflate(R.layout.fragment_tomorrow_list, null, false);
        MetVideoItems metVideoItems = SharedResources.newInstance().getMetVideoItems();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        metVideoList = view.findViewById(R.id.view_tomorrow_list);
        metVideoList.setLayoutManager(layoutManager);
        metVideoList.setItemAnimator(new DefaultItemAnimator());
        videoFrameLayout = view.findViewById(R.id.met_video_container);
        videoHolderLayout = view.findViewById(R.id.video_layout);
        headerTitle = view.findViewById(R.id.header_title);
        String weatherUpdate = getActivity().getString(R.string.weather_update);
        // The app name loses the word "Weather" before the update string is appended. For example,
        // "City Weather" and "Update" give "City  Update", with a double space because the
        // trailing space is kept.
        headerTitle.setText(String.format("%s %s", getActivity().getResources().getString(R.string.app_name).replace("Weather", ""), weatherUpdate));

        // Only the first item is handed to the adapter. For a null or empty list a toast is shown,
        // and the adapter stays null, which onStop checks for.
        if (metVideoItems != null && metVideoItems.getItems() != null && metVideoItems.getItems().size() > 0) {
            adapter = new MetVideoAdapter(getActivity(), (Item) metVideoItems.getItems().get(0), getFragmentManager(), this);
            metVideoList.setAdapter(adapter);
        } else {
            Toast.makeText(getContext(), "MetVideoItems are null", Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            adapter.onStop();
        }
        // Unregistering here pairs with register in onStart, so events are only received while the
        // fragment is started.
        removeAudioFocusAndScreenOff();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only one player is kept in the container. Any earlier player is released, and its back stack
     * entry is popped inclusively by tag before a new one is requested.
     */
    public void initialiseHALSPlayer(String url) {
        if (hlsPlayerFragment != null) {
            hlsPlayerFragment.releaseVideoPlayer();
            if (hlsPlayerFragment.isAdded()) {
                getChildFragmentManager().popBackStack(WeatherAppConstants.VIDEO_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
        videoHolderLayout.setVisibility(View.VISIBLE);
        // The listener is stored in a field because focus is identified by this listener instance,
        // which abandonAudioFocus and onStart reuse.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Focus changes are ignored.
        onAudioFocusChangeListener = focusChange -> {
        };
        int result = Objects.requireNonNull(audioManager).requestAudioFocus(onAudioFocusChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        // The player is created and the screen is kept on only when focus is granted. Otherwise
        // only a toast is shown.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            videoFrameLayout.setVisibility(View.VISIBLE);
            hlsPlayerFragment = HLSPlayerFragment.newInstance("", "", url, "", "", this, false,false);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.met_video_container, hlsPlayerFragment, WeatherAppConstants.VIDEO_FRAGMENT);
            // The back stack entry is named with the same tag so that the next call's inclusive
            // popBackStack removes it.
            fragmentTransaction.addToBackStack(WeatherAppConstants.VIDEO_FRAGMENT);
            fragmentTransaction.show(hlsPlayerFragment);
            // Allowing state loss lets the commit run even after the activity has saved its state,
            // at the risk that the transaction is not restored.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            Toast.makeText(getActivity(), R.string.unable_to_play_video, Toast.LENGTH_LONG).show();
        }
    }

    private void removeAudioFocusAndScreenOff() {
        // Both fields are set together in initialiseHALSPlayer, so this does nothing until a
        // player has been requested at least once.
        if (audioManager != null && onAudioFocusChangeListener != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    /**
     * The holder is sized to the given width and the real display height, which includes the
     * system bars, and the list and header are hidden before MainActivity is asked to go full
     * screen.
     */
    public void setVideoToFullScreen(int width) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, displayMetrics.heightPixels);
        videoHolderLayout.setLayoutParams(layoutParams);
        videoHolderLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        metVideoList.setVisibility(View.GONE);
        headerTitle.setVisibility(View.GONE);
        ((MainActivity) getActivity()).setVideoToFullScreen();
    }

    /**
     * The header is not restored here; both callers make headerTitle visible themselves before
     * calling this.
     */
    public void resetVideoFullScreen() {
        ((MainActivity) getActivity()).resetVideoFullScreen();
        metVideoList.setVisibility(View.VISIBLE);
    }

    /**
     * Closing takes two steps: from full screen, the first close only returns the player to its
     * pinned state. A close from pinned state removes the player, forces portrait, releases focus
     * and hides both containers. The transaction is begun up front but committed only in that
     * second branch.
     */
    private void closeHlsVideo() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        if (hlsPlayerFragment != null && hlsPlayerFragment.isAdded() && getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT) != null) {
            if (hlsPlayerFragment.isVideoFullScreen()) {
                headerTitle.setVisibility(View.VISIBLE);
                hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, null, headerTitle);
                resetVideoFullScreen();
            } else {
                hlsPlayerFragment.resetView();
                headerTitle.setVisibility(View.VISIBLE);
                metVideoList.setVisibility(View.VISIBLE);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fragmentTransaction.remove(Objects.requireNonNull(getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT)));
                fragmentTransaction.commit();
                removeAudioFocusAndScreenOff();
                videoFrameLayout.setVisibility(View.GONE);
                videoHolderLayout.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe
    public void onEvent(ScreenMode screenMode) {
        switch (screenMode) {
            case PLAYKIT_FRAGMENT_CLOSE:
                closeHlsVideo();
                break;
            // An orientation change only leaves full screen; it never removes the player.
            case PLAYKIT_FRAGMENT_ORIENTATION_CHANGED:
                if (hlsPlayerFragment.isVideoFullScreen()) {
                    headerTitle.setVisibility(View.VISIBLE);
                    hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, null, headerTitle);
                    resetVideoFullScreen();
                }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // Focus and the screen-on flag were released in onStop, so they are taken back only if a
        // player is still added.
        if (isHlsPlayerVisible() && audioManager != null && onAudioFocusChangeListener != null) {
            audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public boolean isHlsPlayerVisible() {
        return hlsPlayerFragment != null && hlsPlayerFragment.isAdded();
    }
}
