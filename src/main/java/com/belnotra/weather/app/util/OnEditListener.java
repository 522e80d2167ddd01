package com.belnotra.weather.app.util;

/**
 * What the search box (CustomEditText) reports to its screen.
 */
public interface OnEditListener {
    void onSearchBoxClear();

    void onSearchBoxFoucusListener();

    void onTextChangeListener(String text);

    /** The back key while the box has focus. */
    void onBackPressed();
}
