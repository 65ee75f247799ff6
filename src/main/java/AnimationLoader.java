/**
 * A level unit that owns an array of Shooter cells built from packed ints, with one flag per cell.
 * onLoad builds the cells and onInit updates each listed cell the first time it is named. onUpdate
 * resets all cells, onRestore restores hits and copies the saved flags, and onEnter drops the
 * cells.
 */
public final class AnimationLoader extends Unit
{
    public AnimationLoader(GameEngine game, String name)
    {
        super(game, name, 0);
        this.game = game;
        cells = null;
        handler = null;
        // id is fixed at 4 for this type.
        id = 4;
        active = true;
    }

    public final void onInit(int[] values)
    {
        int length = values.length;
        for (; --length >= 0; )
        {
            int index = values[length];
            // Flagged cells are skipped, so each cell is updated at most once until onRestore
            // replaces the flags.
            if (!flags[index])
            {
                cells[index].update();
                flags[index] = true;
            }
        }
    }

    public final void onUpdate()
    {
        // Once onEnter has set cells to null, this method and resetIdle do nothing.
        if (cells != null)
        {
            for (int i = 0; i < cells.length; ++i)
            {
                cells[i].reset();
            }
        }
    }

    // Resets only the cells whose state is 0
    public final void resetIdle()
    {
        if (cells != null)
        {
            for (int i = 0; i < cells.length; ++i)
            {
                Shooter cell = cells[i];
                if (cell.state == 0)
                {
                    cell.reset();
                }
            }
        }
    }

    public final void onRestore()
    {
        restoreHits();
        System.arraycopy(GameEngine.getFlags(), 0, flags, 0, flags.length);
    }

    public final void onLoad(int[] values)
    {
        // Each cell takes seven values
        int length = values.length / 7;
        // Integer division drops a trailing partial group; e.g. 15 values give 2 cells and the
        // last value is ignored.
        cells = new Shooter[length];
        flags = new boolean[length];
        for (int i = 0; i < length; ++i)
        {
            int index = i * 7;
            cells[i] = new Shooter(this, i, values[index], values[index + 1], values[index + 2], values[index + 3], values[index + 4], values[index + 5], values[index + 6]);
        }
        loaded = true;
    }


    private final GameEngine game;
    private Shooter[] cells;
    BattleManager handler;

    public final void onEnter()
    {
        cells = null;
    }

    static GameEngine getGame(AnimationLoader loader)
    {
        return loader.game;
    }
}
