/*
 * Shows the ending text one TextBox at a time, from string ENDING_FIRST_PAGE to ENDING_LAST_PAGE
 * of the active screen's strings, with the font inverted while this screen is up. Each press of
 * key 256 turns a page inside the current box. When the box runs out, the box for the next string
 * is built; after the last string, the screen changes to one chosen by the title screen's mode.
 */
import javax.microedition.lcdui.Graphics;

public final class EndingScreen extends SceneElement
{

	private TextBox actor;
    private int frameCounter;
	
	public void enter(Object payload)
    {
        frameCounter = Constants.ENDING_FIRST_PAGE;
        createActor();
        BitmapFont.getInstance().setInverted(true);
    }

    public void exit()
    {
        BitmapFont.getInstance().setInverted(false);
    }

    public void update()
    {
    }

    public void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        actor.draw(g, AudioHub.SLOT_13);
    }

    public void setPosition(int i, int j)
    {
        if(MainCanvas.isKeyPressed(MainCanvas.FIRE_PRESSED))
        {
            // Icon slots SLOT_8 to SLOT_17, which include the SLOT_13 slot that paint draws with,
            // are released on every press.
            AudioHub.instance.releaseRange();
            if(!actor.nextPage())
            {
                boolean flag;
                if(frameCounter < Constants.ENDING_LAST_PAGE)
                {
                    frameCounter++;
                    flag = true;
                } else
                {
                    switch(((TitleScreen)MainCanvas.instance.screens[1]).page)
                    {
                    case 0:
                        MainCanvas.instance.changeScreen(1, new Integer(0), true);
                        break;

                    case 1:
                        MainCanvas.instance.changeScreen(2, new Integer(1), true);
                        break;
                    }
                    flag = false;
                }

                if(flag)
                    createActor();
            }
        }
    }

    private void createActor()
    {
        actor = new TextBox(MainCanvas.instance.stringTable.strings[frameCounter], 0xA, 45, 300, 8);
    }

    public EndingScreen()
    {
        actor = null;
        frameCounter = 0;
    }
}
