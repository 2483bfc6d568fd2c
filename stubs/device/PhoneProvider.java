/*
 * Stand-in for the phone's own contacts, call log and media providers (the device's
 * ContactsProvider, CallLogProvider and MediaProvider), which a host without a phone lacks.
 * It keeps in SQLite what is inserted and answers the queries this app makes:
 *   content://com.android.contacts  groups, raw_contacts, data, contacts/#/photo, phone_lookup/NUMBER
 *   content://call_log              calls
 *   content://media                 external/images/media[/#], external/video/media[/#], and the
 *                                   thumbnail that MediaStore.*.Thumbnails.getThumbnail asks for
 *                                   (made from the picture, or from the video's frame at time 0 as
 *                                   MediaMetadataRetriever gives it)
 * Register it in a test (one instance per authority, each with its own tables):
 *   Robolectric.setupContentProvider(device.PhoneProvider.class, "com.android.contacts");
 *   Robolectric.setupContentProvider(device.PhoneProvider.class, "call_log");
 *   Robolectric.setupContentProvider(device.PhoneProvider.class, "media");
 * A video thumbnail needs the frame given to the host's retriever first, e.g.
 *   ShadowMediaMetadataRetriever.addFrame(videoPath, 0, bitmap);
 * and, on this host, @GraphicsMode(NATIVE) (ImageDecoder reads the served PNG) and the JVM option
 * --add-opens=java.base/java.io=ALL-UNNAMED (closing the served file descriptor).
 */
