/*
 * A RecyclerView whose touch interception can be taken over by a listener. Once a listener is set,
 * its return value alone decides whether the pager intercepts events meant for its children. With
 * no listener set, RecyclerView's normal interception applies.
 */
package com.belronor.wxworks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class WeatherTourPager extends RecyclerView {
    private View.OnTouchListener onTouchListener;

    public WeatherTourPager(Context context) {
        super(context);
    }

    public WeatherTourPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherTourPager(Context context, AttributeSet attrs, int defStyle) {
        super( context,attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (onTouchListener == null) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Returning true takes the gesture away from the children and sends it to the pager's
            // own touch handling.
            return onTouchListener.onTouch(this, ev);
        }
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
        // The listener is also registered as an ordinary touch listener, so it sees events during
        // interception and on the pager itself; passing null restores the default behaviour.
        super.setOnTouchListener(onTouchListener);
    }
}
