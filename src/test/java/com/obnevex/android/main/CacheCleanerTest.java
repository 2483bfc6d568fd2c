/*
 * Checks which files in MediaCache.cacheDir survive cleaning: those whose keys appear in saved
 * rows or in the default setting survive, and the rest are deleted. The first test goes through a
 * full MainActivity start, backed by PhoneProvider on three authorities and database rows for a
 * skin, a contact and a group. It also checks the three tab specs and the hidden ad layout. The
 * second test runs CacheCleaner directly with a null default key. emptyCache runs before each
 * test, so files from an earlier test cannot decide an outcome.
 */
package com.obnevex.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obnevex.android.content.ContentActivity;

import com.obnevex.android.data.provider.ContactDatabase;
import com.obnevex.android.data.provider.MediaCache;
import com.obnevex.android.pro.R;
import com.obnevex.android.ring.RingActivity;
import com.obnevex.android.setting.SettingActivity;
import com.obnevex.android.setting.SettingPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The main screen's cache cleaner keeps the files of stored skins, contacts, groups and the
 * default, and deletes the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheCleanerTest {

    /**
     * Both tests write into the real cache directory used by MediaCache, not a private temporary
     * one.
     */
    private static final File dir = MediaCache.cacheDir;

    /**
     * Creates the directory if needed and writes a one-byte file, so exists() is true from the
     * moment it returns.
     */
    private static File file(String name) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(1);
        out.close();
        return f;
    }

    @Before
    public void emptyCache() {
        File[] old = dir.listFiles();
        // listFiles returns null when the directory does not exist yet, and the loop condition
        // covers that case.
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
    }

    @Test
    public void mainScreenOpensThreeTabsAndCleansUnusedFiles() throws Exception {
        for (String p : new String[] {"com.android.contacts", "call_log", "media"}) {
            // The same provider class answers the contacts, call log and media authorities, so
            // MainActivity's queries get results.
            Robolectric.setupContentProvider(device.PhoneProvider.class, p);
        }
        ContactDatabase db = new ContactDatabase(RuntimeEnvironment.getApplication());
        db.saveSkin("1001", "1001", "", "Sunrise");
        db.saveContact("2222", "", "7");
        db.saveGroup("3333", "", "Friends");
        SettingPrefs.setDefaultMediaKey("4444");
        // Keys 1001, 2222, 3333 and 4444 match the skin, contact, group and default set just
        // above. K000000000000065 is also expected to survive.
        File[] kept = {file("P000000000001001"), file("B000000000001001"), file("P000000000002222"),
                file("G000000000003333"), file("P000000000004444"), file("K000000000000065")};
        // Key 9999 appears in no row and is not the default, so both its files must be deleted.
        File unused = file("P000000000009999");
        File unusedThumbnail = file("B000000000009999");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric's TabHost keeps the specs: ring (selected first), skins, settings.
        assertEquals("myring", main.getTabHost().getCurrentTabTag());
        String[] tags = {"myring", "contents", "setting"};
        Class<?>[] screens = {RingActivity.class, ContentActivity.class, SettingActivity.class};
        int[] titles = {R.string.ring, R.string.skin, R.string.setting};
        // For each of the three tags, the spec's content intent must name the expected screen
        // class. The indicator's title view must show the matching string resource.
        for (int i = 0; i < 3; i++) {
            ShadowTabHost.ShadowTabSpec tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tags[i]));
            assertEquals(screens[i].getName(), tab.getContentAsIntent().getComponent().getClassName());
            TextView title = (TextView) tab.getIndicatorAsView().findViewById(R.id.title);
            assertEquals(main.getString(titles[i]), title.getText().toString());
        }
        assertEquals(View.GONE, main.findViewById(R.id.AdLinearLayout).getVisibility());

        // Cleaning finishes asynchronously after start-up. The test idles the looper every 20 ms
        // for up to 10 s until both unused files are gone. Each kept file's name serves as the
        // failure message.
        long deadline = System.currentTimeMillis() + 10000;
        while ((unused.exists() || unusedThumbnail.exists()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(unused.exists());
        assertFalse(unusedThumbnail.exists());
        for (File f : kept) {
            assertTrue(f.getName(), f.exists());
        }
    }

    @Test
    public void withTheDefaultClearedTheCleanerStillDeletes() throws Exception {
        SettingPrefs.setDefaultMediaKey(null);
        File used = file("P000000000001001");
        File unused = file("P000000000009999");

        // With a null default, a key set holding only "1001" and the cache directory, run() is
        // called directly. Its effect is therefore visible at once, without polling.
        new CacheCleaner(null, java.util.Collections.singleton("1001"), dir).run();

        assertTrue(used.exists());
        assertFalse(unused.exists());
    }
}
