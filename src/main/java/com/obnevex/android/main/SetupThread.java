/*
 * Runs the startup work off the UI thread and reports the outcome to the handler given by the
 * caller: what 1 on success, 2 if anything threw. A first run installs the catalog; later runs
 * just pause 600 ms.
 */
package com.obnevex.android.main;

import android.os.Handler;
import android.os.Message;

import com.obnevex.android.catalog.CatalogInstaller;
import com.obnevex.android.setting.SettingPrefs;

/**
 * セットアップスレッド。
 *
 */
final class SetupThread extends Thread {

    /** アクテビティ */
    final StartupActivity activity;

    /** ハンドラ */
    private Handler handler;

    /**
     * コンストラクタ。
     *
     * @param activity アクテビティ。
     * @param handle ハンドラ。
     */
    SetupThread(StartupActivity activity, Handler handle) {
        this.activity = activity;
        handler = handle;
    }

    /**
     * 実行。
     */
    @Override
    public final void run() {
        Message msg = handler.obtainMessage();
        try {
            if (SettingPrefs.isFirstRunDone()) {
                try {
                    sleep(600);
                } catch (InterruptedException e) {
                    // ignore.
                }
            } else {
                new CatalogInstaller(activity).installCatalog();
                // Set only after installCatalog returns, so a failed install leaves the flag clear
                // and is tried again on the next launch.
                SettingPrefs.setFirstRunDone();
            }
            msg.what = 1;
        } catch (Exception e) {
            msg.what = 2;
        }
        handler.sendMessage(msg);
    }

}
