/**
 * Keeps a two-point body, the line between two points that each have a current and a previous
 * position, from passing through wall edges. resolve first pushes the body out of the edges it
 * currently crosses, using the shared SegmentSweep. It falls back to resolveContacts, which checks
 * the motion since the previous positions against each edge, moves the body back onto its previous
 * line, pushes it along the edge normal and pins both points. init must be called before resolve.
 * The scratch state is static, so calls from different colliders must not overlap.
 */
public final class WallCollider {
	private VerletPoint start, end;
	private SegmentSweep sweep;
	private boolean applyOffset;
	private Vec2 delta = new Vec2();

	public final void init(VerletPoint point1, VerletPoint point2,
			boolean enablePush) {
		this.start = point1;
		this.end = point2;
		Vec2.subtract(point2.pos, point1.pos, this.delta);
		this.delta.length();
		this.sweep = SegmentSweep.shared;
		// When false, the push for edges shorter than the body is cut to a fifth of the normal.
		this.applyOffset = enablePush;
	}

	public final boolean resolve(Segment[] segments) {
		int len = segments.length;
		Segment segment;
		// Segments are scanned from the end, and the first non-null one thicker than 1 decides the
		// result. That segment only acts as a gate: the sweep tests the edges given to
		// SegmentSweep.setEdges.
		while(--len >= 0) {
			segment = segments[len];
			if(!(segment != null
					&& segments[len].thickness > 1.0f))
				continue;
			boolean moved = false;
			int attempts = 0;

			// push both points out along the summed normals of all crossed edges
			while(this.sweep.accumulateHits(this.start.pos,
								this.end.pos)) {
				this.start.pos.add(this.sweep.normalSum);
				this.end.pos.add(this.sweep.normalSum);
				moved = true;
				// If the body still crosses after the 16th push, the per-edge contact pass takes
				// over.
				if(++attempts > 15) {
					return this.resolveContacts(segments);
				}
			}

			// A push pins both points and tags them with the last edge crossed.
			if(moved) {
				this.start.sprite = this.end.sprite = 
					this.sweep.getHitEdge();
				this.start.pinned = true;
				this.end.pinned = true;
				return true;
			}

			// The contact pass is skipped when the body crossed nothing.
			return false;
		}
		
		// With no segment thicker than 1, the contact pass handles everything.
		return this.resolveContacts(segments);
	}

	private static float[] arcXs;
	private static float[] arcYs;
	private static float[] arcXsEnd;
	private static float[] arcYsEnd;

	/**
	 * Swept bounding box of the body for this step, rebuilt on each call.
	 */
	private static float minX, maxX;
	private static float minY, maxY;

