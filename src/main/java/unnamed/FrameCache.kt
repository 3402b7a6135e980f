package unnamed

import android.graphics.Bitmap

/** Bitmaps by URL, least recently used dropped past [maxEntries]. */
class FrameCache(val maxEntries: Int, loadFactor: Float, accessOrder: Boolean) :
    LinkedHashMap<String, Bitmap>(maxEntries, loadFactor, accessOrder) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Bitmap>?): Boolean = size > maxEntries
}
