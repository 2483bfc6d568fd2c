/*
 * Splash screen that gates entry to the app on external storage and a license check. onCreate
 * makes sure the app's external data directory exists, or else shows a dialog that closes the
 * activity. It then starts the license check, and LicenseCallback posts the result to handler. On
 * success a StatusRunnable starts SetupThread, which messages messageHandler to open MainActivity
 * or finish. A failed or erroring check shows the unlicensed dialog instead.
 */
package com.obnevex.android.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;
import com.dalmetia.ring.common.util.DialogHelper;
import com.obnevex.android.pro.R;
import com.obnevex.android.setting.SettingPrefs;

import java.io.File;

/**
 * スタートアップ画面。
 *
 */
public class StartupActivity extends Activity {

    /** 難読化用ソルト。 */
    private static final byte[] obfuscationSalt = new byte[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    /** Google Publish公開鍵。 */
    private static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /** ハンドラーオブジェクト。 */
    Handler handler;

    /** ライセンスチェック用コールバック。 */
    private LicenseCheckerCallback licenseCallback;

    /** ライセンス認証。 */
    private LicenseChecker licenseChecker;

    /** メッセージ制御。 */
    final Handler messageHandler = new StartupHandler(this);

    /**
     * 画面作成。
     *
     * @param savedInstanceState 保存インスタンス。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startup);

        File externalFilesDir
            = new File(Environment.getExternalStorageDirectory(), "Android/data/com.obnevex.android");
        // mkdirs returns false when the directory already exists, so success is judged by exists()
        // afterwards.
        externalFilesDir.mkdirs();
        if (!externalFilesDir.exists()) {
            DialogHelper.showTitledDialog(this,
                    null,
                    getResources().getString(R.string.no_sdcard),
                    new FinishOnClickListener(this),
                    getResources().getString(R.string.confirm),
                    true);
        } else {
            // The extra text appears only while the first-run flag is clear, the same flag
            // SetupThread checks before installing the catalog.
            if (!SettingPrefs.isFirstRunDone()) {
                findViewById(android.R.id.text2).setVisibility(View.VISIBLE);
            }

            // Must exist before checkAccess, since LicenseCallback posts its StatusRunnable to
            // this handler, created here on the UI thread.
            handler = new Handler();

            // ライセンス認証
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            // ライセンス確認用コールバック
            licenseCallback = new LicenseCallback(this);
            // ライセンス認証
            licenseChecker = new LicenseChecker(
                this,
                new ServerManagedPolicy(
                    this,
                    new AESObfuscator(obfuscationSalt, getPackageName(), deviceId)
                ),
                base64EncodedPublicKey
            );

            // StatusRunnable turns this indicator off for every result.
            setProgressBarIndeterminateVisibility(true);
            // The result arrives later through LicenseCallback, not as a return value.
            licenseChecker.checkAccess(licenseCallback);
        }
    }

    /**
     * ダイアログを作成。
     *
     * @param id 作成するダイアログのID。
     * @return 作成したダイアログ。
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // The id is not checked, so any id yields the unlicensed dialog. The activity keeps the
        // dialog per id, so showDialog(0) from dontAllow or c builds it only once.
        return new AlertDialog.Builder(this)
                .setTitle(R.string.unlicensed_dialog_title)
                .setMessage(R.string.unlicensed_dialog_body)
                .setPositiveButton(R.string.buy_button, new BuyOnClickListener(this))
                .setNegativeButton(R.string.quit_button, new QuitOnClickListener(this))
                .create();
    }

    /**
     * ウィンドウフォーカス状態が変化した時の処理。
     *
     * @param hasFocus ウィンドウフォーカスを受け取った場合true。
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ImageView spinner = (ImageView) findViewById(R.id.startup_spinner);
        // The animation runs only while the window has focus and only for a visible spinner;
        // starting it here rather than in onCreate waits until the window is shown.
        if (spinner.getVisibility() == View.VISIBLE) {
            AnimationDrawable frame = (AnimationDrawable) spinner.getDrawable();
            if (hasFocus) {
                frame.start();
            } else {
                frame.stop();
            }
        }
    }

}
