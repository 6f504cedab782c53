/**
 * Runs GameMenu.loadRecords on a separate thread once started.
 */
final class RestartThread extends Thread
{
	RestartThread(GameMenu menu)
	{
	}

	public final void run()
	{
        GameMenu.loadRecords();		
	}
}
