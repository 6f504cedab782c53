/*
 * Handles the app lifecycle: startApp asks KaladorFP.fp_startApp for a state code, which either
 * builds the game (menu thread, MainCanvas, display) or only re-shows the canvas. Pause and show
 * are forwarded to the canvas's hideNotify and showNotify. Both destroy paths run onDestroy before
 * consulting KaladorFP.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMIDlet extends MIDlet {

    public Display display;
    public static GameMIDlet instance;
    public static MainCanvas canvas;


    public void onDestroy(boolean cond) throws MIDletStateChangeException { }


    protected void pauseApp() {
        if (canvas != null) {
            canvas.hideNotify();
        }
    }


    public void showCanvas() {
        if (canvas != null) {
            canvas.showNotify();
        }
    }


    public final void exitGame() {
        destroyApp2(false);
        notifyDestroyed2();
    }


    public void initGame() {
        instance = this;
        new GameMenuThread(this).start();
        canvas   = new MainCanvas();
        display  = Display.getDisplay(this);
        display.setCurrent(canvas);
    }


    public final void startApp() throws MIDletStateChangeException {
        // Code 0 does the full setup and then shows the canvas, and code 2 only shows it again;
        // any other code leaves the app as it is.
        int state = KaladorFP.fp_startApp(this);
        switch (state) {
            case 0:
                initGame();
                showCanvas();
                break;
            case 2:
                showCanvas();
                break;
        }
    }


    public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        onDestroy(unconditional);
        // A true result refuses destruction by throwing MIDletStateChangeException.
        if (KaladorFP.fp_destroyApp(unconditional)) {
            throw new MIDletStateChangeException();
        }
    }


    public final void destroyApp2(boolean unconditional) {
        try {
            onDestroy(unconditional);
        } catch (MIDletStateChangeException e) { }
    }


    public final void notifyDestroyed2() {
        // The MIDlet calls notifyDestroyed itself only when fp_notifyDestroyed returns false.
        if (!KaladorFP.fp_notifyDestroyed()) {
            notifyDestroyed();
        }
    }
}
