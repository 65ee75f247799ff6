public class ScratchRun {
    public static void main(String[] a) throws Exception {
        GameDriver.start(null);
        System.out.println("SCREEN " + GameDriver.screen());
        GameDriver.press(GameDriver.FIRE);
        GameDriver.frames(10);
        System.out.println("SCREEN after fire " + GameDriver.screen());
        GameDriver.press(GameDriver.FIRE);
        GameDriver.frames(10);
        System.out.println("SCREEN after fire2 " + GameDriver.screen());
        GameDriver.frames(100);
        System.out.println("SCREEN later " + GameDriver.screen());
        System.exit(0);
    }
}
