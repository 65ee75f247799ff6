/**
 * Pairs an id with an int array; the dispatcher argument is ignored.
 */
public final class ValueSet
{
    int id = -1;
    int[] values = null;

    public ValueSet(EventDispatcher dataRequester, int id, int[] values)
    {
        this.id = id;
        this.values = values;
    }
}
