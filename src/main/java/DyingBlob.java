/**
 * A short-lived soft body drawn as a dying blob, taken from a fixed pool of ten instances. acquire
 * reserves a free instance, and spawnAt builds a ring of ten Verlet points held together by
 * springs. On each step, updateCollision dispatches nearby grid sectors onto the body and turns
 * the normals of touched segments into an anchor, which applyOffset then applies as velocity.
 * update runs two timers: the first stage draws the outline and face, and the second draws a ring
 * of spokes into a batch shared by all instances and then removes the instance from the
 * SpriteManager. initPool must run once before acquire or updateAll, and reset makes the instance
 * available again.
 */
public final class DyingBlob extends RigidBody
{
	// class variables
	private static DyingBlob[] pool = new DyingBlob[10];
	private static int poolSize = 10;
	
	// instance variables
	private TexturedPolygonBatch bodySprite = null;
	private static TexturedPolygonBatch explosionSprite = null;
	private TexturedPolygonBatch faceSprite = null;
	
	private LoopCounter[] timers = new LoopCounter[2];
	private LoopCounter currentTimer = null;
	
	/**
	 * Offset of each ring point from the spawn centre, in the body batch's local space; only
	 * spawnAt writes them, so they do not follow the joints as they move.
	 */
	private Vec2[] points = new Vec2[poolSize];
	
	private FloatBox bounds = new FloatBox();
	private Vec2 center = new Vec2();
	private int[] queryResults = new int[200];
	private IntRect queryRect = new IntRect();
	
	private Vec2 tiltVector = new Vec2();
	
	// temporaries
	private static Vec2 contact = new Vec2();
	/**
	 * Along with the other static vectors here, this is scratch space shared by every instance and
	 * used only inside collideWith.
	 */
	private static Vec2 pushDelta = new Vec2();
	private static Vec2 pushNormal = new Vec2();
	private static Vec2 relPos = new Vec2();
	private static Vec2 relPrev = new Vec2();
	private static Vec2 centerDelta = new Vec2();
	
	/**
	 * acquire clears this and reset sets it again; acquire hands out only instances where it is
	 * true.
	 */
	private boolean available = true;
	private Vec2 lastPoint = null;
	
	private DyingBlob(String id)
	{
		for (int i = 0; i < poolSize; i++)
		{
			points[i] = new Vec2();
		}
		
		// now initialise real rigid body
		this.offsetX = 11f;
		// offsetX, 11, is the ring radius that spawnAt places points on, and it is the radius
		// other bodies use for this one in collideWith.
		this.offsetY = 121f;
		this.jointCount = poolSize;
		
		bodySprite = Renderer3D.getInstance().createEffect(null, 100, false);
		Renderer3D.getInstance().addEffect(bodySprite);
		bodySprite.setBlendModeB();
		bodySprite.setColor(0xB5B5B5);
		
		faceSprite = Renderer3D.getInstance().createEffect(null, 4, true);
		faceSprite.setBlendModeC();
		faceSprite.loadTexture("/Loco/dying_face.bmp");
		
		// The face quad spans 10 by 10 units centred on the origin; it stays hidden until update
		// moves it to the body centre.
		faceSprite.addVertexWithTexture(-5, 5, 0, 0, 0);
		faceSprite.addVertexWithTexture(5, 5, 0, 43, 0);
		faceSprite.addVertexWithTexture(5, -5, 0, 43, 43);
		faceSprite.addVertexWithTexture(-5, -5, 0, 0, 43);
		
		Renderer3D.getInstance().addEffect(faceSprite);
		faceSprite.visible = false;
		
		// timers[0] counts the 150 steps of the living stage and timers[1] the 4 steps of the
		// explosion stage; currentTimer shows which stage is active.
		timers[0] = new LoopCounter(10 * 15, false, false);
		timers[1] = new LoopCounter(4, false, false);
		currentTimer = timers[0];
	}
	
	public static void initPool()
	{
		for (int i = 0; i < 10; i++)
		{
			pool[i] = new DyingBlob("DyingBlob" + i);
		}
		
		// One explosion batch serves all ten instances.
		explosionSprite = Renderer3D.getInstance().createEffect(null, 1000, false);
		Renderer3D.getInstance().addEffect(explosionSprite);
		explosionSprite.setBlendModeA();
		explosionSprite.setColor(0);
		explosionSprite.setAlpha(300);
	}
	
	public final void relaxConstraints()
	{
		VerletPoint current;
		float d;
		
		for (int i = this.jointCount; --i >= 0; )
		{
			current = joints[i];
			
			// damp large per-step displacements
			if (((d = (current.pos.x - current.prevPos.x)) > 8f) || (d < -8f))
			{
				// Only 80% of an oversized step is kept, in a single pass: an x step of 20 becomes
				// 16, still above the limit of 8, and a y step of -20 becomes -16.
				current.pos.x = current.prevPos.x + (0.8f * d);
			}
			
			if (((d = (current.pos.y - current.prevPos.y)) > 15f) || (d < -15f))
			{
				current.pos.y = current.prevPos.y + (0.8f * d);
			}
		}
	}
	
