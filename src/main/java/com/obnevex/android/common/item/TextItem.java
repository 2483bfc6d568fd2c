package com.obnevex.android.common.item;

/**
 * Text item: t(text,x,y,hexcolor,size)
 *
 */
public final class TextItem extends ContentItem {

	/**
	 * Text to show (decoded)
	 */
	public String text = null;

	/**
	 * ARGB color of the text
	 */
	public int color = 0xff000000;

	/**
	 * Size of the text
	 */
	public float textSize = 20;

	/* (non-Javadoc)
	 * @see com.obnevex.android.common.item.ContentItem#getType()
	 */
	@Override
	public final int getType() {
		return 1;
	}
}
