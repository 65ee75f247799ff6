/** Mushroom area with a backdrop, dust particles and rope chains */
public final class MushroomEffect extends Unit {

    /** Background sprite */
    public TexturedPolygonBatch backdrop = null;

    /** Rope chains */
    private RopeChain[] tiles = null;

    /** Current tile index for drawing */
    private int currentTile = 0;

    /** Dust particle emitter */
    private DustEmitter particles;

    /** Check collision against all tiles in a zone */
    protected final void onHit(Blob hero, int[] zones) {
        // Each hero collides at most once until restoreHits clears the record in onRestore.
        if (hasHit(hero)) {
            return;
        }
        addHit(hero);

        // Every zone index must be a valid index into tiles, which requires onLoad to have run.
        int i = zones.length;
        while (--i >= 0) {
            tiles[zones[i]].collide(hero);
        }
    }

    /** Initialize (stretch and draw) rope tiles in the active zone */
    public final void onInit(int[] activeZones) {
        RopeChain rope = null;
        int i = activeZones.length;
        while (--i >= 0) {
            currentTile = activeZones[i];
            rope = tiles[currentTile];

            // The flags array marks tiles already stretched and drawn, so each tile is processed
            // once until onRestore reloads the flags.
            if (!flags[currentTile]) {
                rope.stretch();

                // Process each of the chain's points
                RopeChain ropeLocal = rope;
                // Every chain is walked as exactly ten points, here and in onRestore and onEnter.
                int j = 10;
                while (--j >= 0) {
                    ropeLocal.points[j].relaxConstraints();
                }

                rope.draw();
                flags[currentTile] = true;
            }
        }
    }

    public final void onUpdate() {
    }

    /** Restore tiles: clear backdrop, clear rope flags, restore hits */
    public final void onRestore() {
        // Skipped until onLoad has set loaded, but the dust emitter still updates every call.
        if (loaded) {
            // Copies flags.length entries, so the global flag array must be at least as long as
            // the tile count.
            System.arraycopy(GameEngine.getFlags(), 0, flags, 0, flags.length);
            backdrop.clear();
            restoreHits();

            int i = tiles.length;
            while (--i >= 0) {
                RopeChain rope = tiles[i];
                int j = 10;
                while (--j >= 0) {
                    // Clears the bounds flag on all ten points of every chain.
                    rope.points[j].pinned = false;
                }
            }
        }
        particles.update();
    }

    /** Load room data and build rope tiles */
    public final void onLoad(int[] roomData) {
        // Each tile takes four consecutive ints, with base = i << 2 = i * 4. With 9 ints, two
        // tiles are built and the last int is ignored.
        int tileCount = roomData.length / 4;
        flags = new boolean[tileCount];
        tiles = new RopeChain[tileCount];

        int i = 0;
        for (i = 0; i < tileCount; i++) {
            int base = i << 2;
            tiles[i] = new RopeChain(this, roomData[base], roomData[base + 1], roomData[base + 2], roomData[base + 3]);
            tiles[i].build();
        }

        // Gates onRestore's tile reset.
        loaded = true;
    }

    public final void onEnter() {
        // The null checks let this run even when nothing was loaded.
        if (tiles != null) {
            for (int i = 0; i < tiles.length; i++) {
                RopeChain rope = tiles[i];
                if (rope.points != null) {
                    int j = 10;
                    while (--j >= 0) {
                        if (rope.points[j] != null) {
                            rope.points[j].reset();
                        }
                    }
                }
            }
        }
        // After this teardown, onLoad must run again before onHit, onInit or onRestore touch the
        // tiles or flags.
        tiles = null;
        backdrop.visible = false;
        backdrop.texture = null;
        AssetCache.getInstance().removeTexture("/pancake.bmp");
        flags = null;
    }

    /**
     * Constructor -- sets up background, dust emitter
     * @param engine game engine reference
     * @param clearColor passed on to the base class
     * @param spriteDepth unused
     */
    public MushroomEffect(GameEngine engine, String clearColor, int spriteDepth) {
        // The base class receives a fixed 400 in place of spriteDepth.
        super(engine, clearColor, 400);
        visible = false;
        active = true;
        id = 0;

        // The backdrop is added to the renderer directly and stays registered. onRestore only
        // clears it and onEnter only hides it.
        backdrop = Renderer3D.getInstance().createEffect(null, 500, true);
        Renderer3D.getInstance().addEffect(backdrop);
        backdrop.setTranslation(0, 0, 0);
        backdrop.setBlendModeC();
        backdrop.setColor(0xd6d6d6);
        backdrop.setAlpha(400);
        backdrop.visible = true;

        // Configured once here. onRestore drives it with update().
        particles = new DustEmitter(25);
        particles.setTextures("/Particles/mushroomParticle1.bmp", "/Particles/mushroomParticle2.bmp");
        particles.setSpread(1.0f);
        particles.setEmitRate(55);
        particles.setMode(1);
    }

    /** Access to dust particle emitter */
    static DustEmitter getParticles(MushroomEffect engine) {
        // Static accessor that exposes the private emitter to callers given an instance.
        return engine.particles;
    }
}
