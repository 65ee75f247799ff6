/*
 * Draws digit strings from one vertical strip image, one glyph at a time. Each character picks a
 * row offset and height within the strip, and drawString clips a 25-pixel-wide cell and draws the
 * whole strip shifted so only that row shows. Glyphs stack along y; when
 * MainCanvas.instance.active is false, the rows are mirrored and stacking runs upward.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRender {
    /**
     * The strip is loaded by the private constructor when this instance is created; if loading
     * fails it stays null and drawString draws nothing.
     */
    public static TextRender instance = new TextRender();
    /**
     * Index 10 is the two-character "10", drawn as the glyph 1 followed by 0.
     */
    private static String[] digitLabels = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", ":"};
    private static Image digitImage;
    private int yOffset = 0;
    private int glyphHeight = 0;
    private int cursorX = 0;
    private int cursorY = 0;
    private int xStart = 0;
    private int yStart = 0;

    private TextRender() {
        try {
            digitImage = Image.createImage("/Numbers.png");
        }
        catch (Exception e) {
            System.out.println("Error " + e);
        }
    }

    public final void drawNumber(Graphics g, int numberIndex, int x, int y) {
        if (numberIndex >= 0 && numberIndex < 12) {
            // The caller's y goes to Layout.mapX and x to Layout.mapY, matching the vertical
            // stacking of the glyphs.
            drawString(g, digitLabels[numberIndex], Layout.mapX(y, 25, MainCanvas.instance.mirrored), Layout.mapY(x, MainCanvas.instance.mirrored));
        }
    }

    public final void drawText(Graphics g, String text, int x, int y) {
        drawString(g, text, Layout.mapX(y, 25, MainCanvas.instance.mirrored), Layout.mapY(x, MainCanvas.instance.mirrored));
    }

    public final void drawString(Graphics g, String text, int x, int y) {
        // The clip is saved and restored around the per-glyph clipping, even when nothing is
        // drawn.
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();
        if (digitImage != null) {
            this.cursorX = 0;
            this.cursorY = 0;
            this.xStart = x;
            this.yStart = y;

            for (int i = 0; i < text.length(); ++i) {


                char c = text.charAt(i);

                switch (c) {
                    case '0':
                        this.yOffset = 0;
                        this.glyphHeight = 15;
                        break;
                    case '1':
                        this.yOffset = 15;
                        this.glyphHeight = 11;
                        break;
                    case '2':
                        this.yOffset = 26;
                        this.glyphHeight = 15;
                        break;
                    case '3':
                        this.yOffset = 41;
                        this.glyphHeight = 16;
                        break;
                    case '4':
                        this.yOffset = 57;
                        this.glyphHeight = 18;
                        break;
                    case '5':
                        this.yOffset = 75;
                        this.glyphHeight = 15;
                        break;
                    case '6':
                        this.yOffset = 90;
                        this.glyphHeight = 14;
                        break;
                    case '7':
                        this.yOffset = 104;
                        this.glyphHeight = 14;
                        break;
                    case '8':
                        this.yOffset = 118;
                        this.glyphHeight = 15;
                        break;
                    case '9':
                        this.yOffset = 133;
                        this.glyphHeight = 17;
                        break;
                    case ':':
                        this.yOffset = 150;
                        this.glyphHeight = 9;
                        break;
                    default:
                        // An unrecognised character shifts the strip 2000 pixels from its cell but
                        // still advances the cursor by 11.
                        this.yOffset = 2000;
                        this.glyphHeight = 10;
                }
                if (MainCanvas.instance.mirrored) {
                    g.setClip(this.xStart + this.cursorX, this.yStart + this.cursorY, 25, this.glyphHeight);
                    // Anchor 20 is TOP|LEFT, so drawing at y − yOffset puts that row at the top of
                    // the cell; for '3' the strip is drawn 41 pixels up and 16 rows are clipped.
                    g.drawImage(digitImage, this.xStart + this.cursorX, this.yStart + this.cursorY - this.yOffset, 20);
                } else {
                    // Mirrors the row within the strip: for a strip of height H, '0' (offset 0,
                    // height 15) becomes offset H − 15.
                    this.yOffset = digitImage.getHeight() - this.yOffset - this.glyphHeight;
                    g.setClip(this.xStart + this.cursorX, this.yStart - this.cursorY - this.glyphHeight, 25, this.glyphHeight);
                    g.drawImage(digitImage, this.xStart + this.cursorX, this.yStart - this.cursorY - this.yOffset - this.glyphHeight, 20);
                }

                // x never advances; each glyph starts one pixel below the previous one, so in "10"
                // the 0 begins 12 pixels down.
                this.cursorX += 0;
                this.cursorY += this.glyphHeight + 1;
            }
        }
        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }
}
