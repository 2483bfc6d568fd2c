package com.obnevex.android.common.item;

/**
 * Contact photo item (the blank sticker): p(id,x,y,w,h)
 *
 */
public final class ContactItem extends ContentItem {

	/**
	 * Width of the photo
	 */
	public float width = 0;

	/**
	 * Height of the photo
	 */
	public float height = 0;

	/* (non-Javadoc)
	 * @see com.obnevex.android.common.item.ContentItem#getType()
	 */
	@Override
	public final int getType() {
		return 3;
	}
}
