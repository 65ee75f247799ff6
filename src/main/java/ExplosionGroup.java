public final class ExplosionGroup extends Unit {
    public float radiusSq = 10.0f;
    Mesh emitter1 = null;
    Mesh emitter2 = null;
    Explosion[] explosions = null;

    public final void onInit(int[] processList) {
        int index = 0;

        for (index = processList.length; --index >= 0;) {
            int i = processList[index];

            if (this.flags[i] == false) {
                this.explosions[i].start();
                this.flags[i] = true;
            }
        }
    }

    public final void onRestore() {
        boolean[] crates = GameEngine.getFlags();
        int destOffset = 0;

        System.arraycopy(crates, 0, this.flags, destOffset, this.flags.length);
    }

    public final void onUpdate() {
        for (int i = explosions.length; --i >= 0;) {
            Explosion explosion = explosions[i];
            explosion.frameIndex = 0;
            explosion.timer.reset();
            explosion.loopTimer.reset();
        }
    }

    public final void onLoad(int[] explosionLevelData) {
        int len1 = explosionLevelData.length / 2;

        this.flags = new boolean[len1];
        this.explosions = new Explosion[len1];

        Mesh emitter = null;
        Renderer3D gfxEngine = Renderer3D.getInstance();

        for (int i = 0; i < len1; i++) {
            Explosion e = new Explosion(this);

            e.mesh = gfxEngine.createEffect(null, 4, true);

            Explosion.setState(e, 1);
            Explosion.setState(e, 2);
            Explosion.setState(e, 3);
            Explosion.setState(e, 1);

            e.mesh.clearVertices();
            e.mesh.beginPolygon();
            e.mesh.addVertex(-16, 16, 0, 0, 0);
            e.mesh.addVertex(16, 16, 0, 63, 0);
            e.mesh.addVertex(16, -16, 0, 63, 63);
            e.mesh.addVertex(-16, -16, 0, 0, 63);

            gfxEngine.addFigure(e.mesh);
            e.mesh.setPosition(explosionLevelData[i << 1], explosionLevelData[(i << 1) + 1] - 4, 400);
            e.sprite.setPosition(explosionLevelData[i << 1], explosionLevelData[(i << 1) + 1] - 4);
            explosions[i] = e;
        }

        this.loaded = true;
    }

    public final void onHit(Blob lv, int[] explosionIndices) {
        int collisionIndex = 0;

        for (collisionIndex = explosionIndices.length; --collisionIndex >= 0;) {
            this.explosions[explosionIndices[collisionIndex]].checkHit(lv);
        }
    }

    public final void onEnter() {
        if (explosions != null) {
            for (int i = 0; i < explosions.length; i++) {
                Renderer3D.getInstance().removeEffect(explosions[i].mesh);
            }
        }

        explosions = null;
        flags = null;
    }

    public ExplosionGroup(GameEngine stage, String name, int priority, float radius) {
        super(stage, name, 400);
        this.id = 0;
        this.radiusSq = radius * radius;

        Renderer3D gfxEngine = Renderer3D.getInstance();
    
        emitter1 = gfxEngine.createFigure(null);
        emitter1.loadFigure("/MuiExplosion1.mbac");
        emitter2 = gfxEngine.createFigure(null);
        emitter2.loadFigure("/MuiExplosion2.mbac");

        this.active = true;
    }

}
