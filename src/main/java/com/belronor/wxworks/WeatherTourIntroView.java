/*
 * Shows the current init stage, the location name, a title and a logo in one inflated layout.
 * setLanguage redraws every part, because the stage text, title and logo all take the language,
 * while setInitStage and setLocation each redraw only their own label. Attaching to a window
 * redraws everything, so values set before attachment still appear.
 */
package com.belronor.wxworks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belronor.customfonts.CustomFontTextView;

class WeatherTourIntroView extends FrameLayout
{

    private static final String TAG= WeatherTourIntroView.class.getSimpleName();

    private WxLanguage language= C.DEFAULT_LANGUAGE;
    private WxLocation location= C.DEFAULT_LOCATION;
    private WxWeatherTourWidget.WeatherTourInitStage initStage;
    private CustomFontTextView initStageLabel;
    private CustomFontTextView locationLabel;
    private CustomFontTextView titleLabel;
    private ImageView iconLogo;

    public WeatherTourIntroView(Context context) {
        super(context);
        // With a null root, the layout root's own layout attributes are dropped, and addView then
        // applies this FrameLayout's default params.
        View contentView= LayoutInflater.from(context).inflate(R.layout.weather_tour_intro, null);
        addView(contentView);
        initStageLabel= (CustomFontTextView) findViewById(R.id.weather_tour_intro_init_stage_label);
        locationLabel= (CustomFontTextView) findViewById(R.id.weather_tour_intro_location_label);
        titleLabel= (CustomFontTextView) findViewById(R.id.weather_tour_intro_title_label);
        iconLogo= (ImageView) findViewById(R.id.weather_tour_intro_icon_logo);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ALog.d.tagMsg(TAG, "onAttachedToWindow");
        // Redraws all parts on attach, so it picks up setters that ran before the view joined a
        // window.
        updateUI();
    }

    @Override
    protected void onDetachedFromWindow() {
        ALog.d.tagMsg(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    void setLanguage(WxLanguage language) {
        ALog.d.tagFmt(TAG, "setLanguage :: language = %s", language);
        this.language= language;
        updateUI();
    }

	void setInitStage(final WxWeatherTourWidget.WeatherTourInitStage initStage) {
	    ALog.d.tagFmt(TAG, "setInitStage :: stage = %s", initStage);
		this.initStage= initStage;
		showInitStage();
	}

	void setLocation(WxLocation location) {
        ALog.d.tagFmt(TAG, "setLocation :: location = %s", location);
		this.location= location;
		showLocation();
	}

	private void showInitStage() {
		// A null stage leaves the label's current text unchanged.
		if (initStage==null)
            ALog.d.tagFmt(TAG, "logInitStage :: initStage = %s, language = %s; skipping, init stage is null", initStage, language);
		else {
			ALog.d.tagFmt(TAG, "logInitStage :: initStage = %s, language = %s", initStage, language);
			Utils.setText(getContext(), language, initStage.descriptionStringName, initStageLabel);
		}
	}

	private void showLocation() {
		ALog.d.tagFmt(TAG, "showLocation :: location = %s", location);
		// A null location shows "-" in place of a name.
		String locationName = (location!=null) ? location.getLocationName() : "-";
		Utils.setText(locationLabel, locationName);
	}

	private void showTitle() {
		ALog.d.tagFmt(TAG, "showTitle :: language = %s", language);
		Utils.setText(getContext(), language, "weather_tour_intro_title", titleLabel);
	}

	private void showStationLogo() {
		ALog.d.tagFmt(TAG, "showStationLogo :: language = %s", language);
		Utils.setDrawable(getContext(), language, "weather_tour_icon_logo", iconLogo);
	}

	private void updateUI() {
        ALog.d.tagMsg(TAG, "updateUI");
		showInitStage();
		showTitle();
		showStationLogo();
		showLocation();
	}

}
