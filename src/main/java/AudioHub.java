/*
 * Holds the game's shared images in one instance, built at the end of the static initializer: a
 * table of text images indexed by the SLOT_ constants, two arrow images and a softkey image.
 * loadImage renders text into a slot only while that slot is null, so a slot must be released
 * before its text can change. releaseImage, releaseRange and releaseAll empty slots so that the
 * next loadImage renders them again.
 */
import javax.microedition.lcdui.Image;

public final class AudioHub
{

	/**
	 * Every valid index reaches a branch: up to SLOT_12 (index 15), SLOT_13 to SLOT_17 (16 to 28),
	 * then SLOT_18 to SLOT_21 (29 to 32) one by one, each with its own colour pair.
	 */
	public void loadImage(final int slot, final String text) {
        if (this.icons[slot] == null) {
            if (slot == AudioHub.SLOT_5) {
                this.icons[slot] = ImageTools.createTextImage(slot, text, MainCanvas.COLOR_WHITE, MainCanvas.COLOR_BLACK, true);
                return;
            }
            if (slot <= AudioHub.SLOT_12) {
                this.icons[slot] = ImageTools.createTextImage(slot, text, MainCanvas.COLOR_WHITE, MainCanvas.COLOR_BLACK, false);
                return;
            }
            if (slot > AudioHub.SLOT_12 && slot <= AudioHub.SLOT_17) {
                this.icons[slot] = ImageTools.createTextImage(slot, text, MainCanvas.COLOR_BLACK, MainCanvas.COLOR_WHITE, false);
                return;
            }
            if (slot == AudioHub.SLOT_18) {
                this.icons[slot] = ImageTools.createTextImage(slot, text, MainCanvas.COLOR_OLIVE, MainCanvas.COLOR_BLACK, false);
                return;
            }
            if (slot == AudioHub.SLOT_19) {
                this.icons[slot] = ImageTools.createTextImage(slot, text, MainCanvas.COLOR_LIGHT_BLUE, MainCanvas.COLOR_BLACK, false);
                return;
            }
            if (slot == AudioHub.SLOT_20) {
                this.icons[slot] = ImageTools.createTextImage(slot, text, MainCanvas.COLOR_WHITE, MainCanvas.COLOR_BROWN, false);
                return;
            }
            if (slot == AudioHub.SLOT_21) {
                this.icons[slot] = ImageTools.createTextImage(slot, text, MainCanvas.COLOR_WHITE, MainCanvas.COLOR_BROWN, false);
            }
        }
    }
	
	public void releaseRange(){
		// Clears SLOT_8 to SLOT_17, which are indices 11 to 28, gap indices included.
		for (int i = AudioHub.SLOT_8; i <= AudioHub.SLOT_17; i++) {
			icons[i] = null;
		}
	}
	
	public void releaseAll(){
		for (int i = 0; i < icons.length; i++) {
			icons[i] = null;
		}
		
		System.gc();
	}
	
	public void releaseImage(final int slot) {
        this.icons[slot] = null;
    }

    private AudioHub() {
        try {
            arrowImages[0] = Image.createImage("/Arrow.png");
            // The second arrow is the first one mirrored, so only one arrow file is read.
            arrowImages[1] = ImageTools.mirrorImage(arrowImages[0]);
            softkeyImage = Image.createImage("/RightSoftkey.png");
            softkeyImage = ImageTools.mirrorImage(softkeyImage);
        } catch (Exception e) {
            System.out.println("ImageBank():" + e);
        }
    }
    
    private static int slotCount;
    /**
     * Sized from slotCount when the single instance is built at the end of the static block. By
     * then slotCount is 33, so the valid slots are 0 to 32.
     */
    public Image[] icons = new Image[slotCount];
    public Image[] arrowImages = new Image[2];
    public Image softkeyImage;
    public static AudioHub instance;
    
    public static final int SLOT_0;
    public static final int SLOT_1;
    public static final int SLOT_2;
    public static final int SLOT_3;
    public static final int SLOT_4;
    public static final int SLOT_5;
    public static final int SLOT_6;
    public static final int SLOT_7;
    public static final int SLOT_8;
    public static final int SLOT_9;
    public static final int SLOT_10;
    public static final int SLOT_11;
    public static final int SLOT_12;
    public static final int SLOT_13;
    public static final int SLOT_14;
    public static final int SLOT_15;
    public static final int SLOT_16;
    public static final int SLOT_17;
    public static final int SLOT_18;
    public static final int SLOT_19;
    public static final int SLOT_20;
    public static final int SLOT_21;
    public static final int titleStyle, optionsStyle, dialogStyle, SPRITE_TITLE, spriteId, baseIndex, flippedBaseIndex;
    public static final int SPRITE_LEFT_LABEL, SPRITE_RIGHT_LABEL, SPRITE_SCORE_LABEL, fadeLevel, iconIndex;
    public static final int ICON_CONTINUE, ICON_P, ICON_R, ICON_X, ICON_W;
    
    static {
        // Indices are handed out in order with the noted gaps skipped, and the running total ends
        // at 33.
        slotCount = 0;
        SLOT_0 = slotCount++;
        SLOT_1 = slotCount++;
        SLOT_2 = slotCount++;
        // indices 3 and 4 stay unused
        slotCount += 2;
        SLOT_3 = slotCount++;
        // index 6 stays unused
        slotCount++;
        SLOT_4 = slotCount++;
        SLOT_5 = slotCount++;
        SLOT_6 = slotCount++;
        SLOT_7 = slotCount++;
        SLOT_8 = slotCount++;
        SLOT_9 = slotCount++;
        SLOT_10 = slotCount++;
        SLOT_11 = slotCount++;
        SLOT_12 = slotCount++;
        SLOT_13 = slotCount++;
        // indices 17 to 22 stay unused
        slotCount += 6;
        SLOT_14 = slotCount++;
        SLOT_15 = slotCount++;
        // indices 25 and 26 stay unused
        slotCount += 2;
        SLOT_16 = slotCount++;
        SLOT_17 = slotCount++;
        SLOT_18 = slotCount++;
        SLOT_19 = slotCount++;
        SLOT_20 = slotCount++;
        SLOT_21 = slotCount++;
        // Slots of the sprite-text styles, which are drawn only past language state 5.
        titleStyle = SLOT_0;
        optionsStyle = SLOT_1;
        dialogStyle = SLOT_2;
        SPRITE_TITLE = SLOT_3;
        spriteId = SLOT_3;
        baseIndex = SLOT_4;
        flippedBaseIndex = SLOT_7;
        SPRITE_LEFT_LABEL = SLOT_10;
        SPRITE_RIGHT_LABEL = SLOT_11;
        SPRITE_SCORE_LABEL = SLOT_12;
        ICON_W = SLOT_12;
        fadeLevel = SLOT_13;
        iconIndex = SLOT_14;
        ICON_CONTINUE = SLOT_16;
        ICON_P = SLOT_19;
        ICON_R = SLOT_20;
        ICON_X = SLOT_21;
        // Built last so that the icons array sees the final slotCount.
        AudioHub.instance = new AudioHub();
    }
}
