/*
 * Static helpers that each make one setter call on a platform builder: TrackChangeEvent.Builder
 * for media-metrics track-change events and PictureInPictureParams.Builder for picture-in-picture
 * settings. Callers create and build the event or params themselves; the helpers only set fields.
 * The builder methods they call exist from API level 31, so callers must check the SDK level
 * before using them.
 */
package unnamed;

import android.app.PictureInPictureParams;
import android.media.metrics.TrackChangeEvent;

public abstract class TrackEventHelper {

    public static void applyBitrate(TrackChangeEvent.Builder eventBuilder, int bitrate) {
        eventBuilder.setBitrate(bitrate);
    }

    public static void applyCodecName(TrackChangeEvent.Builder eventBuilder, String codecName) {
        eventBuilder.setCodecName(codecName);
    }

    public static void applyContainerMimeType(TrackChangeEvent.Builder eventBuilder, String containerMimeType) {
        eventBuilder.setContainerMimeType(containerMimeType);
    }

    public static void applyHeight(TrackChangeEvent.Builder eventBuilder, int height) {
        eventBuilder.setHeight(height);
    }

    public static void applySampleMimeType(TrackChangeEvent.Builder eventBuilder, String sampleMimeType) {
        eventBuilder.setSampleMimeType(sampleMimeType);
    }

    public static void applyTrackChangeReason(TrackChangeEvent.Builder eventBuilder, int trackChangeReason) {
        eventBuilder.setTrackChangeReason(trackChangeReason);
    }

    public static void applyTrackStateOff(TrackChangeEvent.Builder eventBuilder) {
        // Marks the track as turned off; applyTrackStateOn sets the opposite state on the same
        // field.
        eventBuilder.setTrackState(TrackChangeEvent.TRACK_STATE_OFF);
    }

    public static void applyTrackStateOn(TrackChangeEvent.Builder eventBuilder) {
        eventBuilder.setTrackState(TrackChangeEvent.TRACK_STATE_ON);
    }

    public static void applyVideoFrameRate(TrackChangeEvent.Builder eventBuilder, float videoFrameRate) {
        eventBuilder.setVideoFrameRate(videoFrameRate);
    }

    public static void applyWidth(TrackChangeEvent.Builder eventBuilder, int width) {
        eventBuilder.setWidth(width);
    }

    /**
     * Unlike the other helpers, this returns the builder from setAutoEnterEnabled, so the call can
     * be chained.
     */
    public static PictureInPictureParams.Builder disableAutoEnter(PictureInPictureParams.Builder pipParamsBuilder) {
        return pipParamsBuilder.setAutoEnterEnabled(false);
    }

    public static void enableSeamlessResize(PictureInPictureParams.Builder pipParamsBuilder) {
        pipParamsBuilder.setSeamlessResizeEnabled(true);
    }

    /**
     * Unlike disableAutoEnter, this takes the flag from the caller and discards the builder
     * returned by the setter.
     */
    public static void applyAutoEnter(PictureInPictureParams.Builder pipParamsBuilder, boolean autoEnterEnabled) {
        pipParamsBuilder.setAutoEnterEnabled(autoEnterEnabled);
    }
}
