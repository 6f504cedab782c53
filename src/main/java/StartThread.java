/**
 * Runs GameMenu.loadRecords on a separate thread once started.
 */
final class StartThread extends Thread
{
	StartThread(GameMenu menu)
	{
	}

	public final void run()
	{
        GameMenu.loadRecords();		
	}
}
