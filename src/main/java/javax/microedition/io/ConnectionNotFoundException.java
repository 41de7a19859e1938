package javax.microedition.io;

import java.io.IOException;

/** The target of a connection or platform request can't be reached or isn't supported. */
public class ConnectionNotFoundException extends IOException {

	public ConnectionNotFoundException(String s) {
		super(s);
	}
}
