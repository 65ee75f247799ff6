/*
 * Simulates a ten-point rope of VerletPoints joined by Springs, with both ends fixed, and draws it
 * as a textured strip into the stage's backdrop batch. build must run after construction, because
 * until then the points entries are null. raise and stretch move the free points, and draw appends
 * one quad per segment. render emits particles at origin with a jitter taken from force. collide
 * pushes a blob's joints out of the rope segments and pushes the rope back, pinning both and
 * adding this rope as a contact on each hit joint's camera.
 */
import com.mascotcapsule.micro3d.v3.Texture;

final class RopeChain {

	
	/**
	 * Midpoint of the rope; build spreads the points 85 units to each side.
	 */
	private Vec2 origin;
	VerletPoint[] points;
	float force;
	private float startX;
	private float startY;
	private float endX;
	private float endY;
	
	private final MushroomEffect stage;
	
	/**
	 * Scratch vectors, overwritten on every collide call.
	 */
	private Vec2 bounce;
	private Vec2 segNormal;
	private Vec2 segDir;
	private Vec2 relPos;
	private Vec2 tmpPos;
	private Vec2 offset;
	
	public RopeChain(MushroomEffect stage, float posX, float posY, float rotZ, float velForce) {
		this.stage = stage;
		origin = new Vec2();
		points = new VerletPoint[10];
		force = 0.0f;
		startX = 0.0f;
		startY = 0.0f;
		endX = 0.0f;
		endY = 0.0f;
		
		bounce = new Vec2();
		segNormal = new Vec2();
		segDir = new Vec2();
		relPos = new Vec2();
		tmpPos = new Vec2();
		offset = new Vec2();
		
		this.origin.set(posX, posY);
		this.force = velForce;
		TexturedPolygonBatch batch = stage.backdrop;
		Texture texture = AssetCache.getInstance().loadTexture("/pancake.bmp");
		// The texture is set on the stage's shared backdrop batch, not on this rope.
		batch.texture = texture;
	}

	public final void build() {
		// 170 / 9 is about 18.89 between points; each spring gets a third of that, about 6.3, with
		// 0.6.
		float particleSpacing = 170.0f / (points.length - 1.0f);
		float currentX = origin.x - 85.0f;
		float currentY = origin.y;
	
		// The count 10 and the frozen index 9 are fixed, so points must keep length 10.
		for(int i = 0; i < 10; i++) {
			VerletPoint pt = VerletPoint.obtain();
			pt.setCamera((Blob)null);
			pt.pos.set(currentX, currentY);
			pt.prevPos.set(currentX, currentY);
			points[i] = pt;
			currentX += particleSpacing;
		}
		// Frozen ends are skipped by raise and stretch, and collide never moves them.
		points[0].frozen = true;
		points[9].frozen = true;
	
		for(int i = 0; i < points.length - 1; i++) {
			Spring.obtain().init(points[i], points[i+1], particleSpacing / 3.0f, 0.6f);
		}
	}

	
	public final void raise() {
		for(int i = 10; --i >= 0;) {
			if (points[i].frozen) {
				continue;
			}
			// Only pos changes; prevPos is left as it was.
			points[i].pos.x = points[i].pos.x + 2.0f;
			points[i].pos.y = points[i].pos.y + 2.0f;
		}
	}

	public final void stretch() {
		for(int i = 10; --i >= 0;) {
			VerletPoint verletPoint = points[i];
			if (verletPoint.frozen) {
				continue;
			}
			// sin peaks mid-rope; for i = 4, along is 0.444 and sin is about 0.985, giving
			// velocity y of about 106 and a step of about 0.496, while near the ends it is about
			// 500 and 0.25.
			float along = (float) i / 9.0f;
			float ropeStretch = (float) Math.sin(along * 3.1415927f);
			verletPoint.velocity.x = 0.0f;
			verletPoint.velocity.y = 500.0f - ropeStretch * 400.0f;
			verletPoint.verletStepTimed(0.25f + ropeStretch * 0.25f);
		}
	}

	public final void draw() {
		stage.backdrop.visible = true;
		// Reused as the texture u coordinate, which advances 18.67 per segment so the nine
		// segments span 0 to 168.
		float particleSpacing = 0.0f;
		for(int i = 0; i < 9; i++) {
			startX = points[i].pos.x;
			startY = points[i].pos.y;
			endX = points[i + 1].pos.x;
			endY = points[i + 1].pos.y;
			stage.backdrop.addVertexFWithTexture(startX, startY, particleSpacing, 0.0f);
			stage.backdrop.addVertexFWithTexture(endX, endY, particleSpacing + 18.666666f, 0.0f);
			// Each quad reaches 48 units below its segment and maps v from 0 to 54.
			stage.backdrop.addVertexFWithTexture(endX, endY - 48.0f, particleSpacing + 18.666666f, 54.0f);
			stage.backdrop.addVertexFWithTexture(startX, startY - 48.0f, particleSpacing, 54.0f);
			particleSpacing+= 18.666666f;
		}
	}

