/**
 * Runs the owner's rest sequence. enter places the owner at the given Vec2, starts particles on it
 * and releases whatever the attack and phase states hold. After that, each update call sinks the
 * owner by 0.5 and steps a 125-tick timer, firing particles once when the timer runs out and
 * hiding the sprite.
 */
final class RestState extends State
{

    public void exit()
    {
        restTimer.reset();
    }

    public void update()
    {
        moja.offset.y -= 0.5;
        restTimer.advance(1);
        if (restTimer.justFinished())
            Moja.particles.setTarget(null);
        if (restTimer.isFinished())
            Moja.getSprite(moja).visible = false;
    }

    RestState(Moja moja)
    {
        super(moja);
        this.moja = moja;
        restTimer = new LoopCounter(125, false, false);
    }

    /**
     * obj must be a Vec2, since it is cast without a check.
     */
    public void enter(Object payload)
    {
        moja.offset.set((Vec2)payload);
        restTimer.reset();
        Moja.particles.setTarget(Moja.getSelf(moja));
        AttackState attackstate = (AttackState)Moja.getStates(moja)[5];
        PhaseScreen phasescreen = (PhaseScreen)Moja.getStates(moja)[6];
        if (attackstate.target != null)
            attackstate.target.frozen = false;
        if (phasescreen.target != null)
        {
            phasescreen.target.getPoints()[0].frozen = false;
            // Point 0 and the midpoint are released, for example index 6 of 12 points.
            phasescreen.target.getPoints()[phasescreen.target.getPointCount() / 2].frozen = false;
            phasescreen.target.behavior.hidden = false;
        }
    }

    private final Moja moja;
    public LoopCounter restTimer;
}
