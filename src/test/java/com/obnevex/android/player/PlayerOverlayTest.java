/*
 * Exercises the call overlay by sending the phone-state and outgoing-call broadcasts the app
 * receives. The tests cover caller lookup order, overlay contents, answering and declining by
 * button, slider and back key, spam blocking, delayed closing, GIF and video skins, ringer control
 * by volume keys, and the outgoing-call overlay. setUp clears the PlayerOverlay singleton through
 * reflection and registers PhoneProvider. It also resets CallReceiver.lastOutgoingNumber and the
 * endCall count. It then creates contact Hong with a blue PNG skin stored under "7001" and a text
 * sticker. phoneState broadcasts and idles, waitChildren polls until the overlay is filled, and
 * later lets delayed closes run.
 */
package com.obnevex.android.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnevex.android.call.TelephonyController;
import com.obnevex.android.common.view.MediaView;
import com.obnevex.android.data.provider.ContactDatabase;
import com.obnevex.android.data.provider.MediaCache;
import com.obnevex.android.player.receiver.CallReceiver;
import com.obnevex.android.player.receiver.CallerInfo;
import com.obnevex.android.pro.R;
import com.obnevex.android.setting.SettingPrefs;

import device.PhoneProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.lang.reflect.Field;

/**
 * The call overlay as the phone's broadcasts start it: a contact "Hong" (group Friends,
 * organization Obnevex) whose own skin row names a stored picture and a text sticker.
 * TelephonyController reaches no phone binder on this host, so its endCall is recorded instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.obnevex.android.call.TelephonyController",
		shadows = PlayerOverlayTest.EndCallRecorder.class)
public class PlayerOverlayTest {
	static final String HONG = "01012345678";
	static final int BLUE = 0xff2060c0;

	/** Counts TelephonyController.endCall. */
	@Implements(TelephonyController.class)
	public static class EndCallRecorder {
		/**
		 * The count is static, so setUp resets it before every test.
		 */
		static int ends;

		@Implementation
		protected void endCall() {
			ends++;
		}
	}

	Application app;
	long hong;

	@Before
	public void setUp() throws Exception {
		// Clearing the static instance keeps an overlay left by an earlier test from answering
		// getInstance.
		Field f = PlayerOverlay.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
		CallReceiver.lastOutgoingNumber = null;
		EndCallRecorder.ends = 0;

		hong = contact("Hong", HONG, "Friends", "Obnevex");
		// The sticker string yields the text "Hello" and the color 0xffff0000, which the first
		// test asserts.
		MediaCache.storeByType("7001", png(BLUE), 1);
		new ContactDatabase(app).saveContact("7001", "t(Hello,10,20,ffff0000,18)", String.valueOf(hong));
	}

	static long insert(ContentResolver cr, long raw, String mimetype, String value) {
		ContentValues v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, raw);
		v.put(Data.MIMETYPE, mimetype);
		v.put(Data.DATA1, value);
		return ContentUris.parseId(cr.insert(Data.CONTENT_URI, v));
	}

	/**
	 * Inserts a raw contact with a name and a phone number, plus an optional group and
	 * organization. A non-null group creates a new group row on every call, even for a title
	 * already used. The raw contact id is returned, which CallerInfo reports as contactId.
	 */
	long contact(String name, String number, String group, String org) {
		ContentResolver cr = app.getContentResolver();
		long raw = ContentUris.parseId(cr.insert(RawContacts.CONTENT_URI, new ContentValues()));
		insert(cr, raw, StructuredName.CONTENT_ITEM_TYPE, name);
		insert(cr, raw, Phone.CONTENT_ITEM_TYPE, number);
		if (group != null) {
			ContentValues v = new ContentValues();
			v.put(Groups.TITLE, group);
			long g = ContentUris.parseId(cr.insert(Groups.CONTENT_URI, v));
			insert(cr, raw, GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(g));
		}
		if (org != null) {
			insert(cr, raw, Organization.CONTENT_ITEM_TYPE, org);
		}
		return raw;
	}

	/**
	 * Creates a solid 40x60 image, so its centre pixel at (20,30) is exactly the color given.
	 */
	static byte[] png(int color) {
		Bitmap b = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	void phoneState(int state, String number) {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow's call state is set before the broadcast, so code that queries
		// TelephonyManager agrees with the intent.
		shadowOf(tm).setCallState(state);
		Intent i = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		// Idle and ringing map to their own strings, and every other state is sent as off-hook.
		i.putExtra(TelephonyManager.EXTRA_STATE, state == TelephonyManager.CALL_STATE_IDLE ? TelephonyManager.EXTRA_STATE_IDLE
				: state == TelephonyManager.CALL_STATE_RINGING ? TelephonyManager.EXTRA_STATE_RINGING : TelephonyManager.EXTRA_STATE_OFFHOOK);
		if (number != null) {
			i.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		}
		app.sendBroadcast(i);
		// Idling runs the receiver and whatever it posts to the main looper before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	PlayerOverlay overlay() {
		return PlayerOverlay.getInstance(app);
	}

	/** Runs the main looper until the overlay holds n children (the loader thread posts them). */
	RingView waitChildren(int n) throws InterruptedException {
		// Tries up to 250 times, 20 ms apart, for about 5 s. It returns once ringView exists with
		// at least n children and fails otherwise.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			RingView v = overlay().ringView;
			if (v != null && v.getChildCount() >= n) {
				return v;
			}
			Thread.sleep(20);
		}
		fail("overlay did not load");
		return null;
	}

	/** The overlay of an incoming call from Hong, once the skin and the sticker are in. */
	RingView ringHong() throws InterruptedException {
		phoneState(TelephonyManager.CALL_STATE_RINGING, HONG);
		// Three children means the skin, the sticker and the controls layer are all in place.
		return waitChildren(3);
	}

	/** Lets the 900 ms delayed close run. */
	static void later() {
		// One second is more than the 900 ms close delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static int centre(Drawable d) {
		// Only the first frame of an animation is measured.
		if (d instanceof AnimationDrawable) {
			d = ((AnimationDrawable) d).getFrame(0);
		}
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	static void drag(View v, float fromX, float toX) {
		// Sends down, a midway move, the end move and up along the view's vertical centre, 50 ms
		// apart.
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void ringingContactShowsNameGroupOrganizationSkinAndTextSticker() throws Exception {
		SettingPrefs.setShowGroup(true);
		SettingPrefs.setShowOrg(true);
		RingView v = ringHong();

		assertEquals("Hong", text(v, R.id.greeting_call_info));
		// With both settings on, the second line shows the group title followed by the
		// organization in parentheses.
		assertEquals("Friends (Obnevex)", text(v, R.id.greeting_call_info_number));
		// the skin behind everything, the sticker above it, the controls on top
		assertEquals(BLUE, centre(((ImageView) v.getChildAt(0)).getDrawable()));
		TextView sticker = (TextView) v.getChildAt(1);
		assertEquals("Hello", sticker.getText().toString());
		assertEquals(0xffff0000, sticker.getCurrentTextColor());
		assertEquals(View.VISIBLE, v.findViewById(R.id.greeting_button_tab).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.greeting_outcall_bg).getVisibility());
	}

	@Test
	public void skinComesFromContactRowElseGroupRowElseDefault() {
		ContactDatabase db = new ContactDatabase(app);
		// Kim is in Friends with no row of her own, Lee has no group, and Park's group Family has
		// no group row.
		long kim = contact("Kim", "0709998888", "Friends", null);
		long lee = contact("Lee", "0507776666", null, null);
		long park = contact("Park", "0201112222", "Family", null);
		db.saveGroup("7002", "t(G,1,1,ff000000,10)", "Friends");
		// The "___UNCAT___" group row is what a contact without any group receives, which is why
		// Lee gets "7003".
		db.saveGroup("7003", null, "___UNCAT___");
		SettingPrefs.setDefaultMediaKey("7004");
		SettingPrefs.setDefaultStickers("t(D,1,1,ff000000,10)");

		// Hong is also in a group titled Friends, but his own contact row wins over the Friends
		// group row.
		CallerInfo own = CallerInfo.lookup(app, HONG);
		assertEquals("7001", own.mediaKey);
		assertEquals("t(Hello,10,20,ffff0000,18)", own.stickers);
		CallerInfo group = CallerInfo.lookup(app, "0709998888");
		assertEquals(kim, group.contactId);
		assertEquals("Friends", group.groupTitle);
		assertEquals("7002", group.mediaKey);
		assertEquals("t(G,1,1,ff000000,10)", group.stickers);
		assertEquals("7003", CallerInfo.lookup(app, "0507776666").mediaKey);
		CallerInfo fallback = CallerInfo.lookup(app, "0201112222");
		assertEquals("7004", fallback.mediaKey);
		assertEquals("t(D,1,1,ff000000,10)", fallback.stickers);
	}

	@Test
	public void answerHidesAndDeclineEndsTheCall() throws Exception {
		RingView v = ringHong();
		// Accepting closes the overlay at once and never calls endCall.
		v.findViewById(R.id.greeting_incall_accept).performClick();
		assertNull(overlay().ringView);
		assertEquals(0, EndCallRecorder.ends);

		v = ringHong();
		// Rejecting ends the call immediately and shows call_ending. The overlay closes only after
		// the delay.
		v.findViewById(R.id.greeting_incall_reject).performClick();
		assertEquals(1, EndCallRecorder.ends);
		assertEquals(app.getString(R.string.call_ending), text(v, R.id.greeting_call_info_number));
		later();
		assertNull(overlay().ringView);

		// Back dismisses without ending the call (the shown window gives the overlay the focus)
		v = ringHong();
		assertTrue(v.requestFocus());
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(overlay().ringView);
		// The endCall count is still 1, so Back dismissed the overlay without ending the call.
		assertEquals(1, EndCallRecorder.ends);
	}

	@Test
	public void sliderAnswersToTheRightAndDeclinesToTheLeft() throws Exception {
		SettingPrefs.setButtonTypeSlide(true);
		RingView v = ringHong();
		View slider = v.findViewById(R.id.greeting_sliding_tab);
		assertEquals(View.VISIBLE, slider.getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.greeting_button_tab).getVisibility());

		// Dragging from x=20 to 5 px short of the right edge answers. The reverse drag in the
		// second ring declines.
		drag(slider, 20, slider.getWidth() - 5);
		assertNull(overlay().ringView);
		assertEquals(0, EndCallRecorder.ends);

		v = ringHong();
		slider = v.findViewById(R.id.greeting_sliding_tab);
		drag(slider, slider.getWidth() - 20, 5);
		assertEquals(1, EndCallRecorder.ends);
		later();
		assertNull(overlay().ringView);
	}

	@Test
	public void spamNumberIsEndedAndGetsNoOverlay() {
		// A number on the spam list is rejected, which counts one endCall, and no overlay is
		// built.
		new ContactDatabase(app).addSpamBlock(HONG);
		phoneState(TelephonyManager.CALL_STATE_RINGING, HONG);
		assertEquals(1, EndCallRecorder.ends);
		assertNull(overlay().ringView);

		// a pattern blocks too; the silent method leaves the call ringing, still without overlay
		SettingPrefs.setBlockRegex("0505.*");
		SettingPrefs.setSpamBlockMethod(SettingPrefs.BLOCK_METHOD_SILENT);
		phoneState(TelephonyManager.CALL_STATE_RINGING, "05051234");
		assertEquals(1, EndCallRecorder.ends);
		assertNull(overlay().ringView);
		SettingPrefs.setSpamBlockMethod(SettingPrefs.BLOCK_METHOD_REJECT);
		phoneState(TelephonyManager.CALL_STATE_RINGING, "05051234");
		assertEquals(2, EndCallRecorder.ends);
		assertNull(overlay().ringView);
	}

	@Test
	public void idleClosesTheOverlay() throws Exception {
		ringHong();
		// Going idle does not close the overlay at once; it is still present until the delay runs.
		phoneState(TelephonyManager.CALL_STATE_IDLE, null);
		assertNotNull(overlay().ringView);
		later();
		assertNull(overlay().ringView);
	}

	@Test
	public void gifSkinShowsItsFrames() throws Exception {
		// a 2x2 GIF of two frames, red then blue
		byte[] gif = new java.math.BigInteger("47494638396102000200800000ff00000000ff21f904000a0000002c"
				+ "00000000020002000002030400050021f904000a0000002c00000000020002000002034c1205003b", 16).toByteArray();
		// This skin has no sticker, so two children, the skin and the controls, mean loading is
		// done.
		MediaCache.storeByType("7009", gif, 2);
		new ContactDatabase(app).saveContact("7009", null, String.valueOf(hong));
		phoneState(TelephonyManager.CALL_STATE_RINGING, HONG);
		RingView v = waitChildren(2);

		AnimationDrawable frames = (AnimationDrawable) ((ImageView) v.getChildAt(0)).getDrawable();
		assertEquals(2, frames.getNumberOfFrames());
		assertEquals(0xffff0000, centre(frames.getFrame(0)));
		assertEquals(0xff0000ff, centre(frames.getFrame(1)));
		assertTrue(frames.isRunning());
	}

	@Test
	public void gifFrameRestoredToBackgroundClearsOnlyItsOwnArea() {
		// 4x4: a red frame kept, a blue 2x2 at (0,0) restored to background, a green 2x2 at (2,2)
		byte[] gif = new java.math.BigInteger("47494638396104000400810300ff00000000ff00ff0000000021f90404000000002c0000"
				+ "00000400040000020d044110044110044110044110050021f90408000000002c00000000020002000002040cc3300500"
				+ "21f90404000000002c020002000200020000020414455105003b", 16).toByteArray();
		MediaCache.storeByType("7011", gif, 2);
		Bitmap third = ((BitmapDrawable) ((AnimationDrawable) MediaCache.loadMedia("7011")).getFrame(2)).getBitmap();
		// After the second frame is restored to background, its area in the third frame is
		// transparent (0). The red outside it and the green third frame remain.
		assertEquals(0, third.getPixel(0, 0));
		assertEquals(0xffff0000, third.getPixel(3, 0));
		assertEquals(0xff00ff00, third.getPixel(3, 3));
	}

	@Test
	public void volumeKeysSilenceTheRingerUntilTheOverlayCloses() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The ringer starts in vibrate mode. Volume-up silences it, and answering restores
		// vibrate, not the default normal mode.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		RingView v = ringHong();
		assertTrue(v.requestFocus());
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		v.findViewById(R.id.greeting_incall_accept).performClick();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
	}

	@Test
	public void videoSkinPlaysWithSoundUntilAVolumeKeyMutesIt() throws Exception {
		String path = MediaCache.storeByType("7010", new byte[] {0, 0, 0, 24}, 5);
		// ShadowMediaPlayer can play only a data source registered with MediaInfo: here a 5000 ms
		// duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
		new ContactDatabase(app).saveContact("7010", null, String.valueOf(hong));
		phoneState(TelephonyManager.CALL_STATE_RINGING, HONG);
		RingView v = waitChildren(2);

		MediaView video = (MediaView) v.getChildAt(0);
		assertEquals(1, video.getTag());
		// The player is a private field of MediaView, read through reflection to inspect its
		// shadow.
		Field f = MediaView.class.getDeclaredField("player");
		f.setAccessible(true);
		ShadowMediaPlayer player = shadowOf((MediaPlayer) f.get(video));
		assertEquals(DataSource.toDataSource(path), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		// Full left volume means the video plays with sound until volume-down sets it to 0.
		assertEquals(1f, player.getLeftVolume(), 0f);

		assertTrue(v.requestFocus());
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(0f, player.getLeftVolume(), 0f);
	}

	@Test
	public void outgoingRingShowsInCallControlsUntilTheCallIsActive() throws Exception {
		SettingPrefs.setOutgoingRingEnabled(true);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		Intent out = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
		out.putExtra(Intent.EXTRA_PHONE_NUMBER, HONG);
		app.sendBroadcast(out);
		// The off-hook broadcast carries no number, and setUp cleared the last outgoing number.
		// The name shown must therefore come from the outgoing-call broadcast just before it.
		phoneState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		RingView v = waitChildren(3);

		assertEquals("Hong", text(v, R.id.greeting_call_info));
		assertEquals(View.GONE, v.findViewById(R.id.greeting_close).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.greeting_button_tab).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.greeting_outcall_bg).getVisibility());
		View speaker = v.findViewById(R.id.greeting_outcall_speaker);
		// Each click toggles the speakerphone, and the button's selected state follows it.
		speaker.performClick();
		assertTrue(audio.isSpeakerphoneOn());
		assertTrue(speaker.isSelected());
		speaker.performClick();
		assertFalse(audio.isSpeakerphoneOn());

		// the radio log reports the call active: the overlay closes by itself
		String dir = System.getenv("LOGCAT_DIR");
		if (dir == null) {
			dir = (System.getenv("TMPDIR") == null ? "/tmp" : System.getenv("TMPDIR")) + "/logcat";
		}
		File radio = new File(dir, "radio");
		radio.getParentFile().mkdirs();
		// The line carries a timestamp 3 s ahead of now, and its call entry reads ACTIVE.
		String line = new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3000))
				+ ".000 D/RILJ    ( 1234): [0042]< GET_CURRENT_CALLS  [id=1,ACTIVE,toa=129,norm,mo,0,voc]";
		// Makes up to 400 passes, each sleeping 20 ms and advancing the looper by a second, until
		// the overlay closes.
		for (int i = 0; i < 400 && overlay().ringView != null; i++) {
			// written again if the detector's clearing of the buffer came after it
			if (radio.length() == 0) {
				FileWriter w = new FileWriter(radio);
				w.write(line + "\n");
				w.close();
			}
			Thread.sleep(20);
			later();
		}
		assertNull(overlay().ringView);
	}
}
