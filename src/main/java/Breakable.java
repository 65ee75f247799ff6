/**
 * A destructible terrain piece made of an edge mesh, three layer meshes and a collision model; it
 * breaks after three qualifying hits. The constructor loads every figure and the collision file by
 * stage name, group name and index. It places them at x, y and derives a squared hit radius from
 * the collision segments' bounding box. checkCollision pushes blob points against the collider's
 * visible segments and records a pinned contact on one of this piece's segments. A hit counts only
 * when the cooldown has finished, the contact lies within the radius and the blob's delta is large
 * enough. The third hit fires the group's emitter and a sound.
 */
public final class Breakable {
   private Terrain collider;
   FigureSprite edgeMesh;
   /**
    * Squared distance limit between a contact point and position, set to one tenth of the squared
    * diagonal of the collision bounds.
    */
   private float radiusSq;
   private Vec2 position;
   LoopCounter cooldown;
   FigureSprite[] layerMeshes;
   /**
    * Counts qualifying hits; once it equals 3, checkCollision ignores every further blob.
    */
   int hitCount;
   /**
    * Set on the first contact that checkCollision sees; a hit is only counted while it was false,
    * and this class never clears it.
    */
   boolean hitThisFrame;
   boolean active;
   private VerletPoint[] contacts;
   private Vec2 tmpDelta;
   private Vec2 contactPoint;
   private Vec2 contactDir;
   private final EnemyGroup stage;

   public final void checkCollision(Blob blob) {
      if (this.hitCount != 3) {
         this.contacts = blob.getPoints();
         int pointCount = blob.getPointCount();
         Object none = null;
         int first = 0;
         // Fills the collider's visible segment list for this blob; both passes below read that
         // list.
         this.collider.collectVisibleSegments(blob);
         int i = pointCount;

         // First pass: every blob point collides with the visible ground segments before any
         // contact is looked for.
         while(true) {
            --i;
            if (i < 0) {
               this.contactPoint = null;
               float angle = 0.0F;
               int j = pointCount;

               // Second pass: each point's linker is resolved against the same segments. A point
               // that ends up pinned on one of this piece's own segments is a contact, and because
               // the scan runs downward, the lowest-index such point is the one kept.
               while(true) {
                  --j;
                  if (j < 0) {
                     if (this.contactPoint != null && !this.hitThisFrame) {
                        this.hitThisFrame = true;
                        if (this.cooldown.isFinished()) {
                           float dx = this.position.x - this.contactPoint.x;
                           float dy = this.position.y - this.contactPoint.y;
                           if (dx * dx + dy * dy < this.radiusSq) {
                              // tmpDelta is the blob's getCenter result minus its
                              // getCenterVelocity result. A hit needs its squared length above 20:
                              // a difference of (3,4) gives 25 and counts, while (3,3) gives 18
                              // and does not.
                              Vec2.subtract(blob.getCenter(false), blob.getCenterVelocity(false), this.tmpDelta);
                              if (this.tmpDelta.lengthSquared() > 20.0F) {
                                 ++this.hitCount;
                                 if (this.hitCount == 3) {
                                    this.stage.emitter.setPosition((int)this.position.x, (int)this.position.y);
                                    // Emits at the contact angle plus a quarter turn, i.e.
                                    // perpendicular to the oriented normal.
                                    this.stage.emitter.emit(angle + 1.5707964F);
                                    SoundManager.instance.play(8);
                                 }

                                 // Every counted hit restarts the 5-tick cooldown and clears
                                 // active, the breaking hit included.
                                 this.cooldown.reset();
                                 this.active = false;
                              }
                           }
                        }
                     }

                     return;
                  }

                  VerletPoint point;
                  point = this.contacts[j];
                  point.linker.resolve(this.collider.visibleSegments);
                  if (point.pinned && ArrayUtil.contains(this.collider.segments, point.sprite)) {
                     blob.addContact(this);
                     this.contactPoint = point.pos;
                     this.contactDir.set(point.sprite.normal);
                     // The normal is flipped so that its y is non-negative, making the angle
                     // measure the same side whichever way the segment faces.
                     if (this.contactDir.y < 0.0F) {
                        this.contactDir.negate();
                     }

                     angle = this.contactDir.angle();
                  }
               }
            }

            VerletPoint contact;
            (contact = this.contacts[i]).integrator.collideGround(this.collider.visibleSegments);
         }
      }
   }

