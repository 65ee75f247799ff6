/** Sprite bounds, hit box and motion parameters */
final class SpriteEntry {

    /** Base position */
    public Vec2 offset = new Vec2();

    /** Hit box, enlarged from the visual bounds */
    public IntRect hitBox;

    /** Visual bounds */
    public IntRect bounds;

    /** Stiffness, 0.05 when given as zero */
    public float stiffness;

    /** Damping, 0.1 when given as zero */
    public float damping;

    /**
     * Stored as given, with no default substituted for zero.
     */
    public float gravity;

    public float weight;

    public boolean fixed;

    /**
     * Package-private and false on construction. Nothing in this class sets it.
     */
    boolean active = false;

    /**
     * Constructor
     * @param engine the engine reference (unused)
     * @param left visual bounds left edge
     * @param top visual bounds top edge
     * @param right visual bounds right edge
     * @param bottom visual bounds bottom edge
     * @param weight particle weight
     * @param fixed whether the particle is pinned
     * @param stiffness spring stiffness
     * @param damping velocity damping
     * @param gravity gravity strength
     * @param baseX base x position offset
     * @param baseY base y position offset
     */
    SpriteEntry(SceneManager engine, int left, int top, int right, int bottom,
            float weight, boolean fixed, float stiffness, float damping, float gravity,
            int baseX, int baseY) {

        // The visual bounds use a y-up convention: top is expected to be greater than bottom.
        bounds = new IntRect(left, top, right, bottom);

        // Hit box is 120% of the visual bounds
        float halfW = (right - left) * 0.5f;
        // For left -10, right 10, top 6, bottom -6, the half sizes are 10 and 6 around centre
        // (0,0). The hit box becomes left -12, right 12, top 7 and bottom -7, because 7.2
        // truncates toward zero.
        float halfH = (top - bottom) * 0.5f;
        float cx = left + halfW;
        float cy = bottom + halfH;

        hitBox = new IntRect();
        hitBox.left = (int)(cx - halfW * 1.2f);
        hitBox.right = (int)(cx + halfW * 1.2f);
        hitBox.top = (int)(cy + halfH * 1.2f);
        hitBox.bottom = (int)(cy - halfH * 1.2f);

        this.weight = weight;
        this.fixed = fixed;
        this.stiffness = stiffness;
        this.damping = damping;

        // Only an exact zero triggers a default, so negative values are kept as given.
        if (this.stiffness == 0) this.stiffness = 0.05f;
        if (this.damping == 0) this.damping = 0.1f;

        this.gravity = gravity;
        offset.x = baseX;
        offset.y = baseY;
    }
}
