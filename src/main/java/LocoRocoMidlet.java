/*
 * MIDlet entry point that loads save data, builds and initialises the shared MainCanvas, and
 * starts one thread for the game loop; startApp only shows the canvas. run calls MainCanvas.update
 * once per pass and sleeps to pad each frame to 37 ms, and quit ends the loop by clearing running
 * before destroying the app.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class LocoRocoMidlet extends MIDlet implements Runnable {
	public static LocoRocoMidlet singleton;
        private Thread gameThread = new Thread(this);
	private boolean running = false;
	public static final int FRAMES_PER_SECOND = 27;
	public static final int FRAME_TIME = 37;
        public static int elapsed = 0;

public LocoRocoMidlet() {
    singleton = this;

    SaveData.getInstance().load();
    (MainCanvas.instance = new MainCanvas()).initialize();
        this.gameThread.start();
}

         public void quit() {
	  running = false;
	  try {
	    Thread.sleep(50);
	  } catch (Exception i) {
	  }
	  destroyApp(true);
	}

         public void run()
 {
 int nextFrame = 0;
        running = true;
      while (running)
      {
        
        long t1 = System.currentTimeMillis();
        try
        {
          // The argument is the previous frame's work time plus the sleep after it, so it is 37
          // unless a frame overran, e.g. 20 ms of work plus a 17 ms sleep passes 37, while 50 ms
          // of work passes 50.
          MainCanvas.instance.update(elapsed + nextFrame);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        elapsed = (int)(System.currentTimeMillis() - t1);

        nextFrame = FRAME_TIME - elapsed;
        if (nextFrame < 0)
          nextFrame = 0;
        if (nextFrame > 0)
        {
          try
          {
            Thread.sleep(nextFrame);
          }
          catch (Exception e)
          {
          }
        }
      }
    }

 public void startApp(){
      Display.getDisplay(this).setCurrent(MainCanvas.instance);
    }

    public void pauseApp(){
    }

    public void destroyApp(boolean unconditional){
     notifyDestroyed();
    }
}
