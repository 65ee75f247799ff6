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
		waitTime = baseDelay + LoopCounter.random.nextInt(50);
    }
	
	public final void reset()
    {
		super.reset();
		waitTime = baseDelay + LoopCounter.random.nextInt(50);
    }

	public final void stopMoving()
    {
		parent.handler.setMoving(false);
		parent.handler.setAnimating(false);
    }

	public final void stopAnimating()
    {
		parent.handler.setAnimating(false);
    }

	public final void startAttack()
    {
		parent.handler.activate(true, false);
		parent.state = 1;
    }
}
