/*
 * Receives the result of a GameInterface.doBilling call started by PayHelper.pay2, shows a short
 * toast and passes the outcome on through PayHelper.payStatus, which ShopManager.handlePayResult
 * reads.
 */
package app.pay;

import android.app.Activity;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

final class BillingCallback implements GameInterface.IPayCallback {
    private final Activity activity;

    BillingCallback(final Activity activity) {
        this.activity = activity;
    }

    /**
     * Result code 1 becomes 100 (grant), 2 becomes -1 (failed) and 3 becomes 0 (idle again); any
     * other code leaves payStatus as it was.
     */
    public final void onResult(int resultCode, String resultMessage, Object extra) {
        switch (resultCode) {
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
