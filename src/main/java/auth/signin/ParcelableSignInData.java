/*
 * Parcelable that carries a version code, a result code and an extras Bundle. writeToParcel writes
 * them as safe-parcel fields 1, 2 and 3 inside one object header, and ParcelableSignInDataCreator
 * reads the same ids back.
 */
package auth.signin;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ParcelableSignInData extends AbstractSafeParcelable {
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
        // The returned header position lets finishObjectHeader record the object's size after the
        // fields are written.
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        SafeParcelWriter.writeInt(parcel, 2, getResultCode());
        // With the false flag, a null bundle writes no field, so the reader leaves extras null.
        SafeParcelWriter.writeBundle(parcel, 3, this.extras, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
