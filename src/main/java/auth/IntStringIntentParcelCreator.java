/*
 * Builds a zzbb from a safe-parcel holding an int, a string and a PendingIntent. The loop runs
 * from the current position to the end offset given by validateObjectHeader. It reads id 1 as an
 * int and id 2 as a string, and id 3 as a nested parcelable through PendingIntent.CREATOR. It
 * skips any other id, then verifies the end with ensureAtEnd.
 */
package com.google.android.gms.internal.auth;
// Declared in the library's package: the constructors it calls are package-private there.

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.auth.zzbb;

public final class IntStringIntentParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Stays null when id 3 is absent, so zzbb may receive a null PendingIntent.
        PendingIntent intentField = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int intField = 0;
        String stringField = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: {
                    intField = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
                case 3: {
                    // The nested object is read through PendingIntent's own creator and only then
                    // cast.
                    intentField = (PendingIntent)SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    break;
                }
                case 2: {
                    stringField = SafeParcelReader.createString(parcel, header);
                    break;
                }
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzbb(intField, stringField, intentField);
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed array for Parcel's array reads of zzbb.
        return new zzbb[size];
    }
}
