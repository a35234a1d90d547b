/*
 * Reads a safe-parcel into a zzaz by walking field headers up to the end offset from
 * validateObjectHeader. It takes an int from id 1, a string from id 2 and a byte array from id 3,
 * and passes over any other id. ensureAtEnd confirms that the cursor landed on that offset.
 */
package com.google.android.gms.internal.auth;
// Declared in the library's package: the constructors it calls are package-private there.

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.auth.zzaz;

public final class IntStringBytesParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Each field keeps its default if its id never appears, so a parcel with only field 1
        // gives zzaz(value, null, null).
        byte[] bytesField = null;
        int intField = 0;
        String stringField = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: {
                    intField = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                // The position of the default branch among the cases does not affect dispatch,
                // since every branch ends in break.
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
                case 2: {
                    stringField = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 3: {
                    bytesField = SafeParcelReader.createByteArray(parcel, header);
                    break;
                }
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzaz(intField, stringField, bytesField);
    }

    @Override
    public final Object[] newArray(int size) {
        // Array factory used by Parcel for zzaz arrays.
        return new zzaz[size];
    }
}
