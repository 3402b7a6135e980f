/*
 * Hosts the app's web interface in a full-screen WebView and opens a native ExoPlayer player when
 * the page asks through the JavaScript bridge named "AndroidNativo". The page sends a JSON
 * description of the media. playMedia builds the player, a PlayerOverlay for the controls and an
 * optional floating mini player, and stores them in activity fields. closePlayer tears all of that
 * down and reports the event, position and duration back to the page through sendNativeEvent. Key
 * events go first to the overlay's live-channel and transport handling, and other keys reach the
 * WebView. The activity also sends media to a Cast session, manages Picture-in-Picture, shows an
 * offline screen that waits for the network, and keeps the chosen domain and a session string in
 * the "barco" preferences.
 */
package men.n2907.app

import android.app.AlertDialog
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.Icon
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Rational
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.ServiceWorkerController
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.core.content.FileProvider
import androidx.media3.ui.SubtitleView
import com.google.android.gms.cast.MediaInfo
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import unnamed.ActionReceiver
import unnamed.ActivityClick
import unnamed.ActivityTask
import unnamed.ApkCheck
import unnamed.AppChromeClient
import unnamed.AppWebClient
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory
import unnamed.BackCallback
import unnamed.BackgroundJob
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.ViewCompat
import unnamed.BooleanHolder
import unnamed.CastAction
import unnamed.CastHub
import unnamed.CastMetadata
import unnamed.CastSessionInfo
import unnamed.CastSessionWatcher
import unnamed.CastStopAction
import unnamed.Channel
import unnamed.CompatBase
import unnamed.ControlsCallback
import unnamed.ButtonClickListener
import unnamed.ControlsTask
import androidx.media3.datasource.DefaultDataSource
import androidx.core.view.WindowCompat
import unnamed.TouchDragListener
import com.google.common.collect.ImmutableList
import unnamed.FloatHolder
import unnamed.FocusHighlighter
import unnamed.IconButton
import unnamed.IndexedCallback
import unnamed.InsetsListener
import unnamed.KnownDomains
import unnamed.LoadRequest
import unnamed.OfflineWebCache
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.common.MimeTypes
import unnamed.NetworkWatcher
import unnamed.ObjectHolder
import unnamed.PendingTask
import unnamed.ApiCompat
import unnamed.TrackEventHelper
import unnamed.PlaybackListener
import unnamed.PlayerOverlay
import androidx.media3.ui.PlayerView
import unnamed.PlayerTask
import androidx.core.content.ContextCompat
import unnamed.RemoteClient
import unnamed.RemoteRequest
import androidx.media3.common.MediaItem
import unnamed.ResultContract
import unnamed.RouteEntry
import unnamed.RouteRegistry
import unnamed.RouteSelector
import unnamed.SubtitleListener
import unnamed.SwitchTask
import unnamed.ValueHolder
import unnamed.WebImageRef
import unnamed.WorkerClient

class MainActivity : ComponentActivity() {

    lateinit var webView: WebView
    /**
     * Held while a file chooser is open; onRestart will not recreate the activity while this is
     * non-null.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    var customView: View? = null
    var customViewCallback: WebChromeClient.CustomViewCallback? = null
    lateinit var rootLayout: FrameLayout

    /**
     * Non-null only between playMedia and closePlayer (or onDestroy), so many methods treat a null
     * player as "nothing is playing".
     */
    var player: ExoPlayer? = null
    @JvmField
    var playerView: PlayerView? = null
    var playerContainer: FrameLayout? = null
    @JvmField
    var subtitleView: SubtitleView? = null
    /**
     * Non-null while the offline screen is shown; showOfflineScreen returns early on a second
     * call, and the focus logic in removeOverlay depends on this field.
     */
    var errorLayout: LinearLayout? = null

    var lastTimestamp: Long = 0
    /**
     * Registered as a property initializer, because registerForActivityResult must be called
     * before the activity reaches STARTED.
     */
    val launcher = registerForActivityResult(ResultContract(), IndexedCallback(16, this))
    /**
     * Cleared by reloadApp before the start URL is loaded again.
     */
    var loading = false
    var networkCallback: NetworkWatcher? = null

    @JvmField
    var domain: String = KnownDomains.defaults[0]
    /**
     * The installed version code, appended as "?v=" to appUrl so that each new build loads a fresh
     * start URL.
     */
    var appVersionCode: Int = 0
    /**
     * Volatile so that a write from one thread is visible to reads on other threads without
     * locking.
     */
    @Volatile var stopped = false

    @JvmField
    var controls: PlayerOverlay? = null
    val uiHandler = Handler(Looper.getMainLooper())
    /**
     * Posted 5 s after playback starts, and removed in closePlayer and onDestroy.
     */
    val hideRunnable = ActivityTask(this, 0)

    @JvmField
    var pipActive = false
    @JvmField
    var pipCloseButton: TextView? = null
    /**
     * Drag offsets of the mini player; closePlayer does not reset them, so the next mini player
     * opens at the last dragged spot.
     */
    @JvmField
    var pipTranslationX = 0f
    @JvmField
    var pipTranslationY = 0f
    /**
     * Created in onCreate before setDomain can run; setDomain writes to it, so it must not be
     * called earlier.
     */
    lateinit var webLocal: OfflineWebCache

    /**
     * Stays null on television devices and when Cast setup or listener registration throws, which
     * turns off every cast path.
     */
    var castContext: CastHub? = null
    /**
     * The "cast" object of the current media with "titulo" and "envivo" added, or null when the
     * media has none; castToTv and resumeLocalPlayback read it.
     */
    var mediaJson: JSONObject? = null
    /**
     * Position and duration in milliseconds, sent to the page by sendNativeEvent; playMedia seeds
     * the position with the requested start point.
     */
    var savedPosition: Long = 0
    var savedDuration: Long = 0
    val castSessionListener = CastSessionWatcher(this)
    /**
     * The same action string goes into the receiver's IntentFilter in onCreate and into the
     * broadcast built by buildPipParams, so the two must match.
     */
    val pipActionName = "men.n2907.app.PIP_PLAYPAUSE"
    var playPauseReceiver: ActionReceiver? = null
    /**
     * Time of the last onStop, in wall-clock milliseconds; onRestart uses it to measure how long
     * the activity was hidden.
     */
    var lastStopTime: Long = 0

    val idleHandler = Handler(Looper.getMainLooper())
    /**
     * Posted 60 s after each onResume and removed on onPause, so it only runs after a minute in
     * the foreground without a pause.
     */
    val idleRunnable = ActivityTask(this, 1)

    var overlayLayout: FrameLayout? = null

    /**
     * Returns the Cast session only when one exists and is connected. Any Throwable from the Cast
     * objects is swallowed and gives null, so callers only need a null check.
     */
    fun getCurrentCastSession(): CastSessionInfo? {
        var result: CastSessionInfo? = null
        try {
            val hub = castContext
            if (hub != null) {
                CompatBase.checkMainThread()
                val sessions = hub.sessions
                if (sessions != null) {
                    CompatBase.checkMainThread()
                    val session = sessions.currentSession() as? CastSessionInfo
                    if (session != null && session.isConnected()) {
                        result = session
                    }
                }
            }
        } catch (_: Throwable) {
        }
        return result
    }

    val retryHandler = Handler(Looper.getMainLooper())

    /**
     * Start value only; onCreate and setDomain overwrite it with the base URL plus the version
     * query.
     */
    var appUrl = "https://app.streaming.example/app/"
    var pendingFlag = false
    val delayHandler = Handler(Looper.getMainLooper())

    /**
     * The argument says whether some other layer should hold focus. true makes the WebView
     * unfocusable (the offline screen does this), and false makes it focusable again and gives it
     * focus.
     */
    fun setWebViewFocus(focusable: Boolean) {
        webView.isFocusable = !focusable
        webView.isFocusableInTouchMode = !focusable
        if (!focusable) webView.requestFocus()
    }

