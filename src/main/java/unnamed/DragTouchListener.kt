package unnamed

/** MainActivity's name for the mini player's drag/tap listener. */
typealias DragTouchListener = TouchDragListener
