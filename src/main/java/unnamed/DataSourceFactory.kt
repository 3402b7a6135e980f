package unnamed

import androidx.media3.datasource.DefaultDataSource

/** Opens file, asset, content and data URIs itself and hands http(s) to the given factory. */
typealias DataSourceFactory = DefaultDataSource.Factory
