// Stand-in for ExoPlayer's old name SimpleExoPlayerView (gone from the served 2.14.2, which names it PlayerView): a PlayerView.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;

public class SimpleExoPlayerView extends PlayerView {

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
