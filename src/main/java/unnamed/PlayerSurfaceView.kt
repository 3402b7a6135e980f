package unnamed

import androidx.media3.ui.PlayerView

/** The view the player draws into (media3's PlayerView); PlayerOverlay once called it VideoSurface. */
typealias PlayerSurfaceView = PlayerView
