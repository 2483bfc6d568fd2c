/*
 * Stand-in for the store's in-app billing service (the store app that takes payments on a phone).
 * There is no store here, so this class answers the app's billing requests itself, through
 * BillingDispatcher, the way the store's replies reach the app. It holds no payments: a purchase
 * is reported CANCELED (not paid) unless a test itself calls setPurchaseState(PURCHASED).
 */
package com.android.vending.billing;

import com.obnevex.android.billing.BillingDispatcher;
import com.obnevex.android.billing.PurchaseState;
import com.obnevex.android.billing.Request;
import com.obnevex.android.billing.ResponseCode;

public class BillingService
{
    private static boolean supported = true;
    private static ResponseCode purchaseResponse = ResponseCode.RESULT_OK;
    private static PurchaseState purchaseState = PurchaseState.CANCELED;

    /** Whether the store says billing is supported on this phone (true unless set). */
    public static void setSupported(boolean flag)
    {
        supported = flag;
    }

    /** The code the store answers a purchase request with (RESULT_OK unless set). */
    public static void setPurchaseResponse(ResponseCode code)
    {
        purchaseResponse = code;
    }

    /** The state the store reports after an accepted purchase request (CANCELED unless set). */
    public static void setPurchaseState(PurchaseState state)
    {
        purchaseState = state;
    }

    public void checkBillingSupported()
    {
        BillingDispatcher.onBillingSupported(supported);
    }

    /**
     * Answers the request, and when it was accepted reports the product's state afterwards, as the
     * store does once its checkout is over.
     */
    public void requestPurchase(String productId)
    {
        BillingDispatcher.onRequestPurchaseResponse(new Request(productId), purchaseResponse);
        if (purchaseResponse == ResponseCode.RESULT_OK)
            BillingDispatcher.postPurchaseStateChanged(purchaseState, productId,
                    System.currentTimeMillis(), null);
    }

    /** Restoring holds nothing to send back: the store knows no paid purchase. */
    public void restoreTransactions()
    {
        BillingDispatcher.onInitialized(ResponseCode.RESULT_OK);
    }
}
