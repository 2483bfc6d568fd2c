package com.obnevex.android.content;

import android.content.Context;

import com.obnevex.android.data.provider.ContactDatabase;
import com.obnevex.android.data.provider.MediaCache;
import com.obnevex.android.setting.SettingPrefs;

/**
 * AsyncTask that upload the preview image.
 *
 */
final class UploadTask extends MediaCache {

	/**
	 * Uploaded file name
	 */
	final String fileName;

	/**
	 * Outer activity
	 */
	final UploadActivity activity;

	/**
	 * Constructor
	 *
	 * @param activity outer activity
	 * @param context context that generate this task
	 * @param fileName uploaded file name
	 */
	UploadTask(UploadActivity activity, Context context, String fileName) {
		super(context);
		this.activity = activity;
		// fileName is the timestamp from uploadImage.
		this.fileName = fileName;
	}

	/* (non-Javadoc)
	 * @see com.obnevex.android.data.provider.MediaCache#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(Object data) {
		ContactDatabase provider;

		provider = new ContactDatabase(this.activity);

		// save to database
		switch (this.activity.contentInfo.type) {
			case 0:
				// For type 0 the file name is also the new item id, copied into contentInfo below.
				provider.saveSkin(fileName, fileName, null,
						this.activity.title);

				// generate id saved in the database
				this.activity.contentInfo.targetId = this.fileName;
				break;
			// Types 2 and 3 attach the file to the existing contentInfo.targetId.
			case 2:
				provider.saveGroup(this.fileName, null,
						this.activity.contentInfo.targetId);
				break;
			case 3:
				provider.saveContact(this.fileName, null,
						this.activity.contentInfo.targetId);
				break;
			case 1:
				// Type 1 goes to settings and clears the default stickers. Any other type saves
				// nothing, but a refresh is still requested.
				SettingPrefs.setDefaultMediaKey(this.fileName);
				SettingPrefs.setDefaultStickers(null);
				break;
		}

		// the ring screens reload their lists
		SettingPrefs.setRefreshPending();

		// start preview activity
		this.activity.contentInfo.fileName = this.fileName;
		// The preview gets the uploaded file name and no source path.
		this.activity.contentInfo.sourcePath = null;
		this.activity.contentInfo.title = this.activity.title;
		PreviewActivity.start(this.activity, this.activity.contentInfo);

		// Finished after the preview starts, so back does not return to the editor.
		this.activity.finish();
	}
}
