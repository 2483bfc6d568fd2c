/*
 * Checks that the call-log spam screen lists each number from the call log once, and that
 * confirming a row's block button marks only that number as spam in CallerRepository. The call log
 * is filled through a PhoneProvider registered for the call_log authority. The test then opens the
 * activity, clicks through the confirm dialog and idles the main looper before reading the
 * repository.
 */
package com.obnevex.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnevex.android.data.provider.CallerRepository;
import com.obnevex.android.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CallLogSpamActivityTest {

	/**
	 * Inserts one call-log row through the application's content resolver; only number and date
	 * are set.
	 */
	private static void call(String number, long date) {
		ContentValues v = new ContentValues();
		v.put(CallLog.Calls.NUMBER, number);
		v.put(CallLog.Calls.DATE, date);
		RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
	}

	@Test
	public void blockingARecentCallerMakesItSpam() {
		Robolectric.setupContentProvider(device.PhoneProvider.class, "call_log");
		// Three calls, two numbers: 0311111 at 1000 and 2000, and 0322222 at 3000. The list must
		// hold two rows with 0322222 first, so its newest call (3000) beats 0311111's newest
		// (2000).
		call("0311111", 1000L);
		call("0322222", 3000L);
		call("0311111", 2000L);

		CallLogSpamActivity a = Robolectric.buildActivity(CallLogSpamActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.calllog_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("0322222", list.getAdapter().getItem(0));

		// Row 1 is therefore 0311111; the block click only opens a dialog, its positive button
		// does the write, and idling runs any posted work before the checks.
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(((TextView) row.findViewById(android.R.id.text1)).getText().length() > 0);
		row.findViewById(R.id.calllog_spam_block).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		CallerRepository repository = new CallerRepository(RuntimeEnvironment.getApplication());
		assertTrue(repository.isSpam("0311111"));
		assertFalse(repository.isSpam("0322222"));
	}
}
