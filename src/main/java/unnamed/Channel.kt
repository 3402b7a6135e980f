package unnamed

/** One live channel of the list: name, logo URL and the page's id. */
class Channel(val name: String, val logo: String, val id: Int)
