/*
 * Runs the game as a full-screen canvas. initialize builds the eleven-slot screen table, picks a
 * string table from saved data or the device locale, then starts the title menu or the title
 * screen according to the saved sound setting. Each update handles a pending hide or show,
 * re-asserts the backlight after idle time, applies any deferred screen switch, then passes key
 * masks to the current screen, updates it and paints it synchronously. Screens call back through
 * the static instance, changeScreen and isKeyPressed. initialize must run before update or paint,
 * because the screen slots are empty until then.
 */
import com.mascotcapsule.micro3d.v3.Vector3D;
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas
{
    /**
     * RGB triples, each component 0 to 255, in red, green, blue order.
     */
    public static final int[] COLOR_BLACK = {0, 0, 0};
    public static final int[] COLOR_WHITE = {255, 255, 255};
    public static final int[] COLOR_OLIVE = {0x6b, 0x82, 0};
    public static final int[] COLOR_LIGHT_BLUE = {0xe3, 0xed, 0xf3};
    public static final int[] COLOR_BROWN = {0x90, 0x14, 0};

    /**
     * Adds up each update's dt; it is cleared by any held key and by resetBacklight.
     */
    private int idleTime = 0;
    private BattleManager battleManager;
    private int currentScreenIndex;
    AccelerometerReader accelerometer;
    boolean hasSensor;
    private Renderer3D renderer;
    boolean mirrored;
    /**
     * Set when key code -7 goes down while no key is pending; nothing in this class clears it.
     */
    public static boolean leftSoftPressed;
    private static int pendingKey;
    public int screenWidth;
    public int screenHeight;
    public static MainCanvas instance;
    final SceneElement[] screens;
    private int languageIndex;
    Constants stringTable;
    private boolean loading;
    private boolean pendingScreenChange;
    private int nextScreenIndex;
    private Object nextScreenArg;
    private boolean visibilityChanged;
    private boolean pausedByHide;
    private boolean shown;
    private boolean soundWasOn;
    private static int previousKeys = 0;
    /**
     * Bitmasks from getKeyStates for this frame and the one before, used for edge detection.
     */
    private static int currentKeys = 0;

    public MainCanvas()
    {
        // With true, GameCanvas does not deliver key events for game-action keys, so keyPressed
        // only sees other codes such as -6 and -7.
        super(true);
        new EmptyHolder();
        battleManager = BattleManager.getInstance();
        currentScreenIndex = 0;
        hasSensor = false;
        renderer = Renderer3D.getInstance();
        mirrored = true;
        screenWidth = 0;
        screenHeight = 0;
        // Indexed by screen id; slot 0 stays null, and index 0 means no screen is active yet.
        screens = new SceneElement[11];
        languageIndex = -1;
        stringTable = new TextStrings();
        loading = true;
        pendingScreenChange = false;
        nextScreenIndex = -1;
        nextScreenArg = null;
        visibilityChanged = false;
        pausedByHide = false;
        shown = false;
        soundWasOn = false;
        new Vector3D();
        Runtime.getRuntime();
        setFullScreenMode(true);
    }

    public final void keyPressed(int keyCode)
    {
        switch (keyCode)
        {
        case -7: 
            // Only the first of -6 or -7 pressed since the last release is recorded; a second
            // press is ignored until keyReleased clears pendingKey.
            if (pendingKey == 0)
            {
                pendingKey = -7;
                leftSoftPressed = true;
            }
            break;

        case -6: 
            if (pendingKey == 0)
            {
                pendingKey = -6;
            }
            break;

        default:
            break;
        }
    }

    public final void keyReleased(int keyCode)
    {
        // Any release clears the pending key, whichever key it was.
        pendingKey = 0;
    }

    public final void initialize()
    {
        loading = true;
        instance = this;
        accelerometer = new AccelerometerReader();
        hasSensor = accelerometer.initSensor();
        // The size is fixed at 240 by 320, giving an aspect of 0.75, rather than being read from
        // the canvas.
        screenWidth = 240;
        screenHeight = 320;
        float aspect = (float)screenWidth / screenHeight;
        renderer.setAspect(1.0f, aspect);
        renderer.setCenter(screenWidth / 2, screenHeight / 2);
        screens[0] = null;
        screens[1] = new TitleScreen();
        // Slots 1 and 2 share one TitleScreen object, so both ids reach the same instance and
        // differ only in the argument passed to enter.
        screens[2] = screens[1];
        screens[3] = new Items();
        screens[4] = new ProgressScreen();
        screens[5] = new GameScreen();
        screens[6] = new StageClearScene();
        screens[7] = new LanguageMenu();
        screens[8] = new IntroOutroScreen();
        screens[9] = new EndingScreen();
        screens[10] = new TitleMenuScene();
        battleManager.initPairs();
        SpriteManager2.getInstance();
        // The locale may be null; languageIndex then keeps the -1 set in the constructor. Matching
        // is by substring in a fixed order, so "fr-FR" gives 1, and a string containing both "en"
        // and "fr" gives 0.
        String property = System.getProperty("microedition.locale");
        if (SaveData.getInstance().getLanguage() == -1)
        {
            if (property != null)
            {
                if (property.indexOf("en") != -1)
                {
                    this.languageIndex = 0;
                }
                else if (property.indexOf("fr") != -1)
                {
                    this.languageIndex = 1;
                }
                else if (property.indexOf("it") != -1)
                {
                    this.languageIndex = 2;
                }
                else if (property.indexOf("de") != -1)
                {
                    this.languageIndex = 3;
                }
                else if (property.indexOf("es") != -1)
                {
                    this.languageIndex = 4;
                }
                else if (property.indexOf("ru") != -1)
                {
                    this.languageIndex = 5;
                }
                else
                {
                    this.languageIndex = -1;
                }
            }
            if (this.languageIndex == -1)
            {
                // With no match, the language menu opens at once and chooseStartScreen is skipped,
                // so loading stays true.
                changeScreen(7, null, true);
                return;
            }
            createScreen(this.languageIndex);
        }
        else
        {
            createScreen(SaveData.getInstance().getLanguage());
        }
        chooseStartScreen();
    }

    public final void chooseStartScreen()
    {
        // Setting 0 opens the title menu (screen 10). Settings 1 and 2 force sound off or on,
        // remember that choice in soundWasOn, and then open screen 1 with argument 0. Any other
        // value opens screen 1 without touching sound. Both switches are deferred to the next
        // update.
        switch (SaveData.getInstance().getSoundSetting())
        {
        case 0:
            changeScreen(10, null, false);
            loading = false;
            return;

        case 1:
            soundWasOn = false;
            SoundManager.instance.turnSoundOff(false);
            break;

        case 2:
            soundWasOn = true;
            SoundManager.instance.turnSoundOn(false);
            break;
        }
        changeScreen(1, new Integer(0), false);
        loading = false;
    }

    public final float getTilt()
    {
        return accelerometer.getTilt();
    }

    public final boolean isLoading()
    {
        return loading;
    }

    public final int getCurrentScreenIndex()
    {
        return currentScreenIndex;
    }

    /**
     * Audio is always released first. The immediate path exits the old screen, skipping index 0
     * because that slot is null, and enters the new one at once. The deferred path only stores the
     * request, and a later request overwrites an earlier one.
     */
    public final void changeScreen(int index, Object arg, boolean immediate)
    {
        AudioHub.instance.releaseAll();
        if (immediate)
        {
            pendingScreenChange = false;
            nextScreenIndex = 0;
            if (currentScreenIndex != 0)
            {
                screens[currentScreenIndex].exit();
            }
            currentScreenIndex = index;
            screens[index].enter(arg);
            return;
        }
        pendingScreenChange = true;
        nextScreenIndex = index;
        nextScreenArg = arg;
    }

    protected final void showNotify()
    {
        shown = true;
    }

    /**
     * Only sets flags; the work is done in the next update or paint.
     */
    protected final void hideNotify()
    {
        visibilityChanged = true;
        shown = false;
        pausedByHide = true;
    }

    /**
     * Runs first after a hide: it stores the current sound state, mutes, and moves screen 5 to
     * screen 2 with argument 1. It leaves visibilityChanged set, so pauseForHide runs once the
     * canvas is shown again.
     */
    private void resumeAfterHide()
    {
        soundWasOn = SoundManager.instance.enabled;
        SoundManager.instance.turnSoundOff(false);
        if (currentScreenIndex == 5)
        {
            changeScreen(2, new Integer(1), true);
        }
        pausedByHide = false;
        visibilityChanged = true;
    }

    /**
     * Restores the sound saved in soundWasOn and the backlight, then clears the flags so this
     * handling happens once per hide.
     */
    private void pauseForHide()
    {
        if (soundWasOn)
        {
            SoundManager.instance.turnSoundOn(false);
        }
        else
        {
            SoundManager.instance.turnSoundOff(false);
        }
        resetBacklight();
        idleTime = 0;
        shown = false;
        visibilityChanged = false;
    }

    /**
     * After a hide, the first update calls resumeAfterHide. Every update returns early while shown
     * is false, and after showNotify the next update calls pauseForHide and carries on normally.
     */
    public final void update(int dt)
    {
        if (visibilityChanged)
        {
            if (pausedByHide)
            {
                resumeAfterHide();
            }
            if (!shown)
            {
                return;
            }
            pauseForHide();
        }
        idleTime += dt;
        // resetBacklight also zeroes idleTime, so while idle the backlight is re-asserted once
        // every 10500 units of dt.
        if (idleTime >= 10500)
        {
            resetBacklight();
        }
        if (pendingScreenChange)
        {
            // Applied before input and update, so the new screen gets this whole frame.
            changeScreen(nextScreenIndex, nextScreenArg, true);
        }
        SceneElement.setFrame(dt);
        currentKeys = getKeyStates();
        // previousKeys is overwritten right after this call, so isKeyPressed reports new presses
        // only while setPosition runs.
        screens[currentScreenIndex].setPosition(currentKeys, previousKeys);
        previousKeys = currentKeys;
        screens[currentScreenIndex].update();
        repaint();
        // serviceRepaints blocks until paint has finished, so drawing never overlaps the next
        // update.
        serviceRepaints();
        if (currentKeys != 0)
        {
            idleTime = 0;
        }
    }

    public final void paint(Graphics graphics)
    {
        // Same visibility handling as update, except that after resumeAfterHide it goes on to
        // paint the current screen.
        if (visibilityChanged)
        {
            if (pausedByHide)
            {
                resumeAfterHide();
            }
            else
            {
                if (!shown)
                {
                    return;
                }
                pauseForHide();
            }
        }
        screens[currentScreenIndex].paint(graphics);
    }

    /**
     * With no units the screen is filled black. Otherwise the colour is deep blue for stages 3 or
     * 5 on screens 5 or 2, and light blue elsewhere. A ratio of exactly 1 gives the full colour.
     * Any other ratio scales it by sin(2π·ratio + π/2), which is cos(2π·ratio) clamped at 0: ratio
     * 0 gives 1, 0.125 gives about 0.71, and 0.25 to 0.75 gives black.
     */
    public final void drawFade(Graphics graphics)
    {
        if (battleManager.units.size() == 0)
        {
            graphics.setColor(0, 0, 0);
        }
        else
        {
            float ratio = battleManager.getRatio();
            int r = 0;
            int g = 0;
            int b = 0;
            // Requires slot 3 to hold an Items instance, or the cast throws.
            int unitType = ((Items)instance.screens[3]).getSelectedStage();
            int accentR;
            int accentG;
            int accentB;
            if ((currentScreenIndex == 5 || currentScreenIndex == 2) && (unitType == 3 || unitType == 5))
            {
                accentR = 0x07;
                accentG = 0x79;
                accentB = 0xbf;
            }
            else
            {
                accentR = 0xe3;
                accentG = 0xed;
                accentB = 0xf3;
            }

            if (ratio == 1.0F)
            {
                graphics.setColor(accentR, accentG, accentB);
            }
            else
            {
                float brightness;
                if ((brightness = (float)Math.sin(ratio * 6.2831855F + 1.5707964F)) < 0.0F)
                {
                    brightness = 0.0F;
                }
                graphics.setColor((int)(accentR * brightness), (int)(accentG * brightness), (int)(accentB * brightness));
            }
        }
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * True only on the frame a key bit first appears in the current mask.
     */
    public static boolean isKeyPressed(int key)
    {
        if ((currentKeys & key) != 0 && (previousKeys & key) == 0)
        {
            return true;
        }
        return false;
    }

    public final void resetBacklight()
    {
        // In the Nokia UI API, light 0 is the display backlight and 100 is full brightness.
        DeviceControl.setLights(0, 100);
        idleTime = 0;
    }

    public final void createScreen(int languageIndex)
    {
        // The old table is dropped and garbage collected before the new one is built, so only one
        // language table sits in memory. An index outside 0 to 5 leaves stringTable null.
        stringTable = null;
        System.gc();
        AudioHub.instance.releaseAll();
        switch (languageIndex)
        {
        case 0:
            stringTable = new TextStrings();
            break;

        case 1:
            stringTable = new FrenchStrings();
            break;

        case 2:
            stringTable = new ItalianStrings();
            break;

        case 3:
            stringTable = new GermanStrings();
            break;

        case 4:
            stringTable = new GameStrings();
            break;

        case 5:
            stringTable = new LocalizedStrings();
            break;
        }
        SaveData.getInstance().saveLanguage();
    }
}
