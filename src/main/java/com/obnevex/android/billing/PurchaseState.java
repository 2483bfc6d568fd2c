package com.obnevex.android.billing;

/**
 * State of one product as the store reports it in a purchase-state change. The name is what
 * ActivityPurchaseObserver shows on the product's status line.
 */
public enum PurchaseState
{
    PURCHASED,
    CANCELED,
    REFUNDED
}
