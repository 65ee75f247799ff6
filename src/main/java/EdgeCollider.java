/**
 * Collision geometry component representing static edges as physical collision boundaries.
 * Handles point-in-triangle collision detection with bounding box culling.
 */
public final class EdgeCollider extends MeshObject
{
	// Collision detection state flags
	private boolean hasCollision = false;
	private boolean settled = false;

	// Bounding box for broad-phase collision culling
	private FloatBox bounds = new FloatBox();

	// Counts consecutive colliding updates for the settled state
	private int stepCount = 0;

	// Reuse vectors during collision tests to avoid allocation overhead
	private Vec2 edgeA = new Vec2();
	private Vec2 edgeB = new Vec2();
	private Vec2 edgeC = new Vec2();

	/**
	 * Creates EdgeCollider with specified name; the last argument is not used.
	 */
	public EdgeCollider(GameEngine engine, String name, int priority)
	{
		super(engine, name, 500, 1000);

		id = 0;
		active = true;
	}

	/**
	 * Check if collision geometry has reached settled state based on stability criteria.
	 */
	public final boolean isSettled()
	{
		return settled;
	}

	/**
	 * Populate primitive buffer with vertex data for selected collision edge indices.
	 * Marks processed geometry to avoid redundant vertex transformation.
	 * @param indices Array of edge indices to process
	 */
	public final void onInit(int[] indices)
	{
		if( settled )
		{
			return;
		}

		int count = 0;
		int i = indices.length;

		while( --i >= 0 )
		{
			int edgeIndex = indices[i];

			// Process geometry only once to avoid redundant vertex transformation
			if( !flags[edgeIndex] )
			{
				Triangle triangle = triangles[edgeIndex];

				// Add triangle vertices to primitive buffer
				sprite.addVertex(pointX[triangle.indexA], pointY[triangle.indexA]);
				sprite.addVertex(pointX[triangle.indexB], pointY[triangle.indexB]);
				sprite.addVertex(pointX[triangle.indexC], pointY[triangle.indexC]);

				// Mark as processed
				flags[edgeIndex] = true;
			}
		}
	}

	/**
	 * Execute point-in-triangle collision detection against physics body representative point.
	 * @param body Physics body performing collision test
	 * @param indices Triangle indices for potential collision
	 */
	public final void onHit(Blob body, int[] indices)
	{
		if( hasCollision )
		{
			return;
		}

		Vec2 testPoint = body.getCenter(false);
		float px = testPoint.x;
		float py = testPoint.y;

		// Test point against triangles in reverse order
		int j = indices.length;
		while( --j >= 0 )
		{
			Triangle triangle = triangles[indices[j]];

			// Skip if the point lies outside the collider's bounding box
			if( px > bounds.right || px < bounds.left ||
			    py > bounds.top || py < bounds.bottom )
			{
				continue;
			}

			// Extract triangle vertex positions
			edgeA.set(pointX[triangle.indexA], pointY[triangle.indexA]);
			edgeB.set(pointX[triangle.indexB], pointY[triangle.indexB]);
			edgeC.set(pointX[triangle.indexC], pointY[triangle.indexC]);

			// Test point against triangle using ray-casting algorithm
			if( Geometry.isPointInTriangle(testPoint, edgeA, edgeB, edgeC) )
			{
				hasCollision = true;
				return;
			}
		}
	}

	/**
	 * Load collision edge data and construct triangulated geometry with bounding box calculation.
	 * @param edgeData Array of vertex coordinate data (x,y pairs)
	 */
	public final void onLoad(int[] edgeData)
	{
		// Calculate vertex count from coordinate pairs
		int vertexCount = edgeData.length / 2;
		pointX = new int[vertexCount];
		pointY = new int[vertexCount];

		int vertexIndex = 0;
		int minX = 0;
		int minY = 0;

		// Transform coordinate array into vertex arrays
		int dataIndex = 0;
		while( dataIndex < edgeData.length )
		{
			int x = edgeData[dataIndex++];
			int y = edgeData[dataIndex++];

			// First vertex initialises the bounding box
			if( dataIndex == 2 )
			{
				bounds.left = bounds.right = x;
				bounds.top = bounds.bottom = y;
			}
			else
			{
				// Update bounding box extents through vertex iteration
				if( x < bounds.left )
				{
					bounds.left = x;
				}
				else if( x > bounds.right )
				{
					bounds.right = x;
				}

				if( y < bounds.bottom )
				{
					bounds.bottom = y;
				}
				else if( y > bounds.top )
				{
					bounds.top = y;
				}
			}

			pointX[vertexIndex] = x;
			pointY[vertexIndex] = y;
			vertexIndex++;
		}

		// Allocate tracking arrays matching vertex count
		flags = new boolean[vertexCount];
		loaded = true;
	}

	/**
	 * Release loaded geometry and collision resources.
	 */
	public final void onEnter()
	{
		sprite.clear();

		pointX = null;
		pointY = null;
		flags = null;
		loaded = false;
	}

	public final void onUpdate()
	{
	}

	/**
	 * Restore processed flags from the engine and update the settled state.
	 */
	public final void onRestore()
	{
		System.arraycopy(GameEngine.getFlags(), 0, flags, 0, flags.length);

		sprite.clear();

		if( hasCollision )
		{
			hasCollision = false;
			stepCount++;

			// Enable rendering while colliding
			sprite.enabled = true;

			if( stepCount >= 3 + 1 )
			{
				stepCount = 3 + 1;
				settled = true;
			}
		}
		else
		{
			settled = false;
			stepCount--;

			if( stepCount <= 0 )
			{
				sprite.enabled = false;
				stepCount = 0;
			}
		}
	}
}
