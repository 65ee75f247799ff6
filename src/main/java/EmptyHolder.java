/**
 * Holds no state and has only a no-argument constructor.
 */
final class EmptyHolder {

	public EmptyHolder() {
	}
}
