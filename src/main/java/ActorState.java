/**
 * Mutable per-actor record of position, velocity, state code, speed and timer, all zeroed when
 * constructed.
 */
public final class ActorState
{
    public Vec2 position;
    public Vec2 velocity;
    public int state;
    float speed;
    int timer;

    protected ActorState(BattleManager outer)
    {
        position = new Vec2();
        velocity = new Vec2();
        state = 0;
        speed = 0.0F;
        timer = 0;
    }
}
