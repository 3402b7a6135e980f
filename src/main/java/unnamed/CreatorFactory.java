/*
 * One creator class serves two parcelable types, chosen by kind.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for the tree's parcelables: kind 8 makes DrmInitData, kind 5 TableOfContentsFrame. */
public final class CreatorFactory implements Parcelable.Creator {
    public final int kind;

    public CreatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // Any kind other than 8 reads a TableOfContentsFrame, so kind 5 and, say, kind 0 behave
        // alike.
        return kind == 8 ? new DrmInitData(parcel) : new TableOfContentsFrame(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return kind == 8 ? new DrmInitData[size] : new TableOfContentsFrame[size];
    }
}
