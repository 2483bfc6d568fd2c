package com.obnevex.android.billing;

/**
 * Runnable posted to the observer's handler. It forwards only the state, product id and payload;
 * code and time are kept but never passed on.
 */
final class PostedStateChange
    implements Runnable
{
    final int code;
    final String developerPayload;
    final PurchaseObserver observer;
    final String productId;
    final PurchaseState state;
    final long time;

    PostedStateChange(PurchaseObserver purchaseobserver, PurchaseState purchaseState, String s, long l, String s1)
    {
        observer = purchaseobserver;
        state = purchaseState;
        productId = s;
        code = 1;
        time = l;
        developerPayload = s1;
    }

    public final void run()
    {
        observer.onPurchaseStateChanged(state, productId, developerPayload);
    }
}
