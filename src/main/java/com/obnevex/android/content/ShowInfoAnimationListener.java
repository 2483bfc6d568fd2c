package com.obnevex.android.content;

import android.view.View;
import android.view.animation.Animation;

import com.obnevex.android.pro.R;

/**
 * Listener which shows contents info view at the start of the animation.
 *
 */
final class ShowInfoAnimationListener implements Animation.AnimationListener {

	/**
	 * Outer activity
	 */
	final PreviewActivity activity;

	/**
	 * Shown when the animation starts, so its first frame is visible. End and repeat need no
	 * action.
	 */
	ShowInfoAnimationListener(PreviewActivity activity) {
		super();
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
	 */
	@Override
	public final void onAnimationEnd(Animation animation) {
		// do nothing
	}

	/* (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
	 */
	@Override
	public final void onAnimationRepeat(Animation animation) {
		// do nothing
	}

	/* (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
	 */
	@Override
	public final void onAnimationStart(Animation animation) {
		// show the view
		this.activity.findViewById(R.id.preview_info).setVisibility(View.VISIBLE);
	}
}
