/*
 * Receives SetupThread's result on the thread that created it: what 1 opens MainActivity, what 2
 * just finishes, and other values are ignored.
 */
package com.obnevex.android.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * スタートアップハンドラ。
 *
 */
final class StartupHandler extends Handler {

    /** アクテビティ。 */
    final StartupActivity activity;

    /**
     * コンストラクタ。
     *
     * @param activity アクテビティ。
     */
    StartupHandler(StartupActivity activity) {
        this.activity = activity;
    }

    /**
     * メッセージ受信処理。
     *
     * @param msg メッセージ
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            Intent myRingIntent = new Intent(activity, MainActivity.class);
            activity.startActivity(myRingIntent);
            // Finishing the splash screen keeps Back from returning to it.
            activity.finish();
            break;
        case 2:
            // Setup failed, so the app closes without opening the main screen.
            activity.finish();
            break;
        default:
            // do nothing.
            break;
        }
    }

}
