package unnamed

import men.n2907.app.MainActivity

/**
 * The overlay's text buttons: 0 play next now, 1 skip/cancel the next prompt, 2 skip intro,
 * 3 cast pause/resume, 4 stop casting.
 */
class PromptClickListener(val overlay: PlayerOverlay, val kind: Int) : ClickAction {
    override fun perform() {
        when (kind) {
            0 -> { overlay.hideNextPrompt(); overlay.callbacks.onAction("siguiente") }
            // isLoading keeps a dismissed prompt from coming back until the user seeks back.
            1 -> { overlay.hideNextPrompt(); overlay.isLoading = true; overlay.setControlsVisible(true) }
            2 -> overlay.skipIntro()
            3 -> (overlay.activity as MainActivity).getCurrentCastSession()?.remote?.togglePlayback()
            else -> overlay.castStopAction?.run()
        }
    }
}
