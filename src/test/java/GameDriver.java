import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator's headless host and presses keys on it, as a player does. */
final class GameDriver {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT = -7;

    static void start(String locale) throws Exception {
        if (locale == null) {
            System.clearProperty("microedition.locale");
        } else {
            System.setProperty("microedition.locale", locale);
        }
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "LocoRocoMidlet"});
        waitUntil(new Condition() {
            public boolean holds() {
                return MainCanvas.instance != null && MainCanvas.instance.isShown();
            }
        }, 10000);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static int screen() {
        return MainCanvas.instance.getCurrentScreenIndex();
    }

    static void frames(int n) throws InterruptedException {
        Thread.sleep(n * 40L);
    }

    /** Holds a key for a few frames, then lets it go. */
    static void press(int key) throws InterruptedException {
        hold(key, 3);
    }

    static void hold(int key, int frames) throws InterruptedException {
        display().keyPressed(key);
        frames(frames);
        display().keyReleased(key);
        frames(3);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitUntil(Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    static void waitForScreen(final int index, long millis) throws Exception {
        waitUntil(new Condition() {
            public boolean holds() {
                return screen() == index;
            }
        }, millis);
    }
}
