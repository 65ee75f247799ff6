/**
 * Callback that receives a single int value.
 */
public interface ValueListener
{
	void accept(final int p0);
}
