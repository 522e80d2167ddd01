/*
 * Drives an HLSPlayer bound to a Robolectric PlayerView through one lifecycle. It checks that
 * play, not setStreamUrl, loads the URL into the view's ExoPlayer, and that pause, seek and resume
 * all act on that same player instance. It also checks that calling release a second time leaves
 * the wrapper idle and the view with no player.
 */
package com.belnotra.weather.app.DIAPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.widget.ProgressBar;

import com.belnotra.weather.app.common.GoogleEventTracker;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HLSPlayerTest {

    /**
     * The URL is compared with the current media item's URI after play, so it must come back
     * unchanged through Uri.parse.
     */
    private static final String STREAM = "http://127.0.0.1:9/met/video/master.m3u8";

    @Test
    public void playPauseSeekAndReleaseTwice() {
        Context context = RuntimeEnvironment.getApplication();
        PlayerView view = new PlayerView(context);
        HLSPlayer player = new HLSPlayer(context, view, new GoogleEventTracker(), "label",
                new ProgressBar(context), view.getSubtitleView());

        player.setStreamUrl(STREAM);
        // Setting the URL alone does not count as a request; the flag turns true only after play
        // has loaded the media item.
        assertFalse(player.isStreamRequested());
        player.play();
        Player exo = view.getPlayer();
        assertEquals(Uri.parse(STREAM), exo.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(player.isStreamRequested());
        assertTrue(player.isPlaying());

        player.pause();
        assertFalse(player.isPlaying());
        player.seekTo(4000);
        assertEquals(4000, exo.getCurrentPosition());
        player.play();
        assertTrue(player.isPlaying());
        assertSame("resuming keeps the loaded stream", exo, view.getPlayer());

        player.release();
        // The second release shows that release can be called again on a player that is already
        // released.
        player.release();
        assertNull(view.getPlayer());
        assertFalse(player.isPlaying());
        assertFalse(player.isStreamRequested());
        // After release the getters report STATE_IDLE and a duration of 0.
        assertEquals(Player.STATE_IDLE, player.getPlayerState());
        assertEquals(0, player.getDuration());
    }
}
