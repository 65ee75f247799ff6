import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * On stage 4: the blob rolls over the Mushroom and the BigFlower, the pancake throws it up,
 * the waterjet pushes it up, it pops the Bottyo for 100, the berries past it grow it to ten, and
 * waiting under the Moja gets it grabbed and carried off, which loses the last blob. After Retry, a
 * wait before the Bottyo until its squash shoots the spike, a way back for what the waterjet threw
 * the blob over, and a pass timed for when the Moja has roamed up out of sight bring all ten blobs
 * and three MuiMui to the Finish.
 */
public class MushroomStageTest {

    /** Where a berry or MuiMui past the Bottyo is still to be taken, or 0 once all are. */
    static int leftBehind() throws Exception {
        ParticleSystem2 berries = (ParticleSystem2) GameDriver.unit("Berry");
        for (int i = 0; i < berries.activated.length; i++) {
            if (!berries.activated[i] && berries.frontSprites[i].getX() > 900) {
                return berries.frontSprites[i].getX();
            }
        }
        MuiMuiBehavior[] muimui = (MuiMuiBehavior[]) GameDriver.field(GameDriver.unit("MuiMui"), "explosions");
        for (int i = 0; i < muimui.length; i++) {
            if (muimui[i].state == 0 && muimui[i].position.x > 900) {
                return (int) muimui[i].position.x;
            }
        }
        return 0;
    }

    /** The waterjet can throw the blob over the berries and the last MuiMui: it goes back for them, as a player does. */
    static void takeWhatItFlewOver() throws Exception {
        long end = System.currentTimeMillis() + 60000;
        for (int x = leftBehind(); x != 0 && BattleManager.getInstance().units.size() > 0; x = leftBehind()) {
            assertTrue("left behind at " + x, System.currentTimeMillis() < end);
            GameDriver.keepNear(x);
        }
    }

    @Test
    public void mushroomPancakeWaterjetBottyoMojaAndATimedPass() throws Exception {
        GameDriver.toWorldMapWithAllUnlocked();
        GameDriver.playFromMap(4, GameDriver.DOWN);

        GameDriver.rollRightPast(40, 30000); // past the drop at the start
        float mounds = GameDriver.highestRollingRightTo(420, 30000); // the Mushroom and the BigFlower
        float pancake = GameDriver.highestRollingRightTo(600, 30000);
        float waterjet = GameDriver.highestRollingRightTo(820, 30000);
        assertEquals(300, BattleManager.getInstance().getScore()); // the berry by the start
        GameDriver.rollRightPast(1120, 30000);
        takeWhatItFlewOver();
        assertTrue("over the mounds: " + mounds, mounds > 18);
        assertTrue("pancake: " + pancake, pancake > 35);
        assertTrue("waterjet: " + waterjet, waterjet > 50);
        int score = BattleManager.getInstance().getScore();
        assertTrue("eight berries 2400, the Bottyo 100 a pop: " + score, score >= 2800);

        long end = System.currentTimeMillis() + 90000;
        while (BattleManager.getInstance().units.size() > 0) { // wait under the Moja
            assertTrue("not grabbed", System.currentTimeMillis() < end);
            GameDriver.keepNear(1350);
        }

        final LoopCounter fade = (LoopCounter) GameDriver.field(MainCanvas.instance.screens[5], "fadeTimer");
        for (int pass = 0; GameDriver.screen() != 6; pass++) { // a player tries again when the Moja wins
            assertTrue("grabbed on every pass", pass < 4);
            GameDriver.waitUntil(new GameDriver.Condition() {
                public boolean holds() {
                    return fade.isFinished(); // all lost: the game over menu
                }
            }, 30000);
            GameDriver.press(GameDriver.FIRE); // Retry
            GameDriver.waitUntil(new GameDriver.Condition() {
                public boolean holds() {
                    return BattleManager.getInstance().units.size() > 0;
                }
            }, 10000);
            GameDriver.rollRightPast(560, 60000);
            final Object bottyo = GameDriver.first("Bottyo", "frames");
            end = System.currentTimeMillis() + 30000;
            while ((Integer) GameDriver.field(bottyo, "state") != 1 // the squash shoots the spike at its tick 20: roll then, and it has fallen before the blob is there
                    || ((LoopCounter) GameDriver.field(bottyo, "stateTimerC")).current < 20
                    || ((LoopCounter) GameDriver.field(bottyo, "stateTimerC")).current > 24) {
                assertTrue("no spike", System.currentTimeMillis() < end);
                GameDriver.keepNear(600);
            }
            GameDriver.rollRightPast(1120, 60000); // through the berries and the last MuiMui
            takeWhatItFlewOver();
            final Moja moja = (Moja) ((java.util.Vector) GameDriver.field(SpriteManager2.getInstance(), "sprites")).elementAt(0);
            end = System.currentTimeMillis() + 120000;
            for (int i = 0; BattleManager.getInstance().units.size() > 0 && (i < 60 // stopped, until it roams up out of sight
                    || moja.getDrawPosition(false).y < 233 || moja.offset.y < 0 || moja.getStateIndex() >= 2); i++) {
                assertTrue("never away", System.currentTimeMillis() < end);
                GameDriver.keepNear(1220);
            }
            GameDriver.holdUntil(GameDriver.DOWN, new GameDriver.Condition() {
                public boolean holds() {
                    return GameDriver.screen() == 6 || fade.current > 0; // a frame ended with no blob; the Finish's split empties the list only within one
                }
            }, 60000);
        }
        GameDriver.waitForTally(30000);
        assertEquals(10, BattleManager.getInstance().getTotalSize());
        assertEquals(3, BattleManager.getInstance().getTurns());
    }
}
