package com.obnevex.android.main;

import android.content.DialogInterface;

/**
 * 終了処理を行ダイアログリスナー。
 *
 */
final class QuitOnClickListener implements DialogInterface.OnClickListener {

    /** アクテビティ。 */
    final StartupActivity activity;

    /**
     * コンストラクタ。
     *
     * @param activity アクテビティ。
     */
    QuitOnClickListener(StartupActivity activity) {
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
        // The quit button of the unlicensed dialog ends the startup screen without opening the
        // main screen.
        activity.finish();
    }

}
