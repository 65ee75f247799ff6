/**
 * Keeps one instance that holds three screen states in an array. The states are indexed by the
 * SCENE constants, which take the values 0, 1 and 2 in declaration order through nextIndex;
 * sceneCount is then 3 and sizes the array. update, enter and exit are passed to whichever state
 * is current, starting with SCENE_FIRST. The manager also holds a list of up to 20 sprite entries
 * and zoom and offset values. The package-level static getters expose the renderer, camera, input,
 * zoom and the live sprite array to the scene classes.
 */
public final class SceneManager
{
    private static SceneManager instance = null;

    private Renderer3D renderer = Renderer3D.getInstance();
    private Camera     camera = null;
    private BattleManager  input = BattleManager.getInstance();
    
    /**
     * Read once at construction; if MainCanvas.instance is still null then, this field stays null.
     */
    private MainCanvas game = MainCanvas.instance;

    /**
     * Static initializers run top to bottom, so each constant takes the next value and sceneCount
     * ends at 3.
     */
    private static int nextIndex = 0;

    public static final int SCENE_FIRST = nextIndex++;
    public static final int SCENE_SECOND = nextIndex++;
    public static final int SCENE_THIRD = nextIndex++;
    
    private static int sceneCount = nextIndex;

    // List of scenes kept by this class
    private ScreenState[] scenes = new ScreenState[sceneCount];

    float offset = 0;
    private int currentScene = -1;

    private SpriteEntry[] sprites = new SpriteEntry[20];
    private int spriteCount = 0;

    public final void clearSprites()
    {
        // Stops at the first null. This relies on addSprite filling slots contiguously from 0.
        for (int i = 0; i < sprites.length; i++)
        {
            if (sprites[i] == null)
                break;

            sprites[i] = null;
        }

        spriteCount = 0;
    }

    public final void addSprite(int owner, int resourceId,
                                int animId, int loops, float scale, boolean flipX, float r, float g, float b, int xOffset, int yOffset)
    {
        // A 21st entry without clearSprites throws ArrayIndexOutOfBoundsException.
        sprites[spriteCount++] = new SpriteEntry(this, owner, resourceId,
                animId, loops, scale, flipX, r, g, b, xOffset, yOffset);
    }

    private SceneManager()
    {
        camera = renderer.camera;

        // Init all scene declared above
        scenes[SCENE_FIRST] = new ScrollCommand(this);
        scenes[SCENE_SECOND]  = new CameraController(this);
        scenes[SCENE_THIRD] = new OwnerHandler(this);
        
        // Initial scene
        currentScene = SCENE_FIRST;
    }

    public static SceneManager getInstance()
    {
        if (instance == null)
            instance = new SceneManager();

        return instance;
    }

    public final void setZoom(float mult)
    {
        zoom = mult;
    }

    public final void setOffset(float mult)
    {
        offset = mult;
    }

    public final void switchScene(int sceneId, Object param)
    {
        // Release last scene
        scenes[currentScene].exit();

        // Initiate the next one
        currentScene = sceneId;
        scenes[currentScene].enter(param);
    }

    public final void updateScene()
    {
        scenes[currentScene].update();
    }
    
    private float zoom = 1.0f;

    static MainCanvas getGame(SceneManager sm)
    {
        return sm.game;
    }
    
    static Renderer3D getRenderer(SceneManager manager)
    {
        return manager.renderer;
    }

    static Camera getCamera(SceneManager manager)
    {
        return manager.camera;
    }

    static BattleManager getInput(SceneManager manager)
    {
        return manager.input;
    }

    static float getZoom(SceneManager manager)
    {
        return manager.zoom;
    }

    /**
     * Returns the live array; callers see slots beyond spriteCount as null or stale.
     */
    static SpriteEntry[] getSprites(SceneManager manager)
    {
        return manager.sprites;
    }

}