    // Dominios conocidos más los extra guardados que tengan forma de dominio.
    fun getAllowedDomains(): List<String> {
        // Extra domains come as one comma-separated string; a missing or empty value splits into a
        // single empty entry that the pattern rejects.
        val prefs = getSharedPreferences("barco", Context.MODE_PRIVATE)
        val extra = prefs.getString("dominios_extra", "") ?: ""
        val out = ArrayList<String>(KnownDomains.defaults)
        for (entry in extra.split(",")) {
            val value = entry.trim()
            // Only lowercase letters, digits, dots and hyphens, with a final label of two or more
            // letters: "cdn.example.org" passes, while "Example.org" or "host:8080" is dropped.
            val looksLikeDomain = value.matches(Regex("^[a-z0-9.-]+\\.[a-z]{2,}$"))
            if (looksLikeDomain) out.add(value)
        }
        // distinct keeps the first occurrence, so the built-in domains keep their order ahead of
        // any repeated extra.
        return out.distinct()
    }

    /**
     * Methods exposed to the page's JavaScript. They are called on a WebView background thread, so
     * anything that touches views or the player is posted to the UI thread.
     */
    inner class PuenteReproductor {
        /**
         * Any exception from parsing or building the player closes the player with the "error"
         * event and the exception message, so the page gets a callback instead of silence.
         */
        @JavascriptInterface
        fun reproducirNativo(json: String) = runOnUiThread {
            try { playMedia(json, mini = false) }
            catch (e: Exception) { closePlayer("error", e.message ?: "fallo al abrir") }
        }

        @JavascriptInterface
        fun reproducirMini(json: String) = runOnUiThread {
            try { playMedia(json, mini = true) }
            catch (e: Exception) { closePlayer("error", e.message ?: "fallo al abrir") }
        }

        @JavascriptInterface
        fun cerrarNativo() = runOnUiThread {
            closePlayer(null, "")
        }

        /**
         * Not posted to the UI thread, because the page reads the return value synchronously.
         */
        @JavascriptInterface
        fun esTV(): Boolean = isTelevision()

        @JavascriptInterface
        fun forzarHorizontal() = runOnUiThread {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            Handler(Looper.getMainLooper()).postDelayed({ requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED }, 500)
        }

        @JavascriptInterface
        fun liberarOrientacion() = runOnUiThread {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Handler(Looper.getMainLooper()).postDelayed({ requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED }, 500)
        }

        @JavascriptInterface
        fun pantallaCompleta(entrar: Boolean) = runOnUiThread {
            if (entrar) { hideSystemBars(); window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
            else { WindowInsetsControllerCompat(window, window.decorView).show(WindowInsetsCompat.Type.systemBars()); window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
        }

        @JavascriptInterface
        fun guardarSesion(t: String) {
            // Stores at most 4000 characters, so a longer string is cut and leerSesion returns
            // only that prefix.
            getSharedPreferences("barco", Context.MODE_PRIVATE).edit().putString("sesion", t.take(4000)).apply()
        }

        @JavascriptInterface
        fun leerSesion(): String = getSharedPreferences("barco", Context.MODE_PRIVATE).getString("sesion", "") ?: ""

        @JavascriptInterface
        fun idDispositivo(): String = try {
            // Returns an empty string when the ID is null or reading it throws.
            Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        } catch (_: Exception) { "" }
    }

    /**
     * Button B and Escape always act as Back. Other keys go to the player overlay only while a
     * player and overlay exist. For each key press the first matching rule either consumes the
     * event (true) or passes it to super, which lets the WebView or the overlay's focused views
     * handle it.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Cifra 0-9 de la tecla (fila de números o teclado numérico), o -1.
        fun digitOf(code: Int): Int = when (code) {
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> code - KeyEvent.KEYCODE_0
            in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9 -> code - KeyEvent.KEYCODE_NUMPAD_0
            else -> -1
        }

        val keyCode = event.keyCode
        // Key-down events for B or Escape also skip this block and are consumed at the end, so
        // only the key-up triggers Back.
        if (keyCode != KeyEvent.KEYCODE_BUTTON_B && keyCode != KeyEvent.KEYCODE_ESCAPE) {
            val overlay = controls
            if (overlay != null && player != null) {
                // Media and channel keys act only on ACTION_DOWN; their up events are swallowed
                // here so they do not reach the WebView a second time.
                if (event.action != KeyEvent.ACTION_DOWN) {
                    val code = event.keyCode
                    if (code == KeyEvent.KEYCODE_MEDIA_PLAY || code == KeyEvent.KEYCODE_MEDIA_PAUSE ||
                        code == KeyEvent.KEYCODE_CHANNEL_UP || code == KeyEvent.KEYCODE_CHANNEL_DOWN
                    ) {
                        return true
                    }
                    when (code) {
                        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                        KeyEvent.KEYCODE_MEDIA_STOP,
                        KeyEvent.KEYCODE_MEDIA_NEXT,
                        KeyEvent.KEYCODE_MEDIA_PREVIOUS,
                        KeyEvent.KEYCODE_MEDIA_REWIND,
                        KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> return true
                    }
                } else if (overlay.settingsPanel.visibility != View.VISIBLE) {
                    // Reached only for key-down while the settings panel is hidden; while that
                    // panel is visible, every key goes to super so its focused views handle
                    // navigation.
                    if (overlay.channelPanel.visibility == View.VISIBLE) {
                        if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            overlay.hideChannelPanel()
                            return true
                        }
                        // With the channel panel open, digits still type a channel number below
                        // and DPAD_RIGHT closes the panel. Every other key goes to the panel's own
                        // views.
                        if (digitOf(event.keyCode) < 0) {
                            return super.dispatchKeyEvent(event)
                        }
                    }
                    val callbacks = overlay.callbacks
                    if (overlay.isLive) {
                        val digit = digitOf(event.keyCode)
                        if (digit >= 0) {
                            // Digits are consumed even when there is no channel list, so they
                            // never reach the WebView during live playback.
                            if (overlay.channels.isEmpty()) return true
                            // Typed digits build up to four characters and a fifth press starts
                            // over: "1234" followed by 5 becomes "5".
                            overlay.typedNumber = if (overlay.typedNumber.length >= 4) digit.toString() else overlay.typedNumber + digit
                            // Channel numbers are 1-based positions in the list: "12" looks up
                            // index 11, and "0" or a number past the end finds no channel, so only
                            // the digits are shown.
                            val channel = overlay.channels.getOrNull((overlay.typedNumber.toIntOrNull() ?: 0) - 1)
                            val name = channel?.name ?: ""
                            val label = overlay.numberOverlay
                            label.text = if (name.isNotEmpty()) overlay.typedNumber + "\n" + name else overlay.typedNumber
                            // Smaller text when a channel name is added on a second line; both
                            // sizes are scaled by the overlay's UI scale.
                            label.textSize = (if (name.isNotEmpty()) 22f else 30f) * overlay.uiScale
                            label.visibility = View.VISIBLE
                            val handler = overlay.handler
                            val timeout = overlay.numberTimeout
                            handler.removeCallbacks(timeout)
                            // Each digit restarts the 1.8 s timer, so the overlay's numberTimeout
                            // runs 1.8 s after the last digit typed.
                            handler.postDelayed(timeout, 1800L)
                            return true
                        }
                        // The Last Channel key is consumed even when there is no previous channel
                        // to go back to.
                        if (event.keyCode == KeyEvent.KEYCODE_LAST_CHANNEL) {
                            if (overlay.hasPreviousChannel) callbacks.onAction("canal_previo")
                            return true
                        }
                    }
                    // The repeatCount check makes a held key change the channel once. On a repeat,
                    // MEDIA_NEXT and MEDIA_PREVIOUS fall through to the next/previous handling
                    // further down.
                    if (overlay.isLive && event.repeatCount == 0) {
                        when (event.keyCode) {
                            KeyEvent.KEYCODE_MEDIA_NEXT -> { callbacks.onAction("canal_mas"); return true }
                            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> { callbacks.onAction("canal_menos"); return true }
                            KeyEvent.KEYCODE_CHANNEL_UP -> { callbacks.onAction("canal_mas"); return true }
                            KeyEvent.KEYCODE_CHANNEL_DOWN -> { callbacks.onAction("canal_menos"); return true }
                        }
                        // DPAD up and down change the channel only while the controls are hidden
                        // and the overlay is not locked; otherwise they move focus or show the
                        // controls.
                        if (!overlay.controlsVisible && !overlay.isLocked) {
                            when (event.keyCode) {
                                KeyEvent.KEYCODE_DPAD_UP -> { callbacks.onAction("canal_mas"); return true }
                                KeyEvent.KEYCODE_DPAD_DOWN -> { callbacks.onAction("canal_menos"); return true }
                            }
                        }
                    }
                    val code = event.keyCode
                    // A headset button press toggles playback and shows the controls.
                    if (code == KeyEvent.KEYCODE_HEADSETHOOK) {
                        overlay.togglePlayPause()
                        overlay.setControlsVisible(true)
                        return true
                    }
                    // MENU and INFO only show the controls.
                    if (code == KeyEvent.KEYCODE_MENU || code == KeyEvent.KEYCODE_INFO) {
                        overlay.setControlsVisible(true)
                        return true
                    }
                    // The overlay's own player reference, which playMedia sets to the same player
                    // as this.player.
                    val controlsPlayer = overlay.player
                    if (code == KeyEvent.KEYCODE_MEDIA_PLAY) {
                        controlsPlayer.play()
                        return true
                    }
                    if (code == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                        controlsPlayer.pause()
                        return true
                    }
                    when (code) {
                        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                            overlay.togglePlayPause()
                            overlay.setControlsVisible(true)
                            return true
                        }
                        KeyEvent.KEYCODE_MEDIA_STOP -> {
                            callbacks.onAction("cerrar")
                            return true
                        }
                        KeyEvent.KEYCODE_MEDIA_NEXT -> {
                            if (overlay.hasNext) callbacks.onAction("siguiente")
                            return true
                        }
                        KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                            if (overlay.hasPrevious) callbacks.onAction("anterior")
                            return true
                        }
                        KeyEvent.KEYCODE_MEDIA_REWIND -> {
                            // Rewind and fast-forward step by an amount the overlay computes from
                            // the event, so a held key can seek by a different step.
                            overlay.seekBy(-PlayerOverlay.repeatStepMs(event))
                            return true
                        }
                        KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                            overlay.seekBy(PlayerOverlay.repeatStepMs(event))
                            return true
                        }
                        else -> {
                            // A locked overlay consumes every remaining key, so nothing reaches
                            // the WebView.
                            if (overlay.isLocked) return true
                            if (!overlay.controlsVisible) {
                                // Center, Enter and numpad Enter count as "confirm" for the rules
                                // below.
                                val confirm = event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                                    event.keyCode == KeyEvent.KEYCODE_ENTER ||
                                    event.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                                // In live playback with the controls hidden, confirm or LEFT opens
                                // the channel panel instead of pausing or seeking.
                                if (overlay.isLive && (confirm || event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
                                    overlay.showChannelPanel()
                                    return true
                                }
                                if (overlay.isLive && event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                    overlay.setControlsVisible(true)
                                    return true
                                }
                                // When the skip-intro button is showing, confirm skips the intro
                                // before play/pause is considered.
                                if (confirm && overlay.skipIntroButton.visibility == View.VISIBLE) {
                                    overlay.skipIntro()
                                    return true
                                }
                                // For VOD with hidden controls: confirm or Space toggles playback,
                                // UP/DOWN reveal the controls, and LEFT/RIGHT seek. Any other key
                                // falls through to super.
                                when (event.keyCode) {
                                    KeyEvent.KEYCODE_SPACE,
                                    KeyEvent.KEYCODE_ENTER,
                                    KeyEvent.KEYCODE_NUMPAD_ENTER,
                                    KeyEvent.KEYCODE_DPAD_CENTER -> {
                                        overlay.togglePlayPause()
                                        overlay.setControlsVisible(true)
                                        return true
                                    }
                                    KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
                                        overlay.setControlsVisible(true)
                                        return true
                                    }
                                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                                        overlay.seekBy(-PlayerOverlay.repeatStepMs(event))
                                        return true
                                    }
                                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                        overlay.seekBy(PlayerOverlay.repeatStepMs(event))
                                        return true
                                    }
                                }
                            } else {
                                // With the controls visible, a key restarts the auto-hide timer
                                // but is still passed to super below, so focus moves between the
                                // controls.
                                overlay.scheduleAutoHide()
                            }
                        }
                    }
                }
            }
            return super.dispatchKeyEvent(event)
        }
        // El botón B y Escape funcionan como atrás.
        if (event.action == KeyEvent.ACTION_UP && event.repeatCount == 0) {
            // Back is dispatched once per press, on release. Held-key repeats are ignored.
            onBackPressedDispatcher.onBackPressed()
        }
        // Both the down and the up events of B and Escape are consumed.
        return true
    }

    /**
     * Builds a new player from the page's JSON and adds its views on top of the WebView. Order:
     * close any open player, parse the JSON, build and configure ExoPlayer, add the PlayerView,
     * subtitles and overlay, apply mini-player or full-screen layout, then set the media and
     * start. Throws on invalid JSON or a missing "url"; the bridge callers turn that into an
     * "error" event.
     */
    fun playMedia(json: String, mini: Boolean) {
        // Only one player exists at a time. A player that is open gets the plain close path, with
        // no event sent.
        closePlayer(null, "")

        // Television devices never get the mini player, even when the page asks for it.
        val useMiniPlayer = mini && !isTelevision()

        val obj = JSONObject(json)
        val url = obj.getString("url")
        val titulo = obj.optString("titulo", "")
        val envivo = obj.optBoolean("envivo", false)
        val respaldo = obj.optString("respaldo", "")
        val posicionInicial = obj.optLong("posicion", 0L)
        val subsSpecs = ArrayList<MediaItem.SubtitleConfiguration>()
        // Each subtitle needs a "url"; language defaults to "es" and the label to "Subtítulo n"
        // with n counted from 1. All tracks are declared as WebVTT.
        obj.optJSONArray("subtitulos")?.let { arr ->
            for (i in 0 until arr.length()) {
                val s = arr.getJSONObject(i)
                val uri = Uri.parse(s.getString("url"))
                val spec = MediaItem.SubtitleConfiguration.Builder(uri)
                spec.setMimeType(MimeTypes.TEXT_VTT)
                spec.setLanguage(s.optString("idioma", "es"))
                spec.setLabel(s.optString("etiqueta", "Subtítulo ${i + 1}"))
                subsSpecs.add(spec.build())
            }
        }

        val mediaItem = MediaItem.Builder().setUri(url).setSubtitleConfigurations(subsSpecs).build()

        val renderersSetup = DefaultRenderersFactory(this)
        // Decoder fallback lets playback try another decoder when the preferred one fails to
        // initialise, and extension renderers are enabled when present.
        renderersSetup.setEnableDecoderFallback(true)
        renderersSetup.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
        val httpFactory = DefaultHttpDataSource.Factory()
        // Allows redirects between http and https. The read timeout is longer for live streams (20
        // s against 15 s).
        httpFactory.setAllowCrossProtocolRedirects(true)
        httpFactory.setConnectTimeoutMs(15000)
        httpFactory.setReadTimeoutMs(if (envivo) 20000 else 15000)
        val extractors = DefaultExtractorsFactory()
        // MPEG-TS extractor flags that allow keyframes not marked as IDR and detect access units
        // in the stream.
        extractors.setTsExtractorFlags(
            DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES or DefaultTsPayloadReaderFactory.FLAG_DETECT_ACCESS_UNITS
        )
        // DefaultDataSource handles non-network URIs itself and sends http(s) through the
        // configured HTTP factory.
        val dataSources = DefaultDataSource.Factory(this, httpFactory)
        val mediaSources = DefaultMediaSourceFactory(dataSources, extractors)
        val playerBuilder = ExoPlayer.Builder(this, renderersSetup)
        playerBuilder.setMediaSourceFactory(mediaSources)
        // En vivo se espera más búfer antes de empezar a reproducir.
        if (envivo) {
            // Arguments are min buffer, max buffer, buffer before first playback, and buffer after
            // a rebuffer, in ms. Live waits for 1.5 s (6 s after a stall) and VOD for 1 s (3 s).
            val policy = DefaultLoadControl.Builder().setBufferDurationsMs(30000, 60000, 1500, 6000).build()
            playerBuilder.setLoadControl(policy)
        } else {
            val policy = DefaultLoadControl.Builder().setBufferDurationsMs(30000, 60000, 1000, 3000).build()
            playerBuilder.setLoadControl(policy)
        }
        val build = playerBuilder.build()

        val audio = AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build()
        // true lets ExoPlayer handle audio focus, and the noisy setting pauses playback when audio
        // output becomes noisy, such as when headphones are unplugged.
        build.setAudioAttributes(audio, true)
        build.setHandleAudioBecomingNoisy(true)

        // Mutable holders shared with the PlaybackListener below, so its state lives for exactly
        // this one player.
        val usingFallback = BooleanHolder()
        val stallStart = ValueHolder()
        val failedUrls = ArrayList<String>()
        val retried = BooleanHolder()
        val bajada = BooleanHolder()
        // Optional "bajada" flag from the JSON, handed to the listener through its holder.
        bajada.value = obj.optBoolean("bajada", false)
        val errorReported = BooleanHolder()
        val playerTask = PlayerTask(this, build, 0)
        build.addListener(
            PlaybackListener(
                envivo, this, playerTask, build, stallStart, retried, bajada, failedUrls, errorReported,
                respaldo, usingFallback
            )
        )
        // Built-in controller disabled; the PlayerOverlay draws the controls. Not focusable, so
        // D-pad focus stays with the overlay and WebView.
        val b2 = PlayerView(this)
        b2.setPlayer(build)
        b2.setUseController(false)
        b2.setBackgroundColor(Color.BLACK)
        b2.keepScreenOn = true
        b2.isFocusable = false
        // Embedded subtitle styles and font sizes are ignored, so captions use the view's own
        // styling.
        b2.subtitleView?.setApplyEmbeddedStyles(false)
        b2.subtitleView?.setApplyEmbeddedFontSizes(false)

        // Full-screen playback on a phone or tablet turns to sensor landscape; this stays until
        // other code changes the orientation.
        if (!isTelevision() && !useMiniPlayer) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }

        // Added above the WebView, which stays underneath and keeps its state while the player is
        // open.
        rootLayout.addView(b2, FrameLayout.LayoutParams(-1, -1))
        val savedSubtitleView = b2.subtitleView
        if (savedSubtitleView != null) {
            (savedSubtitleView.parent as? ViewGroup)?.removeView(savedSubtitleView)
            rootLayout.addView(savedSubtitleView, FrameLayout.LayoutParams(-1, -1))
            subtitleView = savedSubtitleView
            build.addListener(SubtitleListener(savedSubtitleView))
        }

        val estaEnTV = isTelevision()
        val overlay = PlayerOverlay(
            this, build, b2, estaEnTV, titulo,
            obj.optString("etiqueta", ""),
            obj.optBoolean("anterior", false),
            obj.optBoolean("siguiente", false),
            obj.optString("siguienteNombre", ""),
            ControlsCallback(this, obj)
        )
        overlay.isLive = envivo
        overlay.subtitleView = subtitleView
        overlay.initialize()
        overlay.isSeries = obj.optBoolean("serie", false)
        // Marcas de la intro, en milisegundos.
        obj.optJSONObject("intro")?.let {
            // Intro marks arrive in seconds and are kept in ms: ini 30.5 and fin 95 give 30500 and
            // 95000. Missing values become -1000, which fails the check below.
            val ini = (it.optDouble("ini", -1.0) * 1000).toLong()
            val fin = (it.optDouble("fin", -1.0) * 1000).toLong()
            // The skip-intro range is set only when it starts at zero or later and is longer than
            // 10 s.
            if (ini >= 0 && fin > ini + 10_000) { overlay.introStartMs = ini; overlay.introEndMs = fin }
        }

        // Lista de canales, solo en vivo.
        val canales = obj.optJSONArray("canales")
        // The channel list is used only for live media with a non-empty "canales" array.
        if (overlay.isLive && canales != null && canales.length() > 0) {
            val channelList = ArrayList<Channel>(canales.length())
            for (idx in 0 until canales.length()) {
                // Entries that are not JSON objects are skipped, so list positions can shift
                // relative to the JSON array.
                val c = canales.optJSONObject(idx) ?: continue
                val id = c.optInt("id")
                channelList.add(Channel(c.optString("n"), c.optString("l"), id))
            }
            overlay.channels = channelList
            // -1 when the JSON does not name the current channel.
            overlay.currentChannelId = obj.optInt("actual", -1)
            overlay.hasPreviousChannel = obj.optBoolean("previo", false)
            overlay.channelPanelTitle.text = "Canales  ·  ${overlay.channels.size}"
            val controlsActivity = overlay.activity
            val listButton = IconButton(overlay.scaledPx(44), controlsActivity, "lista")
            listButton.setOnClickListener(ButtonClickListener(overlay, 8))
            val buttonRow = overlay.buttonRow
            // The list button goes first in the button row, and the back-to-previous button is
            // inserted right after it.
            buttonRow.addView(listButton, 0)
            if (overlay.hasPreviousChannel) {
                val backButton = IconButton(overlay.scaledPx(44), controlsActivity, "↩")
                backButton.setOnClickListener(ButtonClickListener(overlay, 9))
                buttonRow.addView(backButton, 1)
            }
        }
        // Miniaturas en sprite: se descargan en segundo plano.
        obj.optJSONObject("miniaturas")?.let { sm ->
            val spriteUrl = sm.optString("url")
            overlay.thumbColumns = sm.optInt("cols"); overlay.thumbWidth = sm.optInt("ancho"); overlay.thumbHeight = sm.optInt("alto")
            overlay.thumbCount = sm.optInt("n"); overlay.thumbIntervalSec = sm.optDouble("intervalo", 0.0)
            // The sprite is fetched on the overlay's executor only when the URL starts with "http"
            // and the columns, count and interval are all positive.
            if (spriteUrl.startsWith("http") && overlay.thumbColumns > 0 && overlay.thumbCount > 0 && overlay.thumbIntervalSec > 0.0)
                overlay.executor.execute(SwitchTask(spriteUrl, overlay, overlay.previewImage, 1))
        }
        val savedCastJson: JSONObject? = obj.optJSONObject("cast")
        savedCastJson?.put("titulo", titulo)
        savedCastJson?.put("envivo", envivo)
        // Replaced on every call, so media without a "cast" object clears the data left by the
        // previous media.
        mediaJson = savedCastJson

        // Solo una URL https absoluta se puede mandar al TV.
        if (castContext != null && savedCastJson != null) {
            // The cast button and actions are added only when the cast URL is absolute https,
            // matching the check in castToTv.
            val castUrl = savedCastJson.optString("url", "")
            if (castUrl.startsWith("https://")) {
                if (overlay.castButton == null) {
                    val castButton = IconButton(overlay.scaledPx(46), overlay.activity, "cast")
                    castButton.setOnClickListener(ButtonClickListener(overlay, 7))
                    overlay.topBar.addView(castButton)
                    overlay.castButton = castButton
                }
                overlay.castAction = CastAction(this, 0)
                overlay.castStopAction = CastStopAction(this)
            }
        }

        // Live media shows its logo. VOD hides the live badge, stops its blink and pulse
        // callbacks, enlarges the thumbnail frame to 120 scaled px, and posts an overlay task
        // after 7 s.
        if (envivo) {
            val logoEnVivo = obj.optString("logo", "")
            overlay.showChannelInfo(titulo, logoEnVivo)
        } else {
            overlay.showChannelInfo(titulo, "")
            val hnEnVivo = overlay.handler
            hnEnVivo.removeCallbacks(overlay.blinkTask)
            hnEnVivo.removeCallbacks(overlay.pulseTask)
            overlay.liveBadge.visibility = View.GONE
            val thumbFrame = overlay.thumbFrame
            thumbFrame.layoutParams = (thumbFrame.layoutParams as LinearLayout.LayoutParams).apply {
                width = overlay.scaledPx(120)
                height = overlay.scaledPx(120)
            }
            overlay.statusLabel.text = "Cargando…"
            hnEnVivo.postDelayed(ControlsTask(overlay, 0), 7000)
        }

        // Added after the PlayerView and the subtitle view, so the controls draw above both.
        rootLayout.addView(overlay.rootLayout)
        // Runs an overlay task after the overlay's first layout pass.
        overlay.rootLayout.post(ControlsTask(overlay, 8))
        controls = overlay

        // Fields are filled only after every view is added; closePlayer relies on them to remove
        // the same views.
        player = build
        playerView = b2
        playerContainer = overlay.rootLayout
        // The start position is saved now, so a close before any progress still reports it.
        savedPosition = posicionInicial
        savedDuration = 0
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        pipActive = false

        if (useMiniPlayer) {
            playerView?.let { pv ->
                pipActive = true
                // Mini player width is 58% of the screen and the height keeps 16:9: a 1080 px wide
                // screen gives 626 x 352 px.
                val pipWidth = (resources.displayMetrics.widthPixels * 0.58f).toInt()
                val pipHeight = pipWidth * 9 / 16
                val lp = FrameLayout.LayoutParams(pipWidth, pipHeight, Gravity.BOTTOM or Gravity.END)
                lp.rightMargin = dpToPx(10)
                lp.bottomMargin = dpToPx(78)
                pv.layoutParams = lp
                pv.elevation = dpToPx(10).toFloat()
                val background = GradientDrawable()
                background.setColor(Color.BLACK)
                background.cornerRadius = dpToPx(10).toFloat()
                pv.background = background
                pv.clipToOutline = true
                pv.isClickable = true
                val rawStartX = FloatHolder()
                val rawStartY = FloatHolder()
                val startTranslationX = FloatHolder()
                val startTranslationY = FloatHolder()
                val dragged = BooleanHolder()
                // The drag listener gets holders for the touch start point and start offsets, plus
                // the mini player's size.
                pv.setOnTouchListener(
                    TouchDragListener(rawStartX, rawStartY, startTranslationX, startTranslationY, dragged, this@MainActivity, pipWidth, pipHeight)
                )
                // While the mini player is shown, the overlay controls and subtitles are hidden.
                controls?.rootLayout?.visibility = View.GONE
                subtitleView?.visibility = View.GONE
                val closeButton = TextView(this)
                closeButton.text = "✕"
                closeButton.setTextColor(Color.WHITE)
                closeButton.textSize = 15f
                closeButton.gravity = Gravity.CENTER
                val closeBackground = GradientDrawable()
                closeBackground.shape = GradientDrawable.OVAL
                closeBackground.setColor(Color.argb(210, 0, 0, 0))
                closeButton.background = closeBackground
                closeButton.elevation = dpToPx(12).toFloat()
                closeButton.setOnClickListener(ActivityClick(this, 0))
                val closeLp = FrameLayout.LayoutParams(dpToPx(32), dpToPx(32), Gravity.BOTTOM or Gravity.END)
                // The close button is 32 dp square, anchored bottom-end like the mini player.
                // These margins put it 6 dp inside the mini player's top-left corner.
                closeLp.rightMargin = dpToPx(10) + pipWidth - dpToPx(38)
                closeLp.bottomMargin = dpToPx(78) + pipHeight - dpToPx(38)
                rootLayout.addView(closeButton, closeLp)
                pipCloseButton = closeButton
                // The mini player and its close button get the same saved offsets, so they reopen
                // together where the last one was dragged.
                pv.translationX = pipTranslationX
                pv.translationY = pipTranslationY
                closeButton.translationX = pipTranslationX
                closeButton.translationY = pipTranslationY
            }
        } else {
            // Full-screen playback hides the system bars and moves focus to the PlayerView.
            hideSystemBars()
            b2.requestFocus()
        }

        if (envivo) {
            // Live media starts at the stream's default position; the requested start position is
            // ignored.
            build.setMediaItems(ImmutableList.of(mediaItem), true)
        } else {
            // VOD starts at "posicion" in ms, or at 0 when it is missing.
            build.setMediaItems(ImmutableList.of(mediaItem), 0, posicionInicial)
        }
        build.prepare()
        build.setPlayWhenReady(true)
        // The hideRunnable is queued 5 s after start.
        uiHandler.postDelayed(hideRunnable, 5000)
        // When a Cast session is already connected, a task is posted after the overlay's layout
        // with that session.
        getCurrentCastSession()?.let { sessionCast -> overlay.rootLayout.post(PendingTask(this, 9, sessionCast)) }
    }

    /**
     * Records where playback is, into savedPosition and savedDuration. While the cast panel is
     * visible and the remote has a media session, the remote's values are used; otherwise the
     * local player's. Duration changes only when the new value is positive, and with no player
     * nothing is updated.
     */
    fun savePlaybackPosition() {
        val overlay = controls
        if (overlay != null && overlay.castPanel.visibility == View.VISIBLE) {
            val session = getCurrentCastSession()
            val remote: RemoteClient? = if (session != null) {
                CompatBase.checkMainThread()
                session.remote
            } else {
                null
            }
            if (remote != null && remote.hasMediaSession()) {
                savedPosition = remote.approximatePosition()
                // A live or unknown remote duration (0 or less) keeps the previously saved
                // duration.
                if (remote.streamDuration() > 0L) {
                    savedDuration = remote.streamDuration()
                }
                return
            }
        }
        val p = player ?: return
        savedPosition = p.currentPosition
        // ExoPlayer reports an unknown duration as a non-positive value, which keeps the previous
        // saved duration.
        savedDuration = if (p.duration > 0L) p.duration else savedDuration
    }

    /**
     * Loads the current media on the Cast receiver. Returns quietly when there is no cast data,
     * overlay or remote client. A toast explains a non-https URL or a failed request. Local
     * playback pauses and the overlay shows the cast state only when the request did not throw.
     */
    fun castToTv(session: CastSessionInfo) {
        val castJson = mediaJson ?: return
        val overlay = controls ?: return
        val castUrl = castJson.optString("url", "")
        // The receiver loads the URL itself, so only absolute https URLs are sent.
        if (!castUrl.startsWith("https://")) {
            Toast.makeText(this, "Este video no se puede mandar al TV", Toast.LENGTH_SHORT).show()
            return
        }
        CompatBase.checkMainThread()
        val remote = session.remote ?: return
        val live = castJson.optBoolean("envivo", false)
        val metadata = CastMetadata(if (live) 0 else 1)
        // The title falls back to "Barco" when the media has none.
        val title = castJson.optString("titulo", "Barco")
        CastMetadata.checkKey("com.google.android.gms.cast.metadata.TITLE")
        metadata.extras.putString("com.google.android.gms.cast.metadata.TITLE", title)
        val poster = castJson.optString("poster", "")
        // A poster is attached only when its URL is https.
        if (poster.startsWith("https://")) {
            metadata.images.add(WebImageRef(Uri.parse(poster), 0, 0))
        }
        val streamType = if (live) 2 else 1
        if (streamType < -1 || streamType > 2) {
            throw IllegalArgumentException("invalid stream type")
        }
        // Any URL containing ".m3u8" is sent as HLS; everything else is sent as MP4.
        val contentType = if (castUrl.contains(".m3u8")) "application/x-mpegURL" else "video/mp4"
        val info = MediaInfo(
            castUrl, streamType, contentType, metadata, -1L, null, null, null, null, null, null, null, -1L,
            null, null, null, null
        )
        // Live media starts at 0, and VOD resumes from the local player's current position.
        var position = 0L
        if (!live) {
            val p = player
            if (p != null) {
                position = p.currentPosition
            }
        }
        val request = LoadRequest(info, null, true, position, 1.0, null, null, null, null, null, null, 0L)
        try {
            CompatBase.checkMainThread()
            // A remote that is not ready takes the not-ready path, which does not throw, so the
            // local player is still paused and the cast state still shown.
            if (!remote.isReady()) {
                RemoteClient.notReadyResult()
            } else {
                RemoteClient.enqueue(RemoteRequest(remote, request, 1))
            }
        } catch (_: Exception) {
            Toast.makeText(this, "No se pudo mandar al TV", Toast.LENGTH_SHORT).show()
            return
        }
        // Paused only after the request was handed off, so the video does not play in two places
        // at once.
        val he: ExoPlayer? = player
        he?.pause()
        CompatBase.checkMainThread()
        // Falls back to "tu TV" when the device has no friendly name.
        val deviceName = session.device?.friendlyName ?: "tu TV"
        overlay.showCastState(deviceName)
    }

    /**
     * Brings the video back to this device after casting, and only acts while the cast panel is
     * visible. Live media jumps to its default position; VOD seeks to savedPosition, when it is
     * positive, before playing.
     */
    fun resumeLocalPlayback() {
        val overlay = controls ?: return
        if (overlay.castPanel.visibility == View.VISIBLE) {
            val castJson = mediaJson
            val live = castJson != null && castJson.optBoolean("envivo", false)
            overlay.showCastState(null)
            val he: ExoPlayer? = player
            if (he != null) {
                if (live) {
                    he.seekToDefaultPosition()
                } else {
                    val position = savedPosition
                    // A saved position of 0 leaves the player where it was.
                    if (position > 0L) {
                        he.seekTo(position)
                    }
                }
                he.play()
            }
        }
    }

    /**
     * Closes the native player and tells the page why. evento "cerrar" also ends a running Cast
     * session. A null evento sends no callback, and with no open player the method returns after
     * removing the mini player's close button, so no event is sent.
     */
    fun closePlayer(evento: String?, error: String) {
        // The Cast session ends only when the user closes the player while the cast panel is
        // showing.
        if (evento == "cerrar") {
            val overlay = controls
            if (overlay != null && overlay.castPanel.visibility == View.VISIBLE) {
                try {
                    val hub = castContext
                    if (hub != null) {
                        CompatBase.checkMainThread()
                        hub.sessions?.endCurrentSession(true)
                    }
                } catch (_: Exception) {}
            }
        }
        // The mini player's close button and flag are cleared before the player check, so these
        // are reset even when no player exists.
        pipCloseButton?.let { rootLayout.removeView(it) }
        pipCloseButton = null
        pipActive = false
        val p = player ?: return
        // The position is saved before release, because the player's position is no longer
        // available after release.
        savePlaybackPosition()
        uiHandler.removeCallbacks(hideRunnable)
        val overlay = controls
        if (overlay != null) {
            val host = overlay.activity
            // The overlay is marked closed and its pending callbacks and background jobs are
            // cancelled, so nothing updates views that are about to be removed.
            overlay.closed = true
            overlay.handler.removeCallbacksAndMessages(null)
            try {
                overlay.executor.shutdownNow()
            } catch (_: Exception) {}
            overlay.player.removeListener(overlay.playerListener)
            try {
                val attributes = host.window.attributes
                // A negative screen brightness sets the window back to the user's preferred
                // brightness after the overlay changed it.
                attributes.screenBrightness = -1.0f
                host.window.attributes = attributes
            } catch (_: Exception) {}
        }
        controls = null
        // The PlayerView is detached before the player is released.
        playerView?.setPlayer(null)
        p.release()
        playerView?.let { rootLayout.removeView(it) }
        playerContainer?.let { rootLayout.removeView(it) }
        subtitleView?.let { rootLayout.removeView(it) }
        player = null
        playerView = null
        playerContainer = null
        subtitleView = null
        // With no player left, automatic entry into Picture-in-Picture is turned off on Android 12
        // and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && supportsPictureInPicture()) {
            try {
                setPictureInPictureParams(TrackEventHelper.disableAutoEnter(ApiCompat.newPipParamsBuilder()).build())
            } catch (_: Exception) {}
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Focus returns to the WebView so key events reach the page again.
        webView.requestFocus()
        // Sent last, so the page receives the position and duration saved above.
        evento?.let { sendNativeEvent(it, error) }
    }

    /**
     * Switches the app to another host. Saves it as "dominio", points the offline web cache at the
     * new base URL and marks its next index load as first, and rebuilds appUrl with the version
     * query.
     */
    fun setDomain(value: String) {
        domain = value
        getSharedPreferences("barco", Context.MODE_PRIVATE).edit().putString("dominio", value).apply()
        webLocal.host = value
        webLocal.appUrl = buildBaseUrl()
        webLocal.firstIndexLoad = true
        // The version query makes the start URL change with each new app build.
        appUrl = buildBaseUrl() + "?v=" + appVersionCode
    }

    /**
     * Always https, under the "/app/" path of the current domain.
     */
    fun buildBaseUrl() = "https://$domain/app/"

    /**
     * Reloads appUrl, which setDomain or onCreate last built.
     */
    fun reloadApp() {
        loading = false
        webView.loadUrl(appUrl)
    }

    /**
     * Needs Android 8.0 or later, a device that is not a television, and the PiP system feature.
     */
    fun supportsPictureInPicture(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isTelevision() &&
            packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)

    /**
     * In Picture-in-Picture the overlay is hidden so only the video shows. playerContainer and
     * controls.rootLayout are the same view here.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        controls?.rootLayout?.visibility = if (isInPictureInPictureMode) View.GONE else View.VISIBLE
        playerContainer?.visibility = if (isInPictureInPictureMode) View.GONE else View.VISIBLE
    }

    /**
     * Builds the PiP parameters for the current player: aspect ratio, a play/pause action and, on
     * Android 12+, auto-enter and seamless resize. Returns null with no player. The action's icon
     * and label show what a tap will do, based on whether the player is playing right now.
     */
    fun buildPipParams(): PictureInPictureParams? {
        val p = player ?: return null
        val s = p.videoSize
        // Uses the video's display aspect, including non-square pixels: 1920x1080 with pixel ratio
        // 1 gives 1.777. Falls back to 16:9 when the size is not yet known.
        val ratio = if (s.width > 0 && s.height > 0) s.width * s.pixelWidthHeightRatio / s.height else 16f / 9f
        // Clamped so setAspectRatio gets a value inside the limits the platform accepts for PiP
        // windows.
        val clamped = ratio.coerceIn(0.42f, 2.38f)
        val playing = p.isPlaying()
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val intent = Intent(pipActionName).setPackage(packageName)
        // Request code 7 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and setPackage keeps
        // the broadcast inside this app.
        val pendingIntent = PendingIntent.getBroadcast(this, 7, intent, flags)
        val iconRes = if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
        val label = if (playing) "Pausa" else "Reproducir"
        val icon = Icon.createWithResource(this, iconRes)
        val action = ApiCompat.newRemoteAction(
            icon,
            label,
            label,
            pendingIntent
        )
        // The ratio is turned into thousandths: 1.777 becomes Rational(1777, 1000).
        val numerator = (clamped * 1000).toInt()
        val aspect = Rational(numerator, 1000)
        val builderCase1 = ApiCompat.newPipParamsBuilder().setAspectRatio(aspect).setActions(listOf(action))
        // Auto-enter follows playback state, so PiP starts automatically only while the player is
        // playing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            TrackEventHelper.applyAutoEnter(builderCase1, playing)
            TrackEventHelper.enableSeamlessResize(builderCase1)
        }
        return builderCase1.build()
    }

