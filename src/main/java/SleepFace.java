/**
 * Face of the sleeping figure: mouth, snore bubble and smile.
 */
public final class SleepFace {
			
	private FigureSprite	sleepMouth	= null,
				smileMouth	= null;					
	private FigureSprite	bubble		= null;
	/**
	 * Stage of the face: 0 snoring, 1 bubble shrinking away, 2 still mouth, 3 smiling; advance
	 * only moves it forward and stops at 3.
	 */
	private	int				state			= 0;
	/**
	 * Set by advance so that states 1 and 3 start their five-step timers once, on the first update
	 * after the change.
	 */
	private	boolean			stateChanged	= false;
	/**
	 * Phase drives both snore sines; swayX and bubbleScale hold the values at the moment state 1
	 * begins, so the shrink starts from where the snore stopped.
	 */
	private	float			phase,
							swayX			= 0,
							bubbleScale		= 0f;
	private	int				bubbleTimer		= 0;
	private	int				smileTimer		= 0;
	private	float			posX,
							posY;
	
	public SleepFace(GameEngine game, Drawable owner) {
		this.sleepMouth = Renderer3D.getInstance().createFigure((String) null);
		sleepMouth.loadFigure("/NyokkiSleepingMouth.mbac");
		// position the mouth on the body.
		sleepMouth.setParent(owner);
		bubble = Renderer3D.getInstance().createFigure((String) null);
		bubble.loadFigure("/NyokkiSleepBubble.mbac");
		bubble.setParent(owner);
		smileMouth = Renderer3D.getInstance().createFigure((String) null);
		smileMouth.loadFigure("/SleepingNyokkiSmileMouth.mbac");
		// position the mouth on the body.
		smileMouth.setParent(owner);
	}
	public final void reset() {
		state = 0;
	}
	public final void advance() {
		if(state < 3) {
			stateChanged = true;
			state++;
		}
	}
	public final void update() {
		switch(state) {
			case 0: // snoring
			phase += 0.075f;
			// Sway runs from -1024 to 1024; when sin(phase) is 1 the mouth scales to 3840 wide and
			// 5120 tall.
			final float sway = (float)Math.sin(phase) * 1024;
			{
				sleepMouth.setPosition(Geometry.roundToInt(posX), Geometry.roundToInt(posY), 1);
				sleepMouth.setScale(4096 - Geometry.roundToInt(sway * 0.25f), 4096 + Geometry.roundToInt(sway), 4096);
				GameEngine.getRenderer().addFigure(sleepMouth);
				bubble.setPosition(Geometry.roundToInt(posX + 5), Geometry.roundToInt(posY + 14), 2);
				// The bubble scale runs from 0 to 3600, so it vanishes when sin(phase) is -1.
				float s = ((float)Math.sin(phase) + 1) * 1800f;
				bubble.setScale(Geometry.roundToInt(s), Geometry.roundToInt(s), 4096);
				GameEngine.getRenderer().addFigure(bubble);
			}
			break;
			case 1: // shrink the bubble away
			if(stateChanged) {
				bubbleTimer = 5;
				stateChanged = false;
				swayX = Geometry.roundToInt((float)Math.sin(phase) * 1024);
				bubbleScale = ((float)Math.sin(phase) + 1) * 1800f;
			}
			{
				sleepMouth.setPosition(Geometry.roundToInt(posX), Geometry.roundToInt(posY), 1);
				// The scale is computed before the timer drops, so the bubble is drawn five times
				// at 1, 0.8, 0.6, 0.4 and 0.2; after that xScl is 0 and the mouth settles at 4096
				// by 2896.
				float xScl = bubbleTimer / 5f;
				sleepMouth.setScale(4096 - Geometry.roundToInt((swayX * xScl) * 0.25f), 4096 + Geometry.roundToInt(swayX * xScl - (1 - xScl) * 1200f), 4096);
				GameEngine.getRenderer().addFigure(sleepMouth);
				bubble.setPosition(Geometry.roundToInt(posX + 5), Geometry.roundToInt(posY + 14), 2);
				bubble.setScale(Geometry.roundToInt(bubbleScale * xScl), Geometry.roundToInt(bubbleScale * xScl), 4096);
				if(bubbleTimer > 0) {
					bubbleTimer--;
					GameEngine.getRenderer().addFigure(bubble);
				}
			}
			break;
			case 2:
			{
				// No position is set here, so the mouth stays where the last update put it.
				sleepMouth.setScale(4096, 3600, 4096);
				GameEngine.getRenderer().addFigure(sleepMouth);
			}
			break;
			case 3:
			if(stateChanged) {
				smileTimer = 5;				
				stateChanged = false;
			}
			// The timer counts down from 5: at 5, 4 and 3 the sleeping mouth stretches with t of
			// 0, 1 and 2 (at t = 2 it is 8192 by 2048); at 2, 1 and 0 the smile grows from 2048 to
			// 4096.
			switch(smileTimer) {
				case 0: case 1: case 2: // smile
				smileMouth.setPosition(Geometry.roundToInt(posX), Geometry.roundToInt(posY), 1);
				smileMouth.setScale(4096 - Geometry.roundToInt(1024 * smileTimer), 4096 - Geometry.roundToInt(1024 * smileTimer), 4096);
				GameEngine.getRenderer().addFigure(smileMouth);
				break;
				
				case 3: case 4: case 5: // stretch the sleeping mouth
				int t = 5 - smileTimer;
				sleepMouth.setPosition(Geometry.roundToInt(posX), Geometry.roundToInt(posY), 1);
				sleepMouth.setScale(4096 + Geometry.roundToInt(2048 * t), 4096 - Geometry.roundToInt(1024 * t), 4096);
				GameEngine.getRenderer().addFigure(sleepMouth);
				break;
			}		
			// The timer stays at 0 afterwards, so the smile keeps its full 4096 scale.
			if(smileTimer > 0) smileTimer--;
			break;
		}
	}
	/**
	 * Only stored here; the figures pick up the position on the next update.
	 */
	public final void setPosition(float posX, float posY) {
		this.posX = posX;
		this.posY = posY;
	}
}
