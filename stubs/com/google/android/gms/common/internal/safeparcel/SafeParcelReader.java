// Stand-in for Play services' safe-parcel reader: reads what SafeParcelWriter writes, and refuses a
// parcel whose headers and sizes do not fit.
package com.google.android.gms.common.internal.safeparcel;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcel;

public final class SafeParcelReader {
    static final int OBJECT_HEADER = 0x4F42;
    static final int LONG_SIZE = 0xFFFF;

    private SafeParcelReader() {
    }

    /** Reads the object's header; returns where the object ends. */
    public static int validateObjectHeader(Parcel parcel) {
        int header = readHeader(parcel);
        if (getFieldId(header) != OBJECT_HEADER) {
            // Bad input throws BadParcelableException here. Play services' reader throws its own
            // SafeParcelReader.ParseException.
            throw new BadParcelableException("Expected an object header, got 0x" + Integer.toHexString(header));
        }
        int size = size(parcel, header);
        int end = parcel.dataPosition() + size;
        if (size < 0 || end > parcel.dataSize()) {
            throw new BadParcelableException("Object of size " + size + " runs past the parcel's end");
        }
        return end;
    }

    public static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    public static int getFieldId(int header) {
        return header & 0xFFFF;
    }

    /** Skips the field. */
    public static void skipUnknownField(Parcel parcel, int header) {
        int size = size(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static int readInt(Parcel parcel, int header) {
        int size = size(parcel, header);
        if (size != 4) {
            throw new BadParcelableException("Field " + getFieldId(header) + " has size " + size + ", not the 4 of an int");
        }
        return parcel.readInt();
    }

    public static Bundle createBundle(Parcel parcel, int header) {
        int size = size(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        Bundle bundle = parcel.readBundle(SafeParcelReader.class.getClassLoader());
        parcel.setDataPosition(start + size);
        return bundle;
    }

    /** Checks that the object's fields ended where its header said. */
    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException("Object read to " + parcel.dataPosition() + ", its end is " + end);
        }
    }

    private static int size(Parcel parcel, int header) {
        int size = header >>> 16;
        return size == LONG_SIZE ? parcel.readInt() : size;
    }
}
