package unnamed;

import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public final class AnalyticsCollector implements PlayerListener, SourceEventListener, LoadListener {
    public final ClockSource clock;
    public final PeriodQueueTracker mediaPeriodQueue;
    public final PeriodInfo period;
    public final WindowInfo window;
    public PlayerController player;
    public EventListenerSet listeners;
    public ClockHandler handler;

    public final SparseArray events;

    public boolean isSeeking;

    public AnalyticsCollector(ClockSource clock) {
        clock.getClass();
        this.clock = clock;

        int sdk = ResourceConstants.SDK_INT;

        Looper myLooper = Looper.myLooper();
        if (myLooper == null) {
            myLooper = Looper.getMainLooper();
        }

        IdConsumer idConsumer = new IdConsumer(29);
        Looper looper = myLooper;
        this.listeners = new EventListenerSet(looper, clock, idConsumer);
        this.period = new PeriodInfo();
        this.window = new WindowInfo();

        PeriodQueueTracker q;
        (q = new PeriodQueueTracker()).period = this.period;
        GroupListIterator emptyIterator = GroupList.EMPTY_ITERATOR;
        q.groupList = RegularGroupList.EMPTY;
        q.timelines = PeriodTimelines.EMPTY;
        this.mediaPeriodQueue = q;
        this.events = new SparseArray();
    }

    @Override
    public final void onLoadStarted(int i5, PeriodId mediaPeriodId, LoadEventDetails loadEventInfo, MediaLoadDetails mediaLoadData) {
        sendEvent(generateMediaPeriodEventTime(i5, mediaPeriodId), 1000, new QueuedAction(14));
    }

    @Override
    public final void onDrmSessionReleased(int i5, PeriodId mediaPeriodId) {
        sendEvent(generateMediaPeriodEventTime(i5, mediaPeriodId), 1025, new QueuedAction(28));
    }

    @Override
    public final void onPlayerError(PlaybackFailure playbackException) {
        PeriodId mediaPeriodId;
        AnalyticsEvent analyticsEvent;

        boolean bl = playbackException instanceof PlayerPlaybackFailure;

        withPeriod:
        {
            if (bl) {
                mediaPeriodId = ((PlayerPlaybackFailure) playbackException).mediaPeriodId;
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

    @Override
    public final void onDrmSessionAcquired(int i5, PeriodId mediaPeriodId) {
        sendEvent(generateMediaPeriodEventTime(i5, mediaPeriodId), 1027, new QueuedAction(22));
    }

    @Override
    public final void onTracksChanged(TrackSet tracks) {
        sendEvent(generateCurrentPlayerEventTime(), 2, new IdConsumer(21));
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackFailure playbackException) {
        AnalyticsEvent analyticsEvent;
        PeriodId mediaPeriodId;

        boolean bl = playbackException instanceof PlayerPlaybackFailure;

        resolved:
        {
            if (bl) {
                mediaPeriodId = ((PlayerPlaybackFailure) playbackException).mediaPeriodId;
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
    public final void onLoadCompleted(int i5, PeriodId mediaPeriodId, LoadEventDetails loadEventInfo, MediaLoadDetails mediaLoadData) {
        sendEvent(generateMediaPeriodEventTime(i5, mediaPeriodId), 1002, new QueuedAction(16));
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackSettings playbackParameters) {
        sendEvent(generateCurrentPlayerEventTime(), 12, new IdConsumer(11));
    }

    @Override
    public final void onIsPlayingChanged(boolean z5) {
        sendEvent(generateCurrentPlayerEventTime(), 7, new IdConsumer(19));
    }

    @Override
    public final void onVolumeChanged(VolumeInfo volumeInfo) {
        sendEvent(generateCurrentPlayerEventTime(), 13, new ValueConsumer(4));
    }

    public final AnalyticsEvent generateCurrentPlayerEventTime() {
        return this.generateEventTime((PeriodId) this.mediaPeriodQueue.playingPeriodId);
    }

    public final AnalyticsEvent generateEventTime(PeriodId mediaPeriodId) {
        int windowIndex;
        PlaybackTimeline timeline;

        this.player.getClass();

        if (mediaPeriodId == null) {
            timeline = null;
        } else {
            timeline = (PlaybackTimeline) ((PeriodTimelines) this.mediaPeriodQueue.timelines)
                    .get(mediaPeriodId);
        }

        if (mediaPeriodId != null && timeline != null) {
            windowIndex = timeline.getPeriodByUid(
                    mediaPeriodId.periodUid, this.period
            ).windowIndex;

            return generateEventTimeInternal(
                    timeline,
                    windowIndex,
                    mediaPeriodId
            );
        }

        windowIndex = ((PlayerEngine) player).getCurrentMediaItemIndex();
        timeline = ((PlayerEngine) this.player).getCurrentTimeline();

        if (windowIndex >= timeline.getWindowCount())
            timeline = PlaybackTimeline.EMPTY;

        return generateEventTimeInternal(
                timeline,
                windowIndex,
                null
        );
    }

    public final AnalyticsEvent generateEventTimeInternal(PlaybackTimeline timeline,
            int windowIndex, PeriodId mediaPeriodId) {
        if (timeline.isEmpty())
            mediaPeriodId = null;

        this.clock.getClass();
        long realtime = SystemClock.elapsedRealtime();
        boolean isInCurrentWindow = timeline.equals(((PlayerEngine) this.player).getCurrentTimeline())
                && windowIndex == ((PlayerEngine) this.player).getCurrentMediaItemIndex();

        long eventPositionMs = 0L;
        if (mediaPeriodId != null && mediaPeriodId.isAd()) {
            if (isInCurrentWindow
                    && ((PlayerEngine) this.player).getCurrentAdGroupIndex() == mediaPeriodId.adGroupIndex
                    && ((PlayerEngine) this.player).getCurrentAdIndexInAdGroup() == mediaPeriodId.adIndexInAdGroup) {
                eventPositionMs = ((PlayerEngine) this.player).getCurrentPosition();
            }
        } else if (isInCurrentWindow) {
            PlayerEngine engine = (PlayerEngine) this.player;
            engine.verifyApplicationThread();
            eventPositionMs = engine.getContentPositionInternal(engine.playbackInfo);
        } else if (!timeline.isEmpty()) {
            WindowInfo window = timeline.getWindow(windowIndex, this.window, 0L);
            long defaultPositionUs = window.defaultPositionUs;
            eventPositionMs = ResourceConstants.usToMs(defaultPositionUs);
        }

        PeriodId currentPeriodId = (PeriodId) this.mediaPeriodQueue.playingPeriodId;

        PlaybackTimeline currentTimeline = ((PlayerEngine) this.player).getCurrentTimeline();

        int currentWindowIndex = ((PlayerEngine) this.player).getCurrentMediaItemIndex();

        long currentPosition = ((PlayerEngine) this.player).getCurrentPosition();

        PlayerEngine engine = (PlayerEngine) this.player;
        engine.verifyApplicationThread();
        long totalBufferedMs = ResourceConstants.usToMs(engine.playbackInfo.totalBufferedDurationUs);

        return new AnalyticsEvent(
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

    public final AnalyticsEvent generateMediaPeriodEventTime(int windowIndex, PeriodId mediaPeriodId) {
        this.player.getClass();

        if (mediaPeriodId != null) {
            PlaybackTimeline timeline = (PlaybackTimeline) ((PeriodTimelines) this.mediaPeriodQueue.timelines)
                    .get(mediaPeriodId);

            return (timeline != null)
                    ? generateEventTime(mediaPeriodId)
                    : generateEventTimeInternal(PlaybackTimeline.EMPTY, windowIndex, mediaPeriodId);
        }

        PlaybackTimeline currentTimeline = ((PlayerEngine) this.player).getCurrentTimeline();

        if (windowIndex >= currentTimeline.getWindowCount())
            currentTimeline = PlaybackTimeline.EMPTY;

        return generateEventTimeInternal(currentTimeline, windowIndex, null);
    }

    public final AnalyticsEvent generatePlaybackEventTime() {
        return generateEventTime((PeriodId) mediaPeriodQueue.currentPeriodId);
    }

    public final void sendEvent(AnalyticsEvent analyticsEvent, int eventFlag, ListenerEvent consumer) {
        this.events.put(eventFlag, analyticsEvent);
        this.listeners.queueEvent(eventFlag, consumer);
    }

    public final void setPlayer(PlayerController player, Looper looper) {
        boolean c5 = this.player == null
                || ((GroupList) this.mediaPeriodQueue.groupList).isEmpty();

        StateChecks.checkState(c5);

        player.getClass();

        this.player = player;
        this.handler = this.clock.createHandler(looper, null);
        EventListenerSet listenerSet = this.listeners;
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
    public final void onDeviceInfoChanged(DeviceDetails deviceInfo) {
        sendEvent(generateCurrentPlayerEventTime(), 28, new IdConsumer(17));
    }

    @Override
    public final void onEvents(EventSet events) {
    }

    @Override
    public final void onPlaybackStateChanged(int i5) {
        sendEvent(generateCurrentPlayerEventTime(), 4, new QueuedAction(2));
    }

    @Override
    public final void onPositionDiscontinuity(int i5, PlaybackPosition positionInfo, PlaybackPosition positionInfo2) {
        if (i5 == 1) {
            isSeeking = false;
        }

        PlayerController player = this.player;
        player.getClass();
        PeriodQueueTracker q = this.mediaPeriodQueue;
        q.playingPeriodId = PeriodQueueTracker.resolvePeriodIds(
                player,
                (GroupList) q.groupList,
                (PeriodId) q.readingPeriodId,
                (PeriodInfo) q.period
        );
        AnalyticsEvent analyticsEvent = this.generateCurrentPlayerEventTime();
        this.sendEvent(
                analyticsEvent,
                11,
                new PositionConsumer(analyticsEvent, i5, positionInfo, positionInfo2)
        );
    }

    @Override
    public final void onTimelineChanged(int i5) {
        PlayerController player = this.player;
        player.getClass();
        PeriodQueueTracker q = this.mediaPeriodQueue;
        q.playingPeriodId = PeriodQueueTracker.resolvePeriodIds(
                player,
                (GroupList) q.groupList,
                (PeriodId) q.readingPeriodId,
                (PeriodInfo) q.period
        );
        q.updateTimeline(((PlayerEngine) player).getCurrentTimeline());
        sendEvent(generateCurrentPlayerEventTime(), 0, new IdConsumer(12));
    }

    @Override
    public final void onLoadCanceled(int i5, PeriodId mediaPeriodId, LoadEventDetails loadEventInfo, MediaLoadDetails mediaLoadData) {
        sendEvent(generateMediaPeriodEventTime(i5, mediaPeriodId), 1001, new QueuedAction(20));
    }

    @Override
    public final void onMediaItemTransition(MediaEntry mediaItem, int i5) {
        sendEvent(generateCurrentPlayerEventTime(), 1, new IdConsumer(13));
    }

    @Override
    public final void onMediaMetadataChanged(MediaDetails mediaMetadata) {
        sendEvent(generateCurrentPlayerEventTime(), 14, new QueuedAction(18));
    }

    @Override
    public final void onDrmSessionManagerError(int i5, PeriodId mediaPeriodId, Exception exception) {
        sendEvent(generateMediaPeriodEventTime(i5, mediaPeriodId), 1024, new QueuedAction(19));
    }

    @Override
    public final void onUpstreamDiscarded(int windowIndex, PeriodId mediaPeriodId, MediaLoadDetails mediaLoadData) {
        AnalyticsEvent eventTime = generateMediaPeriodEventTime(windowIndex, mediaPeriodId);
        sendEvent(eventTime, 1004, new ScopedConsumer(eventTime, 1, mediaLoadData));
    }

    @Override
    public final void onDrmKeysRestored(int windowIndex, PeriodId mediaPeriodId) {
        sendEvent(generateMediaPeriodEventTime(windowIndex, mediaPeriodId), 1026, new QueuedAction(25));
    }

    @Override
    public final void onDownstreamFormatChanged(int i5, PeriodId mediaPeriodId, MediaLoadDetails mediaLoadData) {
        sendEvent(generateMediaPeriodEventTime(i5, mediaPeriodId), 1005, new QueuedAction(21));
    }

    @Override
    public final void onPlaylistMetadataChanged(PlaylistDetails playlistMetadata) {
        sendEvent(generatePlaybackEventTime(), 20, new IdConsumer(16));
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean z5) {
        sendEvent(generateCurrentPlayerEventTime(), 9, new QueuedAction(23));
    }

    @Override
    public final void onLoadError(int windowIndex, PeriodId mediaPeriodId,
                                LoadEventDetails loadEventInfo, MediaLoadDetails mediaLoadData, IOException iOException, boolean z5) {
        AnalyticsEvent eventTime = generateMediaPeriodEventTime(windowIndex, mediaPeriodId);
        sendEvent(eventTime, 1003, new EventConsumer(eventTime, loadEventInfo, mediaLoadData, iOException, z5));
    }

    @Override
    public final void onVideoSizeChanged(Dimensions videoSize) {
        AnalyticsEvent eventTime = generatePlaybackEventTime();
        sendEvent(eventTime, 25, new StreamEventConsumer(eventTime, videoSize));
    }

    @Override
    public final void onSurfaceSizeChanged(int i5, int i6) {
        sendEvent(generatePlaybackEventTime(), 24, new QueuedAction(12));
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionSettings trackSelectionParameters) {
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
    public final void onDrmSessionAcquiredWithState(int windowIndex, PeriodId mediaPeriodId, int i5) {
        sendEvent(generateMediaPeriodEventTime(windowIndex, mediaPeriodId), 1022, new QueuedAction(17));
    }

    @Override
    public final void onDrmKeysRemoved(int i5, PeriodId mediaPeriodId) {
        sendEvent(generateMediaPeriodEventTime(i5, mediaPeriodId), 1023, new QueuedAction(29));
    }

    @Override
    public final void onIsLoadingChanged(boolean z5) {
        AnalyticsEvent analyticsEvent = generateCurrentPlayerEventTime();
        sendEvent(analyticsEvent, 3, new ValueConsumer(analyticsEvent, z5));
    }

    @Override
    public final void onRenderedFirstFrame() {
    }
}
