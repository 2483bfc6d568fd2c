package com.obnevex.android.content;

import android.view.View;
import android.widget.AdapterView;

/**
 * Class that listens frame choice.
 *
 */
final class FrameItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * Outer activity
	 */
	final FrameListActivity activity;

	FrameItemClickListener(FrameListActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// id is the frame resource id from FrameAdapter.getItemId, not the position; 0 means no
		// frame.
		this.activity.setFrameResult((int)id);
	}
}
