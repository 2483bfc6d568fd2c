/*
 * Checks that the on/off screen's incoming and outgoing check boxes both start checked. Each click
 * must write only its own flag to SettingPrefs, and a newly built activity must read the saved
 * flags back into its boxes.
 */
package com.obnevex.android.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.obnevex.android.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnOffManagerActivityTest {

	/**
	 * The view found by the id is cast straight to CheckBox, so the id must name a check box in
	 * the activity's layout.
	 */
	private static CheckBox box(OnOffManagerActivity a, int id) {
		return (CheckBox) a.findViewById(id);
	}

	@Test
	public void switchesSaveIncomingAndOutgoingSeparately() {
		OnOffManagerActivity a = Robolectric.buildActivity(OnOffManagerActivity.class).setup().get();
		assertTrue(box(a, R.id.onoff_incoming_check).isChecked());
		assertTrue(box(a, R.id.onoff_outgoing_check).isChecked());

		box(a, R.id.onoff_incoming_check).performClick();
		assertFalse(SettingPrefs.isIncomingRingEnabled());
		assertTrue(SettingPrefs.isOutgoingRingEnabled());

		box(a, R.id.onoff_outgoing_check).performClick();
		assertFalse(SettingPrefs.isOutgoingRingEnabled());

		// A second activity instance shows that the boxes are filled from the stored flags, not
		// carried over from the first instance's views.
		OnOffManagerActivity reopened = Robolectric.buildActivity(OnOffManagerActivity.class).setup().get();
		assertFalse(box(reopened, R.id.onoff_incoming_check).isChecked());
		assertFalse(box(reopened, R.id.onoff_outgoing_check).isChecked());

		// Turning incoming back on leaves outgoing off, so neither flag is tied to the other in
		// either direction.
		box(reopened, R.id.onoff_incoming_check).performClick();
		assertTrue(SettingPrefs.isIncomingRingEnabled());
		assertFalse(SettingPrefs.isOutgoingRingEnabled());
	}
}
