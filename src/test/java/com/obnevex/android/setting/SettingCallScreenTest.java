/*
 * Checks that every option on the call-screen settings screen survives reopening: nine check
 * boxes, the press/slide radio pair and the modal-screen seek bar. The test flips each box away
 * from its default, switches to slide and moves the bar from 80 to 120. It then builds a second
 * activity and expects every changed value back.
 */
package com.obnevex.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.obnevex.android.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingCallScreenTest {

	/**
	 * Index i of CHECKS pairs with index i of DEFAULTS, so both arrays must keep the same length
	 * and order.
	 */
	private static final int[] CHECKS = { R.id.close_screen_check, R.id.full_screen_check, R.id.upside_down_check,
			R.id.show_group_check, R.id.show_org_check, R.id.close_screen_vibrate_check, R.id.call_end_vibrate_check,
			R.id.show_incall_close_check, R.id.modal_screen_check };

	/** What each box shows before anything is saved. */
	private static final boolean[] DEFAULTS = { true, false, false, false, false, true, true, true, false };

	private static CallScreenActivity open() {
		return Robolectric.buildActivity(CallScreenActivity.class).setup().get();
	}

	@Test
	public void optionsAreKeptAfterReopening() {
		CallScreenActivity a = open();
		for (int i = 0; i < CHECKS.length; i++) {
			CheckBox box = (CheckBox) a.findViewById(CHECKS[i]);
			assertEquals(DEFAULTS[i], box.isChecked());
			box.performClick();
		}
		assertTrue(((RadioButton) a.findViewById(R.id.button_type_press)).isChecked());
		a.findViewById(R.id.button_type_slide).performClick();
		SeekBar alpha = (SeekBar) a.findViewById(R.id.modal_screen_seekbar);
		assertEquals(80, alpha.getProgress());
		// No save button is pressed before reopening, so setProgress alone must store the value.
		alpha.setProgress(120);

		CallScreenActivity reopened = open();
		for (int i = 0; i < CHECKS.length; i++) {
			assertEquals(!DEFAULTS[i], ((CheckBox) reopened.findViewById(CHECKS[i])).isChecked());
		}
		assertTrue(((RadioButton) reopened.findViewById(R.id.button_type_slide)).isChecked());
		assertFalse(((RadioButton) reopened.findViewById(R.id.button_type_press)).isChecked());
		assertEquals(120, ((SeekBar) reopened.findViewById(R.id.modal_screen_seekbar)).getProgress());

		// The vibrate boxes store a duration: 0 when cleared, 500 ms when set again.
		assertEquals(0, SettingPrefs.getCallEndVibrateDuration());
		// call_end_vibrate_check starts checked (DEFAULTS index 6), so the first loop cleared it
		// and gave 0; this click checks it again.
		reopened.findViewById(R.id.call_end_vibrate_check).performClick();
		assertEquals(500, SettingPrefs.getCallEndVibrateDuration());
	}
}
