/*
 * Runs the title screen, which has a main page, an options page and a yes/no dialog over them;
 * each page is a cyclic list of item codes from menuItems. setPosition reads keys to move the
 * selection, skips items that isItemEnabled rejects and runs the chosen item's action. update
 * tilts the main page's scene, and paint draws either the dialog or the page with the current
 * label between two arrows. enter picks the page from its argument and loads images, exit drops
 * them, and accept receives the dialog choice from the SelectMenu.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Title screen with its main menu and its options menu.
 */
public final class TitleScreen extends SceneElement implements ValueListener {
	
	private Renderer3D renderer = Renderer3D.getInstance();
	private BattleManager battleManager = BattleManager.getInstance();
	
	private Image titleImage;
	
	private Image backdropImage;
	private Image ribbon1;
	private Image ribbon2;
	
	private boolean showingDialog;
	
	private int selectedIndex;

	
	private Image ribbon3;

	/**
	 * 0 is the main page and 1 the options page; page selects the row of menuItems.
	 */
	int page;
	
	/**
	 * One row per page; the codes choose actions in setPosition and labels in paint, and
	 * selectedIndex indexes the current page's row.
	 */
	private int[][] menuItems = 
	{
		{ 1, 0, 5, 7, 8, 4},
		{ 3, 2,5, 9,7,11, 10 }
	};
	/**
	 * Set false when the options page is entered; the next setPosition on that page clears
	 * leftSoftPressed before setting it back to true, so a press already recorded when the page
	 * opened is discarded.
	 */
	private boolean IsInitialized = true;
	private MainCanvas canvas;
	/**
	 * Holds the paused state handed to screen 5 by item 9, and picks item 9's on or off label.
	 */
	private boolean optionToggled;
	/**
	 * Canvas tilt in radians, clamped in update to plus or minus 30 degrees.
	 */
	private double tilt;
	private Vec2 tiltVector;
	private SelectMenu menu;
	
