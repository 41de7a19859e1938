package com.yc.framework.host;

import javax.microedition.io.ConnectionNotFoundException;

/** What the MIDlet manager asks of the application that hosts it. */
public interface JamListener {

	/** Opens a URL (http://) or dials (tel:) for the MIDlet. */
	public boolean platformRequest(String url) throws ConnectionNotFoundException;
}
