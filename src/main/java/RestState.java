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
        timer2.reset();
    }

    public void update()
    {
        owner6.offset.y -= 0.5;
        timer2.advance(1);
        if (timer2.justFinished())
            Moja.particles.setTarget(null);
        if (timer2.isFinished())
            Moja.getSprite(owner6).visible = false;
    }

    RestState(Moja moja)
    {
        super(moja);
        owner6 = moja;
        timer2 = new LoopCounter(125, false, false);
    }

    /**
     * obj must be a Vec2, since it is cast without a check.
     */
    public void enter(Object obj)
    {
        owner6.offset.set((Vec2)obj);
        timer2.reset();
        Moja.particles.setTarget(Moja.getSelf(owner6));
        AttackState attackstate = (AttackState)Moja.getStates(owner6)[5];
        PhaseScreen phasescreen = (PhaseScreen)Moja.getStates(owner6)[6];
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

    private final Moja owner6;
    public LoopCounter timer2;
}