package device;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.telephony.PhoneNumberUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PhoneProvider extends ContentProvider {

	private static final String NAME_TYPE = "vnd.android.cursor.item/name";
	private static final String PHONE_TYPE = "vnd.android.cursor.item/phone_v2";
	private static final String PHOTO_TYPE = "vnd.android.cursor.item/photo";

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase d) {
				d.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
						+ " account_type TEXT, account_name TEXT)");
				d.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " account_type TEXT, account_name TEXT)");
				d.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
						+ " contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data15 BLOB)");
				d.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
						+ " duration INTEGER, type INTEGER, name TEXT, new INTEGER)");
				d.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media TEXT, _data TEXT,"
						+ " _display_name TEXT, mime_type TEXT, title TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase d, int from, int to) {
			}
		}.getWritableDatabase();
		return true;
	}

	/** The table a uri names, and for media the kind ("images"/"video"). */
	private static String table(Uri uri) {
		List<String> p = uri.getPathSegments();
		String first = p.isEmpty() ? "" : p.get(0);
		if ("external".equals(first) || "internal".equals(first)) {
			return "files";
		}
		if ("contacts".equals(first)) {
			return "contacts";
		}
		return first;
	}

	private static String mediaKind(Uri uri) {
		List<String> p = uri.getPathSegments();
		return p.size() > 1 ? p.get(1) : null;
	}

	/** The row id at the end of an item uri, or -1. */
	private static long itemId(Uri uri) {
		String last = uri.getLastPathSegment();
		if (last != null && last.matches("\\d+")) {
			return Long.parseLong(last);
		}
		return -1;
	}

	private static String and(String selection, String clause) {
		return selection == null ? clause : "(" + selection + ") AND " + clause;
	}

	private static String[] plus(String[] args, String arg) {
		int n = args == null ? 0 : args.length;
		String[] all = new String[n + 1];
		if (n > 0) {
			System.arraycopy(args, 0, all, 0, n);
		}
		all[n] = arg;
		return all;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = table(uri);
		List<String> p = uri.getPathSegments();
		if ("phone_lookup".equals(table)) {
			return phoneLookup(p.size() > 1 ? p.get(1) : "");
		}
		if ("contacts".equals(table)) {
			if (p.size() > 2 && "photo".equals(p.get(2))) {
				return db.query("data", new String[] {"data15"}, "contact_id=? AND mimetype=?",
						new String[] {p.get(1), PHOTO_TYPE}, null, null, null);
			}
			String contacts = "(SELECT contact_id AS _id, MAX(CASE WHEN mimetype='" + NAME_TYPE
					+ "' THEN data1 END) AS display_name, MAX(mimetype='" + PHONE_TYPE
					+ "') AS has_phone_number FROM data GROUP BY contact_id)";
			if (p.size() > 1) {
				selection = and(selection, "_id=?");
				selectionArgs = plus(selectionArgs, p.get(1));
			}
			return db.query(contacts, projection, selection, selectionArgs, null, null, sortOrder);
		}
		if ("files".equals(table)) {
			selection = and(selection, "media=?");
			selectionArgs = plus(selectionArgs, mediaKind(uri));
		}
		long id = itemId(uri);
		if (id >= 0) {
			selection = and(selection, "_id=?");
			selectionArgs = plus(selectionArgs, String.valueOf(id));
		}
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	/** The contacts whose phone number matches the given one, as the phone's lookup gives them. */
	private Cursor phoneLookup(String number) {
		MatrixCursor result = new MatrixCursor(new String[] {"_id", "display_name", "number"});
		Cursor c = db.rawQuery("SELECT p.contact_id, (SELECT n.data1 FROM data n WHERE n.contact_id=p.contact_id"
				+ " AND n.mimetype=?), p.data1 FROM data p WHERE p.mimetype=?", new String[] {NAME_TYPE, PHONE_TYPE});
		try {
			while (c.moveToNext()) {
				if (PhoneNumberUtils.compare(number, c.getString(2))) {
					result.addRow(new Object[] {c.getLong(0), c.getString(1), c.getString(2)});
				}
			}
		} finally {
			c.close();
		}
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		ContentValues row = new ContentValues(values);
		if ("files".equals(table)) {
			row.put("media", mediaKind(uri));
		}
		if ("data".equals(table) && !row.containsKey("contact_id")) {
			// one contact per raw contact: the phone's aggregation of a lone raw contact
			row.put("contact_id", row.getAsLong("raw_contact_id"));
		}
		long id = db.insert(table, "_id", row);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		long id = itemId(uri);
		if (id >= 0) {
			selection = and(selection, "_id=?");
			selectionArgs = plus(selectionArgs, String.valueOf(id));
		}
		return db.update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		long id = itemId(uri);
		if (id >= 0) {
			selection = and(selection, "_id=?");
			selectionArgs = plus(selectionArgs, String.valueOf(id));
		}
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		if ("files".equals(table(uri))) {
			String kind = "video".equals(mediaKind(uri)) ? "video" : "image";
			return (itemId(uri) >= 0 ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + kind;
		}
		return null;
	}

	/**
	 * The thumbnail of a picture or video row (ContentResolver.loadThumbnail asks for "image/*" with
	 * the size in ContentResolver.EXTRA_SIZE), written as a PNG into the cache dir.
	 */
	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts, CancellationSignal signal)
			throws FileNotFoundException {
		Point size = opts == null ? null : (Point) opts.getParcelable(ContentResolver.EXTRA_SIZE);
		if (!"files".equals(table(uri)) || size == null) {
			return super.openTypedAssetFile(uri, mimeTypeFilter, opts, signal);
		}
		String path = null;
		Cursor c = query(uri, new String[] {"_data"}, null, null, null);
		try {
			if (c.moveToFirst()) {
				path = c.getString(0);
			}
		} finally {
			c.close();
		}
		if (path == null) {
			throw new FileNotFoundException(uri.toString());
		}
		Bitmap source;
		if ("video".equals(mediaKind(uri))) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(path);
				source = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			} finally {
				try {
					retriever.release();
				} catch (IOException ignore) {
				}
			}
		} else {
			source = BitmapFactory.decodeFile(path);
		}
		if (source == null) {
			throw new FileNotFoundException("no frame in " + path);
		}
		Bitmap thumb = ThumbnailUtils.extractThumbnail(source, size.x, size.y);
		File file = new File(getContext().getCacheDir(), "thumb_" + mediaKind(uri) + "_" + itemId(uri) + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			throw new FileNotFoundException(e.toString());
		}
		return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0,
				AssetFileDescriptor.UNKNOWN_LENGTH);
	}
}
