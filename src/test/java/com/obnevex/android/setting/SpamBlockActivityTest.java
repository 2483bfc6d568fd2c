/*
 * Checks the spam block screens. Numbers typed into the add dialog are stored, listed and reported
 * as spam by CallerRepository, while blank and duplicate entries are dropped. A comma-separated
 * prefix pattern becomes a regex saved in SettingPrefs, removal deletes a stored number, and
 * SpamManagerActivity saves the block method and opens two sub-screens. Input goes the way a
 * user's does: a button opens a dialog, its text field is filled, the positive button is clicked
 * and the main looper is idled.
 */
package com.obnevex.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.obnevex.android.data.provider.CallerRepository;
import com.obnevex.android.data.provider.ContactDatabase;
import com.obnevex.android.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpamBlockActivityTest {

	private static SpamBlockActivity open() {
		return Robolectric.buildActivity(SpamBlockActivity.class).setup().get();
	}

	private static ListAdapter list(SpamBlockActivity a) {
		return ((ListView) a.findViewById(R.id.call_block_list)).getAdapter();
	}

	/** Presses a button of the screen, types into the dialog it opens and confirms. */
	private static void enter(SpamBlockActivity a, int button, String text) {
		// The dialog's view is cast to EditText, so the dialog opened by either button must have a
		// bare EditText as its view.
		a.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the click before the caller reads the list or the store.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean isSpam(String number) {
		return new CallerRepository(RuntimeEnvironment.getApplication()).isSpam(number);
	}

	@Test
	public void addedNumbersAreListedAndBlocked() {
		SpamBlockActivity a = open();
		// The dashes are stripped on entry: 010-1234-5678 is listed as 01012345678, and it is
		// expected as item 0.
		enter(a, R.id.call_block_add, "010-1234-5678");
		enter(a, R.id.call_block_add, "0311234");
		assertEquals(2, list(a).getCount());
		assertEquals("01012345678", list(a).getItem(0));

		// Built anew, the screen's count comes from what was stored, not from the first screen's
		// list.
		SpamBlockActivity reopened = open();
		assertEquals(2, list(reopened).getCount());
		assertTrue(isSpam("01012345678"));
		assertTrue(isSpam("0311234"));
		// A number never added is not spam, even though it shares the 031 start with a stored one.
		assertFalse(isSpam("0319999"));
	}

	@Test
	public void blankAndDuplicateNumbersAreNotAdded() {
		SpamBlockActivity a = open();
		enter(a, R.id.call_block_add, "0311234");
		// 031-1234 reduces to 0311234 and is refused as a duplicate; the empty string and the
		// spaces-only string are refused as blank, which leaves one entry.
		enter(a, R.id.call_block_add, "031-1234");
		enter(a, R.id.call_block_add, "");
		enter(a, R.id.call_block_add, "   ");
		assertEquals(1, list(a).getCount());

		// The store itself holds only the single number, and a newly opened screen lists one row
		// too.
		assertEquals(Arrays.asList("0311234"), new ContactDatabase(a).getSpamBlockNumbers());
		assertEquals(1, list(open()).getCount());
	}

	@Test
	public void patternBecomesRegexThatMarksSpam() {
		SpamBlockActivity a = open();
		enter(a, R.id.call_block_pattern, "010,070");
		assertEquals("010,070", SettingPrefs.getBlockPattern());
		// Each comma-separated prefix is quoted with \Q...\E, followed by .* and grouped, and the
		// groups are joined with |; so 010,070 matches any number starting with 010 or 070.
		assertEquals("(\\Q010\\E.*)|(\\Q070\\E.*)", SettingPrefs.getBlockRegex());
		assertTrue(isSpam("0701234"));
		assertTrue(isSpam("0101234"));
		assertFalse(isSpam("0311234"));

		// The dialog opens with the saved pattern.
		a.findViewById(R.id.call_block_pattern).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("010,070", ((EditText) shadowOf(dialog).getView()).getText().toString());
		// Cancelling the reopened dialog must leave the saved regex as it was.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("(\\Q010\\E.*)|(\\Q070\\E.*)", SettingPrefs.getBlockRegex());
	}

	@Test
	public void patternsWithAPlusOrSpacesBlockWhatTheyName() {
		// Quoting keeps the + literal, and the space after the comma must not end up in the
		// prefix: +8210 matches +821012345678, and 070 matches 0701234.
		enter(open(), R.id.call_block_pattern, "+8210, 070");
		assertTrue(isSpam("+821012345678"));
		assertTrue(isSpam("0701234"));
		assertFalse(isSpam("0311234"));
	}

	@Test
	public void singleAndBlankPatterns() {
		SpamBlockActivity a = open();
		enter(a, R.id.call_block_pattern, "070");
		assertEquals("(\\Q070\\E.*)", SettingPrefs.getBlockRegex());
		assertTrue(isSpam("0701234"));

		// A pattern of spaces only clears the regex to null, after which 0701234 is no longer
		// spam.
		enter(a, R.id.call_block_pattern, "  ");
		assertNull(SettingPrefs.getBlockRegex());
		assertFalse(isSpam("0701234"));
	}

	@Test
	public void removeTakesNumberOffListAndStore() {
		// Two numbers are stored directly before the screen opens, so the list must be filled from
		// the store when the activity is created.
		ContactDatabase store = new ContactDatabase(RuntimeEnvironment.getApplication());
		store.addSpamBlock("0311234");
		store.addSpamBlock("0322222");
		SpamBlockActivity a = open();
		ListView list = (ListView) a.findViewById(R.id.call_block_list);
		// 0311234 is row 0 here; after its remove control is clicked and confirmed, only 0322222
		// is left in both the list and the store.
		list.getAdapter().getView(0, null, list).findViewById(R.id.calllog_spam_report).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, list.getAdapter().getCount());
		assertEquals("0322222", list.getAdapter().getItem(0));
		assertFalse(isSpam("0311234"));
		assertTrue(isSpam("0322222"));
	}

	@Test
	public void spamMenuSavesBlockMethodAndOpensScreens() {
		SpamManagerActivity m = Robolectric.buildActivity(SpamManagerActivity.class).setup().get();
		// Reject is checked when nothing has been saved; clicking silent saves BLOCK_METHOD_SILENT
		// at once, and a new instance shows silent checked.
		assertTrue(((RadioButton) m.findViewById(R.id.spam_block_method_reject)).isChecked());
		m.findViewById(R.id.spam_block_method_silent).performClick();
		assertEquals(SettingPrefs.BLOCK_METHOD_SILENT, SettingPrefs.getSpamBlockMethod());
		SpamManagerActivity reopened = Robolectric.buildActivity(SpamManagerActivity.class).setup().get();
		assertTrue(((RadioButton) reopened.findViewById(R.id.spam_block_method_silent)).isChecked());

		reopened.findViewById(R.id.spam_manager_group).performClick();
		assertEquals(SpamBlockActivity.class.getName(),
				shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
		reopened.findViewById(R.id.spam_report_group).performClick();
		assertEquals(CallLogSpamActivity.class.getName(),
				shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
	}
}
