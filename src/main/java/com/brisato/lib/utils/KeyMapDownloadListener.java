package com.brisato.lib.utils;

/** Told about the downloads of KeyMapFetcher, on its handler: requestType 7 touch map, 10 key map. */
public interface KeyMapDownloadListener {
	void onDownloadStatus(int requestType, int state, DownloadInfo info);
}
