/*
 * Runs a two-phase start screen: paint first shows each logo centred on its solid colour, then
 * switches to a sound prompt drawn over a background image with two soft-key labels. handleKey
 * acts only in the prompt phase and records the answer in MainCanvas.musicEnabled. Images are
 * chosen by the exact screen width.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// logo splash screen, then the sound on/off prompt
public final class SplashScreen {

    private Image[] logos;
    private int[] colors;
    private int logoIndex;
    private int frameCount;
    private byte state;       // 0 = showing logos, 1 = showing prompt
    private Image background;


    public SplashScreen() {
        try {
            // There is a single logo slot, so the loop loads one image.
            logos = new Image[1];
            for (int i = 0; i < logos.length; i++) {
                logos[i] = Image.createImage("/menu/logo0_" + MainCanvas.screenWidth + ".png");
            }

            colors       = new int[1];
            colors[0]    = 6333916;   // background colour behind the logo
            background   = Image.createImage("/menu/bg_" + MainCanvas.screenWidth + ".png");

        } catch (IOException ex) {
            System.out.println(ex.getMessage());
        }
    }


    public final void release() {
        logos      = null;
        background = null;
        colors     = null;
    }


    // draw the current splash/prompt state; returns true when a logo has finished showing
    public final boolean paint(Graphics g) {
        switch (state) {
            case 0:
                g.setColor(colors[logoIndex]);
                g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                g.drawImage(logos[logoIndex],
                        (MainCanvas.screenWidth - logos[logoIndex].getWidth()) / 2,
                        (MainCanvas.screenHeight - logos[logoIndex].getHeight()) / 2,
                        20);

                // frameCount reaches 51 on the 51st paint of a logo, so each logo stays up for 51
                // frames; that paint advances to the next logo and returns true.
                if (++frameCount > 50) {
                    frameCount = 0;
                    logoIndex++;
                    // After the last logo its arrays are released and the prompt phase begins, and
                    // this paint still returns true.
                    if (logoIndex >= logos.length) {
                        logos  = null;
                        colors = null;
                        state  = 1;
                    }
                    return true;
                }
                break;

            case 1:
                // prompt text with soft-key labels
                g.setColor(16763955);
                g.drawImage(background, 0, 0, 20);
                // The question is centred horizontally and vertically using the font's string
                // width and height.
                g.drawString("\u00ca\u00c7\u00b7\u00f1\u00bf\u00aa\u00c6\u00f4\u00d2\u00f4\u00c0\u00d6?",
                        (MainCanvas.screenWidth - MainCanvas.font.stringWidth("\u00ca\u00c7\u00b7\u00f1\u00bf\u00aa\u00c6\u00f4\u00d2\u00f4\u00c0\u00d6?")) / 2,
                        (MainCanvas.screenHeight - MainCanvas.font.getHeight()) / 2,
                        20);
                // The left and right labels sit 5 px in from the bottom corners, with the right
                // one offset by its own width.
                g.drawString("\u00ca\u00c7", 5, MainCanvas.screenHeight - MainCanvas.font.getHeight() - 5, 20);
                g.drawString("\u00b7\u00f1", MainCanvas.screenWidth - MainCanvas.font.stringWidth("\u00b7\u00f1") - 5, MainCanvas.screenHeight - MainCanvas.font.getHeight() - 5, 20);
                break;
        }
        return false;
    }


    // handle key press on the prompt; returns true if key was consumed
    public final boolean handleKey(int keyCode) {
        // Keys pressed during the logo phase are not consumed.
        if (state != 1) return false;

        switch (keyCode) {
            // Key -7 turns music off, and the true result tells the caller the prompt was
            // answered.
            case -7:
                MainCanvas.musicEnabled = false;
                return true;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:  // fire/OK key enables music
                MainCanvas.musicEnabled = true;
                return true;
            // Any other key is left to the caller.
            default:
                return false;
        }
    }
}
