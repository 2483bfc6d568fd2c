/*
 * Launches the app the way a user would and writes what each screen shows to standard output, plus
 * PNG snapshots. It registers PhoneProvider on three authorities and seeds contacts from a text
 * file. It then starts StartupActivity and captures the licence dialog. Next it runs
 * StatusRunnable with "S" and waits for the activity that start-up launches. If one starts, it
 * builds MainActivity from that intent and starts each tab's activity from the tab's own intent.
 * print walks a view tree depth-first, and save draws a laid-out view into a bitmap. Snapshot
 * files are numbered 1 to 5 in the order the screens appear.
 */
package com.obnevex.android.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import device.PhoneProvider;

/**
 * Starts the app in its host (Robolectric) the way its user starts it, prints what each screen
 * shows and saves a PNG of it under target/screens. Not a test: surefire leaves it out, and it runs
 * with {@code mvn -q test -Dtest=StartApp [-Dcontacts=FILE]}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * The path is relative to the working directory the run starts in.
	 */
	private final File shots = new File("target/screens");

	@Test
	public void start() throws Exception {
		shots.mkdirs();
		Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
		Robolectric.setupContentProvider(PhoneProvider.class, "call_log");
		Robolectric.setupContentProvider(PhoneProvider.class, "media");
		// The "contacts" system property replaces the default seed file.
		seedContacts(new File(System.getProperty("contacts", "src/test/resources/start-contacts.txt")));

		// the launcher screen: storage check, then the licence check, which the stand-in refuses
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		idle();
		System.out.println("== StartupActivity");
		print(startup.getWindow().getDecorView(), "  ");
		// The dialog start-up has shown by now is the one printed and saved as the licence answer.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("== licence answer (dialog)");
		print(dialog.getWindow().getDecorView(), "  ");
		save(dialog.getWindow().getDecorView(), "1-licence-dialog");

		// behind the licence: what the code runs on an answer of "S" (the stand-in never gives it)
		dialog.dismiss();
		// Runs the answer's handling on the test thread. Setup work it starts still needs the main
		// looper, which the loop below idles.
		new StatusRunnable(startup, "S").run();
		Intent next = null;
		// Makes up to 600 attempts of 100 ms each, about a minute, idling the main looper each
		// time. The loop stops at the first started activity.
		for (int i = 0; i < 600 && next == null; i++) {
			Thread.sleep(100);
			idle();
			next = shadowOf(startup).getNextStartedActivity();
		}
		System.out.println("== setup finished, next screen: " + (next == null ? "none" : next.getComponent()));
		// If no next screen started, the run ends quietly instead of failing.
		if (next == null) {
			return;
		}

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		TabHost host = main.getTabHost();
		System.out.println("== MainActivity");
		// The host's TabHost keeps the tab specs but starts no tab activity: each is started from its
		// tab's intent, as the phone's TabActivity would do.
		for (int i = 0; i < 3; i++) {
			// Tabs 0 to 2 are saved under names beginning 2, 3 and 4, between the dialog's 1 and
			// main's 5.
			host.setCurrentTab(i);
			TabHost.TabSpec spec = shadowOf(host).getCurrentTabSpec();
			System.out.println("== tab " + i + " (" + host.getCurrentTabTag() + ")");
			print(shadowOf(spec).getIndicatorAsView(), "  indicator ");
			Intent content = shadowOf(spec).getContentAsIntent();
			// The activity class is loaded by the name in the tab's intent, and that intent is
			// passed on so its extras reach the tab.
			Activity tab = Robolectric.buildActivity(
					Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content)
					.setup().get();
			idle();
			System.out.println("  " + tab.getClass().getSimpleName() + ":");
			print(tab.getWindow().getDecorView(), "  ");
			save(tab.getWindow().getDecorView(), (i + 2) + "-tab-" + host.getCurrentTabTag());
		}
		save(main.getWindow().getDecorView(), "5-main");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Seeds the phone's contacts: one line "group;name;number;organization" a contact. */
	private static void seedContacts(File input) throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Map<String, Long> groups = new HashMap<String, Long>();
		for (String line : Files.readAllLines(input.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			// Appending ";;;" and splitting with limit -1 guarantees at least four fields, keeping
			// trailing empty ones. For example, "Friends;Hong" becomes
			// ["Friends","Hong","","",""]. The number is then empty and no organization row is
			// written.
			String[] f = (line + ";;;").split(";", -1);
			// Group ids are remembered by title, so each title's group row is inserted once per
			// run and reused for later contacts.
			Long group = groups.get(f[0]);
			if (group == null) {
				ContentValues g = new ContentValues();
				g.put(ContactsContract.Groups.TITLE, f[0]);
				// The new row's id is parsed from the last segment of the returned URI. A
				// non-numeric segment throws NumberFormatException.
				group = Long.valueOf(ContentUrisId(resolver.insert(ContactsContract.Groups.CONTENT_URI, g)));
				groups.put(f[0], group);
			}
			long raw = ContentUrisId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
			data(resolver, raw, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, f[1]);
			data(resolver, raw, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, f[2]);
			// The membership row stores the group's row id, as text, in DATA1.
			data(resolver, raw, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE,
					String.valueOf(group));
			if (!f[3].isEmpty()) {
				data(resolver, raw, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, f[3]);
			}
		}
	}

	private static long ContentUrisId(Uri uri) {
		return Long.parseLong(uri.getLastPathSegment());
	}

	private static void data(ContentResolver resolver, long raw, String mime, String value) {
		ContentValues v = new ContentValues();
		v.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
		v.put(ContactsContract.Data.MIMETYPE, mime);
		v.put(ContactsContract.Data.DATA1, value);
		resolver.insert(ContactsContract.Data.CONTENT_URI, v);
	}

	/** Prints the texts a screen shows; a list prints its rows. */
	private static void print(View view, String indent) {
		// An invisible or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextView is tested first, so buttons print their labels here. Views with empty text
		// print nothing.
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				System.out.println(indent + view.getClass().getSimpleName() + ": " + text);
			}
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			Drawable d = ((ImageView) view).getDrawable();
			System.out.println(indent + "ImageView: " + d.getClass().getSimpleName() + " "
					+ d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight());
		} else if (view instanceof AdapterView) {
			// AdapterView is matched before ViewGroup, so a list prints its adapter rows rather
			// than its current children. Each row is built with a null convertView. A missing
			// adapter counts as 0 rows.
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			System.out.println(indent + view.getClass().getSimpleName() + " (" + count + " rows)");
			for (int i = 0; i < count; i++) {
				System.out.println(indent + "  row " + i + ":");
				print(adapter.getView(i, null, (ViewGroup) view), indent + "    ");
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}

	private void save(View view, String name) throws Exception {
		// Bitmap.createBitmap rejects a zero width or height, so a view not laid out is not saved.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File(shots, name + ".png");
		// Try-with-resources closes the stream even if compress throws.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  (saved " + file + ")");
	}
}
