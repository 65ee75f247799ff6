/**
 * Pairs an x, y position with an IntRect whose four edges are copied straight from the constructor
 * arguments.
 */
public final class Bounds {
    int x;
    int y;
    IntRect rect = new IntRect();


    public Bounds(StageLoader loader, int x, int y, int left, int right, int top, int bottom) {
        this.x = x;
        this.y = y;
        this.rect.left = left;
        this.rect.right = right;
        this.rect.top = top;
        this.rect.bottom = bottom;
    }
}
