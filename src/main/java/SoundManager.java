/**
 * Simple class manager to control the application's musical score.
 */
public final class SoundManager {
	
	// Toggling of sound card access.
	public boolean enabled = false;
	
	// Singleton reference.
	public static SoundManager instance = new SoundManager();
	
	// Registry of all sound files and their content types.
	private String[][] tracks = { 
			{ "Sound/Music.mp3", "audio/mpeg" },		
			{ "Sound/Happy.mp3", "audio/mpeg" },
			{ "Sound/Growing.mp3", "audio/mpeg" },
			{ "Sound/Splitting_Single.mp3", "audio/mpeg" },
			{ "Sound/Splitting_Double.mp3", "audio/mpeg" },
			{ "Sound/Splitting_Multi.mp3", "audio/mpeg" },
			{ "Sound/Reforming_1.mp3", "audio/mpeg" },
			{ "Sound/Reforming_2.mp3", "audio/mpeg" },
			{ "Sound/WallBreak.mp3", "audio/mpeg" },
			{ "Sound/GreyPop.mp3", "audio/mpeg" },
			{ "Sound/HitBurr.mp3", "audio/mpeg" },
			{ "Sound/Nightmare.mp3", "audio/mpeg" },
			{ "Sound/Serenade.mp3", "audio/mpeg" },
			{ "Sound/Finish.mp3", "audio/mpeg" }
	};
	
	// Registry of all Track instances created.
	private Track[] players = new Track[14];
	
	private SoundManager()
	{ }
	
	public final void play(int idx)
	{
		playLoop(idx, false);
	}
	
	/**
	 * Plays a given song, if it exists.
	 * @param idx the index of the song to play.
	 */
	public final void playLoop(int idx, boolean loop)
	{
		// Check for song card access.
		if (enabled == false)
			return;
		
		try
		{
			// Plays a given song by index.
			if (players[idx] == null)
			{
				players[idx] = new Track(tracks[idx][0], tracks[idx][1]);
			}
			
			// Exit if no valid song exists.
			if (players[idx] == null)
				return;
	
			// Play song unless it is already playing.
			Track track = players[idx];
			track.loopRequested = loop;
			if (track.isPlaying)
				return;
			
			try
			{
				if (track.player != null)
				{
					track.player.start();
					track.isPlaying = true;
				}
				
			}
			catch (Exception e)
			{
				System.out.println("Error playing song");
				
				track.isPlaying = false;
				return;
			}
		}
		catch (Exception e)
		{
			System.out.println("Error playing sound " + idx + " error " + e);
			
		}
	}
	
	public final void stopAll()
	{
		for (int i=0; i < players.length; i++)
		{
			if (players[i] != null)
			{
				players[i].stop();
				players[i].release();
				players[i] = null;
				System.gc();
			}
		}
		
	}
	
	public final void restartMusic()
	{
		// Stop previous song if needed.
		if (players[11] != null && players[11].isPlaying)
			players[11].stop();
			
		
		playLoop(0, true);
	}

	public final void playSfx(int blobCount) {
		
		switch (blobCount) {
		case 1:
			playLoop(3,false);
			break;
			
		case 2:
			playLoop(4,false);
			break;
			
		default:
			playLoop(5,false);
		}
		
	}

	public final void playRandomSfx(int i) {
		// Check for song card access.
		if (enabled == false)
			return;
		
		int val =  LoopCounter.random.nextInt(4);
		
		if (val < 3)
		{
			val = 0;
		}
		else
			val = 1;
		
		if((players[6] != null && players[6].isPlaying) || (players[7] != null && players[7].isPlaying))
			return;
		
		// Select clip.
		
		
		val+=6;
		
		// Play clip.
		playLoop(val,false);
	}
	
	public final void turnSoundOff(boolean save) {
		
		if ( save ) {
			
			SaveData.getInstance().saveSound( false );
		} 
		
		// if it is on, turn it off 
		if ( enabled ) {
					
			enabled = false;
			
			SoundManager.instance.stopAll();
			
		} 
	}

	public final void turnSoundOn(boolean save ) {
		
		if ( save ) {
			
			SaveData.getInstance().saveSound( true );
		} 
		

		
		if ( !enabled ) {
			
			enabled = true;
			
			if (MainCanvas.instance.getCurrentScreenIndex() == 1) {
				try {
					// pause for 500 milliseconds
					Thread.sleep( 500 );
				} catch ( Exception err ) { }
				playLoop(0, true);
			} else if ( MainCanvas.instance.getCurrentScreenIndex() != 10 && MainCanvas.instance.getCurrentScreenIndex() != 0  ) {
				
				try {
					// pause for 500 milliseconds
					Thread.sleep( 500 );
				} catch ( Exception err ) { }
				
				SoundManager.instance.restartMusic();
			
				
			}
			
		} 

	}
}
