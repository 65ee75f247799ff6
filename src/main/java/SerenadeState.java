public final class SerenadeState extends Animation {
   private int frameCount;
   private int baseDelay;
   private boolean paused;
   private final Shooter owner;

   public SerenadeState(Shooter owner, Vec2 position, IntRect bounds, int width, int height) {
      super(AnimationLoader.load(Shooter.getOwnerLevel(owner)), position, bounds, 90, 90);
      this.owner = owner;
      this.frameCount = 0;
      this.baseDelay = 0;
      this.paused = false;
      this.baseDelay = 90;
      this.delay = this.baseDelay + LoopCounter.random.nextInt(50);
   }

   public final void reset() {
      super.reset();
      this.paused = false;
      this.delay = this.baseDelay + LoopCounter.random.nextInt(50);
   }

   public final void stop() {
      Shooter.getOwnerLevel(this.owner).origin.getCenter(false);
      Shooter.getOwnerLevel(this.owner).origin.getCenterVelocity(false);
      this.paused = false;
   }

   public final void playSound() {
      if (!this.paused) {
         BattleManager.getInstance().applyAllFlags(true, this.owner.minLevel);
      }

   }

   public final void pause() {
      Shooter.getOwnerLevel(this.owner).origin.getCenterVelocity(false);
      this.paused = true;
   }

   public final void start() {
      Shooter.getOwnerLevel(this.owner).origin.setFlags(true, true);
      Shooter.getOwnerLevel(this.owner).playNamed(0, "serenade");
      this.owner.state = 1;
      SoundManager.instance.stopAll();
      SoundManager.instance.play(12);
   }
}
