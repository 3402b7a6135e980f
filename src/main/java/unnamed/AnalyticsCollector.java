/*
 * Turns player, media-source, load and DRM callbacks into analytics events. Most callbacks build
 * an EventTime snapshot and pass it to sendEvent with an integer flag and a consumer; sendEvent
 * records the snapshot for that flag and queues the consumer on the listener set. Event times come
 * from generateEventTime, generateMediaPeriodEventTime or generatePlaybackEventTime, and all of
 * them end in generateEventTimeInternal, which reads the period queue tracker's timelines and the
 * live player state. setPlayer must run before any event is generated, because the generators fail
 * on a null player and cast it to PlayerEngine. The discontinuity and timeline callbacks refresh
 * the tracker's playing period id before they build their events.
 */
package unnamed;

import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Player.Listener;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Clock;
import androidx.media3.common.util.HandlerWrapper;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.UnmodifiableListIterator;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public final class AnalyticsCollector implements Listener, SourceEventListener, LoadListener {
    public final Clock clock;
    /**
     * Holds groupList, a map from period id to the Timeline that period belongs to, and the
     * playing, reading and current period ids. The generators can resolve a period id only while
     * it is a key in that map.
     */
    public final PeriodQueueTracker mediaPeriodQueue;
    /**
     * Scratch Period filled by getPeriodByUid. The constructor hands this same object to the
     * tracker, so both write into it.
     */
    public final Timeline.Period period;
    /**
     * Scratch Window filled by getWindow when a window's default position is needed.
     */
    public final Timeline.Window window;
    public Player player;
    /**
     * Starts bound to the constructor's looper; setPlayer rebuilds it around the player's looper.
     */
    public EventListenerSet listeners;
    public HandlerWrapper handler;

    /**
     * Latest EventTime for each event flag, written by sendEvent. A later event with the same flag
     * replaces the earlier one; for example, onCues and onVideoFrameRendered both use 27.
     */
    public final SparseArray events;

    /**
     * Cleared when a position discontinuity arrives with reason 1.
     */
    public boolean isSeeking;

    public AnalyticsCollector(Clock clock) {
        // getClass() works as a null check: a null clock throws NullPointerException here instead
        // of later.
        clock.getClass();
        this.clock = clock;

        int sdk = Util.SDK_INT;

        // Listeners start on the calling thread's looper, or on the main looper when that thread
        // has none; setPlayer later moves them to the player's looper.
        Looper myLooper = Looper.myLooper();
        if (myLooper == null) {
            myLooper = Looper.getMainLooper();
        }

        IdConsumer idConsumer = new IdConsumer(29);
        Looper looper = myLooper;
        this.listeners = new EventListenerSet(looper, clock, idConsumer);
        this.period = new Timeline.Period();
        this.window = new Timeline.Window();

        PeriodQueueTracker q;
        (q = new PeriodQueueTracker()).period = this.period;
        UnmodifiableListIterator emptyIterator = ImmutableList.of().listIterator();
        q.groupList = ImmutableList.of();
        q.timelines = ImmutableMap.of();
        this.mediaPeriodQueue = q;
        this.events = new SparseArray();
    }

    /**
     * Source, load and DRM callbacks build their time with generateMediaPeriodEventTime, which
     * also handles period ids the tracker does not know, then pass a fixed flag and consumer to
     * sendEvent.
     */
    public final void onLoadStarted(int i5, MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        sendEvent(generateMediaPeriodEventTime(i5, mediaPeriodId), 1000, new QueuedAction(14));
    }

    @Override
    public final void onDrmSessionReleased(int i5, MediaPeriodId mediaPeriodId) {
        sendEvent(generateMediaPeriodEventTime(i5, mediaPeriodId), 1025, new QueuedAction(28));
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        MediaPeriodId mediaPeriodId;
        EventTime analyticsEvent;

        // An ExoPlaybackException may name the media period that failed. When it does, the event
        // time is built for that period; otherwise the labeled block falls through to the current
        // player state. Both paths send flag 10 with an EventConsumer that carries the exception.
        boolean bl = playbackException instanceof ExoPlaybackException;

        withPeriod:
        {
            if (bl) {
                mediaPeriodId = ((ExoPlaybackException) playbackException).mediaPeriodId;
                if (mediaPeriodId != null)
                    break withPeriod;
            }

            analyticsEvent = generateCurrentPlayerEventTime();
            this.sendEvent(analyticsEvent, 10,
                    new EventConsumer(analyticsEvent, playbackException, 1));
            return;
        }

        analyticsEvent = this.generateEventTime(mediaPeriodId);

        this.sendEvent(analyticsEvent, 10,
                new EventConsumer(analyticsEvent, playbackException, 1));
    }

    @Override
    public final void onCues(List list) {
        sendEvent(generateCurrentPlayerEventTime(), 27, new IdConsumer(28));
    }

    @Override
    public final void onPlayWhenReadyChanged(int i5, boolean z5) {
        sendEvent(generateCurrentPlayerEventTime(), -1, new IdConsumer(15));
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int i5, boolean b) {
        sendEvent(generateCurrentPlayerEventTime(), 5, new IdConsumer(26));
    }

    public final void onDrmSessionAcquired(int i5, MediaPeriodId mediaPeriodId) {
        sendEvent(generateMediaPeriodEventTime(i5, mediaPeriodId), 1027, new QueuedAction(22));
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        sendEvent(generateCurrentPlayerEventTime(), 2, new IdConsumer(21));
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException playbackException) {
        EventTime analyticsEvent;
        MediaPeriodId mediaPeriodId;

        // Resolves the event time the same way as onPlayerError, but the queued consumer does not
        // carry the exception.
        boolean bl = playbackException instanceof ExoPlaybackException;

        resolved:
        {
            if (bl) {
                mediaPeriodId = ((ExoPlaybackException) playbackException).mediaPeriodId;
                if (mediaPeriodId != null) {
                    analyticsEvent = this.generateEventTime(mediaPeriodId);
                    break resolved;
                }
            }

            analyticsEvent = this.generateCurrentPlayerEventTime();
        }

        this.sendEvent(analyticsEvent, 10, new IdConsumer(25));
    }

    @Override
    public final void onLoadCompleted(int i5, MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        sendEvent(generateMediaPeriodEventTime(i5, mediaPeriodId), 1002, new QueuedAction(16));
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        sendEvent(generateCurrentPlayerEventTime(), 12, new IdConsumer(11));
    }

    @Override
    public final void onIsPlayingChanged(boolean z5) {
        sendEvent(generateCurrentPlayerEventTime(), 7, new IdConsumer(19));
    }

    @Override
    public final void onVolumeChanged(float volumeInfo) {
        sendEvent(generateCurrentPlayerEventTime(), 13, new ValueConsumer(4));
    }

    /**
     * Event time for the period the tracker marks as playing. When that id is null,
     * generateEventTime takes its player-state path.
     */
    public final EventTime generateCurrentPlayerEventTime() {
        return this.generateEventTime((MediaPeriodId) this.mediaPeriodQueue.playingPeriodId);
    }

    public final EventTime generateEventTime(MediaPeriodId mediaPeriodId) {
        int windowIndex;
        Timeline timeline;

        // Throws NullPointerException if setPlayer has not run yet.
        this.player.getClass();

        // A period id helps only if the tracker holds its timeline. A missing key gives a null
        // timeline, and the player fallback below is used.
        if (mediaPeriodId == null) {
            timeline = null;
        } else {
            timeline = (Timeline) ((ImmutableMap) this.mediaPeriodQueue.timelines)
                    .get(mediaPeriodId);
        }

        if (mediaPeriodId != null && timeline != null) {
            // The window index comes from the period's own entry in its timeline, not from the
            // player.
            windowIndex = timeline.getPeriodByUid(
                    mediaPeriodId.periodUid, this.period
            ).windowIndex;

            return generateEventTimeInternal(
                    timeline,
                    windowIndex,
                    mediaPeriodId
            );
        }

        // Fallback to the player's current item and timeline. If the index is out of range, for
        // example index 0 against a timeline with 0 windows, Timeline.EMPTY is used instead.
        windowIndex = ((PlayerEngine) player).getCurrentMediaItemIndex();
        timeline = ((PlayerEngine) this.player).getCurrentTimeline();

        if (windowIndex >= timeline.getWindowCount())
            timeline = Timeline.EMPTY;

        return generateEventTimeInternal(
                timeline,
                windowIndex,
                null
        );
    }

    public final EventTime generateEventTimeInternal(Timeline timeline,
            int windowIndex, MediaPeriodId mediaPeriodId) {
        // An empty timeline always drops the period id. This includes ids that
        // generateMediaPeriodEventTime passes in together with Timeline.EMPTY.
        if (timeline.isEmpty())
            mediaPeriodId = null;

        // The clock is only null-checked; the real time is read from SystemClock.elapsedRealtime
        // directly.
        this.clock.getClass();
        long realtime = SystemClock.elapsedRealtime();
        // True only when the event refers to exactly the timeline and item the player is on now.
        // It decides whether live player positions may be used.
        boolean isInCurrentWindow = timeline.equals(((PlayerEngine) this.player).getCurrentTimeline())
                && windowIndex == ((PlayerEngine) this.player).getCurrentMediaItemIndex();

        long eventPositionMs = 0L;
        // An ad period uses the player's current position only when the player is inside that very
        // ad, with the same group and the same index in the group. Any other ad keeps position 0.
        if (mediaPeriodId != null && mediaPeriodId.isAd()) {
            if (isInCurrentWindow
                    && ((PlayerEngine) this.player).getCurrentAdGroupIndex() == mediaPeriodId.adGroupIndex
                    && ((PlayerEngine) this.player).getCurrentAdIndexInAdGroup() == mediaPeriodId.adIndexInAdGroup) {
                eventPositionMs = ((PlayerEngine) this.player).getCurrentPosition();
            }
        } else if (isInCurrentWindow) {
            // Content in the player's current window takes the player's content position.
            PlayerEngine engine = (PlayerEngine) this.player;
            engine.verifyApplicationThread();
            eventPositionMs = engine.getContentPosition();
        } else if (!timeline.isEmpty()) {
            // A window the player is not on reports its default start position, converted from
            // microseconds; for example, 5,000,000 us becomes 5,000 ms. An empty timeline leaves
            // the position at 0.
            Timeline.Window window = timeline.getWindow(windowIndex, this.window, 0L);
            long defaultPositionUs = window.defaultPositionUs;
            eventPositionMs = Util.usToMs(defaultPositionUs);
        }

        // The second half of the EventTime always holds the player's present state, whichever
        // period the event concerns: playing period id, current timeline, item index, position and
        // total buffered duration.
        MediaPeriodId currentPeriodId = (MediaPeriodId) this.mediaPeriodQueue.playingPeriodId;

        Timeline currentTimeline = ((PlayerEngine) this.player).getCurrentTimeline();

        int currentWindowIndex = ((PlayerEngine) this.player).getCurrentMediaItemIndex();

        long currentPosition = ((PlayerEngine) this.player).getCurrentPosition();

        PlayerEngine engine = (PlayerEngine) this.player;
        engine.verifyApplicationThread();
        long totalBufferedMs = engine.getTotalBufferedDuration();

        return new EventTime(
                realtime,
                timeline,
                windowIndex,
                mediaPeriodId,
                eventPositionMs,
                currentTimeline,
                currentWindowIndex,
                currentPeriodId,
                currentPosition,
                totalBufferedMs
        );
    }

    public final EventTime generateMediaPeriodEventTime(int windowIndex, MediaPeriodId mediaPeriodId) {
        this.player.getClass();

        // A known period id goes to generateEventTime. An unknown one goes through Timeline.EMPTY,
        // which makes generateEventTimeInternal drop the id, so the event keeps only the window
        // index.
        if (mediaPeriodId != null) {
            Timeline timeline = (Timeline) ((ImmutableMap) this.mediaPeriodQueue.timelines)
                    .get(mediaPeriodId);

            return (timeline != null)
                    ? generateEventTime(mediaPeriodId)
                    : generateEventTimeInternal(Timeline.EMPTY, windowIndex, mediaPeriodId);
        }

        // Without a period id, the player's timeline is used, replaced by Timeline.EMPTY when
        // windowIndex is past its last window.
        Timeline currentTimeline = ((PlayerEngine) this.player).getCurrentTimeline();

        if (windowIndex >= currentTimeline.getWindowCount())
            currentTimeline = Timeline.EMPTY;

        return generateEventTimeInternal(currentTimeline, windowIndex, null);
    }

    /**
     * Like generateCurrentPlayerEventTime, but keyed by the tracker's currentPeriodId instead of
     * playingPeriodId. The skip-silence, playlist metadata, video size and surface size callbacks
     * use it.
     */
    public final EventTime generatePlaybackEventTime() {
        return generateEventTime((MediaPeriodId) mediaPeriodQueue.currentPeriodId);
    }

    public final void sendEvent(EventTime analyticsEvent, int eventFlag, ListenerEvent consumer) {
        // Records the time first and then queues the consumer under the same flag, so the stored
        // time for a flag is already updated when its consumer is queued.
        this.events.put(eventFlag, analyticsEvent);
        this.listeners.queueEvent(eventFlag, consumer);
    }

    public final void setPlayer(Player player, Looper looper) {
        // A player may be set once, or replaced only while the tracker's group list is empty;
        // otherwise checkState throws IllegalStateException.
        boolean c5 = this.player == null
                || ((ImmutableList) this.mediaPeriodQueue.groupList).isEmpty();

        Assertions.checkState(c5);

        player.getClass();

        this.player = player;
        // The handler and the new listener set are both bound to the looper passed in, which
        // replaces the looper chosen in the constructor.
        this.handler = this.clock.createHandler(looper, null);
        EventListenerSet listenerSet = this.listeners;
        // The new EventListenerSet reuses the old set's listener collection, clock and exception
        // setting, and adds a ScopedConsumer built from this collector and the player.
        EventListenerSet iter = new EventListenerSet(
                (CopyOnWriteArraySet) listenerSet.set,
                looper,
                listenerSet.clock,
                new ScopedConsumer(this, 0, player),
                listenerSet.throwsOnException
        );
        this.listeners = iter;
    }

    @Override
    public final void onRepeatModeChanged(int i5) {
        sendEvent(generateCurrentPlayerEventTime(), 6, new IdConsumer(22));
    }

    @Override
    public final void skipSilenceEnabledChanged(boolean z5) {
        sendEvent(generatePlaybackEventTime(), 23, new QueuedAction(24));
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        sendEvent(generateCurrentPlayerEventTime(), 28, new IdConsumer(17));
    }

    @Override
    public final void onEvents(Player.Events events) {
    }

    @Override
    public final void onPlaybackStateChanged(int i5) {
        sendEvent(generateCurrentPlayerEventTime(), 4, new QueuedAction(2));
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo positionInfo, Player.PositionInfo positionInfo2, int i5) {
        // Reason 1 clears isSeeking; other reasons leave it as it is.
        if (i5 == 1) {
            isSeeking = false;
        }

        Player player = this.player;
        player.getClass();
        PeriodQueueTracker q = this.mediaPeriodQueue;
        // The playing period id is recomputed from the player before the event time is built, so
        // the event reflects the position after the discontinuity.
        q.playingPeriodId = PeriodQueueTracker.resolvePeriodIds(
                player,
                (ImmutableList) q.groupList,
                (MediaPeriodId) q.readingPeriodId,
                (Timeline.Period) q.period
        );
        EventTime analyticsEvent = this.generateCurrentPlayerEventTime();
        this.sendEvent(
                analyticsEvent,
                11,
                new PositionConsumer(analyticsEvent, i5, positionInfo, positionInfo2)
        );
    }

    @Override
    public final void onTimelineChanged(int i5) {
        Player player = this.player;
        player.getClass();
        PeriodQueueTracker q = this.mediaPeriodQueue;
        // First recomputes the playing period id, then updates the tracker from the player's
        // current timeline, and only then builds the event from the updated tracker.
        q.playingPeriodId = PeriodQueueTracker.resolvePeriodIds(
                player,
                (ImmutableList) q.groupList,
                (MediaPeriodId) q.readingPeriodId,
                (Timeline.Period) q.period
        );
        q.updateTimeline(((PlayerEngine) player).getCurrentTimeline());
        sendEvent(generateCurrentPlayerEventTime(), 0, new IdConsumer(12));
    }

    @Override
    public final void onLoadCanceled(int i5, MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        sendEvent(generateMediaPeriodEventTime(i5, mediaPeriodId), 1001, new QueuedAction(20));
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int i5) {
        sendEvent(generateCurrentPlayerEventTime(), 1, new IdConsumer(13));
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        sendEvent(generateCurrentPlayerEventTime(), 14, new QueuedAction(18));
    }

    @Override
    public final void onDrmSessionManagerError(int i5, MediaPeriodId mediaPeriodId, Exception exception) {
        sendEvent(generateMediaPeriodEventTime(i5, mediaPeriodId), 1024, new QueuedAction(19));
    }

    @Override
    public final void onUpstreamDiscarded(int windowIndex, MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        EventTime eventTime = generateMediaPeriodEventTime(windowIndex, mediaPeriodId);
        sendEvent(eventTime, 1004, new ScopedConsumer(eventTime, 1, mediaLoadData));
    }

    @Override
    public final void onDrmKeysRestored(int windowIndex, MediaPeriodId mediaPeriodId) {
        sendEvent(generateMediaPeriodEventTime(windowIndex, mediaPeriodId), 1026, new QueuedAction(25));
    }

    @Override
    public final void onDownstreamFormatChanged(int i5, MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        sendEvent(generateMediaPeriodEventTime(i5, mediaPeriodId), 1005, new QueuedAction(21));
    }

    @Override
    public final void onPlaylistMetadataChanged(MediaMetadata playlistMetadata) {
        sendEvent(generatePlaybackEventTime(), 20, new IdConsumer(16));
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean z5) {
        sendEvent(generateCurrentPlayerEventTime(), 9, new QueuedAction(23));
    }

    @Override
    public final void onLoadError(int windowIndex, MediaPeriodId mediaPeriodId,
                                LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException iOException, boolean z5) {
        // The error event carries the load info, the media load data, the IOException and the
        // boolean flag into its EventConsumer.
        EventTime eventTime = generateMediaPeriodEventTime(windowIndex, mediaPeriodId);
        sendEvent(eventTime, 1003, new EventConsumer(eventTime, loadEventInfo, mediaLoadData, iOException, z5));
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        EventTime eventTime = generatePlaybackEventTime();
        sendEvent(eventTime, 25, new StreamEventConsumer(eventTime, videoSize));
    }

    @Override
    public final void onSurfaceSizeChanged(int i5, int i6) {
        sendEvent(generatePlaybackEventTime(), 24, new QueuedAction(12));
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {
        sendEvent(generateCurrentPlayerEventTime(), 19, new QueuedAction(26));
    }

    @Override
    public final void onSeekBackIncrementChanged(int i5) {
        sendEvent(generateCurrentPlayerEventTime(), 8, new QueuedAction(7));
    }

    @Override
    public final void onVideoFrameRendered(FrameDetails videoFrameMetadata) {
        sendEvent(generateCurrentPlayerEventTime(), 27, new QueuedAction(9));
    }

    @Override
    public final void onDrmSessionAcquiredWithState(int windowIndex, MediaPeriodId mediaPeriodId, int i5) {
        sendEvent(generateMediaPeriodEventTime(windowIndex, mediaPeriodId), 1022, new QueuedAction(17));
    }

    @Override
    public final void onDrmKeysRemoved(int i5, MediaPeriodId mediaPeriodId) {
        sendEvent(generateMediaPeriodEventTime(i5, mediaPeriodId), 1023, new QueuedAction(29));
    }

    @Override
    public final void onIsLoadingChanged(boolean z5) {
        EventTime analyticsEvent = generateCurrentPlayerEventTime();
        sendEvent(analyticsEvent, 3, new ValueConsumer(analyticsEvent, z5));
    }

    @Override
    public final void onRenderedFirstFrame() {
    }
}
