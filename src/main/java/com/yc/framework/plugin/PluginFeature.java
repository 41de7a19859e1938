package com.yc.framework.plugin;

/** An optional framework feature that FeatureManager walks. */
public interface PluginFeature {

	String getName();
}
