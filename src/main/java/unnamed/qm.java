package unnamed;

import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.SeekMap;

/** media3's OggSeeker (package-private there): x = createSeekMap, n = read, E = startSeek. */
public interface qm {
    SeekMap x();

    long n(ExtractorInput input);

    void E(long timeUs);
}
