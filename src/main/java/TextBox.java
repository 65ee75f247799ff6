/*
 * Word-wraps a string into lines no wider than width, measuring each character with BitmapFont,
 * and shows them linesPerPage lines at a time. layout fills pages with single lines, padded to a
 * whole number of pages. nextPage steps through them, and draw renders the current page vertically
 * centred.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextBox {

	private String text;

	private int x;

	private int y;

	private int width;

	private int linesPerPage;

	private String[] pages;

	private int pageIndex;

	private boolean sized = false;
	private int align = 1;

	/**
	 * The first layout runs while linesPerPage is still 0 and only sets pages to null. Wrapping
	 * happens once width and linesPerPage are stored.
	 */
	public TextBox(String text, int x, int y, int width, int linesPerPage) {
		this.text = text;
		this.layout();
		this.x = x;
		this.y = y;
		this.width = width;
		this.linesPerPage = linesPerPage;
		this.layout();
		this.layout();
	}

	private void layout() {
		// Returning here also keeps the page rounding below from dividing by zero.
		if (this.linesPerPage == 0) {
			this.pages = null;
			return;
		}
		int lineStart = 0;

		// Holds at most 100 lines, and longer text throws ArrayIndexOutOfBoundsException.
		String[] lines = new String[100];
		int pageCount = 0;
		boolean lastLine = false;
		while (true) {
			int lineBegin = lineStart;
			int linePxLength = 0;
			int breakingPoint = lineStart;

			while (breakingPoint < this.text.length()
					&& ( linePxLength += BitmapFont.getInstance().measureText("" + this.text.charAt(breakingPoint))) <= this.width) {
				breakingPoint++;
			}

			// The line is the last one when the rest of the text fits, or when not even one
			// character fits.
			if (linePxLength <= this.width || breakingPoint == lineStart) {
				lastLine = true;
			}

			lineStart = breakingPoint;

			int tempIndex = breakingPoint;

			boolean foundSpace = false;

			if (!lastLine) {
				// The search starts at the first character that did not fit. For example, with ten
				// equal characters fitting, "hello world" overflows at index 10, finds the space
				// at 5, keeps "hello" and resumes at "world".
				while (tempIndex >= lineBegin) {
					if (this.text.charAt(tempIndex) == ' ') {
						foundSpace = true;
						break;
					}
					tempIndex--;
				}
			}

			// no space to break at: cut the word and hyphenate it
			if ((!foundSpace) && (!lastLine)) {
				// Backs off three characters to leave room for the hyphen, and the next line
				// resumes at the cut.
				lineStart -= 3;
				lines[(pageCount++)] = this.text.substring(lineBegin, lineStart) + '-';

				continue;
			}

			lineStart = tempIndex;
			lines[(pageCount++)] = this.text.substring(lineBegin, lineStart);
			lineStart++;

			if (lastLine) {
				break;
			}
		}

		// Pads up to a whole page. For example, 7 lines at 3 per page become 9, and the two extra
		// entries become empty strings.
		int rounded = pageCount;
		if (rounded % this.linesPerPage != 0) {
			rounded += this.linesPerPage - rounded % this.linesPerPage;
		}

		this.pages = new String[rounded];
		System.arraycopy(lines, 0, this.pages, 0, rounded);
		for (int i = 0; i < this.pages.length; i++) {
			if (this.pages[i] == null) {
				this.pages[i] = "";
			}
		}
	}

	public final boolean nextPage() {
		if (this.pages == null) {
			System.out.println("your box has not been sized!");
			return false;
		}
		this.pageIndex += 1;
		// For example, 9 lines at 3 per page: reaching pageIndex 3 clamps it back to 8 / 3 = 2 and
		// returns false.
		if (this.pageIndex * this.linesPerPage > this.pages.length - 1) {
			this.pageIndex = ( (this.pages.length - 1) / this.linesPerPage);
			return false;
		}
		return true;
	}

	public final void draw(Graphics g, int spriteIndex) {
		int textX = this.x;
		// A value of 1 centres the text on the box and 2 right-aligns it; anything else keeps the
		// left edge.
		switch (align) {
			case 1:
				textX += width/2; break;
			case 2:
				textX += width; break;
		}
		int totalLines = 0, currentLinePos = 0;
		for(int i=0; i<linesPerPage; i++){
			int pos;
			if((pos=pageIndex*linesPerPage +i) < pages.length) {
				if(pages[pos] != null && pages[pos].length() != 0)
					totalLines++;
			}
		}
		// Centres a short page. For example, 1 filled line of 3 with a 16-pixel font shifts the
		// text down 16 pixels.
		int verticalCentreOffset = ((linesPerPage-totalLines) * Font.getDefaultFont().getHeight())/2;
		for(int i=0; i<linesPerPage; i++) {
			int pos;
			if((pos=pageIndex*linesPerPage +i) < pages.length){
				if(pages[pos] != null) {

					if (SaveData.getInstance().getLanguage() <= 5) {
						BitmapFont.getInstance().drawTextAligned(g, this.pages[(this.pageIndex * this.linesPerPage + i)],true, textX, this.y + i * 19 + verticalCentreOffset, align);
					} else {
						// An empty line clears its icon slot instead of drawing, so no stale
						// sprite from an earlier page remains.
						if(pages[pos].length() == 0){
							AudioHub.instance.icons[spriteIndex + i] = null;
						} else {
							BitmapFont.getInstance().drawSprite(g, spriteIndex + i, pages[pos], (MainCanvas.instance.screenWidth-this.y)-i*(Font.getDefaultFont().getHeight())-verticalCentreOffset-15, textX, align);
						}
					}
				}
			}
		}
	}
}
