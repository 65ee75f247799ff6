/*
 * Menu of string-table ids with a flower cursor, driven by polling MainCanvas keys. Items are laid
 * out one row per item from menuX and menuY, yet update moves the selection with the left and
 * right keys, swapped when the canvas is mirrored. When fire is pressed, update passes the
 * selected id to the listener.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SelectMenu {
	/**
	 * Fixed capacity of 10, so an eleventh addItem throws ArrayIndexOutOfBoundsException.
	 */
	private int[] itemIds = new int[10];
	private int itemCount = 0;
	private int itemSpacing = 20;

	private int menuX = 0;
	private int menuY = 0;

	/**
	 * Static, so the first constructor loads it once for every menu. A failed load is swallowed
	 * and leaves it null.
	 */
	private static Image cursorImage = null;

	private ValueListener listener = null;

	private int prevKey;

	private int nextKey;

	private int selected = 0;

	private boolean flipped = false;

	private int reserved = 0;

	public SelectMenu() {
		if (cursorImage == null)
			try {
				cursorImage = Image.createImage("/flowerIcon.png");
			} catch (Exception localException) {
			}
	}

	public final void setListener(ValueListener vl) {
		this.listener = vl;
	}

	public final void update() {
		if (MainCanvas.instance.mirrored) {
			this.prevKey = MainCanvas.RIGHT_PRESSED;
			this.nextKey = MainCanvas.LEFT_PRESSED;
		} else {
			this.prevKey = MainCanvas.LEFT_PRESSED;
			this.nextKey = MainCanvas.RIGHT_PRESSED;
		}
		// The next key is tested first, so it wins when both register. The selection stops at
		// either end rather than wrapping.
		if (MainCanvas.isKeyPressed(this.nextKey)) {
			if (this.selected < this.itemCount - 1)
				this.selected += 1;
		} else if (MainCanvas.isKeyPressed(this.prevKey)) {
			if (this.selected > 0)
				this.selected -= 1;
		}
		// Fire is checked after movement, so a frame with both reports the newly selected id.
		if ((this.listener != null)
				&& (MainCanvas.isKeyPressed(MainCanvas.FIRE_PRESSED)))
			this.listener.accept(this.itemIds[this.selected]);
	}

	/**
	 * The first matching id wins; an id that is not listed leaves the selection unchanged.
	 */
	public final void selectItem(int itemId) {
		for (int i = 0; i < this.itemCount; i++)
			if (this.itemIds[i] == itemId) {
				this.selected = i;
				return;
			}
	}

	public final void setFlipped(boolean isFlipped) {
		this.flipped = isFlipped;
	}

	public final void setPosition(int x, int y) {
		this.menuX = x;
		this.menuY = y;
	}

	public final void setRowHeight(int height) {
		this.itemSpacing = height;
	}

	public final void addItem(int txt) {
		this.itemIds[(this.itemCount++)] = txt;
	}

	public final void draw(Graphics g) {
        BitmapFont.getInstance().setInverted(this.flipped);
		for (int i = 0; i < this.itemCount; i++) {

			// Languages up to 5 are drawn as bitmap text. Others go through drawSprite, which
			// takes menuY-derived and menuX values in swapped positions, with an offset of +55
			// when flipped or -20 otherwise.
			if (SaveData.getInstance().getLanguage() <= 5) {
				BitmapFont.getInstance().drawTextAligned(g, MainCanvas.instance.stringTable.strings[itemIds[i]],false, this.menuX, this.menuY + i * this.itemSpacing, 0);
			} else {

				if(this.flipped) {
					BitmapFont.getInstance().drawSprite(g, AudioHub.flippedBaseIndex+i, MainCanvas.instance.stringTable.strings[this.itemIds[i]], this.menuY-i*(this.itemSpacing)+55, this.menuX,0);
				} else {
					BitmapFont.getInstance().drawSprite(g, AudioHub.baseIndex+i, MainCanvas.instance.stringTable.strings[this.itemIds[i]], this.menuY-i*(this.itemSpacing)-20, this.menuX,0);
				}

			}
		}



		ImageTools.clipToScreen(g);

		// The cursor sits left of menuX by its own width plus 10 and 4 pixels above the selected
		// row.
		ImageTools.drawImageRightAligned(g, cursorImage, this.menuX - 10 - cursorImage.getWidth(), this.menuY + this.selected * this.itemSpacing - 4);
	}
}
