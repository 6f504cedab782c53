import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the distributor's MIDlet wrapper library, which no package registry serves. It
 * wraps nothing: it only answers GameMIDlet's calls the way a host that starts, resumes and ends
 * the MIDlet plainly would.
 */
public final class KaladorFP {

    private static boolean started;


    /**
     * 0 on the first call, so GameMIDlet builds the game; 2 on later calls, when the host resumes
     * the MIDlet, so the existing canvas is shown again.
     */
    public static int fp_startApp(MIDlet midlet) {
        if (started) {
            return 2;
        }
        started = true;
        return 0;
    }


    /** No veto: the host may always destroy the MIDlet. */
    public static boolean fp_destroyApp(boolean unconditional) {
        return false;
    }


    /** False, so GameMIDlet notifies the host itself. */
    public static boolean fp_notifyDestroyed() {
        return false;
    }
}
