/**
 * Runs GameMenu.saveRecords on a separate thread once started.
 */
final class GameMenuThread extends Thread
{
	GameMenuThread(GameMIDlet midlet)
	{
	}

	public final void run()
	{
		GameMenu.saveRecords();
	}
}
