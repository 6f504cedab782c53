/*
 * Checks what follows the clearing of a stage. The stage clock is jumped to just before the boss
 * wave, and the boss is left with one hit point. On stage 1 the boss's end must score once, save
 * the unlock of stage 2 and start that stage afresh. On the last stage, the victory screen (state
 * 9) must lead to name entry (state 6) or to the table (state 7), depending on whether the score
 * beats one in the table.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StageTest extends InEmulator {

    /** Moves the stage's clock to just before its boss wave, then lets the ship's shots end it. */
    private void clearTheStage(Object screen) {
        // The last wave's first entry is read as the frame at which the boss wave starts.
        short[][][] waves = (short[][][]) emulator.get("GameScreen", "levelData");
        emulator.set(screen, "waveIndex", waves.length - 1);
        // Ten frames before the boss wave, so the boss appears almost at once.
        emulator.set(screen, "frameCounter", waves[waves.length - 1][0][0] - 10);
        emulator.await("the boss", () -> emulator.get(screen, "boss") != null);
        Object boss = emulator.get(screen, "boss");
        // Kind 100 confirms that the object is the boss and not an ordinary enemy.
        assertEquals(100, emulator.num(boss, "kind"));
        // With one hit point left, the next shot from the ship ends the boss.
        emulator.set(boss, "hitPoints", 1);
    }

    @Test
    public void clearingTheBossUnlocksTheNextStageAndStartsIt() {
        emulator = Emulator.toMenu(Emulator.RIGHT_SOFT);
        Object screen = emulator.play();
        clearTheStage(screen);
        emulator.await("the boss's end", () -> emulator.num("GameScreen", "state") == 5);
        emulator.await("the boss's points", () -> emulator.num("GameScreen", "score") >= 1000);
        // One more frame gives a second award, if there were one, time to show in the score.
        emulator.frames(1);
        // If the boss was the only kill, killCount is 1 and the score must be exactly 1000.
        assertEquals("the boss counts once", 900 + 100 * emulator.num("PlayerShip", "killCount"), emulator.num("GameScreen", "score"));
        emulator.await("the saved unlock", () -> emulator.record("stepInfo")[1] == 1);
        // Only byte 1 changes, so stages 1 and 2 are open and stages 3 to 5 stay locked.
        assertArrayEquals(new byte[] { 1, 1, 0, 0, 0 }, emulator.record("stepInfo"));
        assertTrue(((boolean[]) emulator.get("GameMenu", "unlocked"))[1]);

        emulator.await("the second stage", () -> emulator.num("MainCanvas", "currentStage") == 1
                && emulator.num("GameScreen", "state") == 0 && !(Boolean) emulator.get(screen, "curtainRunning"));
        // The score starts again from 0 on the new stage.
        assertEquals(0, emulator.num("GameScreen", "score"));
        short[][][] waves = (short[][][]) emulator.get("GameScreen", "levelData");
        assertEquals("stage 2 has its own extra wave", 12, waves.length);
        emulator.await("its first wave", () -> emulator.sprites().size() == 2);
    }

    @Test
    public void afterTheFifthStageTheVictoryScreenLeadsAHighScoreToNameEntry() {
        emulator = Emulator.toMenu(Emulator.RIGHT_SOFT);
        // Every stage is unlocked so that the list lets stage 5 be chosen.
        java.util.Arrays.fill((boolean[]) emulator.get("GameMenu", "unlocked"), true);
        emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        // The list opens at index 0, so Up wraps to the last stage, index 4.
        emulator.press(Emulator.UP);
        assertEquals(4, emulator.num(emulator.scene("menu"), "selectedLevel"));
        Object screen = emulator.play();
        assertEquals(4, emulator.num("MainCanvas", "currentStage"));
        clearTheStage(screen);
        emulator.await("the victory screen", () -> emulator.num("GameScreen", "state") == 9
                && !(Boolean) emulator.get(screen, "curtainRunning"));
        emulator.press('1');
        emulator.await("name entry", () -> emulator.num("GameScreen", "state") == 6);
    }

    @Test
    public void onTheVictoryScreenAScoreThatBeatsNoneLeadsToTheTable() {
        emulator = Emulator.toMenu(Emulator.RIGHT_SOFT);
        emulator.play();
        // Every table entry equals the player's 5000, so a tie counts as not beating any entry.
        java.util.Arrays.fill((int[]) emulator.get("GameMenu", "scores"), 5000);
        emulator.set("GameScreen", "score", 5000);
        // The victory screen is set directly, without playing the stage through.
        emulator.set("GameScreen", "state", 9);
        emulator.press('1');
        emulator.await("the high-score table", () -> emulator.num("GameScreen", "state") == 7);
    }
}
