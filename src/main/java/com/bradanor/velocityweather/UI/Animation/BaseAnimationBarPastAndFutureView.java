/*
 * Builds the bar's widgets in code as one horizontal row: button, a slider that stretches, and a
 * time label. Button taps and user moves of the slider go to the subclass's presenter. The
 * presenter drives the widgets back through showPlaying, showProgress and showNow.
 */
package com.bradanor.velocityweather.UI.Animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * A play/pause button, a slider over the animation's frames (its secondary progress marks now,
 * so past frames lie before it and forecast frames after it) and the time of the frame shown. The
 * presenter is asked for only once the view is attached, since a subclass may create it after
 * this constructor.
 */
public abstract class BaseAnimationBarPastAndFutureView extends LinearLayout
        implements AnimationBarContracts.IAnimationBarView {
    /**
     * Formats a 12-hour clock with the default locale's AM/PM text, so 15:05 shows as "3:05 PM".
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("h:mm a");
    protected final ImageButton playButton;
    protected final SeekBar seekBar;
    protected final TextView timeText;

    public BaseAnimationBarPastAndFutureView(Context context) {
        this(context, null);
    }

    public BaseAnimationBarPastAndFutureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAnimationBarPastAndFutureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playButton = new ImageButton(context);
        seekBar = new SeekBar(context);
        timeText = new TextView(context);
        // A range of 0 to 100 matches the percent AnimationBar computes for showNow.
        seekBar.setMax(100);
        addView(playButton);
        // Width 0 with weight 1 gives the slider all the space left after the button and the
        // label.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(timeText);
        // Shows the play icon until the presenter reports a state.
        showPlaying(false);
        playButton.setOnClickListener(v -> getPresenter().onPlayPauseClicked());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // showProgress's setProgress also fires this listener with fromUser false. Without
                // the check, every frame the presenter pushes would come back as a chosen progress
                // and pause the animation.
                if (fromUser) {
                    getPresenter().onProgressChosen(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    protected abstract AnimationBarContracts.IAnimationBarPresenter getPresenter();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on each attach to a window, so a view that is re-attached registers with the
        // presenter again.
        getPresenter().attachView(this);
    }

    @Override
    public void showPlaying(boolean playing) {
        // Uses the platform's media drawables: pause while playing, play otherwise.
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        playButton.setSelected(playing);
    }

    @Override
    public void showProgress(int progress, ZonedDateTime time) {
        seekBar.setProgress(progress);
        // Converts the instant to the device's zone before formatting, so a time given in UTC
        // shows as local time.
        timeText.setText(time.withZoneSameInstant(ZoneId.systemDefault()).format(TIME));
    }

    @Override
    public void showNow(int progress) {
        seekBar.setSecondaryProgress(progress);
    }
}
