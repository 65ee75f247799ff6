/**
 * Utility class providing geometric calculations and collision detection algorithms.
 * Contains methods for ray-edge intersection, point-in-triangle testing, and mathematical operations.
 */
public final class Geometry
{
	// Precomputed sine lookup table for fast trigonometric calculations
	public static float[] sinTable;

	// Shared calculation variables for collision detection algorithms.
	public static Vec2 intersection;
	private static float ax;
	private static float bx;
	private static float cy;
	private static float dy;
	private static float ex;
	private static float fy;
	private static float denom;
	private static float t;
	private static float u;
	private static Vec2 rayEnd;
	private static Vec2 edgeStart;
	private static Vec2 edgeEnd;
	private static boolean hitFound;
	public static Vec2 rotated;

	static
	{
		Geometry instance = new Geometry();
		intersection = new Vec2();
		rayEnd = new Vec2();
		edgeStart = null;
		edgeEnd = null;
		hitFound = false;
		rotated = new Vec2();
	}

	// Initialize sine lookup table
	private Geometry()
	{
		sinTable = new float[100];
		for( int i = 0; i < 100; i++ )
		{
			sinTable[i] = (float)Math.sin( (float)i / 100.0F * 2.0F * 3.141592653589793D );
		}
	}

	/**
	 * Rounds floating-point value to nearest integer, preserving sign.
	 * @param value Value to round
	 * @return Rounded integer value
	 */
	public static int roundToInt(float value)
	{
		if( value > 0.0F )
		{
			return (int)(value + 0.5F);
		}
		return (int)(value - 0.5F);
	}

	/**
	 * Calculates intersection between two line segments using parametric line equations.
	 * Used for ray-edge collision detection in collision system.
	 * @param rayStart Starting point of ray
	 * @param cRayEnd Ending point of ray
	 * @param edgeStart First point of edge
	 * @param edgeEnd Second point of edge
	 * @return True if segments intersect, false otherwise
	 */
	public static final boolean intersectSegments(Vec2 rayStart, Vec2 cRayEnd, Vec2 edgeStart, Vec2 edgeEnd)
	{
		ax = rayStart.x - edgeStart.x;
		bx = cRayEnd.x - rayStart.x;
		cy = edgeEnd.y - edgeStart.y;
		dy = rayStart.y - edgeStart.y;
		ex = edgeEnd.x - edgeStart.x;
		fy = cRayEnd.y - rayStart.y;

		denom = cy * bx - ex * fy;
		t = ex * dy - cy * ax;
		if( denom == 0.0F )
		{
			return false;
		}
		if( (t /= denom) >= 0.0F && t <= 1.0F && (u = (u = bx * dy - fy * ax) / denom) >= 0.0F && u <= 1.0F )
		{
			intersection.x = rayStart.x + t * bx;
			intersection.y = rayStart.y + t * fy;
			return true;
		}
		return false;
	}

	/**
	 * Convert radians to degrees
	 * @param radians Angle in radians
	 * @return Angle in degrees
	 */
	public static float radToDeg(float radians)
	{
		return radians * 57.29578F;
	}

	/**
	 * Convert degrees to radians
	 * @param degrees Angle in degrees
	 * @return Angle in radians
	 */
	public static float degToRad(float degrees)
	{
		return degrees * 0.017453292F;
	}

	/**
	 * Rotate a 2D vector by given angle
	 * @param v Vector to rotate
	 * @param angle Rotation angle in radians
	 */
	public static void rotate(Vec2 v, float angle)
	{
		float cos = (float)Math.cos(angle);
		float sin = (float)Math.sin(angle);
		rotated.x = cos * v.x - sin * v.y;
		rotated.y = sin * v.x + cos * v.y;
	}

	/**
	 * Determines if a point lies within a triangle using ray casting algorithm.
	 * Casts a long ray along +y from the point and counts intersections with triangle edges.
	 * @param point Point to test
	 * @param vertexA First triangle vertex
	 * @param vertexB Second triangle vertex
	 * @param vertexC Third triangle vertex
	 * @return True if point is inside triangle, false otherwise
	 */
	public static boolean isPointInTriangle(Vec2 point, Vec2 vertexA, Vec2 vertexB, Vec2 vertexC)
	{
		edgeStart = null;
		edgeEnd = null;
		hitFound = false;

		// Cast ray along +y from test point
		rayEnd.x = point.x;
		rayEnd.y = point.y + 1000000.0F;

		// Test ray against each triangle edge
		// Exactly one crossing means inside; a second crossing means outside
		for( int i = 0; i < 3; i++ )
		{
			switch( i )
			{
				case 0:
					edgeStart = vertexA;
					edgeEnd = vertexB;
					break;
				case 1:
					edgeStart = vertexB;
					edgeEnd = vertexC;
					break;
				case 2:
					edgeStart = vertexC;
					edgeEnd = vertexA;
					break;
			}

			if( intersectSegments(point, rayEnd, edgeStart, edgeEnd) )
			{
				if( hitFound )
				{
					return false;
				}
				hitFound = true;
			}
		}

		return hitFound;
	}

	/**
	 * Raises a non-negative value to at least limit; a negative value becomes -limit only when it is greater than limit.
	 * @param value Value to adjust
	 * @param limit Limit to compare against
	 * @return Adjusted value
	 */
	public static float clampTo(float value, float limit)
	{
		if( value < 0.0F )
		{
			if( value > limit )
			{
				return -limit;
			}
		}
		else if( value < limit )
		{
			return limit;
		}

		return value;
	}
}
