/*
 * Keeps a file cache of media, thumbnails and bitmaps in one directory on external storage, and
 * reads it back as byte arrays, bitmaps, drawables or a file path. Each kind has its own
 * one-letter name prefix. K plus a zero-padded hex id is used for numeric ids. B is used for
 * thumbnails by key, and G, P or M for full media by type. Video thumbnails use the bare key with
 * slashes replaced. The static methods do their file work on the calling thread, and the instance
 * methods that hold a Context read resources, contacts and the media store. As an AsyncTask, an
 * instance runs one read, bitmap-load or write command in the background, optionally behind a
 * progress dialog.
 */
package com.obnevex.android.data.provider;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;

import com.dalmetia.ring.common.util.GifDecoder;
import com.dalmetia.ring.common.util.FileUtils;
import com.dalmetia.ring.common.util.ImageUtils;
import com.obnevex.android.pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Task parameters are a command string followed by its arguments; the result is whatever
 * doInBackground returns, which may be null.
 */
public class MediaCache extends AsyncTask<Object, String, Object> {
  /**
   * Every cache file sits directly in this directory. The store methods create it on demand
   * through ensureCacheDir, while saveVideoThumbnail writes into it without creating it.
   */
  public static final File        cacheDir  =
                                               new File(
                                                   Environment.getExternalStorageDirectory(),
                                                   "Android/data/com.obnevex.android/.cache");
  /**
   * Maps MIME types to integer codes: GIF to 2, the JPEG spellings to 3, both PNG spellings to 1,
   * and MP4 and 3GPP video to 5. Codes 2 and 5 are the ones storeByType gives their own prefixes.
   */
  private static Map<String, Integer> mimeTypes = null;
  static {
    mimeTypes = new HashMap<String, Integer>();
    mimeTypes.put("image/gif", 2);
    mimeTypes.put("image/jpg", 3);
    mimeTypes.put("image/jpeg", 3);
    mimeTypes.put("image/pjpeg", 3);
    mimeTypes.put("image/png", 1);
    mimeTypes.put("image/x-png", 1);
    mimeTypes.put("video/mp4", 5);
    mimeTypes.put("video/3gpp", 5);
  }
  private Context         context         = null;
  /**
   * Only the Context constructor leaves this true, so only such instances show the dialog in
   * onPreExecute.
   */
  private boolean         showProgress    = true;
  private String          progressMessage = "Wait a moments...";
  private ProgressDialog  progressDialog  = null;

  /**
   * Builds a task with no Context that never shows a progress dialog. defaultContactImage,
   * contactPhoto and saveVideoThumbnail need a Context, so they belong to instances built with the
   * other constructor.
   */
  public MediaCache() {
    super();
    this.context = null;
    this.showProgress = false;
  }

  public MediaCache(Context context) {
    super();
    this.context = context;
  }

  /**
   * Decodes the bytes of the K-named file for this id. It returns null when the file is absent or
   * unreadable, and BitmapFactory also gives null for bytes it cannot decode.
   */
  public static final Bitmap loadBitmapById(int pId) {
    final byte[] bb = readBytesById(pId);
    if (bb != null) {
      return BitmapFactory.decodeByteArray(bb, 0, bb.length);
    }
    else {
      return null;
    }
  }

  /**
   * cornerRadius is in pixels. The canvas is cleared to transparent first, so the
   * corners stay empty.
   */
  public final static Bitmap loadRoundedBitmap(final String id, final int cornerRadius) {
    final byte[] bb = readBytesByKey(id);
    final Bitmap bmap;
    // The bytes come from the B-named thumbnail, or from the slash-sanitized file as fallback; a
    // missing file or undecodable bytes yield null.
    final Bitmap source = bb != null ? BitmapFactory.decodeByteArray(bb, 0, bb.length) : null;
    if (source != null) {
      final int width = source.getWidth();
      final int height = source.getHeight();
      // ARGB_8888 gives the output an alpha channel, which the transparent corners need, and a
      // buffer of its own, so the source is not drawn on.
      bmap =  Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      final Canvas canvas = new Canvas(bmap);
      final Paint paint = new Paint();
      final Rect rect = new Rect(0, 0, width, height);
      final RectF rectf = new RectF(rect);
      final float radius = cornerRadius;
      paint.setAntiAlias(true);
      canvas.drawARGB(0, 0, 0, 0);
      paint.setColor(0xff424242);
      canvas.drawRoundRect(rectf, radius, radius, paint);
      // With SRC_IN the source pixels are kept only where the rounded rectangle was painted,
      // taking its alpha. The grey never shows, only its shape, which is why the rectangle must be
      // drawn before the bitmap.
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      canvas.drawBitmap(source, rect, rect, paint);
    }
    else {
      bmap = null;
    }
    return bmap;
  }

