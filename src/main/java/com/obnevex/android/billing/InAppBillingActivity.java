package com.obnevex.android.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.obnevex.android.pro.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-app billing screen. It registers an ActivityPurchaseObserver with BillingDispatcher, asks the
 * store whether billing is supported, sends a purchase request for the selected product from the
 * buy button, and shows one status line per product as the store answers.
 */
public class InAppBillingActivity extends Activity implements View.OnClickListener
{
    /**
     * Disabled until the store reports billing as supported; the observer enables them.
     */
    Button buyButton = null;
    Button selectButton = null;

    /**
     * The product ids the select button offers, and the one the buy button requests.
     */
    String[] products = null;
    String selectedProduct = null;

    private TextView statusText = null;

    /**
     * Latest status per product, in the order the products first got one.
     */
    private final Map productStates = new LinkedHashMap();

    private BillingService billingService = null;

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        setContentView(R.layout.in_app_billing);

        buyButton = (Button)findViewById(R.id.billing_buy);
        selectButton = (Button)findViewById(R.id.billing_select);
        statusText = (TextView)findViewById(R.id.billing_status);

        products = getResources().getStringArray(R.array.billing_products);
        selectProduct(0);

        buyButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);

        // The observer must be registered before the store is asked, because the answer comes
        // back through BillingDispatcher.
        BillingDispatcher.setObserver(new ActivityPurchaseObserver(this, new Handler()));
        billingService = new BillingService();
        billingService.checkBillingSupported();
    }

    @Override
    protected void onDestroy()
    {
        BillingDispatcher.clearObserver();
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.billing_buy:
                billingService.requestPurchase(selectedProduct);
                break;
            case R.id.billing_select:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.billing_select_title);
                builder.setItems(products, new ProductSelectListener(this));
                builder.show();
                break;
            default:
                break;
        }
    }

    /**
     * Dialog 2 tells that the store does not support billing on this phone.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        if (id == 2)
        {
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.billing_not_supported_title)
                    .setMessage(R.string.billing_not_supported_message)
                    .setPositiveButton(R.string.confirm, null)
                    .create();
        }
        return super.onCreateDialog(id);
    }

    final void selectProduct(int index)
    {
        selectedProduct = products[index];
        selectButton.setText(selectedProduct);
    }

    /**
     * Until the store has once answered a restore with RESULT_OK ("db_initialized", stored by the
     * observer), asks it to restore the purchases it knows of. The observer calls this once the
     * store reports billing as supported.
     */
    void restoreDatabase()
    {
        if (!getPreferences(MODE_PRIVATE).getBoolean("db_initialized", false))
        {
            billingService.restoreTransactions();
        }
    }

    /**
     * The observer calls this with the text of one product's status line.
     */
    void showProductState(String itemId, String state)
    {
        productStates.put(itemId, state);

        StringBuilder sb = new StringBuilder();
        for (Iterator it = productStates.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry)it.next();
            sb.append(entry.getKey()).append(": ").append(entry.getValue()).append("\n");
        }
        statusText.setText(sb.toString());
    }
}
