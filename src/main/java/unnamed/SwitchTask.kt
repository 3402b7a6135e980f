package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Pair
import android.view.AttachedSurfaceControl
import android.view.SurfaceView
import android.widget.ImageView
import android.window.SurfaceSyncGroup
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/** runnable **/
class SwitchTask(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : Runnable {

    /**
     * The kind picks the branch, and each branch casts first, second and third to its own types. A
     * mismatched argument throws ClassCastException or NullPointerException here.
     */
    override fun run() {
        when (kind) {
            // Kind 0 and the else branch differ only in the listener wrapper type, event code and
            // QueuedAction kind.
            0 -> {
                (first as CallbackWrapper?)!!.let { cb ->
                    val constant = ResourceConstants.value
                    ((cb.listener as HostWrapper?) as ServiceHost?)!!.player!!.let { player ->
                        val collector = player.eventCollector
                        // One event time is read and used both to send the event and inside the
                        // queued action, so the two always match.
                        collector.currentEventTime().let { eventTime ->
                            collector.sendEvent(
                                eventTime,
                                1009,
                                QueuedAction(eventTime, second as ErrorHandler?, third as ResultCallback?, 5)
                            )
                        }
                    }
                }
            }
            1 -> {
                val str = first as String
                val playerOverlay: PlayerOverlay = second as PlayerOverlay
                val imageView: ImageView = third as ImageView
                val apkFileHolder = ApkFileHolder()
                try {
                    val httpURLConnection = URL(str).openConnection() as HttpURLConnection
                    // A stall over 6 s connecting or 8 s reading throws into the catch and leaves
                    // the holder empty.
                    httpURLConnection.connectTimeout = 6000
                    httpURLConnection.readTimeout = 8000
                    val inputStream: InputStream = httpURLConnection.inputStream
                    // BitmapFactory.decodeStream returns null for undecodable data, so the holder
                    // can stay null even without an exception.
                    val decodedBitmap: Bitmap? = inputStream.use { BitmapFactory.decodeStream(it) }
                    apkFileHolder.element = decodedBitmap
                    httpURLConnection.disconnect()
                } catch (e: Exception) {
                    // On failure the holder stays empty.
                }
                // This is posted on every outcome, so the receiver must handle an empty holder.
                playerOverlay.handler.post(BitmapPostTask(playerOverlay, str, apkFileHolder, imageView, 0))
            }
            2 -> {
                val loadResult = first as LoadResult
                val index = loadResult.index
                val periodId = loadResult.periodId
                (second as LoadListener).handleError(index, periodId, third as Exception?)
            }
            3 -> {
                (first as FetchState?)!!.let { fetchState ->
                    val sourceProvider = second as SourceProvider
                    val groups: GroupList = sourceProvider.groups()
                    val collector = fetchState.collector
                    val player = collector.player!!
                    val tracker = collector.queueTracker!!
                    tracker.queue = FrozenList.copyOf(groups)
                    // With an empty group list, the playing and reading periods keep their
                    // previous values and third is not read.
                    if (!groups.isEmpty()) {
                        tracker.playingPeriod = groups[0] as PeriodId?
                        tracker.readingPeriod = (third as PeriodId?)!!
                    }
                    // The current period is computed only when unset, and an existing one is kept.
                    if (tracker.currentPeriod as PeriodId? == null) {
                        tracker.currentPeriod = PeriodQueueTracker.findCurrentPeriod(
                            player,
                            tracker.queue as FrozenList?,
                            tracker.playingPeriod as PeriodId?,
                            tracker.periodInfo as PeriodInfo?
                        )
                    }
                    // Timelines are refreshed on every run, including after an empty group list.
                    tracker.updateTimelines((player as PlayerCore).currentTimeline())
                }
            }
            4 -> {
                (first as RequestHost?)!!.let { requestHost ->
                    val collector = requestHost.owner.analyticsCollector
                    // The pair holds the index first and the period id second.
                    val pair = second as Pair<*, *>
                    collector.reportError(
                        pair.first as Int?,
                        pair.second as PeriodId?,
                        third as Exception?
                    )
                }
            }
            5 -> {
                (first as PlayerSnapshot?)!!.let { snapshot ->
                    val surfaceView: SurfaceView = second as SurfaceView
                    val rootSurfaceControl: AttachedSurfaceControl? = surfaceView.rootSurfaceControl
                    // A surface that is not attached does nothing, and third is never run.
                    if (rootSurfaceControl != null) {
                        val group: SurfaceSyncGroup = SyncGroupFactory.create()
                        // The group is stored on the snapshot before rootSurfaceControl is added.
                        snapshot.syncGroup = group
                        // checkState throws if add returns false, so third is then not run.
                        Conditions.checkState(group.add(rootSurfaceControl, SyncFlag(1)))
                        (third as Runnable?)!!.run()
                        // Runs after third, so its changes fall inside the synced draw.
                        SurfaceHelper.applyOnDraw(rootSurfaceControl, ClockProvider.create())
                    }
                }
            }
            else -> {
                (first as CallbackWrapper?)!!.let { cb ->
                    val constant = ResourceConstants.value
                    ((cb.listener as HostWrapperAlt?) as ServiceHost?)!!.player!!.let { player ->
                        val collector = player.eventCollector
                        collector.currentEventTime().let { eventTime ->
                            collector.sendEvent(
                                eventTime,
                                1017,
                                QueuedAction(eventTime, second as ErrorHandler?, third as ResultCallback?, 3)
                            )
                        }
                    }
                }
            }
        }
    }
}
