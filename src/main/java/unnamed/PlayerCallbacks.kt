package unnamed

/** Events of the player overlay ("cerrar", "siguiente", "anterior", "fin", "canal_…", "info_…"). */
interface PlayerCallbacks {
    fun onAction(event: String)
}
