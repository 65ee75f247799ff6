/**
 * Wandering state for a Moja. On entry, and each time owner.timer finishes, it points owner.offset
 * in a random direction and may spin it a little on every update. After each finished period it
 * leaves for state 0 with a 1-in-4 chance.
 */
final class IdleWanderState extends State {

    private float angle;
    private final Moja owner;

    IdleWanderState(Moja owner) {
        super(owner);
        this.owner = owner;
        angle = 0;
        new Vec2();
    }

    public final void enter(Object passInData) {
        owner.timer.limit = 120;
        owner.timer.reset();

        pickNewTarget();

        angle = 0;
        // One time in three, the offset turns by (nextInt(10) − 5) × 0.012 per update, which
        // ranges from −0.06 to 0.048; otherwise its direction stays fixed.
        if(LoopCounter.random.nextInt(3) == 0) {
            angle = LoopCounter.random.nextInt(10) - 5;
            angle *= 0.012f;
        }
    }

    public final void update() {
        if(owner.timer.isFinished()) {
            if(LoopCounter.random.nextInt(4) == 0) {
                owner.setState(0, null);
                return;
            }
            owner.timer.reset();
            pickNewTarget();
        }

        owner.offset.rotate(angle);
        
        super.wobbleHeading();
    }


    private void pickNewTarget() {
        owner.offset.x = LoopCounter.random.nextInt(100) - 50;
        owner.offset.y = LoopCounter.random.nextInt(100) - 50;

        // Prevents normalising a zero vector. The final length ranges from 1.0 to 4.9.
        if(owner.offset.x == 0 && owner.offset.y == 0) {
            owner.offset.x = 1;
        }

        owner.offset.normalize();
        owner.offset.scale(1 + (LoopCounter.random.nextInt(40) / 10.0f) );
    }

    public final void exit() {
    }
}
