package com.obnevex.android.billing;

final class AsyncStateChange
    implements Runnable
{
    final String developerPayload;
    final String productId;
    final PurchaseState state;
    final long time;

    AsyncStateChange(PurchaseState purchaseState, String s, long l, String s1)
    {
        state = purchaseState;
        productId = s;
        time = l;
        developerPayload = s1;
    }

    public final void run()
    {
        // Uses the same monitor as setObserver and clearObserver, so the observer cannot change
        // between the null check and the post.
        synchronized (BillingDispatcher.class)
		{
        	if(BillingDispatcher.observer != null)
        		BillingDispatcher.observer.postPurchaseStateChanged(state, productId, time, developerPayload);
		}
    }
}
