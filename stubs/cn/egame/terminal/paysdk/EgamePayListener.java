package cn.egame.terminal.paysdk;

import java.util.Map;

/** Stand-in for China Telecom's egame pay SDK: the purchase result listener. */
public interface EgamePayListener {

	void paySuccess(Map params);

	void payFailed(Map params, int errorCode);

	void payCancel(Map params);
}
