package cn.cmgame.billing.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for China Mobile's game billing SDK (its service can't be had here). A purchase is never
 * paid: doBilling answers "cancelled" (3) on the main thread.
 */
public final class GameInterface {

	/** The purchase result: resultCode 1 paid, 2 failed, 3 cancelled. */
	public interface IPayCallback {
		void onResult(int resultCode, String resultMessage, Object extra);
	}

	private GameInterface() {
	}

	public static void initializeApp(Activity activity) {
	}

	public static void doBilling(Activity activity, boolean useSms, boolean repeated, final String billingIndex, String cpParam, final IPayCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onResult(3, "billing " + billingIndex + " cancelled: no billing service", null);
			}
		});
	}
}