    /**
     * Truncates toward zero: 10 dp at density 2.625 gives 26 px.
     */
    fun dpToPx(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /**
     * Same conversion as dpToPx.
     */
    fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /**
     * Cancels everything queued on delayHandler and removes the overlay layer. The WebView gets
     * focus back only when the offline screen is not also showing.
     */
    fun removeOverlay() {
        delayHandler.removeCallbacksAndMessages(null)
        overlayLayout?.let { rootLayout.removeView(it) }
        overlayLayout = null
        if (errorLayout == null) {
            setWebViewFocus(false)
        }
    }

    /**
     * Sets up the activity in a fixed order. It registers the PiP play/pause receiver, builds the
     * root layout and WebView, sets edge-to-edge and WebView options, creates the offline cache,
     * attaches the clients and bridge, connects Cast when this is not a television, clears the
     * cache when the version changed, restores the domain, loads the start URL, and starts a
     * background job.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sdk = Build.VERSION.SDK_INT
        // The PiP action receiver is needed only where PiP exists (API 26+). On API 33+ it is
        // registered as not exported, so only this app's broadcasts reach it.
        if (sdk >= 26) {
            val receiver = ActionReceiver(1, this)
            val action = pipActionName
            try {
                if (sdk >= 33) {
                    ContextCompat.registerReceiver(this, receiver, IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED)
                } else {
                    registerReceiver(receiver, IntentFilter(action))
                }
                playPauseReceiver = receiver
            } catch (_: Exception) {}
        }
        rootLayout = FrameLayout(this)
        webView = WebView(this)
        rootLayout.addView(webView, FrameLayout.LayoutParams(-1, -1))
        setContentView(rootLayout)
        rootLayout.setBackgroundColor(Color.parseColor("#0B0D10"))
        // Window insets for rootLayout go through InsetsListener; requestApplyInsets makes the
        // first pass happen now.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, InsetsListener(18))
        ViewCompat.requestApplyInsets(rootLayout)
        val currentWindow = window
        if (Build.VERSION.SDK_INT >= 30) {
            WindowCompat.setDecorFitsSystemWindows(currentWindow, false)
        } else {
            val decorView = currentWindow.decorView
            @Suppress("DEPRECATION")
            decorView.systemUiVisibility = decorView.systemUiVisibility or 0x700
        }
        // On Android 9+ the content may extend into display cutouts on the short edges.
        if (Build.VERSION.SDK_INT >= 28) {
            val attributes = window.attributes
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attributes
        }
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // Media on the page may start without a tap. Mixed content is never allowed, so an https
        // page cannot load http resources.
        settings.mediaPlaybackRequiresUserGesture = false
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        // The cache is created with the current domain and base URL, before any saved domain is
        // restored below; setDomain then updates it.
        webLocal = OfflineWebCache(this, domain, buildBaseUrl(), settings.userAgentString ?: "")
        try {
            // Any Throwable while installing the service worker client is swallowed, so the rest
            // of setup still runs.
            ServiceWorkerController.getInstance().setServiceWorkerClient(WorkerClient(this))
        } catch (_: Throwable) {}
        webView.webViewClient = AppWebClient(this)
        webView.webChromeClient = AppChromeClient(this)
        // The page reaches PuenteReproductor as window.AndroidNativo.
        webView.addJavascriptInterface(PuenteReproductor(), "AndroidNativo")
        // Cast is never set up on television devices, and a failure while adding the session
        // listener sets castContext back to null.
        if (!isTelevision()) {
            var hub: CastHub? = null
            try {
                hub = CastHub.obtain(this)
            } catch (_: Throwable) {}
            castContext = hub
            if (hub != null) {
                try {
                    CompatBase.checkMainThread()
                    hub.sessions?.addListener(castSessionListener)
                } catch (_: Throwable) {
                    castContext = null
                }
            }
        }
        // Stays 0 when the package info cannot be read.
        var versionCode = 0
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            versionCode = if (Build.VERSION.SDK_INT >= 28) {
                packageInfo.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode
            }
        } catch (_: Exception) {}
        val prefs = getSharedPreferences("barco", Context.MODE_PRIVATE)
        // The WebView cache is cleared once after each version change. A first run also clears it,
        // since the stored default is -1.
        if (prefs.getInt("cache_version", -1) != versionCode) {
            webView.clearCache(true)
            prefs.edit().putInt("cache_version", versionCode).apply()
        }
        appVersionCode = versionCode
        val savedDomain = prefs.getString("dominio", "") ?: ""
        // A saved domain is used only while it is still allowed, meaning a built-in domain or a
        // well-formed extra.
        if (savedDomain.isNotEmpty() && getAllowedDomains().contains(savedDomain)) {
            setDomain(savedDomain)
        }
        // The start URL is built again after the possible domain change.
        val startUrl = buildBaseUrl() + "?v=" + versionCode
        appUrl = startUrl
        webView.loadUrl(startUrl)
        Thread(BackgroundJob(this, 1)).start()
        // Back presses go through BackCallback, tied to this activity's lifecycle.
        onBackPressedDispatcher.addCallback(this, BackCallback(this))
    }

    /**
     * Before Android 12, PiP is entered by hand when the user leaves while video is playing. From
     * Android 12 the auto-enter setting in buildPipParams covers this, so the method returns
     * early.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        val p: ExoPlayer = player ?: return
        if (!supportsPictureInPicture() || !p.isPlaying() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) return
        try {
            buildPipParams()?.let { ApiCompat.enterPictureInPicture(this, it) }
        } catch (_: Exception) {
        }
    }

    /**
     * Calls window.__nativoEvento(evento, position, duration, error) on the page when the function
     * exists, and does nothing otherwise. error is quoted as a JSON string; evento goes in between
     * single quotes as it is.
     */
    fun sendNativeEvent(evento: String, error: String) {
        webView.evaluateJavascript(
            "window.__nativoEvento && window.__nativoEvento('$evento',$savedPosition,$savedDuration,${JSONObject.quote(error)})",
            null
        )
    }

    /**
     * Treats the device as a television when any single sign is true: television UI mode, the
     * leanback feature, no touchscreen feature, D-pad navigation, or a no-touch configuration.
     */
    fun isTelevision(): Boolean {
        val manager = getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        val configuration = resources.configuration
        return (manager != null && manager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) ||
            packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
            !packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN) ||
            configuration.navigation == Configuration.NAVIGATION_DPAD ||
            configuration.touchscreen == Configuration.TOUCHSCREEN_NOTOUCH
    }

