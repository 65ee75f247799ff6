public class ScratchRun {
    static void p(String s) { System.out.println("### " + s + " screen=" + GameDriver.screen()); }
    public static void main(String[] a) throws Exception {
        GameDriver.start("en-US");
        p("start");
        GameDriver.press(GameDriver.FIRE); GameDriver.frames(10); p("after sound prompt");
        GameDriver.waitForScreen(1, 20000); GameDriver.frames(20); p("title");
        GameDriver.press(GameDriver.FIRE); GameDriver.frames(10); p("after new game");
        for (int i = 0; i < 8 && GameDriver.screen() == 8; i++) { GameDriver.press(GameDriver.FIRE); GameDriver.frames(10); p("page"); }
        GameDriver.waitForScreen(5, 30000); p("in game");
        p("start=" + StageLoader.startPoints[0] + "," + StageLoader.startPoints[1] + " seg0=" + Blob.segmentLengths[0] + " seg9=" + Blob.segmentLengths[9]);
        for (int k = 0; k < 5; k++) { Blob bb = (Blob) BattleManager.getInstance().units.elementAt(0); p("k" + k + " p0=" + bb.getPoints()[0].pos.x + "," + bb.getPoints()[0].pos.y + " prev=" + bb.getPoints()[0].prevPos.x + "," + bb.getPoints()[0].prevPos.y); GameDriver.frames(1);}
        GameScreen gs = (GameScreen) MainCanvas.instance.screens[5];
        for (int k = 0; k < 8 && gs.liftControl.active; k++) { GameDriver.frames(30); GameDriver.press(GameDriver.FIRE); p("tutorial press, active=" + gs.liftControl.active); }
        GameDriver.frames(60);
        BattleManager bm = BattleManager.getInstance();
        Blob b = (Blob) bm.units.elementAt(0);
        p("blobs=" + bm.units.size() + " center=" + b.getCenter(true).x + "," + b.getCenter(true).y + " pts=" + b.getPointCount()+ " p0=" + b.getPoints()[0].pos.x + "," + b.getPoints()[0].pos.y);
        for (int k = 0; k < 150; k++) {
            GameDriver.display().keyPressed(GameDriver.DOWN); GameDriver.frames(10);
            Blob c = (Blob) bm.units.elementAt(0);
            p("k=" + k + " n=" + bm.units.size() + " total=" + bm.getTotalSize() + " x=" + c.getCenter(false).x + " y=" + c.getCenter(false).y + " score=" + bm.getScore() + " count=" + bm.getCount() + " turns=" + bm.getTurns());
            if (c.getCenter(false).x > 1650) break;
        }
        GameDriver.display().keyReleased(GameDriver.DOWN);
        for (int k = 0; k < 80 && GameDriver.screen() == 5; k++) { GameDriver.frames(20); Blob c = (Blob) bm.units.elementAt(0); p("wait x=" + c.getCenter(false).x); }
        GameDriver.frames(200); p("end");
        System.exit(0);
    }
}
