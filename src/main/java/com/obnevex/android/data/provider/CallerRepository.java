/*
 * Reads per-caller settings from the app's SQLite database. applyContactSkin fills a CallerInfo's
 * mediaKey and stickers from the contact table, then the group table, then the SettingPrefs
 * defaults. isSpam checks a number first against a user regex and then against a table of blocked
 * numbers. Each call opens the database through DatabaseHelper and closes it before returning.
 */
package com.obnevex.android.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalmetia.ring.common.util.NumberStringUtils;
import com.obnevex.android.player.receiver.CallerInfo;
import com.obnevex.android.setting.SettingPrefs;

import java.util.regex.Pattern;

/**
 * This class makes a connection to the SQLite database and fulfills
 * requests for database access.
 */
public final class CallerRepository {
  /**
   * Created once per repository; each method gets the database from it and closes it in finally,
   * so the helper opens it again on the next call.
   */
  private DatabaseHelper dbHelper = null;

  public CallerRepository(Context context) {
    dbHelper = new DatabaseHelper(context);
  }

  /**
   * Fills mediaKey and stickers from the contact row first, then the group row, then the
   * defaults in SettingPrefs. Errors are logged and leave the item as far as it got.
   */
  public final void applyContactSkin(final CallerInfo item) {
    // Opening happens before the try, so a failure to open the database goes to the caller instead
    // of being logged.
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor cursor = null;
    try {
      cursor = db.query(
        "tbl_contacts", 
        null, 
        "raw_id=?", 
        new String[] { String.valueOf(item.contactId) }, 
        null, null, null);
      // No column in tbl_contacts is unique, so when several rows share raw_id only the first row
      // read is used.
      if (cursor != null && cursor.moveToFirst()) {
        final int keyIdx = cursor.getColumnIndex("cnt_id");
        final int descIdx = cursor.getColumnIndex("cnt_desc");
        item.mediaKey = cursor.getString(keyIdx);
        item.stickers = cursor.getString(descIdx);
      }
      // The cursor is closed and nulled here because the group query reuses the variable; finally
      // then closes only the group cursor.
      if (cursor != null) {
        cursor.close();
        cursor = null;
      }
      // A non-blank key from the contact row ends the lookup, and finally still closes the
      // database.
      if (NumberStringUtils.isBlank(item.mediaKey) == false) {
        return;
      }
      final String groupTitle = item.groupTitle;
      final String groupName;
      if (NumberStringUtils.isBlank(groupTitle)) {
        // uncatalogued
        groupName = "___UNCAT___";
      }
      else {
        groupName = groupTitle;
      }
      cursor = db.query(
        "tbl_groups", 
        null, 
        "grp_nm=?", 
        new String[] { groupName }, 
        null, null, null);
      if (cursor != null && cursor.moveToFirst()) {
        final int keyIdx = cursor.getColumnIndex("cnt_id");
        final int descIdx = cursor.getColumnIndex("cnt_desc");
        item.mediaKey = cursor.getString(keyIdx);
        item.stickers = cursor.getString(descIdx);
      }
      // Reached when there was no group row or its key was blank; both fields then take the
      // defaults, replacing anything read from the rows.
      if (NumberStringUtils.isBlank(item.mediaKey)) {
        item.mediaKey = SettingPrefs.getDefaultMediaKey();
        item.stickers = SettingPrefs.getDefaultStickers();
      }
    } catch (final Exception ex) {
      Log.e("RSKIN_ERR", "1122_052_04 00 003 " + ex.toString());
    } finally {
      if (cursor != null) {
        cursor.close();
        cursor = null;
      }
      db.close();
    }
  }

  /**
   * The regex must match the whole number, e.g. 140.* matches 1401234 but \d{3} does not match
   * 1234. The match runs before the try, so an invalid pattern throws to the caller. The table
   * lookup compares exact text, so 010-1234 and 0101234 are different entries.
   */
  public final boolean isSpam(final String number) {
    final String pattern = SettingPrefs.getBlockRegex();
    if ((NumberStringUtils.isBlank(pattern) == false) && 
        Pattern.matches(pattern, number)) {
      return true;
    }
    final SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor cursor = null;
    try {
    cursor = db.query(
      "tbl_spamblock", 
      null, 
      "tel_no=?", 
      new String[] { number }, 
      null, null, null);
      boolean found = false;
      if (cursor != null) {
        found = (cursor.moveToFirst());
      }
      return found;
    } catch (final Exception ex) {
      Log.e("RSKIN_ERR", "1122_052_04 00 014 " + ex.toString());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      db.close();
    }
    // Reached only when the query throws; otherwise the return inside the try takes effect after
    // finally has closed the cursor and the database.
    return false;
  }
}
