/**
 * Makes the owning Moja latch onto the nearest point of an enemy blob and hold it for a timed
 * bite. enter takes the blob as payload, picks the blob point closest to the Moja's draw position,
 * freezes it and restarts the timer. Each update pins that point to the Moja and bobs the vertical
 * offset. When the timer finishes, the blob is removed and the owner switches to state 6 with a
 * newly added unit as payload.
 */
final class AttackState extends State {
   private Blob enemies;
   VerletPoint target;
   private Vec2 tmpVec = new Vec2();
   private LoopCounter timer;
   private final Moja owner;

   AttackState(Moja owner) {
      super(owner);
      this.owner = owner;
      this.enemies = null;
      this.target = null;
      this.timer = new LoopCounter(60, false, false);
   }

   public final void enter(Object payload) {
      this.enemies = (Blob)payload;
      float bestD2 = Float.MAX_VALUE;
      VerletPoint[] group = this.enemies.getPoints();
      float bestArea = 0.0F;

      int i;
      float d2;
      // pick the blob point closest to this Moja
      for(i = this.enemies.getPointCount(); --i >= 0; ) {
         Vec2.subtract(group[i].pos, this.owner.drawPosition, this.tmpVec);
         if ((d2 = this.tmpVec.lengthSquared()) < bestD2) {
            bestD2 = d2;
            this.target = group[i];
         }
      }

      this.enemies.hasContact(GameEngine.instance.units[GameEngine.FACE_INDICES]);
      this.owner.offset.set(0.0F, 5.0F);
      this.target.frozen = true;
      this.timer.reset();
   }

   public final void update() {
      if (this.target != null) {
         // Writing both pos and prevPos to the same spot pins the point with zero implied Verlet
         // velocity, so it carries no speed from being dragged.
         this.target.pos.set(this.owner.drawPosition);
         this.target.prevPos.set(this.owner.drawPosition);
      }

      // Offset y falls by 0.6 per tick, e.g. 5 then 4.4 then 3.8. Once it reaches zero or below it
      // is clamped, and when nextInt() % 5 is 0 it is kicked up to 1 plus twice randomFactor() to
      // start a new bob.
      if (this.owner.offset.y > 0.0F) {
         this.owner.offset.y -= 0.6F;
      } else {
         this.owner.offset.y = 0.0F;
         if (LoopCounter.random.nextInt() % 5 == 0) {
            this.owner.offset.y = 1.0F + LoopCounter.randomFactor() * 2.0F;
         }
      }

      this.timer.advance(1);
      if (this.timer.isFinished()) {
         this.owner.offset.y = 6.0F;
         BattleManager.getInstance().removeUnit(this.enemies);
         this.owner.setState(6, BattleManager.getInstance().addUnit((int)this.owner.drawPosition.x, (int)this.owner.drawPosition.y, 1, 0.0F));
      }

      this.wobbleHeading();
   }

   public final void exit() {
   }
}
