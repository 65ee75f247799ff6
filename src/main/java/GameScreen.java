import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The main gameplay screen.
 * Handles scene loading, updating (physics / input), and rendering.
 */
public final class GameScreen extends SceneElement implements ValueListener {
	
	private Renderer3D engine = Renderer3D.getInstance();
	BattleManager battleManager = BattleManager.getInstance();
	
	private int jumpMask, mergeMask, leftMask, rightMask;
	private boolean pressing = false;
	
	/** Counts how long the split button is held; once it runs out the blobs merge. */
	private LoopCounter mergeTimer = new LoopCounter(300, false, false);
	
	/** Counts how long the jump buttons are held. */
	private LoopCounter jumpTimer =	new LoopCounter(225, false, false);
	
	/** Fade-out on game-over screen */
	private LoopCounter fadeTimer = new LoopCounter(210, false, false);
	
	/** Current tilt of the world. */
	double steerAngle = 0;
	
	/** Keeps the out-of-bounds warning on screen for a short time. */
	public boolean shaking = false;
	private int shakeCounter = 0;
	private int shakeDuration = 30;
	
	/** Elapsed game time in milliseconds. */
	private int elapsedMillis = 0;
	
	MainCanvas canvas = null;
	private SelectMenu menu = new SelectMenu();
	
	/** Blocks the main input while active. */
	public PlayerAction stageIntro = new PlayerAction(this);
	
	/** Stage event handling. */
	private StageEventTrigger effects = new StageEventTrigger(this);
	
	/** Black side bars, drawn while its phase is above zero. */
	public SwayController vignette = new SwayController(this);
	
	/** How far the HUD is slid off screen. */
	public float scrollOffset = 0;
	private boolean paused = false;
	
	/** Cached scenes from the scene table. */
	private AnimationLoader serenade = null;
	private BallScene finish = null;
	
	/** Normalized direction of gravity under the tilt. */
	private Vec2 direction = new Vec2();
	
	/** Screen position of the moja image. */
	public int exitX = 0; public int exitY = 0;
	
	/** HUD images, loaded on enter. */
	private Image counterImage = null;
	private Image oobImage = null;
	private Image circleImage = null;
	private Image mojaImage = null;
	
	/** Screen position of the warning circle during out-of-bounds. */
	public int focusX = 0; public int focusY = 0;
	
	private Vec2 bubbleOffset = new Vec2();
	private int indicatorY = 0;
	private Vec2 targetPoint = new Vec2();
	private Vec2 targetOffset = new Vec2();
	private String timeText = "";
	private boolean moving = false;
	private PauseChecker overlay = new PauseChecker(this);
	
	/* --- Scene lifecycle --- */
	
	/**
	 * Called when the game scene is activated.
	 * @param data Integer action; 0 resets the stage.
	 */
	public final void enter(Object data) {
		BitmapFont.getInstance().setInverted(false);
		switch(((Integer)data).intValue()) {
			case 0:
				GameEngine.instance.updateLoaded();
				battleManager.spawnUnit(StageLoader.startPoints[0], StageLoader.startPoints[1]);				
				// Replace the map data objects with new ones
				SpriteManager2 spriteManager = SpriteManager2.getInstance();
				spriteManager.clear();
				if(StageLoader.mojaObjects != null) {
					for(int i = 0; i < StageLoader.mojaObjects.length; i++)
						spriteManager.spawn(StageLoader.mojaObjects[i].x, StageLoader.mojaObjects[i].y, StageLoader.mojaObjects[i].flags);
				}
				// Set up the beachballs.
				WorldManager world = WorldManager.getInstance();
				world.releaseAll();
				if(StageLoader.beachballs != null) {
					for(int i = 0; i < StageLoader.beachballs.length; i++) {
						Bounds beachball = StageLoader.beachballs[i];						
						Event ball = new Event(i, beachball.x, beachball.y, beachball.rect);
						world.actors.addElement(ball);
					}
				}
				// Reset the camera to the new start position				
				engine.camera.setEye(StageLoader.startPoints[0], StageLoader.startPoints[1], 4096);
				steerAngle = 0;
				SoundManager.instance.restartMusic();				
				SceneManager.getInstance().switchScene(SceneManager.SCENE_SECOND, null);
				stageIntro.start();
				elapsedMillis = 0;
				moving = false;
				break;
		}
		// Load the HUD images.
		try {
			counterImage = Image.createImage("/loco_counter.png");
			oobImage = Image.createImage("/loco_OOB.png");
			circleImage = Image.createImage("/circle_OOB.png");
			mojaImage = Image.createImage("/moja_OOB.png");
			overlay.loadImages();
		} catch(Exception e) { }
	}
	
