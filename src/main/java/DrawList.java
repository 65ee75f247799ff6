/**
 * Keeps a fixed pool of Joint objects, all built up front, plus a stack of free slot indices in
 * freeIndices whose top is freeCount, which is -1 when no slot is free. spawn and spawnAt pop an
 * index and initialise that Joint with set. isActive tells whether any slot is taken, and
 * updateAll calls flush on the slots. Subclasses supply update, setVisible and setPosition.
 */
public abstract class DrawList
{

    public abstract void update();

    public final boolean isActive()
    {
        // The stack is full only at capacity - 1, so any other top means at least one Joint is
        // out.
        if (freeCount != capacity - 1)
        {
            return true;
        } else
        {
            return false;
        }
    }

    public abstract void setVisible(boolean flag);

    public void dispose()
    {
        slots = null;
        freeIndices = null;
    }

    protected DrawList(int i)
    {
        freeCount = -1;
        capacity = i;
        slots = new Joint[i];
        freeIndices = new int[i];
        for (int j = 0; j < i; j++)
        {
            slots[j] = new Joint(this, j);
            // Every index is pushed, so a pool of 4 ends with freeCount 3 and all slots free.
            freeIndices[++freeCount] = j;
        }

    }

    public final void spawn(float x, float y, Vec2 velocity)
    {
        if (freeCount == -1)
        {
            return;
        } else
        {
            current = slots[freeIndices[freeCount--]];
            current.set(x, y, velocity);
            return;
        }
    }

    public abstract void setPosition(int i, int j);

    public final Joint spawnAt(float x, float y)
    {
        if (freeCount == -1)
        {
            return null;
        } else
        {
            current = slots[freeIndices[freeCount--]];
            current.set(x, y, Vec2.ZERO);
            return current;
        }
    }

    public final void updateAll()
    {
        for (int i = capacity; --i >= 0;)
        {
            slots[i].flush();
        }

    }

    int freeCount;
    protected int capacity;
    protected int freeIndices[];
    protected Joint slots[];
    private Joint current;
}
