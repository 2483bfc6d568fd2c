package com.obnevex.android.common.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * View that plays a video file in a loop (a skin's video on the call overlay and in the preview).
 * Playback is an {@link MediaPlayer} drawing on this surface; it starts when the view is attached
 * to a window and is released when it is detached.
 */
public class MediaView extends SurfaceView implements SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener {

	private static final String TAG = "MediaView";

	/**
	 * Path of the video file
	 */
	private String path;

	/**
	 * Player of the current file, null while not attached
	 */
	private MediaPlayer player;

	/**
	 * Whether the sound of the video is off
	 */
	private boolean muted;

	private boolean surfaceReady;

	public MediaView(Context context) {
		this(context, null);
	}

	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/**
	 * Sets the video file to play.
	 *
	 * @param path path of the video file
	 */
	public void setDataSource(String path) {
		this.path = path;
		if (player != null) {
			release();
			open();
		}
	}

	/**
	 * Turns the sound of the video off or on.
	 *
	 * @param muted true for no sound
	 */
	public void setMuted(boolean muted) {
		this.muted = muted;
		if (player != null) {
			float volume = muted ? 0f : 1f;
			player.setVolume(volume, volume);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		open();
	}

	@Override
	protected void onDetachedFromWindow() {
		release();
		super.onDetachedFromWindow();
	}

	/**
	 * Opens the file and starts preparing it; playback starts once it is prepared.
	 */
	private void open() {
		if (path == null || player != null)
			return;

		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setDataSource(path);
			mp.setLooping(true);
			mp.setOnPreparedListener(this);
			if (surfaceReady)
				mp.setDisplay(getHolder());
			player = mp;
			setMuted(muted);
			mp.prepareAsync();
		} catch (Exception e) {
			Log.w(TAG, "cannot play " + path, e);
			mp.release();
			player = null;
		}
	}

	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mp == player)
			mp.start();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (player != null)
			player.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (player != null)
			player.setDisplay(null);
	}
}
