/*
 * Draws a weather-tour background as a slowly panning image and cross-fades to a new one when the
 * background changes. The drawable is rendered into a bitmap four view-widths wide and shown in a
 * KenBurnsView inside a HorizontalScrollView, and a start offset chosen by direction is applied
 * once the scroll view can scroll. On a change, the current image stops panning and scrolls
 * smoothly toward one end; on the first scroll callback a fresh scroll view is placed behind it
 * and faded in while the old one fades out and is removed. If the view has no size yet, the
 * request is stored and replayed from onLayout.
 */
package com.belronor.wxworks;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.Transition;
import com.flaviofaria.kenburnsview.TransitionGenerator;

class WeatherTourBackgroundView extends FrameLayout {

    private static final String TAG = WeatherTourBackgroundView.class.getSimpleName();
    /**
     * Used for both the first fade-in and the cross-fade during a swap.
     */
    private static final long SWAP_BACKGROUNDS_DURATION_MILLIS = 1000L;

    /**
     * Set when a background arrives before this view has a size; onLayout replays the stored
     * request on the next layout that changes the bounds.
     */
    private boolean setBackgroundOnLayout;
    /**
     * Set whenever a new scroll view is added; the start offset can only be applied once the
     * content is wider than the view.
     */
    private boolean applyDirectionOnLayout;
    private Drawable background;
    /**
     * 1 means one direction and any other value the other; it chooses the start offset, the swap
     * scroll target and the first pan of each new image.
     */
    private int direction;
    private KenBurnsView backgroundView;
    private HorizontalScrollView scrollView;

    public WeatherTourBackgroundView(@NonNull Context context) {
        super(context);
    }

