package com.belnotra.weather.app.view.customViews;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The silent background video of the home screen: it plays without sound and leaves the audio
 * focus to the video player and other apps.
 */
public class MutedVideoView extends VideoView {

    public MutedVideoView(Context context) {
        this(context, null);
    }

    public MutedVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MutedVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        }
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(mp -> {
            mp.setVolume(0f, 0f);
            if (listener != null) {
                listener.onPrepared(mp);
            }
        });
    }
}
