/**
 * A state of a Moja owner that holds a blob pinned to it and then removes it. enter freezes the
 * blob's first and middle points and resets the timer. Each update pins those points to the
 * owner's draw position, hides the blob once the timer passes 15, and on finish removes the blob
 * and puts the owner in state 0. It also lowers owner.offset.y by one, stopping at zero.
 */
final class PhaseScreen extends State {
    private LoopCounter timer;
    Blob target;
    private final Moja owner;


    PhaseScreen(Moja owner) {
        super(owner);
        this.owner = owner;
        this.timer = new LoopCounter(100, false, false);
        this.target = null;
    }


    public final void enter(Object objArg) {
        this.target = (Blob) objArg;
        this.target.getPoints()[0].frozen = true;
        this.target.getPoints()[this.target.getPointCount() / 2].frozen = true;
        this.timer.reset();
    }


    public final void update() {

        this.target.getPoints()[0].pos.set(this.owner.drawPosition);
        this.target.getPoints()[this.target.getPointCount() / 2].pos.set(this.owner.drawPosition);

        this.timer.advance(1);


        if (this.timer.current > 15) {
            this.target.behavior.hidden = true;
        }

        if (this.timer.isFinished()) {
            BattleManager.getInstance().removeUnit(this.target);
            this.owner.setState(0, null);
        }


        this.owner.offset.y -= 1.0f;
        if (this.owner.offset.y < 0.0f) {
            this.owner.offset.y = 0.0f;
        }

        this.wobbleHeading();
    }


    public final void exit() {
    }
}
