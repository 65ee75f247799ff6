/*
 * Counts integer ticks from zero or a random offset up to max, clamping there or wrapping to zero
 * when looping. A shared static Random serves this class and other callers.
 */
import java.util.Random;

/*
TIMER CLASS
Provides a ticking timer.
*/

public final class Timer {
	public Timer(int max, boolean autoloop, boolean random) {
		this.max = max;
		loop = autoloop;
		randomStart = random;
		if (random)
			value = Timer.random.nextInt(max);
	}
	
	public static float randomFraction() {
		// Returns 0.00 to 1.00 in steps of 0.01.
		return random.nextInt(101) * 0.01f;
	}
	
	public final void reset() {
		if (randomStart)
			value = Timer.random.nextInt(max);
		else
			value = 0;
	}
	
	public final boolean isFinished() {
		return value == max;
	}
	
	public final float progress() {
		return (float) value / (float) max;
	}
	
	public final boolean justFinished() {
		// Compares with the value before the latest advance.
		return value == max && previous != value;
	}
	
	public final boolean advance(int amount) {
		previous = value;
		value += amount;
		// With max 10, value 8 and amount 5, the value becomes 10, or 0 when looping, and the call
		// returns true.
		if (value >= max) {
			value = max;
			if (loop)
				value = 0;
			return true;
		}
		return false;
	}
	
	int value;
	private int previous;
	int max;
	private boolean loop;
	private boolean randomStart;
	public static Random random = new Random();
}
