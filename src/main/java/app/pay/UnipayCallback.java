/*
 * Listener for the Unipay pay call made by PayHelper.pay2; it toasts the result and sets
 * PayHelper.payStatus the same way as the other billing callbacks.
 */
package app.pay;

import android.app.Activity;
import android.widget.Toast;

import com.unicom.dcLoader.Utils;

final class UnipayCallback implements Utils.UnipayPayResultListener {
	private final Activity activity;

	UnipayCallback(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void PayResult(final String payCode,
			final int result, final int subCode, final String message) {
		// Result 1 becomes 100, 2 becomes -1 and 3 becomes 0; payCode, subCode and message are not
		// read, and any other result leaves the status unchanged.
		switch (result) {
		case 1:
			Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
			PayHelper.payStatus = 100;
			break;
		case 2:
			Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
			PayHelper.payStatus = -1;
			break;
		case 3:
			Toast.makeText(activity, "支付取消", Toast.LENGTH_SHORT).show();
			PayHelper.payStatus = 0;
			break;
		}
	}
}
