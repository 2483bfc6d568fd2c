package com.obnevex.android.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.obnevex.android.pro.R;

/**
 * Gallery of the frames to put on an uploaded image.
 * Returns the chosen frame resource ID under "1029" (0 means no frame).
 *
 */
public class FrameListActivity extends Activity {

	/**
	 * Return the chosen frame to the caller and close.
	 *
	 * @param resId resource ID of the frame, 0 for no frame
	 */
	final void setFrameResult(int resId) {
		Intent intent;

		intent = new Intent();
		intent.putExtra("1029", resId);
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.frame_list);

		GridView grid;

		grid = (GridView)this.findViewById(R.id.frame_list);
		grid.setAdapter(new FrameAdapter(this));
		grid.setOnItemClickListener(new FrameItemClickListener(this));
	}
}