	/**
	 * Handles the keys of the menu.
	 */
	public final void setPosition(int x, int y)
	{
		// While the dialog is shown, only the dialog menu is updated.
		if (showingDialog) 
		{
			// While the dialog is up it gets all input, and the page keys and soft key are not
			// read.
			menu.update();
			return;
		}
		
		int last;
		int next;
		
		// Mirrored mode swaps which key moves back and which moves forward.
		if (canvas.mirrored)
		{
			next = MainCanvas.DOWN_PRESSED;
			last = MainCanvas.UP_PRESSED;
		}
		else
		{
			next = MainCanvas.UP_PRESSED;
			last = MainCanvas.DOWN_PRESSED;
		}
		
		if (MainCanvas.isKeyPressed(last)) 
		{
			// Steps back with wraparound until an enabled item is found; from index 0 on the main
			// page it wraps to 5. Each page has items isItemEnabled always accepts, so the loop
			// ends.
			do
			{
				// Move back one.
				selectedIndex--;
				if (selectedIndex < 0) selectedIndex = menuItems[page].length-1;
			}
			while (isItemEnabled() == false);
			
			if (page == 0)
				AudioHub.instance.releaseImage(AudioHub.titleStyle);
			else
				AudioHub.instance.releaseImage(AudioHub.optionsStyle);
		}
		
		if (MainCanvas.isKeyPressed(next))
		{
			selectNextItem();
		}
		
		if (MainCanvas.isKeyPressed(MainCanvas.FIRE_PRESSED))
		{
			// The action depends on the item code, not on its position in the row.
			switch(menuItems[page][selectedIndex])
			{
				case 0:
					{
						// With saved progress, starting asks for confirmation: the dialog opens
						// with No preselected, and accept finishes the start on Yes.
						if (SaveData.getInstance().hasAnyProgress())
						{
							menu.selectItem(Constants.DIALOG_NO);
							showingDialog = true;
						}
						else
						{
							// Without progress it goes straight to screen 8 with argument 0, stops
							// every track and loops track 11, the same steps accept runs on Yes.
							canvas.changeScreen(8,new Integer(0),true);
							SoundManager.instance.stopAll();
							SoundManager.instance.playLoop(11,true);
						}
					}
					break;
					
				case 1:
					{
						Vector params = new Vector();
						params.addElement(new Integer(Constants.SEQUENCE_MAIN));
						
						// Unless everything is complete, one more entry may be
						// added at random.
						if (SaveData.getInstance().isAllComplete() == false)
						{
							// nextInt(4) gives 0 to 3: 0 adds SEQUENCE_BONUS, 1 adds
							// SEQUENCE_SPECIAL, and 2 or 3 add nothing, so each extra has a
							// one-in-four chance.
							int val = LoopCounter.random.nextInt(4);
							
							if (val == 0) 
							{
								params.addElement(new Integer(Constants.SEQUENCE_BONUS));
							}
							else if (val == 1) 
							{
								params.addElement(new Integer(Constants.SEQUENCE_SPECIAL));
							}
						}
						
						canvas.changeScreen(3,params,false);
					}
					break;
					
				case 2:
					// Resetting page before the screen change leaves this screen on its main page
					// unless enter selects the options page again.
					page = 0;
					// The stage selected on screen 3 is passed as the argument for screen 4.
					canvas.changeScreen(4,new Integer(((Items) MainCanvas.instance.screens[3]).getSelectedStage()),true);
					break;
					
				case 3:
					page = 0;
					canvas.changeScreen(5,new Integer(1),true);
					break;
					
				// Quit.
				case 4:
					LocoRocoMidlet.singleton.quit();
					break;
					
				// Turn sound on or off.
				case 5:
					// Both calls pass true, so the new setting is also saved.
					if (SoundManager.instance.enabled) 
						SoundManager.instance.turnSoundOff(true);
					else
						SoundManager.instance.turnSoundOn(true);
					
					if (page == 0)
						AudioHub.instance.releaseImage(AudioHub.titleStyle);
					else
						AudioHub.instance.releaseImage(AudioHub.optionsStyle);
					break;
					
				// Debug method to unlock stages.
				case 6:
					SaveData.getInstance().initNewGame();
					break;
					
				case 7:
					canvas.changeScreen(9,null,true);
					break;
					
				case 8:
					canvas.changeScreen(7,null,true);
					break;
					
				// Toggle the option and pass it to the game screen.
				case 9:
					// The flipped value goes to screen 5 as its paused state, and paint reads it
					// for item 9's label.
					optionToggled = !optionToggled;
					((GameScreen) MainCanvas.instance.screens[5]).setPaused(optionToggled);
					AudioHub.instance.releaseImage(AudioHub.optionsStyle);
					
					if (page == 0)
						AudioHub.instance.releaseImage(AudioHub.titleStyle);
					else
						AudioHub.instance.releaseImage(AudioHub.optionsStyle);
					break;
					
				case 10:
					canvas.changeScreen(1,new Integer(0),true);
					break;
					
				case 11:
					Vector params = new Vector();
					params.addElement(new Integer(Constants.SEQUENCE_DARK));						
					canvas.changeScreen(3,params,false);
					break;
			}
		}
		
		// Only on the options page does the left soft key lead to screen 5 with argument 1.
		if (page != 0) 
		{
			if (!IsInitialized)
			{
				MainCanvas.leftSoftPressed = false;
				IsInitialized = true;
			}
			if (MainCanvas.leftSoftPressed && IsInitialized)
			{
				MainCanvas.leftSoftPressed = false;
				canvas.changeScreen(5,new Integer(1),true);
			}
		}
	}
	
