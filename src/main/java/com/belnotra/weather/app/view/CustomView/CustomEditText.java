/*
 * Wraps the search field so that its screen gets one OnEditListener. A text watcher reports every
 * edit, and separately reports when the box is emptied; a focus listener reports gaining focus;
 * and the back key is taken before the keyboard sees it. Events that arrive before setCallback are
 * dropped, because each path checks for a null callback.
 */
package com.belnotra.weather.app.view.CustomView;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.belnotra.weather.app.util.OnEditListener;

/**
 * The place search box: reports focus, typing, clearing and the back key to its screen.
 */
public class CustomEditText extends AppCompatEditText {
    private OnEditListener callback;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (callback == null) {
                    return;
                }
                // An emptied box gets both calls: onSearchBoxClear first, then
                // onTextChangeListener with an empty string.
                if (s.length() == 0) {
                    callback.onSearchBoxClear();
                }
                callback.onTextChangeListener(s.toString());
            }
        });
        setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && callback != null) {
                callback.onSearchBoxFoucusListener();
            }
        });
    }

    public void setCallback(OnEditListener callback) {
        this.callback = callback;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of the back key is reported, so one press calls onBackPressed once.
        // Returning true consumes that release so it goes no further.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && callback != null) {
            callback.onBackPressed();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
