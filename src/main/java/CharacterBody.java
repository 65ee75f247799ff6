/**
 * Loads one figure model from a fixed resource and places it at (x, y), using the owner's priority
 * as the depth. It then attaches an animator built around this body.
 */
public final class CharacterBody {
	FigureSprite model;
	ModelAnimator animator;
	private final SpriteGroup owner;

	/** Constructor - initializes character models */
	public CharacterBody(SpriteGroup owner, int x, int y) {
		this.owner = owner;
		this.model = null;
		this.animator = null;
		this.model = Renderer3D.getInstance().createFigure((String) null);
		model.loadFigure("/KunamamaBody.mbac");
		model.setPosition(x, y, owner.priority);
		// The animator receives this body only after the model exists and has been placed.
		this.animator = new ModelAnimator(this);
	}

	static SpriteGroup getOwner(CharacterBody body) {
		return body.owner;
	}
}
