/*
 * Robolectric tests that drive the ring screens through clicks on a fake phone and check what they
 * start, show and store. setUp clears the DataManager singleton and registers PhoneProvider for
 * both the contacts and media authorities. It then seeds groups, contacts and one cached skin
 * thumbnail through the static helpers. Each test builds activities, clicks views or dialog items,
 * and reads back started intents, dialog entries, saved records or the centre pixel of a row's
 * image. Whenever a test needs the next screen, it passes a captured intent into a new activity.
 */
package com.obnevex.android.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnevex.android.content.ContentActivity;
import com.obnevex.android.content.ContentInfo;
import com.obnevex.android.content.PreviewActivity;
import com.obnevex.android.content.UploadActivity;
import com.obnevex.android.data.DataManager;
import com.obnevex.android.data.model.Contact;
import com.obnevex.android.data.provider.ContactDatabase;
import com.obnevex.android.data.provider.MediaCache;
import com.obnevex.android.pro.R;
import com.obnevex.android.setting.SettingPrefs;

import device.PhoneProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * The ring screens over a phone with two groups (Family: 김철수, 홍길동; Work: Alice) and one
 * contact without a group (Bob), and one skin in the skins list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RingScreensTest {
	/**
	 * Key of the seeded skin, used both as the MediaCache key for its thumbnail and as the skin's
	 * identifier in saveSkin.
	 */
	static final String SKIN = "7001";
	/**
	 * Fill colour of the seeded skin's PNG; tests find it again by sampling an image's centre
	 * pixel with near().
	 */
	static final int SKIN_COLOR = 0xFF2060C0;

	Activity app;
	long kim;
	/**
	 * Raw contact id of 홍길동, which the clearing test passes as text to saveContact.
	 */
	long hong;

	@Before
	public void setUp() throws Exception {
		// the contact store is a process-wide singleton: each test reads its own phone
		Field instance = DataManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// setAccessible lets this reflective write go past the field's access modifier, and the
		// null receiver is accepted because the field is static.
		instance.set(null, null);
		// The same provider class is registered under the contacts and media authorities, so both
		// ContactsContract inserts and MediaStore inserts resolve to PhoneProvider.
		Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
		Robolectric.setupContentProvider(PhoneProvider.class, "media");

		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		// Groups are inserted first because contact() needs their row ids for the membership rows.
		long family = group(cr, "Family");
		long work = group(cr, "Work");
		// Insertion order is not list order: the screens show 김철수 first among Family and 홍길동 at
		// position 3 of the all-contacts list.
		hong = contact(cr, "홍길동", "010-1111-2222", family);
		kim = contact(cr, "김철수", "010-3333-4444", family);
		contact(cr, "Alice", "010-5555-6666", work);
		// Passing -1 skips the membership row, so Bob belongs to no group but still counts among
		// the four contacts.
		contact(cr, "Bob", "010-7777-8888", -1);

		// The thumbnail bytes are cached and the skin record saved, so position 0 of the skins
		// grid is this one blue skin.
		MediaCache.storeByKey(SKIN, png(SKIN_COLOR));
		new ContactDatabase(RuntimeEnvironment.getApplication()).saveSkin(SKIN, SKIN, null, "Blue");
	}

	/**
	 * Inserts a Groups row and returns the id parsed from the URI the provider returns.
	 */
	static long group(ContentResolver cr, String title) {
		ContentValues v = new ContentValues();
		v.put(Groups.TITLE, title);
		return ContentUris.parseId(cr.insert(Groups.CONTENT_URI, v));
	}

	/**
	 * Builds one contact as an empty raw contact plus Data rows for the name, the phone and, only
	 * when groupId is not negative, the group membership. It returns the raw contact id.
	 */
	static long contact(ContentResolver cr, String name, String phone, long groupId) {
		long raw = ContentUris.parseId(cr.insert(RawContacts.CONTENT_URI, new ContentValues()));
		data(cr, raw, StructuredName.CONTENT_ITEM_TYPE, name);
		data(cr, raw, Phone.CONTENT_ITEM_TYPE, phone);
		if (groupId >= 0) {
			// The membership's DATA1 holds the group row id as text, which is the column
			// GroupMembership.GROUP_ROW_ID names.
			data(cr, raw, GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId));
		}
		return raw;
	}

	/**
	 * Every value goes into DATA1, the column that holds the name, number and group id for these
	 * three mimetypes.
	 */
	static void data(ContentResolver cr, long raw, String mimetype, String value) {
		ContentValues v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, raw);
		v.put(Data.MIMETYPE, mimetype);
		v.put(Data.DATA1, value);
		cr.insert(Data.CONTENT_URI, v);
	}

	static byte[] png(int color) {
		// An 80 by 100 bitmap filled with one colour; centre() samples it at (40, 50).
		Bitmap b = Bitmap.createBitmap(80, 100, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// PNG is lossless, so the decoded colour should match exactly and the 100 quality has no
		// effect.
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Centre colour of an ImageView's bitmap, or 0 when it shows none. */
	static int centre(View parent, int imageId) {
		ImageView view = (ImageView)parent.findViewById(imageId);
		// A view with no drawable, or with a drawable that isn't a BitmapDrawable, falls through
		// to null.
		Bitmap b = view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable)view.getDrawable()).getBitmap() : null;
		// A fully transparent centre pixel also reads as 0, the same value as showing no image.
		return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	static boolean near(int color, int expected) {
		// Alpha is ignored and each channel may differ by at most 11. For example, 0xFF2A60C0 is
		// near SKIN_COLOR (red 42 against 32), while 0 is not (blue 0 against 192).
		return Math.abs(Color.red(color) - Color.red(expected)) < 12
				&& Math.abs(Color.green(color) - Color.green(expected)) < 12
				&& Math.abs(Color.blue(color) - Color.blue(expected)) < 12;
	}

	/** The row view the list's adapter makes for a position. */
	static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row each call, so a row read after
		// pause and resume reflects the adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

	static void idle() {
		// Runs the tasks queued on the main looper, such as posted dialog shows and result
		// handling.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		// The looper is idled first so that a dialog posted by a click is shown before the latest
		// one is fetched.
		idle();
		return (AlertDialog)ShadowAlertDialog.getLatestAlertDialog();
	}

	static String[] items(AlertDialog dialog) {
		// The shadow exposes the dialog's list entries; they are turned into strings so
		// Arrays.asList can compare them with getString values.
		CharSequence[] items = shadowOf(dialog).getItems();
		String[] names = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			names[i] = items[i].toString();
		}
		return names;
	}

	/** Starts the intent's activity, presses "apply" in the preview and confirms. */
	static void applyInPreview(Intent previewIntent) {
		// setup() takes the preview through create, start and resume before the apply button is
		// clicked.
		PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, previewIntent).setup().get();
		preview.findViewById(R.id.preview_action).performClick();
		// The apply click opens a confirmation dialog, and only its positive button goes on to
		// apply.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void defaultRingShowsItsSkinAndOpensListsAndSourceDialog() {
		// The default key is set before the activity is built, so the screen shows this skin once
		// it is set up.
		SettingPrefs.setDefaultMediaKey(SKIN);
		RingActivity ring = Robolectric.buildActivity(RingActivity.class).setup().get();
		assertTrue(near(centre(ring.getWindow().getDecorView(), R.id.ring_default_image), SKIN_COLOR));
		ShadowActivity shadow = shadowOf(ring);

		ring.findViewById(R.id.ring_group_rings).performClick();
		ShadowActivity.IntentForResult groups = shadow.getNextStartedActivityForResult();
		assertEquals(RingGroupActivity.class.getName(), groups.intent.getComponent().getClassName());
		assertEquals(7, groups.requestCode);
		ring.findViewById(R.id.ring_contact_rings).performClick();
		assertEquals(RingContactAllActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		// the default has no "clear" entry; "from skins" opens the skins grid for the default
		ring.findViewById(R.id.ring_down_arrow).performClick();
		AlertDialog sources = dialog();
		assertEquals(Arrays.asList(ring.getString(R.string.skin_myskin_from_skins), ring.getString(R.string.skin_myskin_from_image),
				ring.getString(R.string.skin_myskin_from_video), ring.getString(R.string.skin_myskin_from_camera)),
				Arrays.asList(items(sources)));
		shadowOf(sources).clickOnItem(0);
		Intent skins = shadow.getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), skins.getComponent().getClassName());
		ContentInfo info = (ContentInfo)skins.getParcelableExtra("1009");
		assertEquals(1, info.type);
		assertEquals(2, info.contentType);

		// a default whose thumbnail does not decode shows no image
		MediaCache.storeByKey("7002", new byte[] {1, 2, 3});
		SettingPrefs.setDefaultMediaKey("7002");
		// A new RingActivity is built because the first one already shows the previous default.
		ring = Robolectric.buildActivity(RingActivity.class).setup().get();
		assertEquals(0, centre(ring.getWindow().getDecorView(), R.id.ring_default_image));
	}

	@Test
	public void groupGetsASkinFromTheSkinsAndShowsItsThumbnail() {
		// A skin is saved for "___UNCAT___" before the screen opens; the third row is the one
		// whose preview carries the group_uncategorized name.
		new ContactDatabase(RuntimeEnvironment.getApplication()).saveGroup(SKIN, null, "___UNCAT___");
		ActivityController<RingGroupActivity> controller = Robolectric.buildActivity(RingGroupActivity.class).setup();
		RingGroupActivity groups = controller.get();
		ListView list = (ListView)groups.findViewById(R.id.myring_group_list);
		assertEquals("Family", ((TextView)row(list, 0).findViewById(R.id.myring_group_name)).getText().toString());
		// Three rows: the phone's two groups plus the uncategorized row.
		assertEquals(3, list.getAdapter().getCount());

		list.performItemClick(row(list, 0), 0, 0);
		// The first entry of the source dialog leads to the skins grid for the clicked group, with
		// targetId "Family".
		shadowOf(dialog()).clickOnItem(0);
		Intent skinsIntent = shadowOf(groups).getNextStartedActivity();
		assertEquals("Family", ((ContentInfo)skinsIntent.getParcelableExtra("1009")).targetId);
		// The captured intent is handed to a real ContentActivity, so the grid opens with the
		// group's ContentInfo.
		ContentActivity skins = Robolectric.buildActivity(ContentActivity.class, skinsIntent).setup().get();
		android.widget.GridView grid = (android.widget.GridView)skins.findViewById(R.id.content_grid);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// Clicking the grid cell starts PreviewActivity for a result; applyInPreview confirms the
		// skin there.
		applyInPreview(shadowOf(skins).getNextStartedActivityForResult().intent);

		// Pausing and resuming makes the group screen pick up the newly saved skin before the rows
		// are rebuilt.
		controller.pause().resume();
		assertTrue(near(centre(row(list, 0), R.id.myring_group_vr_image), SKIN_COLOR));
		// Only Family got the skin, so the Work row must not show its colour.
		assertTrue(!near(centre(row(list, 1), R.id.myring_group_vr_image), SKIN_COLOR));

		// the frame previews the group's skin, the arrow lists the group's contacts
		View family = row(list, 0);
		family.findViewById(R.id.myring_group_vr_image_frame).performClick();
		Intent preview = shadowOf(groups).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
		ContentInfo shown = (ContentInfo)preview.getParcelableExtra("1009");
		assertEquals(SKIN, shown.fileName);
		assertEquals(2, shown.type);
		family.findViewById(R.id.myring_right_arrow).performClick();
		// The contact screen is opened with the clicked row's position, 0 for Family; the next
		// test starts RingContactActivity the same way.
		assertEquals(0, shadowOf(groups).getNextStartedActivity().getIntExtra("1005", -1));
		row(list, 2).findViewById(R.id.myring_group_vr_image_frame).performClick();
		shown = (ContentInfo)shadowOf(groups).getNextStartedActivity().getParcelableExtra("1009");
		assertEquals(groups.getString(R.string.group_uncategorized), shown.name);
	}

	@Test
	public void contactGetsAPickedImageThroughTheUploadAndShowsIt() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), RingContactActivity.class).putExtra("1005", 0);
		ActivityController<RingContactActivity> controller = Robolectric.buildActivity(RingContactActivity.class, start).setup();
		RingContactActivity contacts = controller.get();
		// Opened with position 0, the screen titles itself with the first group's name.
		assertEquals("Family", ((TextView)contacts.findViewById(android.R.id.title)).getText().toString());
		ListView list = (ListView)contacts.findViewById(R.id.myring_contact_list);
		assertEquals("김철수", ((TextView)row(list, 0).findViewById(R.id.myring_item_name)).getText().toString());
		// Only Family's two members are listed, not Alice or Bob.
		assertEquals(2, list.getAdapter().getCount());

		// the phone's gallery holds one picture
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
		OutputStream out = new FileOutputStream(picture);
		out.write(png(0xFFC03020));
		out.close();
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, picture.getPath());
		Uri picked = contacts.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);

		list.performItemClick(row(list, 0), 0, 0);
		// Index 1 is the second source entry; it starts an ACTION_PICK for a result.
		shadowOf(dialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(contacts).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked URI is delivered as that pick's result, which leads the screen to start
		// UploadActivity with the file path.
		shadowOf(contacts).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		Intent uploadIntent = shadowOf(contacts).getNextStartedActivity();
		assertEquals(UploadActivity.class.getName(), uploadIntent.getComponent().getClassName());
		assertEquals(picture.getPath(), uploadIntent.getStringExtra("1021"));

		UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, uploadIntent).setup().get();
		upload.findViewById(R.id.upload_upload).performClick();
		// The upload finishes asynchronously, so this polls up to 500 times at 10 ms each (about 5
		// s), idling the main looper each round so posted completion work can run.
		for (int i = 0; i < 500 && !upload.isFinishing(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(upload.isFinishing());

		controller.pause().resume();
		assertTrue(near(centre(row(list, 0), R.id.myring_item_vr_image), 0xFFC03020));
		assertTrue(!near(centre(row(list, 1), R.id.myring_item_vr_image), 0xFFC03020));
		// Giving a contact an image adds no group record.
		assertEquals(0, new ContactDatabase(contacts).getGroups().size());
	}

	@Test
	public void allContactsAreFoundByPartOfTheNameOrByInitials() {
		RingContactAllActivity all = Robolectric.buildActivity(RingContactAllActivity.class).setup().get();
		ListView list = (ListView)all.findViewById(R.id.myring_all_contact_list);
		EditText search = (EditText)all.findViewById(android.R.id.text1);
		// All four contacts, Bob included, appear before any search.
		assertEquals(4, list.getAdapter().getCount());

		// Cases: a syllable inside the name, all initial consonants, a syllable followed by an
		// initial, a prefix of the initials, and a Latin fragment in another case. Each must match
		// exactly one contact.
		String[][] cases = {{"길", "홍길동"}, {"ㅎㄱㄷ", "홍길동"}, {"홍ㄱ", "홍길동"}, {"ㄱㅊ", "김철수"}, {"ALI", "Alice"}};
		for (String[] c : cases) {
			search.setText(c[0]);
			assertEquals(c[0], 1, list.getAdapter().getCount());
			assertEquals(c[0], c[1], ((TextView)row(list, 0).findViewById(R.id.myring_item_name)).getText().toString());
		}
		// The same initials in the wrong order match nothing.
		search.setText("ㄷㄱ");
		assertEquals(0, list.getAdapter().getCount());
		// Text that is only spaces filters nothing, so all four rows return.
		search.setText("  ");
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void clearingAContactsSkinTakesItOffTheList() {
		// A skin record is stored for 홍길동's id before the screen loads.
		new ContactDatabase(RuntimeEnvironment.getApplication()).saveContact(SKIN, null, String.valueOf(hong));
		RingContactAllActivity all = Robolectric.buildActivity(RingContactAllActivity.class).setup().get();
		ListView list = (ListView)all.findViewById(R.id.myring_all_contact_list);
		assertTrue(near(centre(row(list, 3), R.id.myring_item_vr_image), SKIN_COLOR));

		list.performItemClick(row(list, 3), 3, 3);
		AlertDialog sources = dialog();
		// Five entries, the four sources plus "clear", which the default ring's dialog lacks.
		assertEquals(5, items(sources).length);
		assertEquals(all.getString(R.string.skin_myskin_clear), items(sources)[4]);
		shadowOf(sources).clickOnItem(4);

		// The row is rebuilt right after the click and no longer shows the skin.
		assertTrue(!near(centre(row(list, 3), R.id.myring_item_vr_image), SKIN_COLOR));
		// The contact record saved above remains, but its media key is now null.
		assertNull(((Contact)new ContactDatabase(all).getContacts().get(0)).mediaKey);
	}

	@Test
	public void makeModeHasNoSkinsEntrySoItsItemsShiftByOne() {
		// Built without an intent, the skins screen has no ContentInfo; its last grid cell opens
		// the source dialog.
		ContentActivity skins = Robolectric.buildActivity(ContentActivity.class).setup().get();
		android.widget.GridView grid = (android.widget.GridView)skins.findViewById(R.id.content_grid);
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
		AlertDialog sources = dialog();
		// Without the skins entry, image is index 0, video 1 and camera 2.
		assertEquals(Arrays.asList(skins.getString(R.string.skin_myskin_from_image), skins.getString(R.string.skin_myskin_from_video),
				skins.getString(R.string.skin_myskin_from_camera)), Arrays.asList(items(sources)));
		shadowOf(sources).clickOnItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(skins).getNextStartedActivityForResult();
		// The image pick uses request code 1 and targets the external images URI.
		assertEquals(1, pick.requestCode);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
	}

	@Test
	public void aPickedVideoWithoutAThumbnailOpensThePreview() throws Exception {
		ContentActivity skins = Robolectric.buildActivity(ContentActivity.class).setup().get();
		android.widget.GridView grid = (android.widget.GridView)skins.findViewById(R.id.content_grid);
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
		// Index 1 is the video entry under the shifted order.
		shadowOf(dialog()).clickOnItem(1);
		Intent pick = shadowOf(skins).getNextStartedActivity();
		assertEquals("video/*", pick.getType());

		File clip = new File(skins.getCacheDir(), "clip.mp4");
		OutputStream out = new FileOutputStream(clip);
		// Four bytes that are not a playable video, so no thumbnail can be made from the clip.
		out.write(new byte[] {0, 0, 0, 24});
		out.close();
		ContentValues v = new ContentValues();
		v.put(MediaStore.Video.Media.DATA, clip.getPath());
		Uri picked = skins.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
		// The result goes to the same pick intent; the preview must still start, carrying the
		// clip's path.
		shadowOf(skins).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent preview = shadowOf(skins).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(clip.getPath(), ((ContentInfo)preview.getParcelableExtra("1009")).filePath);
	}
}
