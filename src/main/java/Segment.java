/**
 * Holds a line segment from start to end with a thickness and type, and caches its length, its
 * unit normal (the direction rotated to -dy, dx) and its axis-aligned bounds. The constructor
 * calls update; after start or end is moved, update must run again to refresh these values. update
 * writes through the engine's shared temp vector.
 */
public final class Segment {

	public Vec2 start;

	public Vec2 end;
	
	public Vec2 normal;

	public float length = 0;

	float minX = 0;

	float maxX = 0;

	float maxY = 0;

	float minY = 0;

	public float thickness = 0;

	public int type = 0;

	public Segment(GameEngine world, float x1, float y1, float x2, float y2, float thickness, int type) {
		start = new Vec2();
		end = new Vec2();
		normal = new Vec2();
		length = 0.0f;
		minX = 0.0f;
		maxX = 0.0f;
		maxY = 0.0f;
		minY = 0.0f;
		this.thickness = 0.0f;
		this.type = 0;
		this.start.set(x1, y1);
		this.end.set(x2, y2);
		this.thickness = thickness;
		this.type = type;
		this.update();
	}

	public final void update() {
		Vec2.subtract(this.end, this.start, GameEngine.getTempVector());
		
		length = GameEngine.getTempVector().length();
		
		normal.set(-GameEngine.getTempVector().y, GameEngine.getTempVector().x);
		normal.normalize();
		if (start.x < end.x) {
			minX = start.x;
			maxX = end.x;
		} else {
			maxX = start.x;
			minX = end.x;
		}
		if (start.y < end.y) {
			minY = start.y;
			maxY = end.y;
		} else {
			maxY = start.y;
			minY = end.y;
		}
	}

}
