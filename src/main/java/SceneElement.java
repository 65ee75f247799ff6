/*
 * Base for positionable, paintable screen elements sharing one static frame counter set through
 * setFrame.
 */
import javax.microedition.lcdui.Graphics;

public abstract class SceneElement extends ScreenState
{

    protected static int frame = 0;

    public static void setFrame(int f)
    {
        frame = f;
    }

    public abstract void setPosition(int x, int y);

    public abstract void paint(Graphics g);
}