	public final boolean isDead()
	{
		// True only in the living stage once the counter has reached 10; the explosion stage
		// always reports false.
		if (currentTimer != timers[0]) return false;
		if (currentTimer.current < 10) return false;
		return true;
	}
	
	final void spawnAt(float x, float y)
	{
		releaseJoints();
		
		this.offsetX = 11f;
		this.offsetY = 121f;
		
		// With ten points, theta is 36 degrees and length is the chord 2·11·sin 18°, about 6.80,
		// which is the distance between neighbouring points.
		float theta = ((float)Math.PI * 2.0f) / (float)poolSize;
		float length = 2.0f * offsetX * (float)Math.sin(theta / 2.0f);
		
		float ang = 0f;
		float px = 0f;
		float py = 0f;
		
		this.jointCount = poolSize;
		
		for (int i = 0; i < poolSize; i++)
		{
			ang = theta * i;
			px = x - (offsetX * (float)Math.cos(ang));
			py = y + (offsetX * (float)Math.sin(ang));
			
			points[i].x = px - x;
			points[i].y = py - y;
			
			// Only the outline offsets are jittered, since nextInt(100) gives 0 to 99: x is scaled
			// by 0.6 to 1.392 and y by 0.75 to 1.245, while the joints stay on the exact circle.
			points[i].x *= ((LoopCounter.random.nextInt(100) - 50) * 0.008f) + 1f;
			points[i].y *= ((LoopCounter.random.nextInt(100) - 50) * 0.005f) + 1f;
			
			VerletPoint vp = VerletPoint.obtain();
			vp.setCamera((Blob) null);
			vp.pos.set(px, py);
			// prevPos equals pos, so each point starts with zero velocity.
			vp.prevPos.set(px, py);
			this.joints[i] = vp;
		}
		
		this.getCenter(true);
		this.getCenterVelocity(true);
		int half = poolSize >> 1;
		
		for (int i = 0; i < poolSize; i++)
		{
			float len = length;
		
			int other = (i + 1) % poolSize;
			// Neighbour springs use the chord length; the others measure their rest length from
			// the spawn positions, so the ring starts unstretched.
			Spring.obtain().init(joints[i], joints[other], len, 1f);
			
			other = (i + 2) % poolSize;
			len = Vec2.difference(joints[i].pos, joints[other].pos).length();
			Spring.obtain().init(joints[i], joints[other], len, 1f);
			
			other = (i + half) % poolSize;
			len = Vec2.difference(joints[i].pos, joints[other].pos).length();
			Spring.obtain().init(joints[i], joints[other], len, 1f);
			
			other = (i + half + 1) % poolSize;
			len = Vec2.difference(joints[i].pos, joints[other].pos).length();
			Spring.obtain().init(joints[i], joints[other], len, 1f);
			
			joints[i].integrate();
			// Each joint is linked to the next one, and the modulo closes the chain from point 9
			// back to point 0.
			joints[i].link(joints[(i + 1) % poolSize], true);
		}
	}
	
	public final FloatBox updateBounds()
	{
		center = this.getCenter(true);
		
		// determine bounding box for grid query
		bounds.left = center.x - 11f;
		bounds.right = center.x + 11f;
		// top is the larger y, so this 22-unit square around the centre treats y as growing
		// upward.
		bounds.top = center.y + 11f;
		bounds.bottom = center.y - 11f;
		
		return bounds;
	}
	
	public final void updateCollision()
	{
		updateBounds();
		
		// grid query bounding box
		queryRect.left = Geometry.roundToInt(bounds.left);
		queryRect.right = Geometry.roundToInt(bounds.right);
		queryRect.top = Geometry.roundToInt(bounds.top);
		queryRect.bottom = Geometry.roundToInt(bounds.bottom);
		
		// perform grid query, returns the number of results
		int queryCount = game.collectSectors(queryRect, queryResults);
		int id = 0;
		
		// Contacts from the previous step are cleared before dispatch, so only segments touched
		// during this step feed the anchor.
		for (int i = this.jointCount; --i >= 0; )
		{
			joints[i].pinned = false;
			joints[i].sprite = null;
		}
		
		for (int i = queryCount; --i >= 0; )
		{
			// -1 marks an empty result slot, which is skipped.
			if (queryResults[i] == -1) continue;
			
			StageLoader.sectors[queryResults[i]].dispatchTo(this);
		}
		
		// sum the normals of touched surfaces into an anchor push
		tiltVector.set(0f, 0f);
		boolean hit = false;
		
		// Each touching joint adds its segment's normal once, so a surface touched by more joints
		// weighs more: three joints on a floor (0,1) and one on a wall (1,0) sum to (1,3), which
		// normalizes to about (0.316, 0.949) and scales to about (632, 1897).
		for (int i = this.jointCount; --i >= 0; )
		{
			if (joints[i].sprite == null) continue;
			
			hit = true;
			tiltVector.add(joints[i].sprite.normal);
		}
		
		if (hit)
		{
			tiltVector.normalize();
			tiltVector.scale(1999.9999f);
			
			this.setAnchor(tiltVector);
		}
	}
	
