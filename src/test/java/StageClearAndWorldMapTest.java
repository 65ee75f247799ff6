import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Rolling stage 1 to its Finish, through its berries and MuiMui, leads to the stage clear tally,
 * which saves the records (ten blobs, three MuiMui) and unlocks stage 2; the world map then moves over unlocked stages only and its soft key returns to the title.
 */
public class StageClearAndWorldMapTest {

    @Test
    public void finishSavesRecordsUnlocksNextStageAndShowsTheMap() throws Exception {
        GameDriver.start("en");
        GameDriver.toTitle();
        GameDriver.toStageOne();
        assertEquals(1, SaveData.getInstance().findUnlockedLevel());
        GameDriver.holdUntilScreen(GameDriver.DOWN, 6, 150000);
        int pickories = BattleManager.getInstance().getCount();
        assertTrue(pickories >= 10); // the big pickorie on the way counts 10

        GameDriver.frames(200);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForScreen(3, 10000);
        assertTrue(SaveData.getInstance().hasAnyProgress());
        assertEquals(10, SaveData.getInstance().getStat(0)); // best blobs: the berries grew the blob to 10
        assertEquals(pickories, SaveData.getInstance().getStat(1));
        assertEquals(3, SaveData.getInstance().getStat(2)); // MuiMui found
        assertEquals(2, SaveData.getInstance().findUnlockedLevel());

        Items map = (Items) MainCanvas.instance.screens[3];
        GameDriver.frames(30);
        GameDriver.press(GameDriver.DOWN);
        GameDriver.frames(30);
        assertEquals(2, map.getSelectedStage());
        GameDriver.press(GameDriver.DOWN);
        GameDriver.frames(30);
        assertEquals(1, map.getSelectedStage());

        GameDriver.press(GameDriver.SOFT);
        GameDriver.waitForScreen(1, 30000);
    }
}
