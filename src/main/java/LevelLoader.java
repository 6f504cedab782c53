import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a stage's waves from its resource, /level0 to /level4: a byte wave count, then per wave a
 * short spawn frame, a byte enemy count and three shorts per enemy (sprite file number, kind,
 * position code). Row 0 of a wave holds its frame, rows 1 and up its enemies, as
 * GameScreen.updateWorld reads them. On an IOException only the message is printed.
 */
public final class LevelLoader {

    public static short[][][] load(byte stage) {
        short[][][] waves = null;
        try {
            DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream("/level" + stage));
            waves = new short[dis.readByte()][][];
            for (int w = 0; w < waves.length; w++) {
                short frame = dis.readShort();
                waves[w] = new short[dis.readByte() + 1][3];
                waves[w][0][0] = frame;
                for (int i = 1; i < waves[w].length; i++) {
                    for (int j = 0; j < 3; j++) {
                        waves[w][i][j] = dis.readShort();
                    }
                }
            }
            dis.close();
        } catch (IOException ex) {
            System.out.println(ex.getMessage());
        }
        return waves;
    }
}
