package unnamed

/** MainActivity's name for the overlay's button click dispatcher (kinds 7 cast, 8 channel list, 9 previous channel). */
typealias ControlsClick = ButtonClickListener
