package com.brisato.lib.utils;

public interface KeyMapRequest extends DownloadNotifier {
	void setCheckListener(KeyMapCheckListener listener);
}
