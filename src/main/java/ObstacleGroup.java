public final class ObstacleGroup extends Unit
{
	private SwingBehaviour[] obstacles;
	private final GameEngine game;
	Vec2 offset;

	public final void onRestore()
    {
		restoreHits();
		System.arraycopy(GameEngine.defaultFlags(), 0, handled, 0, handled.length);
    }

	public final void onInit(int[] entries)
    {
		int i;
		for(int len = entries.length; --len >= 0;)
		{
			i = entries[len];
			if(!handled[i])
			{
				SwingBehaviour obstacle = obstacles[i];
				obstacle.update();
				handled[i] = true;
			}
		}
    }

	public final void onLoad(int[] entries)
    {
		int i;
		int numObstacles = entries.length / 3;
		
		obstacles = new SwingBehaviour[numObstacles];
		handled = new boolean[numObstacles];
		
		for(i = 0; i < numObstacles; i++)
		{
			SwingBehaviour obstacle = new SwingBehaviour(this);
			
			obstacle.figure = Renderer3D.getInstance().createFigure((String) null);
			obstacle.figure.load(new StringBuffer().append("/").append(name).append(".mbac").toString());
			
			int index = i * 3;
			obstacle.figure.setPosition(entries[index], entries[index + 1], elevation);
			obstacle.figure.setRotation(entries[index + 2]);
			
			obstacle.position.set(entries[index], entries[index + 1]);
			obstacle.angle = Geometry.degToRad(-entries[index + 2]);
			obstacle.loadCollision(new StringBuffer().append("/").append(name).append(".mcol").toString(), 1.0F, 1);
			
			obstacles[i] = obstacle;
		}
		
		loaded = true;
    }

	public final void onHit(Blob blob, int[] entries)
    {
		if(hasHit(blob)) return;
		addHit(blob);
		
		int ix;
		for(int len = entries.length; --len >= 0;)
		{
			ix = entries[len];
			SwingBehaviour obstacle = obstacles[ix];
			obstacle.link(blob);
		}
    }

	public final void onEnter()
    {
    }

	public final void onUpdate()
    {
    }

	public ObstacleGroup(GameEngine parent, String name, int renOrder)
    {
        super(parent, name, 400);
        game = parent;
        obstacles = null;
        offset = new Vec2();
		visible = false;
		updatable = true;
		id = 0;
    }
	
	static GameEngine getGame(ObstacleGroup obstacleGroup)
	{
		return obstacleGroup.game;
	}
}
