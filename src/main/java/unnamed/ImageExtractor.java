package unnamed;

import java.io.IOException;

public final class ImageExtractor implements TrackExtractor {
    public final int format;
    public final ImageExtractorDelegate extractor;

    private final void clearState() {}

    private final void initState() {}

    @Override // unnamed.TrackExtractor
    public final void release() {
        int format = this.format;
    }

    @Override // unnamed.TrackExtractor
    public final boolean sniff(ExtractorInput extractorInput) {
        switch (this.format) {
            case 0:
                return this.extractor.sniff(extractorInput);
            default:
                return this.extractor.sniff(extractorInput);
        }
    }

    @Override // unnamed.TrackExtractor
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

    @Override // unnamed.TrackExtractor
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

    @Override // unnamed.TrackExtractor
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
        switch (format) {
            case 1:
                this.extractor = new ImageExtractorDelegate("image/png", 35152, 2);
                return;
            default:
                this.extractor = new ImageExtractorDelegate("image/bmp", 16973, 2);
                return;
        }
    }
}
