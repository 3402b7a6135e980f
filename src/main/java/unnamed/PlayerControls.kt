package unnamed

/** MainActivity's name for the player's on-screen controls. */
typealias PlayerControls = PlayerOverlay
