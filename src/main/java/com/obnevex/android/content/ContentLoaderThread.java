package com.obnevex.android.content;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dalmetia.ring.common.util.ViewFactory;
import com.obnevex.android.common.item.ContactItem;
import com.obnevex.android.common.item.ContentItem;
import com.obnevex.android.common.item.DrawableItem;
import com.obnevex.android.common.item.ItemParser;
import com.obnevex.android.common.item.TextItem;
import com.obnevex.android.data.provider.MediaCache;
import com.obnevex.android.pro.R;

/**
 * Thread which makes views of a content.
 *
 */
final class ContentLoaderThread extends Thread {

	/**
	 * Handler to inform that the views are made
	 */
	private Handler handler = null;

	/**
	 * sticker data of the content
	 */
	private String stickers = null;

	/**
	 * Loader which loads drawables
	 */
	private MediaCache loader = null;

	/**
	 * Scaling of the views
	 */
	private float scale = 1;

	/**
	 * Outer activity
	 */
	final PreviewActivity activity;

	public ContentLoaderThread(PreviewActivity activity, MediaCache loader,
			Handler handler, String stickers, int displayWidth) {

		super();

		this.activity = activity;
		this.loader = loader;
		this.handler = handler;
		this.stickers = stickers;
		// Coordinates are in percent of the display width: 720 px gives 7.2 px a unit.
		this.scale = (float)displayWidth / 100;
	}

	/**
	 * Make and return default view for a contact item.
	 *
	 * @param item item to make the view
	 * @return View object of contact item
	 */
	private View makeView(ContactItem item) {
		View view;
		Drawable img;
		int x, y, width, height;

		// make view
		img = activity.getResources().getDrawable(R.drawable.contact_image);
		// Scaled and truncated toward zero: x 101 at 1.5 gives 151.
		x = (int)(item.x * this.scale);
		y = (int)(item.y * this.scale);
		width = (int)(item.width * this.scale);
		height = (int)(item.height * this.scale);
		view =  ViewFactory.createScaledImageView(activity, img,
				x, y, width, height);

		if (view != null) {
			// add tag to identify the view type
			if (item.resId < 0) {
				view.setTag(Integer.valueOf(3));
			} else {
				view.setTag(Integer.valueOf(2));
			}
		}

		return view;
	}

	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run() {
		ContentItem[] items;
		ContentItem item;
		TextItem textItem;
		DrawableItem imageItem;
		ContactItem contactItem;
		Drawable img;
		View view = null;
		View lockView = null;
		int x, y, width, height;
		Message msg;

		items = ItemParser.parse(this.stickers);
		// Nothing parsed means no message is sent, so ViewsHandler never adds views.
		if (items == null || items.length == 0) {
			return;
		}

		// make view list
		for (int i = 0; i < items.length; i++) {
			item = items[i];
			// Reset so a skipped or unknown type does not add the previous view again.
			view = null;

			switch (item.getType()) {

				case 1 :

					textItem = (TextItem)item;
					x = (int)(textItem.x * this.scale);
					y = (int)(textItem.y * this.scale);
					view =  ViewFactory.createTextView(activity, textItem.text,
							x, y, textItem.color, textItem.textSize);

					if (view != null) {
						// add tag to identify the view type
						view.setTag(Integer.valueOf(1));
					}
					break;

				case 2 :

					imageItem = (DrawableItem)item;
					img = null;
					// Only positive resIds are loaded; items without a drawable get no view.
					if (imageItem.resId > 0) {
						img = this.loader.loadDrawableById(imageItem.resId);
					}

					if (img == null) {
						continue;
					}

					x = (int)(imageItem.x * this.scale);
					y = (int)(imageItem.y * this.scale);
					width = (int)(imageItem.width * this.scale);
					height = (int)(imageItem.height * this.scale);
					view =  ViewFactory.createScaledImageView(activity, img,
							x, y, width, height);

					if (view != null) {
						// add tag to identify the view type
						view.setTag(Integer.valueOf(2));
					}
					break;

				case 3 :

					contactItem = (ContactItem)item;

					// Only one lock view is kept; a later negative-resId contact replaces an
					// earlier one.
					if (contactItem.resId >= 0) {
						// first level item, make normal view
						view = this.makeView(contactItem);
					} else {
						// make lock screen view
						lockView = this.makeView(contactItem);
					}
					break;
			}

			if (view != null) {
				// Filled on this thread and read by ViewsHandler only after message 4.
				this.activity.views.add(view);
			}
		}

		// if lock screen items are specified, add them
		if (lockView != null) {
			this.activity.views.add(lockView);
		}

		msg = this.handler.obtainMessage();
		msg.what = 4;
		this.handler.sendMessage(msg);
	}
}
