/**
 * Mutable 2D float vector. Instance methods change the vector in place. The static add, subtract
 * and scale write into a caller-supplied result, while difference returns a new vector. angle
 * turns the direction into an angle using its own side convention.
 */
public final class Vec2
{
	public float x;
	public float y;
	public static final Vec2 DOWN;
	/**
	 * Reference axis for the side test in angle.
	 */
	private static Vec2 RIGHT = new Vec2(1.0f, 0.0f);
	public static final Vec2 ZERO;
	
	static {
		new Vec2(0.0f, 1.0f);
		DOWN = new Vec2(0.0f, -1.0f);
		new Vec2(-1.0f, 0.0f);
		ZERO = new Vec2(0.0f, 0.0f);
	}
	
	public Vec2() {
	}
	
	public Vec2(final Vec2 other) {
		this.x = other.x;
		this.y = other.y;
	}
	
	public Vec2(final float x, final float y) {
		this.x = x;
		this.y = y;
	}
	
	public final void set(final float x, final float y) {
		this.x = x;
		this.y = y;
	}
	
	public final void set(final Vec2 other) {
		this.x = other.x;
		this.y = other.y;
	}
	
	public final void add(final Vec2 other) {
		this.x += other.x;
		this.y += other.y;
	}
	
	public final void negate() {
		this.x = -this.x;
		this.y = -this.y;
	}
	
	public final void subtract(final Vec2 other) {
		this.x -= other.x;
		this.y -= other.y;
	}
	
	public final void scale(final float factor) {
		this.x *= factor;
		this.y *= factor;
	}
	
	public final void divide(final float divisor) {
		this.x /= divisor;
		this.y /= divisor;
	}
	
	/**
	 * A zero-length vector is set to zero instead of being divided by zero.
	 */
	public final void normalize() {
		final float length = (float)Math.sqrt(this.x * this.x + this.y * this.y);
		if (length > 0.0f) {
			final float inverse = 1.0f / length;
			this.x *= inverse;
			this.y *= inverse;
			return;
		}
		this.x = 0.0f;
		this.y = 0.0f;
	}
	
	public final void normalizeInPlace() {
		final float length = (float)Math.sqrt(this.x * this.x + this.y * this.y);
		if (length > 0.0f) {
			final float inverse = 1.0f / length;
			this.x *= inverse;
			this.y *= inverse;
			return;
		}
		this.x = 0.0f;
		this.y = 0.0f;
	}
	
	public final float dot(final Vec2 other) {
		return this.x * other.x + this.y * other.y;
	}
	
	public final float length() {
		return (float)Math.sqrt(this.x * this.x + this.y * this.y);
	}
	
	public final float lengthSquared() {
		return this.x * this.x + this.y * this.y;
	}
	
	public final void rotate(final float angle) {
		final float sin = (float)Math.sin(angle);
		final float cos = (float)Math.cos(angle);
		// The new X is held in a local because the Y formula still needs the old X.
		final float x = cos * this.x - sin * this.y;
		this.y = sin * this.x + cos * this.y;
		this.x = x;
	}
	
	public static float dot(final Vec2 a, final Vec2 b) {
		return a.x * b.x + a.y * b.y;
	}
	
	public static Vec2 difference(final Vec2 a, final Vec2 b) {
		return new Vec2(a.x - b.x, a.y - b.y);
	}
	
	public static void add(final Vec2 a, final Vec2 b, final Vec2 result) {
		result.x = a.x + b.x;
		result.y = a.y + b.y;
	}
	
	public static void subtract(final Vec2 a, final Vec2 b, final Vec2 result) {
		result.x = a.x - b.x;
		result.y = a.y - b.y;
	}
	
	public static void scale(final Vec2 v, final float factor, final Vec2 result) {
		result.x = v.x * factor;
		result.y = v.y * factor;
	}
	
	public final float angle() {
		final double y = this.y;
		final double x = this.x;
		double atan;
		// X is treated as zero when adding it leaves Y unchanged; this avoids dividing by a
		// near-zero X and gives ±π/2 directly.
		if (y + x == y) {
			atan = ((y >= 0.0) ? 1.5707963267948966 : -1.5707963267948966);
		}
		else {
			atan = ArcTangent.atan(y / x);
			// For negative X, the arc tangent is shifted by π into the opposite half-plane.
			if (x < 0.0) {
				atan = ((atan <= 0.0) ? (atan + 3.141592653589793) : (atan - 3.141592653589793));
			}
		}
		float angle = (float)atan;
		// side is -1 when Y is positive and 1 otherwise; traced, (0, 1) goes from π/2 to 3π/2, and
		// (0, -1) goes from -π/2 to π/2.
		final int side = (this.y * Vec2.RIGHT.x > this.x * Vec2.RIGHT.y) ? -1 : 1;
		if (side == 1 && angle < 0.0f) {
			angle = 3.1415927f - -angle;
		}
		else if (side == -1) {
			if (angle > 0.0f) {
				angle += 3.1415927f;
			}
			else {
				angle = 6.2831855f - -angle;
			}
		}
		return angle;
	}
}
