package com.belnotra.weather.app.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Takes and gives back the music stream's audio focus for the video player. The listener is
 * shared, so a new helper can release the focus that another one took.
 */
public class AudioFocusHelper {

    private static final AudioManager.OnAudioFocusChangeListener LISTENER = focusChange -> {
    };

    public AudioFocusHelper() {
    }

    public boolean requestAudioFocus(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.requestAudioFocus(LISTENER, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void releaseAudioFocus(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(LISTENER);
        }
    }
}
