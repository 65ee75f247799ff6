import java.util.Random;

public final class LoopCounter {

    int current = 0;
    private int previous = 0;
    int limit = 0;
    private boolean looping = true;
    private boolean randomStart = false;
    public static Random random = new Random();

    public LoopCounter(int value, boolean looping, boolean random) {
        this.limit = value;
        this.looping = looping;
        this.randomStart = random;

        if(random) {
            current = this.random.nextInt(value);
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

    public final boolean advance(int i) {
        previous = current;
        current += i;

        if(current >= limit) {
            current = limit;
            if(looping) current = 0;
            return true;
        }

        return false;
    }
}
