/*
 * Drives InAppBillingActivity under Robolectric through the static settings of BillingService:
 * whether billing is supported, the reply to a purchase request and the purchase state that
 * follows. Tests click the buy and select buttons or call BillingDispatcher directly, then read
 * the status text and the db_initialized preference; purchase states reach the status from another
 * thread, so those checks go through awaitStatus.
 */
package com.obnevex.android.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.obnevex.android.pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

	/**
	 * The BillingService settings are static and outlive a test, so after each one they go back to
	 * supported, RESULT_OK and CANCELED.
	 */
	@After
	public void storeDefaults() {
		BillingService.setSupported(true);
		BillingService.setPurchaseResponse(ResponseCode.RESULT_OK);
		BillingService.setPurchaseState(PurchaseState.CANCELED);
	}

	private static InAppBillingActivity open() {
		return Robolectric.buildActivity(InAppBillingActivity.class).setup().get();
	}

	private static String status(InAppBillingActivity a) {
		return ((TextView) a.findViewById(R.id.billing_status)).getText().toString();
	}

	/** Runs the main looper until the status shows the text (state changes come from a thread). */
	private static void awaitStatus(InAppBillingActivity a, String text) throws InterruptedException {
		// Polls at most 200 times with 10 ms sleeps, about two seconds, running the main looper
		// each time; the final check is exact, so stale lines also make it fail.
		for (int i = 0; i < 200 && !status(a).contains(text); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(text, status(a));
	}

	private static boolean initialized(InAppBillingActivity a) {
		return a.getPreferences(Activity.MODE_PRIVATE).getBoolean("db_initialized", false);
	}

	@Test
	public void buttonsEnabledBuyShowsStatusLines() throws InterruptedException {
		InAppBillingActivity a = open();
		assertTrue(a.buyButton.isEnabled());
		assertTrue(a.selectButton.isEnabled());
		assertTrue(initialized(a));

		a.buyButton.performClick();
		// The request line shows at once; the CANCELED state later replaces it, as the exact match
		// in awaitStatus proves.
		assertEquals("skin_pack_1: sending purchase request\n", status(a));
		awaitStatus(a, "skin_pack_1: CANCELED\n");

		a.selectButton.performClick();
		// Item 1 of the product dialog picks the second pack, which the button then shows as its
		// text.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("skin_pack_2", a.selectButton.getText().toString());
		BillingService.setPurchaseState(PurchaseState.PURCHASED);
		a.buyButton.performClick();
		// State lines add up: the second pack's PURCHASED follows the first pack's CANCELED.
		awaitStatus(a, "skin_pack_1: CANCELED\nskin_pack_2: PURCHASED\n");
	}

	@Test
	public void unsupportedBillingShowsDialog2() {
		BillingService.setSupported(false);
		InAppBillingActivity a = open();
		assertFalse(a.buyButton.isEnabled());
		assertFalse(a.selectButton.isEnabled());
		assertFalse(initialized(a));
		assertNotNull(shadowOf(a).getDialogById(2));
		assertTrue(shadowOf(a).getDialogById(2).isShowing());
	}

	@Test
	public void observerResponseCodeBranches() throws InterruptedException {
		InAppBillingActivity a = open();
		// Clearing the preferences first means the false flag after RESULT_ERROR comes from that
		// call alone.
		a.getPreferences(Activity.MODE_PRIVATE).edit().clear().commit();
		BillingDispatcher.onInitialized(ResponseCode.RESULT_ERROR);
		assertFalse(initialized(a));

		BillingService.setPurchaseResponse(ResponseCode.RESULT_USER_CANCELED);
		a.buyButton.performClick();
		assertEquals("skin_pack_1: dismissed purchase dialog\n", status(a));
		BillingService.setPurchaseResponse(ResponseCode.RESULT_ITEM_UNAVAILABLE);
		a.buyButton.performClick();
		// Only the newer reply line is left, so each purchase reply replaces the status.
		assertEquals("skin_pack_1: request purchase returned RESULT_ITEM_UNAVAILABLE\n", status(a));

		BillingDispatcher.postPurchaseStateChanged(PurchaseState.REFUNDED, "skin_pack_1", 0L, "order 7");
		awaitStatus(a, "skin_pack_1: REFUNDED\n\torder 7\n");
	}
}
