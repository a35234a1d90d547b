/*
 * Turns a safe-parcel into a zzbw holding an int (id 1) and a string (id 2). Field headers are
 * read one by one until the offset returned by validateObjectHeader, and any other id is skipped.
 * ensureAtEnd then requires the cursor to sit exactly at that offset.
 */
package com.google.android.gms.internal.auth;
// Declared in the library's package: the constructors it calls are package-private there.

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.auth.zzbw;

public final class IntStringOtherParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults when the ids are missing: an empty parcel yields zzbw(0, null).
        int intField = 0;
        String stringField = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // A duplicated id replaces the earlier value; the last occurrence wins.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: {
                    intField = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
                case 2: {
                    stringField = SafeParcelReader.createString(parcel, header);
                    break;
                }
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzbw(intField, stringField);
    }

    @Override
    public final Object[] newArray(int size) {
        // Supplies zzbw arrays to Parcel.
        return new zzbw[size];
    }
}
