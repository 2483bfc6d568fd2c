/*
 * Adapts billing callbacks to an InAppBillingActivity. A successful initialization is recorded in
 * the activity's private preferences. Billing support enables the buy and select buttons, and lack
 * of support shows dialog 2. Purchase state changes and purchase request responses become status
 * text passed to showProductState. BillingDispatcher delivers these callbacks, and state changes
 * reach this class on the handler's thread through PostedStateChange.
 */
package com.obnevex.android.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

final class ActivityPurchaseObserver extends PurchaseObserver
{
    final InAppBillingActivity activity;


    public ActivityPurchaseObserver(InAppBillingActivity activity, Handler handler)
    {
        super(activity, handler);
        this.activity = activity;
    }


	@Override
    public final void onInitialized(ResponseCode result)
    {
		SharedPreferences.Editor edit = null;
		// Only RESULT_OK writes the db_initialized flag; any other code leaves the preferences
		// untouched.
		if(result == ResponseCode.RESULT_OK)
		{
			edit = activity.getPreferences(Context.MODE_PRIVATE).edit();
			edit.putBoolean("db_initialized", true);
			edit.commit();
		}
    }
    
    
    @Override
    public final void onBillingSupported(boolean supported)
    {
        if (supported)
        {
            // The database is restored before the buttons are enabled, so a purchase cannot be
            // started before earlier state is back.
            activity.restoreDatabase();
            activity.buyButton.setEnabled(true);
            activity.selectButton.setEnabled(true);
        }
        else
            activity.showDialog(2);        
    }
    
    
    @Override
    public final void onPurchaseStateChanged(PurchaseState purchaseState, String itemId,
            String developerPayload)
    {
		String state = null;
        // With a payload the text has two lines, the state's toString and then the payload after a
        // newline and tab. Without a payload it is just the state's toString.
        if(developerPayload != null)
        	state = new StringBuilder().
        		append(purchaseState).
        		append("\n\t").
        		append(developerPayload).toString(); 
        else
        	state = purchaseState.toString();        
        
        activity.showProductState(itemId, state);
    }
    
    
    @Override
	public final void onRequestPurchaseResponse(Request request,
            ResponseCode responseCode)
    {
        // RESULT_OK and RESULT_USER_CANCELED get fixed messages. Any other code is appended to
        // "request purchase returned " using its string form.
        if(responseCode == ResponseCode.RESULT_OK)
            activity.showProductState(request.productId, "sending purchase request");
        else if(responseCode == ResponseCode.RESULT_USER_CANCELED)
            activity.showProductState(request.productId, "dismissed purchase dialog");
        else
            activity.showProductState(request.productId, "request purchase returned " + responseCode);
    }
}
