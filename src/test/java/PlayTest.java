/*
 * Plays the game in the emulator and checks it. The ship chooser, waves and scoring, movement at
 * the screen edge, pickups, gun count, missile aim, the shield and swarm keys, and the pause menu
 * are each tested. The tests read and set the game's statics, such as item counts, batch slots and
 * bonus records, through the emulator's loader. The frame loop runs alongside, so results that
 * depend on later frames are awaited rather than read at once. The missile test calls the aiming
 * method directly on ships built in the test, with fixed offsets and speeds.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

public class PlayTest extends InEmulator {

    /**
     * Reads the static that tells which of the two ships the chooser shows.
     */
    private boolean firstShip() {
        return (Boolean) emulator.get("PlayerShip", "firstShipChosen");
    }

    @Test
    public void theChooserTogglesTheShipsAndPlayTakesTheChosenOne() {
        emulator = Emulator.toMenu(Emulator.RIGHT_SOFT);
        // A key that comes before the chooser is first painted is let go.
        emulator.burst(Emulator.FIRE, Emulator.RIGHT);
        emulator.await("the ship chooser", () -> emulator.scene("shipChooser") != null);
        assertTrue(firstShip());
        // The chooser's state counts preview frames, so it must grow within three frames.
        int tick = emulator.num(emulator.scene("shipChooser"), "state");
        emulator.frames(3);
        assertTrue("the preview animates", emulator.num(emulator.scene("shipChooser"), "state") > tick);
        // RIGHT and UP each toggle between the two ships.
        emulator.press(Emulator.RIGHT);
        assertFalse(firstShip());
        emulator.press(Emulator.UP);
        assertTrue(firstShip());

        // RIGHT_SOFT leaves the chooser for the menu.
        emulator.press(Emulator.RIGHT_SOFT);
        emulator.await("the menu", () -> emulator.num("MainCanvas", "state") == 1 && emulator.scene("menu") != null);
        emulator.press(Emulator.FIRE);
        emulator.await("the ship chooser", () -> emulator.scene("shipChooser") != null);
        // DOWN toggles to the second ship and LEFT_SOFT starts play with it.
        emulator.press(Emulator.DOWN, Emulator.LEFT_SOFT);
        emulator.await("play", () -> emulator.hero() != null);
        // The hero's image is a strip of 14 frames, each 24 px wide.
        assertEquals("the second ship's 14 frames", 14 * 24, ((Image) emulator.get(emulator.hero(), "image")).getWidth());
    }

    @Test
    public void wavesComeAndTheShipShootsScoresMovesAndCollects() {
        // A 240 px wide screen, which the position codes below are computed from.
        emulator = Emulator.toMenu(Emulator.RIGHT_SOFT, "--resizableDevice", "240", "320");
        Object screen = emulator.play();
        int scroll = emulator.num(screen, "scrollY");
        emulator.frames(2);
        assertNotEquals("the map scrolls", scroll, emulator.num(screen, "scrollY"));

        // The first wave brings two sprites, and not before frame 40.
        emulator.await("the first wave", () -> emulator.sprites().size() == 2);
        assertTrue(emulator.num(screen, "frameCounter") >= 40);
        Object left = emulator.sprites().get(0);
        Object right = emulator.sprites().get(1);
        assertEquals(3, emulator.num(left, "kind"));
        // Position code 1 gives 240 / 4 - 12 = 48, and code 11 gives 240 - 60 - 12 = 168.
        assertEquals("position code 1", 240 / 4 - 12, emulator.num(left, "posX"));
        assertEquals("position code 11", 240 - 240 / 4 - 12, emulator.num(right, "posX"));

        // Each kill adds 100, so the score must equal 100 times killCount.
        emulator.await("a kill worth 100", () -> emulator.num("PlayerShip", "killCount") > 0
                && emulator.num("GameScreen", "score") == 100 * emulator.num("PlayerShip", "killCount"));

        Object hero = emulator.hero();
        // Movement is tested only once the ship has finished rising into view.
        emulator.await("the ship in view", () -> !(Boolean) emulator.get(hero, "rising"));
        // 45 frames of LEFT is about 2.7 s of sleep, long enough to reach the edge. posX must stay
        // between 0 and 5, not go below 0.
        emulator.hold(Emulator.LEFT);
        emulator.frames(45);
        emulator.release(Emulator.LEFT);
        int x = emulator.num(hero, "posX");
        assertTrue("at the left edge, still on screen: " + x, x >= 0 && x < 6);

        // The first bonus record is moved onto the ship, with fields 3 and 4 zeroed. Field 0 is
        // set to 1 only after the others, since the frame loop runs alongside. The await then
        // expects count 1 to grow.
        int charges = emulator.itemCounts()[1];
        int[] pickup = ((int[][]) emulator.get("GameScreen", "bonuses"))[0];
        pickup[1] = emulator.num(hero, "posX");
        pickup[2] = emulator.num(hero, "posY");
        pickup[3] = 0;
        pickup[4] = 0;
        pickup[0] = 1;
        emulator.await("the pickup counted", () -> emulator.itemCounts()[1] > charges);
    }

    @Test
    public void theShipFiresOneGunAtLevelZeroAndFiveAtLevelThree() {
        emulator = Emulator.toMenu(Emulator.RIGHT_SOFT);
        emulator.play();
        emulator.await("the ship in view", () -> !(Boolean) emulator.get(emulator.hero(), "rising"));
        // With count 6 at 0 the ship fires from one x position. Setting it to 3 gives five.
        assertEquals(1, gunsSeen());
        emulator.itemCounts()[6] = 3;
        emulator.frames(2);
        assertEquals(5, gunsSeen());
    }

    /** The most different x positions that the ship's type 0 shots take in one of a few frames. */
    private int gunsSeen() {
        // Reads the batch's slots again on each of 8 frames, 60 ms apart. Type 0 slots whose field
        // 5 is -1 are counted by distinct x. The largest count seen on any one frame is returned.
        int[][] slots = (int[][]) emulator.get("SpriteBatch", "slots");
        int most = 0;
        for (int frame = 0; frame < 8; frame++) {
            Set<Integer> xs = new HashSet<>();
            for (int[] slot : slots) {
                if (slot[0] == 0 && slot[5] == -1) {
                    xs.add(slot[1]);
                }
            }
            most = Math.max(most, xs.size());
            emulator.frames(1);
        }
        return most;
    }

    @Test
    public void theMissileFliesTenAlongTheLongerAxisToWhereTheEnemyWillBe() throws Exception {
        emulator = Emulator.toMenu(Emulator.RIGHT_SOFT);
        // Builds a ship and an enemy through the game's class loader, with the arguments as given,
        // outside any running screen.
        Object ship = emulator.type("PlayerShip").getConstructor(String.class).newInstance("man");
        Object enemy = emulator.type("Enemy").getConstructor(String.class, byte.class).newInstance("/e1", (byte) 0);
        // aimAtTarget is private, so it is reached by reflection and given a one-enemy Vector.
        java.lang.reflect.Method aim = emulator.type("PlayerShip").getDeclaredMethod("aimAtTarget", java.util.Vector.class);
        aim.setAccessible(true);
        // Ship minus enemy position and the enemy's speed, a row for each side and longer axis.
        int[][] rows = { { 60, 20, 2, 1 }, { 20, 80, 1, 2 }, { 80, -20, 1, 2 }, { 20, -80, 1, 2 },
                { -80, 20, 1, 2 }, { -20, 80, 2, 1 }, { -80, -20, 2, 1 }, { -20, -80, 1, 1 } };
        for (int[] row : rows) {
            emulator.set(ship, "posX", 100);
            emulator.set(ship, "posY", 150);
            emulator.set(enemy, "posX", 100 - row[0]);
            emulator.set(enemy, "posY", 150 - row[1]);
            emulator.set(enemy, "dx", row[2]);
            emulator.set(enemy, "dy", row[3]);
            // The batch is cleared first, so that slot 0 holds the missile the call spawns.
            emulator.call("SpriteBatch", "clear");
            aim.invoke(ship, new java.util.Vector<>(java.util.Collections.singletonList(enemy)));
            int[] missile = ((int[][]) emulator.get("SpriteBatch", "slots"))[0];
            assertEquals(7, missile[0]);
            // The enemy moves on while the missile covers the longer distance at 10 a frame.
            double frames = Math.max(Math.abs(row[0]), Math.abs(row[1])) / 10.0;
            double x = row[0] - row[2] * frames, y = row[1] - row[3] * frames;
            // The axis is chosen by the raw offsets, but the scale divides by the offset predicted
            // on that axis.
            double scale = 10000 / Math.abs(Math.abs(row[0]) > Math.abs(row[1]) ? x : y);
            String seen = java.util.Arrays.toString(row) + " gave " + missile[3] + ", " + missile[4];
            // Each component may differ from the expected value by up to 2.
            assertEquals(seen, -x * scale, missile[3], 2);
            assertEquals(seen, -y * scale, missile[4], 2);
        }
    }

    @Test
    public void theShieldKeySpendsNothingWhileAShieldRuns() {
        emulator = Emulator.toMenu(Emulator.RIGHT_SOFT);
        emulator.play();
        Object hero = emulator.hero();
        // While the opening shield runs, FIRE must leave count 2 at 3.
        assertNotEquals("the opening shield runs", -1, emulator.num(hero, "shieldTimer"));
        emulator.press(Emulator.FIRE);
        assertEquals(3, emulator.itemCounts()[2]);

        // With the shield cleared, '5' spends one charge and starts a new shield.
        emulator.set(hero, "shieldTimer", -1);
        emulator.press('5');
        assertEquals(2, emulator.itemCounts()[2]);
        assertNotEquals(-1, emulator.num(hero, "shieldTimer"));
    }

    @Test
    public void theSwarmSpendsOneChargeAndNoneWhileItFlies() {
        emulator = Emulator.toMenu(Emulator.RIGHT_SOFT);
        emulator.play();
        Object hero = emulator.hero();
        // RIGHT_SOFT launches the swarm, taking count 1 from 3 to 2 and starting swarmTimer.
        emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(2, emulator.itemCounts()[1]);
        assertNotEquals(-1, emulator.num(hero, "swarmTimer"));
        // ' ' spends nothing while swarmTimer is running. Once it is back at -1, the same key
        // spends a charge.
        emulator.press(' ');
        assertEquals(2, emulator.itemCounts()[1]);
        emulator.await("the swarm gone", () -> emulator.num(hero, "swarmTimer") == -1);
        emulator.press(' ');
        assertEquals(1, emulator.itemCounts()[1]);
    }

    @Test
    public void thePauseMenuResumesTogglesMusicShowsHelpAndLeaves() {
        emulator = Emulator.toMenu(Emulator.RIGHT_SOFT);
        Object screen = emulator.play();
        // LEFT_SOFT opens the pause menu, GameScreen state 1.
        emulator.press(Emulator.LEFT_SOFT);
        assertEquals(1, emulator.num("GameScreen", "state"));
        int[] seen = new int[5];
        // menuIndex goes 1, 2, 3, then wraps to 0 on DOWN, and UP wraps it back to 3: four items.
        int[] keys = { Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.UP };
        for (int i = 0; i < keys.length; i++) {
            emulator.press(keys[i]);
            seen[i] = emulator.num(screen, "menuIndex");
        }
        assertArrayEquals(new int[] { 1, 2, 3, 0, 3 }, seen);
        // DOWN wraps from 3 to 0, and FIRE on item 0 resumes play.
        emulator.press(Emulator.DOWN, Emulator.FIRE);
        assertEquals("item 0 resumes", 0, emulator.num("GameScreen", "state"));

        // After pausing again, DOWN and FIRE on item 1 turn the music on, and the next FIRE turns
        // it off.
        emulator.press(Emulator.LEFT_SOFT, Emulator.DOWN, Emulator.FIRE);
        emulator.await("the music", () -> ((Player) emulator.get("MainCanvas", "midiPlayer")).getState() == Player.STARTED);
        emulator.press(Emulator.FIRE);
        assertFalse((Boolean) emulator.get("MainCanvas", "musicEnabled"));

        // Item 2 opens the help text. menuIndex reads 102 while it shows and 2 again after
        // RIGHT_SOFT.
        emulator.press(Emulator.DOWN, Emulator.FIRE);
        assertEquals(102, emulator.num(screen, "menuIndex"));
        emulator.await("the help text", () -> emulator.get("MainCanvas", "gameData") != null);
        emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(2, emulator.num(screen, "menuIndex"));

        // Item 3 leaves. The canvas passes through state 5, the curtain, to state 1, with the menu
        // on its item list.
        emulator.press(Emulator.DOWN, Emulator.FIRE);
        emulator.await("the curtain", () -> emulator.num("MainCanvas", "state") == 5);
        emulator.await("the main menu", () -> emulator.num("MainCanvas", "state") == 1);
        assertEquals(0, emulator.num(emulator.scene("menu"), "state"));
    }
}
