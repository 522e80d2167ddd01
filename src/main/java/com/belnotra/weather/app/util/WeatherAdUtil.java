/*
 * Requests Google Ad Manager custom native template ads, renders them into an existing layout, and
 * computes an adaptive banner size. loadCustomNativeAds2 reads the ad unit id from Firebase Remote
 * Config, tags the request with a position keyword such as one of the NATIVE_* constants, and
 * passes each loaded ad to populateCustomNativeTemplateAds, which fills the layout's image and
 * text views. Load failures are only logged, so the layout stays as it was.
 */
package com.belnotra.weather.app.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.VolleyHelper;

public class WeatherAdUtil {

    private String TAG = WeatherAdUtil.class.getSimpleName();
    /**
     * Custom targeting key sent with every request; its value is the caller's position keyword.
     */
    private String POSITION = "pos";

    /**
     * Position keywords that callers pass to loadCustomNativeAds2 as the pos targeting value.
     */
    public static String NATIVE_HOME_DAYPART = "native-home-daypart";
    public static String NATIVE_HOME_RADAR = "native-home-radar";
    public static String NATIVE_HOME_METUPDATE = "native-home-metupdate";
    public static String NATIVE_HOME_STORMPINS = "native-stormpins";
    public static String NATIVE_RADAR = "native-radar";
    public static String NATIVE_HOME_CURRENT = "native-home-currents";

    public WeatherAdUtil() {
    }

    public void loadCustomNativeAds2(Context context, String positionKeyWord, final View layout) {
        // The ad unit id comes from the Remote Config key AD_TAG, so it reflects whatever values
        // are currently active there, or the empty string if none is set.
        String AD_TAG = FirebaseRemoteConfig.getInstance().getString("AD_TAG");

        Log.d(TAG, "loadNativeAds() called with: positionKeyWord = [" + positionKeyWord + "]], adTag = [" + AD_TAG + "]");

        AdLoader adLoader = new AdLoader.Builder(context, AD_TAG)
                .forCustomTemplateAd("11868584", nativeCustomTemplateAd -> {
                    populateCustomNativeTemplateAds(layout, nativeCustomTemplateAd, context);
                    Log.d(TAG, "forCustomTemplateAd called: ");
                }, null)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d(TAG, "onAdFailedToLoad: error code: " + errorCode);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                        .build())
                .build();

        PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder()
                .addCustomTargeting(POSITION, positionKeyWord).build();

        adLoader.loadAd(publisherAdRequest);

    }

    private void populateCustomNativeTemplateAds(View layout, final NativeCustomTemplateAd nativeCustomTemplateAd, Context context) {
        NativeAd.Image adImage = nativeCustomTemplateAd.getImage("Image");
        NetworkImageView nivAdImage = layout.findViewById(R.id.adImageView);
        if (adImage != null) {
            nivAdImage.setImageUrl(String.valueOf(adImage.getUri()), VolleyHelper.getInstance(context).getImageLoader());

            // A tap records an impression and then reports a click on the Image asset, so the SDK
            // handles the ad's click action.
            nivAdImage.setOnClickListener(view -> {
                nativeCustomTemplateAd.recordImpression();
                nativeCustomTemplateAd.performClick("Image");
            });
            // Call recordImpression to log an impression.
            nativeCustomTemplateAd.recordImpression();
        } else {
            // Without an image asset, the image view is hidden instead of left blank.
            nivAdImage.setVisibility(View.GONE);
        }

        TextView tvAdTextView = layout.findViewById(R.id.adTextView);
        if (tvAdTextView != null) {
            // The Label asset fills the text view when present; otherwise the view is hidden.
            if (nativeCustomTemplateAd.getText("Label") != null) {
                tvAdTextView.setText(nativeCustomTemplateAd.getText("Label"));
            } else {
                tvAdTextView.setVisibility(View.GONE);
            }


        }
    }


    public static AdSize getAdSize(Context context, Display display) {
        // Determine the screen width to use for the ad width.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Width in dp is pixels divided by density, e.g. 1080 px at density 3.0 gives 360, which
        // is passed to the adaptive banner API for the current orientation.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(context, adWidth);
    }

    public void disposeAd() {
    }
}
