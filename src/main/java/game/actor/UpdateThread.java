package game.actor;

final class UpdateThread extends Thread
{

	@Override
	public final void run()
	{
		// Run loading steps until progress reaches 100
		while (Game.loadProgress < 100)
		{
			try
			{
				// An exception does not stop the loop; steps repeat until loadProgress reaches
				// 100.
				Game.loadStep();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
