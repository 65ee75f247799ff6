/**
 * A ParticleSystem2 that builds a front and a back figure for each tile from five ints each. Next
 * to the inherited arrays it keeps per-tile origin, target, counter and flag arrays. onLoad fills
 * them all and seeds activated from the engine flags. onUpdate, after the superclass, zeroes each
 * counter and flag2 and resets each front scale. onEnter clears the superclass state, then drops
 * the extra arrays. onInit and onHit do nothing.
 */
public final class TileGroup extends ParticleSystem2 {
    private Vec2[] positions = null;
    private Vec2[] origins = null;
    private int[] counters = null;
    private boolean[] flags2 = null;


    public final void onInit(int[] indices) {
    }


    public final void onRestore() {
        super.onRestore();
    }


    public final void onUpdate() {
        super.onUpdate();

        int length = this.frontSprites.length;
        while (--length >= 0) {
            this.counters[length] = 0;
            this.flags2[length] = false;
            this.frontSprites[length].setScale(4096, 4096, 4096);

        }
    }


    public TileGroup(GameEngine owner, String front, String back, String sound, int lifetime, float volume) {
        super(owner, front, back, sound, 200, volume);
    }


    public final void onHit(Blob blob, int[] hitEvents) {
    }


    public final void onLoad(int[] data) {
        // Data holds five values per tile: x, y, angle, target x offset, target y offset
        this.frontSprites = new FigureSprite[data.length / 5];
        int length = this.frontSprites.length;
        this.backSprites = new FigureSprite[length];
        this.activated = new boolean[length];
        this.positions = new Vec2[length];
        this.origins = new Vec2[length];
        this.counters = new int[length];
        this.flags2 = new boolean[length];
        // The engine flag array must be at least as long as the tile count, or arraycopy throws.
        System.arraycopy(GameEngine.getFlags(), 0, this.activated, 0, this.activated.length);
        this.flags = new boolean[length];

        int i = 0;
        for (int index = 0; index < length; index++) {
            this.frontSprites[index] = Renderer3D.getInstance().createFigure(null);
            this.backSprites[index] = Renderer3D.getInstance().createFigure(null);
            this.frontSprites[index].loadFigure(this.frontTexturePath);
            this.backSprites[index].loadFigure(this.backTexturePath);
            int base = index * 5;
            // Both figures take the inherited priority field as their depth.
            this.frontSprites[index].setPosition((float) data[base], (float) data[base + 1], (float) priority);
            this.frontSprites[index].setRotation(data[base + 2]);
            this.backSprites[index].setPosition(data[base], data[base + 1], priority);
            this.backSprites[index].setRotationStep(data[base + 2]);
            // For example, x 100 and y 50 with offsets 10 and -5 give the target (110, 45).
            this.positions[index] = new Vec2(data[base] + data[base + 3], data[base + 1] + data[base + 4]);
            this.origins[index] = new Vec2(data[base], data[base + 1]);
            this.counters[index] = 0;
            this.flags2[index] = false;
        }
        this.loaded = true;
    }


    public final void onEnter() {
        super.onEnter();
        this.positions = null;
        this.origins = null;
        this.counters = null;
    }
}
