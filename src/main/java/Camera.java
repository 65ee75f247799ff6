/*
 * Wraps a micro3d AffineTrans view matrix that looks from eye toward a fixed center point with a
 * settable up vector. Every change to eye or roll rebuilds the matrix with lookAt. It also hands
 * out rounded random shake offsets and keeps a shaking flag for other code to read.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class Camera {
   protected AffineTrans transform;
   protected Vector3D eye;
   private Vector3D center;
   private Vector3D up;
   protected boolean shaking;
   private float offsetX;
   private float offsetY;

   public Camera(Renderer3D renderer) {
      this.transform = new AffineTrans();
      // micro3d vectors use 4096 for 1.0; center stays at z = -4096 and is never changed here.
      this.eye = new Vector3D(0, 0, 4096);
      this.center = new Vector3D(0, 0, -4096);
      this.up = new Vector3D(0, 4096, 0);
      this.shaking = false;
      this.offsetX = 0.0F;
      this.offsetY = 0.0F;
      this.transform.lookAt(this.eye, this.center, this.up);
   }

   public final void setEye(int x, int y, int z) {
      this.eye.x = x;
      this.eye.y = y;
      this.eye.z = z;
      this.transform.lookAt(this.eye, this.center, this.up);
   }

   public final void setEye(Vector3D vec) {
      this.eye.set(vec);
      this.transform.lookAt(this.eye, this.center, this.up);
   }

   public final void shake() {
      this.shaking = true;
   }

   public final int nextOffsetX() {
      // Maps randomFactor() to factor * 2 - 1 before rounding, e.g. a factor of 0.8 yields 0.6.
      this.offsetX = LoopCounter.randomFactor() * 2.0F - 1.0F;
      return Geometry.roundToInt(this.offsetX);
   }

   public final int nextOffsetY() {
      this.offsetY = LoopCounter.randomFactor() * 2.0F - 1.0F;
      return Geometry.roundToInt(this.offsetY);
   }

   public final void setRotation(int angleFixed) {
      // micro3d angles use 4096 for a full turn, so 1024 is a quarter turn. sin and cos return
      // 4096-scaled values, giving an up vector of length 4096 rolled by that angle.
      this.up.x = Util3D.sin(angleFixed);
      this.up.y = Util3D.cos(angleFixed);
      this.up.z = 0;
      this.transform.lookAt(this.eye, this.center, this.up);
   }

   public final Vector3D getEye() {
      return this.eye;
   }
}
