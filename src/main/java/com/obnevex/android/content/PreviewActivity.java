package com.obnevex.android.content;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmetia.ring.common.util.DialogHelper;
import com.dalmetia.ring.common.util.ViewFactory;
import com.obnevex.android.data.model.Group;
import com.obnevex.android.data.provider.ContactDatabase;
import com.obnevex.android.data.provider.MediaCache;
import com.obnevex.android.pro.R;
import com.obnevex.android.setting.SettingPrefs;
import com.obnevex.android.sticker.StickerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Preview of a skin (image or video) with its stickers. The info panel applies the skin to the
 * target of the ContentInfo ("1009") behind a warning, and opens the sticker editor.
 *
 */
public class PreviewActivity extends Activity implements DialogInterface.OnClickListener {

	/**
	 * Request code of the sticker editor
	 */
	private static final int REQUEST_STICKER = 5;

	/**
	 * Sticker views made by ContentLoaderThread, added by ViewsHandler
	 */
	final List<View> views = new ArrayList<View>();

	/**
	 * Content and target to preview
	 */
	ContentInfo contentInfo = null;

	/**
	 * Title of the content
	 */
	String title = null;

	/**
	 * Cache key of the skin
	 */
	private String mediaKey = null;

	/**
	 * Id of the target (group name or contact id)
	 */
	private String targetId = null;

	/**
	 * Help toast shown at the start, closed by a touch
	 */
	private Toast toast = null;

	/**
	 * Start the preview of a content.
	 *
	 * @param context context to start from
	 * @param info content and target
	 */
	public static void start(Context context, ContentInfo info) {
		Intent intent = new Intent(context, PreviewActivity.class);
		intent.putExtra("1009", info);
		context.startActivity(intent);
	}

	/**
	 * Show the loaded media: a Drawable as an image, a String as the path of a video.
	 *
	 * @param data loaded media, null when nothing could be loaded
	 */
	final void setContentToPreview(Object data) {
		ViewGroup media = (ViewGroup)this.findViewById(R.id.preview_media);
		View view = null;

		if (data instanceof Drawable) {
			view = ViewFactory.createFitWidthImageView(this, (Drawable)data, true);
			if (data instanceof AnimationDrawable) {
				((AnimationDrawable)data).start();
			}
		} else if (data instanceof String) {
			view = ViewFactory.createMediaView(this, (String)data);
		}

		media.removeAllViews();
		if (view != null) {
			media.addView(view);
		} else {
			Toast.makeText(this, this.getString(R.string.upload_image_load_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Show or hide the info panel with an animation.
	 */
	final void toggleInfo() {
		View info = this.findViewById(R.id.preview_info);
		Animation animation;

		if (info.getVisibility() == View.VISIBLE) {
			animation = new AlphaAnimation(1.0F, 0.0F);
			animation.setAnimationListener(new HideInfoAnimationListener(this));
		} else {
			animation = new AlphaAnimation(0.0F, 1.0F);
			animation.setAnimationListener(new ShowInfoAnimationListener(this));
		}
		animation.setDuration(300);
		info.startAnimation(animation);
	}

	/**
	 * Close the help toast.
	 */
	final void closeToast() {
		if (this.toast != null) {
			this.toast.cancel();
			this.toast = null;
		}
	}

	/**
	 * Ask before the skin is set to the target.
	 */
	final void showActionWarning() {
		int message;

		switch (this.contentInfo.type) {
			case 1:
				message = R.string.preview_warning_default;
				break;
			case 2:
				message = R.string.preview_warning_group;
				break;
			case 3:
				message = R.string.preview_warning_contact;
				break;
			default:
				message = R.string.preview_warning_skin;
		}
		// the group's display name, as the ring lists show it
		Group group = new Group();
		group.name = this.targetId;
		DialogHelper.showConfirmDialog(this, this.getString(message, group.getDisplayName(this)),
				this, this.getString(R.string.yes), null, this.getString(R.string.no));
	}

	/**
	 * Set the skin and its stickers to the target: 1 the default ring, 2 a group, 3 a contact,
	 * 0 the skins list.
	 */
	private void applyContent() {
		ContactDatabase provider = new ContactDatabase(this);
		String stickers = this.contentInfo.stickers;

		switch (this.contentInfo.type) {
			case 1:
				SettingPrefs.setDefaultMediaKey(this.mediaKey);
				SettingPrefs.setDefaultStickers(stickers);
				break;
			case 2:
				provider.saveGroup(this.mediaKey, stickers, this.targetId);
				break;
			case 3:
				provider.saveContact(this.mediaKey, stickers, this.targetId);
				break;
			default:
				provider.saveSkin(this.mediaKey, this.mediaKey, stickers, this.title);
		}

		// the ring screens reload their lists
		SettingPrefs.setRefreshPending();

		Toast.makeText(this, this.getString(R.string.preview_applied), Toast.LENGTH_SHORT).show();
		this.setResult(Activity.RESULT_OK);
		this.finish();
	}

	/**
	 * Open the sticker editor on the skin and its stickers; the result comes back under "1016".
	 */
	final void editStickers() {
		Intent intent = new Intent(this, StickerActivity.class);
		intent.putExtra("1001", this.mediaKey);
		intent.putExtra("1016", this.contentInfo.stickers);
		this.startActivityForResult(intent, REQUEST_STICKER);
	}

	/**
	 * Make the sticker views of the content again (after an edit).
	 */
	private void loadStickers() {
		ViewGroup layout = (ViewGroup)this.findViewById(R.id.preview);

		for (View view : this.views) {
			layout.removeView(view);
		}
		this.views.clear();

		// coordinates are in percent of the width
		new ContentLoaderThread(this, new MediaCache(this), new ViewsHandler(this),
				this.contentInfo.stickers,
				this.getWindowManager().getDefaultDisplay().getWidth()).start();
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// the warning was accepted
		this.applyContent();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_STICKER && resultCode == Activity.RESULT_OK) {
			this.contentInfo.stickers = data.getStringExtra("1016");
			// a skin of the skins list keeps its stickers; a target gets them when applied
			if (this.contentInfo.type == 0) {
				new ContactDatabase(this).saveSkin(this.mediaKey, this.mediaKey,
						this.contentInfo.stickers, this.title);
			}
			this.loadStickers();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.preview);

		View preview;

		this.contentInfo = (ContentInfo)this.getIntent().getParcelableExtra("1009");

		// A picked video is previewed from its path; a stored skin by its cache key.
		this.mediaKey = this.contentInfo.filePath != null
				? this.contentInfo.filePath : this.contentInfo.fileName;
		this.targetId = this.contentInfo.targetId;
		// the ring lists give the target's name, the skins list the skin's title
		this.title = this.contentInfo.title != null
				? this.contentInfo.title : this.contentInfo.name;

		((TextView)this.findViewById(R.id.preview_title)).setText(this.title);

		preview = this.findViewById(R.id.preview);
		preview.setOnClickListener(new PreviewClickListener(this));
		preview.setOnTouchListener(new PreviewTouchListener(this));
		((Button)this.findViewById(R.id.preview_action)).setOnClickListener(
				new PreviewActionListener(this));
		((Button)this.findViewById(R.id.preview_sticker)).setOnClickListener(
				new StickerEditClickListener(this));

		new PreviewLoadTask(this, this).loadMediaAsync(this.mediaKey);
		this.loadStickers();

		this.toast = Toast.makeText(this, this.getString(R.string.preview_tap_desc),
				Toast.LENGTH_LONG);
		this.toast.show();
	}
}
