/*
 * Runs PreviewActivity under Robolectric on skin 900, which installSkinAndSticker puts into the
 * data provider before each test together with sticker 5. Each test builds a ContentInfo and
 * starts the activity with it under 1009, then waits on the main looper for the media and sticker
 * views and works the info panel, the apply button with its warning dialog, or the sticker button,
 * checking the views, SettingPrefs and database rows that result.
 */
package com.obnevex.android.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnevex.android.data.provider.DatabaseHelper;
import com.obnevex.android.pro.R;
import com.obnevex.android.setting.SettingPrefs;
import com.obnevex.android.sticker.StickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

/**
 * The preview of a skin: its image and stickers, the info panel, the apply to each kind of
 * target behind a warning, and the sticker editor's result kept as the skin's stickers.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    /**
     * Image data stored for sticker 5, the resource that the image element of STICKERS names.
     */
    static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
            (byte) 0xff, 0, 0, 0, 0, 0, '!', (byte) 0xf9, 4, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0,
            1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};

    /**
     * One image element for sticker 5 and one text element, so a loaded preview holds the media
     * container plus two sticker views.
     */
    static final String STICKERS = "i(5,10.0,10.0,20.0,20.0)t(Hello,5.0,50.0,ffff0000,20.00)";

    /** Installs skin "900" (an image, as the catalog does) and sticker 5. */
    static void installSkinAndSticker() {
        // A blank 100 by 200 bitmap compressed to PNG serves as both the skin image and its
        // thumbnail.
        Bitmap bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri base = Uri.parse("content://com.obnevex.android.ringdatainstaller.pro/");
        ContentValues skin = new ContentValues();
        skin.put("skin_id", "900");
        skin.put("cnt_id", "900");
        skin.put("cnt_nm", "Sunset");
        skin.put("skin_img", png.toByteArray());
        skin.put("img_type", 3);
        skin.put("tmb_img", png.toByteArray());
        // Rows go in through the content resolver at skin_data_path and sticker_data_path under
        // one base URI, not straight into the tables.
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.withAppendedPath(base, "skin_data_path"), skin);
        ContentValues sticker = new ContentValues();
        sticker.put("stk_id", 5);
        sticker.put("stk_nm", "Animals");
        sticker.put("stk_img", GIF);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.withAppendedPath(base, "sticker_data_path"), sticker);
    }

    /**
     * Runs the main looper and sleeps 20 ms until the condition holds or ten seconds pass; it
     * never fails by itself, so callers assert afterwards.
     */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** cnt_id and cnt_desc of the row of table whose column key equals value, or null. */
    static String[] row(String table, String key, String value) {
        Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .query(table, new String[] {"cnt_id", "cnt_desc"}, key + "=?", new String[] {value},
                        null, null, null);
        try {
            // An empty result gives null, which lets tests check that nothing was saved for a key.
            return c.moveToFirst() ? new String[] {c.getString(0), c.getString(1)} : null;
        } finally {
            c.close();
        }
    }

    /**
     * Passes the info under 1009 as PreviewActivity.start does; setup takes the activity through
     * onCreate, where the media and sticker loads start.
     */
    private static PreviewActivity open(ContentInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("1009", info);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    /**
     * With filePath left null, onCreate takes fileName 900 as the media key, and this title is
     * shown because it is set.
     */
    private static ContentInfo skin900(int type, String target) {
        ContentInfo info = new ContentInfo();
        info.type = type;
        info.targetId = target;
        info.fileName = "900";
        info.title = "Sunset";
        info.stickers = STICKERS;
        return info;
    }

    @Before
    public void install() {
        installSkinAndSticker();
    }

    @Test
    public void showsTheSkinWithItsStickersAndTogglesTheInfoPanel() throws Exception {
        final PreviewActivity preview = open(skin900(0, null));
        final ViewGroup layout = (ViewGroup) preview.findViewById(R.id.preview);
        final ViewGroup media = (ViewGroup) preview.findViewById(R.id.preview_media);
        // Media and stickers load apart, so the wait needs both: one image in the media container
        // and three children in the layout.
        idleUntil(() -> media.getChildCount() == 1 && layout.getChildCount() == 3);

        assertEquals("Sunset", ((TextView) preview.findViewById(R.id.preview_title)).getText().toString());
        assertNotNull(((ImageView) media.getChildAt(0)).getDrawable());
        // the media stays at the bottom, the stickers over it
        assertTrue(layout.getChildAt(0) == media);
        assertNotNull(((ImageView) layout.getChildAt(2)).getDrawable());
        assertEquals("Hello", ((TextView) layout.getChildAt(1)).getText().toString());

        final View info = preview.findViewById(R.id.preview_info);
        // A click on the layout hides the panel and a second shows it again; each change lands
        // only after the looper runs, so both go through idleUntil.
        layout.performClick();
        idleUntil(() -> info.getVisibility() != View.VISIBLE);
        assertEquals(View.INVISIBLE, info.getVisibility());
        layout.performClick();
        idleUntil(() -> info.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, info.getVisibility());
    }

    /**
     * Opens the warning with the action button and accepts it, which applies the content; the
     * activity must then be finishing with RESULT_OK.
     */
    private static void applyThroughWarning(PreviewActivity preview) {
        preview.findViewById(R.id.preview_action).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
    }

    @Test
    public void appliesTheSkinAndItsStickersToEachKindOfTarget() {
        // the default ring
        applyThroughWarning(open(skin900(1, null)));
        // Type 1 writes the media key and stickers to SettingPrefs rather than to a table.
        assertEquals("900", SettingPrefs.getDefaultMediaKey());
        assertEquals(STICKERS, SettingPrefs.getDefaultStickers());

        // a group picked in the skins list: target by targetId, skin by fileName
        applyThroughWarning(open(skin900(2, "Friends")));
        // Type 2 stores the skin's key as cnt_id and its stickers as cnt_desc in the group row
        // named by targetId.
        assertEquals("900", row("tbl_groups", "grp_nm", "Friends")[0]);
        assertEquals(STICKERS, row("tbl_groups", "grp_nm", "Friends")[1]);

        // a contact
        ContentInfo fromList = new ContentInfo();
        fromList.type = 3;
        fromList.targetId = "7";
        fromList.fileName = "900";
        fromList.stickers = "t(Hi,1.0,1.0,ff000000,20.00)";
        PreviewActivity preview = open(fromList);
        // "no" on the warning sets nothing
        preview.findViewById(R.id.preview_action).performClick();
        // Choosing no leaves no contact row and keeps the activity open, so the same preview can
        // still be applied.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(row("tbl_contacts", "raw_id", "7"));
        assertFalse(preview.isFinishing());
        applyThroughWarning(preview);
        assertEquals("900", row("tbl_contacts", "raw_id", "7")[0]);
        assertEquals("t(Hi,1.0,1.0,ff000000,20.00)", row("tbl_contacts", "raw_id", "7")[1]);
        // Each apply sets the pending refresh flag, checked here after the last one.
        assertTrue(SettingPrefs.isRefreshPending());
    }

    @Test
    public void stickerEditorResultIsKeptAsTheSkinsStickers() throws Exception {
        final PreviewActivity preview = open(skin900(0, null));
        final ViewGroup layout = (ViewGroup) preview.findViewById(R.id.preview);
        // Waiting for both starting stickers first means the later drop to two children comes from
        // the reload after the edit.
        idleUntil(() -> layout.getChildCount() == 3);

        preview.findViewById(R.id.preview_sticker).performClick();
        Intent editor = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(StickerActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("900", editor.getStringExtra("1001"));
        assertEquals(STICKERS, editor.getStringExtra("1016"));

        String edited = "t(Bye,5.0,5.0,ff0000ff,20.00)";
        // A RESULT_OK reply with new stickers under 1016: for type 0, onActivityResult saves them
        // on the skin row at once and reloads the sticker views.
        shadowOf(preview).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("1016", edited));

        assertEquals(edited, row("tbl_skins", "skin_id", "900")[1]);
        // The old image and text stickers are removed and only the edited text is rebuilt, leaving
        // the media plus one view.
        idleUntil(() -> layout.getChildCount() == 2);
        assertEquals("Bye", ((TextView) layout.getChildAt(1)).getText().toString());
    }
}
