/**
 * Holds the table of level object types and sends their lifecycle calls. The static block gives
 * each type a consecutive index and then creates the single instance, whose constructor fills
 * units with one handler per index. Callers look up a type by name or index and drive it through
 * loadUnit, initUnit, updateLoaded, restoreLoaded and unloadAll. A loaded unit that is visible
 * during restoreLoaded is only flagged paused, and its onRestore runs at the next initUnit. Shared
 * scratch objects, flags, the renderer and the dust emitter are reached through static accessors.
 */
public final class GameEngine {
    /**
     * Allocated only after instance is created, so it is still null while the unit constructors
     * run.
     */
    public static final Blob[] blobs;
    /**
     * Fixed at 0; the static block numbers all other types from 1.
     */
    public static final int FACE_INDICES = 0;
    public static final int HIDDEN_AREA_FACE_INDICES;
    public static final int PICKORIE;
    public static final int BIG_PICKORIE;
    public static final int BERRY;
    public static final int LONG_BERRY;
    public static final int SECRET_LONG_BERRY;
    public static final int AIR_STREAM_1;
    public static final int AIR_STREAM_2;
    public static final int FINISH;
    public static final int SPIKE;
    public static final int BREAKABLE_WALL;
    public static final int SERENADE;
    public static final int BOTTYO;
    public static final int HIDDEN_PICKORIE;
    public static GameEngine instance;
    public Unit[] units;
    public EventQueue eventQueue;
    public static int counter = 0;
    public static LoopCounter timer;
    private static int unitCount = 0;
    private static int CLOUD_S_1;
    private static int CLOUD_S_2;
    private static int CLOUD_S_3;
    private static int CLOUD_S_4;
    private static int TREE;
    private static int LEAF_C_1;
    private static int LEAF_C_2;
    private static int BUSH_C_1_S_1;
    private static int BUSH_C_1_S_2;
    private static int BUSH_C_2_S_1;
    private static int BUSH_C_2_S_2;
    private static int GRASS;
    private static int FERN;
    private static int SMALL_PLANT;
    private static int BIG_FLOWER;
    private static int REEDS;
    private static int NYOKKI;
    private static int TRAMPOLINE;
    private static int ROLL_FLOWER_C_1;
    private static int ROLL_FLOWER_C_2;
    private static int MUI_MUI;
    private static int GATE;
    private static int SMALL_WHEEL;
    private static int BIG_WHEEL;
    private static int SLEEPING_NYOKKI;
    private static int WIGGLY_BUSH;
    private static int PAN_CAKE;
    private static int MUSHROOM;
    private static int BUSH2_C_1;
    private static int BUSH2_C_2;
    private static int SPORE;
    private static int WATERJET;
    private static int BIG_ROLL_FLOWER_C_1;
    private static int BIG_ROLL_FLOWER_C_2;
    private static int KUNAMAMA;
    private static int LYING_NYOKKI;
    private static int PALM_TREE_C_1;
    private static int PALM_TREE_C_2;
    private static int ROCK_C_1;
    private static int ROCK_C_2;
    private static int FLOWER_DOOR;
    private static int KINOKO_DOOR;
    private static int ISLAND_DOOR;
    private static int SPLIT_ZONE;
    private static boolean[] flags;
    private static Renderer3D renderer;
    private static Vec2 tempVector;
    private static DustEmitter dustEmitter;
    private Unit currentUnit = null;

