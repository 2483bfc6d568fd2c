/*
 * Builds the three-tab main screen, each tab hosting its own activity, then starts a background
 * CacheCleaner. onCreate reads the cache directory from MediaCache, initializes DataManager and
 * loads every skin media key from ContactDatabase. It hands the keys and directory to the cleaner
 * thread, so file deletion does not hold up the UI thread. The ring tab is added first and is
 * therefore index 0, the tab selected at start.
 */
package com.obnevex.android.main;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.obnevex.android.content.ContentActivity;
import com.obnevex.android.data.DataManager;
import com.obnevex.android.data.provider.ContactDatabase;
import com.obnevex.android.data.provider.MediaCache;
import com.obnevex.android.pro.R;
import com.obnevex.android.ring.RingActivity;
import com.obnevex.android.setting.SettingActivity;

import java.io.File;
import java.util.Set;

/**
 * 刷掌メイン画面
 *
 */
public class MainActivity extends TabActivity {

    /** キャッシュディレクトリ。 */
    private File cacheDir = null;

    /** 刷掌タブ。 */
    private View ringTabView = null;

    /** コンテンツタブ。 */
    private View contentTabView = null;

    /** 設定タブ。 */
    private View settingTabView = null;

    /** ハンドラ。 */
    final Handler handler = new Handler();

    /** 広告用レイアウト。 */
    LinearLayout adLayout = null;

    /**
     * アクティビティの作成。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // タブ表示
        setContentView(R.layout.main_toptab);

        // 広告は表示しない
        adLayout = (LinearLayout) findViewById(R.id.AdLinearLayout);
        adLayout.setVisibility(View.GONE);

        // TabActivity looks for a TabHost with id android.R.id.tabhost in the layout just set, so
        // main_toptab must supply one and setContentView has to come first.
        final TabHost tabHost = getTabHost();

        // 刷掌タブ
        {
            // Each tab inflates its own copy of main_tab, because one view can have only one
            // parent and so can be the indicator of only one tab. With a null parent the root's
            // layout parameters are not applied here.
            ringTabView = getLayoutInflater().inflate(R.layout.main_tab, null);
            ImageView img = (ImageView) ringTabView.findViewById(R.id.icon);
            img.setImageResource(R.drawable.icon_tab_ring);
            TextView txt = (TextView) ringTabView.findViewById(R.id.title);
            txt.setText(R.string.ring);
            Intent intent = new Intent().setClass(this, RingActivity.class);
            // The tag "myring" identifies the tab within the TabHost; setContent with an intent
            // runs RingActivity inside the tab's content area.
            TabHost.TabSpec spec = tabHost.newTabSpec("myring").setIndicator(ringTabView).setContent(intent);
            tabHost.addTab(spec);
        }

        // コンテンツタブ
        {
            contentTabView = getLayoutInflater().inflate(R.layout.main_tab, null);
            ImageView img = (ImageView) contentTabView.findViewById(R.id.icon);
            img.setImageResource(R.drawable.icon_tab_content);
            TextView txt = (TextView) contentTabView.findViewById(R.id.title);
            txt.setText(R.string.skin);
            Intent intent = new Intent().setClass(this, ContentActivity.class);
            // Added second, so this tab is index 1; its title uses the skin string while it hosts
            // ContentActivity.
            TabHost.TabSpec spec = tabHost.newTabSpec("contents").setIndicator(contentTabView).setContent(intent);
            tabHost.addTab(spec);
        }

        // 設定タブ
        {
            settingTabView = getLayoutInflater().inflate(R.layout.main_tab, null);
            ImageView img = (ImageView) settingTabView.findViewById(R.id.icon);
            img.setImageResource(R.drawable.icon_tab_setting);
            TextView txt = (TextView) settingTabView.findViewById(R.id.title);
            txt.setText(R.string.setting);
            Intent intent = new Intent().setClass(this, SettingActivity.class);
            // Added last, index 2, hosting SettingActivity.
            TabHost.TabSpec spec = tabHost.newTabSpec("setting").setIndicator(settingTabView).setContent(intent);
            tabHost.addTab(spec);
        }

        // 初期表示タブ
        tabHost.setCurrentTab(0);

        // キャッシュディレクトリ
        cacheDir = MediaCache.cacheDir;

        // データマネージャを初期化
        DataManager.getInstance().init(this);

        // スキンのメディアキーを取得
        Set<String> keptNames = new ContactDatabase(this).getAllMediaKeys();

        // バックグランドでキャッシュ物理ファイルを削除
        Thread th = new CacheCleaner(this, keptNames, cacheDir);
        // Media keys are read on the UI thread before the cleaner starts, so the thread only does
        // file deletion and never touches the database itself.
        th.start();
    }

}