	public final void updateInput() {
		// trigger ending
		if(!SaveData.getInstance().hasAnyProgress() && battleManager.getTurns() == 1) {
			effects.triggerEnding();
		}
	}
	
	/** Sets whether the elapsed time is drawn. */
	public final void setPaused(boolean paused) {
		this.paused = paused;
	}
		
	/** Releases the HUD images. */
	public final void exit() {
		counterImage = null;
		oobImage = null;
		circleImage = null;
		mojaImage = null;
		overlay.image = null;
		overlay.thoughtImage = null;
		System.gc();
	}

	/**
	 * Builds the menu shown after game over.
	 */
	public GameScreen() {
		canvas = MainCanvas.instance;
		menu.setPosition(90, 80);
		menu.setRowHeight(30);
		menu.addItem(Constants.RETRY);
		menu.addItem(Constants.INFO);
		menu.addItem(Constants.QUIT);
		menu.setFlipped(true);
		menu.setListener(this);
	}
	
	/* --- ValueListener implementation --- */
	
	public final void accept(int id) {
		if(id == Constants.RETRY) {
			MainCanvas.instance.changeScreen(5, new Integer(0), false);
		} else if(id == Constants.INFO) {
			Vector v = new Vector();
			v.addElement(new Integer(Constants.INFO_TEXT));
			MainCanvas.instance.changeScreen(3, v, false);
		} else if(id == Constants.QUIT) {
			MainCanvas.instance.changeScreen(1, new Integer(0), false);
		}
	}
	
	/* --- SceneElement implementation --- */
	
