/**
 * Manages a set of Breakable enemies built from level data: it draws them, passes blob collisions
 * to them and resets them. flags marks enemies already handled, so onInit draws each index at most
 * once until onRestore copies the engine's shared flag array back in. onHit likewise ignores a
 * blob that the Unit base has already recorded. onLoad must run first, since it creates nodes and
 * flags.
 */
public final class EnemyGroup extends Unit {

    private Breakable[] nodes;
    private final GameEngine stage;
    DustEmitter emitter;

    public final void onKey(int keyCode, String keyName) {
    }

    public final void onInit(int[] objectList) {
        int index = 0;

        // Walks the list backwards. A repeated index is drawn only once, because its flag is set
        // after the first visit.
        for(index = objectList.length; --index >= 0; ) {
            int enemyIndex = objectList[index];

            if(!flags[enemyIndex]) {
                Breakable enemy = nodes[enemyIndex];
                // An enemy with hitCount 3 draws nothing. For hitCount 0 to 2, the edge mesh is
                // drawn plus the layer mesh with that index, and the cooldown advances one step on
                // each drawn frame while the enemy is active.
                if(enemy.hitCount != 3) {
                    Renderer3D.getInstance().addFigure(enemy.edgeMesh);
                    switch(enemy.hitCount) {
                        case 0:
                            Renderer3D.getInstance().addFigure(enemy.layerMeshes[0]);
                            break;

                        case 1:
                            Renderer3D.getInstance().addFigure(enemy.layerMeshes[1]);
                            break;

                        case 2:
                            Renderer3D.getInstance().addFigure(enemy.layerMeshes[2]);
                            break;
                    }

                    if(!enemy.hitThisFrame) enemy.active = true;
                    if(enemy.active) enemy.cooldown.advance(1);
              }

                flags[enemyIndex] = true;
            }
        }
    }

    public final void onUpdate() {

        int i = nodes.length;

        // Puts every enemy back to zero hits, active, with a restarted cooldown.
        while(--i >= 0) {
            Breakable node = nodes[i];
            
            node.hitCount = 0;
            node.hitThisFrame = false;
            node.active = true;

            node.cooldown.reset();
        }
    }

    public final void onRestore() {
        super.restoreHits();
        boolean[] strips = GameEngine.getFlags();
        // Copies only the first flags.length entries of the engine's array, which must be at least
        // that long.
        System.arraycopy(strips, 0, this.flags, 0, this.flags.length);

        for(int i = nodes.length; --i >= 0;) {
            nodes[i].hitThisFrame = false;
        }

        emitter.update();
    }

    public final void onLoad(int[] enemyLevelData) {
        // Each enemy takes three ints, passed unchanged to Breakable; a leftover one or two values
        // are ignored.
        int count = enemyLevelData.length / 3;

        nodes = new Breakable[count];
        flags = new boolean[count];

        for(int i = 0; i < count; i++) {
            int j = i * 3;
            nodes[i] = new Breakable(this, i, enemyLevelData[j], enemyLevelData[j + 1], enemyLevelData[j + 2]);
        }

        loaded = true;
    }

    public final void onHit(Blob blob, int[] enemyIndices) {
        if(super.hasHit(blob)) return;
        super.addHit(blob);

        int collisionIndex = enemyIndices.length;

        while(--collisionIndex >= 0) {
            nodes[enemyIndices[collisionIndex]].checkCollision(blob);
        }
    }

    public final void onEnter() {
    }

    public final void setParam(String textureOne, String textureTwo) {
        emitter.setTextures(textureOne, textureTwo);
    }

    public EnemyGroup(GameEngine stage, String unitName, int unitType) {
        super(stage, unitName, 499);
        this.stage = stage;
        this.nodes = null;
        this.active = true;
        this.id = 0;
        this.visible = false;

        this.emitter = new DustEmitter(30);
        this.emitter.setSpread(2.3561945f);
        this.emitter.setEmitRate(40);
        this.emitter.stopLooping(false);
        this.emitter.hideSprites(false);
        this.emitter.setJitter(2.0f, 10.0f);
        this.emitter.setMode(1);
    }

    static GameEngine getStage(EnemyGroup enemyGroup) {
        return enemyGroup.stage;
    }

}
