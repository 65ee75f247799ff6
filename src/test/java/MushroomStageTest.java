import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J9/J11 on stage 4: the blob rolls over the Mushroom and the BigFlower, the pancake throws it up,
 * the waterjet pushes it up, it pops the Bottyo for 100, and the Moja grabs it and carries it off,
 * which loses the last blob.
 */
public class MushroomStageTest {

    @Test
    public void mushroomPancakeWaterjetBottyoAndMoja() throws Exception {
        GameDriver.toWorldMapWithAllUnlocked();
        GameDriver.playFromMap(4, GameDriver.DOWN);

        final float[] highest = new float[4]; // over the Mushroom and BigFlower, the pancake, the waterjet
        GameDriver.holdUntil(GameDriver.DOWN, new GameDriver.Condition() {
            public boolean holds() {
                float x = GameDriver.blob(0).getCenter(false).x, y = GameDriver.blob(0).getCenter(false).y;
                int zone = x < 40 ? 3 : x < 420 ? 0 : x < 600 ? 1 : x < 820 ? 2 : 3;
                highest[zone] = Math.max(highest[zone], y);
                return x >= 1000;
            }
        }, 40000);
        assertTrue("over the mounds: " + highest[0], highest[0] > 18);
        assertTrue("pancake: " + highest[1], highest[1] > 35);
        assertTrue("waterjet: " + highest[2], highest[2] > 50);
        assertEquals(400, BattleManager.getInstance().getScore()); // berry 300, Bottyo 100

        long end = System.currentTimeMillis() + 40000;
        while (BattleManager.getInstance().units.size() > 0) { // wait under the Moja
            assertTrue("not grabbed", System.currentTimeMillis() < end);
            float x = GameDriver.blob(0).getCenter(false).x;
            if (x > 1215 || x < 1185) {
                GameDriver.hold(x > 1215 ? GameDriver.UP : GameDriver.DOWN, 2);
            } else {
                GameDriver.frames(2);
            }
        }
    }
}
