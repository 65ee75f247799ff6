/** A Moja's start as a stage file lists it: its position and, in flags, its radius. */
public final class MoojaObject {
    int x;
    int y;
    int flags;

    public MoojaObject(StageLoader loader, int x, int y, int radius) {
        this.x = x;
        this.y = y;
        this.flags = radius;
    }
}
