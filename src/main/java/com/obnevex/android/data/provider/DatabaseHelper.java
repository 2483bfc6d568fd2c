/*
 * Creates and versions the six tables of the app's SQLite database; CallerRepository reads
 * tbl_contacts, tbl_groups and tbl_spamblock through it. None of the tables has a key, index or
 * unique constraint, and a schema version change drops every table and recreates it empty.
 */
package com.obnevex.android.data.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {

  public DatabaseHelper(Context context) {
    // When the stored database has a version lower than 13, the first open calls onUpgrade.
    super(context, "obnevex_android.db", null, 13);
  }
  /* (non-Javadoc)
   * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
   */
  @Override
  public final void onCreate(SQLiteDatabase db) {
    // tbl_groups
    String text = "CREATE TABLE tbl_groups (grp_nm TEXT, cnt_id TEXT, cnt_desc TEXT ); ";
    // Each table gets its own execSQL call, since execSQL runs a single statement.
    db.execSQL(text);
    // tbl_contacts
    text = "CREATE TABLE tbl_contacts (raw_id INTEGER, cnt_id TEXT, cnt_desc TEXT ); ";
    db.execSQL(text);
    // tbl_skins
    text = "CREATE TABLE tbl_skins (skin_id TEXT, cnt_id TEXT, cnt_desc TEXT, cnt_nm TEXT ); ";
    db.execSQL(text);
    // tbl_stkgrps
    text = "CREATE TABLE tbl_stkgrps (stk_nm TEXT ); ";
    db.execSQL(text);
    // tbl_stickers
    text = "CREATE TABLE tbl_stickers (stk_nm TEXT, stk_id INTEGER ); ";
    db.execSQL(text);
    // tbl_spamblock
    text = "CREATE TABLE tbl_spamblock (tel_no TEXT ); ";
    db.execSQL(text);
 }

  /* (non-Javadoc)
   * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
   */
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // oldVersion is not consulted, so an upgrade from any version discards all contact, group and
    // block entries before onCreate rebuilds the schema.
    db.execSQL("DROP TABLE IF EXISTS tbl_groups");
    db.execSQL("DROP TABLE IF EXISTS tbl_contacts");
    db.execSQL("DROP TABLE IF EXISTS tbl_skins");
    db.execSQL("DROP TABLE IF EXISTS tbl_stkgrps");
    db.execSQL("DROP TABLE IF EXISTS tbl_stickers");
    db.execSQL("DROP TABLE IF EXISTS tbl_spamblock");
    onCreate(db);
  }
}
