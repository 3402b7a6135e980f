/*
 * Runs one of six unrelated jobs chosen by kind, casting first, second and third to the types that
 * job expects; a mismatched argument fails at run time with a cast or null-pointer exception. Kind
 * 0 and the default branch pass a decoder reuse evaluation and a format to the player's event
 * collector as a QueuedAction. Kind 1 downloads a bitmap and posts it to an overlay's handler.
 * Kinds 2 and 4 report a DRM session manager error, kind 3 refreshes a period queue tracker, and
 * kind 5 adds a surface to a SurfaceSyncGroup around a Runnable.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Pair
import android.view.AttachedSurfaceControl
import android.view.SurfaceControl
import android.view.SurfaceView
import android.widget.ImageView
import android.window.SurfaceSyncGroup
import androidx.media3.common.Format
import androidx.media3.common.Timeline
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId
import androidx.media3.exoplayer.video.VideoRendererEventListener
import com.google.common.collect.ImmutableList
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/** runnable **/
class SwitchTask(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // Here first is a CallbackWrapper whose listener must be a ServiceHost with a non-null
            // player, and second and third become the QueuedAction's evaluation and format, tagged
            // 5 and sent with code 1009.
            0 -> {
                (first as CallbackWrapper?)!!.let { cb ->
                    val constant = Util.SDK_INT
                    ((cb.listener as AudioRendererEventListener?) as ServiceHost?)!!.player!!.let { player ->
                        val collector = player.eventCollector
                        // The event time is generated once and used both as sendEvent's time and
                        // inside the QueuedAction, so the two carry the same value.
                        collector.generatePlaybackEventTime().let { eventTime ->
                            collector.sendEvent(
                                eventTime,
                                1009,
                                QueuedAction(eventTime, second as DecoderReuseEvaluation?, third as Format?, 5)
                            )
                        }
                    }
                }
            }
            1 -> {
                // Here first is the image URL, second the overlay whose handler gets the result,
                // and third the target ImageView.
                val str = first as String
                val playerOverlay: PlayerOverlay = second as PlayerOverlay
                val imageView: ImageView = third as ImageView
                // Holds the decoded bitmap, or stays empty, for handoff to BitmapPostTask along
                // with the URL.
                val bitmapHolder = ObjectHolder()
                var httpURLConnection: HttpURLConnection? = null
                try {
                    httpURLConnection = URL(str).openConnection() as HttpURLConnection
                    // A stall over 6 s connecting or 8 s reading throws into the catch and leaves
                    // the bitmapHolder empty.
                    httpURLConnection.connectTimeout = 6000
                    httpURLConnection.readTimeout = 8000
                    val inputStream: InputStream = httpURLConnection.inputStream
                    // BitmapFactory.decodeStream returns null for undecodable data, so the bitmapHolder
                    // can stay null even without an exception.
                    val decodedBitmap: Bitmap? = inputStream.use { BitmapFactory.decodeStream(it) }
                    bitmapHolder.value = decodedBitmap
                } catch (e: Exception) {
                    // On failure the bitmapHolder stays empty.
                } finally {
                    // Runs on both success and failure, so the connection is released before the
                    // result is posted.
                    httpURLConnection?.disconnect()
                }
                // This is posted on every outcome, so the receiver must handle an empty bitmapHolder.
                playerOverlay.handler.post(BitmapPostTask(playerOverlay, str, bitmapHolder, imageView, 0))
            }
            2 -> {
                // Here first supplies the window index and media period id, second is the listener
                // notified, and third is the reported exception.
                val loadResult = first as DrmSessionEventListener.EventDispatcher
                val index = loadResult.windowIndex
                val periodId = loadResult.mediaPeriodId
                (second as DrmSessionEventListener).onDrmSessionManagerError(index, periodId, third as Exception)
            }
            3 -> {
                (first as FetchState?)!!.let { fetchState ->
                    val sourceProvider = second as ImmutableList.Builder<*>
                    // The built list replaces the tracker's groupList as a copy. If the list is
                    // empty, readingPeriodId and currentPeriodId keep their previous values.
                    val groups: ImmutableList<*> = sourceProvider.build()
                    val collector = fetchState.collector
                    val player = collector.player!!
                    val tracker = collector.mediaPeriodQueue!!
                    tracker.groupList = ImmutableList.copyOf(groups)
                    if (!groups.isEmpty()) {
                        // The first group becomes readingPeriodId, and third, which must be
                        // non-null on this path, becomes currentPeriodId.
                        tracker.readingPeriodId = groups[0] as MediaPeriodId?
                        tracker.currentPeriodId = (third as MediaPeriodId?)!!
                    }
                    if (tracker.playingPeriodId as MediaPeriodId? == null) {
                        // This is resolved only when playingPeriodId is unset, from the player,
                        // the new groupList, readingPeriodId and the tracker's period.
                        tracker.playingPeriodId = PeriodQueueTracker.resolvePeriodIds(
                            player,
                            tracker.groupList as ImmutableList<*>?,
                            tracker.readingPeriodId as MediaPeriodId?,
                            tracker.period as Timeline.Period?
                        )
                    }
                    // Called last so that the timeline update sees the new list and ids.
                    tracker.updateTimeline(player.currentTimeline)
                }
            }
            // Here second is a Pair of window index and media period id. The error in third goes
            // to the owner's analyticsCollector.
            4 -> {
                (first as RequestHost?)!!.let { requestHost ->
                    val collector = requestHost.owner.analyticsCollector
                    val pair = second as Pair<*, *>
                    collector.onDrmSessionManagerError(
                        pair.first as Int,
                        pair.second as MediaPeriodId?,
                        third as Exception
                    )
                }
            }
            5 -> {
                (first as PlayerSnapshot?)!!.let { snapshot ->
                    val surfaceView: SurfaceView = second as SurfaceView
                    val rootSurfaceControl: AttachedSurfaceControl? = surfaceView.rootSurfaceControl
                    // With no root surface control attached, nothing happens, not even the third
                    // Runnable.
                    if (rootSurfaceControl != null) {
                        val group: SurfaceSyncGroup = SurfaceSyncGroup("exo-sync-b-334901521")
                        // The group is stored on the snapshot before the Runnable runs.
                        snapshot.syncGroup = group
                        // checkState throws if the root surface control cannot be added to the
                        // group. The callback given with it does nothing.
                        Assertions.checkState(group.add(rootSurfaceControl, Runnable {}))
                        (third as Runnable?)!!.run()
                        // An empty transaction is applied on the root surface's next draw.
                        rootSurfaceControl.applyTransactionOnDraw(SurfaceControl.Transaction())
                    }
                }
            }
            else -> {
                (first as CallbackWrapper?)!!.let { cb ->
                    val constant = Util.SDK_INT
                    ((cb.listener as VideoRendererEventListener?) as ServiceHost?)!!.player!!.let { player ->
                        val collector = player.eventCollector
                        // Same as kind 0, except that the listener is cast as a
                        // VideoRendererEventListener, the event code is 1017 and the QueuedAction
                        // is tagged 3.
                        collector.generatePlaybackEventTime().let { eventTime ->
                            collector.sendEvent(
                                eventTime,
                                1017,
                                QueuedAction(eventTime, second as DecoderReuseEvaluation?, third as Format?, 3)
                            )
                        }
                    }
                }
            }
        }
    }
}
