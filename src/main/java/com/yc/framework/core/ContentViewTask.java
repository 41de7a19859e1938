package com.yc.framework.core;

import android.view.View;
import android.view.ViewGroup;

/** Puts view into the activity's root layout in place of the current view, and gives it the keys. */
public class ContentViewTask implements Runnable {

	private final YiCaiGameActivity activity;
	private final View view;

	public ContentViewTask(YiCaiGameActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	public void run() {
		if (activity.frameLayout.getParent() == null) {
			activity.setContentView(activity.frameLayout);
		}
		if (activity.currentView != view) {
			activity.frameLayout.removeView(activity.currentView);
			activity.frameLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			activity.currentView = view;
		}
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}
}
