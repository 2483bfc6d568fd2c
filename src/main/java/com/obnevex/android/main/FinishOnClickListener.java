package com.obnevex.android.main;

import android.content.DialogInterface;

/**
 * アクテビティを終了させる為のダイアログリスナー。
 *
 */
final class FinishOnClickListener implements DialogInterface.OnClickListener {

    /** アクテビティ。 */
    final StartupActivity activity;

    /**
     * コンストラクタ。
     *
     * @param activity アクテビティ。
     */
    FinishOnClickListener(StartupActivity activity) {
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
        // Closes the startup screen whichever button is pressed, since the app cannot run without
        // external storage.
        activity.finish();
    }

}
