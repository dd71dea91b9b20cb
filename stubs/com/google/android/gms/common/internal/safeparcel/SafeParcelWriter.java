// Stand-in for Play services' safe-parcel writer. Each field starts with a header int: the field id
// in the low 16 bits, the size of the value in the high 16; a size of 0xFFFF means the size follows
// in the next int. The object itself is framed the same way, under the id
// SafeParcelReader.OBJECT_HEADER.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Bundle;
import android.os.Parcel;

public final class SafeParcelWriter {
    private SafeParcelWriter() {
    }

    /** Opens the object; returns where its body starts, for finishObjectHeader(). */
    public static int beginObjectHeader(Parcel parcel) {
        return begin(parcel, SafeParcelReader.OBJECT_HEADER);
    }

    /** Closes the object opened at start. */
    public static void finishObjectHeader(Parcel parcel, int start) {
        end(parcel, start);
    }

    public static void writeInt(Parcel parcel, int fieldId, int value) {
        parcel.writeInt(fieldId | (4 << 16));
        parcel.writeInt(value);
    }

    /** A null bundle is left out, or written with size 0 when writeNull is set. */
    public static void writeBundle(Parcel parcel, int fieldId, Bundle bundle, boolean writeNull) {
        if (bundle == null) {
            if (writeNull) {
                parcel.writeInt(fieldId);
            }
            return;
        }
        int start = begin(parcel, fieldId);
        parcel.writeBundle(bundle);
        end(parcel, start);
    }

    private static int begin(Parcel parcel, int fieldId) {
        parcel.writeInt(fieldId | (SafeParcelReader.LONG_SIZE << 16));
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void end(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
