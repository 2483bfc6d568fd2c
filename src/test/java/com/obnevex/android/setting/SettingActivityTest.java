/*
 * Exercises the settings screens: the main list's six rows, its bug-report mail chooser, its
 * back-key confirm dialog, and WebViewActivity's title, URL and loading dialog. Each test builds a
 * fresh activity through Robolectric, clicks adapter views or dialog buttons, and reads from
 * Robolectric's shadows what was started or shown. After a dialog button is clicked, the main
 * looper is idled so that posted work has run before finishing state is checked.
 */
package com.obnevex.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnevex.android.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private static SettingActivity open() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/**
	 * Asks the adapter for a new view at the position, not the one on screen; the tests click this
	 * view directly, so each row's action must be bound by getView itself.
	 */
	private static View row(SettingActivity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.setting_list);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void rowsOpenTheirScreensAndVersionRowShowsVersion() {
		SettingActivity a = open();
		ListAdapter adapter = ((ListView) a.findViewById(R.id.setting_list)).getAdapter();
		assertEquals(6, adapter.getCount());

		// Rows 0 to 2 open these screens in order, row 3 is the bug report, row 4 the version and
		// row 5 opens IntroduceActivity.
		Class[] screens = { OnOffManagerActivity.class, CallScreenActivity.class, SpamManagerActivity.class };
		for (int i = 0; i < screens.length; i++) {
			row(a, i).performClick();
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		row(a, 5).performClick();
		assertEquals(IntroduceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The version row starts nothing when clicked; its second text line must be visible and
		// read 1.0.
		View version = row(a, 4);
		version.performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		TextView text2 = (TextView) version.findViewById(android.R.id.text2);
		assertEquals(View.VISIBLE, text2.getVisibility());
		assertEquals("1.0", text2.getText().toString());
	}

	@Test
	public void bugReportRowSendsReportThroughChooser() {
		SettingActivity a = open();
		row(a, 3).performClick();

		// getNextStartedActivity removes the intent it returns, so this is the chooser, and the
		// mail intent sits inside it under EXTRA_INTENT.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(a.getString(R.string.select_mail_client), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent mail = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		// The body must carry the version as ver:1.0 followed by a comma; the whole text is the
		// assertion message, so a failure shows it.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("ver:1.0,"));
	}

	@Test
	public void backKeyAsksBeforeClosing() {
		SettingActivity a = open();
		// onKeyDown must return true, consuming the back key, and the activity keeps running until
		// the dialog is answered.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(a.isFinishing());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button closes the dialog and must leave the activity running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.isFinishing());

		// A second back press opens a new dialog, which is read again as the latest; only its
		// positive button makes the activity finish.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void webViewShowsTitleAndLoadsUrlFromExtras() {
		// The URL goes under the 1030 extra and the title under 1031; the assertions below tie
		// each key to where it is used.
		Intent intent = new Intent().putExtra("1030", "https://www.example.com/help").putExtra("1031", "Help");
		WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

		assertEquals("Help", ((TextView) a.findViewById(R.id.setting_title)).getText().toString());
		WebView web = (WebView) a.findViewById(R.id.webview);
		assertEquals("https://www.example.com/help", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		// a redirect starts a second load before the first ends: no loading dialog stays up
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, "https://www.example.com/help", null);
		client.onPageStarted(web, "https://www.example.com/help/", null);
		client.onPageFinished(web, "https://www.example.com/help/");
		// All dialogs ever shown are checked, not just the latest, so a loading dialog from the
		// first onPageStarted that was never dismissed would fail here.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown.isShowing());
		}
	}
}
