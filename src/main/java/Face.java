/*
 * Builds a fixed set of eye and mouth quads for one face, then animates the face by swapping which
 * quad fills each of two renderer layer slots. The constructor creates every frame, reserves one
 * eye slot and one mouth slot, and settles into the front-facing idle pose. After that, update()
 * is expected once per frame. While talking, it steps through a shared random talk pattern to
 * alternate smile, half-open and open mouths. Otherwise, countdown timers drive blinking, a
 * smile–half–open mouth cycle and occasional glances left or right toward the hero's side, while
 * the munch and split mouths override that cycle.
 */
import java.util.Random;

public final class Face {

    /**
     * Drives the blink, mouth and glance timers. The talk pattern and the talking start offset
     * draw from LoopCounter.random instead.
     */
    private Random random = new Random();
    /**
     * The quads currently placed in the two layer slots. moveTo, setX and deactivate act on these,
     * so they must never be null after construction.
     */
    private TexturedPolygonBatch activeEyes = null;
    private TexturedPolygonBatch activeMouth = null;
    /**
     * Frames for the current gaze. resetPose, lookLeft and lookRight rewrite all five together, so
     * blinks and mouth changes always pick variants that match the direction.
     */
    private TexturedPolygonBatch eyesTarget = null;
    private TexturedPolygonBatch blinkFrame = null;
    private TexturedPolygonBatch smileMouth = null;
    private TexturedPolygonBatch halfMouth = null;
    private TexturedPolygonBatch openMouthTarget = null;
    /**
     * Fixed frames built once in the constructor and only ever referenced after that, never
     * rebuilt.
     */
    private TexturedPolygonBatch frontEyes = null;
    private TexturedPolygonBatch eyesShut = null;
    private TexturedPolygonBatch leftEyes = null;
    private TexturedPolygonBatch rightEyes = null;
    private TexturedPolygonBatch leftEyesShut = null;
    private TexturedPolygonBatch rightEyesShut = null;
    private TexturedPolygonBatch neutralSmile = null;
    private TexturedPolygonBatch leftSmile = null;
    private TexturedPolygonBatch rightSmile = null;
    private TexturedPolygonBatch centerHalfMouth = null;
    private TexturedPolygonBatch centerOpenMouth = null;
    private TexturedPolygonBatch leftHalfMouth = null;
    private TexturedPolygonBatch leftOpenMouth = null;
    private TexturedPolygonBatch rightHalfMouth = null;
    private TexturedPolygonBatch rightOpenMouth = null;
    private TexturedPolygonBatch splitMouth = null;
    private TexturedPolygonBatch munchMouth = null;
    /**
     * Frames left until the eyes switch between open and shut: 10 to 109 while open and 5 while
     * shut.
     */
    private int poseTimer = 100;
    /**
     * Frames left until the idle mouth changes shape. Each mouth setter reloads it.
     */
    private int mouthTimer = 52;
    /**
     * Frames until the idle gaze is reconsidered, reloaded to 30 to 129 whenever a pose is applied
     * with a fresh countdown.
     */
    private int blinkCountdown = 100;
    private Blob hero = null;
    /**
     * 0 while looking left, 1 while looking right and 2 while facing front.
     */
    private int lookDirection = 2;
    /**
     * Horizontal shift that setX applies to the mouth: +0.3 looking left, -0.3 looking right and 0
     * facing front.
     */
    private float lookOffset = 0;
    /**
     * Wobble displacement written only while munching and read only by moveTo, which clears it once
     * another mouth shows.
     */
    private float mouthOffsetX = 0;
    private float mouthOffsetY = 0;
    /**
     * Slots in the renderer's effect list, -1 until the constructor reserves them.
     */
    private int eyeLayerId = -1;
    private int mouthLayerId = -1;
    /**
     * Shared by every Face and assigned on first construction.
     */
    private static Renderer3D renderer = null;

