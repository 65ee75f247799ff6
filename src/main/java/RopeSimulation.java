/**
 * Interactive 3D Obstacles
 * Utilizing a Wall with 3D model data
 */
public final class RopeSimulation extends Unit
{
	// Collision segments
	private Wall[] ropeSegments = null;

	// Set when segments were activated since the last update
	private boolean needsUpdate = false;

	/**
	 * Constructs RopeSimulation; the last argument is not used.
	 */
	public RopeSimulation(GameEngine engine, String name, int priority)
	{
		super(engine, name, 250);
		id = 0;
		active = true;
		visible = false;
	}

	/**
	 * Activate the segments at the given indices.
	 * @param indices Array of segment indices
	 */
	public final void onInit(int[] indices)
	{
		// Iterate indices in reverse order
		int tmp = 0;
		int i = indices.length;

		while( --i >= 0 )
		{
			int idx = indices[i];
			if( !flags[idx] )
			{
				Wall rope = ropeSegments[idx];
				rope.sprite.setVisible(true);
				rope.sprite.update();
				flags[idx] = true;
			}
		}

		needsUpdate = true;
	}

	/**
	 * Handle collision detection between rope obstacles and physics subjects.
	 * @param body Blob that collided with rope geometry
	 * @param indices Array of rope segment indices hit by collision
	 */
	public final void onHit(Blob body, int[] indices)
	{
		if( hasHit(body) )
		{
			return;
		}

		addHit(body);

		// Apply collision response to each affected rope segment
		int i = indices.length;
		while( --i >= 0 )
		{
			ropeSegments[indices[i]].collide(body);
		}
	}

	/**
	 * Handle debris collision with rope
	 */
	public final void onEvent(DyingBlob debris, int[] indices)
	{
		int i = indices.length;
		while( --i >= 0 )
		{
			ropeSegments[indices[i]].collide(debris);
		}
	}

	/**
	 * Initialize rope obstacles from coordinate data.
	 * @param coordinates Array of point coordinates defining rope segments and endpoints
	 */
	public final void onLoad(int[] coordinates)
	{
		// Calculate rope segment count from coordinate data
		// Each segment requires 6 values: start point (2) + end point (2) + midpoint (2)
		int segmentCount = coordinates.length / 6;

		// Allocate segment array and physics processing flags
		ropeSegments = new Wall[segmentCount];
		flags = new boolean[segmentCount];

		// Create segment instances
		int offset = 0;
		for( int i = 0; i < segmentCount; i++ )
		{
			offset = i * 6;

			int startX = coordinates[offset];
			int startY = coordinates[offset + 1];
			int endX = coordinates[offset + 2];
			int endY = coordinates[offset + 3];
			int midX = coordinates[offset + 4];
			int midY = coordinates[offset + 5];

			// Create segment with simulation reference for physics coordination
			ropeSegments[i] = new Wall(this, startX, startY, endX, endY, midX, midY);
		}

		loaded = true;
	}

	/**
	 * Release rope resources and clean up physics state.
	 */
	public final void onEnter()
	{
		if( ropeSegments != null )
		{
			for( int i = 0; i < ropeSegments.length; i++ )
			{
				Wall rope = ropeSegments[i];

				// Release sprite resources
				rope.sprite.dispose();
			}
		}

		ropeSegments = null;
		loaded = false;
	}

	/**
	 * No per-render logic needed for static geometry evaluation.
	 */
	public final void onUpdate()
	{
	}

	/**
	 * Restore rope state from saved hit data and deactivate the sprites.
	 */
	public final void onRestore()
	{
		// Restore collision state from previous update cycle
		restoreHits();

		// Copy hit flags
		System.arraycopy(GameEngine.getFlags(), 0, flags, 0, flags.length);

		if( needsUpdate && ropeSegments != null )
		{
			for( int i = 0; i < ropeSegments.length; i++ )
			{
				Wall rope = ropeSegments[i];

				rope.sprite.setVisible(false);
			}
		}

		needsUpdate = false;
	}
}
