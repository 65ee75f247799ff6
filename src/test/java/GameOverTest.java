import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A blob that rolls back into the spike behind the start is lost; game over offers Retry, World map and Quit. */
public class GameOverTest {

    static void loseAllBlobs() throws Exception {
        GameDriver.waitUntil(new GameDriver.Condition() {
            public boolean holds() throws Exception {
                GameDriver.hold(GameDriver.UP, 5);
                return BattleManager.getInstance().units.size() == 0;
            }
        }, 30000);
        GameDriver.frames(240); // the fade before the menu
    }

    @Test
    public void gameOverMenu() throws Exception {
        GameDriver.start("en");
        GameDriver.toTitle();
        GameDriver.toStageOne();

        loseAllBlobs();
        GameDriver.press(GameDriver.FIRE); // Retry
        GameDriver.frames(10);
        assertEquals(5, GameDriver.screen());
        assertEquals(1, BattleManager.getInstance().units.size());

        loseAllBlobs();
        GameDriver.press(GameDriver.LEFT);
        GameDriver.press(GameDriver.FIRE); // World map
        GameDriver.waitForScreen(3, 5000);

        GameDriver.press(GameDriver.SOFT);
        GameDriver.waitForScreen(1, 30000);
        GameDriver.toStageOne();
        loseAllBlobs();
        GameDriver.press(GameDriver.LEFT);
        GameDriver.press(GameDriver.LEFT);
        GameDriver.press(GameDriver.FIRE); // Quit to the title
        GameDriver.waitForScreen(4, 5000);
        GameDriver.waitForScreen(1, 30000);
    }
}
