import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class describing a intro/outro screen element.
 */

public final class IntroOutroScreen extends SceneElement {
	
	/**
	 * Intro images
	 */
	private Image[] introImages = new Image[4];
	/**
	 * Outro images
	 */
	private Image[] outroImages = new Image[2];
	/**
	 * Reference to the current screen image
	 */
	private Image[] currentImages = null;
	/**
	 * Current mode of the screen: 0 is for intro, 1 for outro
	 */
	private int mode = -1;	
	/**
	 * Fading text description element
	 */
	private TextBox fadeBar = null;
	/**
	 * Index of the current image
	 */
	private int imageIndex = 0;
	
	/**
	 * Offset of the currently shown text
	 */
	private int pageIndex = 0;
	
	/**
	 * Draw method for the intro/outro screen
	 * @param graphics drawing context
	 */
	public final void paint(Graphics graphics) {
		//clear screen
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, 240, 320);
		ImageTools.clipToScreen(graphics);
		//draw active picture
		ImageTools.drawImageRightAligned(graphics, currentImages[imageIndex], 0, 20);
		//draw bottom bar
		fadeBar.draw(graphics, AudioHub.fadeLevel);	
	}
	
 	/**
 	 * Releases the resources of the intro/outro screen element when it is left
 	 */
	public final void exit() {
		//release intro resources
		for (int i = 0; i < introImages.length; i++) {
			introImages[i] = null;			
		}
		//release outro resources
		for (int i = 0; i < outroImages.length; i++) {
			outroImages[i] = null;
		}
		currentImages = null;
		fadeBar = null;
		//unregister font effects
		BitmapFont.getInstance().setInverted(false);
		
		System.gc();
	}	
	
	/**
	 * Input handling method for the intro/outro screen element
	 * @param x ignored
	 * @param y ignored
	 */
	public final void setPosition(int x, int y) {
		//pressing fire advances to next picture/screen
		if (MainCanvas.isKeyPressed(MainCanvas.FIRE_PRESSED)) {
			AudioHub.instance.releaseRange();
			if (!fadeBar.nextPage()) {
				boolean change = false;
				if (imageIndex < currentImages.length - 1) {
					imageIndex++;
					change = true;
				} else {
					switch (mode) {
						case 0:
							MainCanvas.instance.changeScreen(
									4,
									new Integer(1), true);
							break;
						case 1:
							MainCanvas.instance.changeScreen(
									1,
									new Integer(0), true);
							break;
					}
				}
				if (change) {
					pageIndex++;
					fadeBar = new TextBox(MainCanvas.instance.stringTable.strings[Constants.TEXT_BASE + pageIndex], 10, 190, 300, 2);
				}	
			}
		}
	}
	
	/**
	 * Enter method for the intro/outro screen element
	 * @param o current operation data (0: intro 1: outro)
	 */
	public final void enter(Object payload) {
		//Initialize data
		mode = ((Integer)payload).intValue();
		if (mode == 0) {
		    SaveData.getInstance().deleteSave();
		    ((Items)MainCanvas.instance.screens[3]).resetSelection();
			pageIndex = 0;
		} else {
			pageIndex = 4;
		}
		fadeBar = new TextBox(MainCanvas.instance.stringTable.strings[Constants.TEXT_BASE + pageIndex], 10, 190, 300, 2);
		//use inverted font mode
		BitmapFont.getInstance().setInverted(true);
		//Load intro/outro graphic sources
		try {
			switch (mode) {
				case 0:
					introImages[0] = Image.createImage("/intro1.png");
					introImages[1] = Image.createImage("/intro2.png");
					introImages[2] = Image.createImage("/intro3.png");
					introImages[3] = Image.createImage("/intro4.png");
					currentImages = introImages;
					break;
				case 1:
					outroImages[0] = Image.createImage("/outro1.png");
					outroImages[1] = Image.createImage("/outro2.png");
					currentImages = outroImages;
					break;
			}
		
		} catch (IOException e) {
			
		}
		imageIndex = 0;
	}	
	
	/**
	 * Per-frame update of the intro/outro screen element
	 */
	public final void update() {
	}
}
