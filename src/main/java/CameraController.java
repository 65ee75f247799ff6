/**
 * Drives the game camera each frame: zoom lives in game.offset and is eased toward a target span,
 * and the eye is eased toward a focus target. update scans up to 20 sprite zones, and the first
 * zone that contains the target chooses the follow point and a zoom from its gravity and
 * stiffness. With no such zone, zoom comes from the input extent. Both easings cap each frame's
 * step with a limit that grows over successive frames.
 */
final class CameraController extends ScreenState {
   private float widthFactor;
   private float heightFactor;
   private float viewWidth;
   private float viewHeight;
   private Vec2 focus;
   private Vec2 smoothedPos;
   private Vec2 target;
   /**
    * Step limits carried across frames by smoothCameraX and smoothTowards; both start at 5.
    */
   private float prevRatioX;
   private float prevRatio;
   private Vec2 delta;
   private SpriteEntry zone;
   private Vec2 tmpPos;
   private final SceneManager game;

   public CameraController(SceneManager game) {
      this.game = game;
      this.widthFactor = 0.7F;
      this.heightFactor = 0.8F;
      this.viewWidth = 0.0F;
      this.viewHeight = 0.0F;
      this.focus = new Vec2();
      this.smoothedPos = new Vec2();
      this.target = null;
      this.prevRatioX = 5.0F;
      this.prevRatio = 5.0F;
      this.delta = new Vec2();
      this.zone = null;
      this.tmpPos = new Vec2();
      // Initial zoom span; smoothCameraX keeps it within 160 to 640.
      game.offset = 320.0F;
      float aspect = (float)SceneManager.getGame(game).screenWidth / (float)SceneManager.getGame(game).screenHeight;
      this.viewWidth = 640.0F * this.widthFactor;
      this.viewHeight = 640.0F * aspect * this.heightFactor;
   }

   public final void enter(Object payload) {
   }

   public final void exit() {
   }

   public final void update() {
      SceneManager.getRenderer(this.game).setScale(this.game.offset);
      SceneManager.getCamera(this.game).setRotation(SceneManager.getGame(this.game).mirrored ? -1024 : 1024);
      this.focus.set((float)SceneManager.getRenderer(this.game).camera.eye.x, (float)SceneManager.getRenderer(this.game).camera.eye.y);
      this.target = SceneManager.getInput(this.game).findGroup(this.focus, this.viewWidth, this.viewHeight);
      boolean inside = false;
      int i = 0;

      int found;
      while(true) {
         // Zones are checked in index order, and a null slot or reaching 20 ends the scan. The
         // first zone containing the target wins, and zones after it keep their previous active
         // flag.
         if (i < 20) {
            this.zone = SceneManager.getSprites(this.game)[i];
            if (this.zone != null) {
               // An active zone is tested against hitBox and an inactive one against bounds, so
               // the two rectangles can act as separate enter and leave areas.
               if (this.zone.active) {
                  if (this.zone.hitBox.contains((int)this.target.x, (int)this.target.y)) {
                     inside = true;
                  }
               } else if (this.zone.bounds.contains((int)this.target.x, (int)this.target.y)) {
                  inside = true;
               }

               this.zone.active = inside;
               if (!inside) {
                  ++i;
                  continue;
               }

               if (this.zone.fixed) {
                  // Blends the target toward zone.offset by weight: weight 0 follows the target
                  // and 1 pins to offset. E.g. target x 100, offset x 200 and weight 0.25 give
                  // 125.
                  this.tmpPos.x = this.target.x + (this.zone.offset.x - this.target.x) * this.zone.weight;
                  this.tmpPos.y = this.target.y + (this.zone.offset.y - this.target.y) * this.zone.weight;
                  this.smoothTowards(this.tmpPos, this.zone.damping, this.zone.damping);
               } else {
                  this.smoothTowards(this.target, 0.125F, 0.1F);
               }

               this.smoothCameraX(320.0F * this.zone.gravity, this.zone.stiffness);
               found = 1;
               break;
            }
         }

         found = 0;
         break;
      }

      if (found == 0) {
         // The span is twice the distance between the input extents, held between 320 * zoom and
         // 640. E.g. extents 150 apart give 300, which is raised to 320 at zoom 1.
         float dx = SceneManager.getInput(this.game).minX - SceneManager.getInput(this.game).maxX;
         float dy = SceneManager.getInput(this.game).minY - SceneManager.getInput(this.game).maxY;
         float dist = (float)Math.sqrt((double)(dx * dx + dy * dy));
         float span;
         if ((span = dist * 2.0F) < 320.0F * SceneManager.getZoom(this.game)) {
            span = 320.0F * SceneManager.getZoom(this.game);
         } else if (span > 640.0F) {
            span = 640.0F;
         }

         this.smoothCameraX(span, 0.05F);
         this.smoothTowards(this.target, 0.125F, 0.1F);
      }

      // Only x and y follow the smoothed position; eye z stays 4096.
      SceneManager.getRenderer(this.game).camera.setEye((int)this.smoothedPos.x, (int)this.smoothedPos.y, 4096);
   }

   /**
    * Eases game.offset toward target. When the previous limit divided by the step lies in (0,1),
    * the step is scaled by that ratio and the limit grows by a factor of (2 - ratio); otherwise
    * the limit is reset from the step via clampTo. E.g. limit 5 and step 50 give ratio 0.1, a step
    * of 5 and a new limit of 9.5, which is then multiplied by speed.
    */
   private void smoothCameraX(float target, float speed) {
      float step = target - this.game.offset;
      float ratio;
      if ((ratio = this.prevRatioX / step) > 0.0F && ratio < 1.0F) {
         step *= ratio;
         this.prevRatioX *= 1.0F + (1.0F - ratio);
      } else {
         this.prevRatioX = Geometry.clampTo(step, 5.0F);
      }

      this.game.offset += step * speed;
      if (this.game.offset < 160.0F) {
         this.game.offset = 160.0F;
      } else if (this.game.offset > 640.0F) {
         this.game.offset = 640.0F;
      }

   }

   /**
    * Sets smoothedPos to the camera eye plus a capped step toward target. Distance from focus is
    * floored at 5. While prevRatio / dist is under 1, the delta is shrunk to length prevRatio and
    * the limit grows by (2 - ratio), so movement speeds up over frames. The step is finally scaled
    * per axis and by 640 / offset, so a wider zoom moves less per frame.
    */
   private void smoothTowards(Vec2 target, float ratioX, float ratioY) {
      Vec2.subtract(target, this.focus, this.delta);
      float dist;
      if ((dist = this.delta.length()) < 5.0F) {
         dist = 5.0F;
      }

      float ratio;
      if ((ratio = this.prevRatio / dist) < 1.0F) {
         this.delta.scale(ratio);
         this.prevRatio *= 1.0F + (1.0F - ratio);
      } else {
         this.prevRatio = Geometry.clampTo(dist, 5.0F);
      }

      float zoom = 640.0F / this.game.offset;
      this.delta.x *= ratioX * zoom;
      this.delta.y *= ratioY * zoom;
      this.smoothedPos.set((float)SceneManager.getCamera(this.game).eye.x + this.delta.x, (float)SceneManager.getCamera(this.game).eye.y + this.delta.y);
   }
}
