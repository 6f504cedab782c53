/*
 * Drives the game to the continue prompt and tests both answers to it. loseTheLastLife brings each
 * game to GameScreen state 4. Taking the first option restarts the same stage with the starting
 * item counts. Taking the second leads to name entry, state 6, where saving an empty name shows
 * state 8; the native form then takes the name, and the score ends up in record 1 of the
 * competition store. Each test starts its own emulator, and InEmulator stops it afterwards.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class GameOverTest extends InEmulator {

    /** Plays with no lives left and lets an enemy shot hit the unshielded ship. */
    private void loseTheLastLife() {
        emulator = Emulator.toMenu(Emulator.RIGHT_SOFT);
        emulator.play();
        Object hero = emulator.hero();
        // These two counts and a shieldTimer of -1 set up the ship the javadoc describes; PlayTest
        // treats -1 as no shield running. If the hit does not end the game, the await below times
        // out.
        emulator.itemCounts()[4] = 0;
        emulator.itemCounts()[0] = 1;
        emulator.set(hero, "shieldTimer", -1);
        // A type 4 batch sprite placed 12 px right of and below the ship's position, so that it
        // lies over the ship.
        emulator.call("SpriteBatch", "spawn", 4, emulator.num(hero, "posX") + 12, emulator.num(hero, "posY") + 12, 0, 0, 1);
        emulator.await("the continue prompt", () -> emulator.num("GameScreen", "state") == 4);
    }

    @Test
    public void yesRestartsTheSameStageWithFreshCounts() {
        loseTheLastLife();
        Object screen = emulator.scene("gameScreen");
        // RIGHT moves the prompt's selection from 0 to 1, and LEFT below brings it back to 0, the
        // option that restarts the stage.
        emulator.press(Emulator.RIGHT);
        assertEquals(1, emulator.num(screen, "selectedOption"));
        emulator.press(Emulator.LEFT, Emulator.FIRE);
        emulator.await("the stage again", () -> emulator.num("GameScreen", "state") == 0
                && !(Boolean) emulator.get(screen, "curtainRunning"));
        assertEquals(0, emulator.num("MainCanvas", "currentStage"));
        // The counts expected after the restart: index 0 is back at 5 and index 4 back at 3, after
        // loseTheLastLife set them to 1 and 0.
        assertArrayEquals(new int[] { 5, 3, 3, 0, 3, 0, 0 }, emulator.itemCounts());
    }

    @Test
    public void noLeadsToNameEntryWhereSaveNeedsANameAndAddsTheScore() throws Exception {
        loseTheLastLife();
        emulator.set("GameScreen", "score", 1234);
        // RIGHT selects option 1 and FIRE takes it; the score was set just before, so the saved
        // value is known.
        emulator.press(Emulator.RIGHT, Emulator.FIRE);
        Object screen = emulator.scene("gameScreen");
        emulator.await("name entry", () -> emulator.num("GameScreen", "state") == 6 && !(Boolean) emulator.get(screen, "curtainRunning"));

        // With no name typed, FIRE gives state 8, and a further FIRE returns to state 6.
        emulator.press(Emulator.FIRE);
        assertEquals("Name can not be empty", 8, emulator.num("GameScreen", "state"));
        emulator.press(Emulator.FIRE);
        assertEquals(6, emulator.num("GameScreen", "state"));

        // '1' is MIDP's key code for the keypad's 1 key, and here it opens the native text form.
        emulator.press('1');
        emulator.await("the native form", () -> emulator.display().getCurrent() instanceof Form);
        Form form = (Form) emulator.display().getCurrent();
        assertEquals("High Scores", form.getTitle());
        TextField name = (TextField) form.get(0);
        assertEquals(5, name.getMaxSize());
        name.setString("ACE");
        // Sends the form's Confirm command straight to the display's listener, as pressing its
        // soft key would.
        emulator.display().commandAction(command(form, "Confirm"), form);
        emulator.await("the game again", () -> emulator.display().getCurrent() == emulator.get("GameMIDlet", "canvas"));

        // LEFT_SOFT saves. State 7 and the first entry of names change at once, but the record is
        // polled until its leading name reads ACE.
        emulator.press(Emulator.LEFT_SOFT);
        assertEquals(7, emulator.num("GameScreen", "state"));
        assertEquals("ACE", ((String[]) emulator.get("GameMenu", "names"))[0]);
        emulator.await("the saved score", () -> firstName().equals("ACE"));
        // Record 1 holds a UTF name followed by an int score.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(emulator.record("competition")));
        in.readUTF();
        assertEquals(1234, in.readInt());

        // From state 7, '1' returns to the main menu.
        emulator.press('1');
        emulator.await("the main menu", () -> emulator.num("MainCanvas", "state") == 1);
    }

    private String firstName() {
        try {
            return new DataInputStream(new ByteArrayInputStream(emulator.record("competition"))).readUTF();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The form's command of that label, as the emulator's soft key finds it. */
    private static Command command(Displayable form, String label) throws Exception {
        // getCommands is not public on Displayable, so it is reached by reflection, and its Vector
        // is searched by label.
        java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (java.util.Vector<?>) commands.invoke(form)) {
            if (((Command) c).getLabel().equals(label)) {
                return (Command) c;
            }
        }
        throw new AssertionError("no command " + label);
    }
}