    // Speech state
    private boolean talking = false;
    /**
     * Frame count inside the current talk-pattern step. It is reset to 0 when the step ends and
     * then incremented in the same update.
     */
    private int phonemeIndex = 0;
    /**
     * Index into talkPattern. Even steps end on a smile, odd steps end on an open mouth.
     */
    private int phonemeStep = 0;
    /**
     * Set by surprise so that the half-open mouth it shows is followed by a smile rather than a
     * random open mouth.
     */
    private boolean flinched = false;

    // Temp vector for look direction
    private Vec2 lookPoint = new Vec2();
    /**
     * Built once and shared by all faces, so every face talks to the same rhythm, offset only by
     * its random start index.
     */
    private static int[] talkPattern = null;
    /**
     * Wobble angle in radians, advanced 0.5 per munching frame and never reset.
     */
    private float wobblePhase = 0;

    /** Constructor -- builds all eye and mouth sprite frames */
    public Face(Blob hero) {
        // Only the first Face constructed builds the pattern.
        if (talkPattern == null) {
            initTalkPattern();
        }

        // One rectangle is reused for every frame. All four edges are rewritten before each
        // setFrameQuad call, so no value carries over.
        IntRect box = new IntRect();
        this.hero = hero;

        // Front-facing eyes
        frontEyes = Renderer3D.getInstance().createEffect(null, 4, true);
        frontEyes.setBlendModeC();
        frontEyes.loadTexture("/Loco/eyes_front_open.bmp");
        box.left = -5; box.right = 5; box.top = 2; box.bottom = -2;
        setFrameQuad(frontEyes, 44, 16, box, 0);

        // Left-looking eyes
        leftEyes = Renderer3D.getInstance().createEffect(null, 4, true);
        leftEyes.setBlendModeC();
        leftEyes.loadTexture("/Loco/eyes_left_open.bmp");
        // The left-looking eyes use the front geometry shifted one unit left (-6..4 instead of
        // -5..5), and the right-looking eyes shift one unit right.
        box.left = -6; box.right = 4; box.top = 2; box.bottom = -2;
        setFrameQuad(leftEyes, 44, 16, box, 0);

        // Right-looking eyes
        rightEyes = Renderer3D.getInstance().createEffect(null, 4, true);
        rightEyes.setBlendModeC();
        rightEyes.loadTexture("/Loco/eyes_right_open.bmp");
        box.left = -4; box.right = 6; box.top = 2; box.bottom = -2;
        setFrameQuad(rightEyes, 44, 16, box, 0);

        // Fully closed eyes
        eyesShut = Renderer3D.getInstance().createEffect(null, 4, true);
        eyesShut.setBlendModeC();
        eyesShut.loadTexture("/Loco/eyes_shut.bmp");
        box.left = -5; box.right = 5; box.top = 2; box.bottom = -2;
        setFrameQuad(eyesShut, 44, 16, box, 0);

        // Right-looking closed eyes
        rightEyesShut = Renderer3D.getInstance().createEffect(null, 4, true);
        rightEyesShut.setBlendModeC();
        // All three shut variants share one texture but copy the horizontal offsets of their open
        // counterparts, so a blink does not make the eyes jump sideways.
        rightEyesShut.loadTexture("/Loco/eyes_shut.bmp");
        box.left = -4; box.right = 6; box.top = 2; box.bottom = -2;
        setFrameQuad(rightEyesShut, 44, 16, box, 0);

        // Left-looking closed eyes
        leftEyesShut = Renderer3D.getInstance().createEffect(null, 4, true);
        leftEyesShut.setBlendModeC();
        leftEyesShut.loadTexture("/Loco/eyes_shut.bmp");
        box.left = -6; box.right = 4; box.top = 2; box.bottom = -2;
        setFrameQuad(leftEyesShut, 44, 16, box, 0);

        // Neutral smile
        neutralSmile = Renderer3D.getInstance().createEffect(null, 4, true);
        neutralSmile.setBlendModeC();
        neutralSmile.loadTexture("/Loco/mouth_smile.bmp");
        box.left = -7; box.right = 7; box.top = 2; box.bottom = -3;
        // The mouth quads pass a negative y offset to sit below the eyes. For the smile, top 2 - 5
        // = -3 and bottom -3 - 5 = -8.
        setFrameQuad(neutralSmile, 44, 16, box, -5);

        // Left smile
        leftSmile = Renderer3D.getInstance().createEffect(null, 4, true);
        leftSmile.setBlendModeC();
        leftSmile.loadTexture("/Loco/mouth_smile.bmp");
        box.left = -5; box.right = 6; box.top = 1; box.bottom = -3;
        setFrameQuad(leftSmile, 44, 16, box, -5);

        // Right smile
        rightSmile = Renderer3D.getInstance().createEffect(null, 4, true);
        rightSmile.setBlendModeC();
        rightSmile.loadTexture("/Loco/mouth_smile.bmp");
        box.left = -6; box.right = 5; box.top = 1; box.bottom = -3;
        setFrameQuad(rightSmile, 44, 16, box, -5);

        // Center half-open mouth
        centerHalfMouth = Renderer3D.getInstance().createEffect(null, 4, true);
        centerHalfMouth.setBlendModeC();
        centerHalfMouth.loadTexture("/Loco/mouth_halfopen.bmp");
        box.left = -3; box.right = 3; box.top = 3; box.bottom = -3;
        // The half-open and open mouths use smaller textures (10x10 and 10x14) and sit lower, at
        // offset -8. The three directional copies differ only in which pose references them.
        setFrameQuad(centerHalfMouth, 10, 10, box, -8);

        // Center open mouth
        centerOpenMouth = Renderer3D.getInstance().createEffect(null, 4, true);
        centerOpenMouth.setBlendModeC();
        centerOpenMouth.loadTexture("/Loco/mouth_open.bmp");
        box.left = -3; box.right = 3; box.top = 4; box.bottom = -3;
        setFrameQuad(centerOpenMouth, 10, 14, box, -8);

        // Left half-open mouth
        leftHalfMouth = Renderer3D.getInstance().createEffect(null, 4, true);
        leftHalfMouth.setBlendModeC();
        leftHalfMouth.loadTexture("/Loco/mouth_halfopen.bmp");
        box.left = -3; box.right = 3; box.top = 3; box.bottom = -3;
        setFrameQuad(leftHalfMouth, 10, 10, box, -8);

        // Left open mouth
        leftOpenMouth = Renderer3D.getInstance().createEffect(null, 4, true);
        leftOpenMouth.setBlendModeC();
        leftOpenMouth.loadTexture("/Loco/mouth_open.bmp");
        box.left = -3; box.right = 3; box.top = 4; box.bottom = -3;
        setFrameQuad(leftOpenMouth, 10, 14, box, -8);

        // Right half-open mouth
        rightHalfMouth = Renderer3D.getInstance().createEffect(null, 4, true);
        rightHalfMouth.setBlendModeC();
        rightHalfMouth.loadTexture("/Loco/mouth_halfopen.bmp");
        box.left = -3; box.right = 3; box.top = 3; box.bottom = -3;
        setFrameQuad(rightHalfMouth, 10, 10, box, -8);

        // Right open mouth
        rightOpenMouth = Renderer3D.getInstance().createEffect(null, 4, true);
        rightOpenMouth.setBlendModeC();
        rightOpenMouth.loadTexture("/Loco/mouth_open.bmp");
        box.left = -3; box.right = 3; box.top = 4; box.bottom = -3;
        setFrameQuad(rightOpenMouth, 10, 14, box, -8);

        // Split mouth
        splitMouth = Renderer3D.getInstance().createEffect(null, 4, true);
        splitMouth.setBlendModeC();
        splitMouth.loadTexture("/Loco/mouth_split.bmp");
        box.left = -4; box.right = 4; box.top = 2; box.bottom = -3;
        setFrameQuad(splitMouth, 16, 9, box, -7);

        // Munch mouth
        munchMouth = Renderer3D.getInstance().createEffect(null, 4, true);
        munchMouth.setBlendModeC();
        munchMouth.loadTexture("/Loco/mouth_munch.bmp");
        box.left = -2; box.right = 3; box.top = 2; box.bottom = 0;
        setFrameQuad(munchMouth, 26, 7, box, -7);

        // Register with sprite manager
        if (renderer == null) {
            renderer = Renderer3D.getInstance();
        }
        // Both slots start empty. applyEyes and the mouth setters later fill them with setEffect,
        // so each face shows exactly one eye quad and one mouth quad at a time.
        eyeLayerId = renderer.addEffect((TexturedPolygonBatch)null);
        mouthLayerId = renderer.addEffect((TexturedPolygonBatch)null);

        // Set initial state
        activeMouth = neutralSmile;
        activeEyes = frontEyes;
        // Puts the front eyes and neutral smile into the slots and starts the timers, including a
        // random glance countdown.
        resetPose(true);
    }

