/*
 * Calls the overlay's hide(); scheduleClose posts it with a 900 ms delay.
 */
package com.obnevex.android.player;

final class HideTask implements Runnable {
	final PlayerOverlay owner;
	
	HideTask(PlayerOverlay owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.hide();
	}
}
