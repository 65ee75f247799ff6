/**
 * Tracks per-Blob state: a state code, enable and lock flags, a blink timer and a delayed split of
 * the target blob. state is -1 when idle, -2 after dispose and 0 or more while running. startDelay
 * arms a 36-call countdown, and incrementPendingValue builds up a value that tickPending hands to
 * BattleManager.splitUnit when the countdown ends. The static accessors expose the private
 * counters.
 */
public final class SpriteState
{
    private float speedScale;
    private boolean timerStarted;
    private int blinkTimer;

    private Blob target;

    private int state;
    protected LoopCounter primaryTrack;
    protected LoopCounter secondaryTrack;
    protected boolean active;
    public boolean dirty;
    protected boolean enabled;
    public boolean locked;
    public boolean hidden;
    public int index;

    private int delayFrames;
    
    private int pendingValue;

    private final Blob owner;

    public SpriteState(Blob blob, Blob target)
    {
        super();
        owner = blob;
        this.target = null;
        index = 0;
        speedScale = 0.0f;
        timerStarted = false;
        blinkTimer = 0;
        delayFrames = 0;
        pendingValue = 0;
        state = -1;
        primaryTrack = new LoopCounter(150, false, true);
        new LoopCounter(50, false, false);
        secondaryTrack = new LoopCounter(8, false, false);
        dirty = false;
        enabled = false;
        locked = false;
        hidden = false;
        this.target = target;
        // enabled is already false here, so the setEnabled(false) inside reset does nothing and
        // owner.face is not touched during construction.
        reset();
    }

    public final void setState(int value)
    {
        state = value;
    }

    public final void dispose()
    {
        state = -2;
    }

    public final int getState()
    {
        return state;
    }

    public final boolean isIdle()
    {
        boolean val;
        if (state == -1)
            val = true;
        else val = false;

        return val;
    }

    /**
     * Only a real change clears the owner's frames and passes the flag to owner.face; a repeated
     * call with the same value does nothing.
     */
    public final void setEnabled(boolean flag)
    {
        if (flag != enabled)
        {
            Blob.clearFrames(owner, 0);
            enabled = flag;
            owner.face.setTalking(enabled);
        }
    }

    public final void setActive(boolean flag)
    {
        if (flag != active)
        {
            active = flag;
        }
    }

    public final boolean isRunning()
    {
        boolean val;
        if (state >= 0)
            val = true;
        else val = false;
        return val;
    }

    public final boolean isDisposed()
    {
        boolean val;
        if (state == -2)
            val = true;
        else val = false;
        return val;
    }

    public final void reset()
    {
        state = -1;
        pendingValue = 0;
        delayFrames = 0;
        timerStarted = false;
        blinkTimer = 0;
        setEnabled(false);
        active = false;
        locked = false;
        dirty = false;
    }

    public final void setSpeedScale(float factor)
    {
        speedScale = factor;
        // Only the first call after construction or after resetBlink seeds blinkTimer, from the
        // clock in milliseconds mod 30, so a value from 0 to 29. Later calls change only
        // speedScale.
        if (!timerStarted)
        {
            timerStarted = true;
            blinkTimer = (int)(System.currentTimeMillis() % 30L);
        }
    }

    public final void resetBlink()
    {
        timerStarted = false;
    }

    /**
     * Counts delayFrames down once per call. The call that brings it to 0 zeroes pendingValue, splits
     * the target with the value it had and returns true; after startDelay that is the 36th call. A
     * berry the grown target touches while it is rebuilt starts the next count.
     * With no delay pending it returns false and changes nothing.
     */
    public final boolean tickPending()
    {
        if (delayFrames > 0)
        {
            delayFrames--;
            if (delayFrames <= 0)
            {
                delayFrames = 0;
                int value = pendingValue;
                pendingValue = 0;
                BattleManager.getInstance().splitUnit(target, value);
                return true;
            }
        }
        return false;
    }

    static int getPendingValue(SpriteState spriteState)
    {
        return spriteState.pendingValue;
    }

    static boolean isTimerStarted(SpriteState spriteState)
    {
        return spriteState.timerStarted;
    }

    /**
     * Returns the value from before the decrement.
     */
    static int decrementBlinkTimer(SpriteState spriteState)
    {
        return spriteState.blinkTimer--;
    }

    static int getBlinkTimer(SpriteState spriteState)
    {
        return spriteState.blinkTimer;
    }

    // The value argument is not used; the timer always restarts at 30
    static int restartBlinkTimer(SpriteState spriteState, int value)
    {
        spriteState.blinkTimer = 30;
        return 30;
    }

    static float getSpeedScale(SpriteState spriteState)
    {
        return spriteState.speedScale;
    }

    // The value argument is not used; the delay always starts at 36 frames
    static int startDelay(SpriteState spriteState, int value)
    {
        spriteState.delayFrames = 36;
        return 36;
    }

    /**
     * Returns the value from before the increment; the total builds up until tickPending passes it
     * on and resets it.
     */
    static int incrementPendingValue(SpriteState spriteState)
    {
        return spriteState.pendingValue++;
    }

    static int stateOf(SpriteState spriteState)
    {
        return spriteState.state;
    }
}
