/**
 * Particle that updates by verlet integration
 * Stores positions and implicitly stores velocity in the change in reported position.
 * Represents body points that have 'weight'
 */
public final class VerletPoint
{
	// Position state and physics vectors
	protected Vec2 pos = new Vec2();
	protected Vec2 prevPos = new Vec2();
	protected Vec2 velocity = new Vec2();
	private Spring[] constraints = new Spring[20];

	// Particle pool
	private int constraintCount = 0;
	protected BlobCollider integrator = new BlobCollider();
	protected WallCollider linker = new WallCollider();
	public boolean pinned = false;
	public boolean collided = false;
	public Segment sprite = null;
	public Blob camera = null;
	protected boolean frozen = false;
	private static int maxPoints = 300;
	private static VerletPoint[] pool = new VerletPoint[300];
	private boolean free = true;
	private static Vec2 scratchDelta = new Vec2();
	private static Vec2 scratchVel = new Vec2(0.0F, 0.0F);
	static
	{
		Vec2 scratchMouse = new Vec2();
	}

	// Private constructor prevents direct instantiation and force use of object pool
	private VerletPoint()
	{
	}

	/**
	 * Reset particle to initial state and return to pool.
	 */
	public final void reset()
	{
		free = true;
		frozen = false;
		for( int i = 0; i < constraintCount; i++ )
		{
			constraints[i].release();
		}

		velocity.set(0.0F, 0.0F);
		pos.set(0.0F, 0.0F);
		prevPos.set(0.0F, 0.0F);
		constraintCount = 0;
	}

	/**
	 * Obtain available particle from pool or allocate new on demand.
	 * @return Available particle instance, or null if pool exhausted
	 */
	public static VerletPoint obtain()
	{
		// Search pool for available particles or allocate new particle if slot free
		for( int i = 0; i < maxPoints; i++ )
		{
			if( pool[i] == null )
			{
				pool[i] = new VerletPoint();
				pool[i].free = false;
				return pool[i];
			}

			if( pool[i].free )
			{
				pool[i].free = false;
				return pool[i];
			}
		}

		System.out.println("Error: Verlet Store maxed out");
		return null;
	}

	/**
	 * Set camera reference.
	 * @param cam Camera blob for reference
	 */
	public final void setCamera(Blob cam)
	{
		this.camera = cam;
	}

	/**
	 * Get particle's current velocity for particle integration.
	 * @return Current velocity vector
	 */
	public final Vec2 getDelta()
	{
		scratchDelta.x = pos.x - prevPos.x;
		scratchDelta.y = pos.y - prevPos.y;

		return scratchDelta;
	}

	/**
	 * Set particle's new velocity
	 * @param newVel New velocity vector
	 */
	public final void setVelocity(Vec2 newVel)
	{
		velocity.x = newVel.x;
		velocity.y = newVel.y;
	}

	/**
	 * Apply incremental velocity changes to particle motion.
	 * @param deltaVel Velocity change to apply
	 */
	public final void addVelocity(Vec2 deltaVel)
	{
		velocity.x += deltaVel.x;
		velocity.y += deltaVel.y;
	}

	/**
	 * Add a constraint to the particle's constraint list
	 * Particle can have multiple constraints affecting its motion.
	 * @param constraint Constraint to add
	 */
	public final void addConstraint(Spring constraint)
	{
		constraints[constraintCount++] = constraint;
	}

	/**
	 * Hand this particle to its blob collider.
	 */
	public final void integrate()
	{
		integrator.setBody(this);
	}

	/**
	 * Link this particle to another particle through the wall collider.
	 * @param other Other particle to link
	 * @param useManagedBorders Flag passed on to the wall collider
	 */
	public final void link(VerletPoint other, boolean useManagedBorders)
	{
		linker.init(this, other, useManagedBorders);
	}

	/**
	 * Apply Verlet integration step to update particle position.
	 */
	public final void verletStep()
	{
		if( frozen )
		{
			return;
		}

		// Scale accumulated force
		scratchVel.x = velocity.x * 0.0065F;
		scratchVel.y = velocity.y * 0.0065F;

		// Verlet integration: position += velocity + acceleration
		scratchVel.x = scratchVel.x + (pos.x - prevPos.x);
		scratchVel.y = scratchVel.y + (pos.y - prevPos.y);

		// Position update
		prevPos.x = pos.x;
		prevPos.y = pos.y;
		pos.x = pos.x + scratchVel.x;
		pos.y = pos.y + scratchVel.y;
	}

	/**
	 * Apply Verlet integration step with scaled previous motion.
	 * @param timeScale Factor applied to the previous step's motion
	 */
	public final void verletStepTimed(float timeScale)
	{
		// Scale force and previous motion
		scratchVel.x = velocity.x * 0.0065F;
		scratchVel.y = velocity.y * 0.0065F;
		scratchVel.x = scratchVel.x + (pos.x - prevPos.x) * timeScale;
		scratchVel.y = scratchVel.y + (pos.y - prevPos.y) * timeScale;

		// Update position with scaled step
		prevPos.x = pos.x;
		prevPos.y = pos.y;
		pos.x = pos.x + scratchVel.x;
		pos.y = pos.y + scratchVel.y;
	}

	/**
	 * Apply all constraint forces to relax particle system.
	 * Iterates through attached constraints to enforce joint behavior.
	 */
	public final void relaxConstraints()
	{
		int i = constraintCount;

		// Iterate constraints in reverse order
		while( --i >= 0 )
		{
			constraints[i].solve();
		}
	}

	/**
	 * Pass the given coefficients to all attached constraints.
	 * @param windCoeff First coefficient
	 * @param dragCoeff Second coefficient
	 */
	public final void applyConstraintsWith(float windCoeff, float dragCoeff)
	{
		int i = constraintCount;

		// Update all constraints attached to this particle
		while( --i >= 0 )
		{
			constraints[i].setLength(windCoeff, dragCoeff);
		}
	}
}