	/**
	 * Called every frame. Handles the menu, split and merge, jump and tilt input.
	 * @param previousInput Current button bitmask.
	 * @param heldButton Button that was held on the previous frame.
	 */
	public final void setPosition(int previousInput, int heldButton) {
		
		// After game over only the menu takes input.
		if(fadeTimer.isFinished()) {
			menu.update();
			return;
		}
		moving = false;
		
		if(serenade == null)
			serenade = (AnimationLoader)GameEngine.instance.units[GameEngine.SERENADE];
		if(finish == null)
			finish = (BallScene)GameEngine.instance.units[GameEngine.FINISH];
		
		if(MainCanvas.leftSoftPressed) {
			MainCanvas.leftSoftPressed = false;
			canvas.changeScreen(2, new Integer(1), true);
			return;
		}
		// Ignore input while the first unit is busy.
		if(battleManager.units.size() > 0 && ((Blob)(battleManager.units.elementAt(0))).behavior.enabled)
			return;

		if(finish.phase == 1)
			return;
		// If a cutscene is ongoing, ignore the main inputs.
		if(stageIntro.active) {
			if(previousInput > 0 && previousInput != heldButton)
				stageIntro.requestPress();
			return;
		} else if(effects.finished) {
			if(previousInput > 0 && previousInput != heldButton)
				effects.requestRestart();
			return;
		}
		this.moving = true;

		// Figure out what button does what based on which way is facing
		if(canvas.mirrored) { this.jumpMask = MainCanvas.RIGHT_PRESSED; this.mergeMask = MainCanvas.LEFT_PRESSED; }
		else { this.jumpMask = MainCanvas.LEFT_PRESSED; this.mergeMask = MainCanvas.RIGHT_PRESSED; }
		
		// --- Split and merge ---
		// Holding the button runs the merge timer.
		if((previousInput & mergeMask) != 0) {
			pressing = true;
			mergeTimer.advance(frame);
			serenade.refresh();
			finish.refresh();
			if(mergeTimer.isFinished()) {
				SoundManager.instance.playRandomSfx(battleManager.units.size());
				engine.camera.shake();
				effects.clearZoneFour();
			}
		} else {
			if(pressing && !mergeTimer.isFinished())
				battleManager.setLocked(false);
			mergeTimer.reset();
			pressing = false;
		}

		// --- Steering ---
		if(canvas.hasSensor) {
			// Either button advances the shift.
			if((previousInput & MainCanvas.FIRE_PRESSED) != 0 || (previousInput & jumpMask) != 0) {
				jumpTimer.advance(frame);
				serenade.refresh();
			} else {
				// On release, apply how long the jump was held.
				if(jumpTimer.current > 0) {
					float shift = (float)jumpTimer.current / (float)jumpTimer.limit;
					battleManager.setShift(shift);
					WorldManager.getInstance().scrollOffset = shift;
					effects.clearZoneTwo();
					jumpTimer.reset();
				}
			}
			// Steer angle comes from the tilt sensor directly.
			steerAngle = canvas.getTilt();
			// clamp to range
			if(steerAngle > Math.PI / 6)
				steerAngle = Math.PI / 6;
			else if(steerAngle < -Math.PI / 6)
				steerAngle = -Math.PI / 6;
		} else {
			// Manual steering buttons (mirrored if facing away)
			if(canvas.mirrored) { this.leftMask = MainCanvas.UP_PRESSED; this.rightMask = MainCanvas.DOWN_PRESSED; }
			else { this.leftMask = MainCanvas.DOWN_PRESSED; this.rightMask = MainCanvas.UP_PRESSED; }
			// Both steering buttons together advance the shift.
			if((previousInput & leftMask) != 0 && (previousInput & rightMask) != 0) {
				jumpTimer.advance(frame);				
				serenade.refresh();
				finish.refresh();
			} else {
				// On release, apply how long the jump was held.
				if(jumpTimer.current > 0) {
					float shift = (float)jumpTimer.current / (float)jumpTimer.limit;
					battleManager.setShift(shift);
					WorldManager.getInstance().scrollOffset = shift;
					effects.clearZoneTwo();
				}
				jumpTimer.reset();
				float offset = (float)frame * 0.001f;
				if((previousInput & leftMask) != 0) steerAngle += offset;
				else if((previousInput & rightMask) != 0) steerAngle -= offset;
				// clamp to range
				if(steerAngle > Math.PI / 6)
					steerAngle = Math.PI / 6;
				else if(steerAngle < -Math.PI / 6)
					steerAngle = -Math.PI / 6;
			}
		}
	}
	
	/**
	 * Elapsed time in whole seconds.
	 */
	public final int getSeconds() {
		return this.elapsedMillis / 1000;
	}
	
	/**
	 * Elapsed time in tenths of a second.
	 */
	public final int getTenthsOfSecond() {
		return this.elapsedMillis / 100;
	}
	
