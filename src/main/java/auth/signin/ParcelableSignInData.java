package auth.signin;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable result carrying a version code, a result code and an optional extras bundle.
 */
public class ParcelableSignInData extends a2.a_2 {
    public static final Parcelable.Creator<ParcelableSignInData> CREATOR = new ParcelableSignInDataCreator();
    private Bundle extras;
    private int resultCode;
    final int versionCode;

    ParcelableSignInData(int versionCode, int resultCode, Bundle bundle) {
        this.versionCode = versionCode;
        this.resultCode = resultCode;
        this.extras = bundle;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int headerPosition = a2.c_2.a(parcel);
        // Field ids 1, 2 and 3 must match those read by ParcelableSignInDataCreator.
        a2.c_2.h(parcel, 1, this.versionCode);
        a2.c_2.h(parcel, 2, getResultCode());
        a2.c_2.e(parcel, 3, this.extras, false);
        a2.c_2.b(parcel, headerPosition);
    }
}
