/*
 * Parcelable ID3 table-of-contents frame with frame ID "CTOC", holding an element ID, ordered and
 * top-level flags, child element IDs and nested sub-frames. equals requires the exact same class
 * and compares every field, with arrays compared by content. hashCode uses only the two flags and
 * the element ID, a subset of what equals compares, so equal frames hash alike. writeToParcel and
 * the Parcel constructor share one layout: element ID, two flag bytes, the child string array, a
 * sub-frame count, then each sub-frame as a Parcelable.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.media3.common.util.Util;
import androidx.media3.extractor.metadata.id3.Id3Frame;

import java.util.Arrays;
import java.util.Objects;

public final class TableOfContentsFrame extends Id3Frame {
    public static final Parcelable.Creator<TableOfContentsFrame> CREATOR = new CreatorFactory(5);

    public final String elementId;
    public final boolean isOrdered;
    public final boolean isTopLevel;
    public final String[] children;
    public final Id3Frame[] subFrames;

    public TableOfContentsFrame(String elementId, boolean isOrdered, boolean isTopLevel, String[] children, Id3Frame[] subFrames) {
        super("CTOC");
        this.elementId = elementId;
        this.isOrdered = isOrdered;
        this.isTopLevel = isTopLevel;
        this.children = children;
        this.subFrames = subFrames;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        // Comparing classes rather than using instanceof means only another TableOfContentsFrame
        // can match.
        if (obj == null || TableOfContentsFrame.class != obj.getClass()) {
            return false;
        }
        TableOfContentsFrame tableOfContentsFrame = (TableOfContentsFrame) obj;
        if (this.isOrdered == tableOfContentsFrame.isOrdered && this.isTopLevel == tableOfContentsFrame.isTopLevel) {
            int sdkInt = Util.SDK_INT;
            if (Objects.equals(this.elementId, tableOfContentsFrame.elementId) && Arrays.equals(this.children, tableOfContentsFrame.children) && Arrays.equals(this.subFrames, tableOfContentsFrame.subFrames)) {
                return z;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Example: ordered and not top-level gives (1 + 527) * 31 = 16368, then 16368 * 31 =
        // 507408, plus the element ID's hash.
        int length = ((((this.isOrdered ? 1 : 0) + 527) * 31) + (this.isTopLevel ? 1 : 0)) * 31;
        String elementId = this.elementId;
        return length + (elementId != null ? elementId.hashCode() : 0);
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.elementId);
        parcel.writeByte((byte) (this.isOrdered ? 1 : 0));
        parcel.writeByte((byte) (this.isTopLevel ? 1 : 0));
        parcel.writeStringArray(this.children);
        Id3Frame[] id3Frames = this.subFrames;
        // The count is written before the frames so the reading constructor knows how large an
        // array to allocate.
        parcel.writeInt(id3Frames.length);
        for (Id3Frame id3Frame : id3Frames) {
            // Each sub-frame must also be Parcelable; writeParcelable records its class so the
            // reading side can recreate the right frame type.
            parcel.writeParcelable((Parcelable) id3Frame, 0);
        }
    }

    public TableOfContentsFrame(Parcel parcel) {
        super("CTOC");
        String elementId = parcel.readString();
        int sdkInt = Util.SDK_INT;
        this.elementId = elementId;
        // Any nonzero byte reads as true, matching the 1 or 0 written for each flag.
        this.isOrdered = parcel.readByte() != 0;
        this.isTopLevel = parcel.readByte() != 0;
        this.children = parcel.createStringArray();
        int readInt = parcel.readInt();
        this.subFrames = new Id3Frame[readInt];
        for (int i = 0; i < readInt; i++) {
            // Sub-frames are read with Id3Frame's class loader, in the same order they were
            // written.
            this.subFrames[i] = (Id3Frame) parcel.readParcelable(Id3Frame.class.getClassLoader());
        }
    }
}
