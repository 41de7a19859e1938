/*
 * Entry point that holds the single Game canvas and its own instance in static fields.
 */
package game.actor;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class MainMidlet extends MIDlet
{
	public static Game game;

	public static MainMidlet midlet;

	public MainMidlet() {
		midlet = this;
	}

	@Override
	public final void destroyApp(boolean unconditional)
	{
		midlet.notifyDestroyed();
		midlet = null;
		game = null;
	}

	@Override
	public final void pauseApp()
	{
		game.hideNotify();
	}

	@Override
	public final void startApp()
	{
		// Created only once, so a restart after pauseApp shows the same Game.
		if (game == null) {
			game = new Game();
		}

		Display.getDisplay(midlet).setCurrent(game);
	}

}
