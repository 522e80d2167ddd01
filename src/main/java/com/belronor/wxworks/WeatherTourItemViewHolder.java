/*
 * Drives the timed progress bar of one tour item card. onBind supplies the item's saved state and
 * a progress bar. start then animates the bar's progress from its saved value to 100 over the
 * state's remaining visible time, and waits for a layout pass first if the bar has no width yet.
 * pause, pauseFor, resume and resumeAfter steer that animator; delayed resumes are posted as
 * MSG_RESUME messages, and each control method first drops any pending one. When the animation
 * ends, the reached progress goes back into the state and the widget learns whether the run was
 * canceled.
 */
package com.belronor.wxworks;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.belronor.customfonts.CustomFontTextView;

import java.util.Collections;
import java.util.Map;

/**
 * Subclasses inflate the card's views and may override getLocalizableViews to have their texts
 * localized.
 */
abstract class WeatherTourItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Built from the runtime class, so a subclass's logs carry the subclass name.
     */
    final String tag = getClass().getSimpleName();

    final WeatherTourItem item;

    WxWeatherTourWidget widget;

    WeatherTourItemState weatherTourItemState;
    WxLocation location;
    WxUnit units;
    WxLanguage language;

    ProgressBar progressBar;
    ObjectAnimator progressAnimator;

    static final int MSG_RESUME = 1;

    /**
     * The constructor without a Looper binds the handler to the looper of the thread that creates
     * the holder, so delayed resumes run on that thread.
     */
    Handler uiThreadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean handled;
    
            switch (msg.what) {
                case MSG_RESUME:
                    resume();
                    handled = true;
                    break;
            
                default:
                    // Returning false lets Handler fall back to its own handleMessage for any
                    // other message.
                    handled = false;
            }
    
            return handled;
        }
    });

    final View.OnLayoutChangeListener progressBarLayoutChangedListener =
            new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removing itself first makes the listener fire once; otherwise every later
                    // layout pass would call start again.
                    progressBar.removeOnLayoutChangeListener(this);

                    // If the bar still has zero width, start registers this listener again and
                    // keeps waiting.
                    start();
                }
            };

    final Animator.AnimatorListener animatorListener =
            new Animator.AnimatorListener() {
                // Tells onAnimationEnd() whether the animation was canceled before ending
                boolean animationCanceled;

                @Override
                public void onAnimationStart(Animator animator) {
                    ALog.d.tagFmt(tag, "onAnimationStart :: item = %s, animation = %s", item, animator);
                }
            
                @Override
                public void onAnimationEnd(Animator animator) {
                    ALog.d.tagFmt(tag, "onAnimationEnd :: item = %s, animation = %s", item, animator);
    
                    // ObjectAnimator.cancel also calls onAnimationEnd, so progress is saved both
                    // when the bar completes and when it is canceled.
                    weatherTourItemState.setProgress(progressBar.getProgress());
                    widget.onWeatherTourItemFinished(item, animationCanceled);
    
                    // The same listener serves every animator this holder creates, so the flag is
                    // reset for the next run.
                    animationCanceled = false;
                }
            
                @Override
                public void onAnimationCancel(Animator animator) {
                    ALog.d.tagFmt(tag, "onAnimationCancel :: item = %s, animation = %s", item, animator);
    
                    animationCanceled = true;
                }
            
                @Override
                public void onAnimationRepeat(Animator animator) {
                    ALog.d.tagFmt(tag, "onAnimationRepeat :: item = %s, animation = %s", item, animator);
                }
            };

    WeatherTourItemViewHolder(WxWeatherTourWidget widget, View itemView, WeatherTourItem item) {
        super(itemView);

        this.widget = widget;
        this.item = item;
    }

    /**
     * Must run before start or any pause or rewind, since those read progressBar and
     * weatherTourItemState.
     */
    void onBind(WeatherTourItemState weatherTourItemState, ProgressBar progressBar, WxLocation location,
                WxUnit units, WxLanguage language) {
        ALog.d.tagFmt(tag, "onBind :: state = %s, progressBar = %s, location = %s, units = %s, language = %s",
                      weatherTourItemState, progressBar, location, units, language);

        this.weatherTourItemState = weatherTourItemState;
        this.progressBar = progressBar;
        // The bar shows the saved progress at once, for example 40 after an earlier pause, and
        // start later uses it as the animation's starting value.
        this.progressBar.setProgress(weatherTourItemState.getProgress());
        this.location = location;
        this.units = units;
        this.language = language;

        applyLanguage();
    }

    void onRecycled() {
        ALog.d.tagFmt(tag, "onRecycled");

        // stop dereferences progressBar, so it has to run before the references are cleared.
        cancelDelayedActions();
        stop();

        progressBar = null;
        weatherTourItemState = null;
    }

    void start() {
        ALog.d.tagFmt(tag, "start :: item = %s, progressAnimator = %s, progressBar.getWidth() = %d",
                      item, progressAnimator, progressBar.getWidth());

        cancelDelayedActions();

        // A width of zero means the bar has not been laid out yet, so starting is deferred to the
        // layout listener.
        if (progressBar.getWidth() == 0) {
            progressBar.addOnLayoutChangeListener(progressBarLayoutChangedListener);
        } else if (progressAnimator == null) {
            // Animates the bar's "progress" property; the whole remaining stretch, for example
            // from 40 to 100, takes the state's remaining visible time.
            progressAnimator = ObjectAnimator.ofInt(progressBar, "progress",
                                                    progressBar.getProgress(), 100);
            progressAnimator.setDuration(weatherTourItemState.getTimeLeftVisibleMillis());
            progressAnimator.addListener(animatorListener);
            progressAnimator.start();
        }
    }

    void stop() {
        ALog.d.tagFmt(tag, "stop :: item = %s, progressAnimator = %s", item, progressAnimator);

        cancelDelayedActions();

        // Drops a deferred start so that it cannot fire after stop.
        progressBar.removeOnLayoutChangeListener(progressBarLayoutChangedListener);

        if (progressAnimator != null) {
            progressAnimator.cancel();
            // Listeners are removed only after cancel, so animatorListener still receives the
            // cancel and end callbacks; clearing the field lets the next start build a new
            // animator.
            progressAnimator.removeAllListeners();
            progressAnimator = null;
        }
    }

    void pause() {
        ALog.d.tagMsg(tag, "pause");
        // -1 pauses with no scheduled resume, because pauseFor only schedules one for a positive
        // value.
        pauseFor(-1L);
    }

    void pauseFor(long millis) {
        ALog.d.tagFmt(tag, "pauseFor :: progressAnimator = %s, millis = %d", progressAnimator, millis);

        cancelDelayedActions();

        if (progressAnimator != null) {
            // With no animator nothing happens, and no progress is saved either.
            progressAnimator.pause();

            weatherTourItemState.setProgress(progressBar.getProgress());

            // A zero or negative value keeps the bar paused until resume or resumeAfter is called.
            if (millis > 0) {
                resumeAfter(millis);
            }
        }
    }

    void resume() {
        ALog.d.tagFmt(tag, "resume :: progressAnimator = %s", progressAnimator);

        cancelDelayedActions();

        if (progressAnimator != null) {
            progressAnimator.resume();
        }
    }

    void resumeAfter(long millis) {
        ALog.d.tagFmt(tag, "resumeAfter :: progressAnimator = %s, millis = %d", progressAnimator, millis);

        cancelDelayedActions();

        // A zero or negative delay resumes at once instead of posting a message.
        if (millis > 0) {
            uiThreadHandler.removeMessages(MSG_RESUME);
            uiThreadHandler.sendEmptyMessageDelayed(MSG_RESUME, millis);
        } else {
            resume();
        }
    }

    /**
     * Rewinding changes only the state and the bar; a running animator is left as it is.
     */
    void rewindToBeginning() {
        ALog.d.tagMsg(tag, "rewindToBeginning");

        cancelDelayedActions();

        weatherTourItemState.rewindToBeginning();

        progressBar.setProgress(weatherTourItemState.getProgress());
    }

    void rewindToEnd() {
        ALog.d.tagMsg(tag, "rewindToEnd");

        cancelDelayedActions();

        weatherTourItemState.rewindToEnd();

        progressBar.setProgress(weatherTourItemState.getProgress());
    }

    /**
     * Uses the language stored by onBind and sets each view's text from its string key.
     */
    void applyLanguage() {
        ALog.d.tagFmt(tag, "applyLanguage :: language = %s", language);

        for (Map.Entry<CustomFontTextView, String> entry : getLocalizableViews().entrySet()) {
            Utils.setText(widget.getContext(), language, entry.getValue(), entry.getKey());
        }
    }

    /**
     * By default no views are localized; subclasses return each text view mapped to its string
     * key.
     */
    Map<CustomFontTextView, String> getLocalizableViews() {
        return Collections.emptyMap();
    }

    /**
     * MSG_RESUME is the only message this holder posts, so removing it clears all pending delayed
     * work.
     */
    private void cancelDelayedActions() {
        ALog.d.tagMsg(tag, "cancelDelayedActions");
        uiThreadHandler.removeMessages(MSG_RESUME);
    }
}
