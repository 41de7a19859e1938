package com.yc.framework.core;

import android.app.Activity;

/** Holds the activity that billing runs in, from onCreate until safeExit releases it. */
public class PaymentHelper {

	public static PaymentHelper instance;
	Activity activity;

	public static void init(Activity activity) {
		instance = new PaymentHelper();
		instance.activity = activity;
	}

	public void release() {
		activity = null;
	}
}
