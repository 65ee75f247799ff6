/**
 * Holds a Moja still. On entry it clears offset and heading and starts a 100-tick owner timer.
 * When the timer finishes, state 1 follows three times in four; otherwise the wait repeats.
 */
final class ResetState extends State {

    private final Moja owner;

    public final void enter(Object passInData) {
        owner.timer.limit = 100;
        owner.timer.reset();
        owner.offset.set(0,0);
        owner.heading = 0;
        // This resets the state's own inherited timer, which is separate from owner.timer.
        timer.reset();
    }

    public ResetState(Moja owner) {
        super(owner);
        this.owner = owner;
    }

    public final void update() {
        if(owner.timer.isFinished()) {
            if(LoopCounter.random.nextInt(4) != 0) {
                owner.setState(1, null);
                return;
            }
            else {
                owner.timer.reset();
            }
        }

        super.wobbleHeading();
    }

    public final void exit() {
        owner.heading = 0;
    }


}
