/**
 * Plain holder of integer x and y, a float angle and flags.
 */
public final class Point2Float {
		
	int	x, y;
	float angle;
	int flags;	

}
