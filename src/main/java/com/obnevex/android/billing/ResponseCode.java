package com.obnevex.android.billing;

/**
 * Result codes the store returns for billing requests. Only RESULT_OK and RESULT_USER_CANCELED get
 * their own text on a status line; any other code is shown by its name.
 */
public enum ResponseCode
{
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR
}
