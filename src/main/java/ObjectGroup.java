/**
 * Manages a set of identical figures placed from a packed coordinate array, each tracked by its
 * index across parallel arrays. onLoad builds those arrays and the sprites. onUpdate copies the
 * engine's flag array into hidden, and onRestore copies it into flags. onInit bobs and submits
 * each index that is neither flagged nor hidden and then flags it, while onHit attaches a blob to
 * nearby visible objects and adds to the battle count. onEnter clears every array, so onLoad must
 * run again before the group is used.
 */
public class ObjectGroup extends Unit {
    /**
     * Parallel to xs, ys, frameIndex, flags and hidden, and all of them have the length set in
     * onLoad.
     */
    public FigureSprite[] sprites = null;
    public FigureSprite extraSprite = null;
    private String modelName = null;
    public boolean[] hidden = null;
    protected int[] frameIndex = null;
    /**
     * The constructor stores the square of the radius, so onHit can compare squared distances
     * without a square root.
     */
    public float radiusSq = 1.0F;
    protected int[] xs;
    protected int[] ys;

    /**
     * Reused by getPosition, so each call overwrites the vector returned by the previous call.
     */
    private Vec2 tmpPos = new Vec2();
    Vec2 tmpVec = new Vec2();

    /**
     * A value of 0 scores one per object and 1 scores ten; any other value scores nothing.
     */
    protected int scoreType = -1;

    public void onInit(int[] indices) {
        float animOffset = 0.0F;
        for (int idx = indices.length; --idx >= 0;) {
            int index = indices[idx];

            if (flags[index]) {

                continue;
            }

            if (hidden[index]) {
                continue;
            }

            // The phase advances 3 per call and resets to 0 once it reaches 100, so 99 becomes 0
            // rather than 2, and the sinTable index stays below 100.
            frameIndex[index] += 3;
            if (frameIndex[index] >= 100) {
                frameIndex[index] = 0;
            }

            animOffset = Geometry.sinTable[frameIndex[index]] * 3.0F;
            sprites[index].setPosition(xs[index], ys[index] + animOffset, 280.0F);
            GameEngine.getRenderer().addFigure(sprites[index]);
            // The object stays flagged and is skipped by later calls until onRestore copies the
            // engine flags back in.
            flags[index] = true;
        }
    }

    public final Vec2 getPosition(int i) {
        this.tmpPos.x = xs[i];
        this.tmpPos.y = ys[i];
        return this.tmpPos;
    }

    /**
     * Gives the total score the group can award. For example, 5 sprites with scoreType 1 give 50,
     * and the result is 0 before onLoad.
     */
    public final int getCount() {
        if (sprites != null) {
            if (scoreType == 0)
                return sprites.length;
            if (scoreType == 1) {
                return sprites.length * 10;
            }
        }
        return 0;
    }

    /**
     * Copies flags.length entries, so the engine array must be at least that long.
     */
    public final void onRestore() {
        System.arraycopy(GameEngine.getFlags(), 0, this.flags, 0,
                this.flags.length);
    }

    public void onUpdate() {
        System.arraycopy(GameEngine.getFlags(), 0, this.hidden, 0,
                this.hidden.length);
    }

    /**
     * The data length must be a multiple of 3. Otherwise the last partial triple writes past the
     * end of xs or ys.
     */
    public void onLoad(int[] data) {
        int count = data.length / 3;
        xs = new int[count];
        ys = new int[count];

        int j = 0;

        // entries are (x, y, unused) triples
        for (int idx = 0; idx < data.length;) {
            xs[j] = data[idx++];
            ys[j] = data[idx++];
            idx++;

            j++;
        }

        sprites = new FigureSprite[count];
        frameIndex = new int[count];
        flags = new boolean[count];
        hidden = new boolean[count];
        // Runs only after hidden is allocated, so it starts out matching the engine flags.
        onUpdate();
        if (count > 0) {
            extraSprite = Renderer3D.getInstance().createFigure(null);
            extraSprite.loadFigure(modelName);
        }
        for (int idx = 0; idx < count; idx++) {
            sprites[idx] = Renderer3D.getInstance().createFigure(null);
            sprites[idx].loadFigure(this.modelName);
            // Staggers the bob phases so objects move out of step. For example, index 1 starts at
            // 42 and index 2 starts at 684 % 100 = 84.
            frameIndex[idx] = Math.abs(idx * 342 % 100);
            sprites[idx].setPosition(xs[idx], ys[idx], this.priority);
            sprites[idx].setRotationStep(0);
        }

        this.loaded = true;
    }

    /**
     * An object is hit when its squared distance is below blob.offsetY plus radiusSq. For example,
     * radius 2 and offsetY 5 hit inside a squared distance of 9. Every visible object in range
     * attaches the blob and scores, even several in one call.
     */
    public void onHit(Blob blob, int[] indices) {
        float clamped = blob.offsetY + this.radiusSq;
        Vec2 ballPos = blob.getCenter(false);

        int i = 0;
        for (int idx = i = indices.length; --idx >= 0;) {
            int index = indices[idx];

            if (hidden[index]) {
                continue;
            }

            Vec2.subtract(getPosition(index), ballPos, tmpVec);
            if (tmpVec.lengthSquared() < clamped) {
                blob.attachTo(index, this);
                switch (scoreType) {
                case 0:
                    BattleManager.getInstance().addCount(1);
                    break;
                case 1:
                    BattleManager.getInstance().addCount(10);
                }
            }
        }
    }

    public ObjectGroup(GameEngine eng, String id, String model, int p,
            float radius, int type) {
        super(eng, id, p);
        this.id = 1;
        modelName = model;
        this.radiusSq = (radius * radius);
        this.active = true;
        scoreType = type;
    }

    public void onEnter() {
        sprites = null;
        extraSprite = null;
        xs = null;
        ys = null;
        frameIndex = null;
        flags = null;
        hidden = null;
    }
}
