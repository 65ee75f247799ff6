import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * On stage 3: the air streams carry the blob up and throw it on, the berries where it lands
 * grow it to ten, the wheels turn under it, a roll flower turns as it rolls over it, the beach ball
 * rolls when pushed, and resting at the Finish by the door clears the stage with ten blobs and three MuiMui.
 */
public class AirStreamStageTest {

    @Test
    public void airStreamWheelRollFlowerAndBeachball() throws Exception {
        GameDriver.toWorldMapWithAllUnlocked();
        GameDriver.playFromMap(3, GameDriver.DOWN);
        Object wheel = GameDriver.first("BigWheel", "tiles");
        int wheelTurn = (Integer) GameDriver.field(wheel, "scrollOffset");

        float highest = GameDriver.highestRollingRightTo(2250, 60000);
        assertTrue("carried up: " + highest, highest > 300);
        assertTrue((Integer) GameDriver.field(wheel, "scrollOffset") != wheelTurn);
        assertTrue((Float) GameDriver.field(GameDriver.first("RollFlower_c_1", "obstacles"), "swingAngle") != 0f);

        GameDriver.rollRightPast(2600, 30000);
        Event ball = (Event) WorldManager.getInstance().actors.elementAt(0);
        assertTrue("ball at " + ball.getCenter(false).x, ball.getCenter(false).x > 2450);
        for (int i = 0; i < 20 && GameDriver.screen() != 6; i++) { // on to the door, jumping what a single cannot roll over
            GameDriver.hold(GameDriver.DOWN, 40);
            GameDriver.jump(12);
        }
        GameDriver.waitForTally(30000);
        assertEquals(10, BattleManager.getInstance().getTotalSize());
        assertEquals(3, BattleManager.getInstance().getTurns());
    }
}
