/**
 * A pooled creature made of seven rope chains and driven by a seven-state machine. initPool builds
 * five instances once, acquire hands out a free one, and reset returns it to the pool. spawn lays
 * the chains out at a home point with a leash radius. Each frame, setMoving advances the timer and
 * runs the current state. If the creature strays beyond the leash outside states 4 to 6, it first
 * goes to state 3. It then either shifts the chains rigidly by offset or drags their first joints
 * and simulates them. The draw position is the mean of each chain's second joint.
 */
public final class Moja {
   protected static ParticleSystem particles;
   private static Moja[] instances;
   private TexturedPolygonBatch sprite;
   private Vec2 target;
   /**
    * Squared leash radius; spawn sets it to radius * radius.
    */
   private float reach;
   /**
    * Per-frame displacement written by states and applied to the chains in setMoving.
    */
   Vec2 offset;
   float heading;
   private static float EPSILON;
   private FaceView scroller;
   private State currentState;
   private State[] states;
   LoopCounter timer;
   private Moja self;
   private RopeChain2[] segments;
   /**
    * True while pooled; acquire clears it and reset sets it.
    */
   private boolean free;
   private static boolean poolReady;
   private Vec2 toTarget;
   protected Vec2 drawPosition;
   private boolean moving;

   private Moja(String name) {
      this.sprite = null;
      this.target = new Vec2();
      this.reach = 0.0F;
      this.offset = new Vec2(0.0F, 0.0F);
      this.heading = 0.0F;
      this.currentState = null;
      this.states = new State[7];
      this.self = null;
      this.segments = new RopeChain2[7];
      this.free = true;
      this.toTarget = new Vec2();
      this.drawPosition = new Vec2();
      this.moving = false;
      if (particles == null) {
         particles = new ParticleSystem();
      }

      this.timer = new LoopCounter(100, false, true);
      this.sprite = Renderer3D.getInstance().createEffect((String) null, 500, false);
      this.sprite.setBlendModeC();
      this.sprite.setColor(0);
      this.sprite.setAlpha(300);
      Renderer3D.getInstance().addEffect(this.sprite);
      this.sprite.visible = false;
      this.scroller = new FaceView();

      for (int i = 0; i < 7; ++i) {
         this.segments[i] = new RopeChain2(this);
      }

      this.states[0] = new ResetState(this);
      this.states[1] = new IdleWanderState(this);
      this.states[2] = new ChargeState(this);
      this.states[3] = new ProximityState(this);
      this.states[4] = new RestState(this);
      this.states[5] = new AttackState(this);
      this.states[6] = new PhaseScreen(this);
      this.setState(0, null);
      this.self = this;
   }

   public final void setState(int idx, Object payload) {
      if (this.currentState != null) {
         // exit runs on the old state before enter on the new one; asking for the current index
         // re-enters that state.
         this.currentState.exit();
      }

      this.currentState = this.states[idx];
      this.currentState.enter(payload);
   }

   public final boolean isFinished() {
      // True once state 4's timer has finished, whatever the current state is.
      return ((RestState) this.states[4]).timer.isFinished();
   }

   public final int getStateIndex() {
      for (int i = 0; i < 7; ++i) {
         if (this.currentState == this.states[i]) {
            return i;
         }
      }

      return -1;
   }

   public static Moja acquire() {
      // Linear scan of the five slots that returns null when all are taken; the slots are filled
      // only by initPool.
      for (int i = 0; i < 5; ++i) {
         if (instances[i].free) {
            instances[i].free = false;
            return instances[i];
         }
      }

      return null;
   }

   public final void reset() {
      for (int i = 7; --i >= 0; this.segments[i].releaseJoints()) {
      }

      this.setState(0, null);
      this.scroller.face.visible = false;
      this.free = true;
   }

   public static void initPool() {
      if (!poolReady) {
         // poolReady guards this block so the five instances are built once; updateAll then hides
         // every sprite and face.
         for (int i = 0; i < 5; ++i) {
            instances[i] = new Moja("Moja" + i);
         }

         poolReady = true;
         updateAll();
      }
   }

