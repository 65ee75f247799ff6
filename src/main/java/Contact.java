/**
 * Plain holder for a contact's position, velocity, id and a count that starts at zero.
 */
public final class Contact {
    public Vec2 position = new Vec2();

    public int id;
    public int count = 0;

    public Vec2 velocity = new Vec2();


    protected Contact(BattleManager battle) {
    }
}
