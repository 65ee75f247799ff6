/**
 * A spike orb owned by a Spikes parent, holding a figure sprite placed at its center. show chooses
 * the parent's model from GameEngine.counter (0 gives model 1, 1 and 3 give model 3, 2 gives model
 * 2, and any other value keeps the current figure), then adds the sprite to the renderer. tryHit
 * kills a blob within range: it records the hit, retires the blob, launches it away from the
 * center, plays a sound and spawns a DyingBlob. hide clears the sprite, so show needs a sprite set
 * again before use.
 */
public final class Orb {

	public FigureSprite sprite;
	
	public final void show() {
		
		switch (GameEngine.counter) {
		case 0:
			sprite.figure = this.parent.spikeModel1;
			break;
			
		case 1:
			sprite.figure = this.parent.spikeModel3;
		
			break;
			
		case 2:
			sprite.figure = this.parent.spikeModel2;
			break;
			
		case 3:
			sprite.figure = this.parent.spikeModel3;
		
			break;
		}
		
		GameEngine.getRenderer().addFigure(sprite);
	}

	public final void hide() {
		GameEngine.getRenderer().removeFigure(this.sprite);
		this.sprite = null;
	}
	
	public float strength;
	Vec2 center;
	private Vec2 impulse;

	public final boolean tryHit(Blob blob) {
		Vec2 pos = blob.getCenter(false);
		float dx = this.center.x - pos.x;
		float dy = this.center.y - pos.y;
		// Compares against radius 25 squared, widened by the blob's offsetY.
		if (dx * dx + dy * dy < 625.0f + blob.offsetY) {
			this.parent.addHit(blob);
			Vec2.subtract(pos, this.center, this.impulse);
			this.impulse.normalize();
			// The magnitude is 153.84615 times strength, about 2307.7 for the default strength of
			// 15.
			this.impulse.scale(153.84615f * this.strength);
			BattleManager.getInstance().retireUnit(blob);
			blob.setAnchor(this.impulse);
			SoundManager.instance.play(10);
			
			SpriteManager manager = SpriteManager.getInstance();
			int px = (int) pos.x;
			int py = (int) pos.y;
			DyingBlob dying = DyingBlob.acquire();
			if (dying != null) {
				dying.spawnAt(px, py);
				manager.objects.addElement(dying);
			}
			if (dying != null) {
				// Send it off at a random angle up to 90 degrees either side of the hit direction
				this.impulse.scale(1.5f);
				this.impulse.rotate(((LoopCounter.random.nextInt(100) / 100.0f) * 3.1415927f) - 1.5707964f);
				dying.setAnchor(this.impulse);
			}
			
			return true;
		}
		
		
		return false;
	}
	
	private final Spikes parent;
	
	public Orb(Spikes parent, int idx, int x, int y, int frame) {
		this.parent = parent;
		strength = 15.0f;
		sprite = null;
		center = new Vec2();
		impulse = new Vec2();
		this.center.set((float)x, (float)y);
		
		sprite = Renderer3D.getInstance().createFigure(null);
		sprite.figure = parent.spikeModel1;
		sprite.setPosition(x, y, 210);
		sprite.setRotationStep(frame);
	}
	
}
