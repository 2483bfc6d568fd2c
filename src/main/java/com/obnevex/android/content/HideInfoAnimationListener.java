package com.obnevex.android.content;

import android.view.View;
import android.view.animation.Animation;

import com.obnevex.android.pro.R;

/**
 * Listener which hides contents info view at the end of the animation.
 *
 */
final class HideInfoAnimationListener implements Animation.AnimationListener {

	/**
	 * Outer activity
	 */
	final PreviewActivity activity;

	/**
	 * Hidden only when the animation ends, so the panel stays visible while it plays. INVISIBLE
	 * keeps its layout space.
	 */
	HideInfoAnimationListener(PreviewActivity activity) {
		super();
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
	 */
	@Override
	public final void onAnimationEnd(Animation animation) {
		// hide the view
		this.activity.findViewById(R.id.preview_info).setVisibility(View.INVISIBLE);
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
		// do nothing
	}
}
