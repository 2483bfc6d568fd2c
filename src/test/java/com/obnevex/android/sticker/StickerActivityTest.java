/*
 * Drives the sticker editor end to end under Robolectric, after a @Before step installs one
 * sticker group and one sticker image through the content resolver. One test adds text, image and
 * blank stickers through the editor's sub-screens and matches the serialized result. Each
 * sub-screen is built from the intent the editor starts for a result, and its result intent is
 * handed back with receiveResult. The other test opens the editor with given data and expects the
 * same string back. In both tests the editor's state is read from the result it sets when
 * sticker_action4 is clicked.
 */
package com.obnevex.android.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.dalmetia.ring.common.util.TextEncoder;
import com.obnevex.android.common.item.ItemParser;
import com.obnevex.android.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The sticker editor: text, image and blank stickers added through its own screens and saved
 * under "1016"; data it was opened with is saved back unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {

    /** A 1x1 GIF, the format of sticker images. */
    static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
            (byte) 0xff, 0, 0, 0, 0, 0, '!', (byte) 0xf9, 4, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0,
            1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};

    @Before
    public void installSticker() {
        // The group and the sticker share the stk_nm value, and the sticker's stk_id of 5 is the
        // id expected later in the saved i(5,...) entry.
        Uri base = Uri.parse("content://com.obnevex.android.ringdatainstaller.pro/");
        ContentValues group = new ContentValues();
        group.put("stk_nm", "Animals");
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.withAppendedPath(base, "sticker_group_path"), group);
        ContentValues sticker = new ContentValues();
        sticker.put("stk_id", 5);
        sticker.put("stk_nm", "Animals");
        sticker.put("stk_img", GIF);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.withAppendedPath(base, "sticker_data_path"), sticker);
    }

    /**
     * Runs main-looper tasks every 20 ms until the condition holds or 10 s pass; on timeout it
     * returns without error, so the test fails later at an assertion instead.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void addsTextImageAndBlankStickersAndSavesThem() throws Exception {
        // The 1001 extra names nothing installed, and the 1016 extra holds one earlier text
        // sticker, which must come back last in the saved data.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), StickerActivity.class)
                .putExtra("1001", "no-such-skin")
                .putExtra("1016", "t(Old,10.0,10.0,ff000000,20.00)");
        final StickerActivity editor = Robolectric.buildActivity(StickerActivity.class, start).setup().get();
        ShadowActivity shadow = shadowOf(editor);
        // the background loads in a task; the default image and the old sticker come with it
        idleUntil(() -> editor.stickerView.serialize().length() > 0);

        editor.findViewById(R.id.sticker_action1).performClick();
        // getNextStartedActivityForResult removes the intent it returns, so each sub-screen is
        // built from exactly what the editor sent.
        Intent textIntent = shadow.getNextStartedActivityForResult().intent;
        StickerTextActivity text = Robolectric.buildActivity(StickerTextActivity.class, textIntent).setup().get();
        ((EditText) text.findViewById(R.id.addtext_input)).setText("New");
        // The buttons pressed here decide the last two fields of the saved t(New,...) entry,
        // expected as fff4aa93 and 20.00.
        text.findViewById(R.id.sticker_size_03).performClick();
        text.findViewById(R.id.sticker_text_11).performClick();
        text.findViewById(R.id.addtext_done).performClick();
        // Handing the text screen's result back to the editor adds the text sticker that the saved
        // data must contain.
        shadow.receiveResult(textIntent, Activity.RESULT_OK, shadowOf(text).getResultIntent());

        editor.findViewById(R.id.sticker_action2).performClick();
        Intent frameIntent = shadow.getNextStartedActivityForResult().intent;
        StickerFrameActivity frames = Robolectric.buildActivity(StickerFrameActivity.class, frameIntent).setup().get();
        GridView grid = (GridView) frames.findViewById(R.id.sticker_list);
        // Only the single sticker installed in @Before is offered; clicking item 0 picks it and
        // sets the frame screen's result.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, grid.getAdapter().getItemId(0));
        shadow.receiveResult(frameIntent, Activity.RESULT_OK, shadowOf(frames).getResultIntent());

        // Pressed twice on purpose: the expected data below checks that the repeat adds nothing.
        editor.findViewById(R.id.sticker_action3).performClick();
        editor.findViewById(R.id.sticker_action3).performClick();
        // Clicking sticker_action4 must set RESULT_OK and put the serialized stickers under 1016
        // in the editor's result.
        editor.findViewById(R.id.sticker_action4).performClick();

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String data = shadow.getResultIntent().getStringExtra("1016");
        // newest first, the old sticker last; one blank sticker only
        assertTrue(data, data.matches("p\\(0,[^)]*\\)i\\(5,[^)]*\\)t\\(New,[^)]*,fff4aa93,20\\.00\\)"
                + "t\\(Old,10\\.0,10\\.0,ff000000,20\\.00\\)"));
        // ItemParser must find four entries in the same string: p, i, the new t and the old t.
        assertEquals(4, ItemParser.parse(data).length);
    }

    @Test
    public void reopenedStickersAreSavedBackUnchanged() {
        // The text holds a comma, parentheses, a newline and a percent sign and is passed in
        // TextEncoder-encoded; with the i and p entries, one entry of each kind is covered.
        String data = "t(" + TextEncoder.encode("Hi, (you)\n100%") + ",10.0,20.0,ff00ff00,20.00)"
                + "i(5,10.0,30.0,20.0,20.0)p(-1,50.0,50.0,30.0,40.0)";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), StickerActivity.class)
                .putExtra("1013", true).putExtra("1016", data);
        StickerActivity editor = Robolectric.buildActivity(StickerActivity.class, start).setup().get();

        editor.findViewById(R.id.sticker_action4).performClick();

        // Plain string equality: the number formatting, the entry order and the encoded text must
        // all match the input.
        assertEquals(data, shadowOf(editor).getResultIntent().getStringExtra("1016"));
    }
}
