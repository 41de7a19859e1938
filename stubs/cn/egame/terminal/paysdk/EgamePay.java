package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Stand-in for China Telecom's egame pay SDK (its service can't be had here). A purchase is never
 * paid: pay answers payCancel on the main thread.
 */
public final class EgamePay {

	private EgamePay() {
	}

	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, final Map<String, String> params, final EgamePayListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.payCancel(params);
			}
		});
	}
}
