/*
 * Tests start the HLS player the way the screens do: either by adding the fragment to a bare
 * activity or by launching the full-screen activity with intent extras. They then run the main
 * looper so the posted work finishes. Pre-roll requests are counted from the ad SDK's log lines,
 * and the ad counter is read back from shared preferences. This lets one test follow how often a
 * pre-roll is requested over repeated restarts.
 */
package com.belnotra.weather.app.DIAPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.util.SharedPrefUtils;
import com.belnotra.weather.app.view.activities.HLSPlayerActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Through HLSPlayerFragment, as the screens start the player; no ad is ever served. */
@RunWith(RobolectricTestRunner.class)
public class HLSAdsWrapperTest {

    /**
     * One stream address shared by every test, so the player's loaded media can be compared
     * against it.
     */
    private static final String STREAM = "http://127.0.0.1:9/met/video/master.m3u8";

    /**
     * The checkAdCounter flag switches on the pre-roll frequency logic. The remaining arguments
     * are empty strings, null and false. commitNow attaches the fragment at once, so its view and
     * player exist when this returns.
     */
    private HLSPlayerFragment startPlayer(FragmentActivity activity, boolean checkAdCounter) {
        HLSPlayerFragment fragment = HLSPlayerFragment.newInstance("", "", STREAM, "label", "", null,
                checkAdCounter, false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling the main looper runs the work the fragment posted while starting, such as the ad
        // request and preparing the player.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * Each pre-roll request leaves one log line under the ad tag whose message starts with this
     * prefix, so counting those lines counts the requests.
     */
    private static long preRollsAsked() {
        return ShadowLog.getLogsForTag("ImaSdk").stream().filter(log -> log.msg.startsWith("no ad for")).count();
    }

    /**
     * With ad counting off, the player must still end up with the stream's own address as its
     * current item and be set to play.
     */
    @Test
    public void streamUrlPlaysAfterTheAdError() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HLSPlayerFragment fragment = startPlayer(activity, false);

        Player player = ((PlayerView) fragment.requireView().findViewById(R.id.videoView)).getPlayer();
        // Comparing parsed Uris makes this compare the media item's address, not string
        // formatting.
        assertEquals(Uri.parse(STREAM), player.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(player.getPlayWhenReady());
    }

    /**
     * Four starts in a row: the first start, then three restarts.
     */
    @Test
    public void preRollIsAskedForOnlyEveryFrequencyTh() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HLSPlayerFragment fragment = startPlayer(activity, true);
        // The first start always asks for a pre-roll.
        assertEquals(1, preRollsAsked());
        fragment.restartVideo();
        fragment.restartVideo();
        shadowOf(Looper.getMainLooper()).idle();
        // The restarts do not idle the looper in between; a single idle after both is enough,
        // because neither should log a request.
        assertEquals("AD_FREQUENCY_MAX_ENGAGE is 3: the 2nd and 3rd skip the pre-roll", 1, preRollsAsked());
        fragment.restartVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, preRollsAsked());
        // The fourth start asks again, so requests fall on starts 1 and 4, three apart. The stored
        // counter goes up on every start and reaches 4.
        assertEquals(4, new SharedPrefUtils(activity).getInt(WeatherAppConstants.PRE_ROLL_COUNT));
    }

    /**
     * The full-screen activity must copy the label and description from the intent into its player
     * fragment's arguments unchanged.
     */
    @Test
    public void fullScreenPlayerGetsTheIntentsAdParametersAndTheRemoteAdTag() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HLSPlayerActivity.class)
                .putExtra("stream_url", Uri.parse(STREAM)).putExtra("dai_ad_tag", "")
                .putExtra("dai_event_label", "Hourly").putExtra("dai_description_url", "https://example.com/hourly");
        HLSPlayerActivity activity = Robolectric.buildActivity(HLSPlayerActivity.class, intent).setup().get();
        Bundle player = activity.getSupportFragmentManager().findFragmentByTag("video_fragment_tag").requireArguments();
        assertEquals("Hourly", player.getString("dai_event_label"));
        assertEquals("https://example.com/hourly", player.getString("dai_description_url"));
        // The intent's ad tag is empty, yet the fragment gets a non-empty tag, so an empty tag is
        // swapped for one read elsewhere rather than passed through.
        assertEquals("/local/weather", player.getString("dai_ad_tag"));
    }
}
