/**
 * Steers the owner toward the point given to enter by setting its offset to a 3-unit step each
 * update, and switches it to state 1 within 10 units (squared distance under 100).
 */
final class ProximityState extends State {
	private final Moja owner;
	private Vec2 target, delta;

	ProximityState(Moja moja) {
		super(moja);
		owner = moja;
		target = new Vec2();
		delta = new Vec2();
	}

	public final void enter(Object payload) {
		target.set((Vec2) payload);
	}

	public final void update() {
		Vec2.subtract(target, owner.drawPosition, delta);
		float len;
		if((len = delta.lengthSquared()) < 100.0f) {
			owner.setState(1, null);
			return;
		} else {
			delta.normalize();
			delta.scale(3.0f);
			owner.offset.set(delta);
		}
	}

	public final void exit() {
	}
}
