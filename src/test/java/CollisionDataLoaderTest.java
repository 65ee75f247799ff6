/*
 * Fills CollisionDataLoader's static buffer with short texts and checks its readers: four-value
 * edge records, int blocks with a stride, empty blocks, unparsable values and tab-led fields in a
 * sector.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CollisionDataLoaderTest {

    @Test
    public void readsEdgesWithFrictionAndType() {
        // Each edge takes four values, x, y, a float read into angle, and flags, so count=2 needs
        // eight numbers.
        CollisionDataLoader.buffer = new StringBuffer("CollisionEdges count=2;{ 0,1,0.5,1, 2,3,0.0,0,}");
        Point2Float[] edges = CollisionDataLoader.readCollisionEdges();
        assertEquals(2, edges.length);
        assertEquals(1, edges[0].y);
        assertEquals(0.5f, edges[0].angle, 0f);
        assertEquals(1, edges[0].flags);
        assertEquals(2, edges[1].x);
    }

    @Test
    public void readsUnitBlockWithItsStrideAndSkipsEmptyBlocks() {
        CollisionDataLoader.buffer = new StringBuffer("Berry count=2;propertiesComponents=3;{10,20,90,\n 30,40,0,}");
        // count=2 with propertiesComponents=3 gives six ints, record after record.
        assertArrayEquals(new int[] {10, 20, 90, 30, 40, 0}, CollisionDataLoader.readIntArray("Berry", true, 2));
        CollisionDataLoader.buffer = new StringBuffer("Messages count=0;{}");
        assertNull(CollisionDataLoader.readStringArray("Messages", 0));
    }

    @Test(timeout = 10000)
    public void aValueThatDoesNotFitEndsTheBlock() {
        CollisionDataLoader.buffer = new StringBuffer("Berry count=1;propertiesComponents=2;{10,20,30,}");
        // Three values with a stride of two: only the record of 10 and 20 is read.
        assertArrayEquals(new int[] {10, 20}, CollisionDataLoader.readIntArray("Berry", true, 2));
        CollisionDataLoader.buffer = new StringBuffer("Berry count=2;{10,x,30,40,}");
        // Reading stops at x, yet the array keeps its size of four, holding 0 after the last value
        // read.
        assertArrayEquals(new int[] {10, 0, 0, 0}, CollisionDataLoader.readInts("Berry"));
        CollisionDataLoader.buffer = new StringBuffer("CollisionEdges count=2;{ 0,1,0.5,1, x,3,0.0,0,}");
        Point2Float[] edges = CollisionDataLoader.readCollisionEdges();
        assertEquals(1, edges[0].y);
        assertNull(edges[1]);
        CollisionDataLoader.buffer = new StringBuffer("Messages count=1;{hello,world,}");
        assertArrayEquals(new String[] {"hello"}, CollisionDataLoader.readStringArray("Messages", 0));
    }

    @Test
    public void sectorFieldNeedsTabBeforeItsName() {
        // CollisionEdgeIndices follows a tab and is found; FaceIndices follows a space and reads
        // as an empty array.
        String sector = "{index=5; \tCollisionEdgeIndices count=2;{4,7,} FaceIndices count=1;{0,} }";
        assertArrayEquals(new int[] {4, 7}, CollisionDataLoader.readIntArrayField(sector, "CollisionEdgeIndices"));
        assertEquals(0, CollisionDataLoader.readIntArrayField(sector, "FaceIndices").length);
    }
}
