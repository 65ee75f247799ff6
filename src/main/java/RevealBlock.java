/**
 * Draws a group of objects that bob in place and, on a "reveal" key, slides one object in from an
 * offset of −150 with a shaking motion; only revealed objects respond to blob hits. onLoad sizes
 * the per-object state, and onUpdate resets it from the engine's global flags. onKey picks the
 * object to reveal, and onInit animates and submits each listed object once per pass.
 */
public final class RevealBlock extends ObjectGroup {
	private boolean[] revealed;
	private int[] offsetsX;
	private int[] offsetsY;
	private int revealIndex = -1;
	private LoopCounter revealTimer = new LoopCounter(50, false, false);

	public final void onInit(int[] indexArray) {
		int i;
		float rev;
		float wobble;
		float progress;
		for(int j = indexArray.length; --j >= 0;) {
			i = indexArray[j];
			// Objects already flagged or hidden are skipped; flags[i] is set below, so a repeated
			// index is drawn once.
			if(flags[i] || hidden[i]) {
				continue;
			}
			
			if(i == revealIndex) {
				// The offset rises by 4 per pass from −150. Progress |y|/150 falls from 1 toward
				// 0, the amplitude sin(π·progress)·14 peaks at 14 midway, and sin(6π·progress)
				// gives three shake cycles; at y = −75 the amplitude is 14 and the shake is
				// sin(3π) = 0.
				if(offsetsY[revealIndex] < 0) {
					offsetsY[revealIndex] = offsetsY[revealIndex] + 4;
					
					progress = Math.abs(offsetsY[revealIndex])
							/ 150.0f;
					
					// damped shake while the block slides in
					float amplitude = (float) Math.sin(progress * 3.1415927f)
							* 14.0f;
					
					offsetsX[revealIndex] = Geometry.roundToInt(
							(float) Math.sin(progress * 18.849556f) * amplitude);
				} else {
					revealed[revealIndex] = true;
					revealIndex = -1;
				}
			}
			
			// frameIndex steps by 3 through 0..99 as a sinTable index, wrapping from 102 to 0.
			frameIndex[i] += 3;
			if(frameIndex[i] >= 100) {
				frameIndex[i] = 0;
			}
			
			// Revealed objects take 280 as their third coordinate and the others take 350.
			rev = revealed[i] ? 280.0f : 350.0f;
			wobble = Geometry.sinTable[frameIndex[i]] * 3.0f;
			sprites[i].setPosition(xs[i] + offsetsX[i], ys[i] + offsetsY[i] + wobble,
					rev);
			GameEngine.getRenderer().addFigure(sprites[i]);
			flags[i] = true;
		}
	}

	public final void onEnter() {
		super.onEnter();
		revealed = null;
		offsetsX = null;
		offsetsY = null;
	}

	public final void onLoad(int[] indexArray) {
		super.onLoad(indexArray);
		int j = xs.length;
		revealed = new boolean[j];
		offsetsX = new int[j];
		offsetsY = new int[j];
		onUpdate();
	}

	public final void onHit(Blob blobInstance, int[] indexArray) {
		int i;
		float reachSq;
		int index;
		// A hit needs the squared distance below the blob's offsetY plus radiusSq; score type 0
		// adds 1, type 1 adds 10, and other types add nothing.
		reachSq = blobInstance.offsetY + radiusSq;
		Vec2 blobPos = blobInstance.getCenter(false);
		for(i = indexArray.length; --i >= 0;) {
			index = indexArray[i];
			if(revealed[index] && !hidden[index]) {
				Vec2.subtract(getPosition(index), blobPos, tmpVec);
				if(tmpVec.lengthSquared() < reachSq) {
					blobInstance.attachTo(index, this);
					switch(scoreType) {
						case 0:
							BattleManager.getInstance().addCount(1);
						break;
						case 1:
							BattleManager.getInstance().addCount(10);
						break;
					}
				}
			}

		}

	}

	public final void onUpdate() {
		super.onUpdate();
		// revealed copies the leading entries of the engine flags, so that array must be at least
		// as long; every object goes back to offset (0, −150).
		if(revealed != null) {
			System.arraycopy(GameEngine.getFlags(), 0, this.revealed, 0,
					this.revealed.length);
			int i = this.revealed.length;
			while (--i >= 0) {
				this.offsetsX[i] = 0;
				this.offsetsY[i] = -150;
			}
		}

		this.revealIndex = -1;
	}

	public final void onKey(int keyCode, String keyName) {
		if(!keyName.equals("reveal")) {
			return;
		}
		
		// keyCode is used as the object index; a request is dropped while another reveal runs or
		// if the object is already revealed.
		if(!(this.revealIndex != -1)) {
			if(!(this.revealed[keyCode])) {
				this.revealTimer.reset();
				this.revealIndex = keyCode;
			}
		}
	}

	public RevealBlock(GameEngine gamestage, String setName,
			String sphereMesh, int sphereSize,
			float radiusMultiplier, int objectClusterID) {
		
		super(gamestage, setName, sphereMesh, 280,
				radiusMultiplier, 1);
	}
}
