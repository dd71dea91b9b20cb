/*
 * Rebuilds a ParcelableSignInData from a safe parcel. createFromParcel gets the object's end from
 * its header, reads fields up to that end, checks that reading stopped exactly there, and then
 * constructs the object. newArray supplies typed arrays for Parcelable.Creator.
 */
package auth.signin;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelableSignInDataCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the position just past this object, and that position bounds the loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        Bundle bundle = null;
        int resultCode = 0;
        // Fields may arrive in any order. Ids other than 1 to 3 go to skipUnknownField(), and any
        // missing field stays 0 or null.
        while (parcel.dataPosition() < end) {
            // The header holds the field id and size, and it is passed on so each read knows how
            // much to consume.
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        bundle = SafeParcelReader.createBundle(parcel, header);
                    }
                } else {
                    resultCode = SafeParcelReader.readInt(parcel, header);
                }
            } else {
                versionCode = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Throws if the reads did not end exactly at the position given by the object header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ParcelableSignInData(versionCode, resultCode, bundle);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ParcelableSignInData[i];
    }
}
