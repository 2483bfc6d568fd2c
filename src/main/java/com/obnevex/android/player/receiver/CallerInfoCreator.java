/*
 * Parcelable creator that rebuilds CallerInfo objects through their package-private Parcel
 * constructor and sizes typed arrays for them.
 */
package com.obnevex.android.player.receiver;

import android.os.Parcel;
import android.os.Parcelable;

final class CallerInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new CallerInfo(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CallerInfo[size];
    }
}
