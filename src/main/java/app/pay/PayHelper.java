/*
 * Starts a real-money purchase through one of three billing SDKs, chosen by the operator code in
 * channelCode, and shares the outcome through payStatus. Each SDK gets its own callback object,
 * and those callbacks write payStatus, which ShopManager.handlePayResult later reads and resets.
 */
package app.pay;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Map;

public final class PayHelper {
	// MCC/MNC code of the SIM operator, decides which billing SDK is used
	public static String channelCode;
	/**
	 * Payment state shared by the shop and the callbacks: 0 idle, 50 waiting for the SDK (set by
	 * ShopManager.tryBuy), 100 paid but not yet granted, -1 failed.
	 */
	public static byte payStatus = 0;

	public static byte getPayStatus() {
		return payStatus;
	}

	/**
	 * channelCode must be assigned before this runs, since it is dereferenced without a check; the
	 * outcome arrives later through a callback, not as a return value.
	 */
	public static void pay2(final Activity activity, String costNumber) {
		if (channelCode.equals("46003") || channelCode.equals("46005") || channelCode.equals("46011")) {

			// EgamePay takes an alias and a description instead of the shop code, so codes 001 to
			// 008 are mapped here; any other code sends both as empty strings.
			String toolsAlias = "";
			String toolsDesc = "";
			if ("001".equals(costNumber)) {
				toolsAlias = "TOOL1";
				toolsDesc = "激活[购买金币]的功能，角色获得金币5000";

			} else if ("002".equals(costNumber)) {
				toolsAlias = "TOOL2";
				toolsDesc = "激活[购买钻石]的功能，角色获得钻石20";

			} else if ("003".equals(costNumber)) {
				toolsAlias = "TOOL3";
				toolsDesc = "激活[购买等级]的功能，角色等级提升5级";

			} else if ("004".equals(costNumber)) {
				toolsAlias = "TOOL4";
				toolsDesc = "激活[购买强化碎片]的功能，角色获得1000强化碎片";

			} else if ("005".equals(costNumber)) {
				toolsAlias = "TOOL5";
				toolsDesc = "激活[死亡复活]的功能，角色原地满血复活";

			} else if ("006".equals(costNumber)) {
				toolsAlias = "TOOL6";
				toolsDesc = "购买刃舞者";

			} else if ("007".equals(costNumber)) {
				toolsAlias = "TOOL7";
				toolsDesc = "购买鬼舞者";

			} else if ("008".equals(costNumber)) {
				toolsAlias = "TOOL8";
				toolsDesc = "购买圣职者";

			}

			Map<String, String> params = new HashMap<String, String>();
			params.put("toolsAlias", toolsAlias);
			params.put("toolsDesc", toolsDesc);
			EgamePayListener egamePayListener = new EgamePayCallback(
					activity);
			EgamePay.pay(activity, params, egamePayListener);
		} else if (channelCode.equals("46001") || channelCode.equals("46006")) {
			// The Unipay SDK gets costNumber unchanged, as does GameInterface in the branch for
			// every other operator code.
			Utils.UnipayPayResultListener payCallback = new UnipayCallback(activity);
			Utils.getInstances().pay(activity, costNumber, payCallback);
		} else {
			GameInterface.IPayCallback payCallback = new BillingCallback(
					activity);
			GameInterface.doBilling(activity, true, true, costNumber, null,
					payCallback);
		}
	}

	public static void init() {
	}
}