    /**
     * Set the four textured corners of a sprite's quad.
     * @param sprite the sprite to modify
     * @param texW texture width
     * @param texH texture height
     * @param box intrect with geometry coordinates
     * @param yOffset y offset to apply
     */
    private static void setFrameQuad(TexturedPolygonBatch sprite, int texW, int texH,
            IntRect box, int yOffset) {
        // Adds the corners top-left, top-right, bottom-right, bottom-left at z 0, mapping the
        // whole texture. For a 44x16 texture, u runs 0..43 and v runs 0..15.
        sprite.addVertexWithTexture(box.left, box.top + yOffset, 0, 0, 0);
        sprite.addVertexWithTexture(box.right, box.top + yOffset, 0, texW - 1, 0);
        sprite.addVertexWithTexture(box.right, box.bottom + yOffset, 0, texW - 1, texH - 1);
        sprite.addVertexWithTexture(box.left, box.bottom + yOffset, 0, 0, texH - 1);
    }

    /** Position the face at world coordinates */
    public final void moveTo(float x, float y) {
        // Both quads share depth 340. Only the mouth takes the munch wobble displacement.
        if (activeMouth != munchMouth) {
            mouthOffsetX = mouthOffsetY = 0;
        }
        activeEyes.setPosition(x, y, 340.0f);
        activeMouth.setPosition(x + mouthOffsetX, y + mouthOffsetY, 340.0f);
    }

