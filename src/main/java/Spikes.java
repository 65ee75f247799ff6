/*
 * Manages a group of spike orbs built from position triplets, with one shown flag per orb. onLoad
 * creates the orbs and onInit shows listed orbs the first time they are requested. onHit passes a
 * blob to the listed orbs unless it has already hit, and onEnter hides and drops everything.
 * onRestore reloads the flags from the engine and steps the shared engine timer and counter.
 */
import com.mascotcapsule.micro3d.v3.Figure;

public final class Spikes extends Unit
{
    private Orb[] spikes;
    protected Figure spikeModel1;
    protected Figure spikeModel2;
    protected Figure spikeModel3;
    
    public final void onInit(final int[] indices) {
        int length = indices.length;
        while (--length >= 0) {
            final int index;
            // A flagged index is skipped, so show runs at most once per orb until the flags are
            // reloaded or dropped.
            if (!this.flags[index = indices[length]]) {
                this.spikes[index].show();
                this.flags[index] = true;
            }
        }
    }
    
    public final void onUpdate() {
        GameEngine.counter = 0;
    }
    
    public final void onRestore() {
        this.restoreHits();
        // Copies flags.length entries, so the engine array must be at least that long or arraycopy
        // throws.
        System.arraycopy(GameEngine.getFlags(), 0, this.flags, 0, this.flags.length);
        GameEngine.timer.advance(1);
        if (GameEngine.timer.isFinished()) {
            GameEngine.timer.reset();
            // Each finished timer period moves the counter one step through 1, 2, 3 and back to 0.
            if (++GameEngine.counter == 4) {
                GameEngine.counter = 0;
            }
        }
    }
    
    public final void onLoad(final int[] data) {
        // Three ints per orb; one or two trailing ints are ignored, so 7 values make 2 orbs.
        final int count = data.length / 3;
        this.spikes = new Orb[count];
        this.flags = new boolean[count];
        for (int i = 0; i < count; ++i) {
            final int base;
            this.spikes[i] = new Orb(this, i, data[base = i * 3], data[base + 1], data[base + 2]);
        }
        this.loaded = true;
    }
    
    public final void onEnter() {
        if (this.spikes != null) {
            int length = this.spikes.length;
            while (--length >= 0) {
                this.spikes[length].hide();
            }
            this.spikes = null;
        }
        this.flags = null;
        this.loaded = false;
    }
    
    protected final void onHit(final Blob blob, final int[] indices) {
        // A blob that has already hit this unit is not passed to any orb again.
        if (this.hasHit(blob)) {
            return;
        }
        int length = indices.length;
        while (--length >= 0) {
            this.spikes[indices[length]].tryHit(blob);
        }
    }
    
    public Spikes(final GameEngine gameEngine, final String name, final int type) {
        super(gameEngine, name, 210);
        this.spikeModel1 = null;
        this.spikeModel2 = null;
        this.spikeModel3 = null;
        super.active = true;
        super.id = 0;
        super.visible = false;
        this.spikeModel1 = AssetCache.getInstance().loadFigure("/Spike1.mbac");
        this.spikeModel2 = AssetCache.getInstance().loadFigure("/Spike2.mbac");
        this.spikeModel3 = AssetCache.getInstance().loadFigure("/Spike3.mbac");
    }
}
