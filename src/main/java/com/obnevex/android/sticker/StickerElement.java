/*
 * Models one item placed on a sticker canvas, which is text, a drawable resource or a photo,
 * holding its bitmap or paint and its bounds in pixels. Constructors either place the item at a
 * default (100,100) or rebuild it from a stored ContentItem whose numbers are percentages of
 * canvas width. Text bounds come from setText, which measures the lines with the paint. toString
 * turns the bounds back into percentages of the StickerView's canvasWidth and writes a short
 * i(...), p(...) or t(...) record.
 */
package com.obnevex.android.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalmetia.ring.common.util.TextEncoder;
import com.obnevex.android.common.item.ContactItem;
import com.obnevex.android.common.item.ContentItem;
import com.obnevex.android.common.item.DrawableItem;
import com.obnevex.android.common.item.TextItem;
import com.obnevex.android.data.provider.MediaCache;

import java.util.Formatter;

public final class StickerElement {
	/**
	 * content type
	 * 1: text
	 * 2: local drawable
	 * 3: custom photo
	 */
	int type;
	int resId;
	Bitmap bitmap;
	Paint paint;
	String text;
	/**
	 * Right and bottom are always computed as left or top plus a size, so left and top must be set
	 * first.
	 */
	Rect bounds;
	
	final StickerView stickerView;
	
	public StickerElement(StickerView stickerView) {
		this.stickerView = stickerView;
		this.type = 3;
		this.bounds = new Rect();
		bounds.left = 100;
		bounds.top = 100;
		this.resId = 0;
		this.bitmap = stickerView.loader.defaultContactImage();
		bounds.right = bounds.left + bitmap.getWidth();
		bounds.bottom = bounds.top + bitmap.getHeight();
	}
	
	public StickerElement(StickerView stickerView, int resId, byte[] data) {
		this.stickerView = stickerView;
		this.type = 2;
		this.bounds = new Rect();
		bounds.left = 100;
		bounds.top = 100;
		this.resId = resId;
		// The bounds take the decoded image's natural pixel size.
		this.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		bounds.right = bounds.left + bitmap.getWidth();
		bounds.bottom = bounds.top + bitmap.getHeight();
	}
	
	public StickerElement(StickerView stickerView, ContentItem contentItem, int canvasWidth) {
		// Coordinates are in percent of the canvas width, so canvasWidth 480 gives 4.8 px a unit.
		final float ratio = (float) canvasWidth / 100;
		this.stickerView = stickerView;
		// The type is copied from the item, but the branch below chooses by the item's class.
		this.type = contentItem.getType();
		this.bounds = new Rect();
		bounds.left = (int) (ratio * contentItem.x);
		bounds.top = (int) (ratio * contentItem.y);
		this.resId = contentItem.resId;
		if (contentItem instanceof DrawableItem) {
			bitmap = MediaCache.loadBitmapById(contentItem.resId);
			bounds.right = bounds.left + (int) (ratio * ((DrawableItem) contentItem).width);
			bounds.bottom = bounds.top + (int) (ratio * ((DrawableItem) contentItem).height);
		} else if (contentItem instanceof ContactItem) {
			bitmap = stickerView.loader.defaultContactImage();
			bounds.right = bounds.left + (int) (ratio * ((ContactItem) contentItem).width);
			bounds.bottom = bounds.top + (int) (ratio * ((ContactItem) contentItem).height);
		} else {
			// Any item that is neither a DrawableItem nor a ContactItem is cast to TextItem, and
			// setText then fills in right and bottom.
			TextItem textItem = (TextItem) contentItem;
			this.paint = new Paint();
			paint.setColor(textItem.color);
			// The size is scaled here and divided by the same scale in toString.
			paint.setTextSize(textItem.textSize * stickerView.scale);
			setText(textItem.text);
		}
	}

	public StickerElement(StickerView stickerView, String text,
			int textSize, int color) {
		this.stickerView = stickerView;
		this.type = 1;
		this.bounds = new Rect();
		bounds.left = 100;
		bounds.top = 100;
		this.resId = 0;
		this.paint = new Paint();
		paint.setColor(color);
		paint.setTextSize(textSize * stickerView.scale);
		setText(text);
	}
	
	public final void setText(String text) {
		this.text = text;
		// Each line is measured on its own; the bounds take the widest line plus 2 px.
		final String[] texts = text.split("\n");
		int maxWidth = 0;
		for (String line : texts) {
			int width = (int) paint.measureText(line) + 2;
			if (width > maxWidth)
				maxWidth = width;
		}
		// font metrics top is negative, so this height is negative as well
		final float top = paint.getFontMetrics().top;
		// For example, two lines with a top of -20 give -44, so bottom becomes top plus 44.
		final int textHeight = (int) (texts.length * top) - 4;
		bounds.right = bounds.left + maxWidth;
		bounds.bottom = bounds.top - textHeight;
	}
	
	@Override
	public final String toString() {
		final int canvasWidth = stickerView.canvasWidth;
		final StringBuilder out = new StringBuilder();
		final Formatter format = new Formatter(out);
		// This ratio is the inverse of the constructor's: at width 480, a left of 96 px prints as
		// 20.0.
		final float ratio = 100.0f / canvasWidth;
		if (type == 2) {
			format.format("i(%d,%.1f,%.1f,%.1f,%.1f)",
					resId,
					bounds.left * ratio, bounds.top * ratio,
					(bounds.right - bounds.left) * ratio,
					(bounds.bottom - bounds.top) * ratio);
		} else if (type == 3) {
			format.format("p(%d,%.1f,%.1f,%.1f,%.1f)",
					resId,
					bounds.left * ratio, bounds.top * ratio,
					(bounds.right - bounds.left) * ratio,
					(bounds.bottom - bounds.top) * ratio);
		} else {
			// The ARGB int prints as bare hex, so opaque red gives ffff0000.
			final String color = Integer.toHexString(paint.getColor());
			format.format("t(%s,%.1f,%.1f,%s,%.2f)",
					TextEncoder.encode(text),
					bounds.left * ratio, bounds.top * ratio,
					color, paint.getTextSize() / stickerView.scale);
		}
		return out.toString();
	}
}
