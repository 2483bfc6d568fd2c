/*
 * Base class for billing callbacks, bound to one Activity and one Handler. The constructor looks
 * up startIntentSender by reflection. startPurchaseIntent launches the purchase UI through that
 * method when it was found, and falls back to PendingIntent.send otherwise. Subclasses implement
 * the four callbacks, and postPurchaseStateChanged moves state changes onto the handler's thread.
 */
package com.obnevex.android.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Method;

public abstract class PurchaseObserver
{
    /**
     * Parameter types of Activity.startIntentSender(IntentSender, Intent, int, int, int), used for
     * the reflective lookup.
     */
    private static final Class startIntentSenderTypes[] = {
        IntentSender.class, Intent.class, Integer.TYPE, Integer.TYPE, Integer.TYPE
    };
    private final Activity activity;
    private final Handler handler;
    /**
     * Reused argument array, refilled on every startPurchaseIntent call before invoke.
     */
    private Object intentArgs[];
    /**
     * Stays null when the lookup fails, and null selects the PendingIntent.send fallback.
     */
    private Method startIntentSenderMethod;

    public PurchaseObserver(Activity activity, Handler handler)
    {
        intentArgs = new Object[5];
        this.activity = activity;
        this.handler = handler;
        try
        {
            // getMethod also finds public inherited methods, so any Activity subclass resolves
            // this when the platform provides it.
            startIntentSenderMethod = activity.getClass().getMethod("startIntentSender", startIntentSenderTypes);
        }
        catch(SecurityException e)
        {
            startIntentSenderMethod = null;
        }
        catch(NoSuchMethodException e)
        {
            startIntentSenderMethod = null;
        }
    }

    final void startPurchaseIntent(PendingIntent pendingIntent, Intent intent)
    {
        if(startIntentSenderMethod != null){
        	try{
        		intentArgs[0] = pendingIntent.getIntentSender();
        		intentArgs[1] = intent;
        		// The flagsMask, flagsValues and extraFlags arguments are all zero, boxed for
        		// Method.invoke.
        		intentArgs[2] = Integer.valueOf(0);
        		intentArgs[3] = Integer.valueOf(0);
        		intentArgs[4] = Integer.valueOf(0);
        		// Any failure, including an exception thrown inside startIntentSender, is only
        		// logged and the call returns normally.
        		startIntentSenderMethod.invoke(activity, intentArgs);
        	}
        	catch(Exception ex)
        	{
        		Log.e("PurchaseObserver", "error starting activity", ex);
        	}
        }
        else
            try
            {
                // Sends with result code 0 and the intent as fill-in data, using the activity as
                // context.
                pendingIntent.send(activity, 0, intent);
            }
            catch(android.app.PendingIntent.CanceledException e)
            {
                Log.e("PurchaseObserver", "error starting activity", e);
            }
    }

    public abstract void onInitialized(ResponseCode responseCode);

    public abstract void onBillingSupported(boolean supported);

    public abstract void onPurchaseStateChanged(PurchaseState state, String productId,
            String developerPayload);

    public abstract void onRequestPurchaseResponse(Request request, ResponseCode responseCode);

    final void postPurchaseStateChanged(PurchaseState state, String productId, long time,
            String developerPayload)
    {
        // The time argument is not carried into the callback; the observer receives only the
        // state, product id and payload.
        handler.post(new PostedStateChange(this, state, productId, time, developerPayload));
    }
}
