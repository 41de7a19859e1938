package com.yc.framework.plugin;

import java.util.Properties;

/** The device plugin DeviceManager creates: configured from bin/yc.png, destroyed at exit. */
public interface PluginDevice {

	void loadProperties(Properties properties);

	void destroy();
}
