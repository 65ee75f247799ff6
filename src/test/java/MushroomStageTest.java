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

        GameDriver.rollRightPast(40, 30000); // past the drop at the start
        float mounds = GameDriver.highestRollingRightTo(420, 30000); // the Mushroom and the BigFlower
        float pancake = GameDriver.highestRollingRightTo(600, 30000);
        float waterjet = GameDriver.highestRollingRightTo(820, 30000);
        GameDriver.rollRightPast(1000, 30000);
        assertTrue("over the mounds: " + mounds, mounds > 18);
        assertTrue("pancake: " + pancake, pancake > 35);
        assertTrue("waterjet: " + waterjet, waterjet > 50);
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
