/**
 * Manages Mascot bodies built from level triples. onInit updates each listed, unflagged body once;
 * onRestore reloads the flags from the engine's shared array; onHit links each listed body to a
 * blob the Unit base has not yet recorded. onEnter clears every body and drops the flags, so
 * onLoad must run again before onInit or onRestore.
 */
public final class ParticleGroup extends Unit {

    private Mascot[] bodies;
    private final GameEngine stage;

    public final void onInit(int[] processList) {
        int index = 0;

        for (index = processList.length; --index >= 0; ) {
            int i = processList[index];

            if (this.flags[i] == false) {
                this.bodies[i].update();
                this.flags[i] = true;
            }
        }
    }

    public final void onUpdate() {

    }

    public final void onRestore() {
        super.restoreHits();

        boolean[] flagSnapshot = GameEngine.getFlags();
        int destOffset = 0;

        System.arraycopy(flagSnapshot, 0, this.flags, destOffset, this.flags.length);
    }

    public final void onLoad(int[] particleLevelData) {

        // Each body takes three ints, passed in order to the Mascot constructor; values left over
        // short of a triple are ignored.
        int count = particleLevelData.length / 3;

        bodies = new Mascot[count];
        flags = new boolean[count];

        for (int i = 0; i < count; i++) {
            bodies[i] = new Mascot(this, particleLevelData[i * 3],particleLevelData[i * 3 + 1], particleLevelData[i * 3 + 2]);
        }

        loaded = true;
    }

    public final void onHit(Blob blob, int[] particleIndices) {
        // A blob already recorded by addHit returns here, so its bodies are not linked again.
        if (super.hasHit(blob)) {
            return;
        }

        super.addHit(blob);

        int collisionIndex = 0;

        for (collisionIndex = particleIndices.length; --collisionIndex >= 0;) {
            this.bodies[particleIndices[collisionIndex]].link(blob);
        }
    }

    public final void onEnter() {
        if (bodies != null) {
            for (int i = bodies.length; --i >= 0; ) {
                bodies[i].clear();
            }
        }

        this.flags = null;
        this.loaded = false;
    }

    public ParticleGroup(GameEngine stage, String name, int priority) {
        super(stage, name, 400);
        this.stage = stage;
        this.bodies = null;
        this.active = true;
        this.id = 0;
    }

    static GameEngine getStage(ParticleGroup particleGroup) {
        return particleGroup.stage;
    }
}
