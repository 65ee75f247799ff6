final class PlatformCollider {

	private IntRect bounds;
	private int centerX;
	private final HitBoxSet owner;
	/** Constructor - creates collision box for a platform */
	public PlatformCollider(HitBoxSet owner, int left, int top, int right, int bottom) {
		this.owner = owner;
		this.centerX = 0;
		
		this.bounds = new IntRect(left, top, right, bottom);

		// Calculate center x for collision response
		this.centerX = left + (right - left) / 2;
	}

	/** Check collision with another unit */
	public final void resolveCollision(Blob blob) {

		// Store the blob's current position in the owner
		HitBoxSet.setBlobCenter(owner, blob.getCenter(false));
		// Expand the bounds by half the unit's radius to get the effective collision area
		int radius = (int) (blob.offsetX * 0.5f);
		HitBoxSet.getBounds(owner).left = bounds.left - radius;
		HitBoxSet.getBounds(owner).right = bounds.right + radius;
		HitBoxSet.getBounds(owner).top = bounds.top + radius;
		HitBoxSet.getBounds(owner).bottom = bounds.bottom - radius;

		// Check if unit center is within the expanded bounds
		if (HitBoxSet.getBounds(owner).contains((int) HitBoxSet.getBlobCenter(owner).x, (int) HitBoxSet.getBlobCenter(owner).y)) {

			// Units above level 1 whose behavior timer has finished trigger battle
			if (blob.getLevel() != 1 && blob.behavior.secondaryTrack.isFinished()) {
				BattleManager.getInstance().setPendingUnit(blob);
				return;
			}

			// Otherwise push the unit away from the platform
			if (HitBoxSet.getBlobCenter(owner).x < centerX) {
				// Push unit to the left side
				blob.setTargetX(-153.84615f, 0f);
			} else {
				// Push unit to the right side
				blob.setTargetX(153.84615f, 0f);
			}
		}
	}
}
