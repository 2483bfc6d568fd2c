/*
 * Accepts inserts through a content provider at three paths: skin rows, sticker-group rows and
 * sticker rows. Image bytes in the values go to the media cache and are then removed, so only the
 * remaining columns reach the database table. Delete, update, query and getType do nothing.
 * onCreate must run before insert, since it creates the database and media helpers that insert
 * uses.
 */
package com.obnevex.android.data.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Provider for installing the customization data into the ObneVex database.
 * Only skin, sticker group and sticker installation is supported.
 */
public class RingDataInstaller extends ContentProvider {

	/**
	 * Maps each of the three paths under the provider authority to its data code; any other URI
	 * gives NO_MATCH.
	 */
	private static final UriMatcher uriMatcher;
	private DatabaseHelper dbHelper = null;
	private MediaCache imageHelper = null;
	
	private static final String tbl_skins = "tbl_skins";
	private static final String tbl_stkgrps = "tbl_stkgrps";
	private static final String tbl_stickers = "tbl_stickers";

	/**
	 * Value keys for the skins table.
	 */
	static final String clm_cnt_id = "cnt_id";
	static final String clm_skin_img = "skin_img";
	static final String clm_img_type = "img_type";
	static final String clm_tmb_img = "tmb_img";
	
	/**
	 * Value keys for the stickers table.
	 */
	static final String clm_stk_id = "stk_id";
	static final String clm_stk_img = "stk_img";
	
	private static final String skins_path = "skin_data_path";
	private static final String sticker_group_path = "sticker_group_path";
	private static final String sticker_data_path = "sticker_data_path";
	
	private static final int DATA_SKINS = 1;
	private static final int DATA_STICKER_GROUP = 2;
	private static final int DATA_STICKERS = 3;
	
	static{
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.obnevex.android.ringdatainstaller.pro", skins_path, DATA_SKINS);
		uriMatcher.addURI("com.obnevex.android.ringdatainstaller.pro", sticker_group_path, DATA_STICKER_GROUP);
		uriMatcher.addURI("com.obnevex.android.ringdatainstaller.pro", sticker_data_path, DATA_STICKERS);
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// An unmatched URI falls through every case, so nothing is stored, yet the URI is still
		// returned.
		switch(uriMatcher.match(uri)){
			case DATA_SKINS:{
				SQLiteDatabase qdb = dbHelper.getWritableDatabase();
				// The full image goes to the media cache with the cnt_id value and image type; the
				// thumbnail below is handed over with the same cnt_id value.
				imageHelper.storeByType(values.getAsString(clm_cnt_id), values.getAsByteArray(clm_skin_img), values.getAsInteger(clm_img_type));
				//Store the thumbnail image
				imageHelper.storeByKey(values.getAsString(clm_cnt_id),values.getAsByteArray(clm_tmb_img));
				//Remove the image entries from the values as they are not stored in the DB.
				values.remove(clm_skin_img);
				values.remove(clm_img_type);
				values.remove(clm_tmb_img);
				qdb.insert(tbl_skins, null, values);
				break;
			}
			case DATA_STICKER_GROUP:{
				SQLiteDatabase qdb = dbHelper.getWritableDatabase();
				// Sticker-group values go into the table unchanged, with no image handling.
				qdb.insert(tbl_stkgrps, null, values);
				break;
			}
			case DATA_STICKERS:{
				SQLiteDatabase qdb = dbHelper.getWritableDatabase();
				//store the sticker image
				imageHelper.storeById(values.getAsInteger(clm_stk_id), values.getAsByteArray(clm_stk_img));
				// The sticker image, already handed to the cache with its stk_id value, is dropped
				// so only the other columns reach the table.
				values.remove(clm_stk_img);
				qdb.insert(tbl_stickers, null, values);
				break;
			}
		}
		// The input URI is returned rather than a URI for the new row.
		return uri;
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		imageHelper = new MediaCache(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
