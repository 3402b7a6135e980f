/*
 * Carries out the OggSeeker steps over a few shared fields. startSeek picks an entry from a FLAC
 * seek table held in data and stores it in nextTimeUs. read hands that pending value back once, in
 * encoded form, and createSeekMap builds a FlacSeekTableSeekMap from tag and startTimeUs. A
 * nextTimeUs of -1 means nothing is pending. So the order is startSeek, then read, and read
 * returns -1 again until the next startSeek.
 */
package unnamed;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.FlacSeekTableSeekMap;
import androidx.media3.extractor.FlacStreamMetadata;
import androidx.media3.extractor.SeekMap;

/**
 * Seek helper backed by a table of seek point times.
 */
public final class ChunkSeeker implements OggSeeker {

    public Object data;
    public Object tag;
    public long startTimeUs;
    public long nextTimeUs;

    @Override
    public final void startSeek(long timeUs) {
        // binarySearchFloor with both flags true gives the largest entry at or below timeUs, or
        // index 0 when every entry is larger. For the table {0, 1000, 5000}, a time of 3000 gives
        // 1000.
        long[] timesUs = ((FlacStreamMetadata.SeekTable) this.data).pointSampleNumbers;
        // Snaps the requested time to an entry in the seek point table, which data must hold.
        this.nextTimeUs = timesUs[Util.binarySearchFloor(timesUs, timeUs, true, true)];
    }

    @Override
    public final long read(ExtractorInput input) {
        long nextTimeUs = this.nextTimeUs;
        if (nextTimeUs < 0) {
            // Any negative value, including -1, counts as no pending seek.
            return -1L;
        }
        // Clearing first makes each pending value come out once. Returning -(value + 2) keeps
        // results apart from -1: a pending 1000 yields -1002, and a pending 0 yields -2.
        this.nextTimeUs = -1L;
        return -(nextTimeUs + 2);
    }

    @Override
    public final SeekMap createSeekMap() {
        // startTimeUs must have been set to something other than -1, and tag must be
        // FlacStreamMetadata.
        Assertions.checkState(this.startTimeUs != -1);
        return new FlacSeekTableSeekMap((FlacStreamMetadata) this.tag, this.startTimeUs);
    }

    public ChunkSeeker(int offsetUs, long initialTimeUs) {
        Assertions.checkState(this.tag == null);
        this.startTimeUs = initialTimeUs;
        // The first pending value is offset from the start. For example, 1000 plus 500 gives 1500.
        this.nextTimeUs = initialTimeUs + offsetUs;
    }

    public ChunkSeeker(String tag, byte[] data, long startTimeUs, long nextTimeUs) {
        this.tag = tag;
        this.data = data;
        this.startTimeUs = startTimeUs;
        this.nextTimeUs = nextTimeUs;
    }

    public ChunkSeeker() {
    }
}
