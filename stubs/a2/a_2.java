// Stand-in for Play services' safe-parcelable base: such an object writes itself as a header per
// field (a2.c_2) and is read back field by field (a2.b_2).
package a2;

import android.os.Parcelable;

public abstract class a_2 implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
