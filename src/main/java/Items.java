/*
 * Runs the stage select screen. enter loads its images and sets up the menu cursor from an
 * optional Vector of Integer values. setPosition reads keys to move the selection between stage 1
 * and the highest unlocked stage. paint draws the backdrop, the bobbing figures, the stage icons
 * clipped by the unlock count, and the butterflies. exit drops every image and releases the
 * cursor, so enter must run again before paint.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Items extends SceneElement
{
    public final void enter(Object payload)
    {
        try
        {
            // An IOException stops loading at that point and is ignored, so every image after the
            // failing one stays null.
            this.backdrop = Image.createImage("/stageSelectBackdrop.png");
            this.stageIcons = Image.createImage("/stageIcons.png");
            this.stageIconsBase = Image.createImage("/stageIconsBase.png");
            this.stageIconsMasked = Image.createImage("/stageIconsMasked.png");
            this.butterflies.frames[0] = Image.createImage("/butterfly1.png");
            this.butterflies.frames[1] = Image.createImage("/butterfly2.png");
            this.butterflies.currentFrame = this.butterflies.frames[0];
            this.menuBushBackdrop = Image.createImage("/menuBushBackdrop.png");
            this.stageSelectMui = Image.createImage("/stageSelectMui.png");
            this.menuCursor.loadImages();
            this.tick = Image.createImage("/presetTimeTick.png");
            this.ribbon1 = Image.createImage("/Ribbon_1.png");
            this.ribbon2 = Image.createImage("/Ribbon_2.png");
            this.ribbon3 = Image.createImage("/Ribbon_3.png");
        }
        catch(IOException e) { }
        BitmapFont.getInstance().setInverted(false);
        // The argument must be null or a Vector of Integer objects. A non-empty Vector is copied
        // into an int array for the cursor and shown with show(0); null or empty uses show(1).
        Vector vector = (Vector)payload;
        if (vector != null)
        {
            if (vector.size() > 0)
            {
                int ai[] = new int[vector.size()];
                for (int i = 0; i < vector.size(); i++)
                    ai[i] = ((Integer)vector.elementAt(i)).intValue();

                menuCursor.start(ai);
                menuCursor.show(0);
            } else
            {
                menuCursor.show(1);
            }
        } else
        {
            menuCursor.show(1);
        }
        menuCursor.hide();
    }

    public final void exit()
    {
        this.backdrop = null;
        this.stageIcons = null;
        this.stageIconsBase = null;
        this.stageIconsMasked = null;
        this.butterflies.frames[0] = null;
        this.butterflies.frames[1] = null;
        this.butterflies.currentFrame = null;
        this.menuBushBackdrop = null;
        this.stageSelectMui = null;
        this.tick = null;
        this.ribbon1 = null;
        this.ribbon2 = null;
        this.ribbon3 = null;
        this.menuCursor.unloadImages();
        System.gc();
    }

    public final void update()
    {
        menuCursor.tick();
    }

    public final int getSelectedStage()
    {
        return selectedStage;
    }

    public final void resetSelection()
    {
        selectedStage = 1;
    }

    public final void setPosition(int i, int j)
    {
        // No input is taken while the butterflies are moving, so a new bounce never starts during
        // one.
        if (butterflies.bouncing)
            return;
        // the keys for the previous and next stage depend on the screen orientation
        if (canvas.mirrored)
        {
            nextKey = MainCanvas.DOWN_PRESSED;
            previousKey = MainCanvas.UP_PRESSED;
        } else
        {
            nextKey = MainCanvas.UP_PRESSED;
            previousKey = MainCanvas.DOWN_PRESSED;
        }
        // Left wraps from stage 1 to the highest unlocked stage: with stage 1 selected and 3
        // unlocked, stage is 0 and becomes 3.
        if (MainCanvas.isKeyPressed(previousKey))
        {
            menuCursor.advance();
            int stage;
            if (1 > (stage = selectedStage - 1))
                stage = SaveData.getInstance().findUnlockedLevel();
            // A bounce starts only when the stage really changes; with only stage 1 unlocked, left
            // keeps stage 1 and nothing moves.
            if (this.selectedStage != stage)
                this.butterflies.startBounce(this.selectedStage, stage);
            this.selectedStage = stage;
        } else
        if (MainCanvas.isKeyPressed(nextKey))
        {
            menuCursor.advance();
            int stage;
            // Right wraps past the highest unlocked stage back to 1: from stage 3 with 3 unlocked,
            // stage is 4 and becomes 1.
            if ((stage = selectedStage + 1) > SaveData.getInstance().findUnlockedLevel())
                stage = 1;
            if (this.selectedStage != stage)
                this.butterflies.startBounce(this.selectedStage, stage);
            this.selectedStage = stage;
        }
        if (MainCanvas.isKeyPressed(MainCanvas.FIRE_PRESSED))
            menuCursor.confirm();
        if (MainCanvas.leftSoftPressed)
        {
            MainCanvas.leftSoftPressed = false;
            // The flag is cleared here so that one press of the soft key changes screen only once.
            canvas.changeScreen(1, new Integer(0), true);
        }
    }

    public final void paint(Graphics g)
    {
        g.setColor(0xe3edf3);
        g.fillRect(0, 0, canvas.screenWidth, canvas.screenHeight);
        ImageTools.clipToScreen(g);
        ImageTools.drawImageRightAligned(g, menuBushBackdrop, 0, 0);
        ImageTools.drawImageRightAligned(g, ribbon1, 0, 80);
        ImageTools.drawImageRightAligned(g, ribbon2, 0, 85);
        ImageTools.drawImageRightAligned(g, ribbon3, 0, 132);
        menuCursor.paint(g);
        // The three figures bob 3 pixels on a sine of animPhase, and the middle one runs a quarter
        // period ahead of the others.
        ImageTools.drawImageRightAligned(g, stageSelectMui, 72, 109 + Geometry.roundToInt((float)Math.sin(animPhase) * 3F));
        ImageTools.drawImageRightAligned(g, stageSelectMui, 142, 109 + Geometry.roundToInt((float)Math.sin(animPhase + 1.5707964F) * 3F));
        ImageTools.drawImageRightAligned(g, stageSelectMui, 212, 109 + (int)(3D * Math.sin(animPhase)));
        // animPhase grows by 0.15 per paint, so one bob takes about 42 frames (2π / 0.15).
        animPhase += 0.15F;
        ImageTools.drawImageRightAligned(g, backdrop, 10, 153);
        int mask = SaveData.getInstance().findUnlockedLevel();
        // The clip widens by 41 pixels per unlocked stage from x 36; with 3 unlocked it is 123
        // pixels wide.
        ImageTools.setClipLeftPanel(g, 36, 140, mask * 41, 100);
        ImageTools.drawImageRightAligned(g, stageIcons, 36, 185);
        // The masked strip's clip moves right by 41 per unlocked stage; with 3 unlocked it starts
        // at x 164 and is 164 wide.
        ImageTools.setClipLeftPanel(g, 41 * (mask - 2) + 123, 140, 164, 100);
        ImageTools.drawImageRightAligned(g, stageIconsMasked, 123, 185);
        ImageTools.clipToScreen(g);
        ImageTools.drawImageRightAligned(g, stageIconsBase, 30, 228);
        ImageTools.clipToScreen(g);
        // The butterflies are drawn before update moves them, so each frame shows the position
        // left by the previous update.
        butterflies.render(g);
        butterflies.update();
        // Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, so the arrow's bottom-left corner sits 22
        // pixels from the right edge.
        g.drawImage(AudioHub.instance.arrowImages[0], MainCanvas.instance.screenWidth - 22, MainCanvas.instance.screenHeight - 1, 36);
    }

    static int getSelectedIndex(Items obj)
    {
        return obj.selectedStage;
    }

    static Image getTickImage(Items obj)
    {
        return obj.tick;
    }

    public Items()
    {
        selectedStage = 1;
        backdrop = null;
        stageIcons = null;
        stageIconsBase = null;
        stageIconsMasked = null;
        menuBushBackdrop = null;
        stageSelectMui = null;
        tick = null;
        ribbon1 = null;
        ribbon2 = null;
        ribbon3 = null;
        butterflies = new BounceSprite(this);
        canvas = null;
        menuCursor = new ThoughtBubble(this);
        animPhase = 0.0F;
        previousKey = 0;
        nextKey = 0;
        // setPosition and paint read canvas, so it must be set here before either runs.
        canvas = MainCanvas.instance;
    }

    private int selectedStage;
    private Image backdrop;
    private Image stageIcons;
    
    private Image stageIconsBase;
    private Image stageIconsMasked;
    private Image menuBushBackdrop;
    private Image stageSelectMui;
    
    private Image tick;
    private Image ribbon1;
    
    private Image ribbon2;
    private Image ribbon3;
    private BounceSprite butterflies;
    MainCanvas canvas;
    
    private ThoughtBubble menuCursor;
    private float animPhase;
    private int previousKey;
    
    private int nextKey;
}