   public final void spawn(int x, int y, int radius) {
      this.sprite.setTranslation(0, 0, 0);
      this.target.set(x, y);
      this.reach = (float) (radius * radius);
      // Chains fan out 0.8975979 rad apart, which is 2π/7, so the seven chains cover a full circle
      // starting at 0 and going negative.
      float offset = 0.8975979F;

      for (int i = 0; i < 7; ++i) {
         this.segments[i].buildChain(0.0F - offset * (float) i);
         this.segments[i].moveTo(x, y);
      }

      this.getDrawPosition(true);
   }

   public static void updateAll() {
      for (int i = 0; i < 5; ++i) {
         Moja it = instances[i];
         it.sprite.visible = false;
         it.sprite.clear();
         it.scroller.face.visible = false;
      }

   }

   public final Vec2 getDrawPosition(boolean recalc) {
      if (recalc) {
         this.drawPosition.set(0.0F, 0.0F);

         // Sums joint 1 of each chain; the division by 7 below gives the mean.
         for (int i = 7; --i >= 0; this.drawPosition.add(this.segments[i].joints[1].pos)) {
         }

         this.drawPosition.divide(7.0F);
      }

      return this.drawPosition;
   }

   public final boolean isMoving() {
      return this.moving;
   }

   public final boolean isAttacking() {
      // States 2, 5 and 6 count as attacking.
      return this.currentState == this.states[6] || this.currentState == this.states[5] || this.currentState == this.states[2];
   }

   public final void updateCamera() {
      this.sprite.visible = true;
      this.scroller.face.visible = true;

      for (int i = 7; --i >= 0; this.segments[i].drawOutline()) {
      }

      this.scroller.moveFace(this.drawPosition.x, this.drawPosition.y);
   }

   public final void setMoving(boolean moving) {
      this.timer.advance(1);
      // The leash is not checked in states 4, 5 and 6. Otherwise a squared distance above reach
      // sends the creature to state 3 with its home target. E.g. distance 41 gives 1681 against
      // reach 1600 for radius 40. setState re-enters state 3 on every frame the creature stays
      // out.
      if (this.currentState != this.states[4] && this.currentState != this.states[5] && this.currentState != this.states[6]) {
         Vec2.subtract(this.target, this.drawPosition, this.toTarget);
         float distSq = this.toTarget.lengthSquared();
         if (distSq > this.reach) {
            this.setState(3, this.target);
         }
      }

      this.currentState.update();
      this.moving = moving;
      // When not moving, the chains translate rigidly and the face is hidden; when moving, only
      // each chain's first joint is dragged before the chains are simulated.
      if (!moving) {
         for (int i = 7; --i >= 0; this.segments[i].shift(this.offset.x, this.offset.y)) {
         }

         this.scroller.face.visible = false;
         this.getDrawPosition(true);
      } else {
         this.scroller.face.visible = true;

         int i = 7;
         while (true) {
            if (--i < 0) {
               float angle = this.heading;
               // Heading turns with offset only when offset is above EPSILON; adding π/2 rotates
               // offset's angle a quarter turn.
               if (this.offset.lengthSquared() > EPSILON) {
                  angle += this.offset.angle() + 1.5707964F;
               }

               for (i = 7; --i >= 0; this.segments[i].simulateChain(angle)) {
               }

               this.getDrawPosition(true);
               break;
            }

            this.segments[i].joints[0].pos.x += this.offset.x;
            this.segments[i].joints[0].pos.y += this.offset.y;
         }
      }

   }

   static Moja getSelf(Moja self) {
      return self.self;
   }

   static State[] getStates(Moja self) {
      return self.states;
   }

   static TexturedPolygonBatch getSprite(Moja self) {
      return self.sprite;
   }

   static {
      instances = new Moja[5];
      EPSILON = 0.001F;
      poolReady = false;
   }
}
