import javax.microedition.lcdui.Graphics;

public final class Curtain {

    private static short curtainHeight; // height of each black bar
    private static boolean opening = true; // true while the bars are growing


    protected static void drawCurtain(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, MainCanvas.screenWidth, curtainHeight);
        g.fillRect(0, MainCanvas.screenHeight - curtainHeight, MainCanvas.screenWidth, curtainHeight);
    }


    // steps the curtain animation; returns 0 once the bars cover the screen, 1 once they have fully withdrawn, 2 while animating
    public static int stepCurtain() {
        // Each bar grows 10 px per step until it exceeds half the screen plus 30. On a 320 px
        // screen that takes 20 steps (200 > 190).
        if (opening) {
            curtainHeight += 10;
            if (curtainHeight > MainCanvas.screenHeight / 2 + 30) {
                opening = false;   // bars cover the screen, start withdrawing
                return 0;
            }
        } else {
            curtainHeight -= 10;
            // Clamped to 0 so the next opening starts from empty bars.
            if (curtainHeight < 0) {
                curtainHeight = 0;
                opening = true;
                return 1;          // bars fully withdrawn
            }
        }
        return 2;                  // still animating
    }
}
