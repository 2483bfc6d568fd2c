package com.obnevex.android.content;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnevex.android.pro.R;

/**
 * Handler that adds views made in the loader thread to layout in UI thread.
 *
 */
final class ViewsHandler extends Handler {

	/**
	 * Outer activity
	 */
	final PreviewActivity activity;

	ViewsHandler(PreviewActivity activity) {
		super();
		this.activity = activity;
	}

    @Override
    public final void handleMessage(Message msg) {

    	switch (msg.what) {
    		// 4 is sent by ContentLoaderThread once views is filled; other values are ignored.
    		case 4 :
    			ViewGroup layout;
    			AnimationDrawable anim;

				layout = (ViewGroup)this.activity.findViewById(R.id.preview);

				for (View view : this.activity.views) {
					Object tag = view.getTag();

					// lock screen views go to the bottom
					if (tag != null && tag instanceof Integer
							&& ((Integer)tag).intValue() == 3) {
						// Tag 3 goes under everything at index 0. Others go to index 1, so the
						// layout needs a child before the first of those is added.
						layout.addView(view, 0);
					} else {
						layout.addView(view, 1);
					}

					// start animation if needed
					if (view instanceof ImageView) {
						Drawable drawable = ((ImageView)view).getDrawable();
						if (drawable != null && drawable instanceof AnimationDrawable) {
							anim = (AnimationDrawable)drawable;
							// An AnimationDrawable does not run until started.
							anim.start();
						}
					}
				}
    	}
    }
}
