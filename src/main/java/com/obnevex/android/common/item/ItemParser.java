package com.obnevex.android.common.item;

import android.util.Log;

import com.dalmetia.ring.common.util.TextEncoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Parser of sticker data, the format StickerElement.toString writes:
 * i(id,x,y,w,h) p(id,x,y,w,h) t(text,x,y,hexcolor,size) concatenated.
 *
 */
public final class ItemParser {

	private ItemParser() {
	}

	/**
	 * Parse sticker data into items, in the order they are written.
	 * An element that can not be read is skipped.
	 *
	 * @param data sticker data; null or blank gives no items
	 * @return parsed items, never null
	 */
	public static ContentItem[] parse(String data) {
		List items = new ArrayList();

		if (data != null) {
			int pos = 0;
			while (pos < data.length()) {
				int open = data.indexOf('(', pos);
				int close = open < 0 ? -1 : data.indexOf(')', open);
				if (close < 0) {
					// no complete element left
					break;
				}

				String kind = data.substring(pos, open).trim();
				String[] args = data.substring(open + 1, close).split(",", -1);
				ContentItem item = null;
				try {
					item = makeItem(kind, args);
				} catch (RuntimeException e) {
					Log.w("RSKIN_ERR", "bad sticker element " + data.substring(pos, close + 1));
				}
				if (item != null) {
					items.add(item);
				}
				pos = close + 1;
			}
		}

		return (ContentItem[])items.toArray(new ContentItem[items.size()]);
	}

	/**
	 * Make one item from its kind letter and arguments.
	 *
	 * @return the item, or null when the kind or the argument count is unknown
	 */
	private static ContentItem makeItem(String kind, String[] args) {
		if (args.length != 5) {
			return null;
		}

		if ("i".equals(kind) || "p".equals(kind)) {
			float width = Float.parseFloat(args[3]);
			float height = Float.parseFloat(args[4]);
			ContentItem item;
			if ("i".equals(kind)) {
				DrawableItem drawable = new DrawableItem();
				drawable.width = width;
				drawable.height = height;
				item = drawable;
			} else {
				ContactItem contact = new ContactItem();
				contact.width = width;
				contact.height = height;
				item = contact;
			}
			item.resId = Integer.parseInt(args[0].trim());
			item.x = Float.parseFloat(args[1]);
			item.y = Float.parseFloat(args[2]);
			return item;
		} else if ("t".equals(kind)) {
			TextItem text = new TextItem();
			text.text = TextEncoder.decode(args[0]);
			text.x = Float.parseFloat(args[1]);
			text.y = Float.parseFloat(args[2]);
			// written by Integer.toHexString, so 8 digits for an opaque color
			text.color = (int)Long.parseLong(args[3].trim(), 16);
			text.textSize = Float.parseFloat(args[4]);
			return text;
		}
		return null;
	}
}
