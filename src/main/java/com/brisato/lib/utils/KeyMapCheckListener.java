package com.brisato.lib.utils;

/** Told the result of KeyMapFetcher.checkKeyMap (request 11): status 0 with the JSON, or -1. */
public interface KeyMapCheckListener {
	void onCheckResult(int requestType, String json, int status, KeyMapResponse response);
}
