import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs GameMIDlet in MicroEmulator's headless emulator inside the test JVM. The game's classes are
 * loaded by the emulator's MIDlet class loader, so their resource reads go to the built classes;
 * the tests read and set the game's statics through that loader, and send keys and taps through
 * the emulator's display as the phone's keypad does.
 */
final class Emulator {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    final Object midlet;
    private final ClassLoader loader;

    private Emulator(Object midlet) {
        this.midlet = midlet;
        this.loader = midlet.getClass().getClassLoader();
    }

    /** Starts GameMIDlet with memory record stores, or with the emulator arguments given. */
    static Emulator start(String... args) {
        String[] all = new String[args.length + 3];
        System.arraycopy(args, 0, all, 0, args.length);
        all[args.length] = "--appclasspath";
        all[args.length + 1] = System.getProperty("midlet.classes");
        all[args.length + 2] = "GameMIDlet";
        // The emulator keeps the last start's device; each start begins from the default phone.
        if (org.microemu.device.DeviceFactory.getDevice() != null) {
            org.microemu.device.DeviceFactory.getDevice().destroy();
        }
        set(null, org.microemu.device.DeviceFactory.class, "device", null);
        Headless.main(all);
        Emulator emulator = new Emulator(MIDletBridge.getCurrentMIDlet());
        if (!emulator.midlet.getClass().getName().equals("GameMIDlet")) {
            throw new AssertionError("GameMIDlet did not start");
        }
        return emulator;
    }

    /** Starts the game and answers its sound prompt with the given key, then waits for the menu. */
    static Emulator toMenu(int promptKey, String... args) {
        Emulator emulator = start(args);
        emulator.await("the sound prompt", () -> emulator.num(emulator.get("MainCanvas", "splashScreen"), "state") == 1);
        emulator.press(promptKey);
        emulator.await("the main menu", () -> emulator.num("MainCanvas", "state") == 1 && emulator.get("MainCanvas", "menu") != null);
        return emulator;
    }

    /** Ends the frame loop and the music, so that the next start has the machine to itself. */
    void stop() {
        set("MainCanvas", "stopped", Boolean.TRUE);
        set("MainCanvas", "musicEnabled", Boolean.FALSE);
        call("MainCanvas", "stopMusic");
    }

    Class<?> type(String name) {
        try {
            return Class.forName(name, true, loader);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    /** A static of the game's class, or a field of the canvas where the class has none. */
    Object get(String className, String name) {
        if (className.equals("MainCanvas") && !hasStatic("MainCanvas", name)) {
            return get(get("GameMIDlet", "canvas"), name);
        }
        try {
            return field(type(className), name).get(null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    Object get(Object target, String name) {
        try {
            return field(holder(target, name), name).get(target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    void set(String className, String name, Object value) {
        set(null, type(className), name, value);
    }

    void set(Object target, String name, Object value) {
        set(target, holder(target, name), name, value);
    }

    /** The target's class or superclass that declares the field. */
    private static Class<?> holder(Object target, String name) {
        Class<?> type = target.getClass();
        while (!hasField(type, name)) {
            type = type.getSuperclass();
        }
        return type;
    }

    private static void set(Object target, Class<?> type, String name, Object value) {
        try {
            Field field = field(type, name);
            if (field.getType() == byte.class) {
                field.setByte(target, ((Number) value).byteValue());
            } else if (field.getType() == short.class) {
                field.setShort(target, ((Number) value).shortValue());
            } else {
                field.set(target, value);
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean hasField(Class<?> type, String name) {
        try {
            type.getDeclaredField(name);
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    private boolean hasStatic(String className, String name) {
        try {
            return java.lang.reflect.Modifier.isStatic(type(className).getDeclaredField(name).getModifiers());
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    int num(String className, String name) {
        return ((Number) get(className, name)).intValue();
    }

    int num(Object target, String name) {
        return ((Number) get(target, name)).intValue();
    }

    /** Calls the game's static method of that name, as its own code does. */
    Object call(String className, String method, Object... args) {
        try {
            for (java.lang.reflect.Method m : type(className).getDeclaredMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(null, args);
                }
            }
            throw new AssertionError("no method " + className + "." + method);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The scene the canvas shows now: splashScreen, menu, gameScreen or shipChooser. */
    Object scene(String name) {
        return get("MainCanvas", name);
    }

    DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(((javax.microedition.midlet.MIDlet) midlet)).getDisplayAccess();
    }

    /** From the main menu: start game, take the ship the chooser shows, and wait for play. */
    Object play() {
        press(FIRE);
        await("the ship chooser", () -> scene("shipChooser") != null);
        press(FIRE);
        await("play", () -> num("MainCanvas", "state") == 2 && scene("gameScreen") != null
                && !(Boolean) get(scene("gameScreen"), "curtainRunning"));
        return scene("gameScreen");
    }

    Object hero() {
        return get("GameScreen", "hero");
    }

    int[] itemCounts() {
        return (int[]) get("PlayerShip", "itemCounts");
    }

    java.util.Vector<?> sprites() {
        return (java.util.Vector<?>) get("GameScreen", "sprites");
    }

    /** Record 1 of the record store, read as the game reads it. */
    byte[] record(String store) {
        try {
            javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore(store, false);
            try {
                return rs.getRecord(1);
            } finally {
                rs.closeRecordStore();
            }
        } catch (javax.microedition.rms.RecordStoreException e) {
            throw new AssertionError(e);
        }
    }

    void hold(int key) {
        display().keyPressed(key);
    }

    void release(int key) {
        display().keyReleased(key);
    }

    /** A key press and release, as the keypad sends them, each handled before the next. */
    void press(int... keys) {
        for (int key : keys) {
            display().keyPressed(key);
            display().keyReleased(key);
            settle();
        }
    }

    /** Keys that reach the canvas one right after another, before it paints again. */
    void burst(int... keys) {
        Object canvas = get("GameMIDlet", "canvas");
        try {
            for (int key : keys) {
                canvas.getClass().getMethod("keyPressed", int.class).invoke(canvas, key);
            }
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new AssertionError("a key before the next paint", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        settle();
    }

    /** The colour (0xRRGGBB) of a pixel of the emulator's display, as last painted. */
    int pixel(int x, int y) {
        Object context = get(MIDletBridge.getMicroEmulator(), "emulatorContext");
        Object image = ((org.microemu.EmulatorContext) context).getDisplayComponent().getDisplayImage();
        return ((java.awt.image.BufferedImage) ((org.microemu.device.j2se.J2SEMutableImage) image).getImage()).getRGB(x, y) & 0xffffff;
    }

    void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        settle();
    }

    /** Waits until the display has handled all that was sent to it, then two frames more. */
    private void settle() {
        java.util.concurrent.CountDownLatch handled = new java.util.concurrent.CountDownLatch(1);
        display().getDisplay().callSerially(handled::countDown);
        try {
            if (!handled.await(10, java.util.concurrent.TimeUnit.SECONDS) && MIDletBridge.getCurrentMIDlet() == midlet) {
                throw new AssertionError("the display handles no events");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        frames(2);
    }

    void frames(int n) {
        try {
            Thread.sleep(60L * n);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits up to 60 s for the condition, then fails naming what did not come. */
    void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (NullPointerException e) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            frames(1);
        }
    }
}
