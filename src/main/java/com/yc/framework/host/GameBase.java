/*
 * Base for a game bound to a MIDlet: subclasses supply start and stop, and a DisplayableListener
 * is stored privately.
 */
package com.yc.framework.host;

import javax.microedition.midlet.MIDlet;

public abstract class GameBase  {
	
	public MIDlet midlet;
	private DisplayableListener listener;
	
	
	public abstract void start();
	public abstract void stop();

	public GameBase(MIDlet midlet) {
		this.midlet = midlet;
	}

	public void setListener(DisplayableListener listener) {
		this.listener = listener;
	}



	
}
