import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * Sector lookup: the world is cut into square sectors, row by row from the top; an area gives the
 * sectors it overlaps, clipped to the world, and skips the empty ones.
 */
public class SectorLookupTest {

    /** A world from (0, 200) to (200, 0) cut into four sectors of 100, as a stage's Sectors header gives it. */
    static StageLoader grid() throws Exception {
        StageLoader loader = new StageLoader();
        String[] names = {"worldLeft", "worldRight", "worldTop", "worldBottom", "sectorSize", "sectorsPerRow"};
        int[] values = {0, 200, 200, 0, 100, 2};
        for (int i = 0; i < names.length; i++) {
            set(loader, names[i], values[i]);
        }
        StageLoader.sectors = new EventDispatcher[] {new EventDispatcher(), new EventDispatcher(), new EventDispatcher(), new EventDispatcher()};
        return loader;
    }

    /** A stage's Sectors header: a world width that the sector size divides gives that many sectors a row. */
    @Test
    public void headerGivesTheSectorsOfARow() throws Exception {
        StageLoader loader = new StageLoader();
        set(loader, "loadStep", 12); // the next step reads the Sectors header
        set(loader, "retryRead", true); // the block is in the buffer already
        CollisionDataLoader.buffer = new StringBuffer(
            "Sectors{worldLeft=-100;worldRight=100;worldTop=200;worldBottom=0;sectorCount=4;sectorSize=100;");
        loader.loadStep();
        assertEquals(2, GameDriver.field(loader, "sectorsPerRow"));
        assertEquals(4, StageLoader.sectors.length);
    }

    static void set(StageLoader loader, String name, Object value) throws Exception {
        java.lang.reflect.Field f = StageLoader.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(loader, value);
    }

    static int[] lookup(StageLoader loader, int left, int top, int right, int bottom) {
        int[] found = new int[4];
        int[] hits = Arrays.copyOf(found, loader.collectSectors(new IntRect(left, top, right, bottom), found));
        Arrays.sort(hits);
        return hits;
    }

    @Test
    public void areasFindTheSectorsTheyOverlap() throws Exception {
        StageLoader loader = grid();
        assertArrayEquals(new int[] {3}, lookup(loader, 150, 30, 160, 20)); // bottom right
        assertArrayEquals(new int[] {0, 1, 2, 3}, lookup(loader, 50, 150, 150, 50));
        assertArrayEquals(new int[] {0}, lookup(loader, -50, 160, 50, 150)); // clipped at the left edge
        assertEquals(0, lookup(loader, 250, 160, 300, 150).length); // right of the world
        assertEquals(0, lookup(loader, 50, -10, 60, -20).length); // below it

        StageLoader.sectors[1] = null; // a sector with nothing in it
        assertArrayEquals(new int[] {0}, lookup(loader, 50, 150, 150, 140));
    }
}
