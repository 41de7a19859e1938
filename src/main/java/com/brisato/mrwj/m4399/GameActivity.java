package com.brisato.mrwj.m4399;

import android.os.Bundle;

import com.yc.framework.core.YiCaiGameActivity;
import com.yc.framework.plugin.midp.MidpDevice;

/** The launcher: hosts the game's MIDlet. The J2ME layer is registered before anything uses it. */
public class GameActivity extends YiCaiGameActivity {

	protected void onCreate(Bundle savedInstanceState) {
		MidpDevice.init(this);
		super.onCreate(savedInstanceState);
	}
}
