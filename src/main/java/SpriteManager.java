import java.util.Vector;

public final class SpriteManager
{
	private static SpriteManager instance;
	Vector objects;
	private Vec2 tmpPos;
	
	private SpriteManager() {
		this.objects = new Vector();
		this.tmpPos = new Vec2();
		DyingBlob.initPool();
	}
	
	public static SpriteManager getInstance() {
		if (SpriteManager.instance == null) {
			SpriteManager.instance = new SpriteManager();
		}
		return SpriteManager.instance;
	}
	
	public final void remove(final DyingBlob dyingBlob) {
		dyingBlob.reset();
		this.objects.removeElement(dyingBlob);
	}
	
	public final void removeAll() {
		for (int i = 0; i < this.objects.size(); ++i) {
			((DyingBlob)this.objects.elementAt(i)).reset();
		}
		this.objects.removeAllElements();
	}
	
	public final void update(final Vec2 vec2) {
		Vec2.scale(vec2, 140.0f, this.tmpPos);
		final int size = this.objects.size();
		for (int i = size; --i >= 0; ) {
			final DyingBlob dyingBlob;
			if ((dyingBlob = (DyingBlob)this.objects.elementAt(i)).getStage() != 1) {
				dyingBlob.applyOffset(this.tmpPos);
				dyingBlob.step();
				dyingBlob.updatePoints();
			}
		}
		for (int j = 0; j < size; ++j) {
			final DyingBlob dyingBlob2;
			if ((dyingBlob2 = (DyingBlob)this.objects.elementAt(j)).getStage() != 1) {
				for (int k = j; k < size; ++k) {
					final DyingBlob dyingBlob3;
					if (j != k && (dyingBlob3 = (DyingBlob)this.objects.elementAt(k)).getStage() != 1) {
						dyingBlob2.collideWith(dyingBlob3);
					}
				}
			}
		}
		DyingBlob.updateAll();
		for (int n = this.objects.size(); --n >= 0; ) {
			final DyingBlob dyingBlob4;
			if ((dyingBlob4 = (DyingBlob)this.objects.elementAt(n)).getStage() == 0) {
				dyingBlob4.relaxConstraints();
				dyingBlob4.updateCollision();
			}
			dyingBlob4.update();
		}
	}
}