    static {
        // Starts at 1 because index 0 is FACE_INDICES. Each unitCount++ hands out its current
        // value, so HIDDEN_AREA_FACE_INDICES is 1, CLOUD_S_1 is 2, and so on up to HIDDEN_PICKORIE
        // at 58, leaving unitCount at 59, the size of units. Inserting a name here shifts every
        // later index, including the public ones.
        unitCount = 0 + 1;
        HIDDEN_AREA_FACE_INDICES = unitCount++;
        CLOUD_S_1 = unitCount++;
        CLOUD_S_2 = unitCount++;
        CLOUD_S_3 = unitCount++;
        CLOUD_S_4 = unitCount++;
        TREE = unitCount++;
        LEAF_C_1 = unitCount++;
        LEAF_C_2 = unitCount++;
        BUSH_C_1_S_1 = unitCount++;
        BUSH_C_1_S_2 = unitCount++;
        BUSH_C_2_S_1 = unitCount++;
        BUSH_C_2_S_2 = unitCount++;
        GRASS = unitCount++;
        FERN = unitCount++;
        SMALL_PLANT = unitCount++;
        BIG_FLOWER = unitCount++;
        PICKORIE = unitCount++;
        BIG_PICKORIE = unitCount++;
        BERRY = unitCount++;
        LONG_BERRY = unitCount++;
        SECRET_LONG_BERRY = unitCount++;
        AIR_STREAM_1 = unitCount++;
        AIR_STREAM_2 = unitCount++;
        FINISH = unitCount++;
        REEDS = unitCount++;
        SPIKE = unitCount++;
        NYOKKI = unitCount++;
        TRAMPOLINE = unitCount++;
        ROLL_FLOWER_C_1 = unitCount++;
        ROLL_FLOWER_C_2 = unitCount++;
        MUI_MUI = unitCount++;
        GATE = unitCount++;
        BREAKABLE_WALL = unitCount++;
        SMALL_WHEEL = unitCount++;
        BIG_WHEEL = unitCount++;
        SERENADE = unitCount++;
        SLEEPING_NYOKKI = unitCount++;
        WIGGLY_BUSH = unitCount++;
        PAN_CAKE = unitCount++;
        MUSHROOM = unitCount++;
        BUSH2_C_1 = unitCount++;
        BUSH2_C_2 = unitCount++;
        SPORE = unitCount++;
        WATERJET = unitCount++;
        BOTTYO = unitCount++;
        BIG_ROLL_FLOWER_C_1 = unitCount++;
        BIG_ROLL_FLOWER_C_2 = unitCount++;
        KUNAMAMA = unitCount++;
        LYING_NYOKKI = unitCount++;
        PALM_TREE_C_1 = unitCount++;
        PALM_TREE_C_2 = unitCount++;
        ROCK_C_1 = unitCount++;
        ROCK_C_2 = unitCount++;
        FLOWER_DOOR = unitCount++;
        KINOKO_DOOR = unitCount++;
        ISLAND_DOOR = unitCount++;
        SPLIT_ZONE = unitCount++;
        HIDDEN_PICKORIE = unitCount++;
        // Must follow the numbering, because the constructor sizes units from unitCount and stores
        // handlers at these indices. flags, renderer, blobs, tempVector and timer are assigned
        // below, so they are still null while it runs. dustEmitter stays null until setDustEmitter
        // is called.
        instance = new GameEngine();
        flags = new boolean[3000];
        renderer = Renderer3D.getInstance();
        blobs = new Blob[10];
        tempVector = new Vec2();
        counter = 0;
        timer = new LoopCounter(2, false, false);
    }

