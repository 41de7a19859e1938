/*
 * Retries loading resources and screens, starting again from the first step after any exception,
 * until Game.loaded is set.
 */
package game.actor;

final class LoadThread extends Thread
{
	@Override
	public final void run()
	{
		while (!Game.loaded)
		{
			try
			{
				Game.loadResources();
				Assets.loadScreens();
				Game.loaded = true;
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}
	}
}
