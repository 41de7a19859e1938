package com.yc.framework.plugin.midp;

import com.yc.framework.host.ActivityHost;
import com.yc.framework.plugin.PluginDevice;

import java.io.File;
import java.util.Properties;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

/**
 * The MIDP device: init registers the lcdui device side and keeps record stores in the app's
 * private storage; DeviceManager creates one to read bin/yc.png (smooth_scale=true filters the
 * scaled screen).
 */
public class MidpDevice implements PluginDevice {

	/** For the host activity, before anything uses lcdui (the game's static initialisers too). */
	public static void init(ActivityHost host) {
		Display.init(new MidpPlatform(host.getActivity(), host));
		RecordStore.init(new File(host.getActivity().getFilesDir(), "rms"));
	}

	public void loadProperties(Properties properties) {
		CanvasView.smooth = Boolean.parseBoolean(properties.getProperty("smooth_scale"));
	}

	/** Takes the screen from the current Displayable. */
	public void destroy() {
		Display.getDisplay(null).setCurrent(null);
	}
}
