/**
 * A Unit with priority 499 that owns one GameStage per coordinate pair given to onLoad, plus a
 * parallel flag array, so onLoad must come before the other hooks. onInit updates a listed stage
 * at most once, onUpdate rotates each stage about its origin, and onKey starts a stage on "open"
 * or updates its body on "serenade". onHit links a blob to the listed stages only the first time
 * that blob appears in the inherited hit list. onRestore refills that list from the engine's
 * blobs, restarts its count and recopies the engine flags.
 */
public final class Instrument extends Unit {
    private GameStage[] stages;

    LoopCounter kick;
    LoopCounter snare;
    LoopCounter hihat;

    int step;
    float volume;
    int pitch;

    private final GameEngine game;

    public final void onKey(int index, String command) {
        // Commands are matched exactly, and any other string does nothing.
        if (command.equals("open")) {
            this.stages[index].start();
            return;
        }
        if (command.equals("serenade")) {
            this.stages[index].body.update();
        }
    }


    public final void onInit(int[] recorderIds) {

        int i = 0;
        int length = recorderIds.length;
        while (--length >= 0) {
            int recorderId = recorderIds[length];
            if (!this.flags[recorderId]) {
                this.stages[recorderId].update();
                this.flags[recorderId] = true;
            }
        }
    }


    public final void onUpdate() {

        int length = stages.length;
        while (--length >= 0) {
            this.stages[length].rotateAroundOrigin();
        }
    }


    public final void onRestore() {
        this.restoreHits();

        System.arraycopy(GameEngine.getFlags(), 0, this.flags, 0, this.flags.length);
    }


    public final void onLoad(int[] data) {
        int count = data.length / 2;
        this.stages = new GameStage[count];
        this.flags = new boolean[count];
        for (int index = 0; index < count; index++) {
            // Stage i is built from data[2i] and data[2i+1]; for example, stage 2 uses data[4] and
            // data[5].
            this.stages[index] = new GameStage(this, data[index * 2], data[index * 2 + 1]);
        }
        this.loaded = true;
    }


    public final void onHit(Blob blob, int[] hitEvents) {
        if (this.hasHit(blob)) {
            return;
        }
        this.addHit(blob);
        int length = hitEvents.length;
        while (--length >= 0) {
            this.stages[hitEvents[length]].link(blob);
        }
    }


    public final void onEnter() {
    }


    public Instrument(GameEngine owner, String type, int state) {
        super(owner, type, 499);
        this.game = owner;
        this.stages = null;
        this.kick = new LoopCounter(25, false, false);
        this.snare = new LoopCounter(5, false, false);
        this.hihat = new LoopCounter(20, false, false);


        this.active = true;

        this.id = 0;
    }


    static GameEngine getOwner(Instrument instrument) {
        return instrument.game;
    }
}
