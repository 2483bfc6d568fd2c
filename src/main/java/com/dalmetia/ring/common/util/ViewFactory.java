/*
 * Builds views for FrameLayout parents: images placed at given offsets or stretched to screen
 * width, plain text labels, and media views sized from the default display. Each factory returns
 * null for a missing drawable, blank text or null path instead of creating an empty view.
 */
package com.dalmetia.ring.common.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnevex.android.common.view.MediaView;

import java.util.HashMap;
import java.util.Map;

public final class ViewFactory {

	private static Map headers = new HashMap();
	private static float ratio = 1.5875f;

	static {
		headers.put("Content-Type", "image/gif");
	}
	/**
	 * Places the drawable at margin (x, y) in a width by height box and stretches it with FIT_XY;
	 * an AnimationDrawable is set whole, so it keeps all of its frames.
	 */
	public static ImageView createScaledImageView(Context con, Drawable imgDrawable, int x, int y,
			int width, int height) {
		if (imgDrawable == null)
			return null;

		Drawable frameDrawable = imgDrawable;
		if(frameDrawable instanceof AnimationDrawable) {
			frameDrawable = ((AnimationDrawable)frameDrawable).getFrame(0);
		}

		int imgHeight = frameDrawable.getIntrinsicHeight();
		int imgWidth = frameDrawable.getIntrinsicWidth();
		if (frameDrawable instanceof BitmapDrawable) {
			imgHeight = ((BitmapDrawable) frameDrawable).getBitmap().getHeight();
			imgWidth = ((BitmapDrawable) frameDrawable).getBitmap().getWidth();
		}

		Matrix matrix = new Matrix();
		matrix.postScale((float) width / (float) imgWidth, (float) height
				/ (float) imgHeight);
		matrix.postTranslate(x, y);
		ImageView imgView = new ImageView(con);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height, Gravity.TOP);
		params.setMargins(x, y, 0, 0);
		imgView.setLayoutParams(params);
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		imgView.setImageDrawable(imgDrawable);
		return imgView;
	}

	/**
	 * Makes the image full width, with a height that keeps its aspect ratio but never drops below
	 * the usable screen height, e.g. a 320x400 image on a 480x800 display gives 600, which is
	 * raised to 800.
	 */
	public static ImageView createFitWidthImageView(Context con, Drawable imgDrawable, boolean addStatusBar) {
		if (imgDrawable == null)
			return null;

		ImageView imgView = new ImageView(con);

		Display display = ((WindowManager)con.getSystemService(Context.WINDOW_SERVICE))
		.getDefaultDisplay();
		double displayHeight = display.getHeight();
		double displayWidth = display.getWidth();
		double imgHeight = 0;
		double imgWidth = 0;
		int height = 0;
		
		// subtract the status bar height for the screen density
		if (!addStatusBar)
		{
			DisplayMetrics outMetrics = new DisplayMetrics ();
			display.getMetrics(outMetrics);
			// Only low, medium and high density have a status-bar height here (19, 25 and 38
			// pixels); any other density subtracts nothing.
			switch(outMetrics.densityDpi)
			{
				case DisplayMetrics.DENSITY_LOW:
					displayHeight -= 19;
					break;
				case DisplayMetrics.DENSITY_MEDIUM:
					displayHeight -= 25;
					break;
				case DisplayMetrics.DENSITY_HIGH:
					displayHeight -= 38;
					break;
			}
		}
		
		Drawable currentDrawable = imgDrawable;
		// An animation is measured by its first frame, while the whole drawable is still the one
		// shown.
		if(currentDrawable instanceof AnimationDrawable)
		{
			currentDrawable = ((AnimationDrawable)currentDrawable).getFrame(0);
		}

		imgHeight = currentDrawable.getIntrinsicHeight();
		imgWidth = currentDrawable.getIntrinsicWidth();

		double resultHeight = displayWidth /imgWidth * imgHeight;
		height = resultHeight < displayHeight ? (int) displayHeight : (int) resultHeight;

		imgView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				height, Gravity.TOP));
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		imgView.setImageDrawable(imgDrawable);
		return imgView;
	}

	/**
	 * Returns null for null or whitespace-only text; otherwise builds a wrap-content label at
	 * margin (x, y) from the top-left corner.
	 */
	public static TextView createTextView(Context context, String text, int x, int y,
			int color, float textSize) {
		if (NumberStringUtils.isBlank(text))
			return null;
		TextView textView = new TextView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.TOP);
		params.setMargins(x, y, 0, 0);
		textView.setText(text);
		// Forces full opacity, so a caller may pass plain RGB such as 0x336699, which becomes
		// 0xff336699.
		textView.setTextColor(0xff000000 | color);
		// TextView.setTextSize(float) takes scaled pixels.
		textView.setTextSize(textSize);
		textView.setLayoutParams(params);
		return textView;
	}

	/**
	 * Full-width, centered media view whose height is three quarters of the display width, e.g.
	 * 360 on a 480-wide display.
	 */
	public static MediaView createMediaView(Context con,String path)
	{
		if (path == null)
			return null;

		Display display = ((WindowManager)con.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		double viewHeight = display.getWidth() * 0.75;

		MediaView mediaView = new MediaView(con);
		mediaView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, (int) viewHeight, Gravity.CENTER));
		mediaView.setDataSource(path);
		return mediaView;
	}
	
	/**
	 * Same sizing as createMediaView, with the caller's gravity in place of CENTER.
	 */
	public static MediaView createGravityMediaView(Context con,String path,int gravity)
	{
		if (path == null)
			return null;

		Display display = ((WindowManager)con.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		double viewHeight = display.getWidth() * 0.75;

		MediaView mediaView = new MediaView(con);
		mediaView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, (int) viewHeight, gravity));
		mediaView.setDataSource(path);
		return mediaView;
	}
}
