package com.obnevex.android.common.item;

/**
 * One item of a skin's sticker data, placed over the skin.
 * Coordinates are in percent of the canvas width.
 *
 */
public abstract class ContentItem {

	/**
	 * Left position
	 */
	public float x = 0;

	/**
	 * Top position
	 */
	public float y = 0;

	/**
	 * Media id of the item's image (a sticker id); 0 when it has none.
	 * A negative id marks a contact item drawn under the others (the lock screen layer).
	 */
	public int resId = 0;

	/**
	 * Type of the item
	 *
	 * @return 1 text, 2 drawable, 3 contact
	 */
	public abstract int getType();
}
