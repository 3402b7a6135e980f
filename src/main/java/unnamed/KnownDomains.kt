package unnamed

/** The app's known domains; the first one is the default. */
object KnownDomains {
    @JvmField
    val defaults: List<String> = listOf("app.streaming.example")
}