   public Breakable(EnemyGroup stage, int index, int x, int y, int scale) {
      this.stage = stage;
      this.radiusSq = 0.0F;
      this.position = new Vec2();
      this.cooldown = new LoopCounter(5, false, false);
      this.layerMeshes = new FigureSprite[3];
      this.hitCount = 0;
      this.hitThisFrame = false;
      this.active = true;
      this.contacts = null;
      this.tmpDelta = new Vec2();
      this.contactPoint = null;
      this.contactDir = new Vec2();
      // Asset paths are built as "/" plus stage name, "_", group name, ".", index, ".", and a
      // part: edge, 1, 2, 3 or col.
      String stageName = StageLoader.getInstance().getStageName();
      String prefix = "/" + stageName;
      this.edgeMesh = Renderer3D.getInstance().createFigure((String)null);
      this.edgeMesh.loadFigure(prefix + "_" + stage.name + "." + index + "." + "edge" + ".mbac");
      this.layerMeshes[0] = Renderer3D.getInstance().createFigure((String)null);
      this.layerMeshes[0].loadFigure(prefix + "_" + stage.name + "." + index + "." + 1 + ".mbac");
      this.layerMeshes[1] = Renderer3D.getInstance().createFigure((String)null);
      this.layerMeshes[1].loadFigure(prefix + "_" + stage.name + "." + index + "." + 2 + ".mbac");
      this.layerMeshes[2] = Renderer3D.getInstance().createFigure((String)null);
      this.layerMeshes[2].loadFigure(prefix + "_" + stage.name + "." + index + "." + 3 + ".mbac");
      this.edgeMesh.setTranslation(x, y, stage.priority);
      this.position.set((float)x, (float)y);
      this.edgeMesh.setRotationStep(scale);

      // Layer meshes get the same translation and rotation step as the edge mesh.
      int i = this.layerMeshes.length;

      while(true) {
         --i;
         if (i < 0) {
            this.collider = new Terrain(EnemyGroup.getStage(stage));
            this.collider.projector = this.edgeMesh;
            this.collider.loadModel(prefix + "_" + stage.name + "." + index + "." + 'c' + 'o' + 'l' + ".mcol", 0.0F, 0);
            FloatBox bounds;
            (bounds = new FloatBox()).left = this.collider.segments[0].minX;
            bounds.right = this.collider.segments[0].maxX;
            bounds.top = this.collider.segments[0].maxY;
            bounds.bottom = this.collider.segments[0].minY;
            Object none = null;
            int j = this.collider.segments.length;

            while(true) {
               --j;
               if (j < 0) {
                  float width = bounds.right - bounds.left;
                  float height = bounds.top - bounds.bottom;
                  // E.g. a 100 by 50 box gives (10000 + 2500) * 0.1 = 1250, a hit radius of about
                  // 35.
                  this.radiusSq = (width * width + height * height) * 0.1F;
                  return;
               }

               Segment segment;
               if ((segment = this.collider.segments[j]).minX < bounds.left) {
                  bounds.left = segment.minX;
               }

               if (segment.maxX > bounds.right) {
                  bounds.right = segment.maxX;
               }

               if (segment.maxY > bounds.top) {
                  bounds.top = segment.maxY;
               }

               if (segment.minY < bounds.bottom) {
                  bounds.bottom = segment.minY;
               }
            }
         }

         this.layerMeshes[i].setTranslation(x, y, stage.priority);
         this.layerMeshes[i].setRotationStep(scale);
      }
   }
}
