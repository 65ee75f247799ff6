/**
 * Holds a figure mesh and a segment array; the constructor ignores its argument.
 */
public final class ModelData {
   public FigureSprite mesh;
   public Segment[] points = null;

   protected ModelData(CollisionMesh scroller) {
   }
}
