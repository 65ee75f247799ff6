/*
 * Draws an overlay in one of two states: 0 pages through a sequence of strings in a text box, and
 * 1 shows a stats page. State starts at -1, so paint draws nothing until a transition sets a
 * state. Transitions run through a 15-step LoopCounter that tick must advance each frame. Paint
 * skips steps 5 to 9, and the new state, plus the next string when one is queued, is applied at
 * step 7, so the change happens while the bubble is blank. loadImages must run before paint, and
 * start must load a sequence before state 0 is drawn.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Thought bubble overlay with messages and a stats display */
final class ThoughtBubble {

    /** Thought bubble background image */
    private Image bubbleImage;

    /** First thought bubble image */
    private Image bubbleTop;

    /** Second thought bubble image */
    private Image bubbleBottom;

    /** Collected marker image */
    private Image collectedSolid;

    /** Not-collected marker image */
    private Image collectedHalf;

    /** Crown image */
    private Image crownImage;

    /** Text box for messages */
    private TextBox dialog;

    /** Whether the bubble is currently animating */
    private boolean showing;

    /** Animation timer */
    private LoopCounter timer;

    /** Sequence of text indices to show */
    private int[] sequence;

    /** Current position in sequence */
    private int sequenceIndex;

    /** Current display state */
    private int state;

    /** Next state to transition to */
    private int nextState;

    /** Whether to advance sequence after animation */
    private boolean advancePending;

    /** Reference to parent items screen */
    private final Items owner;

    /**
     * Constructor -- initializes thought bubble
     * @param parent the items screen for selection reference
     */
    public ThoughtBubble(Items parent) {
        owner = parent;
        bubbleImage = null;
        bubbleTop = null;
        bubbleBottom = null;
        collectedSolid = null;
        collectedHalf = null;
        crownImage = null;
        dialog = null;
        showing = false;
        // Its current value gates painting, the state switch in tick and input in confirm.
        timer = new LoopCounter(15, false, false);
        sequence = null;
        sequenceIndex = 0;
        // -1 matches no case in paint, so nothing is drawn. -2 is only a placeholder until show
        // sets a target.
        state = -1;
        nextState = -2;
        advancePending = false;
    }

    /** Load thought bubble images from resources */
    public final void loadImages() throws IOException {
        // Any missing resource throws IOException, leaving the fields loaded so far set and the
        // rest untouched.
        bubbleImage = Image.createImage("/thoughtBubbleMessage.png");
        bubbleTop = Image.createImage("/thoughtBubble1.png");
        bubbleBottom = Image.createImage("/thoughtBubble2.png");
        collectedSolid = Image.createImage("/muiCollectedSolid.png");
        collectedHalf = Image.createImage("/muiCollectedHalf.png");
        crownImage = Image.createImage("/crown.png");
    }

    /** Unload thought bubble images */
    public final void unloadImages() {
        bubbleImage = null;
        // The text box is dropped along with the images, so start must run again before state 0
        // can be painted.
        dialog = null;
        bubbleTop = null;
        bubbleBottom = null;
        collectedSolid = null;
        collectedHalf = null;
        crownImage = null;
    }

    /** Paint the thought bubble with appropriate state */
    public final void paint(Graphics g) {
        // Blank window of the transition, covering the moment tick swaps state at step 7.
        if (timer.current >= 5 && timer.current <= 9) {
            return;
        }

        switch (state) {
            case 0:
                ImageTools.drawImageRightAligned(g, bubbleImage, 36, 5);
                dialog.draw(g, AudioHub.ICON_CONTINUE);
                return;

            case 1:
                ImageTools.drawImageRightAligned(g, bubbleTop, 10, 0);
                ImageTools.drawImageRightAligned(g, bubbleBottom, 170, 0);

                // Draw stats
                SaveData data = SaveData.getInstance();
                ImageTools.drawImageRightAligned(g, crownImage, 45, 15);

                // The same three-way choice recurs for each label: up to language 5 the plain string
                // is drawn, after that an icon plus string with adjusted coordinates.
                if (SaveData.getInstance().getLanguage() <= 5) {
                    BitmapFont.getInstance().drawText(g, MainCanvas.instance.stringTable.strings[Constants.STRING_P], 212, 77, 0);
                } else {
                    BitmapFont.getInstance().drawSprite(g, AudioHub.ICON_P, MainCanvas.instance.stringTable.strings[Constants.STRING_P], 202, 67, 0);
                }

                if (SaveData.getInstance().getLanguage() <= 5) {
                    BitmapFont.getInstance().drawText(g, MainCanvas.instance.stringTable.strings[Constants.STRING_R], 187, 83, 2);
                } else {
                    BitmapFont.getInstance().drawSprite(g, AudioHub.ICON_R, MainCanvas.instance.stringTable.strings[Constants.STRING_R], 182, 83, 2);
                }

                BitmapFont.getInstance().drawText(g, "" + data.getStat(3), 187, 95, 0);

                // Time formatting
                int totalTenths = data.getStat(4);
                // The stat is in tenths of a second. For 1234, tenths is 4, totalSeconds is 123,
                // seconds is 3 and minutes is 2, and the padding branch yields "2:03.4".
                int tenths = totalTenths % 10;
                int totalSeconds = totalTenths / 10;
                int seconds = totalSeconds % 60;
                int minutes = totalSeconds / 60;
                String timeString = null;

                if (seconds < 10) {
                    timeString = "" + minutes + ":" + "0" + seconds + "." + tenths;
                } else {
                    timeString = "" + minutes + ":" + seconds + "." + tenths;
                }

                BitmapFont.getInstance().drawText(g, timeString, 163, 120, 2);

                int diamonds = data.getStat(0);
                // The denominator is the literal 10, not read from data.
                BitmapFont.getInstance().drawText(g, "" + diamonds + "/" + 10, 138, 120, 2);

                if (SaveData.getInstance().getLanguage() <= 5) {
                    BitmapFont.getInstance().drawText(g, MainCanvas.instance.stringTable.strings[Constants.STRING_X], 211, 243, 1);
                } else {
                    BitmapFont.getInstance().drawSprite(g, AudioHub.ICON_X, MainCanvas.instance.stringTable.strings[Constants.STRING_X], 201, 243, 1);
                }

                int pills = data.getStat(2);
                // Resets the clip to the full 240x320 area before drawing the markers, since
                // earlier draws may have narrowed it.
                g.setClip(0, 0, 240, 320);

                // One marker per slot. With pills = 2, the first two are solid and the third is
                // half, and any value of 3 or more fills all three.
                ImageTools.drawImageRightAligned(g, pills > 0 ? collectedSolid : collectedHalf, 213, 33);
                ImageTools.drawImageRightAligned(g, pills > 1 ? collectedSolid : collectedHalf, 233, 33);
                ImageTools.drawImageRightAligned(g, pills > 2 ? collectedSolid : collectedHalf, 253, 33);

                if (SaveData.getInstance().getLanguage() <= 5) {
                    BitmapFont.getInstance().drawText(g, MainCanvas.instance.stringTable.strings[Constants.STRING_W], 155, 245, 1);
                } else {
                    BitmapFont.getInstance().drawSprite(g, AudioHub.ICON_W, MainCanvas.instance.stringTable.strings[Constants.STRING_W], 155, 245, 1);
                }

                // Draw level time limit
                int limit = SaveData.getInstance().getLevelLimit();
                // Uses the same tenths formatting as the elapsed time. For a limit of 905, the
                // text is "1:30.5".
                int limitTenths = limit % 10;
                int limitSeconds = limit / 10 % 60;
                int limitMinutes = limit / 10 / 60;
                String limitText = null;

                if (limitSeconds < 10) {
                    limitText = "" + limitMinutes + ":" + "0" + limitSeconds + "." + limitTenths;
                } else {
                    limitText = "" + limitMinutes + ":" + limitSeconds + "." + limitTenths;
                }
                BitmapFont.getInstance().drawText(g, limitText, 132, 240, 1);

                // Draw tick when within the limit
                if (totalTenths <= limit) {
                    ImageTools.drawImageRightAligned(g, Items.getTickImage(owner), 240 + (BitmapFont.getInstance().measureText(limitText) >> 1) + 8, 92);
                }
        }
    }