    private GameEngine() {
        // All 59 slots are filled below; findUnit and unloadAll rely on this, since they do not
        // skip nulls.
        this.units = new Unit[unitCount];
        this.units[FACE_INDICES] = new MeshObject(this, "FaceIndices", 500, 4000);
        this.units[HIDDEN_AREA_FACE_INDICES] = new EdgeCollider(this, "HiddenAreaFaceIndices", 500);
        // Several types share a handler class and differ only in the name and number passed in,
        // such as the cloud, bush and rock variants on ModelGroup.
        this.units[CLOUD_S_1] = new ModelGroup(this, "Cloud_s_1", 10);
        this.units[CLOUD_S_2] = new ModelGroup(this, "Cloud_s_2", 10);
        this.units[CLOUD_S_3] = new ModelGroup(this, "Cloud_s_3", 10);
        this.units[CLOUD_S_4] = new ModelGroup(this, "Cloud_s_4", 10);
        this.units[TREE] = new ModelGroup(this, "Tree", 50);
        this.units[LEAF_C_1] = new ModelGroup(this, "Leaf_c_1", 150);
        this.units[LEAF_C_2] = new ModelGroup(this, "Leaf_c_2", 140);
        this.units[BUSH_C_1_S_1] = new ModelGroup(this, "Bush_c_1_s_1", 80);
        this.units[BUSH_C_1_S_2] = new ModelGroup(this, "Bush_c_1_s_2", 80);
        this.units[BUSH_C_2_S_1] = new ModelGroup(this, "Bush_c_2_s_1", 70);
        this.units[BUSH_C_2_S_2] = new ModelGroup(this, "Bush_c_2_s_2", 70);
        this.units[GRASS] = new ModelGroup(this, "Grass", 170);
        this.units[FERN] = new ModelGroup(this, "Fern", 170);
        this.units[SMALL_PLANT] = new ModelGroup(this, "SmallPlant", 170);
        this.units[BIG_FLOWER] = new CollisionMesh(this, "BigFlower", 180);
        this.units[PICKORIE] = new ObjectGroup(this, "Pickorie", "/Pickorie.mbac", 280, 40.0F, 0);
        this.units[BIG_PICKORIE] = new ObjectGroup(this, "BigPickorie", "/BigPickorie.mbac", 280, 40.0F, 1);
        this.units[BERRY] = new ParticleSystem2(this, "Berry", "/Berry_1.mbac", "/Berry_2.mbac", 200, 24.0F);
        this.units[LONG_BERRY] = new ParticleSystem2(this, "LongBerry", "/LongBerry_1.mbac", "/LongBerry_2.mbac", 200, 24.0F);
        this.units[SECRET_LONG_BERRY] = new TileGroup(this, "SecretLongBerry", "/LongBerry_1.mbac", "/LongBerry_2.mbac", 200, 24.0F);
        this.units[AIR_STREAM_1] = new RenderLayer(this, "AirStream1", 250);
        this.units[AIR_STREAM_2] = new RenderLayer(this, "AirStream2", 250);
        this.units[FINISH] = new BallScene(this, "Finish");
        this.units[REEDS] = new ModelGroup(this, "Reeds", 210);
        this.units[SPIKE] = new Spikes(this, "Spike", 210);
        this.units[NYOKKI] = new ParticleGroup(this, "Nyokki", 400);
        this.units[TRAMPOLINE] = new WaterSurface(this, "Trampoline", 400);
        this.units[ROLL_FLOWER_C_1] = new ObstacleGroup(this, "RollFlower_c_1", 400);
        this.units[ROLL_FLOWER_C_2] = new ObstacleGroup(this, "RollFlower_c_2", 400);
        this.units[MUI_MUI] = new ExplosionGroup(this, "MuiMui", 400, 40.0F);
        this.units[GATE] = new AnimatedPartSet(this, "Gate", 499);
        this.units[BREAKABLE_WALL] = new EnemyGroup(this, "BreakableWall", 499);
        this.units[SMALL_WHEEL] = new TileGroup2(this, "SmallWheel", 400);
        this.units[BIG_WHEEL] = new TileGroup2(this, "BigWheel", 400);
        this.units[SERENADE] = new AnimationLoader(this, "Serenade");
        this.units[SLEEPING_NYOKKI] = new EventGroup(this, "SleepingNyokki", 499);
        this.units[WIGGLY_BUSH] = new PlantGroup(this, "WigglyBush", 410);
        this.units[PAN_CAKE] = new MushroomEffect(this, "PanCake", 400);
        this.units[MUSHROOM] = new CollisionMesh(this, "Mushroom", 390);
        this.units[BUSH2_C_1] = new ModelGroup(this, "Bush2_c_1", 80);
        this.units[BUSH2_C_2] = new ModelGroup(this, "Bush2_c_2", 70);
        this.units[SPORE] = new ModelGroup(this, "Spore", 170);
        this.units[WATERJET] = new RopeSimulation(this, "Waterjet", 250);
        this.units[BOTTYO] = new BottyoSprites(this, "Bottyo", 400);
        this.units[BIG_ROLL_FLOWER_C_1] = new ObstacleGroup(this, "BigRollFlower_c_1", 400);
        this.units[BIG_ROLL_FLOWER_C_2] = new ObstacleGroup(this, "BigRollFlower_c_2", 400);
        this.units[KUNAMAMA] = new SpriteGroup(this, "Kunamama", 70);
        this.units[LYING_NYOKKI] = new Instrument(this, "LyingNyokki", 499);
        this.units[PALM_TREE_C_1] = new ModelGroup(this, "PalmTree_c_1", 90);
        this.units[PALM_TREE_C_2] = new ModelGroup(this, "PalmTree_c_2", 90);
        this.units[ROCK_C_1] = new ModelGroup(this, "Rock_c_1", 83);
        this.units[ROCK_C_2] = new ModelGroup(this, "Rock_c_2", 83);
        this.units[FLOWER_DOOR] = new DoorSet(this, "FlowerDoor", 499);
        this.units[KINOKO_DOOR] = new DoorSet(this, "KinokoDoor", 499);
        this.units[ISLAND_DOOR] = new DoorSet(this, "IslandDoor", 499);
        this.units[SPLIT_ZONE] = new HitBoxSet(this, "SplitZone");
        // Uses the BigPickorie model and the same numbers as BIG_PICKORIE, but with a different
        // handler class.
        this.units[HIDDEN_PICKORIE] = new RevealBlock(this, "HiddenPickorie", "/BigPickorie.mbac", 280, 40.0F, 1);
        // Created last; unloadAll clears it and restoreLoaded flushes it.
        this.eventQueue = new EventQueue(this);
    }

