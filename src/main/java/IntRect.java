/**
 * Mutable integer rectangle used for bounds and hit tests; top is the larger y value.
 */
public final class IntRect
{
	public int left = 0;

	public int top = 0;

	public int right = 0;

	public int bottom = 0;

	public IntRect()
	{
	}

	/**
	 * Values are stored as given; nothing reorders them if top is below bottom.
	 */
	public IntRect(int left, int top, int right, int bottom)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public final void copyFrom(IntRect other)
	{
		this.left = other.left;
		this.right = other.right;
		this.top = other.top;
		this.bottom = other.bottom;
	}

	/**
	 * Edges are inclusive: a point on any border, such as (right, bottom), counts as inside.
	 */
	public final boolean contains(int x, int y)
	{
		if (x < this.left) {
			return false;
		}
		if (x > this.right) {
			return false;
		}
		if (y > this.top) {
			return false;
		}
		if (y < this.bottom) {
			return false;
		}
		return true;
	}

	/**
	 * Separating-axis test with inclusive edges, so rectangles that only share a border still
	 * overlap; it assumes top >= bottom in both.
	 */
	public final boolean overlaps(IntRect other)
	{
		if (this.left > other.right) {
			return false;
		}
		if (this.right < other.left) {
			return false;
		}
		if (this.top < other.bottom) {
			return false;
		}
		if (this.bottom > other.top) {
			return false;
		}
		return true;
	}
}