  /**
   * Writes data without a marker byte under K plus the id in 15 hex digits, the name readBytesById
   * looks up. The path is returned even when the write failed, since the IOException is only
   * logged.
   */
  public final static String storeById(final int pId, final byte[] data) {
    // check for external dir. make new dir, if needed.
    ensureCacheDir();
    // image cache name.
    final String key = cacheKey(pId);
    final File img = new File(cacheDir, key);
    try {
      writeFile(img, data, false);
    }
    catch (final IOException ex) {
      Log.e("RSKIN_ERR", "1121_030_01 00 005 " + ex.toString());
    }
    return img.getPath();
  }

  public final static String storeByType(final String id, final byte[] data, final int skinType) {
    // check for external dir. make new dir, if needed.
    ensureCacheDir();
    // image cache name.
    String cKey = null;
    // Type 2 gets prefix G, type 5 gets M and every other type gets P; findCacheFile tries them in
    // the order G, P, M for the same padded id.
    if (skinType == 2) {
      cKey = "G" + padToLength(id);
    }
    else if (skinType == 5) {
      cKey = "M" + padToLength(id);
    }
    else {
      cKey = "P" + padToLength(id);
    }
    final File img = new File(cacheDir, cKey);
    // Files of every type but 5 start with one extra byte of value 13, so they are one byte longer
    // than data.
    boolean withMarker = (skinType != 5);
    try {
      writeFile(img, data, withMarker);
    }
    catch (final IOException ex) {
      Log.e("RSKIN_ERR", "1121_030_01 00 003 " + ex.toString());
    }
    return img.getPath();
  }

