/*
 * Polls every 500 ms while the overlay is up; once LogcatCallDetector reports an active call it
 * sets owner.finished and sends message 1 so MessageHandler can close the screen.
 */
package com.obnevex.android.player;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obnevex.android.call.LogcatCallDetector;

/**
 * 원격지와 연결될 때까지 대기하고 연결되면 on screen calling 화면을 내린다.
 * 
 */
final class WaitThread extends Thread {

	private LogcatCallDetector checker = null;
	private Handler target = null;
	final PlayerOverlay owner;

	public WaitThread(PlayerOverlay owner, Handler callback) {
		this.owner = owner;

		checker = new LogcatCallDetector();
		this.target = callback;
	}

	public void run() {
		while (!this.owner.finished) {
			try {
				Thread.sleep(500L);
			} catch (InterruptedException err) {
				Log.e("RSKIN_ERR", "1122_090_02 00 001 " + err.toString());
			}

			// Rechecks after sleeping, so a hide() during the sleep ends the loop without another
			// detector call.
			if (owner.finished) {
				break;
			}
			if (!checker.hasActiveCall()) {
			} else {
				this.owner.finished = true;

				Message msg = this.target.obtainMessage();
				msg.what = 1; // CLOSE_SCREEN__ON_CALL
				this.target.sendMessage(msg);
				break;
			}
		}
	}
}
