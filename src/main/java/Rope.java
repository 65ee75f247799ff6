/**
 * Simulates a rope of seven Verlet particles joined by springs, with both end particles frozen as
 * anchors. build must run first, since update, draw and collide index the particle array it fills.
 * update refreshes an integer bounding box and relaxes constraints. collide pushes a blob's points
 * out of each segment and kicks the segment back, while stretch and drop move the free particles
 * directly.
 */
final class Rope
{
	private Vec2 origin = new Vec2();
	VerletPoint[] particles = new VerletPoint[7];
	private float length = 0.0f;
	float thickness = 0.0f;
	private LoopCounter timer = new LoopCounter(1, false, false);
	private boolean stretching = false;
	private IntRect bounds = new IntRect();
	private float startX = 0.0f, startY = 0.0f, endX = 0.0f, endY = 0.0f;
	private Vec2 impulse = new Vec2(), normal = new Vec2(), segment = new Vec2(), offset = new Vec2(), probe = new Vec2(), relativeVelocity = new Vec2();
	private Blob owner = null;
	private IntRect expandedBounds = new IntRect();
	private final WaterSurface world;
	
	public Rope(final WaterSurface world, final float x, final float y, final float height, final float thickness, final float length)
	{
		this.world = world;
		this.origin.set(x, y);
		this.thickness = thickness;
		this.length = length;
	}
	
	public final void build()
	{
		// Seven particles leave six gaps, so a length of 60 gives 10-unit spacing from origin.x -
		// 30 to origin.x + 30.
		final float segmentLength = this.length / (this.particles.length - 1.0f);
		float x = this.origin.x - this.length * 0.5f;
		final float y = this.origin.y;
		for (int i = 0; i < this.particles.length; ++i)
		{
			final VerletPoint particle = VerletPoint.obtain();
			particle.setCamera(null);
			particle.pos.set(x, y);
			particle.prevPos.set(x, y);
			this.particles[i] = particle;
			x += segmentLength;
		}
		// The frozen ends are never moved by stretch, drop or collide.
		this.particles[0].frozen = true;
		this.particles[6].frozen = true;
		for (int i = 0; i < this.particles.length - 1; ++i)
		{
			final Spring stick = Spring.obtain();
			// Rest length is a third of the spacing, so every spring starts stretched and draws
			// the free particles together.
			stick.init(this.particles[i], this.particles[i + 1], segmentLength / 3.0f, 0.6f);
		}
	}
	
	public final void update()
	{
		this.bounds.left = this.bounds.right = (int)this.particles[0].pos.x;
		final int firstY = (int)this.particles[0].pos.y;
		this.bounds.top = this.bounds.bottom = firstY;
		for (int i = 1; i < this.particles.length; ++i)
		{
			final int x = (int)this.particles[i].pos.x;
			final int y = (int)this.particles[i].pos.y;
			if (x < this.bounds.left)
				this.bounds.left = x;
			else if (x > this.bounds.right)
				this.bounds.right = x;
			if (y > this.bounds.top)
				this.bounds.top = y;
			else if (y < this.bounds.bottom)
				this.bounds.bottom = y;
		}
		final IntRect bounds = this.bounds;
		bounds.top = (int)(bounds.top + 15.0f);
		// Bottom mirrors the padded top around the first particle: firstY 100 and top 125 give
		// bottom 75.
		this.bounds.bottom = firstY - Math.abs(firstY - this.bounds.top);
		// Relaxing after measuring leaves the box one relaxation behind the positions.
		for (int i = this.particles.length; --i >= 0;)
			this.particles[i].relaxConstraints();
		if (this.stretching)
		{
			this.timer.advance(1);
			if (this.timer.isFinished())
				this.stretching = false;
		}
	}
		
	public final void stretch(final Blob object)
	{
		if (this.stretching)
			return;
		int i = this.particles.length;
		while (--i >= 0)
		{
			if (!this.particles[i].frozen)
			{
				this.particles[i].pos.x += 8.0f;
				this.particles[i].pos.y += 8.0f;
			}
		}
		this.owner = object;
		this.stretching = true;
		this.timer.reset();
	}
	
	public final void drop()
	{
		int i = this.particles.length;
		while (--i >= 0)
		{
			if (!this.particles[i].frozen)
			{
				this.particles[i].velocity.x = 0.0f;
				this.particles[i].velocity.y = -150.0f;
				// The step of 0.9 runs at once, so the downward velocity moves the particle within
				// this call.
				this.particles[i].verletStepTimed(0.9f);
			}
		}
	}
	
