/*
 * Shared base for the ring list screens. It gets the data provider and the source dialog in
 * onCreate and routes image and media results to that dialog. On resume it refreshes the list when
 * a refresh is pending. Subclasses must set adapter in onCreate and contentInfo before showing the
 * dialog, since both are read here.
 */
package com.obnevex.android.ring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.obnevex.android.call.SkinSourceDialog;
import com.obnevex.android.content.ContentInfo;
import com.obnevex.android.data.DataManager;
import com.obnevex.android.data.provider.ContactStore;
import com.obnevex.android.setting.SettingPrefs;

public class RingAbstractActivity extends Activity {
	protected BaseAdapter adapter = null;
	protected ContactStore provider = null;
	protected SkinSourceDialog skinSourceDialog = null;
	protected ContentInfo contentInfo = null;

	/**
	 * Reapplies custom data and redraws only while a refresh is pending, then clears the flag.
	 * Each setting of the flag triggers one refresh.
	 */
	public final void refreshList() {
		if (SettingPrefs.isRefreshPending()) {
			// Data is reapplied before the adapter is notified so the redraw shows the new values.
			provider.applyCustomData();

			SettingPrefs.clearRefreshPending();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Canceled results are ignored; contentInfo is the target a subclass set in onItemClick
		// before opening the dialog.
		if (resultCode == RESULT_OK) {
			// 1: picked image, 2: captured image, 3: picked media
			if (requestCode == 1) {
				skinSourceDialog.uploadPickedImage(data.getData(), contentInfo);
			}else if (requestCode == 2) {
				skinSourceDialog.uploadCapturedImage(contentInfo);
			}else if (requestCode == 3) {
				skinSourceDialog.previewPickedMedia(data.getData(), contentInfo);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.provider = DataManager.getInstance().getProvider(this);
		this.skinSourceDialog = new SkinSourceDialog(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.refreshList();
	}

}
