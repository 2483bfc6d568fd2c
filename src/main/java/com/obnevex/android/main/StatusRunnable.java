/*
 * Runs on StartupActivity's handler with a license status from LicenseCallback. Only "S" starts
 * SetupThread, wired to messageHandler, and every status hides the progress indicator.
 */
package com.obnevex.android.main;

/**
 * ライセンス確認結果処理ランナブルクラス。
 *
 */
final class StatusRunnable implements Runnable {

    /** アクテビティ */
    final StartupActivity activity;

    /** ライセンス確認結果 */
    final String status;

    /**
     * コンストラクタ。
     *
     * @param activity アクテビティ。
     * @param status ライセンス確認結果。
     */
    StatusRunnable(StartupActivity activity, String status) {
        this.activity = activity;
        this.status = status;
    }

    /**
     * 実行。
     */
    @Override
    public final void run() {
        if ("S".equals(status)) {
            // For "F" and "E" no setup runs, and the unlicensed dialog shown by the callback stays
            // on screen.
            Thread setupThread = new SetupThread(activity, activity.messageHandler);
            setupThread.start();
        }
        activity.setProgressBarIndeterminateVisibility(false);
    }

}
