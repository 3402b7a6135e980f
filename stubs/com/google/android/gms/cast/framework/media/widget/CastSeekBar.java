package com.google.android.gms.cast.framework.media.widget;

/**
 * Stand-in for the Google Cast SDK's CastSeekBar (play-services-cast-framework is not available here):
 * only the members CastSeekBarAccessibilityDelegate uses.
 */
public abstract class CastSeekBar {
    public static int r;
    public Progress i;

    public abstract int getProgress();

    /** The seek bar's progress range: {@code a} is the maximum progress. */
    public static final class Progress {
        public int a;
    }
}