	public final void update()
	{
		// Nothing to update while the dialog is shown.
		if (showingDialog)
			return;
		
		switch (page)
		{
			// For the main screen, the backdrop's movement is based on the
			// current tilt level.
			case 0:
				{
					// Grabs the tilt level, clamped to 30 degrees.
					tilt = canvas.getTilt();
					// Values beyond pi/6 either way are clamped; for example, a tilt of 0.8
					// becomes 0.5235987755982988.
					if (0.5235987755982988 < tilt) 
						tilt = 0.5235987755982988;
					else if (tilt < -0.5235987755982988)
						tilt = -0.5235987755982988;

					// Builds the tilt direction vector.
					float val = (float) tilt;
					if (canvas.mirrored == false)
						val = -val;
					// At angle 0 the vector is (0, -1); at 30 degrees it is about (-0.5, -0.866),
					// already of length 1 up to rounding.
					tiltVector.set(-(float) Math.sin(val),-(float) Math.cos(val));
					tiltVector.normalize();
					
					// The loaded state is restored before the figures move, and units are
					// refreshed only after the scene and the collisions for the current viewport
					// are updated.
					GameEngine.instance.restoreLoaded();
					
					// Updates the figures with the tilt vector.
					battleManager.update(tiltVector,2);
					
					// Update scene and collision objects.
					SceneManager.getInstance().updateScene();
					StageLoader.getInstance().updateCollisions(renderer.getViewport());
					battleManager.refreshUnits();
				}
				break;
				
			case 1:
				break;
		}
	}
	
	/**
	 * Yes repeats the no-progress start path, and any other value only closes the dialog.
	 */
	public final void accept(int value)
	{
		// Confirmed in the dialog.
		if (value == Constants.DIALOG_YES)
		{
			showingDialog = false;
			
			canvas.changeScreen(8,new Integer(0),true);
			SoundManager.instance.stopAll();
			SoundManager.instance.playLoop(11,true);
		}
		else
		{
			showingDialog = false;
		}
	}
	
	/**
	 * Class constructor for TitleScreen class.
	 */
	public TitleScreen()
	{
		// Grab the shared canvas.
		canvas = MainCanvas.instance;
		page = 0;
		
		tiltVector = new Vec2();
		
		// The dialog holds Yes and No, reports the choice to accept and is placed at (130, 120).
		menu = new SelectMenu();
		menu.setListener(this);
		menu.addItem(Constants.DIALOG_YES);
		menu.addItem(Constants.DIALOG_NO);
		menu.setPosition(130,120);
		menu.setFlipped(false);
	}
	
	public final void exit()
	{
		// Clear images.
		titleImage = null;
		
		// Every image reference is dropped so System.gc can reclaim them; enter loads them again.
		backdropImage = ribbon1 = titleImage = ribbon2 = ribbon3 = null;
		
		// Run the garbage collector.
		System.gc();
	}
	
	public final void enter(Object args)
	{
		// A null argument opens the main page, Integer 0 moves on to screen 4 with stage 0, and
		// Integer 1 opens the options page.
		if (args == null)
		{
			// Load the title image.
			try
			{	
				// A load failure is ignored, and paint then skips the title image.
				titleImage = Image.createImage("/TitleScreen.png");					
			}
			catch (Exception e)
			{ }
			
			// Play the main theme.
			SoundManager.instance.playLoop(0,true);
			
			// Initialize defaults.
			page = 0;
			
			// Without progress, Continue at index 0 is disabled, so the selection starts at index
			// 1, code 0.
			selectFirstItem();
			
			GameEngine.instance.updateLoaded();
			battleManager.loadPositions(StageLoader.startPoints);
			tilt = 0;
			
			SceneManager.getInstance().switchScene(SceneManager.SCENE_FIRST,null);			
		}
		else if (((Integer) args).intValue() == 0)
		{
			canvas.changeScreen(4,new Integer(0),true);
		}
		else if (((Integer) args).intValue() == 1)
		{
			// Switch to the options page.
			page = 1;

			selectFirstItem();
			
			// Try to load the backdrop and the ribbon images.
			try
			{
				backdropImage = Image.createImage("/menuBushBackdrop.png");
				backdropImage = ImageTools.mirrorImage(backdropImage);
				
				ribbon1 = Image.createImage("/Ribbon_1.png");
				ribbon2 = Image.createImage("/Ribbon_2.png");
				ribbon3 = Image.createImage("/Ribbon_3.png");			
			}
			catch (IOException e)
			{ }
			
			System.gc();
			// Makes the next setPosition on this page discard a pending left soft press.
			IsInitialized = false;
		}
	}
	
