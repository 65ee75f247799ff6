import java.util.Vector;

public final class SpriteManager2 {

	private Vector sprites;
	private IntRect bounds;

	private Vec2 offset;
	private Vec2 delta;
	private Vec2 hitPoint;
	private Vec2 tangent;
	private Vec2 projection;
	private Vec2 toSprite;
	private Vec2 heading;

	private static SpriteManager2 instance;

	public static SpriteManager2 getInstance() {
		if (instance == null) {
			instance = new SpriteManager2();
		}
		return instance;
	}

	/**
	 * Constructs the single SpriteManager2 instance.
	 */
	private SpriteManager2() {
		this.sprites = new Vector();
		this.bounds = new IntRect();
		this.offset = new Vec2();
		this.delta = new Vec2();
		this.hitPoint = new Vec2();
		this.tangent = new Vec2();
		this.projection = new Vec2();
		this.toSprite = new Vec2();
		this.heading = new Vec2();
		Moja.initPool();
	}

	/**
	 * Clears all sprites.
	 */
	public final void clear() {
		int count = this.sprites.size();
		while (--count >= 0) {
			Moja sprite = (Moja) this.sprites.elementAt(count);
			sprite.reset();
		}
		this.sprites.removeAllElements();
	}

	/**
	 * Creates a new sprite at the given position with the given behavior mode.
	 * <br>Returns silently if the sprite limit is reached.
	 * @param x spawn X position
	 * @param y spawn Y position
	 * @param mode behavior mode
	 */
	public final void spawn(int x, int y, int mode) {
		if (this.sprites.size() <= 5) {
			Moja moja = Moja.acquire();
			moja.spawn(x, y, mode);
			this.sprites.addElement(moja);
		}
	}

	/** Returns the number of sprites currently marked as moving. */
	public final int countActive() {
		int count = 0;
		int total = this.sprites.size();
		while (--total >= 0) {
			Moja sprite = (Moja) this.sprites.elementAt(total);
			if (sprite.isMoving()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Runs the per-frame sprite and particle updates, then updates visibility of
	 * all sprites based on whether they lie inside the given rectangle enlarged by 20%.
	 * <br>Removes and resets the first sprite found that has finished its lifecycle.
	 * @param viewBounds the camera/viewport bounding rectangle
	 */
	public final void updateVisibility(IntRect viewBounds) {
		Moja.updateAll();
		Moja.particles.update();

		int width = viewBounds.right - viewBounds.left;
		int height = viewBounds.top - viewBounds.bottom;
		int centerX = viewBounds.left + (width >> 1);
		int centerY = viewBounds.bottom + (height >> 1);
		int halfW = (int) (width * 1.2f * 0.5f);
		int halfH = (int) (height * 1.2f * 0.5f);
		this.bounds.left = centerX - halfW;
		this.bounds.right = centerX + halfW;
		this.bounds.top = centerY + halfH;
		this.bounds.bottom = centerY - halfH;

		Moja sprite = null;
		Vec2 drawPos = null;
		int len = this.sprites.size();
		while (--len >= 0) {
			sprite = (Moja) this.sprites.elementAt(len);
			drawPos = sprite.getDrawPosition(false);
			if (drawPos.x > this.bounds.left && drawPos.x < this.bounds.right
					&& drawPos.y < this.bounds.top && drawPos.y > this.bounds.bottom) {
				sprite.setMoving(true);
				sprite.updateCamera();
			} else {
				sprite.setMoving(false);
			}
		}

		int finCount = this.sprites.size();
		while (--finCount >= 0) {
			Moja moja = (Moja) this.sprites.elementAt(finCount);
			if (moja.isFinished()) {
				moja.reset();
				this.sprites.removeElement(moja);
				return;
			}
		}
	}

	/**
	 * Handles interactions between a blob and all moving sprites.
	 * <br>A sprite touched by a fast blob is switched to state 4, the blob's joints
	 * are pushed out of the sprite and the blob is knocked away; a sprite touched by
	 * a slower blob is switched to state 5. Sprites out of reach may switch to state 2.
	 * @param blob the Blob entity
	 */
	public final void interact(Blob blob) {

		Moja sprite = null;
		boolean handled = false;

		// Check if any sprite is currently attacking
		int len = this.sprites.size();
		while (--len >= 0) {
			Moja s = (Moja) this.sprites.elementAt(len);
			if (s.isAttacking()) {
				handled = true;
				break;
			}
		}

		int len2 = this.sprites.size();
		while (--len2 >= 0) {
			sprite = (Moja) this.sprites.elementAt(len2);
			if (sprite.isMoving() && sprite.getStateIndex() != 4) {
				Vec2.subtract(blob.getCenter(false), sprite.getDrawPosition(false), this.toSprite);
				if (this.toSprite.lengthSquared() < blob.offsetY + 784.0f) {
					// Blob close enough: compute blob velocity vector
					Vec2.subtract(blob.getCenter(false), blob.getCenterVelocity(false), this.heading);
					float blobSpeed = this.heading.length();
					if (blobSpeed > 8.8f) {
						// Fast blob: switch sprite to state 4 and knock blob away
						sprite.setState(4, this.heading);
						BattleManager.getInstance().addScore(100);

						VerletPoint[] jPoints = blob.getPoints();
						int jLen = blob.jointCount;
						float spriteHitRadius = 28.0f;
						Vec2 spritePos = sprite.getDrawPosition(false);
						while (--jLen >= 0) {
							VerletPoint jt = jPoints[jLen];
							this.offset.x = jt.pos.x - spritePos.x;
							this.offset.y = jt.pos.y - spritePos.y;
							float offLen = this.offset.length();
							if (offLen < spriteHitRadius) {
								this.delta.x = jt.prevPos.x - spritePos.x;
								this.delta.y = jt.prevPos.y - spritePos.y;
								if (!(this.delta.length() < offLen)) {
									this.offset.normalize();
									this.offset.scale(spriteHitRadius);
									this.hitPoint.x = (spritePos.x + this.offset.x);
									this.hitPoint.y = (spritePos.y + this.offset.y);
									this.tangent.x = (jt.prevPos.x - this.hitPoint.x);
									this.tangent.y = (jt.prevPos.y - this.hitPoint.y);
									this.projection.x = (this.hitPoint.x + this.tangent.x - spritePos.x);
									this.projection.y = (this.hitPoint.y + this.tangent.y - spritePos.y);
									this.projection.normalize();
									boolean flipped = false;
									if (this.projection.dot(this.toSprite) < 0.0f) {
										this.projection.negate();
										flipped = true;
									}
									this.projection.scale(28.01f);
									jt.pos.x = (spritePos.x + this.projection.x);
									jt.pos.y = (spritePos.y + this.projection.y);
									if (flipped) {
										jt.prevPos.x = (jt.pos.x);
										jt.prevPos.y = (jt.pos.y);
									}
								}
							}
						}

						this.toSprite.normalize();
						this.toSprite.scale(blobSpeed * 153.84615f * 0.25f);
						blob.setAnchor(this.toSprite);
						return;
					}
					if (sprite.getStateIndex() != 6 && sprite.getStateIndex() != 5) {
						// Slow blob: switch sprite to state 5
						sprite.setState(5, blob);
						return;
					}
					return;
				}

				// Not close enough: occasional chance to switch to state 2
				if (!handled && LoopCounter.random.nextInt() % 30 == 0) {
					sprite.setState(2, blob);
					handled = true;
				}
			}
		}
	}
}
