// Stand-in for the Google IMA SDK (ad service, not rebuilt): the player of client-side ads.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {
}