	private void selectNextItem()
	{
		do
		{
			// Move forward one.
			selectedIndex++;
			// Wraps to 0 after the last item; for example, index 6 on the options page goes back
			// to 0.
			if (selectedIndex >= menuItems[page].length) selectedIndex = 0;
		}
		while (isItemEnabled() == false);

		if (page == 0)
			AudioHub.instance.releaseImage(AudioHub.titleStyle);
		else
			AudioHub.instance.releaseImage(AudioHub.optionsStyle);
	}
	
	private boolean isItemEnabled()
	{
		// Without saved progress, Continue (code 1) on the main page and code 11 on the options
		// page are skipped; every other item is selectable.
		if (SaveData.getInstance().hasAnyProgress() == false)
		{
			if (menuItems[page][selectedIndex] == 11 && page == 1)
				return false;
			
			if (menuItems[page][selectedIndex] == 1 && page == 0)
				return false;
		}
		
		return true;
	}
	
	private void selectFirstItem()
	{
		selectedIndex = 0;
		
		// From index 0, selectNextItem advances to the first enabled item.
		while (isItemEnabled() == false)
		{
			selectNextItem();
		}
	}
	
	public final void paint(Graphics g)
	{
		// Draw the dialog if it is up.
		if (showingDialog)
		{
			// The dialog view clears a 240 by 320 area to white before drawing the menu and
			// prompt.
			g.setColor(255,255,255);
			g.fillRect(0,0,240,320);
			
			menu.draw(g);
			
			// Languages up to 5 draw the prompt as bitmap font text; higher values draw it with
			// the dialog style, centred at half the screen height.
			if (SaveData.getInstance().getLanguage() <= 5)
			{
				BitmapFont.getInstance().drawTextAligned(g,MainCanvas.instance.stringTable.strings[Constants.TXT_DIALOG],false,160,80,Graphics.HCENTER);
			}
			else
			{						
				BitmapFont.getInstance().drawSprite(g,AudioHub.dialogStyle,MainCanvas.instance.stringTable.strings[Constants.TXT_DIALOG],160,MainCanvas.instance.screenHeight/2,Graphics.HCENTER);
			}
		
			return;
		}

		// Always draw non-inverted text.
		BitmapFont.getInstance().setInverted(false);
		
		// Initialize position.
		int targetX = canvas.screenWidth >> 1;
		int targetY = canvas.screenHeight >> 1;
		
		// On the main page, align left or right depending on the canvas
		// mode.
		if (canvas.mirrored)
		{
			// On the main page the label sits 15 pixels from the left edge when mirrored, or from
			// the right edge otherwise; the options page keeps the horizontal centre.
			if (page == 0)
				targetX = 15;
			targetY = canvas.screenHeight >> 1;
		}
		else
		{
			if (page == 0)
				targetX = canvas.screenWidth-15;
			targetY = canvas.screenHeight >> 1;
		}
				
		// Use the particular drawing code needed for the screen.
		switch (page)
		{
			// Main screen.
			case 0:
				// The fade and the 3D scene are drawn first so the title image lands on top.
				MainCanvas.instance.drawFade(g);
				
				renderer.render(g);	
				
				// Draw the title image.
				if (titleImage != null)
				{
					ImageTools.drawImageRightAligned(g,titleImage,44,52);
				}
				break;
				
			case 1:
				// Stages 3 and 5 on screen 3 get a blue background, and other stages a pale one.
				if (((Items) MainCanvas.instance.screens[3]).getSelectedStage() == 3 || ((Items) MainCanvas.instance.screens[3]).getSelectedStage() == 5)
					g.setColor(0x07,0x79,0xbf);
				else
					g.setColor(0xe3,0xed,0xf3);
				g.fillRect(0,0,240,320);
				
				// Draw ribbons and background.
				ImageTools.drawImageRightAligned(g,backdropImage,100,205);
				
				ImageTools.drawImageRightAligned(g,ribbon1,0,150);
				ImageTools.drawImageRightAligned(g,ribbon2,0,155);
				ImageTools.drawImageRightAligned(g,ribbon3,0,202);
				break;
		}

		// Draw text labels.
		String str = "";
		
		// Labels come from the string table by item code; code 6 uses a fixed string, and codes 5
		// and 9 show on or off from current state.
		switch (menuItems[page][selectedIndex])
		{
			case 0:
				str = MainCanvas.instance.stringTable.strings[Constants.TXT_START];
				break;
				
			case 1:
				str = MainCanvas.instance.stringTable.strings[Constants.TXT_CONTINUE];
				break;
				
			case 2:
				str = MainCanvas.instance.stringTable.strings[Constants.TXT_ITEMS];
				break;
				
			case 3:
				str = MainCanvas.instance.stringTable.strings[Constants.TXT_MINIGAMES];
				break;
				
			case 4:
				str = MainCanvas.instance.stringTable.strings[Constants.TXT_QUIT];
				break;
				
			case 5:
				if (SoundManager.instance.enabled) 
					str = MainCanvas.instance.stringTable.strings[Constants.TXT_SOUND_ON];
				else
					str = MainCanvas.instance.stringTable.strings[Constants.TXT_SOUND_OFF];
				break;
				
			case 6:
				str = "Unlock Stages";
				break;
				
			case 7:
				str = MainCanvas.instance.stringTable.strings[Constants.TXT_CREDITS];
				break;
				
			case 8:
				str = MainCanvas.instance.stringTable.strings[Constants.TXT_HELP];
				break;
				
			case 9:
				if (optionToggled) 
					str = MainCanvas.instance.stringTable.strings[Constants.TXT_CONTROLS] + " " + MainCanvas.instance.stringTable.strings[Constants.TXT_OPTION_ON];
				else
					str = MainCanvas.instance.stringTable.strings[Constants.TXT_CONTROLS] + " " + MainCanvas.instance.stringTable.strings[Constants.TXT_OPTION_OFF];
				break;
				
			case 10:
				str = MainCanvas.instance.stringTable.strings[Constants.TXT_FRIENDS];
				break;
				
			case 11:
				str = MainCanvas.instance.stringTable.strings[Constants.TXT_DARK_CREDITS];
				break;
		}
		
		// Center the label vertically around the target position.
		int targetWidth = BitmapFont.getInstance().measureText(str);
		
		// Moving up by half the measured width centres the label on targetY, with the width
		// applied along y as the arrows below also do; a width of 80 moves it 40 pixels up.
		targetY -= targetWidth >> 1;
		if (SaveData.getInstance().getLanguage() <= 5) 
		{
			BitmapFont.getInstance().drawText(g,str,targetX,targetY,0);
		}
		else if (page == 0)
		{						
			BitmapFont.getInstance().drawSprite(g,AudioHub.titleStyle,str,targetX,targetY,0);
		} else {
			BitmapFont.getInstance().drawSprite(g,AudioHub.optionsStyle,str,targetX,targetY,0);
		}
		
		// Draw arrows.
		g.setClip(0,0,240,320);
		
		// The arrows sit 5 pixels before the label's start and 5 pixels past its end, and the
		// full-screen clip is restored first.
		g.drawImage(AudioHub.instance.arrowImages[0],targetX,targetY-5,Graphics.LEFT|Graphics.BOTTOM);
		g.drawImage(AudioHub.instance.arrowImages[1],targetX,targetY+targetWidth+5,Graphics.LEFT|Graphics.TOP);
	}
}
