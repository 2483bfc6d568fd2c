/*
 * Runnable that delivers one purchase state change to a given observer. PurchaseObserver posts it
 * to its Handler so that onPurchaseStateChanged runs on that handler's thread.
 */
package com.obnevex.android.billing;

final class PostedStateChange
    implements Runnable
{
    final int code;
    final String developerPayload;
    final PurchaseObserver observer;
    final String productId;
    final PurchaseState state;
    final long time;

    /**
     * The observer must be non-null, because run calls it without a check.
     */
    PostedStateChange(PurchaseObserver observer, PurchaseState state, String productId, long time,
            String developerPayload)
    {
        this.observer = observer;
        this.state = state;
        this.productId = productId;
        code = 1;
        this.time = time;
        this.developerPayload = developerPayload;
    }

    public final void run()
    {
        observer.onPurchaseStateChanged(state, productId, developerPayload);
    }
}
