package unnamed

import android.content.Context
import android.os.Handler
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.RenderersFactory
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.metadata.MetadataOutput
import androidx.media3.exoplayer.text.TextOutput
import androidx.media3.exoplayer.video.VideoRendererEventListener

/** The player's renderers: media3's default ones, with decoder fallback and extension mode as set here. */
class RenderersSetup(val context: Context) : RenderersFactory {
    var enableDecoderFallback = false
    var extensionMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF

    override fun createRenderers(
        eventHandler: Handler,
        videoRendererEventListener: VideoRendererEventListener,
        audioRendererEventListener: AudioRendererEventListener,
        textRendererOutput: TextOutput,
        metadataRendererOutput: MetadataOutput
    ): Array<Renderer> = DefaultRenderersFactory(context)
        .setEnableDecoderFallback(enableDecoderFallback)
        .setExtensionRendererMode(extensionMode)
        .createRenderers(
            eventHandler, videoRendererEventListener, audioRendererEventListener, textRendererOutput,
            metadataRendererOutput
        )
}
