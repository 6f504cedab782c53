/*
 * Runs the ship selection screen: two player ships are shown side by side below a demo enemy and a
 * SpriteBatch preview, and the arrow keys move the highlight between them. paint advances a frame
 * counter (state) that cycles the previewed item, toggles weapon flags on the highlighted ship and
 * animates a shield under it. handleKey returns true when a choice is confirmed, and the chosen
 * ship is read from the static PlayerShip.firstShipChosen. release drops the images, clears
 * MainCanvas.gameData and empties the projectile pool.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene {

    private PlayerShip player;
    private PlayerShip secondShip;
    private int state;
    private Image chooseImage;
    private Image twoImage;


    public final void release() {
        player      = null;
        secondShip  = null;
        chooseImage = null;
        MainCanvas.gameData = null;
        SpriteBatch.clear();
    }


    public GameScene() {
        // -100 marks the text-display state handled at the top of paint and handleKey; the
        // constructor replaces it with 0 once construction finishes.
        state = -100;
        SpriteBatch.clear();

        // Screens taller than 300 px centre both ships on x 60 with their bottom edge at y 160,
        // and smaller screens use x 45 and y 100.
        if (MainCanvas.screenHeight > 300) {
            player = new PlayerShip("man");
            player.posX = 60 - player.frameWidth / 2;
            player.posY = 160 - player.frameHeight;
            // A shieldTimer of -1 is the value SpriteBatch.collideWithPlayer treats as unshielded.
            player.shieldTimer = -1;

            secondShip = new PlayerShip("man1");
            secondShip.posX = 60 - secondShip.frameWidth / 2;
            secondShip.posY = 160 - secondShip.frameHeight;
            secondShip.shieldTimer = -1;
            secondShip.hitPoints   = 0;
        } else {
            // small screen: smaller figures
            player = new PlayerShip("man");
            player.posX = 45 - player.frameWidth / 2;
            player.posY = 100 - player.frameHeight;
            player.shieldTimer = -1;

            secondShip = new PlayerShip("man1");
            secondShip.posX = 45 - secondShip.frameWidth / 2;
            secondShip.posY = 100 - secondShip.frameHeight;
            secondShip.shieldTimer = -1;
            secondShip.hitPoints   = 0;
        }

        try {
            // Image names depend on the exact screen width, for example /choose_240.png on a
            // 240-wide screen.
            chooseImage = Image.createImage("/choose_" + MainCanvas.screenWidth + ".png");
            twoImage    = Image.createImage("/two_"    + MainCanvas.screenWidth + ".png");
        } catch (IOException ex) {
            System.out.println(ex.getMessage());
        }

        // target shown in the preview
        Enemy demoEnemy = new Enemy("e1", (byte) 0);
        demoEnemy.posX = 100;
        demoEnemy.posY = 80;
        // Short.MAX_VALUE leaves the target room for thousands of the 2 to 10 point hits that
        // SpriteBatch.damageEnemy subtracts.
        demoEnemy.hitPoints = Short.MAX_VALUE;
        // The first ship starts highlighted.
        PlayerShip.firstShipChosen = true;
        GameScreen.sprites.addElement(demoEnemy);

        state = 0;
    }


    public final void paint(Graphics g) {
        // In the text state paint draws the background and scrolls gameData's text inside a clip
        // from y 90 down, switching to the selection view when drawText returns true; gameData
        // must be set while in this state.
        if (state == -100) {
            g.setColor(16763955);
            g.drawImage(GameMenu.background, 0, 0, 20);
            g.drawString("\u00cc\u00f8\u00b9\u00fd", 5, MainCanvas.screenHeight - 5 - MainCanvas.font.getHeight(), 20);
            g.setClip(0, 90, MainCanvas.screenWidth, MainCanvas.screenHeight - 90);
            if (MainCanvas.gameData.drawText(g)) {
                state = 0;
            }
            g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            return;
        }

        g.drawImage(chooseImage, 0, MainCanvas.screenHeight - chooseImage.getHeight(), 20);

        // restrict drawing to game area
        if (MainCanvas.screenWidth == 240) {
            g.setClip(20, 33, 82, 136);
        } else {
            g.setClip(14, 25, 60, 83);
        }

        SpriteBatch.draw(g);
        g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);

        if (PlayerShip.firstShipChosen) {
            player.draw(g);

            // state counts paints, and the checks below form an else-if chain: at 420 (a multiple
            // of both 20 and 21) only the item counter advances, while at 42 (42 % 20 = 2, 42 % 21
            // = 0) side shots toggle.
            state++;
            // Every 20th paint moves item slot 6 through 0, 1, 2, 3 and back to 0.
            if (state % 20 == 0) {
                // cycle item display
                if (++PlayerShip.itemCounts[6] > 3)
                    PlayerShip.itemCounts[6] = 0;
            } else if (state % 21 == 0) {
                player.sideShotsActive = !player.sideShotsActive;
            } else if (state % 22 == 0) {
                player.missileActive = !player.missileActive;
            } else if (state % 23 == 0) {
                player.rearShotActive = !player.rearShotActive;
            }

            // state/2 % 13 yields a frame index running 6..0..6, so the 75 px shield strip plays
            // back and forth over 26 paints, centred (-37) on the ship's centre.
            g.drawRegion(PlayerShip.protectImage,
                    Math.abs(state / 2 % 13 - 6) * 75, 0, 75, 75, 0,
                    MainCanvas.screenWidth / 3 - 37,
                    MainCanvas.screenHeight - chooseImage.getHeight() * 38 / 320 - 37,
                    20);
        } else {
            // When the second ship is highlighted, the same counter-driven toggles apply to
            // secondShip.
            secondShip.draw(g);

            state++;
            if (state % 20 == 0) {
                if (++PlayerShip.itemCounts[6] > 3)
                    PlayerShip.itemCounts[6] = 0;
            } else if (state % 21 == 0) {
                secondShip.sideShotsActive = !secondShip.sideShotsActive;
            } else if (state % 22 == 0) {
                secondShip.missileActive = !secondShip.missileActive;
            } else if (state % 23 == 0) {
                secondShip.rearShotActive = !secondShip.rearShotActive;
            }

            // The "two" image sits at a fixed spot on 240-wide screens, and otherwise 28 px below
            // the top of the choose image.
            if (MainCanvas.screenWidth == 240) {
                g.drawImage(twoImage, 133, 33, 20);
            } else {
                g.drawImage(twoImage, 97, MainCanvas.screenHeight - chooseImage.getHeight() + 28, 20);
            }

            // This is the same shield strip as above, centred on the two-thirds column under the
            // second ship.
            g.drawRegion(PlayerShip.protectImage,
                    Math.abs(state / 2 % 13 - 6) * 75, 0, 75, 75, 0,
                    (MainCanvas.screenWidth / 3) * 2 - 37,
                    MainCanvas.screenHeight - chooseImage.getHeight() * 38 / 320 - 37,
                    20);
        }

        // draw both ship images
        g.drawRegion(player.image,
                2 * player.frameWidth, 0, player.frameWidth, player.frameHeight, 0,
                MainCanvas.screenWidth / 3 - player.frameWidth / 2,
                MainCanvas.screenHeight - (chooseImage.getHeight() * 38 / 320) - player.frameHeight / 2,
                20);

        // Both ships are always drawn at the one-third and two-thirds columns, centred on a line
        // chooseImage.getHeight() * 38 / 320 above the bottom (38 px for a 320 px image); the
        // first ship uses frame 2 of its strip and the second uses frame 0.
        g.drawRegion(secondShip.image,
                0, 0, secondShip.frameWidth, secondShip.frameHeight, 0,
                (MainCanvas.screenWidth / 3) * 2 - secondShip.frameWidth / 2,
                MainCanvas.screenHeight - (chooseImage.getHeight() * 38 / 320) - secondShip.frameHeight / 2,
                20);
    }


    public final boolean handleKey(int keyCode) {
        // In the text state only key -6 leaves it, and every other key is ignored.
        if (state == -100) {
            switch (keyCode) {
                case -6:
                    state = 0;
                    break;
            }
        } else {
            switch (keyCode) {
                case -7:
                    // Key -7 sets MainCanvas.state to 1 and returns false, so the caller sees no
                    // selection.
                    MainCanvas.state = 1;
                    break;
                case -6:
                case -5:
                case Canvas.KEY_NUM5:  // OK: confirm choice
                    return true;
                case -4:
                case -3:
                case -2:
                case -1:  // toggle ship choice
                    // Resetting state restarts the item cycle, the weapon toggles and the shield
                    // animation for the newly highlighted ship.
                    PlayerShip.firstShipChosen = !PlayerShip.firstShipChosen;
                    state = 0;
                    break;
            }
        }
        return false;
    }
}
