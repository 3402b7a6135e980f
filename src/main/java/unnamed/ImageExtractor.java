/*
 * Extractor that wraps a SingleSampleExtractor set up for one still-image MIME type and forwards
 * sniff, init, seek and read to it. The constructor's format argument picks the wrapped extractor:
 * 1 selects PNG, and any other value selects BMP. In each forwarding method, both switch branches
 * make the same call, so behaviour depends only on the extractor built at construction. release
 * does not call the wrapped extractor.
 */
package unnamed;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SingleSampleExtractor;

import java.io.IOException;

public final class ImageExtractor implements Extractor {
    /**
     * Only chooses switch branches after construction; in each method both branches give the same
     * result.
     */
    public final int format;
    public final SingleSampleExtractor extractor;

    private final void clearState() {}

    private final void initState() {}

    @Override // androidx.media3.extractor.Extractor
    public final void release() {
        int format = this.format;
    }

    @Override // androidx.media3.extractor.Extractor
    public final boolean sniff(ExtractorInput extractorInput) throws IOException {
        switch (this.format) {
            case 0:
                return this.extractor.sniff(extractorInput);
            default:
                return this.extractor.sniff(extractorInput);
        }
    }

    @Override // androidx.media3.extractor.Extractor
    public final void seek(long position, long timeUs) {
        switch (this.format) {
            case 0:
                this.extractor.seek(position, timeUs);
                return;
            default:
                this.extractor.seek(position, timeUs);
                return;
        }
    }

    @Override // androidx.media3.extractor.Extractor
    public final void init(ExtractorOutput extractorOutput) {
        switch (this.format) {
            case 0:
                this.extractor.init(extractorOutput);
                return;
            default:
                this.extractor.init(extractorOutput);
                return;
        }
    }

    @Override // androidx.media3.extractor.Extractor
    public final int read(ExtractorInput extractorInput, PositionHolder positionHolder) throws IOException {
        switch (this.format) {
            case 0:
                return this.extractor.read(extractorInput, positionHolder);
            default:
                return this.extractor.read(extractorInput, positionHolder);
        }
    }

    public ImageExtractor(int format) {
        this.format = format;
        // Example: new ImageExtractor(1) wraps a PNG extractor, while 0, 2 or -1 all fall into the
        // BMP branch.
        switch (format) {
            case 1:
                this.extractor = new SingleSampleExtractor(35152, 2, "image/png");
                return;
            default:
                this.extractor = new SingleSampleExtractor(16973, 2, "image/bmp");
                return;
        }
    }
}
