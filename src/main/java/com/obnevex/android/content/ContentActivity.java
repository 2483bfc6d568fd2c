package com.obnevex.android.content;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.dalmetia.ring.common.util.DialogHelper;
import com.obnevex.android.adapter.SkinAdapter;
import com.obnevex.android.call.SkinSourceDialog;
import com.obnevex.android.data.model.Skin;
import com.obnevex.android.pro.R;

import java.util.HashSet;

/**
 * Skins tab: grid of the stored skins with an "add" tile, and an edit mode that deletes the
 * checked skins. Started with a ContentInfo in "1009" (by the skin source dialog), it is a list
 * to pick the skin for that target instead.
 *
 */
public class ContentActivity extends Activity
	implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Request code of the preview started to pick a skin
	 */
	private static final int REQUEST_PREVIEW = 4;

	/**
	 * Adapter of the skin grid
	 */
	SkinAdapter adapter = null;

	/**
	 * Progress shown while the checked skins are deleted
	 */
	ProgressDialog progressDialog = null;

	/**
	 * Target to pick a skin for; null when opened as the skins tab
	 */
	private ContentInfo targetInfo = null;

	/**
	 * Source dialog of the add tile
	 */
	private SkinSourceDialog sourceDialog = null;

	/**
	 * Info given to the source dialog, passed back with its results
	 */
	private ContentInfo newInfo = null;

	private boolean editMode = false;

	/**
	 * Leave edit mode: the checkboxes and the delete bar are hidden.
	 */
	final void exitEditMode() {
		this.editMode = false;
		this.adapter.setDeleteMode(false);
		this.showButtons();
	}

	/**
	 * Delete the checked skins in a thread; DismissHandler ends it.
	 */
	final void startDeleting() {
		this.progressDialog = ProgressDialog.show(this, "",
				this.getString(R.string.content_deleting));
		// a copy, so the thread does not share the adapter's set
		new DeleteThread(this, new DismissHandler(this),
				new HashSet(this.adapter.getSelected())).start();
	}

	private void showButtons() {
		int editVisibility = View.VISIBLE;
		int deleteVisibility = View.GONE;

		if (this.editMode) {
			editVisibility = View.GONE;
			deleteVisibility = View.VISIBLE;
		} else if (this.targetInfo != null) {
			// picking a skin deletes nothing
			editVisibility = View.GONE;
		}
		this.findViewById(R.id.content_edit).setVisibility(editVisibility);
		this.findViewById(R.id.content_delete).setVisibility(deleteVisibility);
		this.findViewById(R.id.content_cancel).setVisibility(deleteVisibility);
	}

	/**
	 * Ask before deleting the checked skins.
	 */
	private void confirmDelete() {
		if (this.adapter.getSelected().isEmpty()) {
			// nothing checked: stays in edit mode
			DialogHelper.showAlertDialog(this,
					this.getString(R.string.content_delete_none),
					this.getString(R.string.confirm));
		} else {
			DialogHelper.showConfirmDialog(this,
					this.getString(R.string.content_delete_confirm,
							this.adapter.getSelected().size()),
					new DeleteClickListener(this), this.getString(R.string.yes),
					new CancelDeleteClickListener(this), this.getString(R.string.no));
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.content_edit) {
			this.editMode = true;
			this.adapter.setDeleteMode(true);
			this.showButtons();
		} else if (id == R.id.content_delete) {
			this.confirmDelete();
		} else if (id == R.id.content_cancel) {
			this.exitEditMode();
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Skin skin;
		ContentInfo info;

		// in edit mode only the checkboxes act
		if (this.editMode) {
			return;
		}

		skin = (Skin)this.adapter.getItem(position);
		if (skin.mediaKey == null) {
			// the add tile: make a new skin
			this.newInfo = new ContentInfo();
			this.newInfo.type = 0;
			this.sourceDialog.showSourceDialog(this.newInfo);
			return;
		}

		if (this.targetInfo != null) {
			info = this.targetInfo;
		} else {
			info = new ContentInfo();
			info.type = 0;
		}
		info.fileName = skin.mediaKey;
		info.title = skin.name;
		info.stickers = skin.stickers;

		if (this.targetInfo != null) {
			Intent intent = new Intent(this, PreviewActivity.class);
			intent.putExtra("1009", info);
			this.startActivityForResult(intent, REQUEST_PREVIEW);
		} else {
			PreviewActivity.start(this, info);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			// 1: picked image, 2: captured image, 3: picked media (SkinSourceDialog)
			if (requestCode == 1) {
				this.sourceDialog.uploadPickedImage(data.getData(), this.newInfo);
			} else if (requestCode == 2) {
				this.sourceDialog.uploadCapturedImage(this.newInfo);
			} else if (requestCode == 3) {
				this.sourceDialog.previewPickedMedia(data.getData(), this.newInfo);
			} else if (requestCode == REQUEST_PREVIEW) {
				// the skin was applied to the target
				this.finish();
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.content);

		GridView grid;

		this.targetInfo = (ContentInfo)this.getIntent().getParcelableExtra("1009");
		this.sourceDialog = new SkinSourceDialog(this);

		// the add tile only in the skins tab
		this.adapter = new SkinAdapter(this, this.targetInfo == null);
		grid = (GridView)this.findViewById(R.id.content_grid);
		grid.setAdapter(this.adapter);
		grid.setOnItemClickListener(this);

		((Button)this.findViewById(R.id.content_edit)).setOnClickListener(this);
		((Button)this.findViewById(R.id.content_delete)).setOnClickListener(this);
		((Button)this.findViewById(R.id.content_cancel)).setOnClickListener(this);
		this.showButtons();

		if (this.targetInfo != null && this.adapter.getCount() == 0) {
			// nothing to pick from
			DialogHelper.showTitledDialog(this, null, this.getString(R.string.content_no_skins),
					new CloseClickListener(this), this.getString(R.string.confirm), false);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// skins made or changed in other screens
		this.adapter.reload();
	}
}
