/**
 * Drives a random wobble of the owner's heading. Every 20 calls of wobbleHeading the timer
 * restarts, and jitter turns on with 1-in-jitterInterval odds, which is 1 in 4 by default.
 */
abstract class State extends ScreenState
{
	
    protected LoopCounter timer;
    private final Moja owner;
    private boolean jitterOn;

	private int jitterInterval;
    
    State(final Moja ownerReference) {
        this.owner = ownerReference;
        this.timer = new LoopCounter(20, false, false);
        this.jitterOn = false;
        this.jitterInterval = 4;
    }
    
    public final void wobbleHeading() {
        this.timer.advance(1);
        if (this.timer.isFinished()) {
            this.jitterOn = (LoopCounter.random.nextInt(this.jitterInterval) == 0);
            this.timer.reset();
        }
        if (this.jitterOn) {
            // nextInt() may be negative, so % 4 yields -3 to 3, and testing for 0 fires on about
            // one call in four.
            if (LoopCounter.random.nextInt() % 4 == 0) {
                this.owner.heading = -0.5f + LoopCounter.randomFactor();
            }
        }
        else {
            // With jitter off, the heading is held at 0 rather than left where it was.
            this.owner.heading = 0.0f;
        }
    }
    
    public final void randomizeJitter() {
        if (LoopCounter.random.nextInt() % 3 == 0) {
            this.owner.heading = -0.5f + LoopCounter.randomFactor();
        }
    }
}
