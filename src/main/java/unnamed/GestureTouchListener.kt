package unnamed

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/** Feeds the touches of the overlay's focus anchor to its gesture detector. */
class GestureTouchListener(val detector: GestureDetector) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        return true
    }
}
