// Stand-in for Play services' safe-parcelable base: such an object writes itself as a header per
// field (SafeParcelWriter) and is read back field by field (SafeParcelReader).
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
