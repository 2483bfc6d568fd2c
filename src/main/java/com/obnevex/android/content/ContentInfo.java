package com.obnevex.android.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Information of a content (a skin) and of the target it is made or applied for.
 * Passed between the screens in the "1009" extra.
 *
 */
public final class ContentInfo implements Parcelable {

	/**
	 * Creator of ContentInfo
	 */
	public static final ContentInfoCreator CREATOR = new ContentInfoCreator();

	/**
	 * Target type: 1 default ring, 2 group, 3 contact, 0 new skin
	 */
	public int type = 0;

	/**
	 * Id of the target (group name or contact id); null for the default ring
	 */
	public String targetId = null;

	/**
	 * Content type (2 when picked from the skins or the media store)
	 */
	public int contentType = 0;

	/**
	 * Title of the content
	 */
	public String title = null;

	/**
	 * Key of the content in the cache
	 */
	public String fileName = null;

	/**
	 * Path of a media file picked from the device
	 */
	public String filePath = null;

	/**
	 * Path of the source image
	 */
	public String sourcePath = null;

	/**
	 * Display name of the target
	 */
	public String name = null;

	/**
	 * Sticker data of the skin
	 */
	public String stickers = null;

	public ContentInfo() {
	}

	/**
	 * Read the fields in the order writeToParcel writes them.
	 *
	 * @param parcel parcel to read
	 */
	ContentInfo(Parcel parcel) {
		this.type = parcel.readInt();
		this.targetId = parcel.readString();
		this.contentType = parcel.readInt();
		this.title = parcel.readString();
		this.fileName = parcel.readString();
		this.filePath = parcel.readString();
		this.sourcePath = parcel.readString();
		this.name = parcel.readString();
		this.stickers = parcel.readString();
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(this.type);
		parcel.writeString(this.targetId);
		parcel.writeInt(this.contentType);
		parcel.writeString(this.title);
		parcel.writeString(this.fileName);
		parcel.writeString(this.filePath);
		parcel.writeString(this.sourcePath);
		parcel.writeString(this.name);
		parcel.writeString(this.stickers);
	}
}
