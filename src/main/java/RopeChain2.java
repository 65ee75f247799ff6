final class RopeChain2 extends RigidBody {

	final int SEGMENT_COUNT = 4;
	private Vec2[] tempPoints;
	private Vec2 segment;
	private Vec2 offset;
	private Vec2 baseVec;
	private Vec2 rotated;
	private Vec2 tipPoint;
	private Vec2 normal;
	private Vec2 direction;
	private Vec2 leftEdge;
	private Vec2 rightEdge;
	private Vec2 midEdge;
	private final Moja owner;

	/** Constructor - initializes temp arrays */
	RopeChain2(Moja owner) {
		this.owner = owner;
		this.tempPoints = new Vec2[SEGMENT_COUNT];
		this.segment = new Vec2();
		this.offset = new Vec2();
		this.baseVec = new Vec2();
		this.rotated = new Vec2();
		this.tipPoint = null;
		this.normal = new Vec2();
		this.direction = new Vec2();
		this.leftEdge = new Vec2();
		this.rightEdge = new Vec2();
		this.midEdge = new Vec2();
	}

	/** Initialize 4-joint chain in angled line */
	public final void buildChain(float angle) {

		// Create points 0-3 if they don't exist
		for (int i = 0; i < SEGMENT_COUNT; i++) {
			if (tempPoints[i] == null) {
				tempPoints[i] = new Vec2();
			}
		}

		// Direction vector based on angle (7 pixels segment length)
		float segmentLength = 7.0f;
		float dx = -segmentLength * (float) Math.cos(angle);
		float dy = segmentLength * (float) Math.sin(angle);
		Vec2 direction = new Vec2(dx, dy);
		float correctedLength = direction.length();

		// Start at origin
		tempPoints[0].set(0, 0);

		// Each subsequent joint bends 1 unit further downward from the previous direction
		for (int i = 1; i < SEGMENT_COUNT; i++) {
			direction.y -= 1;
			direction.normalize();
			direction.scale(correctedLength);
			Vec2.add(direction, tempPoints[i - 1], tempPoints[i]);
			direction.normalize();
		}

		// Create joints
		for (int i = 0; i < SEGMENT_COUNT; i++) {
			VerletPoint joint = VerletPoint.obtain();
			joint.pos.set(tempPoints[i].x, tempPoints[i].y);
			joint.prevPos.set(joint.pos);
			joints[i] = joint;
		}

		// Pin first joint
		joints[0].frozen = true;

		// Create springs between adjacent joints
		for (int i = 0; i < SEGMENT_COUNT - 1; i++) {
			float restLength = Vec2.difference(joints[i].pos, joints[i + 1].pos).length();
			Spring.obtain().init(joints[i], joints[i + 1], restLength, 1.0f);
		}
		jointCount = SEGMENT_COUNT;
	}

	/** Move entire chain to new position */
	public final void moveTo(float targetX, float targetY) {

		// Calculate position difference
		float dx = targetX - joints[0].pos.x;
		float dy = targetY - joints[0].pos.y;

		// Apply difference to all joints
		for (int i = jointCount; --i >= 0;) {
			VerletPoint joint = joints[i];
			joint.pos.x += dx;
			joint.pos.y += dy;
			joint.prevPos.x += dx;
			joint.prevPos.y += dy;
		}
	}

	/** Move entire chain by offset amount */
	public final void shift(float dx, float dy) {
		for (int i = jointCount; --i >= 0;) {
			VerletPoint joint = joints[i];
			joint.pos.x += dx;
			joint.pos.y += dy;
			joint.prevPos.x += dx;
			joint.prevPos.y += dy;
		}
	}

	/** Simulate rope physics with a rotated rest shape and distance constraints */
	public final void simulateChain(float gravity) {

		// Pull each joint toward its rest shape rotated by the given angle
		for (int i = 0; i < SEGMENT_COUNT; i++) {
			VerletPoint joint = joints[i];

			// Rotate initial joint position
			rotated.set(tempPoints[i]);
			rotated.rotate(gravity);

			// Offset relative to the first joint
			Vec2.subtract(joint.pos, joints[0].pos, baseVec);
			Vec2.subtract(rotated, baseVec, offset);

			// Joints closer to the base are pulled harder
			offset.scale((SEGMENT_COUNT - i) * 10.0f);

			// Apply offset as velocity
			joint.velocity.set(offset);
		}

		// Apply physics simulation (skip first joint - it's pinned)
		for (int i = 1; i < SEGMENT_COUNT; i++) {
			joints[i].verletStep();
		}

		// Enforce spring distance constraints
		for (int i = 0; i < SEGMENT_COUNT; i++) {
			joints[i].relaxConstraints();
		}

		// Apply velocity damping
		float damping = 0.8f;
		for (int i = this.jointCount; --i >= 0;) {
			VerletPoint joint = this.joints[i];
			this.segment.x = joint.prevPos.x - joint.pos.x;
			this.segment.y = joint.prevPos.y - joint.pos.y;
			this.segment.scale(damping);
			this.segment.add(joint.pos);
			joint.prevPos.set(this.segment);
		}
	}

	/** Draw rope as quad mesh */
	public final void drawOutline() {
		float lineWidth = 4.0f;

		// Draw each segment as a quad
		for (int i = 0; i < SEGMENT_COUNT - 1; i++) {

			// Calculate segment direction
			Vec2.subtract(joints[i + 1].pos, joints[i].pos, direction);

			// Calculate perpendicular for line width
			normal.x = -direction.y;
			normal.y = direction.x;
			normal.normalizeInPlace();
			normal.scale(lineWidth);

			// Create quad at joint position
			tipPoint = joints[i].pos;
			Moja.getSprite(owner).addVertexF(tipPoint.x + normal.x, tipPoint.y + normal.y);
			Moja.getSprite(owner).addVertexF(tipPoint.x - normal.x, tipPoint.y - normal.y);

			// Create quad at next joint with small overlap
			tipPoint = joints[i + 1].pos;
			direction.normalizeInPlace();
			direction.scale(3.0f);
			Moja.getSprite(owner).addVertexF(tipPoint.x - normal.x + direction.x, tipPoint.y - normal.y + direction.y);
			Moja.getSprite(owner).addVertexF(tipPoint.x + normal.x + direction.x, tipPoint.y + normal.y + direction.y);

			// Save end quad for triangle
			if (i == 2) {
				leftEdge.set(tipPoint.x - normal.x + direction.x, tipPoint.y - normal.y + direction.y);
				rightEdge.set(tipPoint.x + normal.x + direction.x, tipPoint.y + normal.y + direction.y);
			}
		}

		// Draw ending triangle
		direction.normalizeInPlace();
		direction.scale(2.2f);

		// Midpoint between the end edges
		midEdge.x = leftEdge.x + (rightEdge.x - leftEdge.x) * 0.5f;
		midEdge.y = leftEdge.y + (rightEdge.y - leftEdge.y) * 0.5f;
		Moja.getSprite(owner).addVertexF(leftEdge.x, leftEdge.y);
		Moja.getSprite(owner).addVertexF(midEdge.x - direction.x, midEdge.y - direction.y);
		Moja.getSprite(owner).addVertexF(rightEdge.x, rightEdge.y);
		Moja.getSprite(owner).addVertexF(midEdge.x + direction.x, midEdge.y + direction.y);
	}
}
