package com.obnevex.android.content;

import android.os.Handler;
import android.os.Message;

import com.dalmetia.ring.common.util.BugReporter;
import com.obnevex.android.data.provider.ContactDatabase;

import java.util.Set;

/**
 * Thread which deletes selected items.
 *
 */
final class DeleteThread extends Thread {
	
	/**
	 * Handler to inform to the UI thread the result of deletion
	 */
	private Handler handler;
	
	/**
	 * Item id set of items to delete
	 */
	private Set items = null;
	
	/**
	 * Outer activity
	 */
	final ContentActivity activity;
	
	public DeleteThread(ContentActivity activity, Handler handler,
			Set items) {
		super();
		this.activity = activity;
		this.handler = handler;
		this.items = items;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run() {
		Message msg;
		ContactDatabase provider;
		
		// Built here and sent to the handler once deletion is done.
		msg = this.handler.obtainMessage();
		provider = new ContactDatabase(activity);
		// delete the selected items
		try {
			// Errors are logged and swallowed. what 1 is still sent, so the progress dialog always
			// closes.
			provider.deleteSkins(this.items);
		} catch (Exception e) {
			BugReporter.logThrowable(e);
		}
		
		// inform that deletion was completed
		msg.what = 1;
		this.handler.sendMessage(msg);
	}
}
