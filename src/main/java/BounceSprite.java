/*
 * Animates an item-selection sprite that swaps between two frames and sways on two sine waves, and
 * can hop in an arc from one slot to another. update advances the tick counter, the frame and the
 * sway offset, and counts an active hop up to its duration. render places the sprite from the
 * owner's selected index, or, while bouncing, interpolates between the hop's start and end slot
 * positions. startBounce sets those positions and has to be called before a hop is drawn.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class BounceSprite
{
    Image[] frames;
    Image currentFrame;
    private long time;
    private Vec2 offset;
    public boolean bouncing;
    private int startX;
    private int startY;
    private int duration;
    private int elapsed;
    private final Items owner;

    BounceSprite(Items owner)
    {
        this.owner = owner;
        frames = new Image[2];
        currentFrame = null;
        time = 0L;
        offset = new Vec2();
        bouncing = false;
        duration = 5;
        elapsed = 0;
    }

    public final void update()
    {
        time++;

        // Frames swap on even ticks only, so each frame shows for two updates; while currentFrame
        // is still null the else branch picks frames[0].
        if(time % 2L == 0L)
        {
            if(currentFrame == frames[0])
            {
                currentFrame = frames[1];
            } else
            {
                currentFrame = frames[0];
            }
        }
        
        // After the +18 shift the horizontal sway spans 9 to 27, and the vertical sway spans -10
        // to 10 at a different rate.
        offset.x = (float)Math.sin((float)time * 0.2F) * 9F;
        offset.x += 18F;
        offset.y = (float)Math.sin((float)time * 0.3F) * 10F;
        
        if(bouncing)
        {
            elapsed++;
            
            // A hop lasts duration (5) updates, and elapsed is reset so the next startBounce
            // starts from zero.
            if(elapsed == duration)
            {
                elapsed = 0;
                bouncing = false;
            }
        }
    }

    public final void render(Graphics g)
    {
        if(!bouncing)
        {
            ImageTools.drawImageRightAligned(g, currentFrame, 
            		-10 + (int) (Items.getSelectedIndex(owner) * 40.5F) + (int) offset.x, 170 - (int) offset.y);
        } else
        {
            // t runs from 0 to 1 across the hop, and startY holds the destination x, so xPos
            // slides from the start slot to the target slot. The sine of t·π lifts the sprite up
            // to 30 pixels at mid-hop: elapsed 2 of 5 gives sin(0.4π) ≈ 0.95, about 28 pixels.
            float t = (float)elapsed / (float)duration;
            float xPos = (float)(startY - startX) * t;
            float yPos = (float)elapsed / (float)duration * 3.1415927F;
            yPos = (float)Math.sin(yPos) * 30F;
            ImageTools.drawImageRightAligned(g, currentFrame, startX + (int) xPos + (int) offset.x, 170 - (int) offset.y - (int) yPos);
        }
    }

    public final void startBounce(int from, int to)
    {
        bouncing = true;
        elapsed = 0;
        // Slot x positions use the same spacing as the idle render, so slot 2 gives -10 + 81 = 71.
        startX = -10 + (int) ((float) from * 40.5F);
        startY = -10 + (int) ((float) to * 40.5F);
    }
}
