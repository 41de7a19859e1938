package com.yc.framework.core;

/** A start-up callback for the host platform (PlatformHelper); there is none here to call it. */
public class InitCallbackB {

	final YiCaiGameActivity activity;

	public InitCallbackB(YiCaiGameActivity activity) {
		this.activity = activity;
	}
}
