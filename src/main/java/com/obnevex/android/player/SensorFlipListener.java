/*
 * Silences the ringer and mutes the video view tagged 1 when the phone is turned face down after
 * being face up, using the accelerometer's z value, which is positive face up and near -9.8 face
 * down.
 */
package com.obnevex.android.player;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.view.View;

import com.obnevex.android.call.TelephonyController;
import com.obnevex.android.common.view.MediaView;

final class SensorFlipListener implements SensorEventListener {
	final PlayerOverlay owner;
	private boolean faceUpSeen = false;
	/**
	 * Starts true so nothing happens until a face-up reading arms the listener; each face-up
	 * reading re-arms it.
	 */
	private boolean silenced = true;

	SensorFlipListener(PlayerOverlay owner) {
		this.owner = owner;
	}

	public final void onAccuracyChanged(Sensor sensor,
			int accuracy) {
	}

	/**
	 * Silences the ringer once the phone is turned face down.
	 */
	public final void onSensorChanged(SensorEvent event) {
		float[] values = event.values;

		if (0.0F < values[2]) {
			faceUpSeen = true;
			silenced = false;
		}

		// Fires once per turn-over: z at 9.7 arms it, then z at -9.5 passes the -9 limit,
		// silences, and stays silenced until z is positive again.
		if ((this.faceUpSeen) && (!this.silenced) && (values[2] < -9.0D)) {
			this.silenced = true;

			try {
				if (owner.supportsNewApi) {
					AudioManager am = (AudioManager) this.owner.context
							.getSystemService(Context.AUDIO_SERVICE);
					if (owner.savedRingerMode < 0) {
						owner.savedRingerMode = am.getRingerMode();
					}
					TelephonyController.setRingerMode(this.owner.context,
							AudioManager.RINGER_MODE_SILENT);
				} else {
					this.owner.telephonyController.silenceRinger();
				}
			} catch (Exception e) {
			}

			if (owner.ringView != null) {
				View view = owner.ringView.findViewWithTag(1);

				if ((view != null) && ((view instanceof MediaView))) {
					((MediaView) view).setMuted(true);
				}
			}
		}
	}
}
