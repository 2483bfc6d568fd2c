package com.obnevex.android.common.item;

/**
 * Image sticker item: i(id,x,y,w,h)
 *
 */
public final class DrawableItem extends ContentItem {

	/**
	 * Width of the image
	 */
	public float width = 0;

	/**
	 * Height of the image
	 */
	public float height = 0;

	/* (non-Javadoc)
	 * @see com.obnevex.android.common.item.ContentItem#getType()
	 */
	@Override
	public final int getType() {
		return 2;
	}
}
