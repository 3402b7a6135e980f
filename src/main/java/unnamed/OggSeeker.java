package unnamed;

import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.SeekMap;

/** media3's OggSeeker (package-private there). */
public interface OggSeeker {
    SeekMap createSeekMap();

    long read(ExtractorInput input);

    void startSeek(long timeUs);
}
