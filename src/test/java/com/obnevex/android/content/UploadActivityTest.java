/*
 * Drives the upload screen and its frame gallery in Robolectric, checking what reaches the
 * database, the media cache and the next screen. pickFrame builds a gallery, clicks one grid
 * position and returns the result intent the gallery set. The upload test feeds that intent back
 * as the gallery's answer, then titles the image through a dialog and saves it. Saving finishes
 * outside the test thread, so the test polls the database while idling the main looper before it
 * asserts anything.
 */
package com.obnevex.android.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.obnevex.android.data.model.Skin;
import com.obnevex.android.data.provider.ContactDatabase;
import com.obnevex.android.data.provider.MediaCache;
import com.obnevex.android.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The upload editor and its frame gallery: a picked image framed, titled and saved as a new
 * skin, then previewed.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

    /**
     * Each call builds a fresh gallery, so calls share no state. The method asserts that the click
     * finished the gallery with RESULT_OK before it hands back the result intent.
     */
    private static Intent pickFrame(int position) {
        FrameListActivity gallery = Robolectric.buildActivity(FrameListActivity.class).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.frame_list);
        grid.performItemClick(null, position, grid.getAdapter().getItemId(position));
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        return shadowOf(gallery).getResultIntent();
    }

    @Test
    public void frameGalleryReturnsTheChosenFrameOrNone() {
        // Position 3 yields R.drawable.frame_16 under "1029", and position 0 yields 0. The default
        // of -1 tells a missing extra apart from a real 0.
        assertEquals(R.drawable.frame_16, pickFrame(3).getIntExtra("1029", -1));
        assertEquals(0, pickFrame(0).getIntExtra("1029", -1));
    }

    @Test
    public void uploadsAFramedImageWithItsTitleAsANewSkin() throws Exception {
        File image = File.createTempFile("picked", ".png");
        FileOutputStream out = new FileOutputStream(image);
        // A real 300x500 PNG gives the editor a decodable file. The stream is closed before the
        // activity starts, so the file is complete when it is read.
        Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ContentInfo info = new ContentInfo();
        info.type = 0;
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class)
                .putExtra("1009", info).putExtra("1021", image.getPath());
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, start).setup().get();
        ShadowActivity shadow = shadowOf(upload);

        upload.findViewById(R.id.upload_frame).performClick();
        // Clicking the frame button must start FrameListActivity for a result. The gallery's own
        // result from pickFrame(1) is then delivered back as that request's answer.
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(FrameListActivity.class.getName(), gallery.intent.getComponent().getClassName());
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, pickFrame(1));
        // A drawable on upload_frame_image shows that the returned frame was applied in the
        // editor.
        assertNotNull(((ImageView) upload.findViewById(R.id.upload_frame_image)).getDrawable());

        upload.findViewById(R.id.upload_upload).performClick();
        AlertDialog titleDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(titleDialog).getView()).setText("Beach");
        titleDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ContactDatabase db = new ContactDatabase(upload);
        // Polls for up to 10 s. Each pass runs the callbacks posted to the main looper, then
        // sleeps 20 ms so background work can go on. The loop exits as soon as one skin row
        // exists; on timeout the size check below fails.
        long deadline = System.currentTimeMillis() + 10000;
        while (db.getSkins().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // the saved image is scaled to the output size; what the editor shows is not
        assertEquals(upload.fitMatrix, upload.imageMatrix);
        List skins = db.getSkins();
        assertEquals(1, skins.size());
        Skin skin = (Skin) skins.get(0);
        assertEquals("Beach", skin.name);
        // the framed image and its thumbnail are in the cache under the new key
        assertNotNull(MediaCache.loadMedia(skin.skinId));
        assertNotNull(MediaCache.loadBitmapByKey(skin.skinId));

        // The preview intent must carry a ContentInfo under "1009" that names the new skin by
        // fileName, keeps the title and has a null sourcePath. The upload screen must also be
        // finishing.
        Intent preview = shadow.getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        ContentInfo shown = preview.getParcelableExtra("1009");
        assertEquals(skin.skinId, shown.fileName);
        assertEquals("Beach", shown.title);
        assertNull(shown.sourcePath);
        assertTrue(upload.isFinishing());
    }
}