	/**
	 * Called each frame. Moves the units and advances the stage, or runs the game-over timer.
	 */
	public final void update() {
		GameEngine.instance.restoreLoaded();
		
		// Get the direction gravity pulls in
		float angle = (float)steerAngle;
		if(!canvas.mirrored) angle = -angle;
		direction.set(-(float)Math.sin(angle), -(float)Math.cos(angle));
		direction.normalize();
		
		// Move the units in that direction.
		battleManager.update(direction, (mergeTimer.isFinished() ? 1 : 0));
		
		if(battleManager.units.size() > 0) {
			
			SceneManager.getInstance().updateScene();
			
			// Update collisions and sprite visibility for the visible area.
			IntRect viewport = engine.getViewport();
			
			StageLoader.getInstance().updateCollisions(viewport);
			SpriteManager2.getInstance().updateVisibility(viewport);
			
			battleManager.refreshUnits();
					
			// keep track of time if the blobs aren't stopped
			if(moving) {
				elapsedMillis += 37;
			}
			// shake for a little bit
			if(this.shaking) {
				shakeCounter++;
				if(shakeCounter > shakeDuration) {
					shaking = false;
					shakeCounter = 0;
				}
			}
			
			stageIntro.tick();
			
			if(!stageIntro.active && !SaveData.getInstance().hasAnyProgress())
				effects.updateZones();

			vignette.tick();
			fadeTimer.reset();
			overlay.tick();
	
		} else { // no units left
			SpriteManager2.getInstance().clear();
			BottyoSprites bottyo = (BottyoSprites)GameEngine.instance.units[GameEngine.BOTTYO];
			if(bottyo.frames != null) {
				for(int i = bottyo.frames.length; --i >= 0; )
					bottyo.frames[i].sprite.visible = false;
			}
			fadeTimer.advance(1);
		}
	}

