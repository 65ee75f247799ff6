/**
 * Abstract base whose constructor takes a GameScreen but keeps nothing from it.
 */
public abstract class BaseObject
{
    public BaseObject(final GameScreen gameScreen) {
        super();
    }
}
