/**
 * Each update sets the owner's offset to the normalised difference of the target Blob's center and
 * the owner's draw position, scaled to 4.5, then wobbles the heading; enter must supply the Blob
 * first.
 */
final class ChargeState extends State {

    private final Moja owner;
    private Blob target = null;

    ChargeState(Moja owner) {
        super(owner);
        this.owner = owner;
    }

    public final void enter(Object target) { this.target = (Blob) target; }

    public final void update() {
        Vec2.subtract(target.getCenter(false), owner.drawPosition, owner.offset);
        owner.offset.normalize();
        owner.offset.scale(4.5f);
        wobbleHeading();
    }

    public final void exit() {
    }

}
