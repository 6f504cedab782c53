import org.junit.After;

/** A test that runs the game in the emulator, and stops it after each test. */
abstract class InEmulator {

    protected Emulator emulator;

    @After
    public void stopTheGame() {
        if (emulator != null) {
            emulator.stop();
        }
    }
}
