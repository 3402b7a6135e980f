/*
 * Every field is set through one public constructor with no defaults filled in, unlike the SDK's
 * MediaLoadRequestData, which is made through its Builder.
 */
package unnamed;

import com.google.android.gms.cast.MediaInfo;

import org.json.JSONObject;

/**
 * Stand-in for the Google Cast SDK's MediaLoadRequestData (not available here): what the app asks
 * the TV to load, kept exactly as given.
 */
public final class LoadRequest {
    public final MediaInfo media;
    public final Object queueData;
    public final Boolean autoplay;
    public final long position;
    public final double playbackRate;
    public final long[] activeTrackIds;
    public final JSONObject customData;
    public final String credentials;
    public final String credentialsType;
    public final String atvCredentials;
    public final String atvCredentialsType;
    public final long requestId;

    public LoadRequest(MediaInfo media, Object queueData, Boolean autoplay, long position, double playbackRate,
            long[] activeTrackIds, JSONObject customData, String credentials, String credentialsType,
            String atvCredentials, String atvCredentialsType, long requestId) {
        this.media = media;
        this.queueData = queueData;
        this.autoplay = autoplay;
        this.position = position;
        this.playbackRate = playbackRate;
        this.activeTrackIds = activeTrackIds;
        this.customData = customData;
        this.credentials = credentials;
        this.credentialsType = credentialsType;
        this.atvCredentials = atvCredentials;
        this.atvCredentialsType = atvCredentialsType;
        this.requestId = requestId;
    }
}
