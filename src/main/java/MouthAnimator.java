/**
 * Animates a mouth over six frames: frames 0 to 2 draw the smile mouth and frames 3 to 5 draw the
 * open mouth, both parented to the given drawable and placed at the setTarget position. Each
 * update draws the current frame, then steps it down while closing or up otherwise, clamped to 0
 * through 5.
 */
public final class MouthAnimator
{
	private FigureSprite smileMouth;
	private FigureSprite openMouth;
	private boolean closing;
	private int frame;
	private float targetX;
	private float targetY;
	
	public MouthAnimator(final GameEngine gameEngine, final Drawable drawable) {
		this.smileMouth = null;
		this.openMouth = null;
		this.closing = false;
		this.frame = 0;
		(this.smileMouth = Renderer3D.getInstance().createFigure((String)null)).loadFigure("/PinkNyokkiSmileMouth.mbac");
		this.smileMouth.setParent(drawable);
		(this.openMouth = Renderer3D.getInstance().createFigure((String)null)).loadFigure("/PinkNyokkiOMouth.mbac");
		this.openMouth.setParent(drawable);
		this.setClosing(true);
	}
	
	public final void setClosing(final boolean closing) {
		if (this.closing != closing) {
			this.closing = closing;
		}
	}
	
	public final void update() {
		switch (this.frame) {
			case 0:
			case 1:
			case 2: {
				// Frame 2 gives a scale of 3072 by 2048, narrowing and flattening the smile toward
				// the open mouth.
				this.smileMouth.setScale(4096 - (this.frame << 9), 4096 - (this.frame << 10), 4096);
				this.smileMouth.setPosition(Geometry.roundToInt(this.targetX), Geometry.roundToInt(this.targetY), 2);
				GameEngine.getRenderer().addFigure(this.smileMouth);
				break;
			}
			case 3:
			case 4:
			case 5: {
				// Frame 3 gives shrink 2 and a Y scale of 2048; frame 5 gives the full 4096.
				final int shrink = 5 - this.frame;
				this.openMouth.setScale(4096, 4096 - (shrink << 10), 4096);
				this.openMouth.setPosition(Geometry.roundToInt(this.targetX), Geometry.roundToInt(this.targetY), 2);
				GameEngine.getRenderer().addFigure(this.openMouth);
				break;
			}
		}
		if (this.closing) {
			--this.frame;
		}
		else {
			++this.frame;
		}
		if (this.frame > 5) {
			this.frame = 5;
			return;
		}
		if (this.frame < 0) {
			this.frame = 0;
		}
	}
	
	public final void setTarget(final float x, final float y) {
		this.targetX = x;
		this.targetY = y;
	}
}
