import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator's headless host and presses keys on it, as a player does. */
final class GameDriver {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT = -7;

    static void start(String locale) throws Exception {
        start(locale, "memory");
    }

    static void start(String locale, String rms) throws Exception {
        if (locale == null) {
            System.clearProperty("microedition.locale");
        } else {
            System.setProperty("microedition.locale", locale);
        }
        Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "LocoRocoMidlet"});
        waitUntil(new Condition() {
            public boolean holds() {
                return MainCanvas.instance != null && MainCanvas.instance.isShown();
            }
        }, 10000);
    }

    /** Answers the first-run sound prompt (FIRE picks the first item, sound on) and waits for the title. */
    static void toTitle() throws Exception {
        waitForScreen(10, 10000);
        press(FIRE);
        waitForScreen(4, 10000); // the title stage loads first
        waitForScreen(1, 30000);
        frames(10);
    }

    /** From the title: New Game, the intro pages, then stage 1 loads and the intro pan runs out. */
    static GameScreen toStageOne() throws Exception {
        press(FIRE);
        waitForScreen(8, 5000);
        for (int i = 0; i < 10 && screen() == 8; i++) {
            press(FIRE);
            frames(5);
        }
        waitForScreen(5, 30000);
        GameScreen game = (GameScreen) MainCanvas.instance.screens[5];
        for (int i = 0; i < 10 && game.stageIntro.active; i++) {
            frames(30);
            press(FIRE);
        }
        return game;
    }

    /** True once the MIDlet told the host it is destroyed. */
    static boolean destroyed() {
        return MIDletBridge.getMIDletContext(LocoRocoMidlet.singleton) == null;
    }

    /** Holds a key until the condition holds, letting it go briefly now and then, as a player does to close a tip. */
    static void holdUntil(int key, Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        for (int frame = 0; !condition.holds(); frame++) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            if (frame % 40 < 37) {
                display().keyPressed(key);
            } else {
                display().keyReleased(key);
            }
            frames(1);
        }
        display().keyReleased(key);
    }

    static void holdUntilScreen(int key, final int index, long millis) throws Exception {
        holdUntil(key, new Condition() {
            public boolean holds() {
                return screen() == index;
            }
        }, millis);
    }

    /** Tilts right (DOWN) until the first blob passes x. */
    static void rollRightPast(final float x, long millis) throws Exception {
        holdUntil(DOWN, new Condition() {
            public boolean holds() {
                return blob(0).getCenter(false).x >= x;
            }
        }, millis);
    }

    /** Tilts right until the first blob passes x, and gives the highest its centre rose on the way. */
    static float highestRollingRightTo(final float x, long millis) throws Exception {
        final float[] highest = {-Float.MAX_VALUE};
        holdUntil(DOWN, new Condition() {
            public boolean holds() {
                highest[0] = Math.max(highest[0], blob(0).getCenter(false).y);
                return blob(0).getCenter(false).x >= x;
            }
        }, millis);
        return highest[0];
    }

    /** Tilts the world to the slant that brings the blob to x and stops it there, as a player steadies it. */
    static void keepNear(float x) throws InterruptedException {
        java.util.Vector units = BattleManager.getInstance().units;
        Blob blob;
        synchronized (units) { // a grab removes the blob before it adds the single it carries off
            blob = units.isEmpty() ? null : (Blob) units.elementAt(0);
        }
        if (blob == null) {
            frames(1);
            return;
        }
        float at = blob.getCenter(false).x;
        float moving = at - blob.getCenterVelocity(false).x; // from the last frame's centre
        double slant = Math.max(-0.5, Math.min(0.5, (at - x) * 0.004 + moving * 0.1)); // UP adds to the slant, rolling left
        double tilt = ((GameScreen) MainCanvas.instance.screens[5]).steerAngle;
        if (tilt < slant - 0.04) {
            hold(UP, 1);
        } else if (tilt > slant + 0.04) {
            hold(DOWN, 1);
        } else {
            frames(1);
        }
    }

    /** Unlocks every stage with the debug unlock, then Continue on the title opens the world map. */
    static void toWorldMapWithAllUnlocked() throws Exception {
        start("en");
        waitForScreen(10, 5000);
        SaveData.getInstance().initNewGame(); // records for stages 1-5
        press(FIRE);
        waitForScreen(4, 10000);
        waitForScreen(1, 30000);
        press(FIRE); // Continue
    }

    /** On the world map: moves to the stage with the given key, then FIRE through the pages until it loads. */
    static void playFromMap(int stage, int key) throws Exception {
        Items map = (Items) MainCanvas.instance.screens[3];
        waitForScreen(3, 10000);
        frames(20);
        while (map.getSelectedStage() != stage) {
            press(key);
            frames(30);
        }
        for (int i = 0; i < 20 && screen() == 3; i++) {
            press(FIRE);
            frames(20);
        }
        waitForScreen(5, 30000);
    }

    /** Holds both tilt keys for the given frames and lets them go: the blobs jump. */
    static void jump(int frames) throws InterruptedException {
        for (int i = 0; i < frames; i++) {
            display().keyPressed(UP);
            display().keyPressed(DOWN);
            frames(1);
        }
        display().keyReleased(UP);
        display().keyReleased(DOWN);
        frames(3);
    }

    /** A field the game keeps private, read for checking only. */
    static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    /** The first element of an array a unit keeps, read for checking only. */
    static Object first(String unit, String array) throws Exception {
        return ((Object[]) field(unit(unit), array))[0];
    }

    static Unit unit(String name) {
        return GameEngine.instance.units[GameEngine.instance.findUnit(name)];
    }

    static Blob blob(int index) {
        return (Blob) BattleManager.getInstance().units.elementAt(index);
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

    /** Moves down a menu the given number of items, then picks the item with FIRE. */
    static void choose(int downs) throws InterruptedException {
        for (int i = 0; i < downs; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Holds a key for a few frames, then lets it go. */
    static void press(int key) throws InterruptedException {
        hold(key, 3);
    }

    /**
     * The host lets a key go by itself unless it is pressed again, so a held key is pressed every frame;
     * on a slow machine the key is held, and then left, until the game has read it so.
     */
    static void hold(int key, int frames) throws InterruptedException {
        int bit = key == UP ? 2 : key == DOWN ? 64 : key == LEFT ? 4 : key == RIGHT ? 32 : key == FIRE ? 256 : 0;
        for (int i = 0; i < frames || (i < frames + 50 && (keysRead() & bit) != bit); i++) {
            display().keyPressed(key);
            frames(1);
        }
        display().keyReleased(key);
        for (int i = 0; i < 3 || (i < 53 && (keysRead() & bit) != 0); i++) {
            frames(1);
        }
    }

    /** The game-action keys the game read in its last frame. */
    static int keysRead() {
        try {
            return (Integer) field(MainCanvas.instance, "previousKeys");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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

    /**
     * Waits for the stage clear tally and until it has loaded and rebuilt the blobs, which it does one
     * by one, so that their count can be read.
     */
    static void waitForTally(long millis) throws Exception {
        waitForScreen(6, millis);
        final Object tally = MainCanvas.instance.screens[6];
        waitUntil(new Condition() {
            public boolean holds() throws Exception {
                return !(Boolean) field(tally, "entering") && (Integer) field(tally, "tallyFrame") > 0;
            }
        }, millis);
    }

    /** Waits for the screen, then a few frames more so that its enter has run. */
    static void waitForScreen(final int index, long millis) throws Exception {
        waitUntil(new Condition() {
            public boolean holds() {
                return screen() == index;
            }
        }, millis);
        frames(3);
    }
}
