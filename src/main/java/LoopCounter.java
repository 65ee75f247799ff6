/*
 * Counts up to a limit and then either wraps to zero or holds at the limit. It also owns the
 * shared static Random that other classes draw from.
 */
import java.util.Random;

public final class LoopCounter {

    int current = 0;
    private int previous = 0;
    int limit = 0;
    private boolean looping = true;
    private boolean randomStart = false;
    public static Random random = new Random();

    public LoopCounter(int limit, boolean looping, boolean randomStart) {
        this.limit = limit;
        this.looping = looping;
        this.randomStart = randomStart;

        if(randomStart) {
            // With randomStart set, limit must be above 0 for nextInt.
            current = random.nextInt(limit);
        }
    }


    public static float randomFactor() {
        return random.nextInt(101) * 0.01f;
    }

    public final void reset() {
        if(randomStart) {
            current = random.nextInt(limit);
        }
        else {
            current = 0;
        }
    }

    public final boolean isFinished() {
        return (current == limit);
    }

    public final float progress() {
        return current / (float)limit;
    }

    public final boolean justFinished() {
        return (current == limit && previous != current);
    }

    /**
     * Returns true on every call that reaches the limit. A looping counter then wraps to 0, so
     * isFinished and justFinished only see the limit on non-looping counters. For example, with
     * limit 10 and current 8, advance(3) gives 10 and justFinished is true.
     */
    public final boolean advance(int amount) {
        previous = current;
        current += amount;

        if(current >= limit) {
            current = limit;
            if(looping) current = 0;
            return true;
        }

        return false;
    }
}
