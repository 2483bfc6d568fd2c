/*
 * Reads and writes skins, contacts, groups, sticker groups, stickers and spam-block numbers in a
 * SQLite database reached through DatabaseHelper. Each query or write method gets its own readable
 * or writable handle from the helper, runs one query or a short series of writes, and closes the
 * cursor and the handle in a finally block, so no connection stays open between calls. Readers
 * turn each cursor row into a model object or a plain value. The save methods first query for a
 * row by one key column, then insert or update. getAllMediaKeys combines three of the readers into
 * one set.
 */
package com.obnevex.android.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obnevex.android.data.model.Contact;
import com.obnevex.android.data.model.Group;
import com.obnevex.android.data.model.Skin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ContactDatabase {
	/**
	 * The only field. Each query or write method borrows a fresh handle from it and closes that
	 * handle before returning.
	 */
	private DatabaseHelper dbHelper = null;
	
	public ContactDatabase(Context context) {
		this.dbHelper = new DatabaseHelper(context);
	}
	
	/**
	 * Builds one Skin per row of tbl_skins. Column indices are looked up once, before the loop. On
	 * an exception the error is logged, and any skins already added are still returned, so a
	 * failure mid-read gives a partial list instead of throwing.
	 */
	public final List getSkins() {
		List skins = new ArrayList();
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// "+1" makes the text ids sort numerically
			cursor = db.query("tbl_skins", null, null, null, null, null,
					"skin_id +1");
			// moveToFirst returns false for an empty table, so the loop is skipped and an empty
			// list is returned.
			if (cursor != null && cursor.moveToFirst()) {
				int skinIdColumnIndex = cursor.getColumnIndex("skin_id");
				int mediaKeyColumnIndex = cursor.getColumnIndex("cnt_id");
				int descColumnIndex = cursor.getColumnIndex("cnt_desc");
				int nameColumnIndex = cursor.getColumnIndex("cnt_nm");
				while (!cursor.isAfterLast()) {
					Skin skin = new Skin();
					skin.skinId = cursor.getString(skinIdColumnIndex);
					skin.mediaKey = cursor.getString(mediaKeyColumnIndex);
					// The cnt_desc column goes into the stickers field. saveSkin writes its desc
					// argument back to this same column.
					skin.stickers = cursor.getString(descColumnIndex);
					skin.name = cursor.getString(nameColumnIndex);
					skins.add(skin);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Log.e("RSKIN_ERR", "1122_052_03 00 001 " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Closing here means the next call reopens the database through dbHelper.
			db.close();
		}
		return skins;
	}
	
	/**
	 * One Contact per row of tbl_contacts, in whatever order SQLite returns them, since no
	 * ordering is given. raw_id is read with getLong into contactId.
	 */
	public final List getContacts() {
		List contacts = new ArrayList();
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("tbl_contacts", null, null, null, null, null,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				int rawIdColumnIndex = cursor.getColumnIndex("raw_id");
				int mediaKeyColumnIndex = cursor.getColumnIndex("cnt_id");
				int descColumnIndex = cursor.getColumnIndex("cnt_desc");
				while (!cursor.isAfterLast()) {
					Contact contact = new Contact();
					contact.contactId = cursor.getLong(rawIdColumnIndex);
					contact.mediaKey = cursor.getString(mediaKeyColumnIndex);
					contact.stickers = cursor.getString(descColumnIndex);
					contacts.add(contact);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Log.e("RSKIN_ERR", "1122_052_03 00 001 " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return contacts;
	}
	
	/**
	 * One Group per row of tbl_groups, with no ordering. grp_nm is the group's name and the key
	 * that saveGroup matches on.
	 */
	public final List getGroups() {
		List groups = new ArrayList();
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("tbl_groups", null, null, null, null, null,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				int groupNameColumnIndex = cursor.getColumnIndex("grp_nm");
				int mediaKeyColumnIndex = cursor.getColumnIndex("cnt_id");
				int descColumnIndex = cursor.getColumnIndex("cnt_desc");
				while (!cursor.isAfterLast()) {
					Group group = new Group();
					group.name = cursor.getString(groupNameColumnIndex);
					group.mediaKey = cursor.getString(mediaKeyColumnIndex);
					group.stickers = cursor.getString(descColumnIndex);
					groups.add(group);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Log.e("RSKIN_ERR", "1122_052_03 00 001 " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return groups;
	}
	
	/**
	 * Returns the stk_nm value of each tbl_stkgrps row except those named "hidden". Under SQL's
	 * three-valued logic, a row whose stk_nm is NULL also fails the <> test and is left out.
	 */
	public final List getStickerGroupNames() {
		List groups = new ArrayList();
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("tbl_stkgrps", null, "stk_nm <> ?",
					new String[] { "hidden" }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int groupNameColumnIndex = cursor.getColumnIndex("stk_nm");
				while (!cursor.isAfterLast()) {
					groups.add(cursor.getString(groupNameColumnIndex));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Log.e("RSKIN_ERR", "1122_052_03 00 002 " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return groups;
	}

	/**
	 * Collects stk_id for every tbl_stickers row whose stk_nm equals groupName. The values are
	 * read with getInt and stored boxed as Integer in the list.
	 */
	public final List getStickerIds(String groupName) {
		List ids = new ArrayList();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("tbl_stickers", null, "stk_nm=?",
					new String[] { groupName }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int idColumnIndex = cursor.getColumnIndex("stk_id");
				while (!cursor.isAfterLast()) {
					ids.add(cursor.getInt(idColumnIndex));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Log.e("RSKIN_ERR", "1122_052_03 00 003 " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return ids;
	}
	
	/**
	 * Returns every tel_no in tbl_spamblock as a string, or an empty list if the table is empty or
	 * the read fails.
	 */
	public final List getSpamBlockNumbers() {
		List numbers = new ArrayList();
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("tbl_spamblock", null, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int colIndex = cursor.getColumnIndex("tel_no");
				while (!cursor.isAfterLast()) {
					numbers.add(cursor.getString(colIndex));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Log.e("RSKIN_ERR", "1122_052_05 00 016 " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return numbers;
	}
	
	/**
	 * The update sets tel_no to the value it already matches, so it changes nothing and only
	 * serves as an existence test. If the number is already stored, the update returns 1 and no
	 * row is added. If it is absent, the update returns 0 and the number is inserted once.
	 */
	public final void addSpamBlock(String number) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("tel_no", number);
			// Insert only when no existing row was touched
			int updated = db.update("tbl_spamblock", contentValues, "tel_no=?", new String[] { number });
			if (updated == 0) {
				contentValues.put("tel_no", number);
				db.insert("tbl_spamblock", null, contentValues);
			}
		} catch (Exception e) {
			Log.e("RSKIN_ERR", "1122_052_05 00 025 " + e.toString());
		} finally {
			db.close();
		}
	}
	
	/**
	 * Deletes every row matching the number. If there is none, nothing happens and no error is
	 * raised.
	 */
	public final void removeSpamBlock(String number) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.delete("tbl_spamblock", "tel_no=?", new String[] { number });
		} catch (Exception e) {
			Log.e("RSKIN_ERR", "1122_052_05 00 026 " + e.toString());
		} finally {
			db.close();
		}
	}
	
	/**
	 * Looks up skinId first. With no match, it inserts all four columns. With a match, it updates
	 * the three content columns and leaves skin_id as it is. It returns true on a successful
	 * write, and false on an exception or when the write reports failure.
	 */
	public final boolean saveSkin(String skinId, String mediaKey,
			String desc, String title) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("tbl_skins", null, "skin_id=?",
					new String[] { skinId }, null, null, null);
			ContentValues values = new ContentValues();
			// A null cursor is treated the same as no match, which leads to an insert.
			if (cursor == null || !cursor.moveToFirst())
			{
				values.put("skin_id", skinId);
				values.put("cnt_id", mediaKey);
				values.put("cnt_desc", desc);
				values.put("cnt_nm", title);
				// SQLiteDatabase.insert returns the new row id, or -1 on error, so any id of 0 or
				// more counts as success.
				return db.insert("tbl_skins", null, values) >= 0;
			}
			else
			{
				values.put("cnt_id", mediaKey);
				values.put("cnt_desc", desc);
				values.put("cnt_nm", title);
				// True only if at least one row changed. For example, if the row was deleted
				// between the query and this update, 0 rows change and false is returned.
				return db.update("tbl_skins", values, "skin_id=?",
						new String[] { skinId }) > 0;
			}
		} catch (Exception e) {
			Log.e("RSKIN_ERR", "1122_052_03 00 003 " + e.toString());
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}
	
	/**
	 * Works the same way as saveSkin, keyed by raw_id. The update branch leaves raw_id unchanged
	 * and rewrites only cnt_id and cnt_desc.
	 */
	public final boolean saveContact(String mediaKey, String desc, String rawId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("tbl_contacts", null, "raw_id=?",
					new String[] { rawId }, null, null, null);
			ContentValues values = new ContentValues();
			if (cursor == null || !cursor.moveToFirst())
			{
				values.put("raw_id", rawId);
				values.put("cnt_id", mediaKey);
				values.put("cnt_desc", desc);
				return db.insert("tbl_contacts", null, values) >= 0;
			}
			else
			{
				values.put("cnt_id", mediaKey);
				values.put("cnt_desc", desc);
				return db.update("tbl_contacts", values, "raw_id=?",
						new String[] { rawId }) > 0;
			}
		} catch (Exception e) {
			Log.e("RSKIN_ERR", "1122_052_05 00 009 " + e.toString());
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}
	
	/**
	 * groupName is matched against and stored in the grp_nm column, the same column getGroups
	 * returns as the group name.
	 */
	public final boolean saveGroup(String mediaKey, String desc, String groupName) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("tbl_groups", null, "grp_nm=?",
					new String[] { groupName }, null, null, null);
			ContentValues values = new ContentValues();
			// When a row with this name already exists, only its content columns change, so
			// repeated saves of one group name keep a single row.
			if (cursor == null || !cursor.moveToFirst())
			{
				values.put("grp_nm", groupName);
				values.put("cnt_id", mediaKey);
				values.put("cnt_desc", desc);
				return db.insert("tbl_groups", null, values) >= 0;
			}
			else
			{
				values.put("cnt_id", mediaKey);
				values.put("cnt_desc", desc);
				return db.update("tbl_groups", values, "grp_nm=?",
						new String[] { groupName }) > 0;
			}
		} catch (Exception e) {
			Log.e("RSKIN_ERR", "1122_052_05 00 009 " + e.toString());
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}
	
	/**
	 * Issues one delete per id, without a transaction. If an exception occurs partway, for example
	 * a non-String element failing the cast, the loop stops, the error is logged, and the deletes
	 * already done stay applied. An empty set deletes nothing.
	 */
	public final void deleteSkins(Set skinIds) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			Iterator i = skinIds.iterator();
			while (i.hasNext()) {
				db.delete("tbl_skins", "skin_id=?", new String[] { (String) i.next() });
			}
		} catch (Exception e) {
			Log.e("RSKIN_ERR", "1122_052_03 00 003 " + e.toString());
		} finally {
			db.close();
		}
	}
	
	/**
	 * Gathers the skin keys (cnt_id) from skins, contacts and groups. The set removes duplicates, so
	 * a key used in two tables appears once. A null key is kept as a null entry. This runs
	 * three separate reads, each opening and closing the database.
	 */
	public final Set getAllMediaKeys() {
		Set ids = new HashSet();
		// Each reader catches and logs its own errors and returns a possibly partial list. A
		// failed table read therefore just contributes fewer keys to the set; it does not throw
		// here.
		List skins = getSkins();
		Iterator i = skins.iterator();
		while (i.hasNext()) {
			Skin skin = (Skin) i.next();
			ids.add(skin.mediaKey);
		}
		List contacts = getContacts();
		i = contacts.iterator();
		while (i.hasNext()) {
			Contact c = (Contact) i.next();
			ids.add(c.mediaKey);
		}
		List groups = getGroups();
		i = groups.iterator();
		while (i.hasNext()) {
			Group g = (Group) i.next();
			ids.add(g.mediaKey);
		}
		return ids;
	}
}
