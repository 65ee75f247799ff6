/**
 * Sweeps one Verlet point's last step, prevPos to pos, against a set of segments, using a
 * SegmentSweep that every collider shares. On a hit it pins the point, records the segment it
 * touched, and replaces the step with its sliding part scaled by a friction factor. collideGround
 * works out that factor and checks the result again, while collideSticky uses a fixed one. setBody
 * must run before either method.
 */
public final class BlobCollider
{
	private SegmentSweep surface = null;
	private VerletPoint body;
	
	private static Vec2 tmpDelta = new Vec2();
	private static Vec2 tmpOffset = new Vec2();
	private static Vec2 tmpTarget = new Vec2();
	private static Vec2 tmpNormal = new Vec2();
	private static float friction = 0f;
	private static float penetration = 0f;
	
	public BlobCollider()
	{
		surface = SegmentSweep.shared;
	}
	
	public final void setBody(VerletPoint vp)
	{
		this.body = vp;
	}
	
	public final boolean collideGround(Segment[] planes)
	{
		// The sweep object is shared, so the edges are loaded again on every call.
		surface.setEdges(planes);
		
		if (surface.sweepHit(body.prevPos, body.pos))
		{
			body.pinned = true;
			
			tmpDelta.x = body.pos.x - body.prevPos.x;
			tmpDelta.y = body.pos.y - body.prevPos.y;
			
			surface.getHitPoint(tmpNormal);
			body.sprite = surface.hitEdge;
			
			penetration = Vec2.dot(tmpDelta, tmpNormal);
			// Removes the part of the step that lies along tmpNormal and keeps the slide: a step
			// of (3,-4) with a normal of (0,1) gives a dot product of -4 and an offset of (3,0).
			tmpOffset.x = (tmpDelta.x) - (tmpNormal.x * penetration);
			tmpOffset.y = (tmpDelta.y) - (tmpNormal.y * penetration);

			if ((body.sprite).type == 1)
			{
				if (body.camera != null)
				{
					body.camera.requestRelease();
				}
			}
	
			float thickness = (body.sprite).thickness;
			friction = thickness;
	
			// At thickness 0 the factor comes from the camera state; with no camera it stays 0, so
			// the target is prevPos itself.
			if (thickness == 0f)
	        {
				if (body.camera != null)
				{
					if ((body.camera).behavior.hidden)
					{
						friction = 0f;
					}
					else if ((body.camera).behavior.active)
					{
						if ((body.camera).getLevel() == 1)
						{
							friction = 0f;
						}
						else
						{
							friction = 0.45f;
						}
					}
					else if ((body.camera).collidedCount > 0)
					{
						friction = 0.64f;
					}
					else
					{
						friction = 0.5f;
					}
				}
	        }
	        else if (thickness > 1f)
	        {
	            body.pos.x = body.prevPos.x + (tmpOffset.x * friction);
	            body.pos.y = body.prevPos.y + (tmpOffset.y * friction);
	            
	            return true;
	        }
	
			tmpTarget.x = body.prevPos.x + (tmpOffset.x * friction);
			tmpTarget.y = body.prevPos.y + (tmpOffset.y * friction);
	        
			// A second sweep runs along the shortened slide; if that also crosses an edge, the
			// point stays at prevPos.
			if (!surface.sweepHit(body.prevPos, tmpTarget))
	        {
		        body.pos.x = tmpTarget.x;
		        body.pos.y = tmpTarget.y;
	        }
	        else
	        {
		        body.pos.x = body.prevPos.x;
		        body.pos.y = body.prevPos.y;
	        }
			
			return true;
		}
		
		return false;
	}

	public final boolean collideSticky(Segment[] planes)
	{
		surface.setEdges(planes);
		
		if (surface.sweepHit(body.prevPos, body.pos))
		{
			body.pinned = true;
			
			tmpDelta.x = body.pos.x - body.prevPos.x;
			tmpDelta.y = body.pos.y - body.prevPos.y;
			
			surface.getHitPoint(tmpNormal);
			body.sprite = surface.hitEdge;
			
			penetration = Vec2.dot(tmpDelta, tmpNormal);
			tmpOffset.x = tmpDelta.x - tmpNormal.x * penetration;
			tmpOffset.y = tmpDelta.y - tmpNormal.y * penetration;
	
			// be sticky
			friction = 0.35f;
	
			// Unlike collideGround, there is no camera logic and the scaled slide is not checked
			// again: offset (3,0) from prevPos (10,20) lands at (11.05,20).
			body.pos.x = body.prevPos.x + tmpOffset.x * friction;
			body.pos.y = body.prevPos.y + tmpOffset.y * friction;
			
			return true;
		}
		
		return false;
	}
}
