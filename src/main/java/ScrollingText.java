/*
 * Lays out a string character by character inside a box, wrapping at a right edge and at '\n',
 * with a vertical offset that the scroll methods move one line at a time.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollingText {

    private String text;
    private int textX;
    private int scrollY;
    private int topLimit;
    private int rightLimit;
    private int bottomLimit;
    private int lineHeight;
    private boolean hasMore   = true;
    private int charIndex     = -1;


    /**
     * The text always starts at x 18, with its first line on the top limit.
     */
    public ScrollingText(String s, int type, int top, int right, int bottom, boolean newLine) {
        text        = s;
        textX       = 18;
        topLimit    = top;
        scrollY     = top;
        rightLimit  = right;
        bottomLimit = bottom;
        lineHeight  = MainCanvas.font.getHeight();
    }


    /**
     * Lines above topLimit are laid out but not drawn, and layout stops once y reaches bottomLimit
     * with hasMore left true. The text must be non-empty, because charAt(0) is read before any
     * length check. The result is true when the last line reached lies above y 90.
     */
    public final boolean drawText(Graphics g) {
        int x = textX;
        int y = scrollY;
        int i = 0;

        if (charIndex != -1) {
            scrollY -= 2;
        }

        while (true) {
            char c = text.charAt(i);
            if (c == '\n') {
                y += lineHeight;
                x = textX;
                if (++i >= text.length()) {
                    hasMore = false;
                    return y < 90;
                }
                hasMore = true;
                if (y >= bottomLimit) break;
                continue;
            }

            if (x + MainCanvas.font.charWidth(c) >= rightLimit) {
                y += lineHeight;
                x = textX;
                if (y >= bottomLimit) break;
            }

            if (y >= topLimit) {
                g.drawChar(c, x, y, 20);
            }
            x += MainCanvas.font.charWidth(c);
            if (++i >= text.length()) {
                hasMore = false;
                return y < 90;
            }
            hasMore = true;
        }
        return y < 90;
    }


    public final void scrollDown() {
        // Moves the text back down a line only while it is scrolled above its top limit.
        if (charIndex == -1 && scrollY < topLimit) {
            scrollY += lineHeight;
        }
    }


    public final int scrollUp() {
        // A result of -1 means nothing is left below the box or auto-scroll is active; otherwise
        // the text moves up one line.
        if (charIndex != -1 || !hasMore) {
            return -1;
        }
        scrollY -= lineHeight;
        return 0;
    }
}
