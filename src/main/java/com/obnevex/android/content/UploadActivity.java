package com.obnevex.android.content;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalmetia.ring.common.util.FileUtils;
import com.obnevex.android.call.SkinSourceDialog;
import com.obnevex.android.pro.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Activity for uploading image.
 *
 */
public class UploadActivity extends Activity implements View.OnTouchListener {

	// These matrices will be used to move and zoom image
	private int touchMode = 0;
	/**
	 * Live transform of the preview. Touch, reset and rotate edit it in place, and encodeJpeg
	 * draws the source bitmap with a scaled copy of it.
	 */
	Matrix imageMatrix = new Matrix();
	/**
	 * Snapshot taken when a gesture starts. Each move rebuilds from it, so offsets are measured
	 * from the start and do not pile up.
	 */
	private Matrix savedMatrix = new Matrix();
	Matrix fitMatrix = null;

	// Remember some things for zooming
	private PointF lastPoint = new PointF();
	/**
	 * Pivot for pinch zoom, fixed when the second finger goes down.
	 */
	private PointF midPoint = new PointF();
	/**
	 * Finger distance when the second finger went down; the base of the zoom ratio.
	 */
	private float oldSpacing = 1;

	// image preview view
	ImageView previewView = null;

	// bitmap to preview
	private Bitmap sourceBitmap = null;

	// title of the content
	String title = null;

	// output width per display pixel (480 / display width)
	private float outputScale = 1;

	// resource ID of frame
	private int frameResId = 0;

	// target content
	ContentInfo contentInfo = null;

	// height of the viewport
	int viewHeight = 320;

	// width of the viewport
	int viewWidth = 480;

	/**
	 * Determine the space between the first two fingers
	 */
	private static float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so at least two pointers must be down. Callers only reach it on
		// pointer-down or in pinch mode.
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Upload the preview image.
	 */
	final void uploadImage() {
		byte[] bytes;

		// encode the preview image to JPEG
		bytes = this.encodeJpeg();

		String timestamp;
		UploadTask uploader;

		// generate timestamp
		timestamp = SkinSourceDialog.timestampString();

		// upload the image
		uploader = new UploadTask(this, this, timestamp);
		// The timestamp is both the file name of the task and the key it saves under.
		uploader.saveAsync(timestamp, bytes);
	}

	/**
	 * Show the selected frame on the preview image.
	 *
	 * @param frameResId resource ID of frame
	 */
	void setFrame(int frameResId)
	{
		ImageView view;
		Bitmap bitmap;
		float scale;
		Matrix matrix;

		// get ImageView that draws frames
		view = (ImageView)this.findViewById(R.id.upload_frame_image);
		this.frameResId = frameResId;

		// 0 means no frame. Reset and the first gallery entry both pass 0.
		if (frameResId == 0) {
			// no frame was specified
			view.setImageBitmap(null);
		} else {
			// decode image and make the view frame with fitting by width.
			bitmap = BitmapFactory.decodeResource(this.getResources(), frameResId);
			// this.outputScale is 480/viewWidth, so this works out to viewWidth / frame width. With
			// a 720 display and a 960 frame: 0.6667/480*960 = 1.3333, so 0.75 and 720 px on screen.
			scale = 1.0F / (this.outputScale / 480.0F * bitmap.getWidth());
			matrix = new Matrix();
			matrix.postScale(scale, scale);
			view.setImageMatrix(matrix);
			view.setImageBitmap(bitmap);
		}
	}

