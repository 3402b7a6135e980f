package unnamed

/** What a text button of the overlay does when clicked. */
fun interface ClickAction {
    fun perform()
}
