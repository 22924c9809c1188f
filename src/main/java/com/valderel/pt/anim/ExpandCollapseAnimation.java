package com.valderel.pt.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows or shrinks a view's height over the given duration.
 * Mode 0 shows a hidden view, growing from nothing to its full height.
 * Mode 1 shrinks a shown view to nothing and leaves it GONE.
 */
public class ExpandCollapseAnimation extends Animation {

	private View view;
	private int mode;
	private int height;

	public ExpandCollapseAnimation(View view, int duration, int mode) {
		this.view = view;
		this.mode = mode;
		setDuration(duration);
		if (mode == 0) {
			// A hidden view has never been measured, so measure it for its natural height
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.getLayoutParams().height = 0;
			view.setVisibility(View.VISIBLE);
		}
		height = view.getMeasuredHeight();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (interpolatedTime < 1.0f) {
			int grown = (int) (height * interpolatedTime);
			params.height = (mode == 0) ? grown : height - grown;
		} else {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			if (mode == 1) {
				view.setVisibility(View.GONE);
			}
		}
		view.requestLayout();
	}
}