	public final void draw()
	{
		this.world.renderNode.visible = true;
		for (int i = 0; i < 6; ++i)
		{
			this.startX = this.particles[i].pos.x;
			this.startY = this.particles[i].pos.y;
			this.endX = this.particles[i + 1].pos.x;
			this.endY = this.particles[i + 1].pos.y;
			this.world.renderNode.addVertexF(this.startX, this.startY);
			this.world.renderNode.addVertexF(this.endX, this.endY);
			this.world.renderNode.addVertexF(this.endX, this.endY);
			// Eight vertices per segment trace start to end, a drop of 15 in y, back along the
			// lower edge and up to the start.
			this.world.renderNode.addVertexF(this.endX, this.endY - 15.0f);
			this.world.renderNode.addVertexF(this.endX, this.endY - 15.0f);
			this.world.renderNode.addVertexF(this.startX, this.startY - 15.0f);
			this.world.renderNode.addVertexF(this.startX, this.startY - 15.0f);
			this.world.renderNode.addVertexF(this.startX, this.startY);
		}
	}
	
	public final void collide(final Blob object)
	{
		final VerletPoint[] particles = object.getPoints();
		final int particleCount = object.getPointCount();
		final Vec2 position = object.getCenter(false);
		final Vec2 oldPosition = object.getCenterVelocity(false);
		float deltaX = position.x - oldPosition.x;
		float deltaY = position.y - oldPosition.y;
		// While stretching, any other blob whose centre lies in the box grown by its offsetX on
		// every side is anchored at thirteen times the thickness and skips normal collision.
		if (this.stretching && object != this.owner)
		{
			this.expandedBounds.copyFrom(this.bounds);
			final Vec2 referencePosition = object.getCenter(false);
			final int expand = (int)object.offsetX;
			this.expandedBounds.left -= expand;
			this.expandedBounds.right += expand;
			this.expandedBounds.bottom += expand;
			this.expandedBounds.top -= expand;
			if (this.expandedBounds.contains((int)referencePosition.x, (int)referencePosition.y))
			{
				object.setAnchorXY(0.0f, this.thickness * 13.0f);
				return;
			}
		}
		if (deltaY > 8.0f)
			return;
		final float distance = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		// Level 1 uses 9.8 instead of the table entry; a level-1 blob with distance 5 gets a
		// margin of 15.8.
		float margin = Blob.segmentLengths[object.getLevel() - 1];
		if (object.getLevel() == 1)
			margin = 9.8f;
		margin += distance * 1.2f;
		if (position.x + margin < this.particles[0].pos.x || position.x - margin > this.particles[6].pos.x)
			return;
		for (int i = 0; i < 6; ++i)
		{
			Vec2.subtract(this.particles[i].pos, this.particles[i + 1].pos, this.segment);
			// The projections on this unit normal differ by the centre's perpendicular distance
			// from the segment's line.
			this.normal.set(-this.segment.y, this.segment.x);
			this.normal.normalize();
			final float startRel = this.particles[i].pos.dot(this.normal);
			final float endRel = position.dot(this.normal);
			if (!(Math.abs(endRel - startRel) < margin))
				continue;
			for (int j = 0; j < particleCount; ++j)
			{
				// cast a long probe from the body's centre through the particle
				Vec2.subtract(position, particles[j].pos, this.offset);
				this.probe.set(position);
				this.offset.scale(100.0f);
				this.probe.add(this.offset);
				if (this.offset.dot(this.normal) > 0.0f)
					continue;
				if (!Geometry.intersectSegments(particles[j].pos, this.probe, this.particles[i].pos, this.particles[i + 1].pos))
					continue;
				// The point is placed half of distance past the crossing, toward the probe end.
				Vec2.subtract(this.probe, Geometry.intersection, this.impulse);
				this.impulse.normalize();
				particles[j].pos.x = Geometry.intersection.x + this.impulse.x * distance * 0.5f;
				particles[j].pos.y = Geometry.intersection.y + this.impulse.y * distance * 0.5f;
				Vec2.subtract(particles[j].pos, particles[j].prevPos, this.relativeVelocity);
				final float bounce = 0.6f * Vec2.dot(this.relativeVelocity, this.normal);
				// This leaves pos at prevPos plus normal times bounce, dropping tangential motion:
				// a move of (3, -4) against normal (0, 1) becomes (0, -2.4).
				particles[j].pos.x -= this.relativeVelocity.x - this.normal.x * bounce;
				particles[j].pos.y -= this.relativeVelocity.y - this.normal.y * bounce;
				this.impulse.negate();
				// With distance 0 the rope gets no push and the point rests on the crossing.
				this.impulse.scale(distance * 0.1f);
				if (!this.particles[i].frozen)
					this.particles[i].pos.add(this.impulse);
				if (!this.particles[i + 1].frozen)
					this.particles[i + 1].pos.add(this.impulse);
				particles[j].pinned = true;
				particles[j].camera.addContact(this);
			}
		}
	}
}
