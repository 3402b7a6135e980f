package unnamed

import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultHttpDataSource

/** HTTP data sources (media3's DefaultHttpDataSource) with the timeouts and redirect rule set here. */
class HttpSourceFactory : DataSource.Factory {
    var allowCrossProtocolRedirects = false
    var connectTimeoutMs = DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS
    var readTimeoutMs = DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS

    override fun createDataSource(): DataSource = DefaultHttpDataSource.Factory()
        .setAllowCrossProtocolRedirects(allowCrossProtocolRedirects)
        .setConnectTimeoutMs(connectTimeoutMs)
        .setReadTimeoutMs(readTimeoutMs)
        .createDataSource()
}
