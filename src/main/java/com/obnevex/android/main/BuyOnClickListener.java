package com.obnevex.android.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 購入ボタンのダイアログリスナー。
 *
 */
final class BuyOnClickListener implements DialogInterface.OnClickListener {

    /** アクテビティ。 */
    final StartupActivity activity;

    /**
     * コンストラクタ。
     *
     * @param activity アクテビティ。
     */
    BuyOnClickListener(StartupActivity activity) {
        this.activity = activity;
    }

    /**
     * ボタンがクリックされた時に送信されます。
     *
     * @param dialog クリックされたダイアログ
     * @param which 上記において押された特定のボタンまたは項目の位置。
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Opens this package's page in the market app, where the app can be bought.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivity(marketIntent);
    }

}
