/*
 * Lists the callbacks for the current Displayable: repaint, show and hide notices, key events, and
 * pointer events, including a second pointer's press and release.
 */
package com.yc.framework.host;

import javax.microedition.lcdui.Displayable;

public interface DisplayableListener {

	public Displayable getCurrent();
	public void repaint();
	
	public void pointer2Pressed(int x, int y);
	public void pointer2Released(int x, int y);
	public void showNotify();
	public void hideNotify();
	
	public void pointerDragged(int x, int y);
	public void pointerPressed(int x, int y);
	public void pointerReleased(int x, int y);
	public void keyPressed(int keyCode);
	public void keyReleased(int keyCode);
		
	public void keyRepeated(int keyCode);

}
