import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * On stage 1: a berry grows the blob one level and scores 300; steadied on the slope by the start,
 * a LEFT tap splits it into singles, which rest together there, and holding LEFT merges them; the
 * spike behind the start takes a piece.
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

        for (int i = 0; i < 100; i++) {
            GameDriver.keepNear(-900); // held still on the slope below the flat (x about -790); on the flat the singles come apart
        }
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
