/*
 * Passes all three standard Android view constructors straight to StyledPlayerView, so the surface
 * can be built in code or inflated from layout XML with attributes and a style.
 */
package com.evrolio.mobile.rocketsdk.player;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.StyledPlayerView;

/**
 * Use exoplayer to play a stream
 */
public class RocketSurface extends StyledPlayerView {
    public RocketSurface(Context context) {
        super(context);
    }

    public RocketSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RocketSurface(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
