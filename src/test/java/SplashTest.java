/*
 * Drives startup from its start: MainCanvas stays in state 0 while the splash shows the logo
 * (splash state 0) and then the sound prompt (splash state 1). MainCanvas only moves to state 1,
 * with the menu scene, once a key the prompt accepts is pressed. Right soft leaves the music off,
 * and Fire turns it on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SplashTest extends InEmulator {

    @Test
    public void startsWithTheLogoThenThePromptThenTheMenu() {
        emulator = Emulator.start();
        emulator.await("the logo", () -> emulator.scene("splashScreen") != null);
        Object splash = emulator.scene("splashScreen");
        assertEquals(0, emulator.num("MainCanvas", "state"));
        assertEquals("the logo shows first", 0, emulator.num(splash, "state"));
        emulator.await("the sound prompt", () -> emulator.num(splash, "state") == 1);
        // Five frames pass to show that the prompt does not close by itself.
        emulator.frames(5);
        assertEquals("the prompt stays up", 0, emulator.num("MainCanvas", "state"));

        emulator.press('1');
        assertEquals("a key the prompt ignores leaves it up", 0, emulator.num("MainCanvas", "state"));

        // A key that comes before the menu is first painted is let go.
        emulator.burst(Emulator.RIGHT_SOFT, Emulator.DOWN);
        emulator.await("the main menu", () -> emulator.num("MainCanvas", "state") == 1 && emulator.scene("menu") != null);
        // Leaving the prompt with right soft keeps the music off.
        assertFalse(((Boolean) emulator.get("MainCanvas", "musicEnabled")).booleanValue());
    }

    @Test
    public void fireOnThePromptTurnsTheMusicOn() {
        emulator = Emulator.toMenu(Emulator.FIRE);
        assertTrue(((Boolean) emulator.get("MainCanvas", "musicEnabled")).booleanValue());
        // Turning the music on is not enough here; the player object itself must be created.
        emulator.await("the music", () -> emulator.get("MainCanvas", "midiPlayer") != null);
    }
}
