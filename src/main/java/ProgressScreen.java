import javax.microedition.lcdui.Graphics;

public final class ProgressScreen extends SceneElement {

	private boolean skipNextUpdate;
	private int barLeft;
	private int barWidth;
	private int barPadding;
	private int progressCode;
	private int stageIndex;

    public ProgressScreen() {
		this.skipNextUpdate = false;
		this.barLeft = 10;
		this.barWidth = 10;
		this.barPadding = 2;
		this.progressCode = 0;
		this.stageIndex = 0;
	}

    // Start loading the given stage
    public final void enter(Object data) {
        this.stageIndex = ((Integer) data).intValue();
        this.progressCode = 0;
        StageLoader.getInstance().loadStage(this.stageIndex);
        this.skipNextUpdate = true;
    }

    public final void exit() {
    }

    // Empty
    public final void setPosition(int x, int y) {
    }

    // Run one loading step and change screen once loading is complete
    public final void update() {
        if (this.skipNextUpdate) {
            this.skipNextUpdate = false;
            return;
        }
        this.progressCode = StageLoader.getInstance().loadStep();
        if (this.progressCode == 26) {
            if (this.stageIndex == 0) {

                // Stage 0 loaded: go to screen 1
                MainCanvas.instance.changeScreen(1, null, false);
            } else if (this.stageIndex >= 1) {

                // Later stages loaded: go to screen 5 with argument 0
                MainCanvas.instance.changeScreen(5, new Integer(0), false);
            }
        }
        MainCanvas.instance.resetBacklight();
    }

    // Render the progress bar and loading text
    public final void paint(Graphics g) {
        int screenWidth = MainCanvas.instance.screenWidth;
        int screenHeight = MainCanvas.instance.screenHeight;

        // Clear background to white
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(225, 225, 225);

        // Calculate progress bar height based on load progress (0-25 maps to full track height)
        int trackHeight = screenHeight - 2 * (this.barWidth + this.barPadding);
        int fillHeight;
        if ((fillHeight = (int) (1.0F + trackHeight / 25.0F * this.progressCode)) > trackHeight) {
            fillHeight = trackHeight;
        }
        if (MainCanvas.instance.mirrored) {

            // Draw bar on left side, filling downward
            g.fillRect(this.barLeft, screenHeight - (screenHeight - 2 * this.barWidth) >> 1, this.barWidth,
                    screenHeight - 2 * this.barWidth);
            g.setColor(0, 125, 0);
            g.fillRect(this.barLeft + this.barPadding,
                    (screenHeight - (screenHeight - 2 * this.barWidth) >> 1) + this.barPadding,
                    this.barWidth - 2 * this.barPadding, fillHeight);
        } else {

            // Draw bar on right side, filling upward
            g.fillRect(screenWidth - 2 * this.barLeft, screenHeight - (screenHeight - 2 * this.barWidth) >> 1,
                    this.barWidth, screenHeight - 2 * this.barWidth);
            g.setColor(0, 125, 0);
            g.fillRect(screenWidth - 2 * this.barLeft + this.barPadding,
                    screenHeight - fillHeight - 2 * this.barPadding - this.barWidth + 2, this.barWidth - 2 * this.barPadding,
                    fillHeight);
        }
        int centerX = MainCanvas.instance.screenWidth >> 1;
        int centerY = MainCanvas.instance.screenHeight >> 1;

        // Language 5 or lower draws aligned bitmap text
        if (SaveData.getInstance().getLanguage() <= 5) {
            BitmapFont.getInstance().drawTextAligned(g,
                    MainCanvas.instance.stringTable.strings[Constants.LOADING_LABEL] + "...",
                    MainCanvas.instance.mirrored, 160, 120, 1);
            return;
        }

        // Otherwise draw the text with the sprite font at the screen center
        BitmapFont.getInstance().drawSprite(g, AudioHub.spriteId,
                MainCanvas.instance.stringTable.strings[Constants.LOADING_LABEL] + "...",
                centerX, centerY, 1);
    }
}
