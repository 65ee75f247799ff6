/*
 * Places copies of one figure model from (x, y, rotation) triples. Each copy gets its own
 * collision segments by transforming shared local point pairs through that copy's figure. A blob's
 * points are then collided against the segments of the copies it is told about. onLoad must run
 * before buildCollision, onInit and onHit, and onEnter drops the meshes and flags that those calls
 * use.
 */
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class CollisionMesh extends Unit
{
	// instance variables
	private ModelData[] meshes = null;

	private int currentIndex = 0;

	private VerletPoint[] bodies = null;

	private int bodyCount = 0;

    // reference to the game engine
    private final GameEngine world;

    // *** INSTANCE METHODS ***
	
	// Unit overrides
	public final void onInit(int[] indices)
	{
		for (int i = indices.length; --i >= 0; )
		{
			currentIndex = indices[i];
			
			// flags marks copies already added to the renderer, so each figure is added at most
			// once.
			if (flags[currentIndex]) continue;
			
			GameEngine.getRenderer().addFigure((meshes[currentIndex]).mesh);
			flags[currentIndex] = true;
		}
	}
	
	public final void onRestore()
	{
		System.arraycopy(GameEngine.getFlags(), 0, flags, 0, flags.length);
	}
	
	public final void onLoad(int[] data)
	{
		// Integer division drops a trailing partial triple, so seven values give two copies.
		int size = data.length / 3;
		meshes = new ModelData[size];
		flags = new boolean[meshes.length];
		size = 0;
		
		for (int i = 0; i < meshes.length; i++)
		{
			meshes[i] = new ModelData(this);
			meshes[i].mesh = Renderer3D.getInstance().createFigure((String) null);
			(meshes[i].mesh).loadFigure("/" + name + ".mbac");
			
			size = i * 3; // using size as an index
			
			(meshes[i].mesh).setPosition(data[size], data[size + 1], priority);
			(meshes[i].mesh).setRotation(data[size + 2]);
		}
		
		loaded = true;
	}
	
	public final void buildCollision(int[] data)
	{
		// Each segment takes four values, x0, y0, x1, y1, in model space, so eight values give two
		// segments for every copy.
		if ((data.length % 4) != 0)
		{
			System.out.println("Warning, incorrect collison data in " + name);
			return;
		}
		
		int x0 = 0;
		int y0 = 0;
		int x1 = 0;
		int y1 = 0;
		
		Vector3D v = null;
		
		for (int i = 0; i < meshes.length; i++)
		{
			(meshes[i]).points = new Segment[data.length / 4];
			
			int index = 0;
			
			for (int j = 0; j < data.length; )
			{
				// Java evaluates arguments left to right, so this reads data[j] and then
				// data[j+1], and leaves j two places further on.
				v = (meshes[i]).mesh.transformPoint(data[j++], data[j++], 0);
				
				x0 = v.x;
				y0 = v.y;
				
				v = (meshes[i]).mesh.transformPoint(data[j++], data[j++], 0);
				
				x1 = v.x;
				y1 = v.y;
				
				(meshes[i]).points[index++] = new Segment(world, x0, y0, x1, y1, 0f, 0);
			}
		}
	}
	
	public final void onEnter()
	{
		meshes = null;
		flags = null;
	}
	
	public final void onHit(Blob blob, int[] indices)
	{
		Segment[] planes = null;
		
		VerletPoint point = null;
		bodies = blob.getPoints();
		bodyCount = blob.getPointCount();
		
		point = null;
		
		for (int i = indices.length; --i >= 0; )
		{
			planes = (meshes[indices[i]]).points;
			
			// Every point is swept against this copy before any linker resolves against it.
			for (int j = bodyCount; --j >= 0; )
			{
				(bodies[j]).integrator.collideGround(planes);
			}
			
			point = null;
			
			for (int j = bodyCount; --j >= 0; )
			{
				point = bodies[j];
				(point.linker).resolve(planes);
				
				if (point.pinned)
				{
					// This runs once for each pinned point, so one call can add this mesh several
					// times.
					blob.addContact(this);
				}
			}
		}
	}
	
	public final void onUpdate() {}
	
	public CollisionMesh(GameEngine world, String name, int id)
	{
		super(world, name, id);
        this.world = world;
		
		meshes = null;
		currentIndex = 0;
		bodies = null;
		bodyCount = 0;
		this.id = 0;
		active = true;
	}
} // End of class "CollisionMesh".
