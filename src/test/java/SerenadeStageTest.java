import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * On stage 2: a Nyokki rises with the blob on it; resting in the Serenade zone opens the gate,
 * the door and both kinds of Nyokki; three jumps against the breakable wall break it; the hidden area
 * shows while the blob is inside it; resting at the Finish clears the stage.
 */
public class SerenadeStageTest {

    @Test
    public void nyokkiSerenadeWallHiddenAreaAndFinish() throws Exception {
        GameDriver.toWorldMapWithAllUnlocked();
        GameDriver.playFromMap(2, GameDriver.DOWN);

        GameDriver.rollRightPast(0, 30000); // the blob has settled after its drop at the start
        float highest = GameDriver.highestRollingRightTo(500, 30000);
        assertTrue("lifted by a Nyokki: " + highest, highest > 40);

        final Instrument lyingNyokki = (Instrument) GameDriver.unit("LyingNyokki");
        GameDriver.waitUntil(new GameDriver.Condition() {
            public boolean holds() {
                return lyingNyokki.step == 4;
            }
        }, 40000);
        GameDriver.frames(60);
        GameDriver.jump(10); // the blobs stand still after the song until they jump
        GameDriver.rollRightPast(1550, 30000); // past the gate, the door and the Nyokki

        Breakable wall = (Breakable) GameDriver.first("BreakableWall", "nodes");
        for (int i = 0; i < 10 && wall.hitCount < 3; i++) {
            GameDriver.hold(GameDriver.DOWN, 20);
            GameDriver.jump(12);
            GameDriver.frames(40);
        }
        assertEquals(3, wall.hitCount);

        final EdgeCollider hiddenArea = (EdgeCollider) GameDriver.unit("HiddenAreaFaceIndices");
        GameDriver.holdUntil(GameDriver.DOWN, new GameDriver.Condition() {
            public boolean holds() {
                return hiddenArea.isSettled();
            }
        }, 30000);
        GameDriver.rollRightPast(2250, 30000); // through the berries and the MuiMui after the wall
        GameDriver.waitForTally(30000);
        assertEquals(10, BattleManager.getInstance().getTotalSize());
        assertEquals(3, BattleManager.getInstance().getTurns());
    }
}
