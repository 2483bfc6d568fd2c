package com.obnevex.android.billing;

/**
 * A purchase request sent to the store. The store hands it back with its response, and the
 * product id names the status line the response is shown on.
 */
public class Request
{
    public final String productId;

    public Request(String productId)
    {
        this.productId = productId;
    }
}