    /** Show the string with the given index */
    private void showLine(int index) {
        // Builds a fresh text box each time, so paging always restarts at the first page of the
        // new string.
        AudioHub.instance.releaseRange();
        dialog = new TextBox(MainCanvas.instance.stringTable.strings[index], 62, 40, 194, 3);
    }

    /**
     * Start displaying a sequence of strings
     * @param seq array of string indices to display
     */
    public final void start(int[] seq) {
        // Starts at the first string but leaves state alone. The caller must still call show(0)
        // for it to appear. An empty array throws here.
        AudioHub.instance.releaseRange();
        sequence = seq;
        sequenceIndex = 0;
        showLine(sequence[sequenceIndex]);
    }

    /** Advance the animation timer */
    public final void tick() {
        if (showing) {
            // Step 7 falls inside the blank window. A queued advance moves to the next string and
            // the pending target state takes effect.
            if (timer.current == 7) {
                if (advancePending) {
                    sequenceIndex++;
                    showLine(sequence[sequenceIndex]);
                    advancePending = false;
                }
                state = nextState;
            }
            timer.advance(1);
            // Once the counter finishes, showing clears and the timer is reset, which reopens
            // advance for input.
            if (timer.isFinished()) {
                showing = false;
                timer.reset();
            }
        }
    }

    /** Show the bubble and transition to a target state */
    public final void show(int targetState) {
        // Records the target and restarts the transition. The state itself changes only when tick
        // reaches step 7.
        nextState = targetState;
        showing = true;
        timer.reset();
    }

    /** Advance to next state/text on button press */
    public final void advance() {
        AudioHub.instance.releaseRange();
        // Ignored during a transition and in any state other than 0.
        if (showing) return;

        if (state == 0) {
            // A true result means another page of the same string was shown, so the sequence does
            // not move.
            if (dialog.nextPage()) return;
            // On the last string the stats page follows. For a 3-string sequence at index 2, 2 + 1
            // == 3 selects show(1).
            if (sequenceIndex + 1 == sequence.length) {
                show(1);
            } else {
                show(0);
                // The index moves at step 7 in tick, never immediately, so the old text stays
                // until the blank window.
                advancePending = true;
            }
        }
    }

    /** Confirm action -- from the stats state, changes screen */
    public final void confirm() {
        AudioHub.instance.releaseRange();
        // Gated on the counter sitting at 0 rather than on showing, unlike advance.
        if (timer.current == 0) {
            switch (state) {
                case 0:
                    if (dialog.nextPage()) return;
                    if (sequenceIndex + 1 == sequence.length) {
                        show(1);
                    } else {
                        show(0);
                        advancePending = true;
                    }
                    break;
                case 1:
                    // Passes the owner's selected index, boxed, as the argument for screen 4.
                    owner.canvas.changeScreen(4, new Integer(Items.getSelectedIndex(owner)), false);
                    break;
            }
        }
    }

    /** Jump the animation timer to its hidden phase */
    public final void hide() {
        // Jumps straight into the blank window, so the bubble vanishes at once. Two ticks later
        // step 7 applies whatever nextState was last set.
        showing = true;
        timer.current = 5;
    }
}