    /** Set the face X position */
    public final void setX(float x) {
        activeEyes.setRotation(x);
        // The mouth is shifted by lookOffset here, not by the wobble offsets used in moveTo.
        activeMouth.setRotation(x + lookOffset);
    }

    /** Deactivate (hide) eyes and mouth */
    public final void deactivate() {
        // Hiding lasts only until the next update, which makes both quads visible again at its
        // end.
        activeEyes.visible = false;
        activeMouth.visible = false;
    }

    /** Reset expression to default idle pose */
    private void resetPose(boolean randomBlink) {
        // Returns every pose frame to its front-facing variant and shows the open eyes and smile
        // immediately. Passing false keeps the running glance countdown, which setTalking and
        // munch rely on.
        eyesTarget = frontEyes;
        blinkFrame = eyesShut;
        smileMouth = neutralSmile;
        halfMouth = centerHalfMouth;
        openMouthTarget = centerOpenMouth;
        lookOffset = 0;
        applyEyes();
        setSmileMouth();
        if (randomBlink) {
            blinkCountdown = 30 + random.nextInt(100);
        }
        lookDirection = 2;
    }

    /** Face appears to look left */
    public final void lookLeft(boolean startBlink) {
        // Swaps the whole pose set to the left-facing frames and always restarts the glance
        // countdown at 30 to 129. The startBlink argument is not read.
        eyesTarget = leftEyes;
        blinkFrame = leftEyesShut;
        smileMouth = leftSmile;
        halfMouth = leftHalfMouth;
        openMouthTarget = leftOpenMouth;
        lookOffset = 0.3f;
        applyEyes();
        setSmileMouth();
        blinkCountdown = 30 + random.nextInt(100);
        lookDirection = 0;
    }

    /** Face appears to look right */
    public final void lookRight(boolean startBlink) {
        eyesTarget = rightEyes;
        blinkFrame = rightEyesShut;
        smileMouth = rightSmile;
        halfMouth = rightHalfMouth;
        openMouthTarget = rightOpenMouth;
        // Mirrors lookLeft with the opposite mouth shift.
        lookOffset = -0.3f;
        applyEyes();
        setSmileMouth();
        blinkCountdown = 30 + random.nextInt(100);
        lookDirection = 1;
    }

