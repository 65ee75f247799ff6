public final class StageEventTrigger extends BaseObject {

    /* Four circular trigger zone centers in world coordinates */
    private Vec2 checkpointOne;
    private Vec2 checkpointTwo;
    private Vec2 checkpointThree;
    private Vec2 checkpointFour;

    /* 100-frame timer tracking how long the player stays inside a zone */
    private LoopCounter primaryTimer;

    /* 30-frame timer that must finish before a restart is allowed after completion */
    private LoopCounter cooldownTimer;

    /* Set to true when an ending trigger has fired and the stage is complete */
    public boolean finished;

    /* Flag set when the player requests a restart from the end-of-stage prompt */
    private boolean restartRequested;

    /* Current focus position of the blobs, and a scratch vector reused each frame */
    private Vec2 playerPosition;
    private Vec2 scratchVector;
    private boolean zoneOneActive;
    private boolean zoneTwoActive;
    private boolean zoneThreeActive;
    private boolean zoneFourActive;

    private final GameScreen game;

    /* Positions the four trigger zones in world space */
    public StageEventTrigger(GameScreen game) {
		super(game);
		this.game = game;
		this.checkpointOne = new Vec2(-860.0F, 4400.0F);
        this.checkpointTwo = new Vec2(-360.0F, 4180.0F);
        this.checkpointThree = new Vec2(920.0F, 3800.0F);
        this.checkpointFour = new Vec2(940.0F, 3380.0F);
        this.primaryTimer = new LoopCounter(100, false, false);
        this.cooldownTimer = new LoopCounter(30, false, false);
        this.finished = false;
        this.restartRequested = false;
        this.scratchVector = new Vec2();
        this.zoneOneActive = false;
        this.zoneTwoActive = false;
        this.zoneThreeActive = false;
        this.zoneFourActive = false;
	}

    // Indicate the player has requested a restart from the ending prompt
    public final void requestRestart() {
        this.restartRequested = true;
    }

    // Shared completion logic for every zone after the dwell period
    // Marks the stage as finished, starts the vignette, and opens the overlay
    private void completeStage() {
        this.finished = true;
        this.game.vignette.start();
        this.game.vignette.phase = 1.0F;
        this.game.scrollOffset = 1.0F;
        GameScreen.getOverlay(game).show(0);
        this.cooldownTimer.reset();
        this.game.steerAngle = 0.0D;
    }

    public final void clearZoneTwo() {
        this.zoneTwoActive = false;
    }

    public final void clearZoneFour() {
        this.zoneFourActive = false;
    }

    public final void updateZones() {

        // Cache the blobs' focus position as the tracked player position
        this.playerPosition = this.game.battleManager.getFocus();

        // Check zone 1: player within 180 world units of checkpoint one AND steering angle below threshold
        Vec2.subtract(this.playerPosition, this.checkpointOne, this.scratchVector);
        if (this.scratchVector.lengthSquared() < 32400.0F) {
            if (Math.abs(this.game.steerAngle) > 0.2617993877991494D) {
                // Player is steering too sharply — disqualify zone 1 and reset the dwell timer
                this.zoneOneActive = false;
                this.primaryTimer.reset();
            } else {
                // Track entry edge: only reset the timer on the first frame of entry
                if (!this.zoneOneActive) {
                    this.primaryTimer.reset();
                }
                this.zoneOneActive = true;

                // Advance dwell counter; when it expires the first ending fires
                this.primaryTimer.advance(1);
                if (this.primaryTimer.justFinished()) {
                    GameScreen.getOverlay(game).setDialogue(Constants.ZONE_ONE_EVENT);
                    completeStage();
                }
            }
        } else {
            this.zoneOneActive = false;
        }

        // Check zone 2: player within 180 world units of checkpoint two
        Vec2.subtract(this.playerPosition, this.checkpointTwo, this.scratchVector);
        if (this.scratchVector.lengthSquared() < 32400.0F) {
            if (!this.zoneTwoActive) {
                this.primaryTimer.reset();
            }
            this.zoneTwoActive = true;
            this.primaryTimer.advance(1);
            if (this.primaryTimer.justFinished()) {
                GameScreen.getOverlay(game).setDialogue(Constants.ZONE_TWO_EVENT);
                completeStage();
            }
        } else {
            this.zoneTwoActive = false;
        }

        // Check zone 3: player within 180 world units of checkpoint three AND unit count differs from the total size
        Vec2.subtract(this.playerPosition, this.checkpointThree, this.scratchVector);
        if (this.scratchVector.lengthSquared() < 32400.0F && this.game.battleManager.units.size() != this.game.battleManager.getTotalSize()) {
            if (!this.zoneThreeActive) {
                this.primaryTimer.reset();
            }
            this.zoneThreeActive = true;
            this.primaryTimer.advance(1);
            if (this.primaryTimer.justFinished()) {
                GameScreen.getOverlay(game).setDialogue(Constants.ZONE_THREE_EVENT);
                completeStage();
            }
        } else {
            this.zoneThreeActive = false;
        }

        // Check zone 4: player within 180 world units of checkpoint four AND more or fewer than one unit attached
        Vec2.subtract(this.playerPosition, this.checkpointFour, this.scratchVector);
        if (this.scratchVector.lengthSquared() < 32400.0F && this.game.battleManager.units.size() != 1) {
            if (!this.zoneFourActive) {
                this.primaryTimer.reset();
            }
            this.zoneFourActive = true;
            this.primaryTimer.advance(1);
            if (this.primaryTimer.justFinished()) {
                GameScreen.getOverlay(game).setDialogue(Constants.ZONE_FOUR_EVENT);
                completeStage();
            }
        } else {
            this.zoneFourActive = false;
        }

        // Advance the cooldown while the overlay is paused; restart once it has finished and a restart was requested
        if (PauseChecker.isActive(GameScreen.getOverlay(game))) {
            this.cooldownTimer.advance(1);
        }
        if (this.restartRequested) {
            AudioHub.instance.releaseRange();
            if (!GameScreen.getOverlay(game).isBusy() && this.cooldownTimer.isFinished()) {
                this.finished = false;
                this.game.vignette.fading = true;
                this.zoneOneActive = false;
                this.zoneTwoActive = false;
                this.zoneThreeActive = false;
                this.primaryTimer.reset();
                GameScreen.getOverlay(game).hide();
            }
        }
        this.restartRequested = false;
    }

    // Fires the direct ending immediately, without a dwell timer, and completes the stage
    public final void triggerEnding() {
        GameScreen.getOverlay(game).setDialogue(Constants.DIRECT_EVENT);
        completeStage();
    }
}
