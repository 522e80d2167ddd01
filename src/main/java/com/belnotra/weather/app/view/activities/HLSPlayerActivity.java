/*
 * Plays a full-screen HLS stream in a single player fragment, built from intent extras when audio
 * focus is granted. Audio focus and the keep-screen-on flag are taken in onCreate and again in
 * onStart, and released in onStop. The activity listens on the default EventBus between onStart
 * and onStop, and a fragment-close event finishes it.
 */
package com.belnotra.weather.app.view.activities;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.DIAPlayer.HLSPlayerFragment;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.model.ScreenMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * This activity is used to play Full Screen Video using the HLS player fragment.
 */
public class HLSPlayerActivity extends FragmentActivity {

    /**
     * Null when audio focus was refused in onCreate; onStart checks this and asks for focus again
     * only once a player exists.
     */
    private Fragment fragment;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;

    /*
     * The onCreate method creates the Fragment
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daiplayer);

        String adAssetKey = getIntent().getStringExtra("asset_key");
        String adTagUrl = getIntent().getStringExtra("dai_ad_tag");
        // stream_url must be present: it is read through getExtras().get(...).toString(), not
        // getStringExtra, so it is not allowed to be missing.
        String streamURL = getIntent().getExtras().get("stream_url").toString();
        String eventLabel = getIntent().getStringExtra("dai_event_label");
        String descriptionUrl = getIntent().getStringExtra("dai_description_url");

        // A null or empty dai_ad_tag falls back to the remote-config value stored under AD_TAG.
        if (TextUtils.isEmpty(adTagUrl)) {
            adTagUrl = FirebaseRemoteConfig.getInstance().getString("AD_TAG");
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Focus changes are ignored; the object is kept in a field so that the same listener can
        // be passed to abandonAudioFocus later.
        onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };
        int request = audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // When focus is refused, only the toast is shown, and the fragment field stays null.
        if (request == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // set Screen Always on
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // Looking up the tag first reuses a fragment the fragment manager restored after
            // recreation, so a second player is not added to video_container.
            fragment = getSupportFragmentManager().findFragmentByTag("video_fragment_tag");
            if (fragment == null) {
                fragment = HLSPlayerFragment.newInstance("activity", adTagUrl, streamURL, eventLabel, descriptionUrl, null, false, false);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.video_container, fragment, "video_fragment_tag")
                        .commit();
            }

        } else {
            Toast.makeText(this, R.string.unable_to_play_video, Toast.LENGTH_LONG).show();
        }
    }

    /*
     * This method is overridden to finish the activity when the back key gets pressed.
     * @override onBackPressed method in Activity.java
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here pairs with the register call in onStart, so close events are handled
        // only while the activity is started.
        EventBus.getDefault().unregister(this);
        // Focus is requested again in onStart while the player fragment exists.
        removeAudioFocusAndScreenOff();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        if (fragment != null && audioManager.requestAudioFocus(onAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Any exception is swallowed, including the one from a null fragment when focus was
        // refused.
        try {
            fragment.onDestroyView();
        } catch (Exception e) {
            // ignore
        }
    }

    private void removeAudioFocusAndScreenOff() {
        // The guard covers a call before onCreate has assigned both fields.
        if (audioManager != null && onAudioFocusChangeListener != null) {
            // clear Screen set
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    @Subscribe
    public void onEvent(ScreenMode screenMode) {
        // Only PLAYKIT_FRAGMENT_CLOSE acts; it goes through onBackPressed, which finishes the
        // activity.
        switch (screenMode) {
            case PLAYKIT_FRAGMENT_CLOSE:
                // close HLS player
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
