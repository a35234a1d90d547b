/*
 * Deserializes a zzav from a safe-parcel with two ints and a string. Id 1 and id 3 are ints and id
 * 2 is a string, read in whatever order they arrive. Unknown ids are skipped, and ensureAtEnd
 * checks the end offset. The constructor takes them in id order, not in declaration order.
 */
package com.google.android.gms.internal.auth;
// Declared in the library's package: the constructors it calls are package-private there.

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.auth.zzav;

public final class IntStringIntParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String stringField = null;
        int intField = 0;
        // A missing field 3 leaves this at 0, which the constructor cannot tell apart from an
        // explicit 0.
        int secondIntField = 0;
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
                    secondIntField = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 2: {
                    stringField = SafeParcelReader.createString(parcel, header);
                    break;
                }
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Argument order follows the ids 1, 2, 3: a parcel with id1=5, id2="a", id3=7 builds
        // zzav(5, "a", 7).
        return new zzav(intField, stringField, secondIntField);
    }

    @Override
    public final Object[] newArray(int size) {
        // Lets Parcel allocate zzav arrays.
        return new zzav[size];
    }
}
