/*
 * Picks the player for a video view: Android creates a bare AndroidMediaPlayer, and Ijk creates an
 * IjkMediaPlayer with frame grabbing on.
 */
package com.lorvinex.diupin.video.mps;

import android.content.Context;

/**
 * Which player a video view plays with.
 */
public enum MP {
    /** The platform player as it is. */
    Android,
    /** IjkMediaPlayer, the default. */
    Ijk;

    public IMediaPlayer create(Context context) {
        return this == Android ? new AndroidMediaPlayer() : new IjkMediaPlayer(context);
    }
}
