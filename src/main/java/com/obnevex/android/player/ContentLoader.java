package com.obnevex.android.player;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.obnevex.android.player.receiver.CallerInfo;
import com.obnevex.android.pro.R;

/**
 * Load content Views and draw them to window
 * 
 */
final class ContentLoader extends Thread {
	/**
	 * Runs once per show(). It posts the caller's media (message 5 or 4), then builds item views
	 * into owner.views and posts message 2.
	 */
	final PlayerOverlay owner;
    private CallerInfo caller = null;
    private Handler uiHandler = null;
    private float scale = 1.0F;
    private int mode = 1; // 수신 모드

    // Constructors

    public ContentLoader(PlayerOverlay owner, CallerInfo caller, Handler uiHandler, int mode) {
    	this.owner = owner;
    	
        this.caller = caller;
        this.uiHandler = uiHandler;
        this.mode = mode;

        // Item coordinates are hundredths of the screen width. A 480 px width gives a scale of
        // 4.8, so x = 50 maps to 240 px.
        this.scale = (owner.screenWidth / 100.0F);
    }

    // Private methods

    /**
     * contact photo를 구성
     */
    private View buildContactView(ContactItem item) {

        // create contact photo
        Drawable photo = null;

        // Photo source order: the contact's own photo when contactId is 0 or more, then the item's
        // media, then the bundled default image.
        if (0 <= this.caller.contactId) {
        	photo = this.owner.mediaCache.contactPhoto(caller.contactId);
        }

        if ((photo == null) && (item.resId > 0)) {
            photo = MediaCache.loadDrawableById(item.resId);
        }

        if (photo == null) {
            photo = this.owner.context.getResources().getDrawable(
                    R.drawable.contact_image);
        }

        int x = (int) (item.x * this.scale);
        int y = (int) (item.y * this.scale);
        int w = (int) (item.width * this.scale);
        int h = (int) (item.height * this.scale);

        // 3 marks the quick look, 2 a plain image
        int tag = 2;
        // A negative resId marks the quick look (tag 3). Other contact views get tag 2.
        if (item.resId < 0) {
            tag = 3;
        }

        View v = ViewFactory.createScaledImageView(this.owner.context,
                photo, x, y, w, h);

        if (v != null) {
            // set tag for quick access
            v.setTag(Integer.valueOf(tag));
        }

        return v;
    }

    /**
     * Build UI based on the display list.
     */
    private void buildItemViews() {

        // An empty or null list returns before message 2 is sent.
        ContentItem[] items = ItemParser.parse(this.caller.stickers);
        if ((items == null) || (items.length == 0)) {
            // return nothing!
            return;
        }

        View quickLook = null;
        View v = null;

        for (int i = 0; i < items.length; ++i) {

            int contentType = items[i].getType();
            switch (contentType) {
                case 1: // text

                    TextItem t = (TextItem) items[i];

                    int x = (int) (t.x * this.scale);
                    int y = (int) (t.y * this.scale);

                    v = ViewFactory.createTextView(this.owner.context, t.text, x, y,
                            t.color, t.textSize);

                    if (v != null) {
                        // set tag for quick access
                        v.setTag(Integer.valueOf(1));
                    }
                    break;

                case 2: // drawable

                    Drawable d = null;
                    DrawableItem dr = (DrawableItem) items[i];

                    // Drawables without a positive resId, or that fail to load, are skipped.
                    if (dr.resId > 0) {
                        d = MediaCache.loadDrawableById(dr.resId);
                    } else {
                        // ignore this
                        continue;
                    }

                    if (d == null) {
                        continue;
                    }

                    x = (int) (dr.x * this.scale);
                    y = (int) (dr.y * this.scale);
                    int w = (int) (dr.width * this.scale);
                    int h = (int) (dr.height * this.scale);
                    v = ViewFactory.createScaledImageView(this.owner.context, d, x, y, w,
                            h);

                    if (v != null) {
                        // set tag for quick access
                        v.setTag(Integer.valueOf(2));
                    }
                    break;

                case 3: // contact

                    ContactItem c = (ContactItem) items[i];

                    // The quick look is held back and added after all other views. Only the last
                    // one seen is kept.
                    if (c.resId < 0) {
                        // 다른 contents type 보다 앞에 오도록 delay
                        quickLook = buildContactView(c);
                        continue;
                    }

                    v = buildContactView(c);
                    break;

                default:
                    continue;
            }

            if (v != null) {
            	// This lock is shared with the UI thread's iteration in message 2.
            	synchronized (this.owner.views) {
                    this.owner.views.add(v);
                }
            }
        }

        // add the quick look after all other views
        if (quickLook != null) {
            synchronized (this.owner.views) {
                this.owner.views.add(quickLook);
            }
        }

        // ask the UI thread to add the views
        Message msg = this.uiHandler.obtainMessage();
        msg.what = 2;
        this.uiHandler.sendMessage(msg);
    }

    // Public methods

    public final void run() {

        // load the contact drawable if any
        Object cacheData = MediaCache.loadMedia(this.caller.mediaKey);
        // A Drawable shows the contact photo and a String is played as a video path. Anything else
        // is ignored, and items are built in every case.
        if (cacheData != null) {

            if (cacheData instanceof Drawable) {
            	this.owner.contactPhoto = ((Drawable) cacheData);
            	// draw fitWidth contact photo
                Message m = this.uiHandler.obtainMessage();
                m.what = 5;
                this.uiHandler.sendMessage(m);
            } else if (cacheData instanceof String) {
                // play the video

                String videoPath = (String) cacheData;

                Message msg = this.uiHandler.obtainMessage();
                msg.what = 4;

                Bundle bundle = new Bundle();
                bundle.putString("10001", videoPath);
                bundle.putInt("10000", this.mode);
                msg.setData(bundle);

                this.uiHandler.sendMessage(msg);
            }
        }

        // draw items
        buildItemViews();
    }
}