    /** Toggle talking animation mode */
    public final void setTalking(boolean speaking) {
        // Acts only on a real change, so repeated calls with the same value do not restart the
        // pattern. Each change restarts at step 0 with a random 0 to 2 frame head start and
        // returns to the front pose.
        if (speaking != talking) {
            talking = speaking;
            phonemeIndex = LoopCounter.random.nextInt(3);
            phonemeStep = 0;
            resetPose(false);
        }
    }

    /** Activate eyes and set random blink timer */
    private final void applyEyes() {
        // Puts the current open-eye frame in the eye slot and starts an open period of 10 to 109
        // frames.
        renderer.setEffect(eyeLayerId, eyesTarget);
        activeEyes = eyesTarget;
        activeEyes.visible = true;
        poseTimer = 10 + random.nextInt(100);
    }

    /** Set mouth to open shape */
    private final void setOpenMouth() {
        // Open mouths last 2 to 28 frames before the idle cycle half-closes them.
        renderer.setEffect(mouthLayerId, openMouthTarget);
        activeMouth = openMouthTarget;
        activeMouth.visible = true;
        mouthTimer = 2 + random.nextInt(27);
    }

    /** Set mouth to half-open shape */
    private final void setHalfMouth() {
        // The half-open mouth is a 2-frame transition between smile and open in the idle cycle.
        renderer.setEffect(mouthLayerId, halfMouth);
        activeMouth = halfMouth;
        activeMouth.visible = true;
        mouthTimer = 2;
    }

    /** Briefly half-open the mouth, unless munching */
    public final void surprise() {
        // Ignored while munching. From any other mouth, including split, it shows the half-open
        // frame for 5 frames, after which the idle cycle resumes with a smile.
        if (activeMouth == munchMouth) return;
        renderer.setEffect(mouthLayerId, halfMouth);
        activeMouth = halfMouth;
        activeMouth.visible = true;
        mouthTimer = 5;
        flinched = true;
    }

    /** Show munch face */
    public final void munch() {
        // resetPose first installs the smile and front eyes, and the munch quad then replaces the
        // smile. update keeps it until reset, split or a talking change.
        resetPose(false);
        renderer.setEffect(mouthLayerId, munchMouth);
        activeMouth = munchMouth;
        activeMouth.visible = true;
    }

    /** Set mouth to smile shape */
    private final void setSmileMouth() {
        // Smiles last 2 to 53 frames before the idle cycle half-opens the mouth.
        renderer.setEffect(mouthLayerId, smileMouth);
        activeMouth = smileMouth;
        activeMouth.visible = true;
        mouthTimer = 2 + random.nextInt(52);
    }

    /** Show split mouth */
    public final void split() {
        // While the split mouth is shown, update's idle branch skips blinking, the mouth cycle and
        // glances, so the whole face stays still until reset, surprise or a talking change.
        resetPose(true);
        renderer.setEffect(mouthLayerId, splitMouth);
        activeMouth = splitMouth;
        activeMouth.visible = true;
    }

    /** Reset to default pose */
    public final void reset() {
        resetPose(true);
    }

