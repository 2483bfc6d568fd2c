/*
 * Turns the license check result into a status posted to the activity's handler as a
 * StatusRunnable: allow sends "S", dontAllow "F" and c "E". The last two also show dialog 0, the
 * unlicensed dialog built in StartupActivity.onCreateDialog.
 */
package com.obnevex.android.main;

import com.android.vending.licensing.LicenseCheckerCallback;

/**
 * ライセンスチェック用コールバック。
 *
 */
final class LicenseCallback implements LicenseCheckerCallback {

    /** アクテビティ。 */
    final StartupActivity activity;

    /**
     * コンストラクタ。
     *
     * @param activity アクテビティ。
     */
    LicenseCallback(StartupActivity activity) {
        this.activity = activity;
    }

    /**
     * ライセンス検証に成功した場合の処理。
     */
    @Override
    public final void allow() {
        // Once the activity is finishing, results are dropped, so no setup starts and no dialog
        // opens.
        if (!activity.isFinishing()) {
            activity.handler.post(new StatusRunnable(activity, "S"));
        }
    }

    /**
     * ライセンス検証に失敗した場合の処理。
     */
    @Override
    public final void dontAllow() {
        if (!activity.isFinishing()) {
            activity.handler.post(new StatusRunnable(activity, "F"));
            activity.showDialog(0);
        }
    }

    /**
     * ライセンス検証でエラーが発生した場合の処理。
     */
    @Override
    public final void c() {
        if (!activity.isFinishing()) {
            activity.handler.post(new StatusRunnable(activity, "E"));
            activity.showDialog(0);
        }
    }

}