	// RigidBody overrides
	public final void collideWith(RigidBody other)
	{
		Vec2 u = this.getCenter(false);
		Vec2 v = other.getCenter(false);

		float aRadius = 16.5f;
		
		VerletPoint point;
		float d;
		
		Vec2.subtract(u, v, centerDelta);
		d = centerDelta.length();
		
		// The two circles overlap: with centres 20 apart and other.offsetX at 11, 20 is less than
		// 27.5, so both sets of points are checked.
		if (d < aRadius + other.offsetX)
		{
			point = null;
		
			for (int i = this.jointCount; --i >= 0; )
			{
				point = joints[i];
				
				relPos.x = point.pos.x - v.x;
				relPos.y = point.pos.y - v.y;
				float h = relPos.length();
				
				if (h < other.offsetX)
				{
					relPrev.x = point.prevPos.x - v.x;
					relPrev.y = point.prevPos.y - v.y;
					float hp = relPrev.length();
					
					// A point whose previous position was nearer the centre is already moving
					// outward and is left alone.
					if (hp < h) continue;
					
					relPos.normalize();
					relPos.scale(other.offsetX);
		
					contact.x = v.x + relPos.x;
					contact.y = v.y + relPos.y;
					
					pushDelta.x = point.prevPos.x - contact.x;
					pushDelta.y = point.prevPos.y - contact.y;
					
					// Only a quarter of the offset from the rim contact back toward prevPos is
					// kept, which bends the push direction slightly toward where the point came
					// from.
					pushDelta.x *= 1f - 0.75f;
					pushDelta.y *= 1f - 0.75f;
					
					pushNormal.x = (contact.x + pushDelta.x) - v.x;
					pushNormal.y = (contact.y + pushDelta.y) - v.y;
					pushNormal.normalize();
					
					boolean negate = false;
					
					// centerDelta points from other's centre toward this one; a push that faces
					// away from this side is flipped, and the point's velocity is zeroed by
					// setting prevPos to pos.
					if (pushNormal.dot(centerDelta) < 0f)
					{
						pushNormal.negate();
						negate = true;
					}
					
					// Placing the point 0.01 beyond the rim means the h < offsetX test no longer
					// holds for it.
					pushNormal.scale(other.offsetX + 0.01f);
					
					point.pos.x = v.x + pushNormal.x;
					point.pos.y = v.y + pushNormal.y;
					
					if (negate)
					{
						point.prevPos.x = point.pos.x;
						point.prevPos.y = point.pos.y;
					}
				}
			}
			
			point = null;
			
			for (int i = other.jointCount; --i >= 0; )
			{
				point = other.joints[i];
				
				relPos.x = point.pos.x - u.x;
				relPos.y = point.pos.y - u.y;
				float h = relPos.length();
				
				if (h < aRadius)
				{
					relPrev.x = point.prevPos.x - u.x;
					relPrev.y = point.prevPos.y - u.y;
					float hp = relPrev.length();
					
					if (hp < h) continue;
					
					relPos.normalize();
					relPos.scale(11f);
			
					contact.x = u.x + relPos.x;
					contact.y = u.y + relPos.y;
					
					pushDelta.x = point.prevPos.x - contact.x;
					pushDelta.y = point.prevPos.y - contact.y;
					
					pushDelta.x *= 1f - 0.75f;
					pushDelta.y *= 1f - 0.75f;
					
					pushNormal.x = (contact.x + pushDelta.x) - u.x;
					pushNormal.y = (contact.y + pushDelta.y) - u.y;
					pushNormal.normalize();
					
					boolean negate = false;
					
					// Mirror of the check above: other's points are pushed toward other's side, so
					// here a push facing this body is flipped.
					if (pushNormal.dot(centerDelta) > 0f)
					{
						pushNormal.negate();
						negate = true;
					}
					
					pushNormal.scale(aRadius + 0.01f);
					
					point.pos.x = u.x + pushNormal.x;
					point.pos.y = u.y + pushNormal.y;
					
					if (negate)
					{
						point.prevPos.x = point.pos.x;
						point.prevPos.y = point.pos.y;
					}
				}
			}
		}
	}
	