    public final void render() {
        // For example, force 50 gives sqrt(91) times 0.9, about 8.59, and a second jitter of about
        // 1.72.
        float f = (float)Math.sqrt(1.82f * force) * 0.9f;
        MushroomEffect.getParticles(stage).setJitter(f, f / 5.0f);
        MushroomEffect.getParticles(stage).setPosition((int)origin.x, (int)origin.y);
        MushroomEffect.getParticles(stage).emit(0.0f);
    }

	public final void collide(Blob blob) {
		VerletPoint[] joints = blob.getPoints();
		int hitCount = blob.getPointCount();
		Vec2 center = blob.getCenter(false);
		Vec2 prevCenter = blob.getCenterVelocity(false);
		float deltaX = center.x - prevCenter.x;
		float deltaY = center.y - prevCenter.y;
		// The distance between the center and getCenterVelocity, which is used as the blob's
		// movement, not its size.
		float radius = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		// getLevel() - 1 indexes the array, so the level must be at least 1; the search widens by
		// 1.2 times the movement.
		float searchRadius = Blob.segmentLengths[blob.getLevel() - 1];
		searchRadius = searchRadius + radius * 1.2f;

		int segIdx = 0;
		while(segIdx < 9) {
			Vec2.subtract(points[segIdx].pos, points[segIdx + 1].pos, segDir);
			segNormal.set(-segDir.y, segDir.x);
			segNormal.normalize();
			float chainDist = points[segIdx].pos.dot(segNormal);
			float centerDist = center.dot(segNormal);
			// Distance of the center from the segment's infinite line along its normal; only
			// nearby segments test the joints.
			if (Math.abs(centerDist - chainDist) < searchRadius) {
				int jointIdx = 0;
				while(jointIdx < hitCount) {
					Vec2.subtract(center, joints[jointIdx].pos, relPos);
					// Mirrors the joint through the center, so the joint-to-mirror path crosses
					// the rope when the blob straddles it.
					tmpPos.set(center);
					tmpPos.add(relPos);
					float relDot = relPos.dot(segNormal);
					// Only joints on the near side whose path through the center crosses the segment
					if (!(relDot > 0.0f) && Geometry.intersectSegments(joints[jointIdx].pos, tmpPos, points[segIdx].pos, points[segIdx + 1].pos)) {
						Vec2.subtract(tmpPos, Geometry.intersection, bounce);
						bounce.normalize();
	
						// Places the joint half a movement length past the crossing, toward the
						// mirror point.
						joints[jointIdx].pos.x = Geometry.intersection.x + bounce.x * radius * 0.5f;
						joints[jointIdx].pos.y = Geometry.intersection.y + bounce.y * radius * 0.5f;
	
						Vec2.subtract(joints[jointIdx].pos, joints[jointIdx].prevPos, offset);
						// Together with the two lines below, this leaves the joint at prevPos plus
						// 75 percent of the normal part of its motion; the tangential motion is
						// removed.
						float offsetDot = Vec2.dot(offset, segNormal) * 0.75f;
						joints[jointIdx].pos.x = joints[jointIdx].pos.x - (offset.x - segNormal.x * offsetDot);
						joints[jointIdx].pos.y = joints[jointIdx].pos.y - (offset.y - segNormal.y * offsetDot);
	
						bounce.negate();
						
						int blobLevel = blob.getLevel();
						// For example, level 1 gives 0.325 and level 10 gives 1.0.
						float weight = 0.75f * ((float)blobLevel / 10.0f) + 0.25f;
						// The bounce now points the other way, so the segment's free ends are
						// pushed opposite to the joint.
						bounce.scale(radius * weight * 0.5f);
						if (!points[segIdx].frozen) {
							points[segIdx].pos.add(bounce);
						}
						if (!points[segIdx + 1].frozen) {
							points[segIdx + 1].pos.add(bounce);
						}
	
						joints[jointIdx].pinned = true;
						joints[jointIdx].camera.addContact(this);
						points[segIdx].pinned = true;
						points[segIdx + 1].pinned = true;
					}
					jointIdx++;
				}
			}
			segIdx++;
		}
	}
}
