/**
 * Holds SwayingDecoration pieces built from (x, y) pairs. onInit advances each listed piece's sway
 * once until onRestore reloads flags from the engine, and onUpdate resets every piece. onHit
 * passes listed pieces to a proximity check for blobs the Unit base has not yet recorded. onEnter
 * drops pieces and flags, so onLoad must run again before the other handlers.
 */
public final class PlantGroup extends Unit {

    private SwayingDecoration[] pieces;

    public final void onInit(int[] processList) {
        int index = 0;

        for (index = processList.length; --index >= 0;) {
            int i = processList[index];
            // The flag stops a repeated index from swaying twice.
            if (this.flags[i] == false) {
                this.pieces[i].updateSway();
                this.flags[i] = true;
            }
        }
    }

    public final void onUpdate() {
        for (int i = pieces.length; --i >= 0;) {
            pieces[i].reset();
        }
    }

    public final void onHit(Blob blob, int[] plantIndices) {
        if (super.hasHit(blob)) {
            return;
        }

        super.addHit(blob);

        int collisionIndex = 0;

        for (collisionIndex = plantIndices.length; --collisionIndex >= 0;) {
            this.pieces[plantIndices[collisionIndex]].checkProximity(blob);
        }
    }

    public final void onRestore() {
        super.restoreHits();

        boolean[] flagSnapshot = GameEngine.getFlags();
        int destOffset = 0;

        System.arraycopy(flagSnapshot, 0, flags, destOffset, flags.length);
    }

    public final void onLoad(int[] decorationLevelData) {
        int count = decorationLevelData.length / 2;

        pieces = new SwayingDecoration[count];
        flags = new boolean[count];

        for (int i = 0; i < count; i++) {
            // i << 1 is i × 2, so piece 3 reads entries 6 and 7.
            int j = i << 1;
            pieces[i] = new SwayingDecoration(this, i, decorationLevelData[j],
                    decorationLevelData[j + 1]);
        }

        loaded = true;
    }

    public final void onEnter() {
        this.pieces = null;
        this.flags = null;
        this.loaded = false;
    }

    public PlantGroup(GameEngine stage, String name, int priority) {
        super(stage, name, 410);
        this.active = true;
        this.id = 0;
    }
}
