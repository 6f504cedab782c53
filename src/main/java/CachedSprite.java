/*
 * Loads a sprite image from a resource laid out as two shorts (frame width, then height), an int
 * byte count and that many encoded image bytes. The first instance built for each path goes into a
 * static table, and later instances with that path copy its dimensions and share its Image.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class CachedSprite {

    public static Hashtable imageCache = new Hashtable();

    protected Image image;
    protected int posX = 0;
    protected int posY = 0;
    protected short frameWidth;
    protected short frameHeight;


    public CachedSprite(String s) {
        if (!imageCache.containsKey(s)) {
            try {
                // read frame dimensions
                DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(s));
                frameWidth  = dis.readShort();
                frameHeight = dis.readShort();

                int len = dis.readInt();
                byte[] buf = new byte[len];
                dis.readFully(buf);
                image = Image.createImage(buf, 0, buf.length);

                imageCache.put(s, this);
                dis.close();
                System.gc();
                return;
            } catch (IOException ex) {
                System.out.println("Enemy" + s + ex.getMessage());
                return;
            }
        }

        // copy from cache
        CachedSprite q = (CachedSprite) imageCache.get(s);
        frameWidth  = q.frameWidth;
        frameHeight = q.frameHeight;
        image       = q.image;
    }


    public CachedSprite() {}
}