	/**
	 * Draw everything the player needs to see for each frame.
	 */
	public final void paint(Graphics g) {		
		
		canvas.drawFade(g);
		
		engine.render(g);
		
		// While units remain, draw the HUD.
		if(battleManager.units.size() > 0) {
			
			float angR;
			 if(canvas.hasSensor)
				 angR = canvas.accelerometer.getTilt() / (float)(Math.PI / 6);
			 else
				angR = (float)steerAngle / (float)(Math.PI / 6);
				
			if(canvas.mirrored) {
				 if(angR > 1) angR = 1;
				 else if(angR < -1) angR = -1;
				 
				int offsetY = (int)((angR * canvas.screenHeight) / 4f);
				indicatorY = canvas.screenHeight / 2 - offsetY;
				
				g.setColor(0x000000);
				g.drawRect(5, canvas.screenHeight / 4 - 8 - 1,
					5, canvas.screenHeight / 2 + 16 + 1);

				g.setColor(0xF7BA1D);
				g.fillRect(6, indicatorY - 8, 4, 16);
				
				
			} else if(!canvas.mirrored) {
				if(angR > 1) angR = 1;
				else if(angR < -1) angR = -1;

				int offsetY = (int)((angR * canvas.screenHeight) / 4f);
				indicatorY = canvas.screenHeight / 2 - offsetY;

				g.setColor(0x000000);
				g.drawRect(canvas.screenWidth - 9 - 1, canvas.screenHeight / 4 - 8 - 1,
					5, canvas.screenHeight / 2 + 16 + 1);

				g.setColor(0xF7BA1D);
				g.fillRect(canvas.screenWidth - 9 - 1 + 1, indicatorY - 8, 4,	16);
			}
			
			if(counterImage != null) {
				int scrollX = (int)(scrollOffset * (counterImage.getWidth() + 1));
				if(canvas.mirrored)	{
					g.drawImage(counterImage, canvas.screenWidth - counterImage.getWidth() - 5 + scrollX, 5, Graphics.LEFT | Graphics.TOP);
				} else {
					g.drawImage(counterImage, 5 - scrollX, canvas.screenHeight - counterImage.getHeight() - 5, Graphics.LEFT | Graphics.TOP);				
				}
				// NUMBER OF BLOBS
				TextRender.instance.drawNumber(g, battleManager.getTotalSize(), counterImage.getWidth() + 10, 5 - scrollX);
				// TIMER
				timeText = null;
				int secs = (elapsedMillis / 1000) % 60;
				if(secs < 10)
					timeText = "" + (elapsedMillis / 60000) + ":" + "0" + secs;
				else
					timeText = "" + (elapsedMillis / 60000) + ":" + secs;
				if(paused) TextRender.instance.drawText(g, timeText, canvas.screenHeight - 97, 5 - scrollX);
				// SOUND ICONs
				g.drawImage(AudioHub.instance.softkeyImage,
					canvas.screenWidth - AudioHub.instance.softkeyImage.getWidth() - 5 + scrollX,
					canvas.screenHeight - AudioHub.instance.softkeyImage.getHeight() - 2, Graphics.LEFT | Graphics.TOP);
			}
			
			if(battleManager.getGroupCenter(targetPoint)) {
				targetOffset.x = ((targetPoint.x - Renderer3D.getInstance().getCamera().getEye().x));
				targetOffset.y = ((targetPoint.y - Renderer3D.getInstance().getCamera().getEye().y));
				
				targetOffset.normalize();
				
				int spanY = (int)(canvas.screenHeight * 0.4f);
				int spanX = (int)(canvas.screenWidth * 0.4f);
				focusX = canvas.screenWidth >> 1;
				focusY = canvas.screenHeight >> 1;
				
				g.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);

				if(canvas.mirrored) {
					focusX += (int)(targetOffset.y * spanX);
					focusY += (int)(targetOffset.x * spanY);
					g.drawImage(circleImage, focusX, focusY, Graphics.VCENTER | Graphics.HCENTER);					
					g.drawImage(oobImage, focusX, focusY, Graphics.BOTTOM | Graphics.HCENTER);
					TextRender.instance.drawString(g, "" + battleManager.groupWeight, focusX - 12, focusY);
				} else {
					focusX -= (int)(targetOffset.y * spanX);
					focusY -= (int)(targetOffset.x * spanY);
					g.drawImage(circleImage, focusX, focusY, Graphics.VCENTER | Graphics.HCENTER);					
					g.drawImage(oobImage, focusX, focusY, Graphics.TOP | Graphics.HCENTER);	
					TextRender.instance.drawString(g, "" + battleManager.groupWeight, focusX - 12, focusY);
				}
			} else if(shaking) {
				g.setClip(focusX - (circleImage.getWidth() >> 1),
					focusY - (circleImage.getHeight() >> 1),
					circleImage.getWidth(), circleImage.getHeight());
				if(canvas.mirrored) {
					g.drawImage(circleImage, focusX, focusY, Graphics.VCENTER | Graphics.HCENTER);
					if(shakeCounter <= 0)
						g.drawImage(oobImage, focusX, focusY, Graphics.VCENTER | Graphics.HCENTER);
				} else {
					g.drawImage(circleImage, focusX, focusY, Graphics.VCENTER | Graphics.HCENTER);
					if(shakeCounter <= 0)
						g.drawImage(oobImage, focusX, focusY, Graphics.VCENTER | Graphics.HCENTER);
				}
				g.drawImage(mojaImage, exitX, exitY, Graphics.VCENTER | Graphics.HCENTER);
			}

			if(vignette.phase > 0) {
				g.setColor(0x000000);
				int boxLeft = (int)(20 * vignette.phase);
				g.fillRect(0, 0, boxLeft, canvas.screenHeight);
				g.fillRect(canvas.getWidth() - boxLeft, 0, boxLeft, canvas.screenHeight);
			}
			
			overlay.draw(g);
		} else {
			if(LocalisedImageLoader.getInstance().mainImage == null)
				LocalisedImageLoader.getInstance().loadGameOver();
		
			float fadeRatio = fadeTimer.progress();
			if(fadeRatio < 0.5f) {
				bubbleOffset.x = (float) Math.sin(fadeRatio * 2.0f * 1.5707964f) * 320.0f;
			}
		
			if(fadeTimer.progress() < 0.975f) {
				ImageTools.clipToScreen(g);	
				ImageTools.drawImageRightAligned(g, LocalisedImageLoader.getInstance().mainImage,
					35 + Geometry.roundToInt(-320 + bubbleOffset.x), 120);
			} else {
				LocalisedImageLoader.getInstance().unloadGameOver();
			}
			
			if(fadeTimer.isFinished()) {
				menu.draw(g);
			}
		}
		
		g.setColor(0x000000);
		g.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
	}

	static PauseChecker getOverlay(GameScreen screen) {
		return screen.overlay;
	}
}
