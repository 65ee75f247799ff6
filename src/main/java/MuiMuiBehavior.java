/**
 * Runs one collectible's per-frame state machine. In state 0 the sprite is shown and its hop
 * texture cycles; checkPlayerProximity moves it to state 1 when the player's blob comes close.
 * State 1 plays a 41-step burst that pulses the owner's two emitters, and state 2 keeps the sprite
 * hidden. The emitters belong to the owning ExplosionGroup, so every instance positions and scales
 * the same two figures before adding them to the renderer for that frame.
 */
final class MuiMuiBehavior {
    TexturedPolygonBatch sprite;
    Vec2 position;
    LoopCounter hopAnimation;
    LoopCounter swingAnimation;
    private Vec2 tempPosition;
    /**
     * The shared group that provides emitter1, emitter2, radiusSq and the explosions array this
     * instance removes itself from.
     */
    private final ExplosionGroup owner;
    private int frameCounter = 0;
    int state;

    MuiMuiBehavior(ExplosionGroup parent) {
        this.owner = parent;
        this.position = new Vec2();
        this.frameCounter = 0;
        this.state = 0;
        this.hopAnimation = new LoopCounter(3, true, false);
        this.swingAnimation = new LoopCounter(41, false, false);
        this.tempPosition = new Vec2();
    }

    public final void update() {
        switch (state) {
            case 0:
                this.sprite.visible = true;
                this.frameCounter++;
                // The counter reaches 1 on every call, so the hop animation advances one step per
                // update.
                if (this.frameCounter == 1) {
                    this.frameCounter = 0;
                    this.hopAnimation.advance(1);
                }
                loadTexture(hopAnimation.current);
                break;
            case 1:
                float angle;
                float sine;
                float offset;
                this.sprite.visible = false;
                this.swingAnimation.advance(1);
                int frame = this.swingAnimation.current;
                // When the 41-step counter finishes, the burst ends and state 2 keeps the sprite
                // hidden.
                if (this.swingAnimation.isFinished()) {
                    this.state = 2;
                } else {
                    // Three overlapping pulses cover frames 0–20, 10–30 and 20–40, each scaling
                    // its emitter by sin(t·π) over its 20-frame window. Frame 10 gives sin(π/2) =
                    // 1 and a scale of 5324, and the window edges give 0. The sprite shows again
                    // only during the first pulse.
                    if (frame <= 20) {
                        sine = (float) Math.sin(angle = frame / 20.0F * (float) Math.PI);
                        offset = sine * 5324.8F;
                        this.owner.emitter1.setScale((int) offset, (int) offset, 4096);
                        this.owner.emitter1.setPosition(this.position.x, this.position.y, 401.0F);
                        Renderer3D.getInstance().addFigure(this.owner.emitter1);
                        this.sprite.visible = true;
                    }
                    if (frame >= 10 && frame <= 30) {
                        sine = (float) Math.sin(angle = (frame - 10) / 20.0F * (float) Math.PI);
                        offset = sine * 5324.8F;
                        this.owner.emitter2.setScale((int) offset, (int) offset, 4096);
                        // Each later pulse sits at a fixed offset from the position, with z rising
                        // from 401 to 403.
                        this.owner.emitter2.setPosition(this.position.x + 6.0F, this.position.y + 4.0F, 402.0F);
                        Renderer3D.getInstance().addFigure(this.owner.emitter2);
                    }
                    if (frame >= 20 && frame <= 40) {
                        sine = (float) Math.sin(angle = (frame - 20) / 20.0F * (float) Math.PI);
                        offset = sine * 5324.8F;
                        this.owner.emitter1.setScale((int) offset, (int) offset, 4096);
                        this.owner.emitter1.setPosition(this.position.x - 5.0F, this.position.y + 7.0F, 403.0F);
                        Renderer3D.getInstance().addFigure(this.owner.emitter1);
                    }
                }
                break;
            case 2:
                this.sprite.visible = false;
        }
    }

    public final void checkPlayerProximity(Blob playerMarker) {
        // Only an idle instance in state 0 can trigger, so each one fires at most once.
        if (state != 0) return;

        // Squared distance is compared with the player's radius plus the group's radiusSq. With a
        // radius of 20 and a radiusSq of 1600 the limit is 1620, so a distance of 40 (squared
        // 1600) triggers.
        float hitRadius = playerMarker.offsetY + this.owner.radiusSq;
        Vec2 blobPos = playerMarker.getCenter(false);

        Vec2.subtract(this.position, blobPos, tempPosition);
        float distSq = tempPosition.lengthSquared();

        if (distSq < hitRadius) {
            this.state = 1;
            BattleManager.getInstance().incrementTurn();
            SoundManager.instance.play(1);
            // Scans from the end for this instance's slot in the owner's array and asks the owner
            // to remove that index.
            for (int i = this.owner.explosions.length; --i >= 0; ) {
                if (this == this.owner.explosions[i]) {
                    this.owner.removeExplosion(i);
                }
            }
        }
    }

    private void loadTexture(int frame) {
        // Frames 1 to 4 map to textures 1, 2, 3, 2, a back-and-forth cycle; any other value leaves
        // the current texture unchanged.
        switch (frame) {
            case 1:
                this.sprite.loadTexture("/Mui_Mui1.bmp");
                break;
            case 2:
                this.sprite.loadTexture("/Mui_Mui2.bmp");
                break;
            case 3:
                this.sprite.loadTexture("/Mui_Mui3.bmp");
                break;
            case 4:
                this.sprite.loadTexture("/Mui_Mui2.bmp");
        }

    }

    static void loadTextureFor(MuiMuiBehavior mui, int libraryIndex) {
        mui.loadTexture(libraryIndex);
    }
}
