/*
 * View helpers that tolerate nulls: a missing root or view makes each call do nothing or return
 * null or false, so callers need no null checks of their own.
 */
package com.belnotra.weather.app.util;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Small view helpers; each one does nothing for a view that is not there.
 */
public final class Ui {
    private Ui() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T viewById(View root, int id) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // at the caller's assignment, not here.
        return root == null ? null : (T) root.findViewById(id);
    }

    public static void setCheckIf(CompoundButton button, boolean checked) {
        if (button != null && button.isChecked() != checked) {
            button.setChecked(checked);
        }
    }

    public static void setEnableIf(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
