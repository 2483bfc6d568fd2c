/*
 * Runnable that forwards one purchase state change to whichever observer BillingDispatcher holds
 * when it runs. BillingDispatcher.postPurchaseStateChanged starts it on a new thread.
 */
package com.obnevex.android.billing;

final class AsyncStateChange
    implements Runnable
{
    final String developerPayload;
    final String productId;
    final PurchaseState state;
    final long time;

    AsyncStateChange(PurchaseState state, String productId, long time, String developerPayload)
    {
        this.state = state;
        this.productId = productId;
        this.time = time;
        this.developerPayload = developerPayload;
    }

    public final void run()
    {
        // This locks the same class monitor as the synchronized setObserver and clearObserver, so
        // the observer cannot be replaced between the null check and the call.
        synchronized (BillingDispatcher.class)
		{
        	if(BillingDispatcher.observer != null)
        		BillingDispatcher.observer.postPurchaseStateChanged(state, productId, time, developerPayload);
		}
    }
}
