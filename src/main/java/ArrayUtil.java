/**
 * Reports whether the array holds the target reference itself, comparing by identity and scanning
 * from the last slot.
 */
public final class ArrayUtil {
    public static final boolean contains(Object[] array, Object target) {
        int length = array.length;
        while (--length >= 0) {
            if (array[length] == target) {
                return true;
            }
        }
        return false;
    }
}
