/*
 * Tests first-run setup and database upgrade. StatusRunnable with "S" runs the setup. awaitFinish
 * then idles the main looper until StartupActivity finishes. The test checks the catalog tables,
 * the default skin settings and the cache files, then starts the screen again to show nothing is
 * installed twice. rows flattens a query result into one string, so whole tables can be compared
 * in a single assertion.
 */
package com.obnevex.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.obnevex.android.data.provider.DatabaseHelper;
import com.obnevex.android.data.provider.MediaCache;
import com.obnevex.android.setting.SettingPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * First run behind the licence: the bundled catalog is installed, the first skin becomes the
 * default and the main screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupSetupTest {

    /** Runs the main looper until the activity finishes (SetupThread answers through it). */
    static void awaitFinish(StartupActivity activity) throws InterruptedException {
        // Waits at most 20 s, idling every 20 ms. The final assertion reports a timeout instead of
        // letting a later check fail less clearly.
        long deadline = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("setup did not finish", activity.isFinishing());
    }

    /**
     * Joins each row's columns with commas and ends each row with ';'. Two one-column rows "a" and
     * "b" give "a;b;", and no rows give "". The query has no ORDER BY, so the order is whatever
     * SQLite returns.
     */
    private static String rows(SQLiteDatabase db, String sql) {
        StringBuilder sb = new StringBuilder();
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                sb.append(i == 0 ? "" : ",").append(c.getString(i));
            }
            sb.append(";");
        }
        c.close();
        return sb.toString();
    }

    @Test
    public void firstRunInstallsCatalogSetsDefaultAndOpensMain() throws Exception {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.text2).getVisibility());

        // What the licence callback runs after a licence answer of "S".
        new StatusRunnable(activity, "S").run();
        awaitFinish(activity);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SettingPrefs.isFirstRunDone());

        SQLiteDatabase db = new DatabaseHelper(activity).getReadableDatabase();
        // The exact strings fix the number of rows, their contents and their order.
        assertEquals("Smileys;Weather;Hearts;", rows(db, "SELECT stk_nm FROM tbl_stkgrps"));
        assertEquals("Smileys,101;Smileys,102;Smileys,103;Weather,201;Weather,202;Weather,203;"
                + "Hearts,301;Hearts,302;Hearts,303;", rows(db, "SELECT stk_nm, stk_id FROM tbl_stickers"));
        String skins = rows(db, "SELECT skin_id, cnt_id, cnt_nm FROM tbl_skins");
        assertEquals("1001,1001,Sunrise;1002,1002,Ocean;1003,1003,Blossom;", skins);
        db.close();

        // The first skin is the default, with its sticker data.
        assertEquals("1001", SettingPrefs.getDefaultMediaKey());
        // The default stickers must include an entry beginning "i(101,".
        assertTrue(SettingPrefs.getDefaultStickers().contains("i(101,"));

        // Cache: skin (with its marker byte), thumbnail and sticker files, all readable.
        assertTrue(new File(MediaCache.cacheDir, "P000000000001003").exists());
        Object skin = MediaCache.loadMedia("1001");
        assertTrue(skin instanceof BitmapDrawable);
        Bitmap image = ((BitmapDrawable) skin).getBitmap();
        // The height must be at least 1.25 times the width; for example, a width of 400 needs a
        // height of at least 500.
        assertTrue(image.getHeight() >= image.getWidth() * 1.25);
        Bitmap thumbnail = MediaCache.loadBitmapByKey("1002");
        assertEquals(144, thumbnail.getWidth());
        assertEquals(144, thumbnail.getHeight());
        // One sticker from each of the three groups is checked, both as a drawable and as a
        // bitmap.
        for (int id : new int[] {101, 202, 303}) {
            assertNotNull("sticker " + id, MediaCache.loadDrawableById(id));
            assertNotNull("sticker " + id, MediaCache.loadBitmapById(id));
        }

        // A later start installs nothing again and goes on to the main screen.
        StartupActivity again = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(android.R.id.text2).getVisibility());
        new StatusRunnable(again, "S").run();
        awaitFinish(again);
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        db = new DatabaseHelper(activity).getReadableDatabase();
        // The skins table is unchanged after the second start, so setup did not insert the catalog
        // again.
        assertEquals(skins, rows(db, "SELECT skin_id, cnt_id, cnt_nm FROM tbl_skins"));
        db.close();
    }

    @Test
    public void anOlderDatabaseIsRebuiltOnUpgrade() {
        File path = RuntimeEnvironment.getApplication().getDatabasePath("obnevex_android.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        // Builds a version-12 database by hand, with the app's table names but each holding only
        // old_column, plus one row.
        for (String table : new String[] {"tbl_groups", "tbl_contacts", "tbl_skins", "tbl_stkgrps", "tbl_stickers", "tbl_spamblock"}) {
            old.execSQL("CREATE TABLE " + table + " (old_column TEXT)");
        }
        old.execSQL("INSERT INTO tbl_stickers VALUES ('old')");
        old.setVersion(12);
        old.close();

        // Opening the helper on the version-12 file must rebuild the tables. The query would fail
        // on the old columns, and the "" result shows the old row is gone.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertEquals("", rows(db, "SELECT stk_nm, stk_id FROM tbl_stickers"));
        db.close();
    }
}
