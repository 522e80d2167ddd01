package com.belnotra.weather.app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells a listener when the soft keyboard opens or closes, from the height the window keeps visible.
 */
public class KeyboardUtils {
    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        View root = activity.findViewById(android.R.id.content);
        final boolean[] open = {false};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int hidden = root.getRootView().getHeight() - visible.height();
            // More than a quarter of the screen covered is taken as the keyboard.
            boolean isOpen = hidden > root.getRootView().getHeight() / 4;
            if (isOpen != open[0]) {
                open[0] = isOpen;
                listener.onToggleSoftKeyboard(isOpen);
            }
        });
    }
}
