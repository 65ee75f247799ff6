/**
 * Animation hooks for a serenade. onStart disables and deselects every battle unit. onComplete
 * deselects them and marks the run paused, so onEnd skips reselecting. onHold sets flags on all
 * units, plays the named serenade, replaces all sound with sound 12 and sets the shooter's state
 * to 1.
 */
public final class SerenadeState extends Animation {
   private int frameCount;
   private int baseDelay;
   private boolean paused;
   private final Shooter owner;

   public SerenadeState(Shooter owner, Vec2 position, IntRect bounds, int width, int height) {
      super(AnimationLoader.getGame(Shooter.getOwnerLevel(owner)), position, bounds, 90, 90);
      this.owner = owner;
      this.frameCount = 0;
      this.baseDelay = 0;
      this.paused = false;
      this.baseDelay = 90;
      // The hold lasts 90 plus nextInt(50), so 90 to 139, and is re-rolled on each reset.
      this.holdFrames = this.baseDelay + LoopCounter.random.nextInt(50);
   }

   public final void reset() {
      super.reset();
      this.paused = false;
      this.holdFrames = this.baseDelay + LoopCounter.random.nextInt(50);
   }

   public final void onStart() {
      BattleManager.getInstance().setAllEnabled(false);
      BattleManager.getInstance().setAllSelected(false);
      this.paused = false;
   }

   public final void onEnd() {
      if (!this.paused) {
         BattleManager.getInstance().setAllSelected(true);
      }

   }

   public final void onComplete() {
      BattleManager.getInstance().setAllSelected(false);
      this.paused = true;
   }

   public final void onHold() {
      BattleManager.getInstance().applyAllFlags(true, true);
      Shooter.getOwnerLevel(this.owner).playNamed(0, "serenade");
      this.owner.state = 1;
      SoundManager.instance.stopAll();
      SoundManager.instance.play(12);
   }
}
