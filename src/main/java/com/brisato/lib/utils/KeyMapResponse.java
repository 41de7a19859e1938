package com.brisato.lib.utils;

/** The key-map server's answer to a check: JSON with the server's controllerKeyMapTime. */
public class KeyMapResponse {
	private final String keyMapJson;

	KeyMapResponse(String keyMapJson) {
		this.keyMapJson = keyMapJson;
	}

	public String getKeyMapJson() {
		return keyMapJson;
	}
}
