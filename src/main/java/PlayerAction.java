/**
 * Runs a timed tilt sequence in GameScreen. start sets the steer angle, starts the vignette, zooms
 * in and resets the overlay, and tick is then called once per frame. When SaveData reports
 * progress, tick holds the angle until the timer ends, waits for the vignette and scroll to
 * finish, then shows the done prompt. Otherwise, when the timer ends it shows step prompt 0, and
 * each press requested while the overlay is idle moves to the next prompt, until the fourth press
 * finishes the sequence.
 */
public final class PlayerAction extends BaseObject
{
    public boolean active;
    private boolean finished;
    private LoopCounter timer;
    private double angle;
    private boolean pressRequested;
    private int stage;
    private final GameScreen owner;

    public PlayerAction(GameScreen owner) {
        super(owner);
        this.owner = owner;
        active = false;
        finished = false;
        timer = new LoopCounter(0, false, false);
        angle = 0.0;
        pressRequested = false;
    }

    public final void setDuration(int duration) {
        // Counted in ticks, since tick advances the timer by 1 each call.
        timer.limit = duration;
    }

    public final void setAngle(float degrees) {
        // Scales by π/6, so each unit is 30 degrees: setAngle(3) stores about 1.5708 radians.
        angle = degrees * 0.5235987755982988;
    }

    public final void requestPress() {
        pressRequested = true;
    }

    public final void start() {
        active = true;
        finished = false;
        owner.vignette.start();
        owner.vignette.phase = 1.0f;
        owner.scrollOffset = 1.0f;
        timer.reset();
        owner.steerAngle = angle;
        SceneManager.getInstance().setZoom(0.62f);
        SceneManager.getInstance().setOffset(198.4f);
        stage = 0;
        GameScreen.getOverlay(owner).reset();
    }

    private void finish() {
        finished = true;
        owner.vignette.fading = true;
    }

    public final void tick() {
        if (SaveData.getInstance().hasAnyProgress()) {
            if (active) {
                if (finished) {
                    if (!owner.vignette.active && owner.scrollOffset <= 0.0f) {
                        active = false;
                        GameScreen.getOverlay(owner).setDialogue(Constants.donePromptIndex);
                        GameScreen.getOverlay(owner).show(40);
                    }
                    return;
                }
                owner.steerAngle = angle;
                if (timer.isFinished()) {
                    finish();
                    owner.steerAngle = 0.0;
                    SceneManager.getInstance().setZoom(1.0f);
                    return;
                }
                timer.advance(1);
            }
            return;
        } else if (active) {
            if (finished) {
                if (!owner.vignette.active && owner.scrollOffset <= 0.0f) {
                    active = false;
                }
                pressRequested = false;
                return;
            }
            owner.steerAngle = angle;
            if (timer.isFinished()) {
                if (pressRequested) {
                    AudioHub.instance.releaseRange();
                    if (!GameScreen.getOverlay(owner).isBusy()) {
                        // Example: the first three accepted presses show prompts stepPromptIndex+1
                        // to +3, and the fourth finishes the sequence and hides the overlay.
                        stage++;
                        if (stage == 4) {
                            finish();
                            GameScreen.getOverlay(owner).hide();
                            owner.steerAngle = 0.0;
                        } else {
                            GameScreen.getOverlay(owner).setDialogue(Constants.stepPromptIndex + stage);
                        }
                    }
                }
            } else {
                timer.advance(1);
                if (timer.isFinished()) {
                    // Clears any press made before the first prompt appears, so that press cannot
                    // skip step 0.
                    pressRequested = false;
                    GameScreen.getOverlay(owner).setDialogue(Constants.stepPromptIndex + stage);
                    GameScreen.getOverlay(owner).show(0);
                    SceneManager.getInstance().setZoom(1.0f);
                }
            }
        }
        // Clearing here makes a request count only for the tick that follows requestPress.
        pressRequested = false;
    }
}