	/**
	 * Encode preview image into byte array of JPEG.
	 *
	 * @return byte array encoded to JPEG
	 */
	private byte[] encodeJpeg () {
		Bitmap bitmap;
		Canvas canvas;
		byte[] result;
		float scaleX;
		ByteArrayOutputStream stream;
		Paint paint;
		Bitmap frameBitmap;
		Matrix matrix;

		// make canvas to draw
		bitmap = Bitmap.createBitmap(480, 762, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);

		// transform image according to specified matrix.
		// Maps on-screen placement into the 480-wide output. A 720-wide display gives 480/720 ≈
		// 0.667. A copy is scaled, so the live preview transform stays as it is.
		matrix = new Matrix(this.imageMatrix);
		matrix.postScale(this.outputScale, this.outputScale);

		// draw image to the canvas
		paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawBitmap(this.sourceBitmap, matrix, paint);

		// draw frame
		if (this.frameResId > 0) {
			frameBitmap = BitmapFactory.decodeResource(this.getResources(), this.frameResId);
			// The frame is stretched to the full 480 output width, with the same factor on both
			// axes to keep its aspect.
			scaleX = 480.0F / frameBitmap.getWidth();
			matrix = new Matrix();
			matrix.postScale(scaleX, scaleX);
			canvas.drawBitmap(frameBitmap, matrix, null);
		}

		// image buffer to encode
		stream = new ByteArrayOutputStream(20480);

		// encode
		try {
			// JPEG quality 80 of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
			stream.flush();
			result = stream.toByteArray();
		} catch (Exception e) {
			Log.e("RSKIN_ERR", "1122_150_03 00 001 " + e.toString());
			// Returns null when encoding throws.
			result = null;
		} finally {
			// Close errors are ignored; closing a ByteArrayOutputStream has no effect.
			try {stream.close(); } catch (IOException e) { }
		}

		return result;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			// 3 is the request code FramePickClickListener uses for the frame gallery.
			if (requestCode == 3) {
				int resId;

				// A missing extra gives 0, which clears the frame.
				resId = data.getIntExtra("1029", 0);
				this.setFrame(resId);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.upload);

		Intent intent;
		String path;
		byte[] bytes;
		Display display;
		Matrix matrix;
		float scale;
		int imageWidth;
		int imageHeight;

		// get item data from the Intent
		intent = this.getIntent();
		// Read later by UploadClickListener and UploadTask to choose how the upload is saved.
		this.contentInfo = (ContentInfo)intent.getParcelableExtra("1009");

		// get bitmap from the path
		path = intent.getStringExtra("1021");
		// File bytes come first. The bitmap extra is used only when reading the file returns null.
		bytes = FileUtils.readFileBytes(new File(path));
		if (bytes != null) {
			this.sourceBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} else {
			this.sourceBitmap = (Bitmap)intent.getExtras().get("1022");
		}

		// With no decodable image the activity closes without showing anything.
		if (this.sourceBitmap == null) {
			this.finish();
		} else {
			// get window size
			display = this.getWindowManager().getDefaultDisplay();
			this.viewHeight = display.getHeight();
			this.viewWidth = display.getWidth();

			// Ratio of output width to display width: 720 gives 0.667, 320 gives 1.5.
			this.outputScale = 480.0F / viewWidth;

			// scale the image to fit in preview view
			imageWidth = this.sourceBitmap.getWidth();
			imageHeight = this.sourceBitmap.getHeight();
			// Landscape images fit the display width, others the display height. A 1600x1200 image
			// on a 720-wide display gets 0.45.
			if (imageWidth > imageHeight) {
				scale = (float)this.viewWidth / (float)imageWidth;
			} else {
				scale = (float)this.viewHeight / (float)imageHeight;
			}
			matrix = new Matrix();
			matrix.postScale(scale, scale);
			// Kept so reset can go back to this first fit.
			this.fitMatrix = matrix;

			// set copies values, so gestures never change fitMatrix.
			this.imageMatrix.set(this.fitMatrix);
			this.previewView = (ImageView)this.findViewById(R.id.upload_preview);
			this.previewView.setImageBitmap(this.sourceBitmap);

			this.previewView.setOnTouchListener(this);
			this.previewView.setImageMatrix(this.imageMatrix);

			// set listeners to controllers
			((Button)this.findViewById(R.id.upload_reset)).setOnClickListener(new ResetClickListener(this));
			((Button)this.findViewById(R.id.upload_rotate)).setOnClickListener(new RotateClickListener(this));
			((Button)this.findViewById(R.id.upload_frame)).setOnClickListener(new FramePickClickListener(this));
			((Button)this.findViewById(R.id.upload_upload)).setOnClickListener(new UploadClickListener(this));

			// control help
			Toast.makeText(this, this.getString(R.string.upload_touch_desc), Toast.LENGTH_SHORT).show();
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    ImageView view = (ImageView) v;

	    // ACTION_MASK strips the pointer index, so second-finger events match the POINTER cases.
	    switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN:
	            savedMatrix.set(this.imageMatrix);
	            this.lastPoint.set(event.getX(), event.getY());
	            this.touchMode = 1;
	            break;
	        case MotionEvent.ACTION_UP:
	        // Lifting any finger ends the gesture; the remaining finger does not drag until a new
	        // down.
	        case MotionEvent.ACTION_POINTER_UP:
	        	this.touchMode = 0;
	            break;
	        case MotionEvent.ACTION_POINTER_DOWN:
	        	oldSpacing = spacing(event);
	            // Below 10 px the zoom ratio would be unstable. The mode then stays as it was.
	            if (oldSpacing > 10f) {
	                savedMatrix.set(this.imageMatrix);
	                this.midPoint.set((event.getX(0) + event.getX(1)) / 2,
	                		(event.getY(0) + event.getY(1)) / 2);
	                this.touchMode = 2;
	            }
	            break;
	        case MotionEvent.ACTION_MOVE:
	            if (this.touchMode == 1) {
	                // Snapshot plus total offset since the finger went down.
	                this.imageMatrix.set(savedMatrix);
	                this.imageMatrix.postTranslate(event.getX() - this.lastPoint.x,
	                		event.getY() - this.lastPoint.y);
	            } else if (this.touchMode == 2) {
	                float newDistance = spacing(event);
	                if (newDistance > 10f) {
	                    this.imageMatrix.set(savedMatrix);
	                    // Example: fingers going from 100 px to 200 px apart zoom by 2 about
	                    // midPoint.
	                    float scale = newDistance / oldSpacing;
	                    this.imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
	                }
	            }
	            break;
	    }
	    view.setImageMatrix(this.imageMatrix);

	    // Consuming the event keeps the later move and up events coming to this listener.
	    return true;
	}
}
