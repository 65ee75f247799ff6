/*
 * A pool of up to 50 short-lived particles, drawn through two textured effect batches and emitted
 * around a target Moja. Each update clears both batches. While the list is active, update also
 * shows the batches, spawns two particles near the target, and moves each live slot. It adds that
 * slot's position to the batch chosen by slot parity and frees the slot after about 25 frames.
 * setTarget spawns one particle at once whenever the target changes.
 */
import com.mascotcapsule.micro3d.v3.Texture;

final class ParticleSystem extends DrawList {
   private TexturedPolygonBatch[] sprites;
   private static Renderer3D renderer = null;
   /**
    * Per-slot age in updates, indexed by particle index and reset to 0 at spawn.
    */
   private int[] ages;
   private Moja target;
   private Joint particle;
   private Vec2 tmpPos;

   public ParticleSystem() {
      super(50);
      this.sprites = new TexturedPolygonBatch[2];
      this.target = null;
      this.tmpPos = new Vec2();
      this.ages = new int[50];

      int i = 0;

      while(true) {
         while(i < this.sprites.length) {
            // Each batch gets the full list capacity, so either can hold a vertex for every slot.
            this.sprites[i] = Renderer3D.getInstance().createEffect((String)null, this.capacity, true);
            Renderer3D.getInstance().addEffect(this.sprites[i]);
            this.sprites[i].visible = false;
            this.sprites[i].setAlpha(299);
            this.sprites[i].setBlendModeD();
            ++i;
         }

         // Both batches use the same texture file.
         Texture texture = AssetCache.getInstance().loadTexture("/Particles/mojaParticle1.bmp");
         this.sprites[0].texture = texture;
         Texture texture1 = AssetCache.getInstance().loadTexture("/Particles/mojaParticle1.bmp");
         this.sprites[1].texture = texture1;
         this.setPosition(0, 0);
         if (renderer == null) {
            renderer = Renderer3D.getInstance();
         }

         return;
      }
   }

   public final void dispose() {
      super.dispose();

      for(int i = 0; i < this.sprites.length; ++i) {
         Renderer3D.getInstance().removeEffect(this.sprites[i]);
      }

      this.sprites = null;
   }

   public final void setVisible(boolean visible) {
      int i = this.sprites.length;

      while(true) {
         --i;
         if (i < 0) {
            return;
         }

         this.sprites[i].visible = visible;
      }
   }

   public final void setPosition(int x, int y) {
      // Translation only changes while the list is inactive.
      if (!this.isActive()) {
         int i = this.sprites.length;

         while(true) {
            --i;
            if (i < 0) {
               break;
            }

            this.sprites[i].setTranslation(x, y, 0);
         }
      }

   }

   public final void setTarget(Moja target) {
      if (this.target != target) {
         this.target = target;
         this.spawnNearTarget();
      }

   }

   private void spawnNearTarget() {
      if (this.target != null) {
         this.tmpPos.set(this.target.getDrawPosition(false));
         // The spawn point is jittered by randomFactor() * 20 - 10 on each axis around the
         // target's cached draw position. The new particle then drifts with a y offset of -1 minus
         // twice randomFactor().
         this.tmpPos.x += LoopCounter.randomFactor() * 20.0F - 10.0F;
         this.tmpPos.y += LoopCounter.randomFactor() * 20.0F - 10.0F;
         this.particle = this.spawnAt(this.tmpPos.x, this.tmpPos.y);
         // When spawnAt yields no particle, nothing is initialised.
         if (this.particle != null) {
            this.particle.offset.set(0.0F, -1.0F - LoopCounter.randomFactor() * 2.0F);
            this.ages[this.particle.index] = 0;
         }
      }

   }

   public final void update() {
      int i = this.sprites.length;

      while(true) {
         --i;
         if (i < 0) {
            if (this.isActive()) {
               this.setVisible(true);
               this.spawnNearTarget();
               this.spawnNearTarget();

               i = this.capacity;

               while(true) {
                  --i;
                  if (i < 0) {
                     return;
                  }

                  if (this.slots[i].dirty) {
                     this.particle = this.slots[i];
                     this.particle.applyOffset();
                     // Index parity splits particles between the two batches.
                     this.sprites[this.particle.index % 2].addVertexF(this.particle.position.x, this.particle.position.y);
                     // The limit is 25 plus nextInt() % 3, which ranges from 23 to 27, so a
                     // particle is flushed after 24 to 28 updates.
                     if (++this.ages[this.particle.index] > 25 + LoopCounter.random.nextInt() % 3) {
                        this.particle.flush();
                     }
                  }
               }
            }

            return;
         }

         this.sprites[i].clear();
      }
   }
}
