/*
 * Builds and runs the full-screen control layer drawn over a Media3 PlayerView: a top bar,
 * transport buttons, a seek bar with a sprite-sheet thumbnail preview, a channel list, a track
 * settings panel, next-episode and skip-intro prompts, and the cast and lock states. The
 * constructor builds every view into rootLayout, registers a PlayerTrackListener on the player and
 * posts a PlayerTicker. The caller then sets isLive and subtitleView and calls initialize() once.
 * Timed behaviour (auto-hide, message fade, info panel, channel-number entry, badge blink) runs as
 * Runnables on one main-thread handler; each is removed before it is re-posted, so a repeated call
 * restarts its timer. Hiding the controls or the channel panel moves focus to focusAnchor, the
 * full-screen view that also receives touch gestures.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.GestureDetector
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.PlayerView
import androidx.media3.ui.SubtitleView

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Owns the views it creates; the host attaches rootLayout to its window, and callbacks.onAction
 * receives string commands such as "info_aviso" and "canal_<id>".
 */
class PlayerOverlay(
    @JvmField
    val activity: Activity,
    player: ExoPlayer,
    val playerView: PlayerView,
    val isTv: Boolean,
    title: String,
    subtitle: String,
    val hasPrevious: Boolean,
    @JvmField val hasNext: Boolean,
    val nextEpisodeTitle: String,
    callbacks: PlayerCallbacks
) {
    /**
     * The constructor takes an ExoPlayer but keeps it only as the Player interface; every call
     * here goes through that interface.
     */
    @JvmField val player: Player = player
    @JvmField
    val callbacks: PlayerCallbacks = callbacks
    @JvmField
    val context: Activity = activity
    /**
     * Bound to the main looper, so every Runnable posted here touches views on the UI thread.
     */
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the saved settings read here: "llenar" (fit mode), "audio_idioma", "subs_on",
     * "subs_idioma", "subs_tam" and "subs_fondo".
     */
    @JvmField
    val preferences: SharedPreferences = activity.getSharedPreferences("barco", Context.MODE_PRIVATE)
    @JvmField
    val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val density = activity.resources.displayMetrics.density

    /**
     * On TV the UI grows with screen height in dp, relative to 540 dp and clamped to 1.35..2. For
     * example, 1080 px at density 2 is 540 dp, ratio 1, clamped up to 1.35; 1080 px at density 1
     * gives 2.
     */
    val uiScale: Float = if (isTv) {
        (activity.resources.displayMetrics.heightPixels / density / 540f).coerceIn(1.35f, 2f)
    } else 1f

    /**
     * Converts dp to px and applies uiScale: 48 dp at density 1.5 and scale 1 gives 72 px, and at
     * scale 1.35 gives 97 px.
     */
    fun scaledPx(value: Int): Int = (value * density * uiScale).toInt()
    /**
     * Converts dp to px without uiScale; used for corner radii, strokes and the seek bar height,
     * which stay the same size on TV.
     */
    fun densityPx(value: Int): Int = (value * density).toInt()

    @JvmField
    val rootLayout = FrameLayout(context)
    /**
     * Holds the top bar, transport row, bottom panel and thumbnail preview, so a single visibility
     * change shows or hides all of them.
     */
    val controlsLayer = FrameLayout(context)
    /**
     * A full-screen, focusable view under the controls that takes touch gestures and holds focus
     * while the controls are hidden.
     */
    @JvmField
    val focusAnchor = View(context)

    @JvmField val seekBar = DefaultTimeBar(context)
    @JvmField
    val positionLabel = TextView(context)
    @JvmField
    val durationLabel = TextView(context)
    val messageLabel = TextView(context)
    @JvmField
    val loadingView = LoadingSpinnerView(context)

    @JvmField
    val infoPanel = LinearLayout(context)
    val thumbnailView = ImageView(context)
    val channelInitials = TextView(context)
    val channelName = TextView(context)
    val statusLabel = TextView(context)
    val thumbFrame = FrameLayout(context)
    val loadingSpinner = LoadingSpinnerView(context)
    /**
     * Closes the channel info panel and brings back the rows that showChannelInfo made INVISIBLE.
     */
    @JvmField
    val hideInfoTask = Runnable {
        infoPanel.visibility = View.GONE
        transportRow.visibility = View.VISIBLE
        bottomPanel.visibility = View.VISIBLE
    }
    /**
     * Fades the info panel out instead of removing it; it is posted 13 s after showChannelInfo.
     */
    @JvmField
    val hideInfoLaterTask = Runnable { infoPanel.animate().alpha(0f).setDuration(600).start() }
    @JvmField
    val bottomPanel: LinearLayout

    @JvmField
    val unlockButton: IconButton
    @JvmField
    val nextPrompt = LinearLayout(context)
    @JvmField
    val promptTitle = TextView(context)
    val promptSubtitle = TextView(context)
    @JvmField
    val skipIntroButton: TextView
    val nextButton: TextView
    val skipPromptButton: TextView
    val topBar: LinearLayout
    @JvmField
    val transportRow: LinearLayout
    val buttonRow: LinearLayout

    @JvmField
    val playButton: IconButton
    @JvmField
    val subsButton: IconButton
    @JvmField
    val audioButton: IconButton
    val speedButton: IconButton

    @JvmField
    var isLocked = false
    /**
     * Set by showNextPrompt: true for the next-episode prompt, false for the play-now prompt.
     */
    @JvmField var waitForPlayback = false
    @JvmField
    var isStarted = false
    @JvmField
    var isSubsEnabled = false
    var isAudioSelected = false
    @JvmField
    var isSeeking = false
    @JvmField
    var isLoading = false
    var isBuffering = false
    var nextPromptShown = false
    var introButtonShown = false
    var gestureStartValue = 0f
    /**
     * Written and read by the gesture and listener classes; its values are not interpreted here.
     */
    @JvmField
    var gestureMode = 0
    @JvmField var lastSeekTime = 0L
    /**
     * Holds the prompt countdown that showNextPrompt receives; it is -1 while no prompt is open,
     * as hideNextPrompt sets it.
     */
    @JvmField
    var nextEpisodeIndex = -1
    var zoomLevel = -1f

    @JvmField
    var controlsVisible = true
    /**
     * When true, updateResizeMode zooms the video to fill the view, but only if isVideoFitting
     * finds the crop small enough.
     */
    var fitVideo = preferences.getBoolean("llenar", false)
    /**
     * The largest fraction of the picture that may be cropped before zoom is refused; see
     * isVideoFitting.
     */
    val fitThreshold = 0.25f
    val speedSteps = floatArrayOf(0.75f, 1f, 1.25f, 1.5f, 2f)
    /**
     * Index into speedSteps; 1 points at 1f, normal speed.
     */
    @JvmField
    var speedIndex = 1
    @JvmField
    var introSkipped = false

    @JvmField
    val channelPanel = LinearLayout(context)
    val channelPanelTitle = TextView(context)
    val channelList = ListView(context)
    /**
     * The adapter is built with this overlay, presumably to read channels and currentChannelId.
     */
    val channelAdapter = ChannelAdapter(this)
    var channels: List<Channel> = emptyList()
    /**
     * The id of the channel now playing; -1 matches no channel, so showChannelPanel then scrolls
     * to the first row.
     */
    var currentChannelId = -1

    val numberOverlay = TextView(context)
    var pendingStatus = ""
    /**
     * Closes both parts of channel zapping together: the typed-number overlay and, if it is open,
     * the channel list.
     */
    val dismissChannelTask = Runnable {
        numberOverlay.visibility = View.GONE
        if (channelPanel.visibility == View.VISIBLE) hideChannelPanel()
    }

    /**
     * A floating preview above the seek bar, showing one sprite-sheet frame and its time.
     */
    val thumbnailPreview = LinearLayout(context)
    val previewImage = ImageView(context)
    val previewTime = TextView(context)

    @JvmField
    val castPanel = LinearLayout(context)
    val castLabel = TextView(context)
    /**
     * Assigned from outside; showCastState changes its icon type only when it is set.
     */
    var castButton: IconButton? = null

    @JvmField
    val playerListener: PlayerTrackListener
    /**
     * Posted at the end of the constructor with mode 1.
     */
    val updateProgressRunnable: PlayerTicker
    /**
     * Calls setControlsVisible, so a hide that fires while the screen is locked has no effect.
     */
    @JvmField
    val hideControlsRunnable = Runnable { setControlsVisible(false) }
    val hideMessageRunnable = Runnable { messageLabel.visibility = View.GONE }
    @JvmField
    val hideLockRunnable = Runnable { unlockButton.visibility = View.GONE }

    /**
     * Intro start and end in ms; -1 means unknown, and skipIntro does nothing while introEndMs is
     * not positive.
     */
    @JvmField
    var introStartMs = -1L
    @JvmField
    var introEndMs = -1L
    @JvmField
    var introSkipping = false

    val thumbCache = FrameCache(64, 0.75f, true)
    val pendingThumbs = HashSet<String>()
    /**
     * Two background threads; the work given to them is not scheduled in this class.
     */
    val executor: ExecutorService = Executors.newFixedThreadPool(2)
    /**
     * A sprite sheet of frames in a grid of thumbColumns columns, each thumbWidth by thumbHeight,
     * one frame every thumbIntervalSec seconds; updateThumbnailPreview reads it.
     */
    var thumbnailSheet: Bitmap? = null
    var thumbColumns = 0; var thumbWidth = 0; var thumbHeight = 0; var thumbCount = 0; var thumbIntervalSec = 0.0
    @JvmField
    var thumbPositionMs = -1L
    @JvmField
    var thumbRequestMs = -1L

    var subtitleView: SubtitleView? = null

    var trackAction: ClickAction? = null
    var trackCallbacks: PlayerCallbacks? = null

    /** Live stream: no intro button, no next prompt at the end, no seek reports (see initialize()). */
    @JvmField var isLive = false
    /** A series episode: only then are forward skips near the start reported as intro marks. */
    @JvmField var isSeries = false
    /** Set when the player closes; the progress ticker stops at its next run. */
    @JvmField var closed = false
    /**
     * Not read inside this class; the channel key handling outside it uses it.
     */
    var hasPreviousChannel = false
    /** Digits typed on the remote; numberTimeout tunes to that channel. */
    var typedNumber = ""
    var castAction: Runnable? = null
    var castStopAction: Runnable? = null
    val liveBadge = TextView(context)
    /** Track choices (subtitles, audio); while it shows, keys move focus inside it. */
    val settingsPanel = LinearLayout(context)
    /**
     * Toggles the live badge between full and 35% alpha every 800 ms. It re-posts itself, so it
     * runs until it is removed from the handler.
     */
    val blinkTask: Runnable = object : Runnable {
        override fun run() {
            // Any alpha below 1 returns to 1, so the badge alternates between the two values.
            liveBadge.alpha = if (liveBadge.alpha < 1f) 1f else 0.35f
            handler.postDelayed(this, 800)
        }
    }
    /** Pulses the logo frame while the channel info panel shows. */
    val pulseTask: Runnable = object : Runnable {
        override fun run() {
            // The frame dims to 0.5 only when it is at full alpha and the info panel shows;
            // otherwise it goes back to 1, so it settles at full alpha once the panel is gone.
            thumbFrame.animate().alpha(if (infoPanel.visibility == View.VISIBLE && thumbFrame.alpha >= 1f) 0.5f else 1f).setDuration(600).start()
            handler.postDelayed(this, 700)
        }
    }
    /**
     * Treats typed digits as a 1-based position in channels, not as an id: "12" selects
     * channels[11]. An empty or non-numeric entry gives index -1, and getOrNull returns null.
     */
    val numberTimeout = Runnable {
        val channel = channels.getOrNull((typedNumber.toIntOrNull() ?: 0) - 1)
        // Cleared before any channel is selected, so the next digit starts a new number.
        typedNumber = ""
        dismissChannelTask.run()
        if (channel != null) selectChannel(channel)
    }

    /** Gesture state of PlayerGestureListener: the window brightness and stream volume being swiped. */
    @JvmField var brightness = 0f
    /**
     * Both are the values a swipe starts from; PlayerGestureListener reads and writes them.
     */
    @JvmField var volume = 0f

    init {
        rootLayout.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

        // Added first, so it sits below the controls and receives touches only where no visible
        // view above it takes them.
        rootLayout.addView(focusAnchor, FrameLayout.LayoutParams(-1, -1))
        setupGestures()
        rootLayout.addView(controlsLayer, FrameLayout.LayoutParams(-1, -1))

        topBar = LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
            background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(Color.argb(190, 0, 0, 0), 0))
            setPadding(scaledPx(8), scaledPx(8), scaledPx(16), scaledPx(24))
        }
        // The numbers passed to ButtonClickListener and the other listeners choose its action; the
        // action for each number lives in those classes.
        topBar.addView(IconButton(scaledPx(48), activity, "volver").apply { setOnClickListener(ButtonClickListener(this@PlayerOverlay, 3)) })
        val titleColumn = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; setPadding(scaledPx(6), 0, scaledPx(6), 0) }
        titleColumn.addView(TextView(activity).apply { text = title; setTextColor(-1); textSize = 16f * uiScale; typeface = Typeface.DEFAULT_BOLD; maxLines = 1; ellipsize = TextUtils.TruncateAt.END })
        // The second title line is added only when subtitle is non-empty, so the column has one
        // line otherwise.
        if (subtitle.isNotEmpty()) titleColumn.addView(TextView(activity).apply { text = subtitle; setTextColor(Color.parseColor("#CFD8E3")); textSize = 12.5f * uiScale; maxLines = 1 })
        topBar.addView(titleColumn, LinearLayout.LayoutParams(0, -2, 1f))
        controlsLayer.addView(topBar, FrameLayout.LayoutParams(-1, -2, Gravity.TOP))

        transportRow = LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER
        }
        // The previous button and its spacer are added only when hasPrevious, so the row's centre
        // stays on the play button.
        if (hasPrevious) transportRow.addView(IconButton(scaledPx(52), activity, "anterior").apply {
            setOnClickListener(ButtonClickListener(this@PlayerOverlay, 4))
        }).also { transportRow.addView(createSpacer()) }
        transportRow.addView(IconButton(scaledPx(56), activity, "atras10").apply { setOnClickListener(ButtonClickListener(this@PlayerOverlay, 5)) })
        transportRow.addView(createSpacer())
        playButton = IconButton(scaledPx(76), activity, "pausa").apply { setOnClickListener(ButtonClickListener(this@PlayerOverlay, 6)) }
        transportRow.addView(playButton)
        transportRow.addView(createSpacer())
        transportRow.addView(IconButton(scaledPx(56), activity, "adelante10").apply { setOnClickListener(ButtonClickListener(this@PlayerOverlay, 10)) })
        // The mirror of the previous-button case: a spacer and then the next button, only when
        // hasNext.
        if (hasNext) transportRow.addView(createSpacer()).also { transportRow.addView(IconButton(scaledPx(52), activity, "siguiente").apply { setOnClickListener(ButtonClickListener(this@PlayerOverlay, 11)) }) }
        // Wrap-content and centred, so the row is as wide as its buttons and sits in the middle of
        // the screen.
        controlsLayer.addView(transportRow, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))

        val bottomContainer = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(Color.argb(200, 0, 0, 0), 0))
            setPadding(scaledPx(16), scaledPx(28), scaledPx(16), scaledPx(10))
        }

        val progressRow = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
        listOf(positionLabel, durationLabel).forEach { it.setTextColor(-1); it.textSize = 12.5f * uiScale; it.typeface = Typeface.MONOSPACE; it.text = "0:00" }
        seekBar.apply {
            setPlayedColor(Color.parseColor("#4FA8FF")); setScrubberColor(Color.parseColor("#4FA8FF")); setBufferedColor(Color.argb(110, 255, 255, 255)); setUnplayedColor(Color.argb(60, 255, 255, 255))
            // The D-pad moves the bar 10 s per key press; the SeekListener takes the scrub events.
            setKeyTimeIncrement(10000); isFocusable = true; addListener(SeekListener(this@PlayerOverlay))
        }
        progressRow.addView(positionLabel)
        progressRow.addView(seekBar, LinearLayout.LayoutParams(0, densityPx(40), 1f).apply { setMargins(scaledPx(10), 0, scaledPx(10), 0) })
        progressRow.addView(durationLabel)
        bottomContainer.addView(progressRow)

        buttonRow = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.END or Gravity.CENTER_VERTICAL }
        speedButton = IconButton(scaledPx(44), context, "1x").apply {
            setOnClickListener(ButtonClickListener(this@PlayerOverlay, 12))
        }

        // Subtitle and audio buttons start hidden; other code shows them.
        subsButton = IconButton(scaledPx(44), context, "subs").apply { visibility = View.GONE; setOnClickListener(ButtonClickListener(this@PlayerOverlay, 13)) }
        audioButton = IconButton(scaledPx(44), context, "AUD").apply { visibility = View.GONE; setOnClickListener(ButtonClickListener(this@PlayerOverlay, 0)) }
        // The fit button starts highlighted to match the saved fitVideo preference.
        val fitButton = IconButton(scaledPx(44), context, "aspecto").apply { setResaltado(fitVideo); setOnClickListener(FocusButtonClickListener(this@PlayerOverlay, 0, this)) }
        val lockButton = IconButton(scaledPx(44), context, "candado_abierto").apply { setOnClickListener(ButtonClickListener(this@PlayerOverlay, 1)) }

        buttonRow.addView(speedButton); buttonRow.addView(audioButton); buttonRow.addView(subsButton); buttonRow.addView(fitButton)
        // The lock button exists only on touch devices; on TV it is never added.
        if (!isTv) buttonRow.addView(lockButton)
        bottomContainer.addView(buttonRow)

        controlsLayer.addView(bottomContainer, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        // bottomPanel is a val assigned in init, so its final value is fixed here.
        bottomPanel = bottomContainer

        messageLabel.apply { setTextColor(-1); textSize = 18f * uiScale; typeface = Typeface.DEFAULT_BOLD; gravity = Gravity.CENTER; setPadding(scaledPx(22), scaledPx(12), scaledPx(22), scaledPx(12)); background = GradientDrawable().apply { cornerRadius = densityPx(26).toFloat(); setColor(Color.argb(170, 0, 0, 0)) }; visibility = View.GONE }
        // Added to rootLayout and not to controlsLayer, so messages still show while the controls
        // are hidden or locked.
        rootLayout.addView(messageLabel, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply { topMargin = scaledPx(60) })

        infoPanel.orientation = LinearLayout.VERTICAL; infoPanel.gravity = Gravity.CENTER
        infoPanel.background = BackdropDrawable()
        thumbFrame.background = GradientDrawable().apply { cornerRadius = densityPx(18).toFloat(); setColor(Color.argb(18, 255, 255, 255)) }
        thumbnailView.scaleType = ImageView.ScaleType.FIT_CENTER
        thumbFrame.addView(thumbnailView, FrameLayout.LayoutParams(scaledPx(124), scaledPx(76), Gravity.CENTER))
        channelInitials.setTextColor(Color.rgb(207, 216, 227)); channelInitials.textSize = 26f; channelInitials.typeface = Typeface.DEFAULT_BOLD
        thumbFrame.addView(channelInitials, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        infoPanel.addView(thumbFrame, LinearLayout.LayoutParams(scaledPx(150), scaledPx(96)))
        channelName.setTextColor(-1); channelName.textSize = 18f; channelName.typeface = Typeface.DEFAULT_BOLD; channelName.gravity = Gravity.CENTER; channelName.maxLines = 1; channelName.ellipsize = TextUtils.TruncateAt.END
        infoPanel.addView(channelName, LinearLayout.LayoutParams(-2, -2).apply { topMargin = scaledPx(14) })
        infoPanel.addView(loadingSpinner, LinearLayout.LayoutParams(scaledPx(72), scaledPx(72)).apply { topMargin = scaledPx(12) })
        statusLabel.setTextColor(Color.rgb(159, 176, 195)); statusLabel.textSize = 13.5f; statusLabel.gravity = Gravity.CENTER
        infoPanel.addView(statusLabel, LinearLayout.LayoutParams(-2, -2).apply { topMargin = scaledPx(10) })
        infoPanel.setPadding(scaledPx(20), scaledPx(20), scaledPx(20), scaledPx(20))
        infoPanel.visibility = View.GONE
        // Inserted at index 0, so the info panel draws behind focusAnchor and the controls.
        rootLayout.addView(infoPanel, 0, FrameLayout.LayoutParams(-1, -1))

        loadingView.visibility = View.VISIBLE
        rootLayout.addView(loadingView, FrameLayout.LayoutParams(scaledPx(96), scaledPx(96), Gravity.CENTER))

        // Added directly to rootLayout, because controlsLayer is hidden while locked and this
        // button must stay reachable.
        unlockButton = IconButton(scaledPx(52), context, "candado").apply { visibility = View.GONE; setOnClickListener(ButtonClickListener(this@PlayerOverlay, 2)) }
        rootLayout.addView(unlockButton, FrameLayout.LayoutParams(-2, -2, Gravity.START or Gravity.CENTER_VERTICAL).apply { leftMargin = scaledPx(24) })

        nextPrompt.orientation = LinearLayout.VERTICAL; nextPrompt.setPadding(scaledPx(20), scaledPx(16), scaledPx(20), scaledPx(16))
        nextPrompt.background = GradientDrawable().apply { cornerRadius = densityPx(16).toFloat(); setColor(Color.argb(225, 14, 33, 64)); setStroke(densityPx(1), Color.argb(120, 79, 168, 255)) }
        promptTitle.setTextColor(-1); promptTitle.textSize = 16f * uiScale; promptTitle.typeface = Typeface.DEFAULT_BOLD
        nextPrompt.addView(promptTitle)
        promptSubtitle.setTextColor(Color.argb(200, 255, 255, 255)); promptSubtitle.textSize = 13f * uiScale; promptSubtitle.maxLines = 1; promptSubtitle.ellipsize = TextUtils.TruncateAt.END; promptSubtitle.maxWidth = scaledPx(300)
        // The subtitle line collapses when the next title is blank, so the prompt shrinks to title
        // and buttons.
        promptSubtitle.text = nextEpisodeTitle; promptSubtitle.visibility = if (nextEpisodeTitle.isNotBlank()) View.VISIBLE else View.GONE
        nextPrompt.addView(promptSubtitle)
        val promptButtonsRow = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL; setPadding(0, scaledPx(10), 0, 0) }
        nextButton = createTextButton("▶ Siguiente capítulo", true, PromptClickListener(this@PlayerOverlay, 0))
        skipPromptButton = createTextButton("Omitir", false, PromptClickListener(this@PlayerOverlay, 1))
        promptButtonsRow.addView(nextButton)
        promptButtonsRow.addView(View(context), LinearLayout.LayoutParams(scaledPx(10), 1))
        promptButtonsRow.addView(skipPromptButton)
        nextPrompt.addView(promptButtonsRow)
        nextPrompt.visibility = View.GONE
        // Placed above the bottom bar, 90 scaled px up from the bottom; the skip-intro button
        // below sits 118 px up, above it.
        rootLayout.addView(nextPrompt, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.END).apply { rightMargin = scaledPx(24); bottomMargin = scaledPx(90) })

        skipIntroButton = createTextButton("⏭  Saltar intro", false, PromptClickListener(this@PlayerOverlay, 2)).apply {
            (background as? GradientDrawable)?.setColor(Color.argb(215, 18, 22, 30)); (background as? GradientDrawable)?.setStroke(densityPx(1), Color.argb(160, 255, 255, 255))
            // Starts hidden; its own focus listener replaces the one set by createTextButton.
            onFocusChangeListener = FocusChangeListener(this@PlayerOverlay); visibility = View.GONE
        }
        rootLayout.addView(skipIntroButton, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.END).apply { rightMargin = scaledPx(24); bottomMargin = scaledPx(118) })

        thumbnailPreview.orientation = LinearLayout.VERTICAL; thumbnailPreview.gravity = Gravity.CENTER_HORIZONTAL
        thumbnailPreview.background = GradientDrawable().apply { cornerRadius = densityPx(8).toFloat(); setColor(Color.argb(230, 0, 0, 0)); setStroke(densityPx(2), Color.WHITE) }
        thumbnailPreview.setPadding(densityPx(2), densityPx(2), densityPx(2), densityPx(4))
        previewImage.scaleType = ImageView.ScaleType.FIT_XY
        thumbnailPreview.addView(previewImage, LinearLayout.LayoutParams(scaledPx(160), scaledPx(90)))
        previewTime.setTextColor(Color.WHITE); previewTime.textSize = 13f * uiScale; previewTime.typeface = Typeface.DEFAULT_BOLD
        thumbnailPreview.addView(previewTime); thumbnailPreview.visibility = View.GONE
        // Positioned by hand: updateThumbnailPreview sets its x and y from the seek bar position.
        controlsLayer.addView(thumbnailPreview, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.START))

        // Panel de lista de canales (lateral izquierdo).
        channelPanel.orientation = LinearLayout.VERTICAL
        channelPanel.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(Color.argb(245, 8, 12, 18), Color.argb(225, 8, 12, 18)))
        channelPanel.setPadding(scaledPx(10), scaledPx(14), scaledPx(6), scaledPx(10))
        channelPanelTitle.setTextColor(Color.WHITE); channelPanelTitle.textSize = 17f * uiScale; channelPanelTitle.typeface = Typeface.DEFAULT_BOLD
        channelPanelTitle.setPadding(scaledPx(8), 0, 0, scaledPx(8))
        channelPanel.addView(channelPanelTitle)
        channelList.adapter = channelAdapter; channelList.divider = null; channelList.isVerticalScrollBarEnabled = true; channelList.itemsCanFocus = false
        channelList.selector = GradientDrawable().apply { cornerRadius = densityPx(10).toFloat(); setColor(Color.argb(95, 79, 168, 255)) }
        channelList.onItemClickListener = ChannelClickListener(this@PlayerOverlay)
        channelPanel.addView(channelList, LinearLayout.LayoutParams(-1, 0, 1f))
        channelPanel.addView(TextView(context).apply {
            text = if (isTv) "OK: ver canal  ·  Atrás: cerrar  ·  Números: ir directo" else "Toca un canal para verlo"
            setTextColor(Color.rgb(150, 162, 178)); textSize = 11.5f * uiScale; setPadding(scaledPx(8), scaledPx(6), 0, 0)
        })
        channelPanel.visibility = View.GONE
        // A clickable view consumes touches, so taps on the panel do not reach focusAnchor's
        // gestures below.
        channelPanel.isClickable = true
        val panelWidth = scaledPx(330)
        // 330 scaled px is the start width; showChannelPanel sets it again from the screen width
        // each time the panel opens.
        rootLayout.addView(channelPanel, FrameLayout.LayoutParams(panelWidth, -1, Gravity.START))

        // Número de canal seleccionado.
        numberOverlay.setTextColor(Color.WHITE); numberOverlay.textSize = 30f * uiScale; numberOverlay.typeface = Typeface.DEFAULT_BOLD
        // Right-aligned, so typed digits grow leftward from the top-right corner.
        numberOverlay.gravity = Gravity.END; numberOverlay.setPadding(scaledPx(20), scaledPx(10), scaledPx(20), scaledPx(10))
        numberOverlay.background = GradientDrawable().apply { cornerRadius = densityPx(14).toFloat(); setColor(Color.argb(200, 0, 0, 0)) }
        numberOverlay.visibility = View.GONE
        rootLayout.addView(numberOverlay, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END).apply { topMargin = scaledPx(24); rightMargin = scaledPx(24) })

        // Panel de transmisión a un dispositivo.
        castPanel.orientation = LinearLayout.VERTICAL; castPanel.gravity = Gravity.CENTER
        castPanel.setBackgroundColor(Color.rgb(8, 12, 18))
        // A display icon only: not focusable or clickable, so D-pad focus goes straight to the
        // buttons.
        castPanel.addView(IconButton(scaledPx(64), context, "cast_on").apply { isFocusable = false; isClickable = false })
        castLabel.setTextColor(Color.WHITE); castLabel.textSize = 17f * uiScale; castLabel.typeface = Typeface.DEFAULT_BOLD
        castLabel.gravity = Gravity.CENTER; castLabel.setPadding(scaledPx(20), scaledPx(12), scaledPx(20), scaledPx(16))
        castPanel.addView(castLabel)
        val castButtons = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        castButtons.addView(createTextButton("⏯  Pausa / seguir", true, PromptClickListener(this@PlayerOverlay, 3)))
        castButtons.addView(View(context), LinearLayout.LayoutParams(scaledPx(10), 1))
        castButtons.addView(createTextButton("Dejar de transmitir", false, PromptClickListener(this@PlayerOverlay, 4)))
        castPanel.addView(castButtons)
        castPanel.visibility = View.GONE; castPanel.isClickable = true
        // Index 2 puts the panel above infoPanel and focusAnchor but below controlsLayer, so the
        // top bar and transport stay usable over it; being clickable, it blocks gestures to
        // focusAnchor.
        rootLayout.addView(castPanel, 2, FrameLayout.LayoutParams(-1, -1))

        // An audio language saved by showTrackPanel becomes the preferred language for the next
        // player before any track is chosen.
        val savedAudio = preferences.getString("audio_idioma", null)
        if (savedAudio != null) {
            val audioBuilder = player.trackSelectionParameters.buildUpon()
            audioBuilder.setPreferredAudioLanguage(savedAudio)
            player.trackSelectionParameters = audioBuilder.build()
        }

        // The listener is added once per overlay; this class never removes it.
        playerListener = PlayerTrackListener(this)
        player.addListener(playerListener)
        updateProgressRunnable = PlayerTicker(this, 1)

        // Re-checks the resize mode when the view's size changes, since isVideoFitting depends on
        // the view's width and height.
        playerView.addOnLayoutChangeListener(LayoutChangeListener(0, this))
        // Runs once now; with a zero-sized view or unknown video size, isVideoFitting returns
        // true.
        updateResizeMode()

        // Starts the progress ticker and shows the controls. On TV this focuses the play button
        // and schedules auto-hide if the player is already playing.
        speedIndex = 1; handler.post(updateProgressRunnable); setControlsVisible(true)
    }

    /**
     * Builds a rounded, focusable text button shared by the prompts, cast panel and settings rows.
     * primary picks dark-on-blue styling; settings rows use it to mark the selected entry.
     */
    fun createTextButton(text: String, primary: Boolean, action: ClickAction): TextView = TextView(context).apply {
        this.text = text; setTextColor(if (primary) Color.parseColor("#06142A") else Color.WHITE)
        textSize = 14f * uiScale; typeface = Typeface.DEFAULT_BOLD; setPadding(scaledPx(16), scaledPx(10), scaledPx(16), scaledPx(10)); isFocusable = true; isClickable = true
        background = GradientDrawable().apply { cornerRadius = densityPx(10).toFloat(); setColor(if (primary) Color.parseColor("#4FA8FF") else Color.argb(70, 255, 255, 255)) }
        // The listener gets the button's own GradientDrawable so it can restyle that drawable on
        // focus.
        onFocusChangeListener = FocusDrawableListener(background as GradientDrawable, this@PlayerOverlay, 0)
        setOnClickListener(ActionClickListener(0, action))
    }

    fun createSpacer(): View = View(context).apply { layoutParams = LinearLayout.LayoutParams(scaledPx(18), 1) }

    /**
     * Picks the sheet frame for positionMs and places the preview over the matching point of the
     * seek bar. For example, at 95 s with a 10 s interval the index is 9; with 5 columns that is
     * column 4, row 1, at x = 4·thumbWidth and y = thumbHeight.
     */
    fun updateThumbnailPreview(positionMs: Long) {
        val sheet = thumbnailSheet ?: return
        // Without a sheet, an interval or columns there is no grid to index, so nothing is shown.
        if (thumbIntervalSec <= 0.0 || thumbColumns <= 0) return
        val index = (positionMs / 1000.0 / thumbIntervalSec).toInt().coerceIn(0, thumbCount - 1)
        val col = index % thumbColumns; val row = index / thumbColumns
        val x = col * thumbWidth; val y = row * thumbHeight
        // A frame that runs past the sheet's edge is skipped, since createBitmap would fail on
        // those bounds.
        if (x + thumbWidth > sheet.width || y + thumbHeight > sheet.height) return
        // Each call cuts a new bitmap from the sheet; if that throws, the preview keeps its old
        // frame and stays where it is.
        try { previewImage.setImageBitmap(Bitmap.createBitmap(sheet, x, y, thumbWidth, thumbHeight)) } catch (e: Exception) { return }
        previewTime.text = formatTime(positionMs)
        thumbnailPreview.visibility = View.VISIBLE
        val duration = player.duration
        // The preview follows the time's share of the duration; with an unknown duration it stays
        // at the left end.
        val ratio = if (duration > 0) (positionMs.toFloat() / duration.toFloat()).coerceIn(0f, 1f) else 0f
        val loc1 = IntArray(2); val loc2 = IntArray(2)
        // Both locations are window coordinates, so their difference places the seek bar inside
        // controlsLayer, the preview's parent.
        seekBar.getLocationInWindow(loc1); controlsLayer.getLocationInWindow(loc2)
        // Before its first layout the preview measures 0, so its expected size, 164×116 scaled px,
        // is used instead.
        val previewW = if (thumbnailPreview.width > 0) thumbnailPreview.width else scaledPx(164)
        val previewH = if (thumbnailPreview.height > 0) thumbnailPreview.height else scaledPx(116)
        val center = (loc1[0] - loc2[0]).toFloat() + ratio * seekBar.width.toFloat()
        val pad = scaledPx(8).toFloat()
        val maxX = (controlsLayer.width - previewW - scaledPx(8)).toFloat()
        // Centred on the scrub point and clamped to an 8 px margin. When the layer is narrower
        // than the preview, maxX falls below pad and pad is used for both limits, so coerceIn
        // never gets an empty range.
        thumbnailPreview.x = (center - previewW / 2f).coerceIn(pad, if (maxX < pad) pad else maxX)
        // Sits above the seek bar by its own height plus 6 scaled px.
        thumbnailPreview.y = (loc1[1] - loc2[1] - previewH - scaledPx(6)).toFloat()
    }

    /**
     * With no channels it shows only a message, so an empty list never opens.
     */
    fun showChannelPanel() {
        if (channels.isEmpty()) {
            showMessage("Sin lista de canales")
            return
        }
        // The controls are hidden first, which also moves focus to focusAnchor; the list then
        // takes focus below.
        setControlsVisible(false)
        val width = rootLayout.width
        val params = channelPanel.layoutParams as? FrameLayout.LayoutParams
        if (params != null) {
            // Ancho proporcional a la pantalla, acotado entre 240 y 420 dp.
            params.width = if (width > 0) {
                (width * 0.42f).toInt().coerceIn(minOf(scaledPx(240), width), minOf(scaledPx(420), width))
            } else scaledPx(330)
            // Example: a 2400 px wide phone at density 3 gives 1008 px, which lies inside
            // 720..1260 and stays. The minOf bounds keep the range inside a screen narrower than
            // the limits.
            channelPanel.layoutParams = params
        }
        // The adapter is refreshed on every open so it reflects the current channels and
        // currentChannelId.
        channelAdapter.notifyDataSetChanged()
        channelPanel.visibility = View.VISIBLE
        channelPanel.translationX = -scaledPx(40).toFloat()
        channelPanel.alpha = 0f
        // Slides in 40 scaled px from the left while fading in over 180 ms.
        channelPanel.animate().translationX(0f).alpha(1f).setDuration(180).start()
        val currentIndex = channels.indexOfFirst { it.id == currentChannelId }
        channelList.requestFocus()
        // Scrolls the playing channel into view 120 scaled px from the top, or the first row if it
        // is not in the list.
        channelList.setSelectionFromTop(if (currentIndex >= 0) currentIndex else 0, scaledPx(120))
    }

    fun togglePlayPause() {
        if (player.isPlaying) player.pause() else player.play()
    }

    /**
     * A locked screen ignores both show and hide, so only setLocked(false) brings the controls
     * back.
     */
    fun setControlsVisible(visible: Boolean) {
        if (isLocked) return; controlsVisible = visible
        controlsLayer.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) {
            // Hiding cancels the pending auto-hide and parks focus on focusAnchor, so D-pad keys
            // do not land on hidden buttons.
            handler.removeCallbacks(hideControlsRunnable); focusAnchor.requestFocus()
        } else {
            scheduleAutoHide()
            // On TV, focus goes to play only if neither play nor the seek bar already has it, so
            // showing the controls does not move the user's place.
            if (isTv && !playButton.isFocused && !seekBar.isFocused) playButton.requestFocus()
        }
    }

    /**
     * Locking hides the controls directly instead of through setControlsVisible, which returns
     * early once isLocked is true.
     */
    fun setLocked(locked: Boolean) {
        isLocked = locked
        if (locked) {
            controlsLayer.visibility = View.GONE; controlsVisible = false
            unlockButton.visibility = View.VISIBLE; unlockButton.requestFocus()
            showMessage("Pantalla bloqueada")
            // The unlock button disappears after 3 s; the re-post restarts that timer.
            handler.removeCallbacks(hideLockRunnable); handler.postDelayed(hideLockRunnable, 3_000)
        } else {
            // isLocked is already false here, so setControlsVisible does not return early.
            unlockButton.visibility = View.GONE; setControlsVisible(true)
        }
    }

    fun hideChannelPanel() {
        channelPanel.visibility = View.GONE
        focusAnchor.requestFocus()
    }

    /**
     * The touch listener passes focusAnchor's touches to a GestureDetector driven by
     * PlayerGestureListener.
     */
    fun setupGestures() {
        val detector = GestureDetector(context, PlayerGestureListener(this))
        focusAnchor.isFocusable = true
        focusAnchor.setOnTouchListener(GestureTouchListener(detector))
    }

    /**
     * Shows a short message for 900 ms; a new message replaces the text and restarts the timer.
     */
    fun showMessage(text: String) {
        messageLabel.text = text; messageLabel.visibility = View.VISIBLE
        handler.removeCallbacks(hideMessageRunnable); handler.postDelayed(hideMessageRunnable, 900)
    }

    /**
     * Removing first keeps at most one pending hide, so each call restarts the countdown; when
     * paused, none is posted and the controls stay up.
     */
    fun scheduleAutoHide() {
        handler.removeCallbacks(hideControlsRunnable)
        // Auto-hide is scheduled only while the controls show and the player is playing, after 5 s on TV and
        // 3.5 s otherwise. A null track goes through disableSubtitles instead.
        if (controlsVisible && player.isPlaying) handler.postDelayed(hideControlsRunnable, if (isTv) 5_000L else 3_500L)
    }

    /**
     * Text tracks are enabled again before the override is applied, because Media3 selects no
     * track of a disabled type.
     */
    fun selectSubtitleTrack(track: TrackSelectionOverride?) {
        if (track == null) { disableSubtitles(); return }
        val p = player
        val builder = p.trackSelectionParameters.buildUpon()
        builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
        builder.setOverrideForType(track)
        p.trackSelectionParameters = builder.build()
    }
    /**
     * Disables the text type but keeps any override, so selectSubtitleTrack only needs to enable
     * it again.
     */
    fun disableSubtitles() {
        val p = player
        val builder = p.trackSelectionParameters.buildUpon()
        builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
        p.trackSelectionParameters = builder.build()
    }
    fun applySubtitleStyle() {
        val subView = subtitleView ?: return
        // The saved size index is clamped to 0..3, so a bad stored value cannot index past the
        // size table.
        val sizeIndex = preferences.getInt("subs_tam", 1).coerceIn(0, 3)
        // Sizes are fractions of the subtitle view's height: index 1 gives 0.052, or 0.060 on TV
        // with the 0.008 added.
        subView.setFractionalTextSize(floatArrayOf(0.042f, 0.052f, 0.064f, 0.078f)[sizeIndex] + if (isTv) 0.008f else 0f)
        // With a backdrop, text draws on a semi-transparent black box; the window colour is
        // transparent either way.
        val backdrop = preferences.getBoolean("subs_fondo", false)
        // Borde de contorno (1) solo cuando no hay fondo; con fondo, sin borde (0).
        subView.setStyle(CaptionStyleCompat(Color.WHITE, if (backdrop) Color.argb(175, 0, 0, 0) else Color.TRANSPARENT,
            Color.TRANSPARENT, if (backdrop) 0 else 1, Color.BLACK, null))
    }

    fun updateResizeMode() {
        // Zoom is used only when the user asked for it and the crop would be small; otherwise the
        // video fits with bars.
        val target = if (fitVideo && isVideoFitting()) AspectRatioFrameLayout.RESIZE_MODE_ZOOM else AspectRatioFrameLayout.RESIZE_MODE_FIT
        // Only a real change is applied, so layout changes do not reset the view again and again.
        if (playerView.getResizeMode() != target) playerView.setResizeMode(target)
    }

    /**
     * Returns whether zooming would crop at most fitThreshold of the picture. Unknown video or
     * view sizes count as fitting.
     */
    fun isVideoFitting(): Boolean {
        val p = player
        val sz = p.videoSize
        val panelW = playerView.width; val panelH = playerView.height
        if (sz.width <= 0 || sz.height <= 0 || panelW <= 0 || panelH <= 0) return true
        // pixelWidthHeightRatio corrects anamorphic video, so the ratio is the shown shape and not
        // the stored pixel shape.
        val videoRatio = (sz.width * sz.pixelWidthHeightRatio) / sz.height.toFloat()
        val panelRatio = panelW.toFloat() / panelH.toFloat()
        // The share lost in zoom is 1 − 1/(larger ratio of the two shapes). For 21:9 video on a
        // 16:9 view the ratio is 1.3125, giving 0.238, which fits. For 16:9 on 4:3 it is 0.25,
        // still fitting at the threshold.
        val distort = 1f - 1f / Math.max(panelRatio / videoRatio, videoRatio / panelRatio)
        return distort <= fitThreshold
    }

    /**
     * Opens the end-of-play prompt with a countdown of seconds. isNextEpisode picks the labels and
     * whether the controls are hidden.
     */
    fun showNextPrompt(seconds: Int, isNextEpisode: Boolean) {
        // The host is told before any view changes.
        callbacks.onAction("info_aviso")
        waitForPlayback = isNextEpisode
        if (!isNextEpisode) {
            // For the play-now prompt the controls are hidden directly, not through
            // setControlsVisible, so this also works while locked.
            controlsLayer.visibility = View.GONE
            controlsVisible = false
        }
        nextButton.text = if (isNextEpisode) "▶ Siguiente capítulo" else "▶ Reproducir ahora"
        skipPromptButton.text = if (isNextEpisode) "Omitir" else "Cancelar"
        nextEpisodeIndex = seconds
        nextPrompt.visibility = View.VISIBLE
        nextPrompt.alpha = 0f
        nextPrompt.translationY = scaledPx(20).toFloat()
        nextPrompt.animate().alpha(1f).translationY(0f).setDuration(250).start()
        // The title shows the starting count; the PlayerTicker in mode 0 posted below runs one
        // second later.
        promptTitle.text = "Siguiente capítulo en $nextEpisodeIndex"
        // Touch users keep focus where it is for an episode prompt; TV and the play-now prompt
        // focus the primary button.
        if (isTv || !isNextEpisode) nextButton.requestFocus()
        handler.postDelayed(PlayerTicker(this, 0), 1000)
    }

    /**
     * Shows the zapping card with the channel name, initials and a spinner while a channel loads,
     * and hides the transport rows for 5 s.
     */
    fun showChannelInfo(name: String, logoUrl: String) {
        channelName.text = name
        channelName.visibility = if (name.isBlank()) View.GONE else View.VISIBLE
        statusLabel.text = "Cargando canal…"
        thumbnailView.setImageDrawable(null)
        // Iniciales: primera letra de las dos primeras palabras del nombre.
        val words = Regex("\\s+").split(Regex("[^A-Za-z0-9 ]").replace(name, " ").trim())
        channelInitials.text = words.take(2).mapNotNull { it.firstOrNull()?.toString() }.joinToString("").uppercase()
        channelInitials.visibility = View.VISIBLE
        thumbFrame.visibility = View.VISIBLE
        // The spinner is set back to 72 scaled px on every call.
        val spinnerParams = loadingSpinner.layoutParams as LinearLayout.LayoutParams
        spinnerParams.width = scaledPx(72)
        spinnerParams.height = scaledPx(72)
        loadingSpinner.layoutParams = spinnerParams
        infoPanel.alpha = 1f
        infoPanel.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        // INVISIBLE instead of GONE keeps their layout space, so the bottom bar does not jump when
        // hideInfoTask restores them.
        transportRow.visibility = View.INVISIBLE
        bottomPanel.visibility = View.INVISIBLE
        // Both timers are cancelled and re-posted, so zapping quickly keeps the card up for 5 s
        // after the last call.
        handler.removeCallbacks(hideInfoTask)
        handler.removeCallbacks(hideInfoLaterTask)
        handler.postDelayed(hideInfoTask, 5000)
        handler.postDelayed(hideInfoLaterTask, 13000)
        // Only URLs starting with "http" (which includes https) are loaded, on a new thread
        // through SwitchTask; otherwise the initials remain.
        if (logoUrl.startsWith("http")) {
            Thread(SwitchTask(logoUrl, this, thumbnailView, 1)).start()
        }
    }

    /**
     * A null device name ends the cast state; a name shows the full-screen cast panel and switches
     * the cast icon type.
     */
    fun showCastState(deviceName: String?) {
        if (deviceName == null) {
            castPanel.visibility = View.GONE
            castButton?.let {
                it.setTipo("cast")
                it.invalidate()
            }
            return
        }
        castLabel.text = "Viendo en $deviceName"
        castPanel.visibility = View.VISIBLE
        castButton?.let {
            it.setTipo("cast_on")
            it.invalidate()
        }
        // Shows the controls after casting starts, so the top bar above the cast panel is visible.
        setControlsVisible(true)
    }

    /**
     * Resets the countdown to -1 along with hiding the prompt.
     */
    fun hideNextPrompt() { nextEpisodeIndex = -1; nextPrompt.visibility = View.GONE }
    /**
     * Both intro flags are set before seekTo, so code reacting to the seek already sees the skip.
     */
    fun skipIntro() {
        if (introEndMs <= 0) return
        introSkipped = true; introSkipping = true; skipIntroButton.visibility = View.GONE
        player.seekTo(introEndMs); showMessage("Intro saltada")
    }
    /**
     * Clamps the target to 0 and to one second before the end. With an unknown duration the limit
     * is Long.MAX_VALUE, so only the lower bound applies.
     */
    fun seekBy(deltaMs: Long) {
        val p = player; val limit = if (p.duration > 0) p.duration else Long.MAX_VALUE
        player.seekTo((p.currentPosition + deltaMs).coerceAtLeast(0).coerceAtMost(limit - 1000))
        // Shows the step in whole seconds: −10000 ms gives "-10 s", and the minus comes from the
        // number itself.
        showMessage((if (deltaMs > 0) "+" else "") + "${deltaMs / 1000} s")
    }

    /** The setup that needs isLive and subtitleView, which the caller sets after construction. */
    fun initialize() {
        // Needs subtitleView, so it cannot run in the constructor.
        applySubtitleStyle()
        liveBadge.text = "● EN VIVO"; liveBadge.setTextColor(Color.WHITE); liveBadge.textSize = 12f * uiScale; liveBadge.typeface = Typeface.DEFAULT_BOLD
        liveBadge.setPadding(scaledPx(8), scaledPx(3), scaledPx(8), scaledPx(3))
        liveBadge.background = GradientDrawable().apply { cornerRadius = densityPx(6).toFloat(); setColor(Color.rgb(211, 47, 47)) }
        // The badge is added on every call, and adding a view that already has a parent throws, so
        // initialize runs once.
        topBar.addView(liveBadge)
        settingsPanel.orientation = LinearLayout.VERTICAL; settingsPanel.gravity = Gravity.CENTER_VERTICAL
        settingsPanel.setBackgroundColor(Color.argb(235, 8, 12, 18)); settingsPanel.setPadding(scaledPx(14), scaledPx(14), scaledPx(14), scaledPx(14))
        settingsPanel.isClickable = true; settingsPanel.visibility = View.GONE
        // Added after all constructor views, so the settings panel draws above them at the right
        // edge.
        rootLayout.addView(settingsPanel, FrameLayout.LayoutParams(scaledPx(320), -1, Gravity.END))
        // A live stream has no position to seek or skip within.
        if (isLive) { seekBar.isEnabled = false; thumbnailPreview.visibility = View.GONE }
        // Both tasks re-post themselves and keep running from here on.
        handler.post(blinkTask); handler.post(pulseTask)
    }

    /**
     * Choosing the channel already playing only closes the list; another channel is passed to the
     * host as "canal_<id>".
     */
    fun selectChannel(channel: Channel) {
        hideChannelPanel()
        if (channel.id != currentChannelId) callbacks.onAction("canal_" + channel.id)
    }

    /** Lists the tracks of one type (C.TRACK_TYPE_TEXT or C.TRACK_TYPE_AUDIO) in the settings panel. */
    fun showTrackPanel(type: Int) {
        // The panel is rebuilt from scratch each time, so labels and the selected marks match the
        // current tracks and preferences.
        settingsPanel.removeAllViews()
        settingsPanel.addView(TextView(context).apply { text = if (type == C.TRACK_TYPE_TEXT) "Subtítulos" else "Audio"; setTextColor(Color.WHITE); textSize = 17f * uiScale; typeface = Typeface.DEFAULT_BOLD; setPadding(0, 0, 0, scaledPx(8)) })
        // The "off" row shows as selected when subtitles are off.
        if (type == C.TRACK_TYPE_TEXT) addSettingsRow("Desactivados", !isSubsEnabled) {
            isSubsEnabled = false; preferences.edit().putBoolean("subs_on", false).apply(); disableSubtitles(); hideSettings()
        }
        for (group in player.currentTracks.groups) {
            if (group.type != type) continue
            for (i in 0 until group.length) {
                val format = group.getTrackFormat(i)
                // A missing language becomes an empty string, which is also what gets saved as the
                // preferred language.
                val language = (format.language ?: "").lowercase()
                // The override names one track of this group, so choosing it replaces any earlier
                // choice for the same type.
                val override = TrackSelectionOverride(group.mediaTrackGroup, i)
                // Row label falls back from the format label to the language code to "Pista n",
                // where n counts from 1.
                addSettingsRow(format.label ?: language.ifEmpty { "Pista ${i + 1}" }, group.isTrackSelected(i)) {
                    if (type == C.TRACK_TYPE_TEXT) {
                        isSubsEnabled = true
                        preferences.edit().putBoolean("subs_on", true).putString("subs_idioma", language).apply()
                        selectSubtitleTrack(override)
                    } else {
                        // Saving the audio language lets the next overlay apply it as the
                        // preferred language at construction.
                        preferences.edit().putString("audio_idioma", language).apply()
                        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon().setOverrideForType(override).build()
                    }
                    hideSettings()
                }
            }
        }
        if (type == C.TRACK_TYPE_TEXT) {
            // Shows the size as 1..4, while the stored index is 0..3.
            addSettingsRow("Tamaño: " + (preferences.getInt("subs_tam", 1).coerceIn(0, 3) + 1), false) {
                // Steps the size index and wraps: 3 becomes (3+1)%4 = 0. The panel is then rebuilt
                // so the label shows the new value.
                preferences.edit().putInt("subs_tam", (preferences.getInt("subs_tam", 1).coerceIn(0, 3) + 1) % 4).apply(); applySubtitleStyle(); showTrackPanel(type)
            }
            addSettingsRow("Fondo: " + (if (preferences.getBoolean("subs_fondo", false)) "sí" else "no"), false) {
                preferences.edit().putBoolean("subs_fondo", !preferences.getBoolean("subs_fondo", false)).apply(); applySubtitleStyle(); showTrackPanel(type)
            }
        }
        addSettingsRow("Cerrar", false) { hideSettings() }
        // Controls are hidden while the panel shows; hideSettings brings them back.
        setControlsVisible(false)
        settingsPanel.visibility = View.VISIBLE
        // Child 0 is the header, so child 1 is the first row: "Desactivados" for subtitles, or the
        // first track (or "Cerrar") for audio.
        settingsPanel.getChildAt(1)?.requestFocus()
    }

    fun addSettingsRow(text: String, selected: Boolean, action: ClickAction) {
        settingsPanel.addView(createTextButton(text, selected, action), LinearLayout.LayoutParams(-1, -2).apply { topMargin = scaledPx(6) })
    }

    /**
     * Always shows the controls again afterwards, unless the screen is locked.
     */
    fun hideSettings() {
        settingsPanel.visibility = View.GONE
        setControlsVisible(true)
    }

    companion object {
        /**
         * Whole speeds drop the decimal: 1f gives "1x", 1.25f gives "1.25x".
         */
        fun formatSpeed(speed: Float): String = if (speed == speed.toInt().toFloat()) "${speed.toInt()}x" else "${speed}x"
        @JvmStatic fun formatTime(ms: Long): String {
            // Negative times count as 0. For example, 3725000 ms is 3725 s, giving h=1, m=2, s=5
            // and "1:02:05"; under an hour it is "m:ss".
            val total = (maxOf(0, ms) / 1000); val h = total / 3600; val m = total % 3600 / 60; val s = total % 60
            return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
        }
        /**
         * Seek step grows while a key is held: repeat counts 0–4 give 10 s, 5–14 give 30 s, and
         * from 15 on, 60 s.
         */
        @JvmStatic fun repeatStepMs(event: KeyEvent): Long = when {
            event.repeatCount < 5 -> 10_000L; event.repeatCount < 15 -> 30_000L; else -> 60_000L
        }
    }
}
