package com.brisato.lib.utils;

public interface DownloadProcessListener {
	void onDownloadStateChanged(int kind, int state, String pkg, DownloadInfo info);
}
