/**
 * Animation whose hold delay is 50 plus a random 0 to 49 frames, redrawn on every reset. Starting
 * disables and deselects the parent scene's handler entries, completing deselects them, and
 * holding sets their flags and moves the scene to phase 1.
 */
public final class WanderingEnemy extends Animation
{
	private int baseDelay;
	private final BallScene parent;
	
	public WanderingEnemy(BallScene parent, Vec2 pos, IntRect rect, int index, int id)
    {
		super(BallScene.getGame(parent), pos, rect, 90, 50);
		this.parent = parent;
		baseDelay = 0;
		baseDelay = 50;
		holdFrames = baseDelay + LoopCounter.random.nextInt(50);
    }
	
	public final void reset()
    {
		super.reset();
		holdFrames = baseDelay + LoopCounter.random.nextInt(50);
    }

	public final void onStart()
    {
		parent.handler.setAllEnabled(false);
		parent.handler.setAllSelected(false);
    }

	public final void onComplete()
    {
		parent.handler.setAllSelected(false);
    }

	public final void onHold()
    {
		parent.handler.applyAllFlags(true, false);
		parent.phase = 1;
    }
}
