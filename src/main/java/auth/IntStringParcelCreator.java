/*
 * Reconstructs a zzaq from a safe-parcel. Id 1 fills the int and id 2 the string; other ids are
 * skipped through skipUnknownField. The loop stops at the end offset from validateObjectHeader,
 * and ensureAtEnd checks it.
 */
package com.google.android.gms.internal.auth;
// Declared in the library's package: the constructors it calls are package-private there.

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.auth.zzaq;

public final class IntStringParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Absent fields keep 0 and null, which pass straight into the zzaq constructor.
        int intField = 0;
        String stringField = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // The default branch comes before case 2, but each branch breaks, so id 2 still
            // reaches its own case.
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
        return new zzaq(intField, stringField);
    }

    @Override
    public final Object[] newArray(int size) {
        // Array creator for zzaq used by Parcel.
        return new zzaq[size];
    }
}
