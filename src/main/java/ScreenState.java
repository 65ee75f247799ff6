/**
 * Base class for screen states with a simple lifecycle.
 */
public abstract class ScreenState {

	// Enter the state with optional data
	public abstract void enter(Object prev);

	public abstract void exit();

	public abstract void update();

}
