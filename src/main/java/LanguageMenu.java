/*
 * Language picker over six names. enter loads the icon image and exit drops it. setPosition
 * ignores its arguments and polls keys: left and right move the selection with wraparound, and
 * fire passes the index to the canvas and moves to another screen. paint spaces the names 30
 * pixels apart and draws the icon at the selected one, running right to left when the canvas is
 * mirrored.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LanguageMenu extends SceneElement {
    private static String[] languages = {"English", "Fran\u00e7ais", "Italiano", "Deutsch", "Espa\u00f1ol", "Pycck\u0438\u0439"};
    private int selected = 0;
    private Image flagIcon = null;


    public final void enter(Object data) {
        try {
            this.flagIcon = Image.createImage("/flowerIcon.png");
        } catch (IOException e) {
        }
    }

    public final void update() {
    }


    public final void exit() {
        this.flagIcon = null;
    }


    public final void setPosition(int x, int y) {

        // Right steps the index down and left steps it up, each wrapping; for example, right at 0
        // gives 5.
        if (MainCanvas.isKeyPressed(MainCanvas.RIGHT_PRESSED)) {
            this.selected--;
            if (this.selected < 0) {
                this.selected = languages.length - 1;
            }
        }
        if (MainCanvas.isKeyPressed(MainCanvas.LEFT_PRESSED)) {
            this.selected++;
            if (this.selected >= languages.length) {
                this.selected = 0;
            }
        }
        if (MainCanvas.isKeyPressed(MainCanvas.FIRE_PRESSED)) {
            int b = this.selected;
            MainCanvas.instance.createScreen(b);
            // If the canvas reports loading after createScreen, the start screen is chosen instead
            // of screen 1 with argument 0.
            if (MainCanvas.instance.isLoading()) {
                MainCanvas.instance.chooseStartScreen();
                return;
            }
            MainCanvas.instance.changeScreen(1, new Integer(0), false);
        }
    }


    public final void paint(Graphics g) {
        String language;

        g.setClip(0, 0, 240, 320);
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, MainCanvas.instance.screenWidth, MainCanvas.instance.screenHeight);

        if (MainCanvas.instance.mirrored) {
            // On a 240-wide mirrored screen the names sit at x 180, 150, ..., 30. Anchor 36 is
            // Graphics BOTTOM|LEFT.
            int x = MainCanvas.instance.screenWidth - 60;
            int column = 0;
            for(int i=0;i<languages.length;i++){
                language = languages[i];
                BitmapFont.getInstance().drawText(g, language, x-i *30, 120, 0);
            }



            g.setClip(0, 0, 240, 320);
            g.drawImage(this.flagIcon, x - this.selected * 30 - 4, 112, 36);
            return;
        }
        // For example, selection 2 puts the icon's bottom-left corner at x 124, 8 pixels above the
        // row.
        int y = MainCanvas.instance.screenHeight - 120;
        int i = 0;
        for(i=0;i<languages.length;i++){
            language = languages[i];
            BitmapFont.getInstance().drawText(g, language, 60 + i * 30, y, 0);

        }
        g.setClip(0, 0, 240, 320);
        g.drawImage(this.flagIcon, 60 + this.selected * 30 + 4, y - 8, 36);
    }
}
