/**
 * Holds a position and an offset for one slot of a DrawList; set marks the slot dirty, and flush
 * returns its index to the list's free stack once.
 */
public final class Joint
{

    boolean dirty;
    int index;
    Vec2 position;
    Vec2 offset;
    

    private final DrawList owner;

    public final void flush()
    {
        if (dirty)
        {
            dirty = false;
            // Pre-increment: freeCount points at the top stored entry, not past it.
            owner.freeIndices[++owner.freeCount] = index;
        }
    }

    public Joint(DrawList list, int index)
    {
        owner = list;
        dirty = false;
        this.index = -1;
        position = new Vec2();
        offset = new Vec2();
        this.index = index;
    }

    public final void applyOffset()
    {
        position.add(offset);
    }

    public final void set(float px, float py, Vec2 d)
    {
        dirty = true;
        position.set(px, py);
        offset.set(d);
    }
}
