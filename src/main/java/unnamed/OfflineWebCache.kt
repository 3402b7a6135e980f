/*
 * Answers WebView resource requests. Navigations to /app on the configured host get index.html
 * once, from a stored or bundled copy. Other shell files under /app come from assets under web/.
 * HTTPS image requests are served from a disk cache named by the SHA-1 hex of the URL, with a
 * download on a miss. interceptRequest is the entry point and dispatches to indexResponse,
 * assetResponse or fetchRemoteImage; a null from any of them lets the WebView load the URL itself.
 * CacheTask runs are queued on a shared two-thread executor.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * Intercepts WebView requests: serves the app shell (index.html, fonts, icons,
 * hls.min.js, favicon) from local copies and keeps a SHA-1 keyed disk cache
 * of remote images.
 */
class OfflineWebCache(
    ctx: Context,
    host: String,
    urlApp: String,
    userAgent: String?,
) {
    @JvmField val context: Context = ctx
    @Volatile @JvmField var host: String = host
    @Volatile @JvmField var appUrl: String = urlApp
    @JvmField val userAgent: String? = userAgent
    /**
     * Both directories are created at construction, so later reads and writes can assume they
     * exist.
     */
    @JvmField val webDir = File(ctx.filesDir, "web").also { it.mkdirs() }
    @JvmField val imageDir = File(ctx.cacheDir, "caratulas").also { it.mkdirs() }
    @JvmField val executor: ExecutorService = Executors.newFixedThreadPool(2)
    /**
     * Counts successful image downloads; every 40th one queues a CacheTask with argument 0.
     */
    @JvmField val downloadCount = AtomicInteger(0)
    // Only the first navigation to the app shell is answered from the local copy.
    @Volatile @JvmField var firstIndexLoad = true
    /**
     * Set by the first indexResponse call so the CacheTask with argument 1 is queued at most once
     * per instance.
     */
    @Volatile @JvmField var refreshScheduled = false

    companion object {
        @JvmStatic
        fun imageResponse(bytes: ByteArray): WebResourceResponse {
            // Picks the MIME type from the leading bytes; anything unmatched, including short
            // arrays, is labelled image/svg+xml.
            val mime = when {
                bytes.size > 3 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte() -> "image/jpeg"
                bytes.size > 3 && bytes[0] == 0x89.toByte() && bytes[1] == 0x50.toByte() -> "image/png"
                bytes.size > 12 && bytes[0] == 0x52.toByte() && bytes[8] == 0x57.toByte() -> "image/webp"
                bytes.size > 3 && bytes[0] == 0x47.toByte() && bytes[1] == 0x49.toByte() -> "image/gif"
                else -> "image/svg+xml"
            }
            // max-age=2592000 seconds is 30 days.
            return WebResourceResponse(mime, null, 200, "OK",
                mapOf("Cache-Control" to "public, max-age=2592000",
                      "Access-Control-Allow-Origin" to "*"),
                ByteArrayInputStream(bytes))
        }
    }

    fun readAsset(path: String): ByteArray? = try {
        context.assets.open(path).use { it.readBytes() }
    } catch (_: Throwable) { null }

    fun isCacheableImage(uri: Uri, request: WebResourceRequest): Boolean {
        if (uri.scheme != "https") return false
        // On the own host only image endpoints are cached
        if (uri.host == host &&
            uri.path?.startsWith("/api/img/") != true &&
            uri.path?.startsWith("/uploads/") != true) return false
        // Header names are compared case-insensitively; a missing Accept header becomes "" and the
        // request is not cached.
        val accept = request.requestHeaders?.entries?.firstOrNull {
            it.key?.equals("Accept", ignoreCase = true) == true
        }?.value ?: ""
        return accept.startsWith("image/")
    }

    fun assetResponse(path: String): WebResourceResponse? {
        val data = readAsset("web/$path") ?: return null
        val mime = when {
            path.endsWith(".woff2") -> "font/woff2"
            path.endsWith(".png") -> "image/png"
            path.endsWith(".ico") -> "image/x-icon"
            path.endsWith(".js") -> "application/javascript"
            else -> "application/octet-stream"
        }
        return WebResourceResponse(mime, null, 200, "OK",
            mapOf(
                "Cache-Control" to "public, max-age=2592000",
                "Access-Control-Allow-Origin" to "*",
            ),
            ByteArrayInputStream(data))
    }

    fun fetchRemoteImage(url: String): WebResourceResponse? {
        val sha1 = MessageDigest.getInstance("SHA-1")
        // Each digest byte becomes two lowercase hex digits, giving a 40-character file name.
        val sha1Str = sha1.digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
        val cached = File(imageDir, sha1Str)
        // length() is 0 both for a missing file and for an empty one, so either case falls through
        // to a download.
        if (cached.length() > 0) {
            val now = System.currentTimeMillis()
            // The timestamp is refreshed only when it is more than one day (86,400,000 ms) old, so
            // frequent hits do not rewrite it each time.
            if (now - cached.lastModified() > 86_400_000) {
                cached.setLastModified(now)
            }
            return imageResponse(cached.readBytes())
        }

        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 8000
            conn.readTimeout = 15000
            conn.setRequestProperty("User-Agent", userAgent)
            conn.instanceFollowRedirects = true
            // Reading responseCode performs the request; anything other than 200 after redirects
            // yields null.
            if (conn.responseCode != 200) return null
            val mime = conn.contentType ?: ""
            if (!mime.startsWith("image/")) return null
            val data = conn.inputStream.use { inp ->
                val out = ByteArrayOutputStream()
                val buf = ByteArray(16384)
                var n: Int
                while (inp.read(buf).also { n = it } >= 0) {
                    out.write(buf, 0, n)
                    // Bodies over 3 MiB are abandoned; use closes the stream and finally still
                    // disconnects.
                    if (out.size() > 3 * 1024 * 1024) return null
                }
                out.toByteArray()
            }
            if (data.isEmpty()) return null
            // Writing to a .tmp file and then renaming means the cache name only appears once all
            // bytes are written.
            val tmp = File(imageDir, "${cached.name}.tmp")
            tmp.writeBytes(data)
            tmp.renameTo(cached)
            if (downloadCount.incrementAndGet() % 40 == 0) {
                executor.execute(CacheTask(this, 0))
            }
            return imageResponse(data)
        } finally {
            conn.disconnect()
        }
    }

    fun interceptRequest(request: WebResourceRequest?): WebResourceResponse? {
        // Returning null hands the request back to the WebView, which loads it normally.
        if (request == null || request.method != "GET") return null
        val url = request.url ?: return null
        return try {
            val path = url.path ?: ""
            when {
                url.host == host && (path == "/app" || path == "/app/" ||
                        path == "/app/index.html") -> indexResponse()
                url.host == host && (path.startsWith("/app/fonts/") ||
                                     path.startsWith("/app/icons/") ||
                                     path == "/app/hls.min.js" ||
                                     path == "/app/favicon.ico") ->
                    assetResponse(if (path.startsWith("/app/")) path.substring(5) else path)
                isCacheableImage(url, request) -> fetchRemoteImage(url.toString())
                else -> null
            }
        } catch (_: Throwable) { null }
    }

    /**
     * Serves index.html from the local copy on the first navigation while a
     * network is available; returns null otherwise. Also schedules a
     * background task once.
     */
    fun indexResponse(): WebResourceResponse? {
        // Without an active network the WebView handles the request itself
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (cm.activeNetwork == null) return null
        } catch (_: Throwable) {}
        // Queued only if a network was found above.
        if (!refreshScheduled) {
            refreshScheduled = true
            executor.execute(CacheTask(this, 1))
        }
        // Every navigation after the first goes to the network.
        if (!firstIndexLoad) return null
        firstIndexLoad = false
        // Use the stored copy if it is larger than 10 KB and less than 3 days old
        val now = System.currentTimeMillis()
        val cached = File(webDir, "index.html").takeIf { it.length() > 10_000 && now - it.lastModified() < 259_200_000 }?.readBytes()
        val data = cached ?: run {
            // Stored copy expired or missing → serve the bundled asset if the app was installed or updated < 3 days ago
            val apkAge = try {
                val pi = context.packageManager.getPackageInfo(context.packageName, 0)
                // Time since the last install or update; if it cannot be read, MAX_VALUE keeps the
                // bundled asset from being used.
                now - pi.lastUpdateTime
            } catch (_: Throwable) { Long.MAX_VALUE }
            if (apkAge < 259_200_000) readAsset("web/index.html") else null
        } ?: return null
        // no-store keeps the WebView from caching this page.
        return WebResourceResponse("text/html", "utf-8", 200, "OK",
            Collections.singletonMap("Cache-Control", "no-store"),
            ByteArrayInputStream(data))
    }

}
