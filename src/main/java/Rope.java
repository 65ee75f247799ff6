final class Rope
{
	private Vector2 origin = new Vector2();
	Particle[] particles = new Particle[7];
	private float length = 0.0f;
	float thickness = 0.0f;
	private Countdown timer = new Countdown(1, false, false);
	private boolean stretching = false;
	private IntRect bounds = new IntRect();
	private float startX = 0.0f, startY = 0.0f, endX = 0.0f, endY = 0.0f;
	private Vector2 impulse = new Vector2(), normal = new Vector2(), segment = new Vector2(), offset = new Vector2(), probe = new Vector2(), relativeVelocity = new Vector2();
	private Body owner = null;
	private IntRect expandedBounds = new IntRect();
	private final World world;
	
	public Rope(final World world, final float x, final float y, final float height, final float thickness, final float length)
	{
		this.world = world;
		this.origin.set(x, y);
		this.thickness = thickness;
		this.length = length;
	}
	
	public final void build()
	{
		final float segmentLength = this.length / (this.particles.length - 1.0f);
		float x = this.origin.x - this.length * 0.5f;
		final float y = this.origin.y;
		for (int i = 0; i < this.particles.length; ++i)
		{
			final Particle particle = Particle.obtain();
			particle.setBody(null);
			particle.position.set(x, y);
			particle.previous.set(x, y);
			this.particles[i] = particle;
			x += segmentLength;
		}
		this.particles[0].pinned = true;
		this.particles[6].pinned = true;
		for (int i = 0; i < this.particles.length - 1; ++i)
		{
			final Stick stick = Stick.obtain();
			stick.connect(this.particles[i], this.particles[i + 1], segmentLength / 3.0f, 0.6f);
		}
	}
	
	public final void update()
	{
		this.bounds.left = this.bounds.right = (int)this.particles[0].position.x;
		final int firstY = (int)this.particles[0].position.y;
		this.bounds.top = this.bounds.bottom = firstY;
		for (int i = 1; i < this.particles.length; ++i)
		{
			final int x = (int)this.particles[i].position.x;
			final int y = (int)this.particles[i].position.y;
			if (x < this.bounds.left)
				this.bounds.left = x;
			else if (x > this.bounds.right)
				this.bounds.right = x;
			if (y < this.bounds.top)
				this.bounds.top = y;
			else if (y > this.bounds.bottom)
				this.bounds.bottom = y;
		}
		final IntRect bounds = this.bounds;
		bounds.top = (int)(bounds.top - 15.0f);
		this.bounds.bottom = firstY + Math.abs(firstY - this.bounds.top);
		for (int i = this.particles.length; --i >= 0;)
			this.particles[i].update();
		if (this.stretching)
		{
			this.timer.advance(1);
			if (this.timer.isDone())
				this.stretching = false;
		}
	}
		
	public final void stretch(final Body object)
	{
		if (this.stretching)
			return;
		int i = this.particles.length;
		while (--i >= 0)
		{
			if (!this.particles[i].pinned)
			{
				final Particle particle = this.particles[i];
				particle.position.x += 8.0f;
				final Particle particle2 = this.particles[i];
				particle2.position.y += 8.0f;
			}
		}
		this.owner = object;
		this.stretching = true;
		this.timer.restart();
	}
	
	public final void drop()
	{
		int i = this.particles.length;
		while (--i >= 0)
		{
			if (!this.particles[i].pinned)
			{
				final Particle particle = this.particles[i];
				particle.force.x = 0.0f;
				final Particle particle2 = this.particles[i];
				particle2.force.y = -150.0f;
				this.particles[i].accelerate(0.9f);
			}
		}
	}
	
	public final void draw()
	{
		this.world.renderer.lineMode = true;
		for (int i = 0; i < 6; ++i)
		{
			this.startX = this.particles[i].position.x;
			this.startY = this.particles[i].position.y;
			this.endX = this.particles[i + 1].position.x;
			this.endY = this.particles[i + 1].position.y;
			this.world.renderer.vertex(this.startX, this.startY);
			this.world.renderer.vertex(this.endX, this.endY);
			this.world.renderer.vertex(this.endX, this.endY);
			this.world.renderer.vertex(this.endX, this.endY - 15.0f);
			this.world.renderer.vertex(this.endX, this.endY - 15.0f);
			this.world.renderer.vertex(this.startX, this.startY - 15.0f);
			this.world.renderer.vertex(this.startX, this.startY - 15.0f);
			this.world.renderer.vertex(this.startX, this.startY);
		}
	}
	
	public final void collide(final Body object)
	{
		final Particle[] particles = object.getParticles();
		final int particleCount = object.getParticleCount();
		final Vector2 position = object.getPosition(false);
		final Vector2 oldPosition = object.getPreviousPosition(false);
		float deltaX = position.x - oldPosition.x;
		float deltaY = position.y - oldPosition.y;
		if (this.stretching && object != this.owner)
		{
			this.expandedBounds.set(this.bounds);
			final Vector2 referencePosition = object.getPosition(false);
			final int expand = (int)object.radius;
			final IntRect expandedBounds = this.expandedBounds;
			expandedBounds.left -= expand;
			final IntRect expandedBounds2 = this.expandedBounds;
			expandedBounds2.right += expand;
			final IntRect expandedBounds3 = this.expandedBounds;
			expandedBounds3.bottom += expand;
			final IntRect expandedBounds4 = this.expandedBounds;
			expandedBounds4.top -= expand;
			if (this.expandedBounds.contains((int)referencePosition.x, (int)referencePosition.y))
			{
				object.nudge(0.0f, this.thickness * 13.0f);
				return;
			}
		}
		if (deltaY > 8.0f)
			return;
		final float distance = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		float margin = Body.segmentLengths[object.getSize() - 1];
		if (object.getSize() == 1)
			margin = 9.8f;
		margin += distance * 1.2f;
		if (position.x + margin < this.particles[0].position.x || position.x - margin > this.particles[6].position.x)
			return;
		for (int i = 0; i < 6; ++i)
		{
			Vector2.subtract(this.particles[i].position, this.particles[i + 1].position, this.segment);
			this.normal.set(-this.segment.y, this.segment.x);
			this.normal.normalize();
			final float startRel = this.particles[i].position.dot(this.normal);
			final float endRel = position.dot(this.normal);
			if (!(Math.abs(endRel - startRel) < margin))
				continue;
			for (int j = 0; j < particleCount; ++j)
			{
				// cast a long probe from the body's centre through the particle
				Vector2.subtract(position, particles[j].position, this.offset);
				this.probe.copy(position);
				this.offset.scale(100.0f);
				this.probe.add(this.offset);
				if (this.offset.dot(this.normal) > 0.0f)
					continue;
				if (!Intersection.segments(particles[j].position, this.probe, this.particles[i].position, this.particles[i + 1].position))
					continue;
				Vector2.subtract(this.probe, Intersection.point, this.impulse);
				this.impulse.normalize();
				particles[j].position.x = Intersection.point.x + this.impulse.x * distance * 0.5f;
				particles[j].position.y = Intersection.point.y + this.impulse.y * distance * 0.5f;
				Vector2.subtract(particles[j].position, particles[j].previous, this.relativeVelocity);
				final float bounce = 0.6f * Vector2.dotProduct(this.relativeVelocity, this.normal);
				final Particle cp3 = particles[j];
				cp3.position.x -= this.relativeVelocity.x - this.normal.x * bounce;
				final Particle cp4 = particles[j];
				cp4.position.y -= this.relativeVelocity.y - this.normal.y * bounce;
				this.impulse.negate();
				this.impulse.scale(distance * 0.1f);
				if (!this.particles[i].pinned)
					this.particles[i].position.add(this.impulse);
				if (!this.particles[i + 1].pinned)
					this.particles[i + 1].position.add(this.impulse);
				particles[j].touched = true;
				particles[j].body.onRopeContact(this);
			}
		}
	}
}
