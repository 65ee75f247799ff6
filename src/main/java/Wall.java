/**
 * Defines a box region with a water spray sprite that lifts the bodies inside it. Both collide
 * overloads call applyPush, which ignores a body whose center is on or outside the box edges.
 * Otherwise it adds an upward push to every joint's y.
 */
final class Wall {

	public final void collide(Blob blob) {
		applyPush((RigidBody) blob);
	}

	public final void collide(DyingBlob dyingBlob) {
		applyPush((RigidBody) dyingBlob);
	}

	private void applyPush(RigidBody body) {
		Vec2 pos = body.getCenter(false);
		if (pos.x <= this.bounds.left || pos.x >= this.bounds.right ||
			pos.y >= this.bounds.top || pos.y <= this.bounds.bottom) {
			return;
		}

		VerletPoint[] joints = body.joints;
		float distBottom = pos.y - body.getCenterVelocity(false).y;
		int count = body.jointCount;

		float distTop = this.bounds.top - pos.y;
		float ratio = distTop / (this.bounds.top - this.bounds.bottom);
		
		// ratio is depth below the top as a fraction of the height; for example, 0.1 gives a push
		// of 1.0, and 0.15 or more is capped at 1.5.
		float push = ratio * 10.0f;
		if (push > 1.5f) {
			push = 1.5f;
		}
		// No push near the top, within 12 percent of the height, when distBottom is negative.
		if (distBottom < 0 && ratio < 0.12f) {
			push = 0;
		}
		
		for (int i = count; --i >= 0;) {
			joints[i].pos.y = (joints[i].pos.y + push);
		}
	}

	public Wall(RopeSimulation sim, int x, int y, int rotation, int width, int height, int style) {
		this.position = new Vec2();
		this.upVector = new Vec2(0.0f, 1.0f);
		this.bounds = new FloatBox();
		this.position.set(x, y);
		this.bounds.left = (x - width / 2);
		this.bounds.right = (this.bounds.left + width);
		this.bounds.bottom = (y - height / 2);
		this.bounds.top = (this.bounds.bottom + height);
		this.upVector.rotate(Geometry.degToRad(rotation));
		
		// Style 1 puts a WaterSpray2 at the bottom edge; any other style puts a WaterSpray at the
		// center.
		if (style == 1) {
			this.sprite = new WaterSpray2(height * 0.88f, width);
			this.sprite.setPosition(x, y - height / 2);
			return;
		}
		this.sprite = new WaterSpray(height * 0.88f, width);
		this.sprite.setPosition(x, y);
	}

	DrawList sprite;
	private Vec2 position;
	private Vec2 upVector;
	private FloatBox bounds;
}
