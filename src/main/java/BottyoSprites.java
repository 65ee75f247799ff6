/*
 * Drives a set of ball parts as a Unit with priority 400. onLoad must run first: it loads three
 * textures and builds one BallActor and one flag per coordinate pair, and every later hook indexes
 * those arrays. Init lists and hit events carry part indices. onInit updates a listed part at most
 * once until its flag is recopied, and onHit passes the blob to each listed part. onUpdate resets
 * each part, onRestore recopies the engine flags and hides each sprite, and onEnter releases the
 * parts, drops both arrays and removes the textures from the cache.
 */
import com.mascotcapsule.micro3d.v3.Texture;

public final class BottyoSprites extends Unit {
    BallActor[] frames;
    Texture texture1;
    Texture texture2;
    Texture texture3;
    private final GameEngine game;

    public final void onInit(int[] indices) {

        int i = 0;
        int length = indices.length;
        while (--length >= 0) {
            int index = indices[length];
            if (!this.flags[index]) {
                this.frames[index].update();
                this.flags[index] = true;
            }
        }
    }


    public final void onRestore() {

        // The engine flag array must be at least as long as flags, or arraycopy throws.
        System.arraycopy(GameEngine.getFlags(), 0, this.flags, 0, this.flags.length);
        int length = frames.length;
        while (--length >= 0) {
            this.frames[length].sprite.visible = false;
        }
    }


    public final void onUpdate() {
        int length = frames.length;
        while (--length >= 0) {
            this.frames[length].reset();
        }
    }


    public final void onLoad(int[] data) {

        this.texture1 = AssetCache.getInstance().loadTexture("/Bottyo_1.bmp");

        this.texture2 = AssetCache.getInstance().loadTexture("/Bottyo_2.bmp");

        this.texture3 = AssetCache.getInstance().loadTexture("/Bottyo_3.bmp");

        // Data holds one (x, y) pair per part
        int count = data.length / 2;
        this.flags = new boolean[count];
        this.frames = new BallActor[count];
        for (int index = 0; index < count; index++) {
            // Part i takes x from data[2i] and y from data[2i+1]; for example, part 3 reads
            // data[6] and data[7].
            this.frames[index] = new BallActor(this, data[index << 1], data[(index << 1) + 1], index);
        }
        this.loaded = true;

    }


    public final void onHit(Blob blob, int[] hitEvents) {
        int length = hitEvents.length;
        while (--length >= 0) {
            this.frames[hitEvents[length]].collide(blob);
        }
    }


    public BottyoSprites(GameEngine owner, String type, int state) {
        super(owner, type, 400);
        this.game = owner;
        this.frames = null;
        this.texture1 = null;
        this.texture2 = null;
        this.texture3 = null;

        this.id = 0;


        this.active = true;

    }


    public final void onEnter() {
        if (this.frames != null) {
            for (int i = 0; i < this.frames.length; i++) {


                this.frames[i].release();
            }
        }
        this.frames = null;
        this.flags = null;

        AssetCache.getInstance().removeTexture("/Bottyo_1.bmp");
        AssetCache.getInstance().removeTexture("/Bottyo_2.bmp");
        AssetCache.getInstance().removeTexture("/Bottyo_3.bmp");
    }


    static GameEngine getOwner(BottyoSprites sprites) {
        return sprites.game;
    }
}
