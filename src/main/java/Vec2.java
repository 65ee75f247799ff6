public final class Vec2
{
	public float x;
	public float y;
	public static final Vec2 DOWN;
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
	
	public Vec2(final Vec2 vec2) {
		this.x = vec2.x;
		this.y = vec2.y;
	}
	
	public Vec2(final float x, final float y) {
		this.x = x;
		this.y = y;
	}
	
	public final void set(final float x, final float y) {
		this.x = x;
		this.y = y;
	}
	
	public final void set(final Vec2 vec2) {
		this.x = vec2.x;
		this.y = vec2.y;
	}
	
	public final void add(final Vec2 vec2) {
		this.x += vec2.x;
		this.y += vec2.y;
	}
	
	public final void negate() {
		this.x = -this.x;
		this.y = -this.y;
	}
	
	public final void subtract(final Vec2 vec2) {
		this.x -= vec2.x;
		this.y -= vec2.y;
	}
	
	public final void scale(final float n) {
		this.x *= n;
		this.y *= n;
	}
	
	public final void divide(final float n) {
		this.x /= n;
		this.y /= n;
	}
	
	public final void normalize() {
		final float sqrt = (float)Math.sqrt(this.x * this.x + this.y * this.y);
		if (sqrt > 0.0f) {
			final float n = 1.0f / sqrt;
			this.x *= n;
			this.y *= n;
			return;
		}
		this.x = 0.0f;
		this.y = 0.0f;
	}
	
	public final void normalizeInPlace() {
		final float sqrt = (float)Math.sqrt(this.x * this.x + this.y * this.y);
		if (sqrt > 0.0f) {
			final float n = 1.0f / sqrt;
			this.x *= n;
			this.y *= n;
			return;
		}
		this.x = 0.0f;
		this.y = 0.0f;
	}
	
	public final float dot(final Vec2 vec2) {
		return this.x * vec2.x + this.y * vec2.y;
	}
	
	public final float length() {
		return (float)Math.sqrt(this.x * this.x + this.y * this.y);
	}
	
	public final float lengthSquared() {
		return this.x * this.x + this.y * this.y;
	}
	
	public final void rotate(final float n) {
		final float sin = (float)Math.sin(n);
		final float cos = (float)Math.cos(n);
		final float x = cos * this.x - sin * this.y;
		this.y = sin * this.x + cos * this.y;
		this.x = x;
	}
	
	public static float dot(final Vec2 vec2, final Vec2 vec3) {
		return vec2.x * vec3.x + vec2.y * vec3.y;
	}
	
	public static Vec2 difference(final Vec2 vec2, final Vec2 vec3) {
		return new Vec2(vec2.x - vec3.x, vec2.y - vec3.y);
	}
	
	public static void add(final Vec2 vec2, final Vec2 vec3, final Vec2 vec4) {
		vec4.x = vec2.x + vec3.x;
		vec4.y = vec2.y + vec3.y;
	}
	
	public static void subtract(final Vec2 vec2, final Vec2 vec3, final Vec2 vec4) {
		vec4.x = vec2.x - vec3.x;
		vec4.y = vec2.y - vec3.y;
	}
	
	public static void scale(final Vec2 vec2, final float n, final Vec2 vec3) {
		vec3.x = vec2.x * n;
		vec3.y = vec2.y * n;
	}
	
	public final float angle() {
		final double y = this.y;
		final double x = this.x;
		double atan;
		if (y + x == y) {
			atan = ((y >= 0.0) ? 1.5707963267948966 : -1.5707963267948966);
		}
		else {
			atan = ArcTangent.atan(y / x);
			if (x < 0.0) {
				atan = ((atan <= 0.0) ? (atan + 3.141592653589793) : (atan - 3.141592653589793));
			}
		}
		float n = (float)atan;
		final int n2 = (this.y * Vec2.RIGHT.x > this.x * Vec2.RIGHT.y) ? -1 : 1;
		if (n2 == 1 && n < 0.0f) {
			n = 3.1415927f - -n;
		}
		else if (n2 == -1) {
			if (n > 0.0f) {
				n += 3.1415927f;
			}
			else {
				n = 6.2831855f - -n;
			}
		}
		return n;
	}
}
