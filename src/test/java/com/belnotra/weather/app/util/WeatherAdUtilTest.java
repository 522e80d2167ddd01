/*
 * Checks that asking for the home native ad leaves a prepared slot untouched when no ad arrives in
 * the test environment.
 */
package com.belnotra.weather.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.belnotra.weather.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherAdUtilTest {

    @Test
    public void nativeAdSlotStaysEmptyWhenNoAdComes() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout slot = new LinearLayout(context);
        NetworkImageView image = new NetworkImageView(context);
        // The image and label carry the ad ids so the views the test inspects are the ones the
        // slot holds under those ids.
        image.setId(R.id.adImageView);
        TextView label = new TextView(context);
        label.setId(R.id.adTextView);
        slot.addView(image);
        slot.addView(label);

        new WeatherAdUtil().loadCustomNativeAds2(context, WeatherAdUtil.NATIVE_HOME_CURRENT, slot);
        // Idling the main looper runs anything the load posted, so the checks see the settled
        // state: no click handler, no image, an empty label and the image still visible.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(image.hasOnClickListeners());
        assertNull(image.getDrawable());
        assertEquals("", label.getText().toString());
        assertEquals(View.VISIBLE, image.getVisibility());
    }
}