	public final int getStage()
	{
		if (currentTimer == timers[0]) return 0;
		else return 1;
	}
	
	public final void applyOffset(Vec2 offset)
	{
		centerVelocity.set(centerPosition);
		
		// A nonzero anchor, as set by updateCollision, overrides offset: every joint takes it as
		// velocity and it is then cleared, so it acts for one call only.
		if ((anchor.x == 0f) && (anchor.y == 0f))
		{
			VerletPoint vp;
			
			for (int i = this.jointCount; --i >= 0; )
			{
				vp = joints[i];
				vp.setVelocity(offset);
			}
			
			return;
		}
		
		VerletPoint vp;
		
		for (int i = this.jointCount; --i >= 0; )
		{
			vp = joints[i];
			
			vp.velocity.x = anchor.x;
			vp.velocity.y = anchor.y;
		}
		
		anchor.x = 0f;
		anchor.y = 0f;
	}
	
	// class user methods
	public static void updateAll()
	{
		// update only appends vertices and shows the face, so this starts each instance's batches
		// empty with the face hidden.
		for (int i = 10; --i >= 0; )
		{
			pool[i].bodySprite.clear();
			pool[i].faceSprite.visible = false;
		}
		
		explosionSprite.clear();
	}
	
	public final void reset()
	{
		available = true;
		
		for (int i = timers.length; --i >= 0; )
		{
			timers[i].reset();
		}
		
		currentTimer = timers[0];
		
		// Joints are reset before jointCount is zeroed, because the loop bound reads it.
		for (int i = 0; i < jointCount; i++)
		{
			joints[i].reset();
		}
		
		jointCount = 0;
	}
	
	public static DyingBlob acquire()
	{
		for (int i = 0; i < 10; i++)
		{
			if (pool[i].available)
			{
				pool[i].available = false;
				return pool[i];
			}
		}
		
		// All ten instances are in use, so callers must check for null.
		return null;
	}
	
	public final void updatePoints()
	{
		VerletPoint vp = null;
		
		for (int i = this.jointCount; --i >= 0; )
		{
			vp = joints[i];
			vp.relaxConstraints();
		}
	}
	
	public final void update()
	{
		currentTimer.advance(1);
		
		// Explosion stage: ten spokes, each running from radius 11 to 14 along one ray from the
		// centre, go into the shared batch, while the body and face stay as updateAll left them.
		if (currentTimer == timers[1])
		{
			
			float angInc = (float)(Math.PI * 2.0) / (float)poolSize;
			float sz = 3f;
			
			float ang = 0f;
			float c = 0f, s = 0f;
			
			float px = 0f, py = 0f;
			
			for (int i = 0; i < poolSize; i++)
			{
				ang = angInc * i;
				
				c = (float)Math.cos(ang);
				s = (float)Math.sin(ang);
				
				px = this.centerPosition.x - (c * 11f);
				py = this.centerPosition.y + (s * 11f);
				
				explosionSprite.addVertexF(px, py);
				explosionSprite.addVertexF(px - (sz * c), py + (sz * s));
			}
			
			if (currentTimer.isFinished())
			{
				SpriteManager.getInstance().remove(this);
			}
			
			return;
		}
		else if (currentTimer.isFinished())
		{
			// Switching here still lets the body and face below be drawn this frame; the spokes
			// start on the next update.
			currentTimer = timers[1];
			SoundManager.instance.play(9);
		}
		
		Vec2 center = this.getCenter(true);
		
		float cx = center.x;
		float cy = center.y;
		
		lastPoint = points[0];
		
		// Counting down from 9, the first triangle pairs points[9] with points[0], which closes
		// the outline; every triangle fans from the local origin.
		for (int i = poolSize; --i >= 0; )
		{
			Vec2 next = points[i];
			
			bodySprite.addVertexF(next.x, next.y);
			bodySprite.addVertexF(lastPoint.x, lastPoint.y);
			
			bodySprite.addVertex(0, 0);
			lastPoint = next;
		}
		
		float ang = getSwingAngle();
		
		// The outline is built in local space, so the rotation by the swing angle and the
		// translation to the centre set its place on screen.
		bodySprite.setRotationStep((int)Geometry.radToDeg(ang));
		bodySprite.setTranslation((int)cx, (int)cy, 300);
		bodySprite.setScale(4096, 4096, 4096);
		
		if (BattleManager.getInstance().units.size() == 0)
		{
			explosionSprite.setColor(0xFFFFFF);
		}
		else
		{
			explosionSprite.setColor(0);
		}
		
		faceSprite.visible = true;
		
		faceSprite.setPosition((int)cx, (int)cy, 305);
		faceSprite.setRotation(ang);
	}
}
