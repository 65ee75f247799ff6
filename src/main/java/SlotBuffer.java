/**
 * Holds five integer slots, which are zero by Java's array defaults.
 */
public final class SlotBuffer {
    int[] slots = new int[5];


    public SlotBuffer(SaveData data) {
    }
}