    public WeatherTourBackgroundView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherTourBackgroundView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WeatherTourBackgroundView(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ALog.d.tagFmt(TAG, "onLayout :: changed = %b, left = %d, top = %d, right = %d, bottom = %d, setBackgroundOnLayout = %b, applyDirectionOnLayout = %b, scrollView = %s, canScroll = %b", changed, left, top, right, bottom, setBackgroundOnLayout, applyDirectionOnLayout, scrollView, scrollView == null ? false : scrollView.canScrollHorizontally(1));
        // The flag is cleared before the call; if the size is still zero, the call sets it again.
        if (changed && setBackgroundOnLayout) {
            setBackgroundOnLayout = false;
            setWeatherTourBackground(background, direction);
        }
        // canScrollHorizontally(1) becomes true once the bitmap extends past the right edge.
        if (applyDirectionOnLayout && scrollView != null && scrollView.canScrollHorizontally(1)) {
            applyDirectionOnLayout = false;
            applyDirection();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ALog.d.tagMsg(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ALog.d.tagMsg(TAG, "onDetachedFromWindow");
        // Removing the swap listener keeps a pending swap from running after the view has left the
        // window.
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(null);
        }
    }

    void setWeatherTourBackground(Drawable background, int direction) {
        ALog.d.tagFmt(TAG, "setWeatherTourBackground :: background = %s, direction = %d", background, direction);
        this.background = background;
        this.direction = direction;
        // A bitmap cannot be created with a zero width or height, so the work waits for layout.
        if (getWidth() == 0 || getHeight() == 0) {
            ALog.d.tagFmt(TAG, "setWeatherTourBackground :: background = %s, direction = %d; skipping, will wait for layout", background, direction);
            setBackgroundOnLayout = true;
            return;
        }

        // The first image has nothing to fade out, so it only fades in from alpha 0.
        if (backgroundView == null) { // Initial init
            scrollView = createBackgroundScrollView();
            backgroundView = createBackgroundView();
            updateWeatherTourBackground();
            scrollView.addView(backgroundView);
            scrollView.setAlpha(0f);
            // The start offset is deferred to onLayout, once the new content has been measured.
            applyDirectionOnLayout = true;
            addView(scrollView);
            Animator fadeInScrollView = ObjectAnimator.ofFloat(scrollView, ALPHA, 0f, 1f);
            fadeInScrollView.setDuration(SWAP_BACKGROUNDS_DURATION_MILLIS);
            fadeInScrollView.start();
        } else { // Need to swap backgrounds
            // Pausing stops the pan, and an identity matrix draws the bitmap unscaled before the
            // scroll begins.
            backgroundView.pause();
            backgroundView.setImageMatrix(new Matrix());
            backgroundView.invalidate();
            scrollView.setOnScrollChangeListener(swapBackgroundsOnScrollChangedListener);
            // With a 400-pixel-wide view, direction 1 scrolls to 1200, the right end of the
            // 1600-pixel bitmap, and any other direction scrolls to 0.
            scrollView.smoothScrollTo((direction == 1 ? (getWidth() * 3) : 0), 0);
        }
    }

    /**
     * Runs on the first scroll step of the smooth scroll, so the swap starts as soon as scrolling
     * begins; it removes itself first so that later steps do not create more views.
     */
    private final View.OnScrollChangeListener swapBackgroundsOnScrollChangedListener =
            new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    ALog.d.tagFmt(TAG, "onScrollChange :: v = %s, scrollX = %d, scrollY = %d", v, scrollX, scrollY);
                    scrollView.setOnScrollChangeListener(null);
                    HorizontalScrollView prevScrollView = scrollView;
                    scrollView = createBackgroundScrollView();
                    backgroundView = createBackgroundView();
                    updateWeatherTourBackground();
                    scrollView.setAlpha(0f);
                    scrollView.addView(backgroundView);
                    applyDirectionOnLayout = true;
                    // Index 0 puts the new view beneath the old one, so the old one fades out on
                    // top of it.
                    addView(scrollView, 0);
                    Animator fadeOutPrevScrollView = ObjectAnimator.ofFloat(prevScrollView, ALPHA, 1f, 0f);
                    fadeOutPrevScrollView.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {}
                        @Override
                        public void onAnimationCancel(Animator animation) {}
                        @Override
                        public void onAnimationRepeat(Animator animation) {}
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The old view is removed only after its fade, so it stays visible
                            // during the cross-fade.
                            removeView(prevScrollView);
                        }
                    });
                    ObjectAnimator fadeInNewScrollView = ObjectAnimator.ofFloat(scrollView, ALPHA, 0f, 1f);
                    AnimatorSet animSet = new AnimatorSet();
                    animSet.setDuration(SWAP_BACKGROUNDS_DURATION_MILLIS);
                    animSet.playTogether(fadeOutPrevScrollView, fadeInNewScrollView);
                    animSet.start();
                }
            };

    private HorizontalScrollView createBackgroundScrollView() {
        HorizontalScrollView sv = new HorizontalScrollView(getContext());
        // MATCH_PARENT makes each scroll view fill this frame.
        sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sv.setHorizontalScrollBarEnabled(false);
        return sv;
    }

    private KenBurnsView createBackgroundView() {
        ALog.d.tagMsg(TAG, "createBackgroundView");
        KenBurnsView kbv = new KenBurnsView(getContext());
        // WRAP_CONTENT lets the image take the bitmap's full width, which gives the scroll view
        // room to scroll.
        kbv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        kbv.setTransitionGenerator(new KenBurnsTransitionGeneratorImpl());
        return kbv;
    }

    private void updateWeatherTourBackground() {
        ALog.d.tagFmt(TAG, "updateWeatherTourBackground :: background = %s, backgroundView = %s", background, backgroundView);
        // With either one missing, the previous image stays in place.
        if (background == null || backgroundView == null) {
            return;
        }
        int width = getExpectedBackgroundWidth();
        int height = getExpectedBackgroundHeight();

        // For a 400×800 view this makes a 1600×800 bitmap at 4 bytes per pixel, about 5.1 MB.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Parts that the drawable does not paint stay transparent.
        b.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(b);
        // The bounds stretch the drawable across the whole four-width bitmap.
        background.setBounds(new Rect(0, 0, width, height));
        background.draw(canvas);

        backgroundView.setImageBitmap(b);
    }

    private void applyDirection() {
        ALog.d.tagFmt(TAG, "applyDirection :: direction = %d, canScroll = %b", direction, scrollView.canScrollHorizontally(direction));
        // With a 400-pixel width, direction 1 starts at 400 and other directions start at 800,
        // which leaves room to scroll toward 1200 or 0 during a swap.
        scrollView.scrollTo(direction == 1 ? getWidth() : (getWidth() * 2), 0);
    }

    private int getExpectedBackgroundWidth() {
        int width = getWidth() * 4;
        ALog.d.tagFmt(TAG, "getExpectedBackgroundWidth :: width = %d", width);
        return width;
    }

    private int getExpectedBackgroundHeight() {
        int height = getHeight();
        ALog.d.tagFmt(TAG, "getExpectedBackgroundHeight :: height = %d", height);
        return height;
    }

    /**
     * The first transition pans a view-sized window one view-width right for direction 1 and left
     * otherwise, linearly over 40 seconds, and each later call reverses the one before, so the
     * image pans back and forth. Each new background view gets its own generator, so the direction
     * at swap time decides its first pan.
     */
    private class KenBurnsTransitionGeneratorImpl implements TransitionGenerator {

        private final String tag = getClass().getSimpleName();
        private final long transitionDurationMillis = 40 * 1000;
        private final Interpolator transitionInterpolator = new LinearInterpolator();
        private Transition lastTransition;

        @Override
        public Transition generateNextTransition(RectF drawableBounds, RectF viewport) {
            ALog.d.tagFmt(tag, "generateNextTransition :: drawableBounds = %s, viewport = %s, direction = %d", drawableBounds, viewport, direction);
            // For a 400×800 view with direction 1, the source is (0,0,400,800) and the destination
            // is (400,0,800,800); any other direction gives (-400,0,0,800).
            if (lastTransition == null) {
                RectF sourceRect = new RectF();
                sourceRect.left = 0;
                sourceRect.top = 0;
                sourceRect.right = sourceRect.left + getWidth();
                sourceRect.bottom = getHeight();
                RectF destinyRect = new RectF();
                if (direction == 1) {
                    destinyRect.left = sourceRect.right;
                    destinyRect.top = 0;
                    destinyRect.right = destinyRect.left + getWidth();
                    destinyRect.bottom = getHeight();
                } else {
                    destinyRect.left = sourceRect.left - getWidth();
                    destinyRect.top = 0;
                    destinyRect.right = destinyRect.left + getWidth();
                    destinyRect.bottom = getHeight();
                }
                lastTransition = new Transition(sourceRect, destinyRect, transitionDurationMillis, transitionInterpolator);
            } else { // Reverse the previous transition
                // Source and destination are swapped, so the next pan retraces the previous one
                // backwards.
                lastTransition = new Transition(lastTransition.getDestinyRect(), lastTransition.getSourceRect(), transitionDurationMillis, transitionInterpolator);
            }
            return lastTransition;
        }
    }
}
