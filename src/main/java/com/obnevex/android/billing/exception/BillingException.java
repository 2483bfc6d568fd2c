/*
 * Checked exception for billing failures, with an optional message.
 */
package com.obnevex.android.billing.exception;

public final class BillingException extends Exception
{
    public BillingException()
    {
    }

    public BillingException(String msg)
    {
        super(msg);
    }		
}
