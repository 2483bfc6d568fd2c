/*
 * Tests StartupActivity's dialogs: the refused-licence dialog with its Buy and Quit buttons, and
 * the storage dialog shown when the app's folder cannot be made. start builds the activity and
 * idles the main looper so the dialog posted during start-up is showing. click presses a button
 * and idles again so its handler runs. message reads the dialog's android.R.id.message text.
 */
package com.obnevex.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.obnevex.android.pro.R;
import com.obnevex.android.setting.SettingPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * Start-up screen: the storage check and the licence check (the licence stand-in always refuses).
 */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    private static StartupActivity start() {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void refusedLicenceShowsBuyAndQuitDialog() {
        StartupActivity activity = start();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.unlicensed_dialog_body), message(dialog));
        assertEquals(activity.getString(R.string.buy_button),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Buy opens this package's market page.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Buy must open a VIEW intent on this package's market URI and leave the screen open.
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals("market://details?id=com.obnevex.android.pro", buy.getDataString());
        assertFalse(activity.isFinishing());

        // Quit ends the screen; nothing was set up behind the refused licence.
        activity.showDialog(0);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The first-run flag must still be false, because no setup ran.
        assertFalse(SettingPrefs.isFirstRunDone());
    }

    @Test
    public void withoutStorageOnlyTheStorageDialogShowsAndItsButtonFinishes() throws Exception {
        // A plain file where the app's folder should go: the folder cannot be made.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Android").createNewFile());
        StartupActivity activity = start();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_sdcard), message(dialog));
        // Exactly one dialog was shown, so the licence check never ran after the storage failure.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
