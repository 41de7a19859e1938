package com.yc.framework.core;

/** A start-up callback for the host platform (PlatformHelper); there is none here to call it. */
public class InitCallbackA {

	final YiCaiGameActivity activity;

	public InitCallbackA(YiCaiGameActivity activity) {
		this.activity = activity;
	}
}
