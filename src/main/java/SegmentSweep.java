/**
 * Tests a moving path, the segment from start to end, against a shared list of edges. sweepHit
 * stops at the first edge, in array order, that is crossed against its normal. accumulateHits
 * takes every crossed edge and keeps their summed, normalized normals in normalSum. Both write
 * hitEdge and scratch fields on the one shared instance, so setEdges must be called first and
 * results must be read before the next sweep.
 */
public final class SegmentSweep {
	private Vec2 hitPoints;

	private Vec2 edgePoint;
	private Segment[] edges = null;
	protected Segment hitEdge = null;
	
	public static SegmentSweep shared = new SegmentSweep();

	public final Segment getHitEdge() {
		return this.hitEdge;
	}
	
	public final void getHitPoint(Vec2 result) {
		result.x = (this.edgePoint.x);
		result.y = (this.edgePoint.y);
	}


	private SegmentSweep() {
		this.hitPoints = new Vec2();
		this.edgePoint = new Vec2();
		this.candidate = null;
		this.delta = new Vec2();
		this.normalSum = new Vec2();
	}

	/**
	 * The array may be partly filled: both sweeps stop at the first null entry.
	 */
	public final void setEdges(Segment[] segments) {
		this.edges = segments;
	}



	public final boolean sweepHit(Vec2 startPos, Vec2 endPos) {
		float startMinX, startMaxX;
		int segIdx;
		float startMinY, startMaxY;
		// The path's bounding box rejects edges cheaply before the exact crossing test.
		if(startPos.x < endPos.x) {
			startMinX = startPos.x;
			startMaxX = endPos.x;
		} else {
			startMinX = endPos.x;
			startMaxX = startPos.x;
		}
		if(startPos.y < endPos.y) {
			startMinY = startPos.y;
			startMaxY = endPos.y;
		} else {
			startMinY = endPos.y;
			startMaxY = startPos.y;
		}

		int segCount = edges.length;
		Vec2 intersection;
		segIdx = 0;

		while (segIdx < segCount) {
			this.candidate = edges[segIdx];
			if(this.candidate == null) {
				break;
			}
			
			float candMinX = this.candidate.minX;
			float candMinY = this.candidate.minY;
			float candMaxX = this.candidate.maxX;
			float candMaxY = this.candidate.maxY;
			if(startMinX > candMaxX 
					|| startMaxX < candMinX) {
				segIdx++;
				continue;
			}
			if(startMinY > candMaxY
					|| startMaxY < candMinY) {
				segIdx++;
				continue;
			}
			if(!Geometry.intersectSegments(
					startPos, endPos, candidate.start, candidate.end)) {
				segIdx++;
		
				continue;
			}
			
			// only edges crossed against their normal count as a hit
			Vec2.subtract(endPos, startPos, delta);
			// Motion (0, −2) against normal (0, 1) gives −2 and counts as a hit; motion along the
			// normal passes through.
			float dot = delta.dot(this.candidate.normal);
			if(dot < 0.0f) {
				// Geometry.intersection is a static field, so it is copied into hitPoints at once.
				intersection = Geometry.intersection;
				hitPoints.set(intersection);
				edgePoint.set(this.candidate.normal);
				hitEdge = this.candidate;
				return true;
			}
			
			segIdx++;
		}
		
		// hitEdge is cleared when no edge counts.
		hitEdge = null;
		return false;
	}

	public Vec2 normalSum;
	public final boolean accumulateHits(Vec2 startPos, Vec2 endPos) {
		float startMinX, startMaxX;
		boolean hasHit = false;
		int segIdx;

		float startMinY, startMaxY;
		// Zeroed first, so a miss leaves normalSum at zero.
		normalSum.set(0.0f, 0.0f);

		if(startPos.x < endPos.x) {
			startMinX = startPos.x;
			startMaxX = endPos.x;
		} else {
			startMinX = endPos.x;
			startMaxX = startPos.x;
		}

		if(startPos.y < endPos.y) {
			startMinY = startPos.y;
			startMaxY = endPos.y;
		} else {
			startMinY = endPos.y;
			startMaxY = startPos.y;
		}

		int segCount = edges.length;
		segIdx = 0;

		while (segIdx < segCount) {
			this.candidate = edges[segIdx];
			if(this.candidate == null) {
				break;
			}
			
			float candMinX = this.candidate.minX;
			float candMinY = this.candidate.minY;
			float candMaxX = this.candidate.maxX;
			float candMaxY = this.candidate.maxY;
			if(startMinX > candMaxX
					|| startMaxX < candMinX) {
				segIdx++;
				continue;
			}

			if(startMinY > candMaxY
					|| startMaxY < candMinY) {
				segIdx++;
				continue;
			}
			
			boolean hasIntersection = Geometry.intersectSegments(
					startPos, endPos, this.candidate.start, this.candidate.end);
			if(!hasIntersection) {
				segIdx++;
				continue;
			}
			
			// Every crossing adds its normal whatever the direction, and hitEdge ends as the last
			// edge crossed; normals (1, 0) and (0, 1) sum to (1, 1), which normalizes to about
			// (0.707, 0.707).
			normalSum.add(this.candidate.normal);
			hasHit = true;
			hitEdge = candidate;
			segIdx++;
			continue;
		}
		
		
		// On a miss hitEdge keeps whatever the previous sweep left.
		if(!hasHit) {
			return false;
		}
		
		normalSum.normalize();
		return true;
	}

	private Segment candidate;
	private Vec2 delta;
}
