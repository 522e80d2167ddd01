/*
 * Shows the tour's closing screen. It inflates the outro layout and shows a title and background
 * chosen for the current language. Both are refreshed whenever the view is attached to a window or
 * the language changes. It also hosts caller-supplied views in a weighted LinearLayout container.
 */
package com.belronor.wxworks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belronor.customfonts.CustomFontTextView;

import java.util.List;

class WeatherTourOutroView extends FrameLayout {
    private static final String TAG = WeatherTourOutroView.class.getSimpleName();
    private CustomFontTextView title;
    private LinearLayout externalViewsContainer;
    private ImageView background;

    private WxLanguage language = C.DEFAULT_LANGUAGE;

    public WeatherTourOutroView(Context context) {
        super(context);

        addView(LayoutInflater.from(context).inflate(R.layout.weather_tour_outro, null));

        title = findViewById(R.id.weather_tour_outro_title);
        externalViewsContainer = findViewById(R.id.weather_tour_outro_external_views_container);
        background = findViewById(R.id.weather_tour_outro_background);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ALog.d.tagMsg(TAG, "onAttachedToWindow");

        // Refreshing on attach shows a language that was set while the view was detached.
        updateUI();
    }

    @Override
    protected void onDetachedFromWindow() {
        ALog.d.tagMsg(TAG, "onDetachedFromWindow");

        super.onDetachedFromWindow();
    }

    void setExternalViews(List<View> views) {
        ALog.d.tagFmt(TAG, "setExternalViews :: views = %s", views);

        // Old views are cleared first, so a null or empty list leaves the container empty.
        externalViewsContainer.removeAllViews();

        if (views == null || views.isEmpty()) {
            ALog.d.tagFmt(TAG, "setExternalViews :: views = %s; skipping, no views to set", views);

            return;
        }

        // The weight sum equals the view count; if each view has weight 1, three views get a third
        // of the space each.
        externalViewsContainer.setWeightSum(views.size());

        for (View view : views) {
            // A view that already has a parent makes addView throw IllegalStateException.
            externalViewsContainer.addView(view);
        }
    }

    void setLanguage(WxLanguage language) {
        ALog.d.tagFmt(TAG, "setLanguage :: language = %s", language);

        this.language = language;

        updateUI();
    }

    private void updateUI() {
        ALog.d.tagMsg(TAG, "updateUI");

        showTitle();
        showBackground();
    }

    private void showTitle() {
        ALog.d.tagFmt(TAG, "showTitle :: language = %s", language);

        // The title is looked up by its string key for the current language.
        Utils.setText(getContext(), language, "weather_tour_outro_title", title);
    }

    private void showBackground() {
        ALog.d.tagFmt(TAG, "showBackground :: language = %s", language);

        // The background is looked up by its drawable key for the current language.
        Utils.setDrawable(getContext(), language, "wxworks_weather_tour_background_outro", background);
    }
}
