package auth.signin;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableSignInDataCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = a2.b_2.u(parcel);
        int versionCode = 0;
        Bundle bundle = null;
        int resultCode = 0;
        // Fields may arrive in any order. Ids other than 1 to 3 go to t(), and any missing field
        // stays 0 or null.
        while (parcel.dataPosition() < end) {
            int header = a2.b_2.n(parcel);
            int fieldId = a2.b_2.k(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        a2.b_2.t(parcel, header);
                    } else {
                        bundle = a2.b_2.a(parcel, header);
                    }
                } else {
                    resultCode = a2.b_2.p(parcel, header);
                }
            } else {
                versionCode = a2.b_2.p(parcel, header);
            }
        }
        a2.b_2.j(parcel, end);
        return new ParcelableSignInData(versionCode, resultCode, bundle);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ParcelableSignInData[i];
    }
}
