/*
 * Extends MediaCache so that, when a load finishes, the resulting object is passed straight to the
 * preview activity for display.
 */
package com.obnevex.android.content;

import android.content.Context;

import com.obnevex.android.data.provider.MediaCache;

/**
 * AsyncTask that load preview images.
 *
 */
final class PreviewLoadTask extends MediaCache {

	/**
	 * Outer activity
	 */
	final PreviewActivity activity;

	PreviewLoadTask(PreviewActivity activity, Context context) {
		super(context);

		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see com.obnevex.android.data.provider.MediaCache#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(Object data) {
		// The data is passed on unchanged, null included; setContentToPreview must handle it.
		this.activity.setContentToPreview(data);
	}
}
