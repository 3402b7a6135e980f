/*
 * Static one-line wrappers that forward to platform calls added in newer Android releases, so
 * callers reach them through one class. They cover remote actions, picture-in-picture parameters
 * and entry, font variation settings, text auto-sizing, audio focus requests, and the notification
 * channel with id "com.google.android.gms.availability". Each method passes its arguments straight
 * through without checks.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.graphics.drawable.Icon;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.widget.TextView;

import men.n2907.app.MainActivity;

/**
 * Static wrappers around platform APIs added in newer Android versions.
 */
public abstract class ApiCompat {

    public static RemoteAction newRemoteAction(Icon icon, String title, String desc, PendingIntent pi) {
        return new RemoteAction(icon, title, desc, pi);
    }

    public static PictureInPictureParams.Builder newPipParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }

    public static void setFontVariationSettings(TextView textView, String fontSettings) {
        textView.setFontVariationSettings(fontSettings);
    }

    public static NotificationChannel createAvailabilityChannel(String name) {
        // Importance 4 is NotificationManager.IMPORTANCE_HIGH. The id matches the one
        // getAvailabilityChannel looks up, so the manager finds this channel there once it has
        // been registered.
        return new NotificationChannel("com.google.android.gms.availability", name, 4);
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager manager) {
        // Returns null when no channel with this id exists yet.
        return manager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static void setAutoSizePresetSizes(TextView textView, int[] sizes) {
        // The trailing 0 is TypedValue.COMPLEX_UNIT_PX, so the preset sizes are in pixels.
        textView.setAutoSizeTextTypeUniformWithPresetSizes(sizes, 0);
    }

    public static void setAutoSizeUniform(TextView textView, int min, int max, int step) {
        // Values are in pixels. For example, 12, 24 and 2 allow the sizes 12, 14, and so on up to
        // 24 px.
        textView.setAutoSizeTextTypeUniformWithConfiguration(min, max, step, 0);
    }

    public static AudioFocusRequest.Builder newAudioFocusRequestBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }

    /**
     * Starts a builder from an existing request, so a modified copy can be built from it.
     */
    public static AudioFocusRequest.Builder copyAudioFocusRequestBuilder(AudioFocusRequest request) {
        return new AudioFocusRequest.Builder(request);
    }

    public static void abandonAudioFocus(AudioManager manager, AudioFocusRequest request) {
        manager.abandonAudioFocusRequest(request);
    }

    public static void enterPictureInPicture(MainActivity activity, PictureInPictureParams params) {
        activity.enterPictureInPictureMode(params);
    }
}
