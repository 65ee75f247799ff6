/**
 * Guides a blob along a polyline of points. onLoad splits interleaved coordinates into xs and ys,
 * builds per-segment normals for a StreamParticleSystem, and derives a start radius and an exit
 * push. onHit uses the blob's behavior state as the index of the last point reached, steering the
 * blob toward the next point or, before it follows, toward the nearest of the given candidate
 * points. onInit starts the track once, onRestore hides it and allows another start, and onEnter
 * releases the points and the track.
 */
public final class RenderLayer extends Unit {
   private StreamParticleSystem track = null;
   private int[] xs;
   private int[] ys;
   private float reachDistance = 0.0F;
   private Vec2 exitVector = new Vec2();
   /**
    * When true, onInit updates the track only if the collider at HIDDEN_AREA_FACE_INDICES in the
    * engine's units reports it is settled.
    */
   public boolean waitingForSignal = false;
   private Vec2 scratch = new Vec2();
   private Vec2 steer = new Vec2();
   private Vec2 toTarget = new Vec2();
   /**
    * Set by the first onInit and cleared by onRestore, so the track is updated at most once per
    * restore cycle.
    */
   private boolean started = false;
   private final GameEngine world;

   public RenderLayer(GameEngine engine, String name, int kind) {
      super(engine, name, 250);
      this.world = engine;
      this.id = 0;
      this.active = true;
      this.visible = false;
   }

   public final void onInit(int[] args) {
      if (!this.started) {
         this.started = true;
         if (!this.waitingForSignal || ((EdgeCollider)this.world.units[GameEngine.HIDDEN_AREA_FACE_INDICES]).isSettled()) {
            this.track.update();
         }

      }
   }

   public final void onHit(Blob blob, int[] candidates) {
      float unusedA = 0.0F;
      float unusedB = 0.0F;
      float bestDistance = 0.0F;
      Vec2 center = blob.getCenter(false);
      int target;
      int index;
      float dx;
      float dy;
      // An idle or disposed blob rejoins the path only when its squared distance to the first
      // point is below reachDistance; state -1 makes the next point index 0.
      if (blob.behavior.isIdle() || blob.behavior.isDisposed()) {
         this.scratch.set((float)this.xs[0], (float)this.ys[0]);
         dx = this.scratch.x - center.x;
         dy = this.scratch.y - center.y;
         float distanceSquared = dx * dx + dy * dy;
         if (!(distanceSquared < this.reachDistance)) {
            return;
         }

         blob.behavior.setState(-1);
      }

      boolean unusedFlag = false;
      target = -1;
      if (blob.behavior.isRunning()) {
         target = blob.behavior.getState() + 1;
         // Reaching the last index ends the path: the behavior is disposed and the blob is pushed
         // along the final segment's direction by exitVector.
         if (target >= this.xs.length - 1) {
            blob.behavior.dispose();
            blob.setAnchor(this.exitVector);
            return;
         }

         this.scratch.set((float)this.xs[target], (float)this.ys[target]);
         dx = this.scratch.x - center.x;
         dy = this.scratch.y - center.y;
         // Squared distance, so 4000 means within about 63 units of the next point.
         dx = dx * dx + dy * dy;
         // advance to the next point once it is close enough
         if (dx < 4000.0F) {
            blob.behavior.setState(target);
         } else {
            // Not yet close enough, so keep steering toward the point already stored as the state.
            target = blob.behavior.getState();
         }
      } else {
         // Without a running path, pick the candidate point with the smallest squared distance
         // under 500, about 22 units; each closer candidate also overwrites the behavior state.
         bestDistance = 500.0F;
         target = -1;
         boolean selected = false;
         index = candidates.length;

         while(true) {
            --index;
            if (index < 0) {
               break;
            }

            int candidate = candidates[index];
            this.scratch.set((float)this.xs[candidate], (float)this.ys[candidate]);
            float cx = this.scratch.x - center.x;
            float cy = this.scratch.y - center.y;
            cx = cx * cx + cy * cy;
            if (cx < bestDistance) {
               bestDistance = cx;
               target = candidate;
               blob.behavior.setState(candidate);
               selected = true;
            }
         }

         if (selected) {
            // The shared BattleManager is locked only when some candidate was close enough to be
            // chosen.
            BattleManager.getInstance().setLocked(true);
         }
      }

      if (target != -1) {
         this.toTarget.set((float)this.xs[target], (float)this.ys[target]);
         // The steering anchor is the unit direction to the target scaled to 500; the damping
         // factor is 0.89 with no collisions and 0.91 otherwise.
         Vec2.subtract(this.toTarget, center, this.steer);
         this.steer.normalize();
         if (blob.collidedCount == 0) {
            blob.damp(0.89F);
         } else {
            blob.damp(0.91F);
         }

         this.steer.scale(500.0F);
         blob.setAnchor(this.steer);
      }

   }

   /**
    * Expects an even-length array of x,y pairs with at least two points, since the exit vector
    * reads the second-to-last point. Example: {0,0,10,0} gives xs {0,10}, ys {0,0}, normal (0,1),
    * reachDistance 100*0.33 = 33 and exitVector (500,0).
    */
   public final void onLoad(int[] coords) {
      this.xs = new int[coords.length / 2];
      this.ys = new int[coords.length / 2];
      int count = 0;
      this.flags = new boolean[1];

      for(int pos = 0; pos < coords.length; ++count) {
         this.xs[count] = coords[pos++];
         this.ys[count] = coords[pos++];
      }

      Vec2[] normals = new Vec2[this.xs.length];
      count = this.xs.length;
      if (count > 1) {
         Vec2 previous = new Vec2((float)this.xs[0], (float)this.ys[0]);
         Vec2 next = new Vec2();

         int segment;
         for(segment = 0; segment < count - 1; ++segment) {
            next.set((float)this.xs[segment + 1], (float)this.ys[segment + 1]);
            normals[segment] = new Vec2();
            Vec2.subtract(next, previous, normals[segment]);
            normals[segment].normalize();
            // rotate the segment direction by 90 degrees to get its normal
            float oldX = normals[segment].x;
            normals[segment].x = -normals[segment].y;
            normals[segment].y = oldX;
            previous.set(next);
         }

         // The last point has no outgoing segment, so it copies the previous segment's normal.
         normals[segment] = new Vec2(normals[segment - 1]);
      }

      Vec2 last = new Vec2((float)this.xs[this.xs.length - 1], (float)this.ys[this.ys.length - 1]);
      this.reachDistance = Vec2.difference(last, new Vec2((float)this.xs[0], (float)this.ys[0])).lengthSquared() * 0.33F;
      Vec2.subtract(new Vec2((float)this.xs[this.xs.length - 1], (float)this.ys[this.ys.length - 1]), new Vec2((float)this.xs[this.xs.length - 2], (float)this.ys[this.ys.length - 2]), this.exitVector);
      this.exitVector.normalize();
      this.exitVector.scale(500.0F);
      this.track = new StreamParticleSystem(this.xs, this.ys, normals);
      this.loaded = true;
   }

   public final void onEnter() {
      // After this, onLoad must run again before onHit can read the points.
      this.xs = null;
      this.ys = null;
      if (this.track != null) {
         this.track.dispose();
      }

      this.loaded = false;
   }

   public final void onUpdate() {
   }

   /**
    * Hides the track only if it was started, then clears started so the next onInit runs again.
    */
   public final void onRestore() {
      if (this.started) {
         if (this.track != null) {
            this.track.setVisible(false);
         }
      }

      this.started = false;
   }
}
