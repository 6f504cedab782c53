/*
 * Keeps a fixed pool of 80 projectiles that share one sprite sheet. spawn fills the first free
 * slot, and draw moves every live slot by its velocity, frees any that left the screen and renders
 * the rest. The two collision methods test live slots against a ship or an enemy. The owner field
 * splits the slots: those with -1 can only hit enemies, and those with any other value can only
 * hit the player. The type indexes frames, whose rects are read together with the sheet from the
 * /b resource.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteBatch {

    public static int[][] slots = new int[80][6];   // each slot: type, x, y (scaled by 1000 when >= 1000), vx, vy, owner (-1 = player)
    private static Image sheet;                      // sprite sheet image
    public static short[][] frames;                  // frame rects: x, y, w, h


    /**
     * Frees every slot without touching the other fields, which spawn overwrites.
     */
    public static final void clear() {
        for (int i = 0; i < slots.length; i++) {
            slots[i][0] = -1;   // mark slot as free
        }
    }


    static {
        // All slots are marked free before the resource is read.
        for (int i = 0; i < slots.length; i++)
            slots[i][0] = -1;

        // The resource holds a one-byte frame count, four bytes per frame (x, y, w, h), an int
        // byte length and the encoded sheet image.
        DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream("/b"));
        try {
            // The count and the rect values come from readByte, so each lies in -128..127.
            frames = new short[dis.readByte()][4];
            for (int i = 0; i < frames.length; i++)
                for (int j = 0; j < 4; ++j)
                    frames[i][j] = dis.readByte();   // read frame rect

            int len = dis.readInt();
            byte[] buf = new byte[len];
            dis.readFully(buf);
            sheet = Image.createImage(buf, 0, buf.length);

            dis.close();
            System.gc();
        } catch (IOException ex) {
            System.out.println(ex.getMessage());
        }
    }


    /**
     * Movement and culling run over all slots before any drawing, so a projectile freed this frame
     * is not drawn.
     */
    public static final void draw(Graphics g) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i][0] != -1) {
                slots[i][1] += slots[i][3];   // accumulate velocity x (fixed-point)
                slots[i][2] += slots[i][4];   // accumulate velocity y (fixed-point)
                // The y value selects the coordinate mode each frame. At 1000 or more, both x and
                // y are thousandths of a pixel, so x 50000 and y 120000 draw at 50, 120. Below
                // 1000 they are plain pixels.
                if (slots[i][2] >= 1000) {
                    // A slot is freed once its rect lies wholly left of or above the screen (x <
                    // -w or y < -h), or once its top-left passes the right or bottom edge.
                    if (slots[i][1] / 1000 < -frames[slots[i][0]][2]
                            || slots[i][1] / 1000 > MainCanvas.screenWidth
                            || slots[i][2] / 1000 < -frames[slots[i][0]][3]
                            || slots[i][2] / 1000 > MainCanvas.screenHeight)
                        slots[i][0] = -1;
                } else if (slots[i][1] < -frames[slots[i][0]][2]
                        || slots[i][1] > MainCanvas.screenWidth
                        || slots[i][2] < -frames[slots[i][0]][3]
                        || slots[i][2] > MainCanvas.screenHeight) {
                    slots[i][0] = -1;
                }
            }
        }

        for (int i = 0; i < slots.length; i++)
            if (slots[i][0] != -1)
                if (slots[i][2] >= 1000)
                    g.drawRegion(sheet,
                            frames[slots[i][0]][0], frames[slots[i][0]][1],
                            frames[slots[i][0]][2], frames[slots[i][0]][3],
                            0, slots[i][1] / 1000, slots[i][2] / 1000, 20);
                else
                    g.drawRegion(sheet,
                            frames[slots[i][0]][0], frames[slots[i][0]][1],
                            frames[slots[i][0]][2], frames[slots[i][0]][3],
                            0, slots[i][1], slots[i][2], 20);
    }


    /**
     * Takes the first free slot, and when all 80 are live the projectile is silently dropped. Half
     * the frame width is subtracted from x, and type must be a valid frames index.
     */
    public static void spawn(int type, int x, int y, int vx, int vy, int owner) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i][0] == -1) {
                slots[i][0] = type;
                slots[i][1] = x - frames[type][2] / 2;
                slots[i][2] = y;
                slots[i][3] = vx;
                slots[i][4] = vy;
                slots[i][5] = owner;
                break;
            }
        }
    }


    /**
     * Checks the enemy-owned slots in order with a strict rectangle overlap test; for example,
     * with posX 50, frameWidth 20 and a 6 px wide projectile, x values 45 to 69 hit.
     */
    public static final boolean collideWithPlayer(PlayerShip player) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i][0] == -1) continue;
            if (slots[i][5] == -1) continue;

            if (slots[i][2] >= 1000) {
                if (player.posX - frames[slots[i][0]][2] < slots[i][1] / 1000
                        && slots[i][1] / 1000 < player.posX + player.frameWidth
                        && player.posY - frames[slots[i][0]][3] < slots[i][2] / 1000
                        && slots[i][2] / 1000 < player.posY + player.frameHeight) {

                    // An overlapping projectile is always removed, even when the shield absorbs
                    // it.
                    slots[i][0] = -1;
                    // Only a shieldTimer of -1 counts as a hit. Effect 1 is then spawned at the
                    // ship centre and true is returned at once, leaving later slots for the next
                    // call.
                    if (player.shieldTimer == -1) {
                        EffectManager.spawnEffect((short) 1,
                                (short) (player.posX + player.frameWidth / 2),
                                (short) (player.posY + player.frameHeight / 2));
                        return true;
                    }
                }
            } else if (player.posX - frames[slots[i][0]][2] < slots[i][1]
                    && slots[i][1] < player.posX + player.frameWidth
                    && player.posY - frames[slots[i][0]][3] < slots[i][2]
                    && slots[i][2] < player.posY + player.frameHeight) {

                slots[i][0] = -1;
                if (player.shieldTimer == -1) {
                    EffectManager.spawnEffect((short) 1,
                            (short) (player.posX + player.frameWidth / 2),
                            (short) (player.posY + player.frameHeight / 2));
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Applies every player-owned projectile that overlaps the enemy in one call, so several hits
     * can land together and hitPoints can drop below zero.
     */
    public static final void damageEnemy(Enemy enemy) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i][0] == -1) continue;
            if (slots[i][5] != -1) continue;   // ignore non-player projectiles

            if (slots[i][2] >= 1000) {
                if (enemy.posX - frames[slots[i][0]][2] < slots[i][1] / 1000
                        && slots[i][1] / 1000 < enemy.posX + enemy.frameWidth
                        && enemy.posY - frames[slots[i][0]][3] < slots[i][2] / 1000
                        && slots[i][2] / 1000 < enemy.posY + enemy.frameHeight) {

                    // Damage depends on the projectile type: type 0 takes 10, type 11 takes 8,
                    // types 12 to 15 take 5, and all others take 2.
                    switch (slots[i][0]) {
                        case 0:  enemy.hitPoints -= 10; break;
                        case 11: enemy.hitPoints -= 8;  break;
                        case 12: case 13: case 14: case 15: enemy.hitPoints -= 5; break;
                        default: enemy.hitPoints -= 2;  break;
                    }

                    // Hit effect 0 appears at the projectile only while the enemy survives.
                    if (enemy.hitPoints > 0)
                        EffectManager.spawnEffect((short) 0,
                                (short) (slots[i][1] / 1000),
                                (short) (slots[i][2] / 1000));

                    slots[i][0] = -1;

                    // nextInt() can be negative, so the remainder ranges over -69..69 and is zero
                    // for about one hit in 70. A type 5 bonus then drops at the enemy position
                    // into the first free row, or not at all if no row is free.
                    if (MainCanvas.random.nextInt() % 70 == 0) {
                        for (int j = 0; j < GameScreen.bonuses.length; j++) {
                            if (GameScreen.bonuses[j][0] == -1) {
                                GameScreen.bonuses[j][0] = 5;
                                GameScreen.bonuses[j][1] = enemy.posX;
                                GameScreen.bonuses[j][2] = enemy.posY;
                                GameScreen.bonuses[j][3] = 2;
                                GameScreen.bonuses[j][4] = 2;
                                GameScreen.bonuses[j][5] = 0;
                                GameScreen.bonuses[j][6] = 0;
                                break;
                            }
                        }
                    }
                }
            } else if (enemy.posX - frames[slots[i][0]][2] < slots[i][1]
                    && slots[i][1] < enemy.posX + enemy.frameWidth
                    && enemy.posY - frames[slots[i][0]][3] < slots[i][2]
                    && slots[i][2] < enemy.posY + enemy.frameHeight) {

                // The same damage, effect and drop logic as above applies here, using plain pixel
                // coordinates.
                switch (slots[i][0]) {
                    case 0:  enemy.hitPoints -= 10; break;
                    case 11: enemy.hitPoints -= 8;  break;
                    case 12: case 13: case 14: case 15: enemy.hitPoints -= 5; break;
                    default: enemy.hitPoints -= 2;  break;
                }

                if (enemy.hitPoints > 0)
                    EffectManager.spawnEffect((short) 0,
                            (short) slots[i][1],
                            (short) slots[i][2]);

                slots[i][0] = -1;

                if (MainCanvas.random.nextInt() % 70 == 0) {
                    for (int j = 0; j < GameScreen.bonuses.length; j++) {
                        if (GameScreen.bonuses[j][0] == -1) {
                            GameScreen.bonuses[j][0] = 5;
                            GameScreen.bonuses[j][1] = enemy.posX;
                            GameScreen.bonuses[j][2] = enemy.posY;
                            GameScreen.bonuses[j][3] = 2;
                            GameScreen.bonuses[j][4] = 2;
                            GameScreen.bonuses[j][5] = 0;
                            GameScreen.bonuses[j][6] = 0;
                            break;
                        }
                    }
                }
            }
        }
    }
}
