/*
 * Static helpers for LCDUI images and clipping: mirroring an image horizontally, drawing a string
 * into a new image with optional colour-keyed transparency and inline icon pictures, right-aligned
 * drawing and a left-panel clip that act only when the canvas is mirrored, and one saved clip
 * rectangle. saveClip and restoreClip share four static fields, so only one clip can be held at a
 * time and a second save overwrites the first.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageTools
{
  private static int clipWidth = 0;
  private static int clipHeight = 0;
  private static int clipX = 0;
  private static int clipY = 0;

  public static Image mirrorImage(Image src)
  {
    try
    {
      int[] rgb = new int[src.getWidth() * src.getHeight()];
      int[] mirrored = new int[src.getWidth() * src.getHeight()];
      src.getRGB(rgb, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
      int w = src.getWidth();
      // i - i % w is the row start; for w = 4, i = 5 (row 1, column 1) goes to 4 + 4 - 1 - 1 = 6,
      // which is column 2.
      for (int i = 0; i < rgb.length; i++) {
        mirrored[i - i % w + w - 1 - i % w] = rgb[i]; // same row, column from the other end
      }
      return Image.createRGBImage(mirrored, src.getWidth(), src.getHeight(), true);
    }
    catch (Exception e)
    {
      // Any exception yields the source image unchanged instead of a mirrored copy.
      return src;
    }
  }

  public static Image createTextImage(int mode, String st, int[] bgColor, int[] txtColor, boolean transparent)
  {
    Image txtImg = null;

    // Width comes from BitmapFont but height from the default LCDUI font, so the two metrics may
    // not match.
    int w = BitmapFont.getInstance().measureText(st);
    int h = Font.getDefaultFont().getHeight();
    int r = 255;
    int g = 255;
    int b = 255;
    txtImg = Image.createImage(w, h);
    try
    {
      Graphics gfx = txtImg.getGraphics();

      // Both branches fill with the same colour; only in transparent mode do r, g, b take it,
      // because they are the key matched against pixels later.
      if (transparent)
      {
        r = bgColor[0];
        g = bgColor[1];
        b = bgColor[2];
        gfx.setColor(r, g, b);
      }
      else
      {
        gfx.setColor(bgColor[0], bgColor[1], bgColor[2]);
      }
      gfx.fillRect(0, 0, w, h);

      gfx.setColor(txtColor[0], txtColor[1], txtColor[2]);

      // Anchor 20 is TOP | LEFT, the same anchor used for the icon images below.
      gfx.drawString(st, 0, 0, 20);

      if ((mode >= AudioHub.iconIndex) && (mode <= (AudioHub.ICON_CONTINUE + 2)))
        for (int i = 0; i < st.length(); i++)
        {
          char c = st.charAt(i);

          int compColorRed = 0;
          int compColorGreen = 0;
          int compColorBlue = 0;
          if ((mode == AudioHub.iconIndex) || (mode == (AudioHub.iconIndex + 1)))
          {
            if (c == '$')
            {
              gfx.drawImage(Image.createImage("/textFlower.png"), 44, -2, 20);
            }
            if (c == '\u00a3')
            {
              gfx.drawImage(Image.createImage("/textLoco2.png"), 85, 0, 20);
            }
            if (c == '*')
            {
              char lookback = st.charAt(i - 2);

              // The character two places before the '*' picks the arrow's x position: 40 for that
              // one character, 80 for any other.
              if (lookback == '\u4f4f')
              {
                gfx.drawImage(Image.createImage("/textArrow.png"), 40, 2, 20);
              }
              else
              {
                gfx.drawImage(Image.createImage("/textArrow.png"), 80, 2, 20);
              }
            }
          }
          else if ((mode >= AudioHub.ICON_CONTINUE) && (mode <= (AudioHub.ICON_CONTINUE + 2)) && 
            (c == '\u00a3')) {
            gfx.drawImage(Image.createImage("/textLoco2.png"), 113, -2, 20);
          }
        }
      int pixels[] = new int[txtImg.getWidth() * txtImg.getHeight()];
      txtImg.getRGB(pixels, 0, txtImg.getWidth(), 0, 0, txtImg.getWidth(), txtImg.getHeight());
      if (transparent)
      {
        // Pixels in the background colour become fully transparent
        for (int i = 0; i < pixels.length; i++) {
          int c = pixels[i];
          // The alpha byte is ignored, so only the RGB channels are compared with the key.
          int cr = (c & 0xFF0000) >> 16;
          int cg = (c & 0xFF00) >> 8;
          int cb = c & 0xFF;
          if ((cr == r) && (cg == g) && (cb == b)) {
            pixels[i] = 0;
          }
        }
      }
      txtImg = Image.createRGBImage(pixels, w, h, true);
      return txtImg;
    }
    catch (Exception e)
    {
      // On an exception the returned image is the mutable one drawn so far, with no transparency
      // applied.
      System.out.println("createTextImage:" + e); } return txtImg;
  }

  public static void drawImageRightAligned(Graphics g, Image img, int y, int right)
  {
    // Draws nothing unless the canvas is mirrored; anchor 24 is TOP | RIGHT, so the image's right
    // edge sits right pixels from the screen's right edge.
    if (MainCanvas.instance.mirrored)
      g.drawImage(img, MainCanvas.instance.screenWidth - right, y, 24);
  }

  public static void setClipLeftPanel(Graphics g, int y, int x, int h, int w)
  {
    if (!MainCanvas.instance.mirrored)
      return;
    // The clip is 100 pixels wide with its left edge at screenWidth - 240, e.g. 0 on a 240-wide
    // screen.
    g.setClip(MainCanvas.instance.screenWidth - 140 - 100, y, 100, h);
  }

  public static void saveClip(Graphics g)
  {
    clipWidth = g.getClipWidth();
    clipHeight = g.getClipHeight();
    clipX = g.getClipX();
    clipY = g.getClipY();
  }

  public static void restoreClip(Graphics g)
  {
    g.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  public static void clipToScreen(Graphics g)
  {
    g.setClip(0, 0, MainCanvas.instance.screenWidth, MainCanvas.instance.screenHeight);
  }
}
