/**
 * Unit that manages a set of swinging obstacles placed from stage data. onLoad builds one
 * SwingBehaviour from each group of three entries (two coordinates and a rotation step) and gives
 * it a 3D figure and a collision model named after the unit. onInit updates each obstacle a sector
 * lists once, guarded by flags, and onRestore resets hits and copies the engine's flags back.
 * onHit links a blob to the listed obstacles, once per blob.
 */
public final class ObstacleGroup extends Unit
{
	private SwingBehaviour[] obstacles;
	private final GameEngine game;
	Vec2 offset;

	public final void onRestore()
    {
		restoreHits();
		// Copies as many engine flags as this group has obstacles, so flags must already have been
		// sized by onLoad.
		System.arraycopy(GameEngine.getFlags(), 0, flags, 0, flags.length);
    }

	public final void onInit(int[] entries)
    {
		int i;
		for(int len = entries.length; --len >= 0;)
		{
			i = entries[len];
			// The flag keeps an obstacle from being updated again when several sectors list it,
			// until onRestore copies the engine flags back.
			if(!flags[i])
			{
				SwingBehaviour obstacle = obstacles[i];
				obstacle.update();
				flags[i] = true;
			}
		}
    }

	public final void onLoad(int[] entries)
    {
		int i;
		// Entries come in groups of three, and integer division drops a trailing partial group.
		int numObstacles = entries.length / 3;
		
		obstacles = new SwingBehaviour[numObstacles];
		flags = new boolean[numObstacles];
		
		for(i = 0; i < numObstacles; i++)
		{
			SwingBehaviour obstacle = new SwingBehaviour(this);
			
			obstacle.projector = Renderer3D.getInstance().createFigure((String) null);
			obstacle.projector.loadFigure("/" + name + ".mbac");
			
			int index = i * 3;
			obstacle.projector.setPosition(entries[index], entries[index + 1], priority);
			obstacle.projector.setRotationStep(entries[index + 2]);
			
			obstacle.origin.set(entries[index], entries[index + 1]);
			// The collision angle is the negated rotation step converted from degrees, while the
			// figure receives the raw step.
			obstacle.angle = Geometry.degToRad(-entries[index + 2]);
			obstacle.loadModel("/" + name + ".mcol", 1.0F, 1);
			
			obstacles[i] = obstacle;
		}
		
		loaded = true;
    }

	public final void onHit(Blob blob, int[] entries)
    {
		// A blob already recorded by addHit is ignored, so each blob is linked to the obstacles
		// only on its first contact.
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
		active = true;
		id = 0;
    }
	
	static GameEngine getGame(ObstacleGroup obstacleGroup)
	{
		return obstacleGroup.game;
	}
}