    /** Per-frame update -- blinking, looking, talking animation */
    public final void update() {
        // Talking ignores every idle timer. Only the phoneme counters move the mouth, and the eyes
        // stay on whatever frame was showing.
        if (talking) {
            this.activeEyes.visible = true;
            this.activeMouth.visible = true;

            // With talkPattern[step] = 10, the half mouth shows for the single frame at index 9.
            // At index 10 an even step switches to the smile, the step advances and the index
            // restarts, so with talkPattern[1] = 4 the open mouth follows three frames later.
            if (this.phonemeIndex == talkPattern[this.phonemeStep] - 1) {
                this.setHalfMouth();
            } else if (this.phonemeIndex == talkPattern[this.phonemeStep]) {
                if (this.phonemeStep % 2 == 1) {
                    this.setOpenMouth();
                } else {
                    this.setSmileMouth();
                }
                this.phonemeStep++;
                this.phonemeIndex = 0;
            }

            // The step only ever advances by one, so the wrap fires exactly at 100 and the pattern
            // repeats.
            if (this.phonemeStep == talkPattern.length) {
                this.phonemeStep = 0;
            }
            this.phonemeIndex++;
        } else {
            // Both timers keep counting down even during split or munch, so they may be negative
            // when the normal cycle resumes and will fire on the next frame.
            this.poseTimer--;
            this.mouthTimer--;

            // The split mouth freezes the idle animation entirely.
            if (this.activeMouth != this.splitMouth) {
                // Handle munch mouth wobble
                if (this.activeMouth == this.munchMouth) {
                    // Offsetting the second sine by pi/2 makes it a cosine, so the mouth traces an
                    // ellipse of radius 1.3 by 1.2 at 0.5 rad per frame. Blinking is suspended
                    // meanwhile.
                    this.wobblePhase += 0.5f;
                    this.mouthOffsetX = (float) Math.sin(this.wobblePhase) * 1.3f;
                    this.mouthOffsetY = (float) Math.sin(this.wobblePhase + 1.5707964F) * 1.2f;
                } else {
                    // If the shut frame is showing, applyEyes reopens the eyes for 10 to 109
                    // frames. Otherwise the shut frame goes in for 5 frames.
                    if (this.poseTimer <= 0) {
                        // Blink handling
                        if (this.activeEyes == this.blinkFrame) {
                            this.applyEyes();
                        } else {
                            renderer.setEffect(this.eyeLayerId, this.blinkFrame);
                            this.activeEyes = this.blinkFrame;
                            this.activeEyes.visible = true;
                            this.poseTimer = 5;
                        }
                    }

                    // From a half-open mouth the next shape is a smile after a surprise, otherwise
                    // an even chance of open or smile. Any other shape goes to half-open first, so
                    // smile and open never switch directly.
                    if (this.mouthTimer <= 0) {
                        if (this.activeMouth == this.halfMouth) {
                            // After half mouth: either smile or open
                            if (this.flinched) {
                                this.flinched = false;
                                this.setSmileMouth();
                            } else if (this.random.nextInt(2) == 0) {
                                this.setOpenMouth();
                            } else {
                                this.setSmileMouth();
                            }
                        } else {
                            this.setHalfMouth();
                        }
                    }

                    // Periodically look around
                    this.blinkCountdown--;
                    // A side glance always returns to front. From front, the next pose is chosen
                    // below, and each path restarts the countdown.
                    if (this.blinkCountdown <= 0) {
                        if (this.lookDirection == 0 || this.lookDirection == 1) {
                            this.resetPose(true);
                        } else {
                            // Pick a direction from the hero's position
                            Vec2.subtract(this.hero.getCenter(false), this.hero.getCenterVelocity(false), this.lookPoint);
                            // Case 0 keeps the front pose, a 1-in-3 chance. Otherwise the sign of
                            // lookPoint.x picks the side, with zero counting as left.
                            switch (this.random.nextInt(3)) {
                                case 0:
                                    this.resetPose(true);
                                    break;
                                default:
                                    if (this.lookPoint.x <= 0) {
                                        this.lookLeft(true);
                                    } else {
                                        this.lookRight(true);
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }

        // Forces both current quads visible every frame in every mode, overriding any earlier
        // deactivate.
        activeEyes.visible = true;
        activeMouth.visible = true;
    }

    /** Generate random talk pattern */
    private static void initTalkPattern() {
        // Fills 50 pairs: even entries from 5 to 34 frames and odd entries from 2 to 7. Long
        // stretches end on a smile and short ones end on an open mouth.
        talkPattern = new int[100];
        for (int i = 0; i < 100; i += 2) {
            talkPattern[i] = LoopCounter.random.nextInt(30) + 5;
            talkPattern[i + 1] = LoopCounter.random.nextInt(6) + 2;
        }
    }
}
