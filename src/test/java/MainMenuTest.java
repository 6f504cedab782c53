/*
 * Tests the main menu through keys, taps and host calls: cursor movement, the sound item,
 * instructions scrolling, high scores on a new store, level choice, exit, host pause and resume,
 * soft-key taps, and the art for each screen size. Cursor and state are read from the menu scene.
 * Its state 0 is the item list, and 2, 3 and 4 are the level list, the high scores and the
 * instructions, each opened by FIRE on the cursor of the same number. Declining the sound prompt
 * with RIGHT_SOFT leaves the music off; accepting it with FIRE starts it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest extends InEmulator {

    private int cursor() {
        return emulator.num(emulator.scene("menu"), "cursor");
    }

    private int menuState() {
        return emulator.num(emulator.scene("menu"), "state");
    }

    @Test
    public void upAndDownCycleOverTheItemsSkippingFiveAndSix() {
        emulator = Emulator.toMenu(Emulator.RIGHT_SOFT);
        // Trace from cursor 0: UP wraps to 7, and a second UP lands on 4, skipping 6 and 5. DOWN
        // then goes from 4 to 7 and wraps to 0. '8' and '2' act as down and up, giving 1 and then
        // 0.
        int[] seen = new int[6];
        int[] keys = { Emulator.UP, Emulator.UP, Emulator.DOWN, Emulator.DOWN, '8', '2' };
        for (int i = 0; i < keys.length; i++) {
            emulator.press(keys[i]);
            seen[i] = cursor();
        }
        assertArrayEquals(new int[] { 7, 4, 7, 0, 1, 0 }, seen);
    }

    @Test
    public void theSoundItemStartsAndClosesTheMusic() {
        emulator = Emulator.toMenu(Emulator.RIGHT_SOFT);
        // DOWN puts the cursor on 1, the sound item, and FIRE turns the music on.
        emulator.press(Emulator.DOWN, Emulator.FIRE);
        assertTrue((Boolean) emulator.get("MainCanvas", "musicEnabled"));
        emulator.await("the music", () -> ((Player) emulator.get("MainCanvas", "midiPlayer")).getState() == Player.STARTED);
        Player player = (Player) emulator.get("MainCanvas", "midiPlayer");

        // LEFT_SOFT turns it off again. The player kept from before must reach CLOSED, and the
        // field is cleared.
        emulator.press(Emulator.LEFT_SOFT);
        assertFalse((Boolean) emulator.get("MainCanvas", "musicEnabled"));
        assertNull(emulator.get("MainCanvas", "midiPlayer"));
        assertEquals(Player.CLOSED, player.getState());
    }

    @Test
    public void instructionsScrollWhileTextRemainsAndAreBuiltAfresh() {
        emulator = Emulator.toMenu(Emulator.RIGHT_SOFT);
        // UP twice goes 0, 7, 4, so FIRE opens the instructions.
        emulator.press(Emulator.UP, Emulator.UP, Emulator.FIRE);
        assertEquals(4, menuState());
        // The text object is awaited rather than read at once, since it appears only after the
        // state changes.
        emulator.await("the help text", () -> emulator.get("MainCanvas", "gameData") != null);
        Object text = emulator.get("MainCanvas", "gameData");
        int top = emulator.num(text, "scrollY");
        int line = emulator.num(text, "lineHeight");

        emulator.press(Emulator.DOWN);
        // Each DOWN moves the text up by one lineHeight.
        assertEquals(top - line, emulator.num(text, "scrollY"));
        for (int i = 0; i < 30; i++) {
            emulator.press(Emulator.DOWN);
        }
        int last = emulator.num(text, "scrollY");
        // If all 31 DOWN presses had moved the text, scrollY would be top - 31 * line. It must
        // stay above top - 30 * line, so at least two presses had no effect.
        assertTrue("the text scrolls only while some remains", last > top - 30 * line);
        emulator.press(Emulator.UP);
        assertEquals(last + line, emulator.num(text, "scrollY"));

        // RIGHT_SOFT returns to the list with the cursor still on 4, so FIRE opens the
        // instructions again. They must come back as a new object, scrolled back to top.
        emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(0, menuState());
        emulator.press(Emulator.FIRE);
        emulator.await("the help text again", () -> emulator.get("MainCanvas", "gameData") != null);
        assertNotSame(text, emulator.get("MainCanvas", "gameData"));
        assertEquals(top, emulator.num(emulator.get("MainCanvas", "gameData"), "scrollY"));
    }

    @Test
    public void highScoresOfANewStoreArePlayersOneToSixWithNothing() {
        emulator = Emulator.toMenu(Emulator.RIGHT_SOFT);
        // UP three times goes 0, 7, 4, 3, the high-scores item.
        emulator.press(Emulator.UP, Emulator.UP, Emulator.UP, Emulator.FIRE);
        assertEquals(3, menuState());
        assertArrayEquals(new String[] { "Player 1", "Player 2", "Player 3", "Player 4", "Player 5", "Player 6" },
                (String[]) emulator.get("GameMenu", "names"));
        // A new store gives six zero scores.
        assertArrayEquals(new int[6], (int[]) emulator.get("GameMenu", "scores"));
        emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(0, menuState());
    }

    @Test
    public void chooseLevelMovesAmongUnlockedStagesOnly() {
        emulator = Emulator.toMenu(Emulator.RIGHT_SOFT);
        // DOWN twice puts the cursor on 2, the level list.
        emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        assertEquals(2, menuState());
        assertArrayEquals(new boolean[] { true, false, false, false, false }, (boolean[]) emulator.get("GameMenu", "unlocked"));
        emulator.press(Emulator.DOWN);
        // Only stage 0 is unlocked, so DOWN finds no stage below it and the selection stays at 0.
        assertEquals("on a new store moving down stays on stage 1", 0, emulator.num(emulator.scene("menu"), "selectedLevel"));
        emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(0, menuState());

        ((boolean[]) emulator.get("GameMenu", "unlocked"))[1] = true;
        // With stage 1 set unlocked in the static array, FIRE reopens the list from cursor 2 and
        // DOWN can now reach it.
        emulator.press(Emulator.FIRE, Emulator.DOWN);
        assertEquals(1, emulator.num(emulator.scene("menu"), "selectedLevel"));
        // '5' takes the selected level. The canvas moves to state 4, the ship chooser, with stage
        // 1 as the current stage.
        emulator.press('5');
        emulator.await("the ship chooser", () -> emulator.scene("shipChooser") != null);
        assertEquals(4, emulator.num("MainCanvas", "state"));
        assertEquals(1, emulator.num("MainCanvas", "currentStage"));
    }

    @Test
    public void exitStopsTheMusicAndTheLoopAndEndsTheMidlet() {
        // FIRE accepts the sound prompt, so music starts and can be checked as stopped on exit.
        emulator = Emulator.toMenu(Emulator.FIRE);
        emulator.await("the music", () -> emulator.get("MainCanvas", "midiPlayer") != null);
        // UP wraps the cursor from 0 to 7, the exit item.
        emulator.press(Emulator.UP, Emulator.FIRE);
        assertTrue((Boolean) emulator.get("MainCanvas", "stopped"));
        assertNull(emulator.get("MainCanvas", "midiPlayer"));
        MIDlet current = MIDletBridge.getCurrentMIDlet();
        // After exit, the bridge no longer reports this MIDlet as current.
        assertNotSame("the host took the MIDlet down", emulator.midlet, current);
    }

    @Test
    public void hostPauseOpensThePauseMenuAndResumeRestartsTheMusic() {
        emulator = Emulator.toMenu(Emulator.FIRE);
        // FIRE twice starts a game and takes the ship the chooser shows, as Emulator.play does,
        // but without waiting for the curtain.
        emulator.press(Emulator.FIRE, Emulator.FIRE);
        emulator.await("play", () -> emulator.num("MainCanvas", "state") == 2 && emulator.scene("gameScreen") != null);
        assertEquals(0, emulator.num("GameScreen", "state"));

        // Calls pauseApp as the host would. The game screen goes to state 1, its pause menu, and
        // the music player is released.
        MIDletBridge.getMIDletAccess((MIDlet) emulator.midlet).pauseApp();
        assertEquals(1, emulator.num("GameScreen", "state"));
        assertNull(emulator.get("MainCanvas", "midiPlayer"));

        try {
            // startApp can throw MIDletStateChangeException, a checked exception, so it is
            // wrapped.
            MIDletBridge.getMIDletAccess((MIDlet) emulator.midlet).startApp();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        emulator.await("the music again", () -> ((Player) emulator.get("MainCanvas", "midiPlayer")).getState() == Player.STARTED);
        // Resuming shows the canvas again.
        assertEquals(emulator.get("GameMIDlet", "canvas"), emulator.display().getCurrent());
    }

    @Test
    public void tapsInTheBottomCornersActAsSoftKeys() {
        emulator = Emulator.toMenu(Emulator.RIGHT_SOFT);
        emulator.press(Emulator.DOWN, Emulator.DOWN);
        // On the default 176x220 device, a tap at mid-screen must change nothing. (10, 210) in the
        // bottom-left corner acts as the left soft key and opens the level list under cursor 2,
        // and (166, 210) in the bottom-right acts as the right soft key and goes back.
        emulator.tap(88, 110);
        assertEquals("a tap elsewhere does nothing", 0, menuState());
        emulator.tap(10, 210);
        assertEquals(2, menuState());
        emulator.tap(166, 210);
        assertEquals(0, menuState());

        emulator.stop();
        // A 260x400 canvas holds the game's 240x320 screen with an offset, so the corner taps must
        // be shifted by it.
        emulator = Emulator.toMenu(Emulator.RIGHT_SOFT, "--resizableDevice", "260", "400");
        emulator.press(Emulator.DOWN, Emulator.DOWN);
        // The 240x320 screen is drawn 10 px in from the canvas's left and 40 px down.
        emulator.tap(10 + 10, 40 + 310);
        assertEquals(2, menuState());
        // x = 10 + 230 lies in the bottom-right corner of the 240 px wide screen.
        emulator.tap(10 + 230, 40 + 310);
        assertEquals(0, menuState());
    }

    @Test
    public void eachScreenSizeTakesItsOwnArt() {
        int[][] sizes = { { 176, 220 }, { 240, 320 } };
        for (int[] size : sizes) {
            // Without arguments the emulator gives the default 176x220 phone; the resizable device
            // is set to 240x320.
            emulator = size[0] == 176 ? Emulator.toMenu(Emulator.RIGHT_SOFT)
                    : Emulator.toMenu(Emulator.RIGHT_SOFT, "--resizableDevice", "240", "320");
            assertEquals(size[0], emulator.num("MainCanvas", "screenWidth"));
            assertEquals(size[1], emulator.num("MainCanvas", "screenHeight"));
            // The background matches the screen width, and the menu image is half of it, for each
            // size.
            assertEquals(size[0], ((javax.microedition.lcdui.Image) emulator.get("GameMenu", "background")).getWidth());
            assertEquals(size[0] / 2, ((javax.microedition.lcdui.Image) emulator.get("GameMenu", "menuImage")).getWidth());
            // The level list, the high scores and the instructions each draw the background.
            int[][] visits = { { Emulator.DOWN, Emulator.DOWN }, { Emulator.DOWN }, { Emulator.DOWN } };
            // The first visit goes DOWN twice to cursor 2. After RIGHT_SOFT the cursor stays where
            // it was, so one DOWN reaches 3 and the next reaches 4.
            for (int[] keys : visits) {
                emulator.press(keys);
                emulator.press(Emulator.FIRE);
                // Pixels 2 px from the left edge and 3 px from the right, at mid-height, must both
                // show the colour the test expects of the background, so the art spans the whole
                // width.
                emulator.await("the background across the screen", () -> emulator.pixel(2, size[1] / 2) == 0x141e46
                        && emulator.pixel(size[0] - 3, size[1] / 2) == 0x141e46);
                emulator.press(Emulator.RIGHT_SOFT);
            }
            // Each size needs a fresh start, so the game is stopped before the next one.
            emulator.stop();
        }
        // Cleared so that InEmulator does not stop the already stopped game again.
        emulator = null;
    }
}
