package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for China Unicom's pay SDK (its service can't be had here). A purchase is never paid:
 * pay answers "cancelled" (3) on the main thread.
 */
public final class Utils {

	/** The purchase result: result 1 paid, 2 failed, 3 cancelled. */
	public interface UnipayPayResultListener {
		void PayResult(String payCode, int result, int subCode, String message);
	}

	private static final Utils instance = new Utils();

	public static Utils getInstances() {
		return instance;
	}

	public void onPause(Context context) {
	}

	public void onResume(Context context) {
	}

	public void pay(Activity activity, final String payCode, final UnipayPayResultListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.PayResult(payCode, 3, 0, "cancelled: no pay service");
			}
		});
	}
}
