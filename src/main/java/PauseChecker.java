/*
 * Animates a mascot image that slides up as it fades in, plus a thought bubble with dialogue text
 * once it is fully in. show and hide set visible, and tick moves fadeLevel toward 1 or 0 by 0.15
 * per call and runs the auto-hide timer. draw uses fadeLevel for the slide, and active stays true
 * until a fade-out ends so that draw keeps running during it.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class PauseChecker {
    private boolean visible;
    private boolean active;
    private int hideTimer;
    private LoopCounter animation;
    private float fadeLevel;
    Image image;
    Image thoughtImage;
    TextBox dialogue;

    PauseChecker(GameScreen parent) {
        this.image = null;
        this.thoughtImage = null;
        this.dialogue = null;
        this.fadeLevel = 0.0F;
        this.visible = false;
        this.hideTimer = 0;
        this.active = false;
        this.animation = new LoopCounter(3, false, false);
    }

    public final void loadImages() {
        try {
            this.image = Image.createImage("/stageSelectMui.png");
            this.thoughtImage = Image.createImage("/inGameThoughtBubble.png");
        } catch (IOException e) {
        }
    }

    public final void setDialogue(int stringIndex) {
        this.dialogue = new TextBox(MainCanvas.instance.stringTable.strings[stringIndex], 202, 142, 109, 2);
    }

    /**
     * A duration of 0 turns off auto-hide, since tick counts down only a positive timer.
     */
    public final void show(int duration) {
        this.hideTimer = 0;
        this.visible = true;
        this.active = true;
        this.hideTimer = duration;
    }

    public final void hide() {
        this.visible = false;
    }

    public final void reset() {
        this.visible = false;
        this.fadeLevel = 0.0F;
        this.active = false;
    }

    public final void tick() {
        if (this.visible) {
            if (this.fadeLevel < 1.0F) {
                this.fadeLevel += 0.15F;
                // Clamped to exactly 1.0 because draw tests fadeLevel == 1.0F; seven steps reach
                // it, since 7 × 0.15 = 1.05.
                if (this.fadeLevel >= 1.0F) {
                    this.fadeLevel = 1.0F;
                }
            }
        } else if (this.fadeLevel > 0.0F) {
            this.fadeLevel -= 0.15F;
            // There is no clamp here, so fadeLevel can end slightly below zero, about -0.05 after
            // seven steps down from 1.0.
            if (this.fadeLevel <= 0.0F) {
                this.active = false;
            }
        }

        if (this.hideTimer > 0) {
            --this.hideTimer;
            if (this.hideTimer == 0) {
                this.visible = false;
            }
        }
    }

    public final void draw(Graphics g) {
        if (!this.active) {
            return;
        }
        // At full fade the bubble waits for the animation counter to finish, and any partial fade
        // resets the counter. setDialogue must have been called before this point.
        if (this.fadeLevel == 1.0F) {

            animation.advance(1);

            if (animation.isFinished()) {
                ImageTools.drawImageRightAligned(g, this.thoughtImage, 195, 110);
                this.dialogue.draw(g, AudioHub.iconIndex);
            }
        } else {
            this.animation.reset();
        }

        // The slide is sin(fade·π/2)·58 pixels: a fade of 1 lifts the mascot to y 182, and a fade
        // of 0.5 to about y 199.
        int mascotOffsetY = Geometry.roundToInt((float) Math.sin(this.fadeLevel * (float) Math.PI * 0.5F) * 58.0F);
        ImageTools.drawImageRightAligned(g, this.image, 250, 240 - mascotOffsetY);
    }

    /** True until the bubble is fully shown with its text. */
    final boolean isBusy() {
        return this.fadeLevel < 1.0F || !this.animation.isFinished();
    }

    static boolean isActive(PauseChecker checker) {
        return checker.active;
    }
}