	private final boolean resolveContacts(Segment[] segments) {
		Segment segment;
		boolean flag;
		boolean hit = false;
		float initMinX, initMinY;
		float initMaxX, initMaxY;
		int initCount = segments.length;
		// vLen, the body length, is taken now because bodyGap is reused below as a sub-step point.
		Vec2.subtract(this.start.pos, this.end.pos, bodyGap);
		float vLen = bodyGap.length();
		int substepsReady = 0;
		// The box covers both points' current and previous positions, so an edge the body swept
		// over is not rejected.
		minX = (this.start.pos.x);
		if(this.start.prevPos.x < minX) {
			minX = this.start.prevPos.x;
		}

		if(this.end.prevPos.x < minX) {
			minX = this.end.prevPos.x;
		}

		if(this.end.pos.x < minX) {
			minX = this.end.pos.x;
		}

		maxX = this.start.pos.x;
		if(this.start.prevPos.x > maxX) {
			maxX = this.start.prevPos.x;
		}

		if(this.end.prevPos.x > maxX) {
			maxX = this.end.prevPos.x;
		}

		if(this.end.pos.x > maxX) {
			maxX = this.end.pos.x;
		}

		minY = (this.start.pos.y);
		if(this.start.prevPos.y < minY) {
			minY = this.start.prevPos.y;
		}
		
		if(this.end.prevPos.y < minY) {
			minY = this.end.prevPos.y;
		}
		
		if(this.end.pos.y < minY) {
			minY = this.end.pos.y;
		}
		
		maxY = this.start.pos.y;
		if(this.start.prevPos.y > maxY) {
			maxY = this.start.prevPos.y;
		}

		if(this.end.prevPos.y > maxY) {
			maxY = this.end.prevPos.y;
		}

		if(this.end.pos.y > maxY) {
			maxY = this.end.pos.y;
		}

		outer_loop:
		for(int j = 0; j < initCount && (segment = segments[j]) != null; j++) {
			initMinX = segment.minX;
			initMinY = segment.minY;
			initMaxX = segment.maxX;
			initMaxY = segment.maxY;
			if(minX > initMaxX
					|| maxX < initMinX) {
				continue;
			}
			
			if(minY > initMaxY
					|| maxY < initMinY) {
				continue;
			}

			if(segment.length < vLen) {
				// edge shorter than the body: test three sub-steps of the motion
				if(substepsReady == 0) {
					tmpAxisA.set(this.start.getDelta());
					float length = tmpAxisA.length();
					float startStep = length * 0.33333334f;
					tmpAxisA.normalize();
					tmpAxisB.set(this.end.getDelta());
					length = tmpAxisB.length();
					float endStep = length * 0.33333334f;
					tmpAxisB.normalize();
					int k = 1;
					while (k <= 3) {
						arcXs[k - 1] = this.start.prevPos.x
								+ (tmpAxisA.x * (float) k * startStep);
						arcYs[k - 1] = this.start.prevPos.y
								+ (tmpAxisA.y * (float) k * startStep);
						arcXsEnd[k - 1] = this.end.prevPos.x
								+ (tmpAxisB.x * (float) k * endStep);
						arcYsEnd[k - 1] = this.end.prevPos.y
								+ (tmpAxisB.y * (float) k * endStep);
						++k;
					}
					substepsReady = 1;
				}
				
				int l = 1;
				do {
					// If no sub-step line crosses the edge, the next edge is tried; otherwise l is
					// the first crossing sub-step.
					if(!(l <= 3)) {
						continue outer_loop;
					}
					
					bodyGap.x = arcXs[l - 1];
					bodyGap.y = arcYs[l - 1];
					tmpPointB.x = arcXsEnd[l - 1];
					tmpPointB.y = arcYsEnd[l - 1];
					flag = Geometry.intersectSegments(bodyGap, tmpPointB,
							segment.start, segment.end);
					if(flag) {
						break;
					}
					
					++l;
				} while(true);

				hit = true;
				this.start.pinned = this.end.pinned = true;
				this.start.sprite = segment;
				this.end.sprite = segment;
				// Each point's move is projected onto the body's previous direction, which drops
				// the sideways part: with previous positions (0, 0) and (−2, 0) the axis is (1,
				// 0), so a start at (3, 1) gives pointOnA (3, 0).
				Vec2.subtract(bodyGap, this.start.prevPos, scratchA);
				Vec2.subtract(tmpPointB, this.end.prevPos, scratchB);
				Vec2.subtract(this.start.prevPos, this.end.prevPos, scratchC);
				scratchC.normalize();
				Vec2.scale(scratchC, scratchA.dot(scratchC), scratchD);
				Vec2.scale(scratchC, scratchB.dot(scratchC), scratchE);
				Vec2.add(this.start.prevPos, scratchD, pointOnA);
				Vec2.add(this.end.prevPos, scratchE, pointOnB);
				this.pushOffset.set(segment.normal);
				if(!applyOffset) {
					this.pushOffset.scale(0.2f);
				}
				
				pointOnA.add(this.pushOffset);
				pointOnB.add(this.pushOffset);
				// If the pushed line crosses no edge against its normal, the points take it plus a
				// second push; otherwise they return to their previous positions plus the push.
				if(!this.sweep.sweepHit(pointOnA, pointOnB)) {
					this.start.pos.x = (pointOnA.x + this.pushOffset.x);
					this.start.pos.y = (pointOnA.y + this.pushOffset.y);
					this.end.pos.x = (pointOnB.x + this.pushOffset.x);
					this.end.pos.y = (pointOnB.y + this.pushOffset.y);
				}
				
				else {
					this.start.pos.x = (this.start.prevPos.x + this.pushOffset.x);
					this.start.pos.y = (this.start.prevPos.y + this.pushOffset.y);
					this.end.pos.x = (this.end.prevPos.x + this.pushOffset.x);
					this.end.pos.y = (this.end.prevPos.y + this.pushOffset.y);
				}
				
				// Later edges are still checked, so several edges can move the body in one call,
				// and hit reports whether any did.
				continue;
			}
			
			// Long edges are tested against the body's current line only.
			flag = Geometry.intersectSegments(this.start.pos, this.end.pos,
			segment.start, segment.end);
			if(!flag) {
				continue;
			}
			
			hit = true;
			this.start.pinned = this.end.pinned = true;
			this.start.sprite = segment;
			this.end.sprite = segment;
			Vec2.subtract(this.start.pos, this.start.prevPos, scratchA);
			Vec2.subtract(this.end.pos, this.end.prevPos, scratchB);
			Vec2.subtract(this.start.prevPos, this.end.prevPos, scratchC);
			scratchC.normalize();
			Vec2.scale(scratchC, scratchA.dot(scratchC), scratchD);
			Vec2.scale(scratchC, scratchB.dot(scratchC), scratchE);
			Vec2.add(this.start.prevPos, scratchD, pointOnA);
			Vec2.add(this.end.prevPos, scratchE, pointOnB);
			// Here the full normal is used whatever applyOffset is, and a clear line is taken with
			// a single push.
			this.pushOffset.set(segment.normal);
			pointOnA.add(this.pushOffset);
			pointOnB.add(this.pushOffset);
			if(!this.sweep.sweepHit(pointOnA, pointOnB)) {
				this.start.pos.x = (pointOnA.x);
				this.start.pos.y = (pointOnA.y);
				this.end.pos.x = (pointOnB.x);
				this.end.pos.y = (pointOnB.y);
			} else {
				this.start.pos.x = (this.start.prevPos.x + this.pushOffset.x);
				this.start.pos.y = (this.start.prevPos.y + this.pushOffset.y);
				this.end.pos.x = (this.end.prevPos.x + this.pushOffset.x);
				this.end.pos.y = (this.end.prevPos.y + this.pushOffset.y);
			}
		}
		
		
		return hit;
	}

	private static Vec2 scratchA;

	private static Vec2 scratchB;

	private static Vec2 scratchC;

	private static Vec2 scratchD;

	private static Vec2 scratchE;

	private static Vec2 pointOnA;

	private static Vec2 pointOnB;

	private static Vec2 bodyGap;

	private static Vec2 tmpPointB;
	private static Vec2 tmpAxisA, tmpAxisB;
	static {
		scratchA = new Vec2();
		scratchB = new Vec2();
		scratchC = new Vec2();
		scratchD = new Vec2();
		scratchE = new Vec2();
		pointOnA = new Vec2();
		pointOnB = new Vec2();
		bodyGap = new Vec2();
		tmpPointB = new Vec2();
		tmpAxisA = new Vec2();
		tmpAxisB = new Vec2();
		WallCollider.arcXs = new float[3];
		WallCollider.arcYs = new float[3];
		WallCollider.arcXsEnd = new float[3];
		WallCollider.arcYsEnd = new float[3];
		WallCollider.minX = 0.0F;
		WallCollider.maxX = 0.0F;
		WallCollider.minY = 0.0F;
		WallCollider.maxY = 0.0F;
	}

	private Vec2 pushOffset = new Vec2();
	
	
}
