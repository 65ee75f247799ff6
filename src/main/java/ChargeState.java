final class ChargeState extends State {

    private final Moja owner;
    private Blob target = null;

    ChargeState(Moja owner) {
        super(owner);
        this.owner = owner;
    }

    public final void setAnimation(Object target) { this.target = (Blob) target; }

    public final void updateFrame() {
        Vec2.subtract(target.getPosition(false), owner.drawPosition, owner.offset);
        owner.offset.normalize();
        owner.offset.scale(4.5f);
        complete();
    }

    public final void onLeave() {
    }

}
