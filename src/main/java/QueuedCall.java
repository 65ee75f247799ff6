/**
 * One EventQueue slot, overwritten in place by each add.
 */
public final class QueuedCall {
   int mode = -1;
   Unit target = null;
   int param = -1;
   String name = "";

   public QueuedCall(EventQueue queue) {
   }
}
