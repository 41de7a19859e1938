/*
 * Creates the static MIDP device and gives it properties read from a bundled asset. initDevice
 * builds a MidpDevice reflectively. It opens the asset from the library Resources when
 * YiCaiGameActivity.setActivity has set them, and from the activity's own assets otherwise. The
 * device stays in the public static field, where YiCaiGameActivity.safeExit later destroys it.
 */
package com.yc.framework.core;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class DeviceManager {

	public static com.yc.framework.plugin.PluginDevice device;
	private static String deviceName;
	
	public static final com.yc.framework.plugin.PluginDevice initDevice(Activity activity) {
		
		if (deviceName == null) {
			deviceName = "MIDPDevice";
		}
		try {
			// A failed instantiation is only logged, and the field keeps whatever value it held
			// before.
			device = (com.yc.framework.plugin.PluginDevice) com.yc.framework.plugin.midp.MidpDevice.class.newInstance();
		} catch (IllegalAccessException e) {
			Log.w("DeviceManager", e.toString());
			e.printStackTrace();
		} catch (InstantiationException e) {
			Log.w("DeviceManager", e.toString());
			e.printStackTrace();
		}
		Properties properties = new Properties();
		try {
			InputStream is = null;
			if (YiCaiGameActivity.getLibResource() != null) {
				is = YiCaiGameActivity.getLibResource().getAssets().open("bin/yc.png");
			} else {
				is = activity.getAssets().open("bin/yc.png");
			}
			
			if (is != null) {
				properties.load(is);
				is.close();
			}
		} catch (IOException e) {
			Log.w("DeviceManager", e.toString());
			e.printStackTrace();
		}
		device.loadProperties(properties);
		return device;
	}
}
