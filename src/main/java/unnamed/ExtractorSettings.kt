package unnamed

import android.net.Uri
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorsFactory
import androidx.media3.extractor.text.SubtitleParser

/** media3's default extractors, with the MPEG-TS flags set here. */
class ExtractorSettings : ExtractorsFactory {
    private val extractors = DefaultExtractorsFactory()

    var tsFlags = 0
        set(value) {
            field = value
            extractors.setTsExtractorFlags(value)
        }

    override fun createExtractors(): Array<Extractor> = extractors.createExtractors()

    override fun createExtractors(uri: Uri, responseHeaders: Map<String, List<String>>): Array<Extractor> =
        extractors.createExtractors(uri, responseHeaders)

    override fun setSubtitleParserFactory(subtitleParserFactory: SubtitleParser.Factory): ExtractorsFactory {
        extractors.setSubtitleParserFactory(subtitleParserFactory)
        return this
    }

    override fun experimentalSetTextTrackTranscodingEnabled(textTrackTranscodingEnabled: Boolean): ExtractorsFactory {
        extractors.experimentalSetTextTrackTranscodingEnabled(textTrackTranscodingEnabled)
        return this
    }
}
