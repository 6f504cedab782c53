/*
 * Checks that progress written to the record stores outlasts a restart of the emulated game. The
 * first run unlocks a stage and saves a score, and a second run started with the same arguments
 * must read both back. Both runs share one files array, whose id is made fresh for each test by
 * System.nanoTime. A stage record that is then cut short is reloaded to show it unlocks only the
 * stages it covers.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RecordsTest extends InEmulator {

    @Test
    public void anUnlockedStageAndASavedScoreLastIntoTheNextRun() throws Exception {
        String[] files = { "--rms", "file", "--id", "records-" + System.nanoTime() };
        emulator = Emulator.toMenu(Emulator.RIGHT_SOFT, files);
        // What a stage clear and a save on the name screen run.
        java.lang.reflect.Constructor<?> step = emulator.type("StepSaveThread").getDeclaredConstructors()[0];
        // The constructor is taken as the first declared one and made accessible before use, since
        // it need not be public.
        step.setAccessible(true);
        // The lone null is wrapped in an Object array so that newInstance passes it as one
        // argument instead of reading it as the whole argument list.
        Thread unlock = (Thread) step.newInstance(new Object[] { null });
        unlock.start();
        // Joining makes sure the unlock is written before the score is added and the emulator is
        // stopped.
        unlock.join();
        emulator.call("GameMenu", "addScore", "ACE", 700);
        // The length check comes first so that an empty record is never decoded as text.
        emulator.await("the saved score", () -> emulator.record("competition").length > 0
                && new String(emulator.record("competition"), java.nio.charset.StandardCharsets.UTF_8).contains("ACE"));
        emulator.stop();

        emulator = Emulator.toMenu(Emulator.RIGHT_SOFT, files);
        emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.FIRE, Emulator.DOWN);
        // Down, Down, Fire opens the level list at index 0, and the last Down moves it to 1, which
        // is only reachable if stage 2 is unlocked.
        assertEquals("the level list offers stage 2", 1, emulator.num(emulator.scene("menu"), "selectedLevel"));
        emulator.press(Emulator.RIGHT_SOFT, Emulator.DOWN, Emulator.FIRE);
        assertEquals(3, emulator.num(emulator.scene("menu"), "state"));
        assertEquals("ACE", ((String[]) emulator.get("GameMenu", "names"))[0]);
        assertEquals(700, ((int[]) emulator.get("GameMenu", "scores"))[0]);

        // A stage record shorter than the stage list leaves the rest locked and the scores read.
        javax.microedition.rms.RecordStore steps = javax.microedition.rms.RecordStore.openRecordStore("stepInfo", false);
        // Record 1 is overwritten with only two bytes, both 1, for a list of five stages.
        steps.setRecord(1, new byte[] { 1, 1 }, 0, 2);
        steps.closeRecordStore();
        emulator.call("GameMenu", "loadRecords");
        org.junit.Assert.assertArrayEquals(new boolean[] { true, true, false, false, false }, (boolean[]) emulator.get("GameMenu", "unlocked"));
        assertEquals("ACE", ((String[]) emulator.get("GameMenu", "names"))[0]);
    }
}
