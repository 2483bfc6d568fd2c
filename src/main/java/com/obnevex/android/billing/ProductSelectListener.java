package com.obnevex.android.billing;

import android.content.DialogInterface;

/**
 * Takes the product picked in the select dialog as the one the buy button requests.
 */
final class ProductSelectListener implements DialogInterface.OnClickListener
{
    final InAppBillingActivity activity;

    ProductSelectListener(InAppBillingActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        activity.selectProduct(which);
    }
}
