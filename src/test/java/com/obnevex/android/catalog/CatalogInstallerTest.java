/*
 * Checks that CatalogInstaller keeps the skins it read before the skin catalog stream ends early.
 * A Resources subclass hands out the first half of base_01 in place of the whole resource and
 * passes every other ID to the real resources; a ContextWrapper gives that Resources to the
 * installer, and the database is then read through the plain application context.
 */
package com.obnevex.android.catalog;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.obnevex.android.data.provider.DatabaseHelper;
import com.obnevex.android.pro.R;
import com.obnevex.android.setting.SettingPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The catalog reader keeps the records read before a stream breaks off.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogInstallerTest {

    /**
     * Copies a raw resource into a byte array in 4096-byte reads, stopping when read returns no
     * bytes.
     */
    private static byte[] raw(Context context, int id) throws Exception {
        InputStream in = context.getResources().openRawResource(id);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void truncatedSkinCatalogInstallsTheSkinsReadBeforeTheBreak() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        byte[] skins = raw(app, R.raw.base_01);
        // Cut in the middle: inside the second of the three skins.
        final byte[] cut = java.util.Arrays.copyOf(skins, skins.length / 2);
        final Resources real = app.getResources();
        final Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(),
                real.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return id == R.raw.base_01 ? new ByteArrayInputStream(cut) : real.openRawResource(id);
            }
        };
        Context context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };

        // installCatalog must return normally for the counts below to be read at all.
        new CatalogInstaller(context).installCatalog();

        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        // Only the first skin survives the break, yet the sticker table still gets nine rows and
        // the default media key is still 1001.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "tbl_skins"));
        assertEquals(9, DatabaseUtils.queryNumEntries(db, "tbl_stickers"));
        db.close();
        assertEquals("1001", SettingPrefs.getDefaultMediaKey());
    }
}
