package com.brisato.lib.utils;

public interface DownloadNotifier {
	void setDownloadListener(KeyMapDownloadListener listener);
}
