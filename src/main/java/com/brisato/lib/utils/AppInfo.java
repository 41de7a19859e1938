package com.brisato.lib.utils;

/** An app whose push items the cmd service checks (PkgCommandClient.syncCheckComponent). */
public class AppInfo {
	public String packageName;
	public int apkCode;
	public int versionId;
	public String channel;
}
