import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * J9 on stage 1: a berry grows the blob one level and scores 300; on the flat by the start a LEFT tap
 * splits it into singles and holding LEFT merges them; the spike behind the start takes a piece.
 */
public class StagePlayTest {

    static BattleManager blobs() {
        return BattleManager.getInstance();
    }

    @Test
    public void growSplitMergeAndLoseAPiece() throws Exception {
        GameDriver.start("en");
        GameDriver.toTitle();
        GameDriver.toStageOne();

        GameDriver.holdUntil(GameDriver.DOWN, new GameDriver.Condition() {
            public boolean holds() {
                return blobs().getScore() > 0; // the berry at the top of the slope
            }
        }, 30000);
        GameDriver.holdUntil(GameDriver.UP, new GameDriver.Condition() {
            public boolean holds() {
                return blobs().getTotalSize() == 2; // back on the flat while it grows
            }
        }, 30000);
        assertEquals(300, blobs().getScore());

        GameDriver.hold(GameDriver.LEFT, 2);
        GameDriver.frames(40);
        assertEquals(2, blobs().units.size());
        GameDriver.hold(GameDriver.LEFT, 60);
        GameDriver.frames(40);
        assertEquals(1, blobs().units.size());

        GameDriver.holdUntil(GameDriver.UP, new GameDriver.Condition() {
            public boolean holds() {
                return SpriteManager.getInstance().objects.size() > 0;
            }
        }, 60000);
        assertEquals(1, blobs().getTotalSize());
    }
}
