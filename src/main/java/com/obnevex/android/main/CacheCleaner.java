/*
 * Deletes cached media files that no stored skin key or default skin key still refers to, on its
 * own thread. The constructor receives the key set and directory already read by the caller. run
 * converts each non-blank key to a cache name with toCacheName and adds the default key. It then
 * removes every listed file whose name, minus its first character, is not in that set. Files whose
 * names start with "K" are never touched.
 */
package com.obnevex.android.main;

import android.util.Log;

import com.dalmetia.ring.common.util.NumberStringUtils;
import com.obnevex.android.setting.SettingPrefs;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * キャッシュクリーナー。
 *
 */
final class CacheCleaner extends Thread {

    /** アクテビティ。 */
    final MainActivity activity;

    /** キャッシュファイルに残すメディアキーのセット。 */
    private Set keptNames = null;

    /** キャッシュファイルがあるディレクトリ。 */
    private File cacheDir = null;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティ。
     * @param keptNames キャッシュファイルに残すメディアキーのセット。
     * @param cacheDir キャッシュファイルがあるディレクトリ。
     */
    public CacheCleaner(MainActivity activity, Set keptNames, File cacheDir) {
        this.activity = activity;
        this.keptNames = keptNames;
        this.cacheDir = cacheDir;
    }

    /**
     * キャッシュファイル名を合成。
     *
     * @param mediaKey スキンのメディアキー
     * @return キャッシュファイル名
     */
    private static String toCacheName(String mediaKey) {
        StringBuilder sb = new StringBuilder(15);
        // Left-pads the key with zeros to 15 characters; a key of 15 or more characters gets no
        // padding. Example: "12/34" has 5 characters, so 10 zeros are added, giving
        // "000000000012/34".
        for (int i = mediaKey.length(); i < 15; i++) {
            sb.append("0");
        }
        // The regex matches "/", so the example becomes "000000000012_34". A leading "_" can only
        // come from an unpadded key that starts with "/", and the next check drops it.
        String name = sb.append(mediaKey).toString().replaceAll("\\/", "_");
        if (name.startsWith("_")) { // trim "_"
            return name.substring(1);
        } else {
            return name;
        }
    }

    /**
     * キャッシュクリーナーを実行。
     */
    @Override
    public final void run() {
        if (cacheDir.exists()) {
            File[] deleteTargets = cacheDir.listFiles();
            if (deleteTargets != null) {
                // 削除しない名前のセット
                Set exceptionNames = new HashSet();
                for (Iterator iter = keptNames.iterator(); iter.hasNext();) {
                    String mediaKey = (String) iter.next();
                    if (!NumberStringUtils.isBlank(mediaKey)) {
                        exceptionNames.add(toCacheName(mediaKey));
                    }
                }
                // The default skin also keeps its cache file, even when no skin, contact or
                // group row names it. It is null once the default skin is cleared.
                String defaultName = SettingPrefs.getDefaultMediaKey();
                if (!NumberStringUtils.isBlank(defaultName)) {
                    exceptionNames.add(toCacheName(defaultName));
                }

                Log.d("RSKIN", "@@@ " + exceptionNames.toString());

                // キャッシュの物理ファイルを削除
                for (int i = 0; i < deleteTargets.length; i++) {
                    File cacheFile = deleteTargets[i];
                    String filename = cacheFile.getName();
                    // "K"で始まるファイルは削除対象外
                    if (filename.startsWith("K")) {
                        continue;
                    }
                    // Drops the first character before comparing, so "X000000000012_34" matches
                    // the example key whatever that first character is, other than K.
                    filename = filename.substring(1);
                    if (!exceptionNames.contains(filename)) {
                        Log.d("RSKIN", "delete " + filename);
                        // The result of delete is not checked; a file that cannot be removed
                        // simply stays.
                        cacheFile.delete();
                    }
                }
            }
        }
    }

}
