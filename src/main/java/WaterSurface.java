/**
 * Unit that owns a set of Rope effects drawn through one shared textured polygon node. onLoad
 * builds a Rope from each group of five entries, and onInit drops, updates and draws each listed
 * rope once, guarded by flags. onHit makes each listed rope collide with a blob, once per blob.
 * onRestore copies the engine flags back and clears the node, and onEnter resets rope particles
 * and discards the ropes.
 */
public final class WaterSurface extends Unit
{
	public TexturedPolygonBatch renderNode;
	private Rope[] quads;
	private int current;
	
	protected final void onHit(Blob blob, int[] entries)
    {
		if (hasHit(blob)) return;
		addHit(blob);
		int len;
		for(len = entries.length; --len >= 0;)
		{
			quads[entries[len]].collide(blob);
		}
    }
	
	public final void onInit(int[] entries)
	{
		int len;
		for(len = entries.length; --len >= 0;)
		{
			current = entries[len];

			Rope quad = quads[current];
			if(!flags[current])
			{
				quad.drop();
				quad.update();
				quad.draw();
				flags[current] = true;
			}
		}
	}

	public final void onUpdate()
    {
    }

	public final void onRestore()
    {
		// Restoring is skipped until onLoad has run and set loaded, since flags is only allocated
		// there.
		if(loaded)
		{
			System.arraycopy(GameEngine.getFlags(), 0, flags, 0, flags.length);
			renderNode.clear();
			restoreHits();
		}
    }

	public final void onLoad(int[] entries)
	{
		// Entries come in groups of five, and integer division drops a trailing partial group.
		int numEffects = entries.length / 5;
		
		flags = new boolean[numEffects];
		quads = new Rope[numEffects];
		
		int index = 0;
		
		for(int i = 0; i < numEffects; i++, index += 5)
		{
			quads[i] = new Rope(this, entries[index], entries[index + 1], 
					entries[index + 2], entries[index + 3], entries[index + 4]);
			quads[i].build();
		}
		
		loaded = true;
	}

	public final void onEnter()
    {
		if(quads != null)
		{
			for(int i = 0; i < quads.length; i++)
			{
				Rope quad = quads[i];
				if(quad.particles != null)
				{
					// Only the first seven particle slots are reset, counting down from index 6,
					// and empty slots are skipped.
					for(int j = 7; --j >= 0;)
					{
						if(quad.particles[j] != null)
						{
							quad.particles[j].reset();
						}
					}
				}
			}
		}
		
		// With quads and flags cleared, onLoad has to run again before onInit or onHit is called.
		quads = null;
		renderNode.visible = false;
		flags = null;
    }
	
	public WaterSurface(GameEngine parent, String name, int renOrder)
    {
		super(parent, name, 400);
		visible = false;
		active = true;
		id = 0;
		renderNode = Renderer3D.getInstance().createEffect(null, 500, false);
		Renderer3D.getInstance().addEffect(renderNode);
		renderNode.setPosition(0, 0, 0);
		renderNode.enabled = true;
		renderNode.setColor(0xde8807);
		renderNode.setAlpha(400);
		renderNode.visible = true;
    }
}