    public final void updateLoaded() {
        // Walks from the highest index down, so higher-numbered types update first; units not
        // marked loaded are skipped.
        for (int i = this.units.length; --i >= 0; ) {
            if (this.units[i] != null && this.units[i].loaded) {
                this.units[i].onUpdate();
            }
        }
    }

    /**
     * A linear search that returns the first index whose unit name equals name, or -1 if none
     * does; for example "MuiMui" yields MUI_MUI. name must not be null.
     */
    public final int findUnit(String name) {
        for (int i = 0, count = units.length; i < count; i++) {
            if (name.equals(units[i].name)) {
                return i;
            }
        }
        return -1;
    }

    public final void unloadAll() {
        // Every unit gets onEnter and is marked unloaded, whether or not it was loaded; pending
        // events are dropped afterwards.
        for (int i = 0; i < this.units.length; i++) {
            this.units[i].onEnter();
            this.units[i].loaded = false;
        }
        this.eventQueue.clear();
    }

    public final void restoreLoaded() {
        for (int i = units.length; --i >= 0; ) {
            if (units[i] != null) {
                if (units[i].loaded) {
                    // A visible unit is not restored here; it is marked paused and restored by the
                    // next initUnit for its index. A hidden unit is restored at once.
                    if (units[i].visible) {
                        units[i].paused = true;
                    } else {
                        units[i].onRestore();
                    }
                }
            }
        }
        // Runs after all units are handled; dustEmitter must have been set by then, or this call
        // fails.
        this.eventQueue.flush();
        dustEmitter.update();
    }

    public final void initUnit(int unitIndex, int[] hints) {

        // currentUnit keeps the unit most recently initialised.
        this.currentUnit = this.units[unitIndex];
        if (this.currentUnit != null) {
            // Finishes a restore that restoreLoaded put off, before the unit receives its new
            // hints.
            if (this.currentUnit.paused) {
                this.currentUnit.onRestore();
                this.currentUnit.paused = false;
            }
            this.currentUnit.onInit(hints);
        }

    }

    public final void loadUnit(int unitIndex, int[] context) {
        // Has no null or range check; unitIndex must be one of the constants above.
        Unit unit = this.units[unitIndex];
        unit.onLoad(context);
    }

    /**
     * One Vec2 shared by all callers, so its contents last only until another caller writes to it.
     */
    static Vec2 getTempVector() {
        return tempVector;
    }

    static boolean[] getFlags() {
        return flags;
    }

    static Renderer3D getRenderer() {
        return renderer;
    }

    static DustEmitter getDustEmitter() {
        return dustEmitter;
    }

    /**
     * Returns the emitter just stored, so assignment and use can share one expression.
     */
    static DustEmitter setDustEmitter(DustEmitter newEmitter) {
        return dustEmitter = newEmitter;
    }
}
