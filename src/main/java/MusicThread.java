/**
 * Calls MainCanvas.playMusic on a separate thread, which starts looping MIDI only when music is
 * enabled.
 */
final class MusicThread extends Thread
{
	MusicThread(GameMenu menu)
	{
	}

	public final void run()
	{
        MainCanvas.playMusic();		
	}
}
