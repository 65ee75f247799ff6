/*
 * Lazily created singleton that owns the live DyingBlob list and steps it on each update. update
 * scales the direction by 140 into one shared offset, then moves and steps every blob not at stage
 * 1 and tests each such pair once for collision. It then calls DyingBlob.updateAll, relaxes and
 * collides the stage 0 blobs, and finally updates every blob.
 */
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
	
	public final void update(final Vec2 direction) {
		Vec2.scale(direction, 140.0f, this.tmpPos);
		final int size = this.objects.size();
		for (int i = size; --i >= 0; ) {
			final DyingBlob blob;
			if ((blob = (DyingBlob)this.objects.elementAt(i)).getStage() != 1) {
				blob.applyOffset(this.tmpPos);
				blob.step();
				blob.updatePoints();
			}
		}
		for (int j = 0; j < size; ++j) {
			final DyingBlob blob;
			if ((blob = (DyingBlob)this.objects.elementAt(j)).getStage() != 1) {
				// Starting k at j and skipping j equal to k visits each unordered pair once.
				for (int k = j; k < size; ++k) {
					final DyingBlob other;
					if (j != k && (other = (DyingBlob)this.objects.elementAt(k)).getStage() != 1) {
						blob.collideWith(other);
					}
				}
			}
		}
		DyingBlob.updateAll();
		for (int n = this.objects.size(); --n >= 0; ) {
			final DyingBlob blob;
			if ((blob = (DyingBlob)this.objects.elementAt(n)).getStage() == 0) {
				blob.relaxConstraints();
				blob.updateCollision();
			}
			blob.update();
		}
	}
}
