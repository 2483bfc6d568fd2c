package com.obnevex.android.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator class which creates ContentInfo
 *
 */
final class ContentInfoCreator implements Parcelable.Creator {

	/* (non-Javadoc)
	 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
	 */
	@Override
	public final Object createFromParcel(Parcel parcel) {
		// Field order is set by the ContentInfo(Parcel) constructor.
		return new ContentInfo(parcel);
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable.Creator#newArray(int)
	 */
	@Override
	public final Object[] newArray(int length) {
		// A typed array, so it can be cast to ContentInfo[]; entries start null.
		return new ContentInfo[length];
	}
}
