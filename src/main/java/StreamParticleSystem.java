public final class StreamParticleSystem extends DrawList {

    // Five sprite layers, each holding up to one vertex per particle slot
    private TexturedPolygonBatch[] particleSprites;

    // Five independent particle emitters that spawn from different stream stages
    private CurveSampler[] emitters;

    // Per-particle state (which emitter it follows and its current point index)
    private EntryHolder[] particleStates;

    private Joint currentSlot;

    // Alternates each emitParticles() call to stagger even/odd emitter pairs
    private boolean alternate;

    // Initialize all children
    public StreamParticleSystem(int[] xs, int[] ys, Vec2[] points) {
        super(350);
        this.particleSprites = new TexturedPolygonBatch[5];
        this.emitters = new CurveSampler[5];
        this.particleStates = new EntryHolder[this.capacity];
        this.alternate = false;

        // Create five sprite layers: hidden by default, value 490, a stream texture and blend mode D
        for (int i = 0; i < this.particleSprites.length; i++) {
            this.particleSprites[i] = Renderer3D.getInstance().createEffect((String) null, this.capacity, true);
            Renderer3D.getInstance().addEffect(this.particleSprites[i]);
            this.particleSprites[i].visible = false;
            this.particleSprites[i].setAlpha(490);
            TexturedPolygonBatch sprite = this.particleSprites[i];
            sprite.texture = AssetCache.getInstance().loadTexture("/Particles/streamParticle" + (i + 1) + ".bmp");
            this.particleSprites[i].setBlendModeD();
        }
        setPosition(0, 0);

        // Each of the five emitters starts at a different stage of the stream
        // phases are spread evenly (step 1.2566371F rad = 72 deg)
        float angleStep = 1.2566371F;
        for (int i = 0; i < 5; i++) {
            float scale = 0.925F + i * 0.030000001F;
            CurveSampler sampler = new CurveSampler(this, xs, ys, points, i * angleStep, 0.3F + i * 0.01F,
                    9.0F * scale, scale);
            this.emitters[i] = sampler;
        }

        // Initialize one particle-state holder per slot
        for (int i = 0; i < this.capacity; i++) {
            this.particleStates[i] = new EntryHolder(this);
        }

        // Simulate forward one step per input point to pre-populate the particle sequence
        for (int steps = xs.length; --steps >= 0; ) {
            update();
        }
    }

    public final void dispose() {
        super.dispose();
        if (this.particleSprites != null) {
            for (int i = 0; i < this.particleSprites.length; i++) {
                Renderer3D.getInstance().removeEffect(this.particleSprites[i]);
            }
        }
        this.particleSprites = null;
        if (this.emitters != null) {
            for (int i = 0; i < 5; i++) {
                this.emitters[i].points = null;
            }
        }
        this.emitters = null;
        this.particleStates = null;
    }

    public final void setVisible(boolean visible) {
        for (int len = this.particleSprites.length; --len >= 0; ) {
            this.particleSprites[len].visible = visible;
        }
    }

    public final void setPosition(int width, int height) {
    }

    /* -------------------------------------------------------------------------
       Particle cycling — assigns emitters to newly acquired slots
       and advances all active particles along the stream curve
       ------------------------------------------------------------------------- */
    public final void update() {

        setVisible(true);
        for (int n = this.particleSprites.length; --n >= 0; ) {
            this.particleSprites[n].clear();
        }

        // Randomly pick one emitter (0-4) for this cycle
        int emitterIndex = LoopCounter.random.nextInt(5);

        this.currentSlot = spawnAt(0.0F, 0.0F);
        if (this.currentSlot != null) {
            this.particleStates[this.currentSlot.index].shape = this.emitters[emitterIndex];
        }

        // Every other cycle also assign the "complementary" emitter so two streams
        // appear simultaneously
        if (this.alternate) {
            this.currentSlot = spawnAt(0.0F, 0.0F);
            if (this.currentSlot != null) {
                this.particleStates[this.currentSlot.index].shape = this.emitters[(emitterIndex + 2 + 1) % 5];
            }
        }
        this.alternate = !this.alternate;

        // Advance every active particle and submit it to its sprite group
        for (int slotIndex = this.capacity; --slotIndex >= 0; ) {
            if (this.slots[slotIndex].dirty) {
                this.currentSlot = this.slots[slotIndex];
                EntryHolder state = this.particleStates[this.currentSlot.index];
                state.index++;

                // Reset this particle to one of the first 3 stream positions when:
                // - it has exceeded the emitter's excess limit AND
                // - it has reached the emitter's point count, OR a random check passes
                //   (less likely for higher slot indices modulo 5)
                if (state.index > state.shape.excess
                        && (state.index == state.shape.count || LoopCounter.random
                        .nextInt(this.currentSlot.index % 5 + 2) == 0)) {
                    state.index = LoopCounter.random.nextInt(3);
                    this.currentSlot.flush();
                } else {

                    // Move particle to its next stream position and submit as a vertex
                    this.currentSlot.position.set(state.shape.points[state.index]);
                    this.particleSprites[this.currentSlot.index % 5]
                            .addVertexF(this.currentSlot.position.x, this.currentSlot.position.y);
                }
            }
        }
    }
}
