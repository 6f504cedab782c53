/*
 * Runs one play session of a vertically scrolling shooter on a Java ME canvas. renderFrame both
 * draws and advances the game by one step, and it branches on the static state byte: play, pause
 * menu, failure prompt, boss-death exit, name entry, results, error and victory screens. During
 * play, updateWorld moves the pickups, spawns enemy waves from levelData by frameCounter, runs
 * enemy deaths through killSprite and applies collisions to the hero. Key events come in through
 * onKeyPressed and onKeyReleased, which either set the static move flags or change state. A change
 * that needs a transition sets nextState and curtainRunning; later frames draw the curtain, and
 * handleStateChange applies nextState and returns true when the screen should be left. hero,
 * sprites, score, bonuses, state and the move flags are static and are read and written by other
 * classes.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Implements CommandListener so the name-entry Form built in onKeyPressed can hand its Confirm
 * command back to commandAction.
 */
public final class GameScreen implements CommandListener {

    /**
     * Vertical offset of the tile map. renderFrame adds 1 before painting in every state, and
     * states 3 and 4 subtract 1 again, so the background stands still behind their boxes. The
     * offset is pulled back by the map height once it passes the screen height.
     */
    private int scrollY;
    /**
     * Horizontal map position. loadLevel centres it, the shake moves it by 5 pixels, and it is
     * reset to targetMapX when the shake ends.
     */
    private int mapX;
    public static PlayerShip hero;
    /**
     * Enemy objects that are alive or dying. Every loop over it runs from the last index down, so
     * removeElementAt or removeElement inside a loop does not skip the next element.
     */
    public static Vector sprites = new Vector();
    /**
     * Counts updateWorld calls since the last reset. The wave table is compared against it, the
     * periodic spawns use it modulo 500, and the stage name shows while it is below 100; state 6
     * reuses it modulo 14 for the cursor blink.
     */
    private int frameCounter;
    /**
     * Index of the next wave in levelData. It stops at the last index, so the last wave's time is
     * compared again but has already passed.
     */
    private int waveIndex;
    public static int score;
    /**
     * Ten pickup slots of seven ints: [0] type or -1 when free, [1] x, [2] y, [3] x speed, [4] y
     * speed, [5] age in frames or -1 while flying to the HUD, [6] animation frame 0 to 2.
     */
    public static int[][] bonuses;
    /**
     * Sheet of 17-pixel icons. The column is the pickup type or HUD item index, and the row is the
     * animation frame. If loading fails it stays null.
     */
    private Image iconImage;
    /**
     * Selects menu item 0 to 3 in state 1. The value 102 shows the instructions, and key handling
     * treats 101 as another sub-screen. Values of 100 and above skip the menu strip.
     */
    private int menuIndex;
    /**
     * -1 means no shake. Setting it to 0 starts a 20-frame shake of the map.
     */
    private int shakeTimer;
    public static byte state;
    /**
     * Wave table from LevelLoader. levelData[w][0][0] is the frameCounter value at which wave w
     * spawns, and each later row levelData[w][i] holds a sprite number, a byte passed to Enemy,
     * and a placement code.
     */
    private static short levelData[][][];
    private boolean curtainRunning;
    /**
     * State that handleStateChange applies when the curtain reports step 0; -1 means leave the
     * screen.
     */
    private byte nextState;
    private TiledLayer mapBuffer;
    /**
     * Used for several things. It is the growing fill width of the boss bar intro and the growth
     * counter of the boxes in states 3 and 4. killSprite sets it to -100 when a boss is removed,
     * which starts the exit delay in state 5.
     */
    private int maxBarWidth;
    private Form nameForm;
    private TextField nameInput;
    /**
     * -1 means no boss bar. 0 to 15 run the bar intro and 16 shows the boss's hit points. The top
     * HUD row is drawn at introBarProgress + 5, so it sits at y 4 without a bar and at y 21 below
     * one.
     */
    private int introBarProgress;
    private Enemy boss;//页头记录出现的boss，用于更新血条
    /**
     * The move flags are set by onKeyPressed and cleared by onKeyReleased. State 5 sets one of
     * them around a single hero.update call to steer the ship.
     */
    public static boolean moveUp;
    public static boolean moveDown;
    public static boolean moveLeft;
    public static boolean moveRight;
    /**
     * 0 highlights Yes and 1 highlights No on the failure prompt.
     */
    private int selectedOption;
    /**
     * Rest position of the map, set by loadLevel. The shake returns mapX here when it ends.
     */
    private int targetMapX;
    /**
     * animTick, blinkUp and blinkCount step only in state 1. Every third menu frame, blinkCount
     * moves up to 3 and then back down to 0.
     */
    private int animTick;
    private boolean blinkUp;
    private int blinkCount;
    /**
     * Drops the references held by this screen and the shared caches so memory can be reclaimed.
     * After this call, renderFrame would dereference the nulled mapBuffer, bonuses and hero, so
     * the screen must not be drawn again.
     */
    public final void releaseResources() {
        CachedSprite.imageCache.clear();
        hero = null;
        sprites.removeAllElements();
        bonuses = null;
        iconImage = null;
        MainCanvas.gameData = null;
        levelData = null;
        mapBuffer = null;
        boss = null;
        nameForm = null;
        EffectManager.effectSheet = null;
        EffectManager.effectSlots = null;
        EffectManager.frameRects = null;
    }
    /**
     * Loads the pickup icon sheet. An IOException is only printed, so iconImage can stay null.
     */
    private void initBonuses() {
        try {
            iconImage = Image.createImage("/propicon.png");
        } catch (IOException ex) {
            System.out.println("iniProp" + ex.getMessage());
        }
        // Makes ten free slots with speed 2 on both axes, which is the drift a new drop starts
        // with.
        bonuses = new int[10][7];
        for (int k = 0; k < bonuses.length; k++) {
            bonuses[k][0] = -1;
            bonuses[k][3] = 2;
            bonuses[k][4] = 2;
            bonuses[k][5] = 0;
            bonuses[k][6] = 0;
        }
    }
    /**
     * loadLevel runs before initBonuses, and the hero is made last, so the map, pickups and ship
     * exist before the first renderFrame.
     */
    public GameScreen() {
        menuIndex = 0;
        shakeTimer = -1;
        maxBarWidth = 1;
        introBarProgress = -1;
        targetMapX = 0;
        animTick = 0;
        score = 0;
        // nextState is still 0 and curtainRunning is true, so when the curtain first reports step 0
        // the stage-start branch of handleStateChange runs.
        state = 0;        // STATE_PLAYING
        // curtainRunning must be true here, because renderFrame only calls handleStateChange while
        // a curtain runs.
        curtainRunning = true;
        // Load level data
        loadLevel();
        // Initialise bonus pickups
        initBonuses();
        // Clear enemies and create the player
        sprites.removeAllElements();
        // firstShipChosen selects which ship sprite set the hero uses.
        if (PlayerShip.firstShipChosen) {
            hero = new PlayerShip("man");
        } else {
            hero = new PlayerShip("man1");
        }
        // The ship starts centred and half a frame below the bottom edge, so it enters from below.
        hero.posX = MainCanvas.screenWidth / 2;
        hero.posY = MainCanvas.screenHeight + hero.frameHeight / 2;
    }
    /**
     * Loads the wave table and tile map for MainCanvas.currentStage and resets the per-stage item
     * counters. Callers change currentStage before calling it.
     */
    private void loadLevel() {
        PlayerShip.itemCounts[3] = 0;
        PlayerShip.itemCounts[5] = 0;
        PlayerShip.killCount = 0;
        // The old map and table are dropped and collected before loading, so both sets of data are
        // never held at once.
        levelData = null;
        mapBuffer = null;
        System.gc();
        levelData = LevelLoader.load(MainCanvas.currentStage);
        try {
            // The resource holds an int byte count, the tile sheet image bytes, byte column and
            // row counts, the tile width and height, and then one byte per cell.
            InputStream in = getClass().getResourceAsStream("/map" + MainCanvas.currentStage);
            DataInputStream dis = new DataInputStream(in);
            byte[] mapBytes = new byte[dis.readInt()];
            dis.readFully(mapBytes);
            byte cols = dis.readByte();
            byte rows = dis.readByte();
            Image tileSheet = Image.createImage(mapBytes, 0, mapBytes.length);
            // Stages 0 and 1 store tile dimensions as ints, later stages as bytes
            int tileW, tileH;
            if (MainCanvas.currentStage < 2) {
                tileW = dis.readInt();
                tileH = dis.readInt();
            } else {
                tileW = dis.readByte();
                tileH = dis.readByte();
            }
            mapBuffer = new TiledLayer(cols, rows, tileSheet, tileW, tileH);
            // Cells are read row by row, each row from left to right, matching the order of the
            // file.
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < cols; col++) {
                    mapBuffer.setCell(col, row, dis.readByte());
                }
            }
            // Centres the map horizontally. Example: a 240-pixel screen with 8 columns of 24 gives
            // (240 - 192) / 2 = 24; with 12 columns the result is -24.
            targetMapX = mapX = (MainCanvas.screenWidth - cols * tileW) / 2;
            in.close();
            dis.close();
            System.gc();
        } catch (Exception ex) {
            System.out.println("asdfasdfasd");
        }
    }
    /**
     * Advances the curtain. Step result 0 applies nextState; 1 ends the transition and clears
     * curtainRunning. Returns true only when nextState is -1, which tells the caller to leave this
     * screen.
     */
    private boolean handleStateChange() {
        // Step 0 and step 1 are the only results acted on; any other step value changes nothing
        // and returns false.
        switch (Curtain.stepCurtain()) {
            case 0:    // apply nextState
                state = nextState;
                switch (state) {
                    // Leaves at once without resetting anything; renderFrame passes the true
                    // result on to its caller.
                    case -1:
                        return true;
                    // Starts the next stage. currentStage is incremented before loadLevel so the
                    // new map is read, and every spawn, bullet, effect and pickup from the old
                    // stage is cleared. States 6, 7 and 9 just become current with no setup.
                    case 0:
                        MainCanvas.gameData = null;
                        introBarProgress = -1;
                        boss = null;
                        // Advance to next stage
                        MainCanvas.currentStage++;
                        // Refills itemCounts[0] to hero.hitsPerLife and clears the per-stage
                        // counters before the new map loads.
                        PlayerShip.itemCounts[0] = hero.hitsPerLife;
                        PlayerShip.killCount = 0;
                        PlayerShip.itemCounts[3] = 0;
                        PlayerShip.itemCounts[5] = 0;
                        maxBarWidth = 1;
                        score = 0;
                        hero.rising = true;
                        hero.shieldTimer = 0;
                        scrollY = 0;
                        hero.posX = MainCanvas.screenWidth / 2;
                        // The ship is placed below the bottom edge by the height of the skills
                        // image, and rising is set so it enters from there.
                        hero.posY = MainCanvas.screenHeight + PlayerShip.skillsImage.getHeight();
                        loadLevel();
                        frameCounter = 0;
                        waveIndex = 0;
                        sprites.removeAllElements();
                        SpriteBatch.clear();
                        // Sets the first entry of each effect slot to -1, the same marker this
                        // class uses for a free pickup slot.
                        for (int k = 0; k < EffectManager.effectSlots.length; k++) {
                            EffectManager.effectSlots[k][0] = -1;
                        }
                        for (int k = 0; k < bonuses.length; k++) {
                            bonuses[k][0] = -1;
                        }
                        break;
                }
                break;
            case 1:    // transition over
                // updateWorld keeps counting while the curtain covers play, so zeroing here
                // restarts wave timing and the stage-name banner when play becomes visible.
                frameCounter = 0;
                curtainRunning = false;
                break;
        }
        return false;
    }
    /**
     * Draws one frame and advances the active state. The map is painted first in every state, and
     * the curtain is drawn last. Returns true only when handleStateChange does, and state 8 never
     * calls it.
     */
    protected final boolean renderFrame(Graphics g) {
        g.setFont(MainCanvas.font);

        // --- Screen-shake effect ---
        if (shakeTimer != -1) {
            // Alternates the map between targetMapX - 5 and targetMapX. The first frame finds mapX
            // equal to the target and subtracts 5, and the next adds 5 back. After 20 frames it
            // snaps to the target.
            if (mapX != targetMapX) {
                mapX += 5;
            } else {
                mapX -= 5;
            }

            if (++shakeTimer >= 20) {
                mapX = targetMapX;
                shakeTimer = -1;
            }
        }

        // --- Draw scrolling tile map ---
        mapBuffer.setPosition(mapX, ++scrollY);
        mapBuffer.paint(g);

        // A second copy of the map is painted one map height above, to fill the gap left as the
        // first moves down. Example: with a 480-pixel map and a 320-pixel screen, scrollY 321
        // becomes -159 and the pair repeats.
        if (scrollY > 0) {
            mapBuffer.setPosition(mapX, scrollY - mapBuffer.getHeight());
            mapBuffer.paint(g);

            if (scrollY > MainCanvas.screenHeight) {
                scrollY -= mapBuffer.getHeight();
            }
        }

        switch (state) {
            case 0:              // STATE_PLAYING
                // drawAndUpdate returning true removes the enemy.
                for (int i = sprites.size() - 1; i >= 0; i--) {
                    if (((Enemy) sprites.elementAt(i)).drawAndUpdate(g)) {
                        sprites.removeElementAt(i);
                    }
                }
                SpriteBatch.draw(g);
                hero.draw(g);
                EffectManager.drawEffects(g);
                for (int i = 0; i < bonuses.length; i++) {
                    if (bonuses[i][0] != -1) {
                        // The source cell is column type and row frame, each 17 pixels. Anchor 20
                        // is Graphics.TOP | Graphics.LEFT, as in the other draw calls here.
                        g.drawRegion(iconImage, 17 * bonuses[i][0], 17 * bonuses[i][6], 17, 17, 0, bonuses[i][1], bonuses[i][2], 20);
                        // The frame advances when the age is a multiple of 5, so it cycles 0, 1, 2
                        // every 15 frames. A flying pickup has age -1, and -1 % 5 is -1, so its
                        // frame holds still.
                        if (bonuses[i][5] % 5 == 0 && ++bonuses[i][6] > 2) {
                            bonuses[i][6] = 0;
                        }
                    }
                }
                int drawX = 0;
                int drawY = 0;
                int drawMode = 0;
                // From 0 to 14 the bar counts up and draws nothing, which gives a 15-frame delay.
                // At 15 the outline is drawn and the fill grows by 15 pixels per frame. At 16 it
                // shows the boss's hit points.
                if (introBarProgress >= 0) {
                    if (introBarProgress == 16) {
                        g.setColor(8750469);
                        g.drawRect(5, 5, MainCanvas.screenWidth - 10, 10);
                        g.setColor(5494767);
                        // The fill is about hitPoints * (width - 10) / (1000 * (8 + stage)).
                        // Example: stage 2 on a 240-pixel screen gives (230 * 10 / 10) = 230, so
                        // 1000 hit points fill 1000 * 230 / 10000 = 23 pixels, and 10000 fill the
                        // whole bar.
                        g.fillRect(6, 6, boss.hitPoints * ((MainCanvas.screenWidth - 10) * 10 / (8 + MainCanvas.currentStage)) / 10000, 9);
                    } else if (introBarProgress < 15) {
                        introBarProgress++;
                    } else {
                        g.setColor(8750469);
                        g.drawRect(5, 5, MainCanvas.screenWidth - 10, 10);
                        g.setColor(5494767);
                        g.fillRect(6, 6, maxBarWidth, 9);
                        if ((maxBarWidth += 15) > MainCanvas.screenWidth - 10) {
                            introBarProgress = 16;
                        }
                    }
                }
                // Draws each item count except the last entry. In drawMode 0, drawX is decremented
                // before each icon, so count icons run to the left. In drawMode 1, one icon is
                // drawn followed by "X" and the count. Later cases reuse drawX and drawY from
                // earlier ones, so the order of the cases matters.
                for (int i = 0; i < PlayerShip.itemCounts.length - 1; i++) {
                    switch (i) {
                        case 0:
                            // Fills hitsPerLife slots from right to left: first the missing ones
                            // with the icon at x 153, then the held ones through drawMode 0 below.
                            // Example: hitsPerLife 3 and count 1 draw the x-153 icon at 22 and 39
                            // and the held icon at 5.
                            drawX = hero.hitsPerLife * 17 + 5;
                            // The bottom HUD row, used by items 0, 1 and 2. drawMode is still 0
                            // from its initial value, so the held icons are drawn by the shared
                            // code below.
                            drawY = MainCanvas.screenHeight - 5 - 17;
                            for (int j = PlayerShip.itemCounts[i]; j < hero.hitsPerLife; j++) {
                                g.drawRegion(iconImage, 153, 0, 17, 17, 0, drawX -= 17, drawY, 20);
                            }
                            break;
                        case 1:
                            drawMode = 1;
                            // Item 1 is placed flush right on the bottom row. Its width is
                            // measured with " X " plus the count, and there are 5-pixel margins.
                            drawX = MainCanvas.screenWidth - 5 - 17 - MainCanvas.font.stringWidth(" X " + PlayerShip.itemCounts[i]) - 5;
                            break;
                        case 2:
                            // Item 2 sits left of item 1 by its own icon, text width and a 5-pixel
                            // gap. It keeps the bottom-row drawY and drawMode 1.
                            drawX -= 17 + MainCanvas.font.stringWidth(" X " + PlayerShip.itemCounts[i]) + 5;
                            break;
                        case 3:
                            // The score goes in the top right. It follows introBarProgress so it
                            // drops below the boss bar, and continue skips the shared drawing.
                            drawY = introBarProgress + 5;
                            drawX = MainCanvas.screenWidth - 30 - 17 - 5 - 5;
                            g.drawRegion(iconImage, i * 17, 0, 17, 17, 0, drawX, drawY, 20);
                            MainCanvas.drawNumber(g, score, drawX + 17 + 5, drawY + 4, 6, 8);
                            continue;
                        case 4:
                            drawMode = 0;
                            // Item 4 is a row of icons ending at x count * 17 + 5. Example: a
                            // count of 3 gives drawX 56 and icons at 39, 22 and 5. A count of 0,
                            // or a row reaching past screenWidth - 81, falls back to one icon with
                            // its count at x 5.
                            drawX = PlayerShip.itemCounts[i] * 17 + 5;
                            drawY = introBarProgress + 5;
                            if (PlayerShip.itemCounts[i] == 0 || drawX > MainCanvas.screenWidth - 5 - 76) {
                                drawX = 5;
                                drawMode = 1;
                            }
                            // Above 500, the icon is drawn with the fixed text " X 100" instead of
                            // a row or the real count.
                            if (PlayerShip.itemCounts[i] > 500) {
                                g.drawRegion(iconImage, i * 17, 0, 17, 17, 0, drawX, drawY, 20);
                                g.setColor(255, 255, 255);
                                g.drawString(" X 100", drawX + 17, drawY + 17 - MainCanvas.font.getHeight(), 20);
                                continue;
                            }
                            break;
                        case 5:
                            // Item 5 is one row below item 4, so it relies on case 4 having just
                            // set drawY. It always shows one icon with its count.
                            drawY += 17;
                            drawMode = 1;
                            drawX = 5;
                            break;
                    }
                    if (drawMode == 0) {
                        for (int j = 0; j < PlayerShip.itemCounts[i]; j++) {
                            g.drawRegion(iconImage, i * 17, 0, 17, 17, 0, drawX -= 17, drawY, 20);
                        }
                        continue;
                    }
                    g.drawRegion(iconImage, i * 17, 0, 17, 17, 0, drawX, drawY, 20);
                    g.setColor(255, 255, 255);
                    g.drawString("X" + PlayerShip.itemCounts[i], drawX + 17, drawY + 17 - MainCanvas.font.getHeight(), 20);
                }
                // The world updates after drawing, so this frame shows the positions from the
                // previous step.
                updateWorld();
                if (frameCounter < 100) {
                    g.setColor(255, 255, 255);
                    g.drawString(MainCanvas.stageNames[MainCanvas.currentStage], (MainCanvas.screenWidth - MainCanvas.font.stringWidth(MainCanvas.stageNames[MainCanvas.currentStage])) / 2, (MainCanvas.screenHeight - MainCanvas.font.getHeight()) / 2, 20);
                }
                // The curtain covers the whole frame. Its step result decides whether the caller
                // leaves the screen.
                if (curtainRunning) {
                    Curtain.drawCurtain(g);
                    return handleStateChange();
                }
                break;
            case 1:              // STATE_MENU
                if (menuIndex < 100) {
                    switch (menuIndex) {
                        case 0:
                            // The menu sheet is cut into 11 equal rows. Items 0, 2 and 3 draw rows
                            // 9, 4 and 10. Item 1 draws row 1, or row 8 when music is off. The
                            // strip is centred at 6/7 of the screen height. updateWorld is not
                            // called in this state, so play is paused while the map still scrolls.
                            g.drawRegion(GameMenu.menuImage, 0, GameMenu.menuImage.getHeight() / 11 * 9, GameMenu.menuImage.getWidth(), GameMenu.menuImage.getHeight() / 11, 0, (MainCanvas.screenWidth - GameMenu.menuImage.getWidth()) / 2, MainCanvas.screenHeight / 7 * 6, 20);
                            break;
                        case 1:
                            if (menuIndex == 1 && !MainCanvas.musicEnabled) {
                                g.drawRegion(GameMenu.menuImage, 0, GameMenu.menuImage.getHeight() / 11 << 3, GameMenu.menuImage.getWidth(), GameMenu.menuImage.getHeight() / 11, 0, (MainCanvas.screenWidth - GameMenu.menuImage.getWidth()) / 2, MainCanvas.screenHeight / 7 * 6, 20);
                                break;
                            }
                            g.drawRegion(GameMenu.menuImage, 0, GameMenu.menuImage.getHeight() / 11, GameMenu.menuImage.getWidth(), GameMenu.menuImage.getHeight() / 11, 0, (MainCanvas.screenWidth - GameMenu.menuImage.getWidth()) / 2, MainCanvas.screenHeight / 7 * 6, 20);
                            break;
                        case 2:
                            g.drawRegion(GameMenu.menuImage, 0, GameMenu.menuImage.getHeight() / 11 << 2, GameMenu.menuImage.getWidth(), GameMenu.menuImage.getHeight() / 11, 0, (MainCanvas.screenWidth - GameMenu.menuImage.getWidth()) / 2, MainCanvas.screenHeight / 7 * 6, 20);
                            break;
                        case 3:
                            g.drawRegion(GameMenu.menuImage, 0, GameMenu.menuImage.getHeight() / 11 * 10, GameMenu.menuImage.getWidth(), GameMenu.menuImage.getHeight() / 11, 0, (MainCanvas.screenWidth - GameMenu.menuImage.getWidth()) / 2, MainCanvas.screenHeight / 7 * 6, 20);
                            break;
                    }
                    // animTick goes 0, 1, 2 and then resets, so blinkCount steps once every third
                    // frame.
                    if (animTick++ > 1) {
                        if (blinkUp) {
                            if (--blinkCount == 0) {
                                blinkUp = false;
                            }
                        } else if (++blinkCount == 3) {
                            blinkUp = true;
                        }
                        animTick = 0;
                    }
                } else {
                    // Only 102 draws anything here; it shows the instructions text.
                    switch (menuIndex) {
                        case 102:
                            GameMenu.drawInstructions(g, "Game Instructions\n\nUp: Num 2 or Joystick Up\nDown: Num 8 or Joystick Down\nLeft: Num 4 or Joystick Left\nRight: Num 6 or Joystick Right\nDefend: Num 5 or Fire Button\nSkills: Right Soft-Key\nMain Menu:Left Soft-Key\n\nCopyright 2009-2010 Sample Studio Inc\nHome: http://www.studio.example\nEmail: support@studio.example");
                            break;
                    }

                }
                if (curtainRunning) {
                    Curtain.drawCurtain(g);
                    return handleStateChange();
                }
                break;
            case 3:              // level achievements box
                // This cancels the scroll step made above, so the map stands still.
                scrollY--;
                maxBarWidth += 5;
                int boxW = 0;
                int boxH = 0;
                // The box first widens by 10 per frame until it reaches 8/10 of the width; then it
                // grows downward by 5 per frame up to 3/5 of the height. Example: on a 240-pixel
                // screen it reaches 192 wide, and the middle branch gives 216 - 24 = 192 as well.
                if (maxBarWidth < MainCanvas.screenWidth / 10 << 3) {
                    maxBarWidth += 5;
                    boxW = maxBarWidth;
                    boxH = 10;
                } else if (maxBarWidth - (MainCanvas.screenWidth / 10 << 3) < MainCanvas.screenHeight / 5 * 3) {
                    boxW = MainCanvas.screenWidth / 10 * 9 - MainCanvas.screenWidth / 10;
                    boxH = 10 + (maxBarWidth - (MainCanvas.screenWidth / 10 << 3));
                } else {
                    boxW = MainCanvas.screenWidth / 10 << 3;
                    boxH = 10 + MainCanvas.screenHeight / 5 * 3;
                }

                g.fillRoundRect(MainCanvas.screenWidth / 10, MainCanvas.screenHeight / 5, boxW, boxH, 5, 5);
                // The clip keeps the text inside the box while it grows, and the full clip is
                // restored before the curtain is drawn.
                g.setClip(MainCanvas.screenWidth / 10, MainCanvas.screenHeight / 5, boxW, boxH);
                g.setColor(255, 255, 255);
                g.drawString("Exploits for this level", (MainCanvas.screenWidth - MainCanvas.font.stringWidth("Exploits for this level")) / 2, MainCanvas.screenHeight / 5 + 2 * MainCanvas.font.getHeight(), 20);
                MainCanvas.gameData.drawText(g);
                g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                if (curtainRunning) {
                    Curtain.drawCurtain(g);
                    return handleStateChange();
                }
                break;
            case 4:              // STATE_CONTINUE_PROMPT
                // Growth starts from the current maxBarWidth, which is not reset on entering state
                // 4. It widens by 15 per frame while below 8/10 of the width, then grows to five
                // font lines tall. The +5 stops at 1000.
                EffectManager.drawEffects(g);
                scrollY--;
                if (maxBarWidth < 1000) {
                    maxBarWidth += 5;
                }
                boxW = 0;
                boxH = 0;
                if (maxBarWidth < MainCanvas.screenWidth / 10 << 3) {
                    maxBarWidth += 10;
                    boxW = maxBarWidth;
                    boxH = 10;
                } else if (maxBarWidth - (MainCanvas.screenWidth / 10 << 3) < 5 * MainCanvas.font.getHeight()) {
                    boxW = MainCanvas.screenWidth / 10 * 9 - MainCanvas.screenWidth / 10;
                    boxH = 10 + (maxBarWidth - (MainCanvas.screenWidth / 10 << 3));
                } else {
                    boxW = MainCanvas.screenWidth / 10 << 3;
                    boxH = 10 + 5 * MainCanvas.font.getHeight();
                }
                g.setColor(255, 255, 255);
                g.drawRect(MainCanvas.screenWidth / 10 - 1, MainCanvas.screenHeight / 3 - 1, boxW + 1, boxH + 1);
                g.setColor(0);
                g.fillRect(MainCanvas.screenWidth / 10, MainCanvas.screenHeight / 3, boxW, boxH);
                g.setColor(255, 255, 255);
                g.setClip(MainCanvas.screenWidth / 10, MainCanvas.screenHeight / 3, boxW, boxH);
                g.drawString("Game Failed", (MainCanvas.screenWidth - MainCanvas.font.stringWidth("Game Failed")) / 2, MainCanvas.screenHeight / 3 + 10, 20);
                g.drawString("Re-start the game?", (MainCanvas.screenWidth - MainCanvas.font.stringWidth("Re-start the game?")) / 2, MainCanvas.screenHeight / 3 + MainCanvas.font.getHeight() + MainCanvas.font.getHeight() / 2 + 10, 20);
                if (selectedOption == 0) {
                    g.setColor(255, 0, 0);
                }
                g.drawString("Yes", MainCanvas.screenWidth / 10 + 10, MainCanvas.screenHeight / 3 + 10 + 5 * MainCanvas.font.getHeight() - MainCanvas.font.getHeight() - MainCanvas.font.getHeight() / 2, 20);
                if (selectedOption == 1) {
                    g.setColor(255, 0, 0);
                } else {
                    g.setColor(255, 255, 255);
                }
                g.drawString("No", MainCanvas.screenWidth / 10 + (MainCanvas.screenWidth / 10 << 3) - 10 - MainCanvas.font.stringWidth("No"), MainCanvas.screenHeight / 3 + 10 + 5 * MainCanvas.font.getHeight() - MainCanvas.font.getHeight() - MainCanvas.font.getHeight() / 2, 20);
                g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                if (curtainRunning) {
                    Curtain.drawCurtain(g);
                    return handleStateChange();
                }
                break;
            // Boss death sequence. Live enemies are removed; dying ones keep counting down.
            // The ship is steered to the centre, then off the top edge.
            case 5:
                for (int i = sprites.size() - 1; i >= 0; i--) {
                    Enemy enemy = (Enemy) sprites.elementAt(i);
                    enemy.drawAndUpdate(g);
                    if (enemy.hitPoints <= 0) {
                        enemy.deathCountdown--;
                        killSprite(enemy);
                        // Once the first call has removed it, the enemy is not credited again.
                        if (enemy.deathCountdown > 0) {
                            killSprite(enemy);
                        }
                    } else {
                        sprites.removeElementAt(i);
                    }
                }
                hero.draw(g);
                EffectManager.drawEffects(g);
                // The ship is steered into the window from screenWidth / 2 - frameWidth to
                // screenWidth / 2, then up to y 10. This runs through hero.update with one move
                // flag set for that call only.
                if (hero.posX < MainCanvas.screenWidth / 2 - hero.frameWidth) {
                    moveRight = true;
                    hero.update();
                    moveRight = false;
                } else if (hero.posX > MainCanvas.screenWidth / 2) {
                    moveLeft = true;
                    hero.update();
                    moveLeft = false;
                } else if (hero.posY > 10) {
                    moveUp = true;
                    hero.update();
                    moveUp = false;
                } else {
                    // Once at the top, the ship climbs 5 pixels per frame. While the boss is still
                    // dying, killSprite keeps maxBarWidth at 1. Its removal sets -100, so the exit
                    // waits about 20 more frames, until -120, and for the ship to leave the
                    // screen.
                    hero.posY -= 5;
                    if (maxBarWidth <= -100) {
                        maxBarWidth--;
                    }
                    if (hero.posY < -hero.frameHeight && maxBarWidth <= -120) {
                        maxBarWidth = 1;
                        // After stage index 4 the victory screen follows; otherwise state 0 loads
                        // the next stage.
                        if (MainCanvas.currentStage + 1 == 5) {
                            nextState = 9;
                        } else {
                            nextState = 0;
                        }
                        curtainRunning = true;
                    }
                }
                if (curtainRunning) {
                    Curtain.drawCurtain(g);
                    return handleStateChange();
                }
                break;
            case 6:
                // The cursor is shown on frames 7 to 13 of each 14-frame cycle.
                frameCounter += 1;
                frameCounter %= 14;
                String name = "";
                if (nameInput != null) {
                    name = nameInput.getString();
                }
                boolean cursorOn = frameCounter > 6;
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                g.setColor(0);
                g.drawRoundRect(5, 5, MainCanvas.screenWidth - 11, MainCanvas.screenHeight - (MainCanvas.font.getHeight() + 2) - 6 - 2 - 2, 10, 10);
                g.setColor(10066397);
                g.fillRoundRect(8, 8, MainCanvas.screenWidth - 16, MainCanvas.font.getHeight() + 10, 10, 10);
                g.fillRect(8, 9 + (MainCanvas.font.getHeight() + 10) / 2, MainCanvas.screenWidth - 16, (MainCanvas.font.getHeight() + 10) / 2);
                g.setColor(10066397);
                g.fillRect(5, MainCanvas.screenHeight - (MainCanvas.font.getHeight() + 2) - 2, MainCanvas.screenWidth - 10, MainCanvas.font.getHeight() + 2);
                g.setColor(255, 0, 0);
                g.drawString("High Scores", (MainCanvas.screenWidth - MainCanvas.font.stringWidth("High Scores")) / 2, 13, 20);
                // The footer labels match onKeyPressed in state 6: keys -6 and -5 save, and -7
                // leaves.
                g.drawString("Main Menu", MainCanvas.screenWidth - 7 - MainCanvas.font.stringWidth("Main Menu"), MainCanvas.screenHeight - 2 - MainCanvas.font.getHeight(), 20);
                g.drawString("Save", 7, MainCanvas.screenHeight - 2 - MainCanvas.font.getHeight(), 20);
                g.setColor(0);
                // The input box is 55 pixels wide unless the name is wider than 45, in which case
                // it is the name's width plus 10. The label and box are centred together.
                boxW = 55;
                if (45 < MainCanvas.font.stringWidth(name)) {
                    boxW = MainCanvas.font.stringWidth(name) + 10;
                }
                g.drawString("Name", (MainCanvas.screenWidth - MainCanvas.font.stringWidth("Name") - boxW) / 2 - 5, (MainCanvas.screenHeight - MainCanvas.font.getHeight()) / 2, 20);
                g.drawRect((MainCanvas.screenWidth - MainCanvas.font.stringWidth("Name") - boxW) / 2 + MainCanvas.font.stringWidth("Name") + 2, (MainCanvas.screenHeight - MainCanvas.font.getHeight()) / 2 - 2, boxW, MainCanvas.font.getHeight() + 4);
                g.drawString(name, (6 + MainCanvas.screenWidth - MainCanvas.font.stringWidth("Name") - boxW) / 2 + MainCanvas.font.stringWidth("Name") + 2, (MainCanvas.screenHeight - MainCanvas.font.getHeight()) / 2 + 2, 20);
                if (cursorOn) {
                    g.drawLine((MainCanvas.screenWidth - MainCanvas.font.stringWidth("Name") - boxW) / 2 + MainCanvas.font.stringWidth("Name") + 5 + MainCanvas.font.stringWidth(name), (MainCanvas.screenHeight - MainCanvas.font.getHeight()) / 2, (MainCanvas.screenWidth - MainCanvas.font.stringWidth("Name") - boxW) / 2 + MainCanvas.font.stringWidth("Name") + 5 + MainCanvas.font.stringWidth(name), (MainCanvas.screenHeight - MainCanvas.font.getHeight()) / 2 + MainCanvas.font.getHeight());
                }
                if (curtainRunning) {
                    Curtain.drawCurtain(g);
                    return handleStateChange();
                }
                break;
            case 7:
                // GameMenu draws the results; any key then leaves through the curtain.
                GameMenu.drawHighScoreResult(g);
                if (curtainRunning) {
                    Curtain.drawCurtain(g);
                    return handleStateChange();
                }
                break;
            case 8:
                // The error screen has no curtain step, and it is left only by a confirm key
                // returning to state 6.
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                g.setColor(0);
                g.drawRoundRect(5, 5, MainCanvas.screenWidth - 11, MainCanvas.screenHeight - (MainCanvas.font.getHeight() + 2) - 6 - 2 - 2, 10, 10);
                g.setColor(10066397);
                g.fillRoundRect(8, 8, MainCanvas.screenWidth - 16, MainCanvas.font.getHeight() + 10, 10, 10);
                g.fillRect(8, 9 + (MainCanvas.font.getHeight() + 10) / 2, MainCanvas.screenWidth - 16, (MainCanvas.font.getHeight() + 10) / 2);
                g.setColor(10066397);
                g.fillRect(5, MainCanvas.screenHeight - (MainCanvas.font.getHeight() + 2) - 2, MainCanvas.screenWidth - 10, MainCanvas.font.getHeight() + 2);
                g.setColor(255, 0, 0);
                g.drawString("Error", (MainCanvas.screenWidth - MainCanvas.font.stringWidth("Error")) / 2, 13, 20);
                g.drawString("Confirm", 7, MainCanvas.screenHeight - 2 - MainCanvas.font.getHeight(), 20);
                g.setColor(0);
                g.drawString("Name can not be empty", (MainCanvas.screenWidth - MainCanvas.font.stringWidth("Name can not be empty")) / 2, (MainCanvas.screenHeight - MainCanvas.font.getHeight()) / 2, 20);
                break;
            case 9:              // STATE_VICTORY
                // Victory screen. Any key goes to name entry when the score qualifies, or to the
                // results otherwise.
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                g.setColor(0);
                g.drawRoundRect(5, 5, MainCanvas.screenWidth - 11, MainCanvas.screenHeight - (MainCanvas.font.getHeight() + 2) - 6 - 2 - 2, 10, 10);
                g.setColor(10066397);
                g.fillRoundRect(8, 8, MainCanvas.screenWidth - 16, MainCanvas.font.getHeight() + 10, 10, 10);
                g.fillRect(8, 9 + (MainCanvas.font.getHeight() + 10) / 2, MainCanvas.screenWidth - 16, (MainCanvas.font.getHeight() + 10) / 2);
                g.setColor(10066397);
                g.fillRect(5, MainCanvas.screenHeight - (MainCanvas.font.getHeight() + 2) - 2, MainCanvas.screenWidth - 10, MainCanvas.font.getHeight() + 2);
                g.setColor(255, 0, 0);
                g.drawString("Press any key to Save", (MainCanvas.screenWidth - MainCanvas.font.stringWidth("Press any key to Save")) / 2, MainCanvas.screenHeight - 2 - MainCanvas.font.getHeight(), 20);
                g.setColor(0);
                g.drawString("Mission Accomplished\u00a3\u00a1", (MainCanvas.screenWidth - MainCanvas.font.stringWidth("Mission Accomplished\u00a3\u00a1")) / 2, (MainCanvas.screenHeight - MainCanvas.font.getHeight()) / 2, 20);
                if (curtainRunning) {
                    Curtain.drawCurtain(g);
                    return handleStateChange();
                }
                break;
        }
        return false;
    }
    /**
     * Advances play by one step in this order: pickups move and are collected, waves and periodic
     * enemies spawn, dying enemies are processed, and hits on the hero are applied. Collision is
     * skipped while a curtain runs.
     */
    private void updateWorld() {
        //属性掉落处理
        for (int i = 0; i < bonuses.length; i++) {
            // A slot at age -1 is flying to the HUD and is credited when it enters its target
            // band. A slot not yet collected is tested against the hero's frame rectangle.
            if (bonuses[i][0] != -1) {
                if (bonuses[i][5] == -1) {
                    // Type 5 is credited above y 39. The other types are credited below
                    // screenHeight - 39 or above y 22, the two HUD rows they fly to. Crediting
                    // frees the slot and restores speed 2, 2.
                    if (bonuses[i][0] == 5) {
                        if (bonuses[i][2] < 39) {
                            PlayerShip.itemCounts[bonuses[i][0]] += 1;
                            bonuses[i][5] = 0;
                            bonuses[i][0] = -1;
                            bonuses[i][3] = 2;
                            bonuses[i][4] = 2;
                            continue;
                        }
                    } else if (bonuses[i][2] > MainCanvas.screenHeight - 5 - 34 || bonuses[i][2] < 22) {
                        // itemCounts[0] never exceeds hero.hitsPerLife.
                        if (bonuses[i][0] != 0 || PlayerShip.itemCounts[bonuses[i][0]] < hero.hitsPerLife) {
                            PlayerShip.itemCounts[bonuses[i][0]] += 1;
                        } else {
                            PlayerShip.itemCounts[bonuses[i][0]] = hero.hitsPerLife;
                        }
                        bonuses[i][5] = 0;
                        bonuses[i][0] = -1;
                        bonuses[i][3] = 2;
                        bonuses[i][4] = 2;
                        continue;
                    }
                } else if (bonuses[i][1] - hero.frameWidth < hero.posX && hero.posX < bonuses[i][1] + 17) {
                    if (bonuses[i][2] - hero.frameHeight < hero.posY && hero.posY < bonuses[i][2] + 17) {
                        // From here the pickup flies to its HUD slot. Speed is distance / 6, so it
                        // arrives in about six frames. Types 6, 7 and 8 take effect at once and
                        // free the slot. Type 0 is freed instead when the count is already at
                        // hero.hitsPerLife.
                        bonuses[i][5] = -1;
                        // The targets mirror the HUD layout in renderFrame, so each icon flies to
                        // the place its count is drawn.
                        int tgtX = 0;
                        int tgtY = 0;
                        switch (bonuses[i][0]) {
                            case 0:
                                if (PlayerShip.itemCounts[bonuses[i][0]] != hero.hitsPerLife) {
                                    tgtX = PlayerShip.itemCounts[bonuses[i][0]] * 17 - bonuses[i][1];
                                    tgtY = MainCanvas.screenHeight - 5 - 8 - bonuses[i][2];
                                } else {
                                    bonuses[i][0] = -1;
                                    bonuses[i][5] = 0;
                                }
                                break;
                            case 1:
                                tgtX = MainCanvas.screenWidth - 17 - MainCanvas.font.stringWidth(" X " + PlayerShip.itemCounts[bonuses[i][0]]) - bonuses[i][1];
                                tgtY = MainCanvas.screenHeight - 5 - 8 - bonuses[i][2];
                                break;
                            case 2:
                                // Item 2's slot lies left of item 1's, so the width of item 1's
                                // count text is taken first.
                                tgtX = MainCanvas.screenWidth - 34 - MainCanvas.font.stringWidth(" X " + PlayerShip.itemCounts[bonuses[i][0] - 1]);
                                tgtX = tgtX - MainCanvas.font.stringWidth(" X " + PlayerShip.itemCounts[bonuses[i][0]]) - 5 - bonuses[i][1];
                                tgtY = MainCanvas.screenHeight - 5 - 8 - bonuses[i][2];
                                break;
                            case 3:
                                tgtY = 5 - bonuses[i][2];
                                tgtX = MainCanvas.screenWidth - 54 - 17 - bonuses[i][1];
                                break;
                            case 4:
                                tgtY = 5;
                                tgtX = PlayerShip.itemCounts[bonuses[i][0]] * 17 + 5;
                                if (PlayerShip.itemCounts[bonuses[i][0]] == 0 || tgtX > MainCanvas.screenWidth - 5 - 76) {
                                    tgtX = 5;
                                }
                                tgtY -= bonuses[i][2];
                                tgtX -= bonuses[i][1];
                                break;
                            case 5:
                                tgtY = 22 - bonuses[i][2];
                                tgtX = 5 - bonuses[i][1];
                                break;
                            case 6:
                                if (++PlayerShip.itemCounts[bonuses[i][0]] > 3) {
                                    PlayerShip.itemCounts[bonuses[i][0]] = 3;
                                }
                                bonuses[i][5] = 0;
                                bonuses[i][0] = -1;
                                break;
                            case 7:
                                hero.missileActive = true;
                                bonuses[i][5] = 0;
                                bonuses[i][0] = -1;
                                break;
                            case 8:
                                hero.sideShotsActive = true;
                                hero.rearShotActive = true;
                                bonuses[i][5] = 0;
                                bonuses[i][0] = -1;
                                break;
                        }
                        // Speed is the distance divided by 6. Example: y 200 heading for y 5 gives
                        // -32 per frame, and y falls below 22 on the sixth step at 8. A zero
                        // vertical speed becomes 1. Instant types and a full life count leave both
                        // targets at 0.
                        bonuses[i][4] = tgtY / 6;
                        if (bonuses[i][4] == 0) {
                            bonuses[i][4] = 1;
                        }
                        bonuses[i][3] = tgtX / 6;
                    } else {
                        bonuses[i][5]++;
                    }
                } else {
                    bonuses[i][5]++;
                }
                // Bouncing happens only while the age is below 300, and on one edge per frame.
                // After that the pickup drifts off and the slot is freed once it is fully off
                // screen.
                bonuses[i][1] += bonuses[i][3];
                bonuses[i][2] += bonuses[i][4];

                if (bonuses[i][5] < 300) {
                    if (bonuses[i][1] < 0) {
                        bonuses[i][1] = 0;
                        bonuses[i][3] = -bonuses[i][3];
                    } else if (bonuses[i][1] > MainCanvas.screenWidth - 17) {
                        bonuses[i][1] = MainCanvas.screenWidth - 17;
                        bonuses[i][3] = -bonuses[i][3];
                    } else if (bonuses[i][2] < 0) {
                        bonuses[i][2] = 0;
                        bonuses[i][4] = -bonuses[i][4];
                    } else if (bonuses[i][2] > MainCanvas.screenHeight - 17) {
                        bonuses[i][2] = MainCanvas.screenHeight - 17;
                        bonuses[i][4] = -bonuses[i][4];
                    }
                } else if (bonuses[i][1] < -17 || bonuses[i][2] < -17) {
                    bonuses[i][0] = -1;
                    bonuses[i][5] = 0;
                } else if (bonuses[i][1] > MainCanvas.screenWidth || bonuses[i][2] > MainCanvas.screenHeight) {
                    bonuses[i][0] = -1;
                    bonuses[i][5] = 0;
                }
            }
        }
        //根据关卡信息出敌人
        if (++frameCounter == levelData[waveIndex][0][0]) {
            for (int i = 1; i < levelData[waveIndex].length; i++) {
                Enemy enemy = new Enemy("/e" + levelData[waveIndex][i][0], (byte) levelData[waveIndex][i][1]);
                // Placement codes: 0 centred; 1 and 11 a quarter in from the left or right; 2 and
                // 22 a third; 3 and 33 flush with the left or right edge; 4 and 44 just off screen
                // on that side.
                switch (levelData[waveIndex][i][2]) {
                    case 0:
                        enemy.posX = (MainCanvas.screenWidth - enemy.frameWidth) / 2;
                        break;
                    case 1:
                        enemy.posX = MainCanvas.screenWidth / 4 - enemy.frameWidth / 2;
                        break;
                    case 11:
                        enemy.posX = MainCanvas.screenWidth - MainCanvas.screenWidth / 4 - enemy.frameWidth / 2;
                        break;
                    case 2:
                        enemy.posX = MainCanvas.screenWidth / 3 - enemy.frameWidth / 2;
                        break;
                    case 22:
                        enemy.posX = MainCanvas.screenWidth - MainCanvas.screenWidth / 3 - enemy.frameWidth / 2;
                        break;
                    case 3:
                        enemy.posX = 0;
                        break;
                    case 33:
                        enemy.posX = MainCanvas.screenWidth - enemy.frameWidth;
                        break;
                    case 4:
                        enemy.posX = -enemy.frameWidth;
                        break;
                    case 44:
                        enemy.posX = MainCanvas.screenWidth;
                        break;
                    default:
                        // Other codes below 100 place the enemy (code % 10) frame widths from the
                        // left. Codes from 100 place it (code % 100) widths in from the right
                        // edge. Example: 7 gives 7 * frameWidth, and 103 gives screenWidth - 3 *
                        // frameWidth.
                        if (levelData[waveIndex][i][2] < 100) {
                            enemy.posX = (levelData[waveIndex][i][2] % 10) * enemy.frameWidth;
                        } else {
                            enemy.posX = MainCanvas.screenWidth - (levelData[waveIndex][i][2] % 100) * enemy.frameWidth;
                        }
                        break;
                }
                // A kind of 100 or more marks a boss, which starts the health bar intro.
                if (enemy.kind >= 100) {
                    introBarProgress = 0;
                    boss = enemy;
                }
                sprites.addElement(enemy);
            }
            if (waveIndex < levelData.length - 1) {
                waveIndex++;
            }
        }
        // 将特定敌人卵阵按照特定周期刷出
        switch (MainCanvas.currentStage) {
            // The cases fall through on purpose. Stage 4 gets the spawns at 300, 250 and 0 and the
            // group in the 400s, stage 3 the last three, stages 1 and 2 the last two, and stage 0
            // only the 400s group. Other stages get none.
            case 4:
                if (frameCounter % 500 == 300) {
                    Enemy enemyX = new Enemy("/e3", (byte) 2);
                    enemyX.posX = MainCanvas.screenWidth / 4 - enemyX.frameWidth / 2;
                    sprites.addElement(enemyX);
                    enemyX = new Enemy(enemyX);
                    enemyX.posX = MainCanvas.screenWidth / 4 * 3 - enemyX.frameWidth / 2;
                    sprites.addElement(enemyX);
                }
            case 3:
                if (frameCounter % 500 == 250) {
                    Enemy enemyX = new Enemy("/e2", (byte) 9);
                    enemyX.posX = MainCanvas.screenWidth / 4 - enemyX.frameWidth / 2;
                    sprites.addElement(enemyX);
                    enemyX = new Enemy(enemyX);
                    enemyX.posX = MainCanvas.screenWidth / 4 * 3 - enemyX.frameWidth / 2;
                    sprites.addElement(enemyX);
                }
            case 2:
            case 1:
                if (frameCounter % 500 == 0) {
                    Enemy enemyX = new Enemy("/e1", (byte) 51);
                    enemyX.posX = 0;
                    sprites.addElement(enemyX);
                    enemyX = new Enemy("/e1", (byte) 52);
                    enemyX.posX = MainCanvas.screenWidth - enemyX.frameWidth;
                    sprites.addElement(enemyX);
                }
            case 0:
                // Four enemies enter from off the left edge about 8 frames apart, then four from
                // the right edge.
                switch (frameCounter % 500) {
                    case 401:
                    case 408:
                    case 416:
                    case 424:
                        Enemy enemyX = new Enemy("/e2", (byte) 12);
                        enemyX.posX = -enemyX.frameWidth;
                        sprites.addElement(enemyX);
                        break;
                    case 466:
                    case 474:
                    case 482:
                    case 490:
                        enemyX = new Enemy("/e2", (byte) 21);
                        enemyX.posX = MainCanvas.screenWidth;
                        sprites.addElement(enemyX);
                        break;
                }
                break;
        }
        //杀敌
        for (int k = sprites.size() - 1; k >= 0; k--) {
            Enemy enemy = (Enemy) sprites.elementAt(k);
            // A dying enemy is removed by killSprite when its countdown reaches 0, which is always
            // a multiple of 3, so removal is always reached. The first call for a boss switches to
            // state 5, where the countdown is processed every frame.
            if (enemy.hitPoints <= 0) {
                // Once hitPoints reaches 0, deathCountdown counts down; killSprite runs on every
                // third step.
                if (--enemy.deathCountdown % 3 == 0) {
                    killSprite(enemy);
                }
            } else {
                // Damage and contact are skipped while a curtain runs.
                if (!curtainRunning) {
                    SpriteBatch.damageEnemy(enemy);
                    if (enemy.overlaps(hero.posX, hero.posY, hero.frameWidth, hero.frameHeight)) {
                        // shieldTimer -1 means no shield. takeHit() returning true sends the game
                        // to the continue prompt.
                        if (hero.shieldTimer == -1) {
                            if (hero.takeHit()) {
                                state = 4;
                            }
                            shakeTimer = 0;
                        }
                        // An overlapping enemy loses 5 hit points every frame of contact, whether
                        // or not the shield is up.
                        enemy.hitPoints -= 5;
                    }
                }
            }
        }
        //子弹击中判断
        if (!curtainRunning && SpriteBatch.collideWithPlayer(hero)) {
            // A bullet hit is taken and starts the shake just as enemy contact does.
            if (hero.takeHit()) {
                state = 4;
            }
            shakeTimer = 0;
        }
    }
    /**
     * Runs during an enemy's death countdown. At deathCountdown <= 0 it removes the enemy, adds
     * score and may drop a pickup. Before that, a boss switches the game to state 5 and bursts at
     * deathCountdown 14, 11, 8, 5 and 2. Each call that does not remove the enemy also adds a small
     * effect at a random point inside its frame.
     */
    private void killSprite(Enemy enemy) {
        if (enemy.deathCountdown <= 0) {
            EffectManager.spawnEffect((short)1, (short) (enemy.posX + enemy.frameWidth / 2), (short) (enemy.posY + enemy.frameHeight / 2));
            // nextInt() % 4 is 0 for a quarter of the values, negative ones included. The drop
            // type is then 0 to 8, placed in the first free slot; if all ten slots are busy,
            // nothing drops.
            if (MainCanvas.random.nextInt() % 4 == 0) {
                for (int index = 0; index < bonuses.length; index++) {
                    if (bonuses[index][0] == -1) {
                        bonuses[index][0] = Math.abs(MainCanvas.random.nextInt() % 9);
                        bonuses[index][1] = enemy.posX;
                        bonuses[index][2] = enemy.posY;
                        bonuses[index][3] = 2;
                        bonuses[index][4] = 2;
                        bonuses[index][5] = 0;
                        bonuses[index][6] = 0;
                        break;
                    }
                }
            }
            // A normal kill scores 100. A boss adds 900 + 500 * stage, so at stage 2 it is worth
            // 2000 in all.
            score += 100;
            sprites.removeElement(enemy);
            if (enemy.kind >= 100) {
                score += 900 + 500 * MainCanvas.currentStage;
                // -100 starts the exit countdown in state 5, and StepSaveThread is started with
                // this screen.
                maxBarWidth = -100;
                new StepSaveThread(this).start();
            }
            PlayerShip.killCount++;//击杀数量
            return;
        } else {
            if (enemy.kind >= 100) {
                state = 5;
                // Resetting maxBarWidth on every call holds off the state-5 exit until the removal
                // branch sets -100.
                maxBarWidth = 1;
                switch (enemy.deathCountdown) {
                    case 14:
                        EffectManager.spawnEffect((short)1, (short) (enemy.posX + enemy.frameWidth / 4), (short) (enemy.posY + enemy.frameHeight / 4));
                        EffectManager.spawnEffect((short)1, (short) (enemy.posX + enemy.frameWidth / 4 * 3), (short) (enemy.posY + enemy.frameHeight / 4 * 3));
                        break;
                    case 11:
                        EffectManager.spawnEffect((short)1, (short) (enemy.posX + enemy.frameWidth / 4), (short) (enemy.posY + enemy.frameHeight / 4 * 3));
                        EffectManager.spawnEffect((short)1, (short) (enemy.posX + enemy.frameWidth / 4 * 3), (short) (enemy.posY + enemy.frameHeight / 4));
                        break;
                    case 8:
                        EffectManager.spawnEffect((short)1, (short) (enemy.posX + enemy.frameWidth / 2), (short) (enemy.posY + enemy.frameHeight / 4));
                        EffectManager.spawnEffect((short)1, (short) (enemy.posX + enemy.frameWidth / 2), (short) (enemy.posY + enemy.frameHeight / 4 * 3));
                        EffectManager.spawnEffect((short)1, (short) (enemy.posX + enemy.frameWidth / 4), (short) (enemy.posY + enemy.frameHeight / 2));
                        EffectManager.spawnEffect((short)1, (short) (enemy.posX + enemy.frameWidth / 4 * 3), (short) (enemy.posY + enemy.frameHeight / 2));
                        break;
                    case 5:
                        EffectManager.spawnEffect((short)1, (short) (enemy.posX + enemy.frameWidth / 8 * 3), (short) (enemy.posY + enemy.frameHeight / 8 * 3));
                        EffectManager.spawnEffect((short)1, (short) (enemy.posX + enemy.frameWidth / 8 * 5), (short) (enemy.posY + enemy.frameHeight / 8 * 3));
                        EffectManager.spawnEffect((short)1, (short) (enemy.posX + enemy.frameWidth / 8 * 3), (short) (enemy.posY + enemy.frameHeight / 8 * 5));
                        EffectManager.spawnEffect((short)1, (short) (enemy.posX + enemy.frameWidth / 8 * 5), (short) (enemy.posY + enemy.frameHeight / 8 * 5));
                        EffectManager.spawnEffect((short)1, (short) (enemy.posX + enemy.frameWidth / 4), (short) (enemy.posY + enemy.frameHeight / 8 * 3));
                        EffectManager.spawnEffect((short)1, (short) (enemy.posX + enemy.frameWidth / 4), (short) (enemy.posY + enemy.frameHeight / 8 * 5));
                        EffectManager.spawnEffect((short)1, (short) (enemy.posX + enemy.frameWidth / 4 * 3), (short) (enemy.posY + enemy.frameHeight / 8 * 3));
                        EffectManager.spawnEffect((short)1, (short) (enemy.posX + enemy.frameWidth / 4 * 3), (short) (enemy.posY + enemy.frameHeight / 8 * 5));
                        break;
                    case 2:
                        EffectManager.spawnEffect((short)1, (short) (enemy.posX + enemy.frameWidth / 2), (short) (enemy.posY + enemy.frameHeight / 2));
                        EffectManager.spawnEffect((short)1, (short) (enemy.posX + enemy.frameWidth / 8 * 3), (short) (enemy.posY + enemy.frameHeight / 2));
                        EffectManager.spawnEffect((short)1, (short) (enemy.posX + enemy.frameWidth / 8 * 5), (short) (enemy.posY + enemy.frameHeight / 2));
                        EffectManager.spawnEffect((short)1, (short) (enemy.posX + enemy.frameWidth / 2), (short) (enemy.posY + enemy.frameHeight / 8 * 3));
                        EffectManager.spawnEffect((short)1, (short) (enemy.posX + enemy.frameWidth / 2), (short) (enemy.posY + enemy.frameHeight / 8 * 5));
                        break;
                }
            }
        }
        // Adds a small effect at a random point inside the frame. Both frame sizes must be
        // nonzero, or the % throws an ArithmeticException.
        EffectManager.spawnEffect((short)0, (short) (Math.abs(MainCanvas.random.nextInt() % enemy.frameWidth) + enemy.posX), (short) (Math.abs(MainCanvas.random.nextInt() % enemy.frameHeight) + enemy.posY));
    }
    /**
     * 32 is the key code of space. Negative codes are the device's own keys.
     */
    public final void onKeyPressed(int keyCode) {
        switch (state) {
            case 1:              // STATE_MENU
                // In the menu these keys move forward, wrapping from 3 to 0; on the instructions
                // screen they call scrollUp instead.
                switch (keyCode) {
                    case -4:
                    case -2:
                    case Canvas.KEY_NUM6:
                    case Canvas.KEY_NUM8:
                        switch (menuIndex) {
                            case 102:
                                if (MainCanvas.gameData != null) {
                                    MainCanvas.gameData.scrollUp();
                                }
                                break;
                            default:
                                menuIndex += 1;
                                if (menuIndex > 3) {
                                    menuIndex = 0;
                                }
                                break;
                        }
                        break;
                    // These keys move backward, wrapping from 0 to 3. On the instructions screen
                    // they call scrollDown, and on 101 they do nothing.
                    case -1:
                    case Canvas.KEY_NUM2:
                    case Canvas.KEY_NUM4:
                    case -3:
                        switch (menuIndex) {
                            case 102:
                                if (MainCanvas.gameData != null) {
                                    MainCanvas.gameData.scrollDown();
                                }
                                break;
                            case 101:
                                break;
                            default:
                                menuIndex -= 1;
                                if (menuIndex < 0) {
                                    menuIndex = 3;
                                }
                                break;
                        }
                        break;
                    // -7 returns from 101 or 102 to menu item 1 or 2, and from any other item it
                    // resumes play. In all three cases gameData is dropped.
                    case -7:
                        switch (menuIndex) {
                            case 101:
                                menuIndex = 1;
                                break;
                            case 102:
                                menuIndex = 2;
                                break;
                            default:
                                state = 0;
                                break;
                        }
                        MainCanvas.gameData = null;
                        return;
                    case Canvas.KEY_NUM5:
                    case -5:
                    case -6:
                        // Item 0 resumes play, 1 toggles music, 2 opens the instructions, and 3
                        // leaves through the curtain.
                        switch (menuIndex) {
                            case 1:
                                if (MainCanvas.musicEnabled) {
                                    MainCanvas.musicEnabled = false;
                                    MainCanvas.stopMusic();
                                } else {
                                    MainCanvas.musicEnabled = true;
                                    MainCanvas.playMusic();
                                }
                                break;
                            case 2:
                                menuIndex = 102;
                                break;
                            case 0:
                                state = 0;
                                break;
                            case 3:
                                nextState = -1;
                                curtainRunning = true;
                                break;
                        }
                        break;
                }
                break;
            case 0:    // STATE_PLAYING
                switch (keyCode) {
                    case -7:
                    case 32:
                        // The swarm needs swarmTimer at -1, meaning none is running, and a
                        // positive itemCounts[1].
                        if (hero.swarmTimer != -1 || PlayerShip.itemCounts[1] <= 0) {
                            break;
                        }
                        hero.spawnSwarm();
                        break;
                    case -6:
                        // The menu cannot be opened during a transition.
                        if (!curtainRunning) {
                            state = 1;
                            menuIndex = 0;
                        }
                        break;
                    case -5:
                    case Canvas.KEY_NUM5:
                        hero.activateShield();
                        break;
                    // The flags stay set until onKeyReleased clears them, so holding a key keeps
                    // the ship moving.
                    case -1:
                    case Canvas.KEY_NUM2:
                        moveUp = true;
                        break;
                    case -2:
                    case Canvas.KEY_NUM8:
                        moveDown = true;
                        break;
                    case -3:
                    case Canvas.KEY_NUM4:
                        moveLeft = true;
                        break;
                    case -4:
                    case Canvas.KEY_NUM6:
                        moveRight = true;
                        break;
                }
                break;
            case 4:    // STATE_CONTINUE_PROMPT
                switch (keyCode) {
                    case -4:
                    case -2:
                    case Canvas.KEY_NUM6:
                    case Canvas.KEY_NUM8:
                        selectedOption = 1;
                        break;
                    case -1:
                    case Canvas.KEY_NUM2:
                    case Canvas.KEY_NUM4:
                    case -3:
                        selectedOption = 0;
                        break;
                    case Canvas.KEY_NUM5:
                    case -5:
                    case -6:
                        if (selectedOption == 0) {
                            // Continue — restart the current stage
                            PlayerShip.itemCounts = new int[]{hero.hitsPerLife, 3, 3, 0, 3, 0, 0};
                            // Yes restores full item counts and clears the extra shots.
                            // currentStage is decremented because the state-0 branch of
                            // handleStateChange increments it, so the same stage reloads.
                            hero.sideShotsActive = false;
                            hero.rearShotActive = false;
                            MainCanvas.currentStage--;
                            nextState = 0;
                            curtainRunning = true;
                            hero.swarmTimer = -1;
                        } else {
                            // No goes through the curtain to name entry.
                            nextState = 6;
                            curtainRunning = true;
                        }
                        break;
                }
                break;
            case 5:
                // Input ignored during level-exit animation
                break;
            case 7:
                // Any key on the results screen leaves.
                nextState = -1;
                curtainRunning = true;
                break;
            case 6:
                switch (keyCode) {
                    case -6:
                    case -5:
                        // Save score and show the result
                        if (nameForm == null || nameInput.getString().length() == 0) {
                            // Saving without having opened the form, or with an empty name, shows
                            // the error screen. Otherwise the score is stored and the form is
                            // dropped, so the next visit builds a new one.
                            state = 8;
                        } else {
                            GameMenu.addScore(nameInput.getString(), score);
                            state = 7;
                            nameForm = null;
                            nameInput = null;
                        }
                        break;
                    case -7:
                        nextState = -1;
                        curtainRunning = true;
                        break;
                    default:
                        // The form is built once and reused. Showing it hands input to the system
                        // text editor until commandAction returns to the canvas.
                        if (nameForm == null) {
                            nameForm = new Form("High Scores");
                            // Five-character limit.
                            nameInput = new TextField("Name", "", 5, TextField.ANY);
                            // Five-character limit, any input type.
                            nameForm.append(nameInput);
                            nameForm.setCommandListener(this);
                            // commandAction matches it by its label.
                            nameForm.addCommand(new Command("Confirm", Command.EXIT, 1));
                        }
                        GameMIDlet.instance.display.setCurrent(nameForm);
                        break;
                }
                break;
            case 9:
                // Victory screen — any key leads to name entry or score result
                if (GameMenu.isHighScore(score)) {
                    // Both outcomes go through the curtain.
                    nextState = 6;
                    curtainRunning = true;
                } else {
                    nextState = 7;
                    curtainRunning = true;
                }
                break;
            case 8:
                switch (keyCode) {
                    case -5:
                    case -6:
                    case Canvas.KEY_NUM5:
                        // A confirm key returns to name entry; -7 is ignored.
                        state = 6;
                        break;
                    case -7:
                        break;
                }
                break;
        }
    }
    /**
     * Mirrors the movement keys of onKeyPressed. A changed key mapping must change in both
     * methods, or a flag will stay set.
     */
    public static void onKeyReleased(int keyCode) {
        switch (keyCode) {
            case Canvas.KEY_NUM2:
            case -1:
                moveUp = false;
                break;
            case Canvas.KEY_NUM8:
            case -2:
                moveDown = false;
                break;
            case Canvas.KEY_NUM4:
            case -3:
                moveLeft = false;
                break;
            case -4:
            case Canvas.KEY_NUM6:
                moveRight = false;
                break;
        }
    }
    /**
     * The Confirm command of the name form returns to the canvas in state 6, so the typed name
     * appears in the entry box. A label with a leading space only switches the display back
     * without changing state.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c.getLabel().equals("Confirm")) {
            state = 6;
            GameMIDlet.instance.display.setCurrent(GameMIDlet.canvas);
        } else if (c.getLabel().equals(" Confirm")) {
            GameMIDlet.instance.display.setCurrent(GameMIDlet.canvas);
        }
    }
}
