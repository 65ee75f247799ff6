/*
 * Title screen with a two-item menu that picks music on or sound off. The menu reports the chosen
 * item to accept, which switches sound and then changes to screen 1. setPosition passes input to
 * the menu, and paint clears to white before drawing the title and the menu.
 */
import javax.microedition.lcdui.Graphics;

public final class TitleMenuScene extends SceneElement implements ValueListener
{
    private SelectMenu menu = new SelectMenu();

    public TitleMenuScene()
    {
        // Registers this screen so the menu's selection reaches accept.
        menu.setListener(this);
        
        menu.addItem(Constants.ITEM_MUSIC);
        menu.addItem(Constants.ITEM_SOUND);

        menu.setPosition(130, 120);
        menu.setFlipped(false);
    }

    public final void accept(int itemId)
    {
        // Any item other than ITEM_MUSIC turns sound off.
        if (itemId == Constants.ITEM_MUSIC)
        {
            SoundManager.instance.turnSoundOn(true);
        }
        else
        {
            SoundManager.instance.turnSoundOff(true);
        }

        MainCanvas.instance.changeScreen(1, new Integer(0), false);
    }

    public final void paint(Graphics g)
    {
        ImageTools.clipToScreen(g);

        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 240, 320);

        // Languages 0 to 5 draw the title as text; higher values draw it as a sprite.
        if (SaveData.getInstance().getLanguage() <= 5)
        {
            BitmapFont.getInstance().drawTextAligned(g, MainCanvas.instance.stringTable.strings[Constants.LABEL_TITLE], false, 130, 90, 0);
        }
        else
        {
            BitmapFont.getInstance().drawSprite(g, AudioHub.SPRITE_TITLE, MainCanvas.instance.stringTable.strings[Constants.LABEL_TITLE], 130, 90, 0);
        }

        menu.draw(g);
    }

    public final void setPosition(int x, int y)
    {
        menu.update();
    }

    public final void enter(Object payload)
    {
    }

    public final void update()
    {
    }

    public final void exit()
    {
    }
}