  /**
   * Opening the stream without append truncates any existing file, so storing the same name again
   * replaces it. A failure while closing is swallowed, while one during writing goes to the
   * caller.
   */
  private final static void writeFile(final File img, final byte[] data, final boolean withMarker) throws IOException {
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(img);
      if (withMarker) {
        // marker byte before the image data
        fos.write(13);
      }
      fos.write(data);
    } finally {
      if (fos != null) {
        try {
          fos.close();
        }
        catch (final IOException ex) {}
      }
    }
  }

  /**
   * Reads the K-named file for this id and passes the bytes to GifDecoder; a missing or unreadable
   * file gives null without calling the decoder.
   */
  public final static Drawable loadDrawableById(final int pId) {
    final byte[] bb = readBytesById(pId);
    if (bb != null) {
      final GifDecoder dec = new GifDecoder();
      return dec.decodeByteDrawable(bb);
    }
    else {
      return null;
    }
  }

  /**
   * Left-pads the lowercase hex form to 15 digits, e.g. 255 becomes thirteen zeros then ff. Longer
   * values are not cut: an int -1 widened to long gives sixteen f digits.
   */
  private final static String toPaddedHex(final long value) {
    final String hex = Long.toHexString(value);
    final StringBuilder buf = new StringBuilder(15);
    for (int ii=hex.length(); ii<15; ii++) {
      buf.append("0");
    }
    buf.append(hex);
    return buf.toString();
  }

  /**
   * Writes data without a marker under B plus the padded id, the first name readBytesByKey tries;
   * doInBackground stores thumbnails here.
   */
  public final static String storeByKey(final String id, final byte[] data) {
  // check for external dir. make new dir, if needed.
    ensureCacheDir();
    // image cache name.
    final String cKey = blobKey(id);
    final File img = new File(cacheDir, cKey);
    try {
      writeFile(img, data, false);
    }
    catch (final IOException ex) {
      Log.e("RSKIN_ERR", "1121_030_01 00 002 " + ex.toString());
    }
    return img.getPath();
  }

  private final static void ensureCacheDir() {
    if (cacheDir.exists() == false) {
      cacheDir.mkdirs();
    }
  }

  /**
   * Finds the file through findCacheFile and picks the result from its name. Type 5 gives the path
   * String, G files give a GifDecoder drawable, and everything else gives a BitmapDrawable from
   * ImageUtils. Returns null when nothing is found or decoding throws.
   */
  public final static Object loadMedia(final String id) {
    Object result = null;
    try {
      final File cacheFile = findCacheFile(id);
      if (cacheFile != null) {
        // A file reached through the raw-path fallback is typed by its own name, so any name not
        // starting with P or G counts as type 5 and comes back as a path.
        final int sType = typeFromName(cacheFile.getName());
        if (sType == 5) {
          result = cacheFile.getPath();
        }
        else if (sType == 2) {
          GifDecoder dc = new GifDecoder();
          result = dc.decodeFileDrawable(cacheFile, 1);
        }
        else if (sType == 4) {
          GifDecoder dc = new GifDecoder();
          result = dc.decodeFileDrawable(cacheFile, 0);
        }
        else {
          final Bitmap bitmap = ImageUtils.decodeBitmapFile(cacheFile);
          result = new BitmapDrawable(bitmap);
        }
      }
    }
    catch (final Exception ex_) {
      Log.e("RSKIN_ERR", "1121_030_01 00 013 " + ex_.toString());
    }
    return result;
  }

   /**
    * Returns the whole content of the K-named file, or null when it is absent or reading throws;
    * the failure is logged at debug level only.
    */
   public final static byte[] readBytesById(final int pId) {
     try {
       final String key = cacheKey(pId);
       File file = new File(cacheDir, key);
       if (file.exists() == false) {
         file = null;
       }
       if (file != null) {
         return FileUtils.readFileBytes(file);
       }
     } catch (final Exception ex_) {
         Log.d("RSKIN_ERR", "1121_030_01 00 014 " + ex_.toString());
     }
     return null;
   }

   public final static Bitmap loadBitmapByKey(final String mId) {
     final byte[] b = readBytesByKey(mId);
     if (b != null) {
       return BitmapFactory.decodeByteArray(b, 0, b.length);
     }
     else {
       return null;
     }
   }

   /**
    * Example: pId 26 gives K followed by thirteen zeros and 1a.
    */
   private final static String cacheKey(final int pId) {
     return "K" + toPaddedHex(pId);
   }

  /**
   * Serves the B command. Type 5 media are not decoded themselves; their B-named thumbnail, or the
   * slash-sanitized file, is decoded instead.
   */
  private final static Bitmap loadCachedBitmap(final String mId) {
    Bitmap result = null;
    try {
      final File cacheFile = findCacheFile(mId);
      if (cacheFile != null) {
        final int sType = typeFromName(cacheFile.getName());
        if (sType == 5) {
          result = loadBitmapByKey(mId);
        }
        else {
          result = ImageUtils.decodeBitmapFile(cacheFile);
        }
      }
    }
    catch (final Exception ex_) {
      Log.e("RSKIN_ERR", "1121_030_01 00 006 " + ex_.toString());
    }
    return result;
  }

  /**
   * Tries B plus the padded id, then the id with slashes replaced, which is the name
   * saveVideoThumbnail writes to. Returns null when neither exists or reading throws.
   */
  private final static byte[] readBytesByKey(final String id) {
    try {
      final String key = blobKey(id);
      File file = new File(cacheDir, key);
      if (file.exists() == false) {
        final String alt = sanitizeName(id);
        file = new File(cacheDir, alt);
        if (file.exists() == false) {
          file = null;
        }
      }
      if (file != null) {
        return FileUtils.readFileBytes(file);
      }
    } catch (final Exception ex_) {
        Log.d("RSKIN_ERR", "1121_030_01 00 010 " + ex_.toString());
    }
    return null;
  }

  /**
   * When several exist, a G file wins over P and P wins over M. As a last resort id is taken as a
   * file path itself, so an absolute path to media outside the cache is accepted.
   */
  private final static File findCacheFile(final String id) {
    File file = null;
    final String padKey = padToLength(id);
    file = new File(cacheDir, "G" + padKey);
    if (file.exists() == false) {
      file = new File(cacheDir, "P" + padKey);
      if (file.exists() == false) {
        file = new File(cacheDir, "M" + padKey);
        if (file.exists() == false) {
          file = new File(id);
          if (file.exists() == false) {
            file = null;
          }
        }
      }
    }
    return file;
  }

  /**
   * Left-pads id with zeros to 15 characters, e.g. 42 becomes thirteen zeros then 42. An id of 15
   * or more characters is used unchanged, and ids differing only in leading zeros, such as 42 and
   * 042, share one name.
   */
  private final static String padToLength(final String id) {
    final StringBuilder builder = new StringBuilder(15);
    for (int ii=id.length(); ii<15; ii++) {
      builder.append("0");
    }
    builder.append(id);
    return builder.toString();
  }

  /**
   * Replaces each slash with an underscore, so a key such as a/b names the single file a_b inside
   * cacheDir rather than a path into a subdirectory.
   */
  private final static String sanitizeName(final String id) {
    return id.replaceAll("\\/", "_");
  }

  private final static String blobKey(final String id) {
    return "B" + padToLength(id);
  }

  /**
   * Only the first letter counts: P gives 3, G gives 2, and anything else, including M, gives 5.
   */
  private final static int typeFromName(final String name) {
    final int type;
    if (name.startsWith("P")) {
      type = 3;
    }
    else if (name.startsWith("G")) {
      type = 2;
    }
    else {
      type = 5;
    }
    return type;
  }

  public final Bitmap defaultContactImage() {
    return BitmapFactory.decodeResource(context.getResources(), R.drawable.contact_image);
  }

  /**
   * Loads the contact's photo through the contacts provider. A null stream, as for a contact
   * without a photo, and any failure both give null, and the stream is closed in every case.
   */
  public final Drawable contactPhoto(final long contactId) {
    final ContentResolver cr = context.getContentResolver();
    final Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
    InputStream photoDataStream = null;
    Drawable result = null;
    try {
      photoDataStream = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
      if (photoDataStream != null) {
        final Bitmap bm = BitmapFactory.decodeStream(photoDataStream);
        result = new BitmapDrawable(bm);
      }
    }
    catch (final Exception ex) {
      Log.e("RSKIN_ERR", "1121_030_01 00 008 " + ex.toString());
    } finally {
      if (photoDataStream != null) {
        try {
          photoDataStream.close();
        }
        catch (final IOException ignore) {}
      }
    }
    return result;
  }

  /**
   * An existing file is kept as is. The path is returned whether or not a thumbnail was written;
   * none is written when the media store has no thumbnail for the video.
   */
  public final String saveVideoThumbnail(final String key, final long videoId) {
    final String cKey = sanitizeName(key);
    // The name is the sanitized key alone, without prefix or padding, which readBytesByKey and so
    // loadCachedBitmap fall back to.
    File file = new File(cacheDir, cKey);
    if (file.exists() == false) {
      final ContentResolver crr = context.getContentResolver();
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inSampleSize = 1;
      // MICRO_KIND asks the media store for its smallest thumbnail; inSampleSize 1 keeps that
      // thumbnail unscaled.
      Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(crr, videoId, MediaStore.Video.Thumbnails.MICRO_KIND, options);
      if (bitmap != null) {
        // cacheDir is not created here, so when it is absent opening the stream fails and is
        // logged; try-with-resources closes the stream after compressing.
        try (FileOutputStream fos = new FileOutputStream(file)) {
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        catch (final IOException ex) {
          Log.e("RSKIN_ERR", "1121_030_01 00 002 " + ex.toString());
        }
      }
    }
    return file.getPath();
  }

  /**
   * An AsyncTask instance can be executed only once, so each instance takes one call among
   * loadMediaAsync, saveAsync and loadBitmapAsync; a second call throws IllegalStateException.
   */
  public final void loadMediaAsync(final String key) {
    super.execute("R", key);
  }

  public final void saveAsync(final String key, final byte[] data) {
    // Always passes type 3, so saved media go to the P name with the marker byte.
    super.execute("W", key, data, 3);
  }

  public final void loadBitmapAsync(final String key) {
    super.execute("B", key);
  }
  /*
   * (non-Javadoc)
   * @see android.os.AsyncTask#doInBackground(Params[])
   */
  @Override
  protected Object doInBackground(Object... params) {
    // params[0] selects the command and the rest are its arguments, in the order the async methods
    // pass them; an unknown command returns null.
    final String command = String.valueOf(params[0]);
    Object result = null;
    try {
      if ("W".equals(command)) {
        final String mId = (String) params[1];
        final byte[] mData = (byte[]) params[2];
        final int sType = ((Integer) params[3]).intValue();
        // The thumbnail is made before either write, so if making it throws nothing is stored.
        final byte[] tData = ImageUtils.toThumbnailPng(mData);
        storeByType(mId, mData, sType);
        storeByKey(mId, tData);
      }
      else if ("R".equals(command)) {
        final String mId = (String) params[1];
        result = loadMedia(mId);
      }
      else if ("B".equals(command)) {
        final String mId = (String) params[1];
        result = loadCachedBitmap(mId);
      }
    } finally {
      // Runs on success and on exception alike, so the dialog from onPreExecute does not stay
      // open.
      if (progressDialog != null) {
        progressDialog.dismiss();
        progressDialog = null;
      }
    }
    return result;
  }
  
  /*
   * (non-Javadoc)
   * @see android.os.AsyncTask#onPreExecute()
   */
  @Override
  protected void onPreExecute() {
    // Runs on the UI thread before doInBackground, which later reads and clears the dialog
    // reference.
    if (showProgress) {
      progressDialog = ProgressDialog.show(context, "", progressMessage);
    }
  }
}