    fun installApk(file: File) {
        // The authority must match the FileProvider declared as "<package>.fileprovider", or
        // getUriForFile throws.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        // Read permission is granted so the installer can open the content URI. A failure to start
        // the installer shows a toast about allowing unknown apps instead of throwing.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        try {
            startActivity(intent)
        } catch (_: Exception) {
            Toast.makeText(
                this,
                "No se pudo abrir el instalador. Activa «Instalar apps desconocidas» para Barco en Ajustes.",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Shows a full-screen "no connection" layer with a retry button, and registers a
     * default-network callback. A second call while the layer is up does nothing.
     */
    fun showOfflineScreen(message: String?, title: String?) {
        if (errorLayout != null) return
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        layout.setBackgroundColor(Color.parseColor("#0B0D10"))
        layout.setPadding(dp(32), dp(32), dp(32), dp(32))
        // Clickable so taps are consumed here instead of reaching the WebView underneath.
        layout.isClickable = true
        val titleView = TextView(this)
        // null title and message fall back to the built-in Spanish texts.
        titleView.text = title ?: "Sin conexión"
        titleView.setTextColor(Color.WHITE)
        titleView.textSize = 24f
        titleView.typeface = Typeface.DEFAULT_BOLD
        titleView.gravity = Gravity.CENTER
        layout.addView(titleView)
        val messageView = TextView(this)
        messageView.text = message ?: "Revisa tu internet. La app cargará sola cuando vuelva la conexión."
        messageView.setTextColor(Color.parseColor("#9AA4B2"))
        messageView.textSize = 15f
        messageView.gravity = Gravity.CENTER
        val params = LinearLayout.LayoutParams(-2, -2)
        params.topMargin = dp(10)
        layout.addView(messageView, params)
        val button = Button(this)
        button.text = "Reintentar"
        button.isAllCaps = false
        button.textSize = 16f
        button.setTextColor(Color.WHITE)
        button.isFocusable = true
        val drawable = GradientDrawable()
        drawable.cornerRadius = dp(10).toFloat()
        drawable.setColor(Color.parseColor("#4FA8FF"))
        button.background = drawable
        button.onFocusChangeListener = FocusHighlighter(drawable, this, 1)
        button.setOnClickListener(ActivityClick(this, 1))
        val buttonParams = LinearLayout.LayoutParams(dp(220), dp(52))
        buttonParams.topMargin = dp(24)
        layout.addView(button, buttonParams)
        errorLayout = layout
        // The WebView is made unfocusable before the layer is added, so D-pad focus stays on the
        // retry button.
        setWebViewFocus(true)
        rootLayout.addView(layout, FrameLayout.LayoutParams(-1, -1))
        button.requestFocus()
        try {
            val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val callback = NetworkWatcher(0, this)
            // The callback is kept only when registration succeeds; unregisterNetworkWatcher
            // releases it.
            manager.registerDefaultNetworkCallback(callback)
            networkCallback = callback
        } catch (_: Exception) {}
    }

    fun hideSystemBars() {
        val currentWindow = window
        val controller = WindowInsetsControllerCompat(currentWindow, currentWindow.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        // The bars stay hidden and reappear for a moment when the user swipes from an edge.
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    /**
     * Releases the network callback and removes the offline screen, in that order.
     */
    fun unregisterNetworkWatcher() {
        val callback = networkCallback
        if (callback != null) {
            try {
                (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(callback)
            } catch (_: Exception) {}
        }
        networkCallback = null
        errorLayout?.let { rootLayout.removeView(it) }
        errorLayout = null
        // Focus returns to the WebView only when no overlay layer is still showing.
        if (overlayLayout == null) {
            setWebViewFocus(false)
        }
    }

    /**
     * The idle task is always cancelled. In Picture-in-Picture the method returns early, so video
     * and the page keep running.
     */
    override fun onPause() {
        super.onPause()
        idleHandler.removeCallbacks(idleRunnable)
        if (isInPictureInPictureMode) return
        player?.pause()
        try {
            webView.onPause()
            webView.pauseTimers()
        } catch (_: Exception) {
        }
    }

    /**
     * On a television that was stopped for more than 3 s, the activity is rebuilt. This happens
     * only when no player, file chooser or overlay layer is open, since those would be lost.
     */
    override fun onRestart() {
        super.onRestart()
        val elapsed = System.currentTimeMillis() - lastStopTime
        if (isTelevision() && lastStopTime > 0L && elapsed > 3000L && player == null &&
            filePathCallback == null && overlayLayout == null
        ) {
            recreate()
        }
    }

    /**
     * The page's timers resume and the idle task is scheduled 60 s from now.
     */
    override fun onResume() {
        super.onResume()
        try {
            webView.resumeTimers()
            webView.onResume()
        } catch (_: Exception) {
        }
        idleHandler.removeCallbacks(idleRunnable)
        idleHandler.postDelayed(idleRunnable, 60000L)
    }

    /**
     * Also stops the player when the activity stops while in PiP, for example when the PiP window
     * is dismissed.
     */
    override fun onStop() {
        super.onStop()
        lastStopTime = System.currentTimeMillis()
        if (isInPictureInPictureMode) player?.pause()
    }

    /**
     * Releases everything onCreate and playMedia set up: the PiP receiver, network callback, Cast
     * listener, queued hide task, overlay jobs and the player.
     */
    override fun onDestroy() {
        try { playPauseReceiver?.let { unregisterReceiver(it) } } catch (_: Exception) {}
        playPauseReceiver = null
        unregisterNetworkWatcher()
        try { castContext?.sessions?.removeListener(castSessionListener) } catch (_: Throwable) {}
        uiHandler.removeCallbacks(hideRunnable)
        controls?.let { overlay ->
            overlay.closed = true
            overlay.handler.removeCallbacksAndMessages(null)
            try { overlay.executor.shutdownNow() } catch (_: Exception) {}
        }
        player?.release()
        player = null
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun isDomainHealthy(host: String): Boolean {
            var healthy = false
            try {
                val connection = URL("https://$host/api/health").openConnection() as HttpURLConnection
                connection.connectTimeout = 6000
                connection.readTimeout = 6000
                // The connection is closed whether reading the status succeeds or throws.
                val ok = try { connection.responseCode == 200 } finally { connection.disconnect() }
                healthy = ok
            } catch (_: Exception) {
            }
            return healthy
        }

        /**
         * Pushes fresh PiP parameters, such as after the play state changes. Does nothing without
         * PiP support or a player, and ignores failures.
         */
        @JvmStatic
        fun updatePictureInPictureParams(activity: MainActivity) {
            if (activity.supportsPictureInPicture()) {
                try {
                    val localCase1 = activity.buildPipParams()
                    if (localCase1 != null) {
                        activity.setPictureInPictureParams(localCase1)
                    }
                } catch (_: Exception) {
                }
            }
        }

        /**
         * Checks a downloaded update before install. Returns an ApkCheck holding the file on
         * success, or holding an error message. A file the package manager cannot read is still
         * accepted when it starts with the ZIP signature and is over 500000 bytes.
         */
        @JvmStatic
        fun validateDownloadedApk(activity: MainActivity, file: File, expectedVersion: Int): ApkCheck {
            val info = activity.packageManager.getPackageArchiveInfo(file.absolutePath, 0)
            return if (info == null) {
                // Un APK es un ZIP: empieza con "PK".
                var isZip = false
                try {
                    isZip = FileInputStream(file).use { stream ->
                        val header = ByteArray(2)
                        // The two checked bytes are the ASCII letters "P" and "K".
                        stream.read(header) == 2 && header[0] == 80.toByte() && header[1] == 75.toByte()
                    }
                } catch (_: Exception) {
                }
                if (isZip && file.length() > 500000L) {
                    ApkCheck(file, null)
                } else {
                    // Shows the size in whole KB: a 300000-byte file reads "292 KB".
                    ApkCheck(null, "Lo descargado no es un APK válido (${file.length() / 1024} KB). Reintenta.")
                }
            } else {
                val version = if (Build.VERSION.SDK_INT >= 28) {
                    info.longVersionCode.toInt()
                } else {
                    @Suppress("DEPRECATION")
                    info.versionCode
                }
                // The package must be this app, and the version must be at least the expected one,
                // so an equal or newer build passes.
                if (info.packageName != activity.packageName) {
                    ApkCheck(null, "El archivo descargado es de otra app (${info.packageName}).")
                } else if (version < expectedVersion) {
                    ApkCheck(
                        null,
                        "El servidor entregó la versión $version y se esperaba la $expectedVersion. El archivo del servidor está viejo: avisa al administrador."
                    )
                } else {
                    ApkCheck(file, null)
                }
            }
        }

        /**
         * Refills routes and names with the media routes to offer in the cast dialog. The default
         * route, disabled routes and routes not matching the selector are left out, then the
         * adapter and the dialog title are updated. Throws IllegalStateException when the router
         * has no default route yet, but only when there is at least one route to check.
         */
        @JvmStatic
        fun refreshRouteList(
            routes: ArrayList<RouteEntry>,
            names: ArrayList<String>,
            selector: RouteSelector,
            adapter: ArrayAdapter<String>,
            dialogHolder: ObjectHolder
        ) {
            routes.clear()
            names.clear()
            RouteRegistry.checkThread()
            for (route in RouteRegistry.global().routes) {
                RouteRegistry.checkThread()
                // The default route is looked up again for each route in the loop, so the
                // exception comes from the first route checked.
                val defaultRoute = RouteRegistry.global().defaultRoute
                    ?: throw IllegalStateException("There is no default route.  The media router has not yet been fully initialized.")
                // === compares identity, so only the default route object itself is skipped.
                if (defaultRoute === route || !route.enabled || !route.matches(selector)) {
                    continue
                }
                routes.add(route)
                names.add(route.name)
            }
            adapter.notifyDataSetChanged()
            // The title reads as still searching while no route passed the filter.
            val dialog = dialogHolder.value as AlertDialog?
            dialog?.setTitle(if (routes.isEmpty()) "Buscando TV en tu Wi-Fi…" else "Mandar al TV")
        }

        /**
         * White, centered text at the given size, optionally bold, with 12 dp of top padding.
         */
        @JvmStatic
        fun createLabel(activity: MainActivity, text: String, size: Float, bold: Boolean): TextView {
            val view = TextView(activity)
            view.text = text
            view.textSize = size
            view.setTextColor(Color.WHITE)
            view.gravity = Gravity.CENTER
            if (bold) {
                view.setTypeface(view.typeface, Typeface.BOLD)
            }
            view.setPadding(0, activity.dp(12), 0, 0)
            return view
        }
    }
}
