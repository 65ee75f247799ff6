/**
 * Queues pending key calls: add fills reused QueuedCall slots with a target, parameter, mode and
 * name. collect and collectByName copy the names of matching mode-0 entries into a pending list.
 * flush calls onKey on every entry whose name matches a pending one and then empties the list.
 * clear drops the queued entries but keeps the slot objects for reuse.
 */
public final class EventQueue {
   private QueuedCall[] entries;
   private int count;
   private String[] names;
   private int nameCount;

   public EventQueue(GameEngine engine) {
      this.entries = new QueuedCall[40];
      this.count = 0;
      this.names = new String[40];
      this.nameCount = 0;
   }

   public final void add(Unit target, int param, int mode, String name) {
      QueuedCall entry;
      // Slots are reused, and capacity is 40 entries between clears; the count index is not
      // bounded here.
      if ((entry = this.entries[this.count]) == null) {
         entry = new QueuedCall(this);
         this.entries[this.count] = entry;
      }

      entry.target = target;
      entry.param = param;
      entry.name = name;
      entry.mode = mode;
      ++this.count;
   }

   public final void clear() {
      this.count = 0;
   }

   public final void collect(Unit target, int param) {
      int i = this.count;

      while(true) {
         --i;
         if (i < 0) {
            return;
         }

         QueuedCall entry;
         if ((entry = this.entries[i]).target == target && entry.param == param && entry.mode == 0) {
            this.names[this.nameCount++] = this.entries[i].name;
         }
      }
   }

   public final void collectByName(Unit target, int param, String name) {
      int i = this.count;

      while(true) {
         --i;
         if (i < 0) {
            return;
         }

         QueuedCall entry;
         if ((entry = this.entries[i]).target == target && entry.param == param && entry.mode == 0 && entry.name.equals(name)) {
            this.names[this.nameCount++] = entry.name;
         }
      }
   }

   public final void flush() {
      int n = this.nameCount;

      while(true) {
         --n;
         if (n < 0) {
            this.nameCount = 0;
            return;
         }

         // Dispatch matches by name alone, so every queued entry with that name is called whatever
         // its target, param or mode, and a name collected twice is dispatched twice.
         String name = this.names[n];
         int i = this.count;

         while(true) {
            --i;
            if (i < 0) {
               break;
            }

            if (name.equals(this.entries[i].name)) {
               this.entries[i].target.onKey(this.entries[i].param, this.entries[i].name);
            }
         }
      }
   }
}
