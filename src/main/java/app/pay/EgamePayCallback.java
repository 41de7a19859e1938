/*
 * Listener for EgamePay.pay, created by PayHelper.pay2; each callback toasts the outcome and sets
 * PayHelper.payStatus (success 100, failure -1, cancel 0) for ShopManager.handlePayResult to act
 * on.
 */
package app.pay;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePayListener;

import java.util.Map;

final class EgamePayCallback implements EgamePayListener {
	private final Activity activity;

	EgamePayCallback(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void payCancel(Map params) {
		Toast.makeText(activity, "支付取消", Toast.LENGTH_SHORT).show();
		PayHelper.payStatus = 0;
	}

	@Override
	public final void payFailed(Map params, int errorCode) {
		// The error code is only logged; payStatus does not carry it.
		Log.e("error", errorCode + "");
		Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
		PayHelper.payStatus = -1;
	}

	@Override
	public final void paySuccess(Map params) {
		Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
		PayHelper.payStatus = 100;
	}
}
