/*
 * Default ring screen that shows the current default ring image and links to the group and contact
 * ring screens. Taps on the image or the arrow store a default-ring ContentInfo in pendingInfo.
 * onActivityResult then hands the picked or captured content for that target to SkinSourceDialog.
 * Back asks for confirmation before finishing, and onResume redraws the image only while the
 * shared refresh flag is set.
 */
package com.obnevex.android.ring;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;

import com.dalmetia.ring.common.util.DialogHelper;
import com.obnevex.android.call.SkinSourceDialog;
import com.obnevex.android.content.ContentInfo;
import com.obnevex.android.data.provider.MediaCache;
import com.obnevex.android.main.MainActivity;
import com.obnevex.android.pro.R;
import com.obnevex.android.setting.SettingPrefs;

public class RingActivity extends Activity  {
    /**
     * Loads the stored default ring bitmap; it is created in onCreate before the first
     * updateDefaultImage call.
     */
    private MediaCache defaultRingStore = null;
    // package
    SkinSourceDialog skinSourceDialog = null;
    /**
     * Target for the next image or media result, set by the image and arrow click listeners.
     */
    ContentInfo pendingInfo = null;

    private void updateDefaultImage() {
        String mediaKey = SettingPrefs.getDefaultMediaKey();
        ImageView image = (ImageView)RingActivity.this.findViewById(R.id.ring_default_image);

        // A non-null key loads a rounded bitmap. A null key clears the image.
        if (mediaKey != null) {
            Bitmap bitmap = defaultRingStore.loadRoundedBitmap(mediaKey, 5);
            image.setImageBitmap(bitmap);
        }else{
            image.setImageDrawable(null);
        }
    }

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (resultCode == RESULT_OK) {
			// Request codes 1 to 3 come from the source dialog, and 7 comes from
			// GroupButtonListener.
			if (requestCode == 1) {
				skinSourceDialog.uploadPickedImage(data.getData(), pendingInfo);
			}else if (requestCode == 2) {
				skinSourceDialog.uploadCapturedImage(pendingInfo);
			}else if (requestCode == 3) {
				skinSourceDialog.previewPickedMedia(data.getData(), pendingInfo);
			}else  if (7 == requestCode) {
				// returning from the group list may ask to switch tabs
				final boolean restart = data.getExtras().getInt("1032") == 1;
				if (restart) {
					((MainActivity) this.getParent()).getTabHost().setCurrentTab(2);
				}			
			}
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.ring_default);

        defaultRingStore = new MediaCache(this);
        skinSourceDialog = new SkinSourceDialog(this);

        Button btn = (Button)RingActivity.this.findViewById(R.id.ring_group_rings);
        btn.setOnClickListener(new GroupButtonListener(this));

        btn = (Button)RingActivity.this.findViewById(R.id.ring_contact_rings);
        btn.setOnClickListener(new ContactButtonListener(this));

        ImageView iv = (ImageView)RingActivity.this.findViewById(R.id.ring_default_image_frame);
        iv.setOnClickListener(new DefaultImageClickListener(this));

        iv = (ImageView)RingActivity.this.findViewById(R.id.ring_down_arrow);
        iv.setOnClickListener(new ArrowClickListener(this));

        updateDefaultImage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;

        // Back is consumed here, and only ExitDialogListener from the confirm dialog finishes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String msg = getResources().getString(R.string.ring_exit);
            DialogHelper.showConfirmDialog(this, msg, new ExitDialogListener(this), 
                getResources().getString(R.string.yes), null,
                getResources().getString(R.string.no));
            ret = true;
        }else{
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is the same flag RingAbstractActivity.refreshList reads and clears, so whichever
        // screen resumes first consumes it.
        if (SettingPrefs.isRefreshPending()) {
            updateDefaultImage();
            SettingPrefs.clearRefreshPending();
        }
    }
}
