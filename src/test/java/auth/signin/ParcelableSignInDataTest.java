/*
 * Checks that ParcelableSignInData survives a trip through an Android Parcel in the SafeParcel
 * layout, with field 1 read as the version code, field 2 as the result code and field 3 as a
 * bundle. Round trips go through writeToParcel and CREATOR.createFromParcel, and the copy is
 * judged by comparing its marshalled bytes with the original's. Parcels built by hand with
 * SafeParcelWriter show that fields may arrive in any order, that unknown ids are skipped, and
 * that malformed headers are refused with BadParcelableException.
 */
package auth.signin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelableSignInDataTest {
    /**
     * Returns the full wire form of an object so two instances can be compared byte for byte; the
     * parcel is recycled once its bytes are copied out.
     */
    private static byte[] written(ParcelableSignInData data) {
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    private static ParcelableSignInData read(Parcel parcel) {
        // Writing leaves the position at the end of the data, so it is rewound first; otherwise
        // the creator would start reading past the written object.
        parcel.setDataPosition(0);
        return ParcelableSignInData.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void dataWrittenToAParcelIsReadBack() {
        Bundle extras = new Bundle();
        extras.putString("account", "ann@example.com");
        ParcelableSignInData data = new ParcelableSignInData(1, 7, extras);
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        ParcelableSignInData back = read(parcel);
        assertEquals(1, back.versionCode);
        assertEquals(7, back.getResultCode());
        // Equal marshalled bytes show the extras bundle came back too, since the test reads only
        // the two int fields directly.
        assertArrayEquals(written(data), written(back));
        // A null extras bundle must still round-trip; the result code of 0 written here reads back
        // as 0.
        assertEquals(0, read(marshalled(new ParcelableSignInData(2, 0, null))).getResultCode());
    }

    /**
     * Unlike written, hands back the parcel itself, unrecycled and positioned at its end, for read
     * to rewind.
     */
    private static Parcel marshalled(ParcelableSignInData data) {
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        return parcel;
    }

    @Test
    public void fieldsComeInAnyOrderAndUnknownIdsAreSkipped() {
        Parcel parcel = Parcel.obtain();
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Field 2 comes before field 1 on purpose; ids 9 and 12 are not fields of this object and
        // must be stepped over by their declared sizes.
        SafeParcelWriter.writeInt(parcel, 2, 7);
        SafeParcelWriter.writeInt(parcel, 9, 99);
        Bundle unknown = new Bundle();
        unknown.putInt("n", 1);
        SafeParcelWriter.writeBundle(parcel, 12, unknown, false);
        SafeParcelWriter.writeBundle(parcel, 3, null, true);
        SafeParcelWriter.writeInt(parcel, 1, 5);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        ParcelableSignInData data = read(parcel);
        assertEquals(5, data.versionCode);
        assertEquals(7, data.getResultCode());
        // Bytes equal to an object built with null extras show that the null bundle at id 3 and
        // the unknown fields left no trace.
        assertArrayEquals(written(new ParcelableSignInData(5, 7, null)), written(data));
    }

    @Test
    public void aParcelWhoseHeadersDoNotFitIsRefused() {
        // Two bare ints, with no object header of the kind beginObjectHeader writes.
        Parcel notAnObject = Parcel.obtain();
        notAnObject.writeInt(1);
        notAnObject.writeInt(2);
        assertThrows(BadParcelableException.class, () -> read(notAnObject));

        Parcel cut = marshalled(new ParcelableSignInData(1, 7, null));
        // Dropping the last four bytes leaves the object header claiming more data than the parcel
        // holds.
        cut.setDataSize(cut.dataSize() - 4);
        assertThrows(BadParcelableException.class, () -> read(cut));

        Parcel wideInt = Parcel.obtain();
        int start = SafeParcelWriter.beginObjectHeader(wideInt);
        // A header for field 2 that declares 8 bytes, followed by a long, where the result code is
        // a 4-byte int.
        wideInt.writeInt(2 | (8 << 16));
        wideInt.writeLong(7);
        SafeParcelWriter.finishObjectHeader(wideInt, start);
        assertThrows(BadParcelableException.class, () -> read(wideInt));

        // A field whose size runs past the object's end.
        Parcel overrun = Parcel.obtain();
        start = SafeParcelWriter.beginObjectHeader(overrun);
        // Field 9 declares 12 bytes but only 4 follow inside the object; the long written after
        // finishObjectHeader lies outside it.
        overrun.writeInt(9 | (12 << 16));
        overrun.writeInt(0);
        SafeParcelWriter.finishObjectHeader(overrun, start);
        overrun.writeLong(0);
        assertThrows(BadParcelableException.class, () -> read(overrun));
    }
}
