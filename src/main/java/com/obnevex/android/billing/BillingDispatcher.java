/*
 * Static relay between billing code and a single registered PurchaseObserver. Each forwarding
 * method passes the event on if an observer is set and drops it otherwise. Purchase state changes
 * take a longer path: a new thread running AsyncStateChange, then the observer's handler.
 */
package com.obnevex.android.billing;

import android.app.PendingIntent;
import android.content.Intent;

public class BillingDispatcher
{

    /**
     * Written only under the class lock, through setObserver and clearObserver.
     */
    static PurchaseObserver observer;

    public BillingDispatcher()
    {
    }

    public static synchronized void clearObserver()
    {
        observer = null;
    }

    public static void startPurchaseIntent(PendingIntent pendingIntent, Intent intent)
    {
        if(observer != null)
            observer.startPurchaseIntent(pendingIntent, intent);
    }

    public static void onRequestPurchaseResponse(Request request, ResponseCode responseCode)
    {
        if(observer != null)
            observer.onRequestPurchaseResponse(request, responseCode);
    }

    /**
     * Returns at once. The observer is looked up later on the new thread, so a change posted just
     * before clearObserver may be dropped.
     */
    public static void postPurchaseStateChanged(PurchaseState state, String productId, long time,
            String developerPayload)
    {
        (new Thread(new AsyncStateChange(state, productId, time, developerPayload))).start();
    }

    public static void onInitialized(ResponseCode responseCode)
    {
        if(observer != null)
            observer.onInitialized(responseCode);
    }

    public static synchronized void setObserver(PurchaseObserver newObserver)
    {
        observer = newObserver;
    }

    public static void onBillingSupported(boolean supported)
    {
        if(observer != null)
            observer.onBillingSupported(supported);
    }
}
