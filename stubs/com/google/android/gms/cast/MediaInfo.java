/*
 * Holds each constructor argument unchanged in a public final field, with no checks; the Cast
 * SDK's MediaInfo is instead built through MediaInfo.Builder and read through getters such as
 * getContentId.
 */
package com.google.android.gms.cast;

import unnamed.CastMetadata;

import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for the Google Cast SDK's MediaInfo (play-services-cast is not available here): the
 * media the app sends to the TV, kept exactly as given.
 */
public final class MediaInfo {
    /** The content id: the media URL. */
    public final String url;
    public final int streamType;
    public final String contentType;
    public final CastMetadata metadata;
    public final long streamDuration;
    public final List<?> mediaTracks;
    public final Object textTrackStyle;
    public final String customDataJson;
    public final List<?> adBreaks;
    public final List<?> adBreakClips;
    public final String entity;
    public final Object vmapAdsRequest;
    public final long startAbsoluteTime;
    public final String hlsSegmentFormat;
    public final String hlsVideoSegmentFormat;
    public final String contentUrl;
    public final JSONObject customData;

    public MediaInfo(String url, int streamType, String contentType, CastMetadata metadata, long streamDuration,
            List<?> mediaTracks, Object textTrackStyle, String customDataJson, List<?> adBreaks,
            List<?> adBreakClips, String entity, Object vmapAdsRequest, long startAbsoluteTime,
            String hlsSegmentFormat, String hlsVideoSegmentFormat, String contentUrl, JSONObject customData) {
        this.url = url;
        this.streamType = streamType;
        this.contentType = contentType;
        this.metadata = metadata;
        this.streamDuration = streamDuration;
        this.mediaTracks = mediaTracks;
        this.textTrackStyle = textTrackStyle;
        this.customDataJson = customDataJson;
        this.adBreaks = adBreaks;
        this.adBreakClips = adBreakClips;
        this.entity = entity;
        this.vmapAdsRequest = vmapAdsRequest;
        this.startAbsoluteTime = startAbsoluteTime;
        this.hlsSegmentFormat = hlsSegmentFormat;
        this.hlsVideoSegmentFormat = hlsVideoSegmentFormat;
        this.contentUrl = contentUrl;
        this.customData = customData;
    }
}
