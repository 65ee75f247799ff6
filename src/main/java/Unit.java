/**
 * Base for level objects owned by a GameEngine. Subclasses implement the load, init, enter, update
 * and restore hooks and may override the hit, event, key and refresh hooks. A ten-slot hit list
 * lets a subclass handle each blob once. Sound requests go through the owner's event queue.
 */
public abstract class Unit {
    public boolean active;
    public int id;
    public boolean[] flags;
    public String name;
    public int priority;
    protected boolean visible;
    protected boolean paused;
    protected boolean loaded;
    protected Blob[] hitList;
    private int hitCount;
    private final GameEngine owner;


    protected final void restoreHits() {
        // Fills the list with the first ten engine blobs, so GameEngine.blobs needs at least ten
        // entries, and makes addHit restart at slot 0.
        System.arraycopy(GameEngine.blobs, 0, this.hitList, 0, this.hitList.length);
        this.hitCount = 0;
    }


    protected final boolean hasHit(Blob blob) {

        // Stops at the first null, so entries must be contiguous from slot 0, as addHit writes
        // them.
        for (int i = 0; i < 10; i++) {


            if (this.hitList[i] == null) {
                return false;
            }
            if (this.hitList[i] == blob) {

                return true;
            }
        }


        return false;
    }


    protected void onHit(Blob blob, int[] indices) {
    }


    protected void onEvent(DyingBlob event, int[] indices) {
    }


    protected final void addHit(Blob blob) {
        // There is no bounds check: an eleventh add before restoreHits throws
        // ArrayIndexOutOfBoundsException.
        this.hitList[this.hitCount++] = blob;
    }


    public abstract void onInit(int[] indices);


    public abstract void onLoad(int[] data);


    public abstract void onEnter();


    public abstract void onUpdate();


    public abstract void onRestore();


    public void onKey(int keyCode, String keyName) {
    }


    public void refresh() {
    }


    public final void playSound(int index) {
        owner.eventQueue.collect(this, index);
    }


    public final void playNamed(int value, String name) {
        owner.eventQueue.collectByName(this, value, name);
    }


    public Unit(GameEngine owner, String name, int priority) {
        this.owner = owner;
        this.active = false;
        this.id = 0;
        this.visible = true;
        this.paused = false;
        this.loaded = false;

        this.hitList = new Blob[10];
        this.hitCount = 0;


        this.name = name;
        this.priority = priority;
    }
}
