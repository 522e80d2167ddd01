/*
 * Checks the code-to-resource lookups in WeatherAppConstants and WeatherMappingConstant against
 * Robolectric's resources. Some numeric weather codes have icons and others give null. Headline
 * codes map to drawable ids, and anything else, such as a URL, gives 0. An unknown moon phase name
 * gets the full-moon drawable. Layer config keys map to layer names only when they carry their
 * prefix.
 */
package com.belnotra.weather.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.belnotra.weather.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherAppConstantsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void weatherIconsExistForKnownCodesOnly() {
        assertNotNull(WeatherAppConstants.getWeatherIconFromCode(context, 65));
        assertNotNull(WeatherAppConstants.getWeatherIconFromCode(context, 116));
        // 65 and 116 resolve but 68 between them gives null, so the known codes are not a
        // contiguous range.
        assertNull(WeatherAppConstants.getWeatherIconFromCode(context, 68));
    }

    @Test
    public void headlineIconsMatchTheirCodes() {
        assertEquals(R.drawable.wxworks_headlinesnowthumb, WeatherAppConstants.getWXWorksIconFromCode("headlinesnowthumb"));
        assertEquals(R.drawable.wxworks_headlinefrostthumb, WeatherAppConstants.getWXWorksIconFromCode("headlinefrostthumb"));
        assertEquals(R.drawable.wxworks_headlinetsunamithumb, WeatherAppConstants.getWXWorksIconFromCode("headlinetsunamithumb"));
        // A value that is not a known headline code yields 0, the resource id that stands for no
        // drawable.
        assertEquals(0, WeatherAppConstants.getWXWorksIconFromCode("https://example.invalid/thumb.png"));
    }

    @Test
    public void moonIconsFallBackToTheFullMoon() {
        assertNotNull(WeatherAppConstants.getMoonIconFromCode(context, "Waxing Gibbous"));
        assertEquals(
                shadowId(WeatherAppConstants.getMoonIconFromCode(context, "Full")),
                shadowId(WeatherAppConstants.getMoonIconFromCode(context, "Blue moon")));
    }

    /**
     * Robolectric records the resource id a Drawable was created from, so two separately loaded
     * drawables can be compared by source.
     */
    private static int shadowId(android.graphics.drawable.Drawable drawable) {
        return org.robolectric.Shadows.shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void layerNamesFollowTheConfigKeys() {
        assertEquals("RadarSmooth", WeatherMappingConstant.getWeatherConfigValue("wsi_LayerRadar"));
        assertEquals("TrafficFlows", WeatherMappingConstant.getWeatherConfigValue("wsisdk_LayerTrafficFlowAndRadar"));
        // The bare name without the wsi_ prefix is not a key and returns null.
        assertNull(WeatherMappingConstant.getWeatherConfigValue("LayerRadar"));
    }
}
