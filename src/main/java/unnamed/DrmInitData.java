/*
 * Parcelable value for one DRM scheme's initialization data: a scheme UUID, an optional license
 * URL, a normalized MIME type and the raw data bytes. equals compares all four fields, with the
 * byte array compared by content, and hashCode is computed lazily and cached in a field.
 * writeToParcel and the Parcel constructor must keep one field order: two longs for the UUID, then
 * the license URL, the MIME type and the byte array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.media3.common.C;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.Util;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

public final class DrmInitData implements Parcelable {
    public static final Parcelable.Creator<DrmInitData> CREATOR = new CreatorFactory(8);

    public final byte[] data;
    public final String licenseUrl;
    public final String mimeType;
    /**
     * Zero means the hash is not yet computed, so an instance whose real hash is zero recomputes
     * it on every call.
     */
    public int cachedHashCode;
    public final UUID uuid;

    public DrmInitData(UUID uuid, String licenseUrl, String mimeType, byte[] data) {
        // getClass() makes a null UUID throw NullPointerException here; the MIME type is checked
        // the same way before normalization.
        uuid.getClass();
        this.uuid = uuid;
        this.licenseUrl = licenseUrl;
        mimeType.getClass();
        this.mimeType = MimeTypes.normalizeMimeType(mimeType);
        this.data = data;
    }

    public final boolean matchesUuid(UUID uuid) {
        // The nil UUID acts as a wildcard, so an instance with it matches any requested scheme.
        return C.UUID_NIL.equals(this.uuid) || uuid.equals(this.uuid);
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        // The instanceof test also rejects null before any field is read.
        if (!(obj instanceof DrmInitData)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        DrmInitData drmInitData = (DrmInitData) obj;
        int sdkInt = Util.SDK_INT;
        return Objects.equals(this.licenseUrl, drmInitData.licenseUrl) && Objects.equals(this.mimeType, drmInitData.mimeType) && Objects.equals(this.uuid, drmInitData.uuid) && Arrays.equals(this.data, drmInitData.data);
    }

    @Override
    public final int hashCode() {
        if (this.cachedHashCode == 0) {
            int hashCode = this.uuid.hashCode() * 31;
            String licenseUrl = this.licenseUrl;
            // Each field's hash is folded in with a multiplier of 31, and a null license URL
            // contributes 0.
            int length = (hashCode + (licenseUrl == null ? 0 : licenseUrl.hashCode())) * 31;
            int length2 = (this.mimeType.hashCode() + length) * 31;
            this.cachedHashCode = Arrays.hashCode(this.data) + length2;
        }
        return this.cachedHashCode;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.uuid.getMostSignificantBits());
        parcel.writeLong(this.uuid.getLeastSignificantBits());
        parcel.writeString(this.licenseUrl);
        parcel.writeString(this.mimeType);
        parcel.writeByteArray(this.data);
    }

    public DrmInitData(Parcel parcel) {
        this.uuid = new UUID(parcel.readLong(), parcel.readLong());
        this.licenseUrl = parcel.readString();
        String mimeType = parcel.readString();
        int sdkInt = Util.SDK_INT;
        // The MIME type read from the parcel is stored as read, without the normalization the
        // other constructor applies.
        this.mimeType = mimeType;
        this.data = parcel.createByteArray();
    }
}
