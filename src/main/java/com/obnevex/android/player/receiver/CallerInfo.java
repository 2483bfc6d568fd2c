/*
 * Builds the caller details the overlay shows and carries them through a Parcel. lookup resolves
 * the number with a phone-lookup query, then fills group and organization through
 * ContactInfoLoader. It guarantees a non-null number and displayName, and finally lets
 * CallerRepository apply the per-contact skin fields. contactId stays -1 when no contact matches,
 * which makes ContactInfoLoader skip its queries.
 */
package com.obnevex.android.player.receiver;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import com.obnevex.android.data.provider.CallerRepository;

public class CallerInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new CallerInfoCreator();

    /**
     * -1 means no contact matched; ContactInfoLoader returns early for any negative id.
     */
    public long contactId = -1;
    public String displayName = null;
    public String number = null;

    public String groupTitle = null;
    public String organization = null;
    public String mediaKey = null;
    public String stickers = "";


    public CallerInfo() {
    }

    public static CallerInfo lookup(final Context context, String phoneNumber) {
        CallerInfo info = null;
        Cursor cursor = null;
        Uri uri = null;

        // Null or empty numbers give null, which CallReceiver treats as nothing to show.
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }

        ContentResolver contentResolver = context.getContentResolver();
        uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        cursor = contentResolver.query(uri, null, null, null, null);
        info = new CallerInfo();

        if (cursor != null) {
            // Only the first matching row is used; an empty result leaves the fields at their
            // defaults.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor
                        .getColumnIndex(PhoneLookup.DISPLAY_NAME);
                if (columnIndex != -1) {
                    info.displayName = cursor.getString(columnIndex);
                }

                columnIndex = cursor.getColumnIndex(PhoneLookup._ID);
                if (columnIndex != -1) {
                    info.contactId = cursor.getLong(columnIndex);
                }

                columnIndex = cursor.getColumnIndex(PhoneLookup.NUMBER);
                if (columnIndex != -1) {
                    info.number = cursor.getString(columnIndex);
                }

                if (info.number == null) {
                    info.number = phoneNumber;
                }

                if (info.displayName == null) {
                    info.displayName = "";
                }
            }

            // Closed before ContactInfoLoader runs its own queries for the same contact id.
            cursor.close();

            ContactInfoLoader.fillContactDetails(context, info);
        }

        // Repeated outside the cursor block so a null cursor also ends with the dialed number and
        // an empty name; for example, no match for 555 gives number 555 and displayName "".
        if (info.number == null) {
            info.number = phoneNumber;
        }

        if (info.displayName == null) {
            info.displayName = "";
        }

        CallerRepository contactDao = new CallerRepository(context);
        contactDao.applyContactSkin(info);
        return info;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Example: Ann with id 12, number 555, group Friends, key k1 and no stickers gives
        // Ann(12):555,Friends,k1,
        return displayName + "(" + contactId + "):" + number + ","
                + groupTitle + "," + mediaKey + "," + stickers;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in CallerInfo(Parcel), field for field.
        dest.writeLong(contactId);
        dest.writeString(displayName);
        dest.writeString(number);
        dest.writeString(groupTitle);
        dest.writeString(organization);
        dest.writeString(mediaKey);
        dest.writeString(stickers);
    }

    CallerInfo(Parcel parcel) {
        contactId = parcel.readLong();
        displayName = parcel.readString();
        number = parcel.readString();
        groupTitle = parcel.readString();
        organization = parcel.readString();
        mediaKey = parcel.readString();
        stickers = parcel.readString();
    }

}
