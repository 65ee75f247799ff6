/*
 * Loads a stage's geometry, objects, messages, camera zones and sector grid from a text resource,
 * spreading the work over many calls so loading can be paced across frames. loadStage clears the
 * previous stage, applies per-stage settings, picks the resource from the stage number and opens
 * it. loadStep is then called repeatedly; each call advances one step and reads further blocks
 * from readPos, and step 25 closes the stream. The retryRead flag carries a block that was read
 * but belongs to a later section, so the next reader reuses the buffer instead of reading past it.
 * Once loaded, collectSectors and updateCollisions map a rectangle onto the sector grid and
 * initialise the units listed in the covered sectors.
 */
import java.util.Vector;

public final class StageLoader
{
	/**
	 * Indexed by stage number minus one; stages -1 and 0 use their own files, chosen in loadStage.
	 */
	public static final String[] stageFiles = new String[]
	{
		"/st_flower01.lrc",
		"/st_yama03.lrc",
		"/st_island02.lrc",	
		"/st_kinoko01.lrc",	
		"/st_island01.lrc",
		"/st_flower03.lrc"
	};
	
	private GameEngine game;
	/**
	 * Filled during loading and shared statically: start values, moja objects, beachball bounds
	 * and one event list per sector, where a null sector holds nothing.
	 */
	public static int[] startPoints;
	public static MoojaObject[] mojaObjects;
	public static Bounds[] beachballs;
	public static EventDispatcher[] sectors;
	private String stageName;
	/**
	 * Offset in the resource where the next block read starts; each reader call returns the
	 * advanced position.
	 */
	private int readPos;
	private int worldLeft;
	private int worldRight;
	private int worldTop;
	private int worldBottom;
	/**
	 * Number of sector columns across the world width, rounded up.
	 */
	private int sectorsPerRow;
	private int sectorSize;
	private static StageLoader instance;
	/**
	 * Number of loadStep calls since loadStage; the switch runs the work for the new value.
	 */
	private int loadStep;
	
	/**
	 * Set when a block was read but held a different section, so the next reader works on the
	 * buffer already loaded.
	 */
	private boolean retryRead;
	
	private int[] invisibleFaces;
	private String[] objectNames;
	private int objectIndex;
	/**
	 * Objects handled per call in steps 6 to 11, sized so that six calls cover the whole list.
	 */
	private int objectsPerStep;
	/**
	 * Output buffer for collectSectors, sized to the sector count so it can hold every sector.
	 */
	private int[] sectorHits;
	private int hitCount;
	private int minSector;
	private int endSectorA;
	private int endSectorB;
	private int sectorIndex;
	/**
	 * Sectors read per call, sized so the ten sector steps cover the grid.
	 */
	private int sectorsPerStep;
	
	public final String getStageName()
    {
		// Strips the leading slash and the four-character extension, e.g. "/st_title.lrc" gives
		// "st_title"; it has to be called before step 25 sets stageName to null.
		return stageName.substring(1, stageName.length() - 4);
    }
	
	protected StageLoader()
    {
		game = GameEngine.instance;
		startPoints = null;
		mojaObjects = null;
		beachballs = null;
		sectors = null;
		stageName = "";
		readPos = 0;
		worldLeft = 0;
		worldRight = 0;
		worldTop = 0;
		worldBottom = 0;
		sectorsPerRow = 0;
		sectorSize = 0;
		loadStep = 0;
		invisibleFaces = null;
		objectNames = null;
		objectIndex = 0;
		objectsPerStep = 0;
		sectorHits = null;
		hitCount = 0;
		minSector = 0;
		endSectorA = 0;
		endSectorB = 0;
		sectorIndex = 0;
		sectorsPerStep = 0;
    }
	
	public static StageLoader getInstance()
    {
		return instance;
    }
	
	public final void loadStage(int stage)
    {
		// All per-load counters are reset so that loadStep starts again at step 1; the world
		// bounds are overwritten in step 13.
		loadStep = 0;
		this.loadStep = 0;
		this.readPos = 0;
		this.worldRight = 0;
		this.worldTop = 0;
		this.worldBottom = 0;
		this.sectorsPerRow = 0;
		this.sectorIndex = 0;
		this.sectorsPerStep = 0;
		this.objectIndex = 0;
		this.objectNames = null;
		this.objectsPerStep = 0;
		// Units, sprites and world data from the previous stage are released, and a collection is
		// requested to free memory before the new resource is opened.
		this.game.unloadAll();
		mojaObjects = null;
		SpriteManager2.getInstance().clear();
		beachballs = null;
		WorldManager worldmanager = WorldManager.getInstance();
		worldmanager.releaseAll();
		System.gc();
		MeshObject mesh = (MeshObject)GameEngine.instance.units[GameEngine.FACE_INDICES];
		
		// -1 selects the stage-clear scene, 0 the title scene, and 1 to 6 index stageFiles; any
		// other value throws an index exception.
		if(stage == -1)
			stageName = "/st_stageClear.lrc";
		else
		if(stage == 0)
		{
			stageName = "/st_title.lrc";
		} else
		{
			stageName = stageFiles[stage - 1];
		}
		
		GameScreen gamescreen = (GameScreen)MainCanvas.instance.screens[5];
		
		((RenderLayer)GameEngine.instance.units[GameEngine.AIR_STREAM_1]).waitingForSignal = false;
		((RenderLayer)GameEngine.instance.units[GameEngine.AIR_STREAM_2]).waitingForSignal = false;
		
		EnemyGroup enemygroup = (EnemyGroup)GameEngine.instance.units[GameEngine.BREAKABLE_WALL];
		
		// Per-stage setup: intro duration and angle, the main and hidden-area mesh tint, and the
		// wall particle images. Only stage 5 sets waitingForSignal on both air-stream layers, and
		// the lines above clear it for every other stage. Stages -1 and 0 only tint the main mesh.
		switch(stage)
		{

			case -1: 
				mesh.setOpacity(0xaaaaaa);
				break; 

			case 0: 
				mesh.setOpacity(0x6a8300);
				break; 

			case 1: 
				gamescreen.stageIntro.setDuration(80);
				gamescreen.stageIntro.setAngle(0.0F);
				mesh.setOpacity(0xf77b00);
				((EdgeCollider)GameEngine.instance.units[GameEngine.HIDDEN_AREA_FACE_INDICES]).setOpacity(0xf77b00);
				enemygroup.setParam("/Particles/flowerWallParticle1.bmp", "/Particles/flowerWallParticle2.bmp");
				break; 

			case 2: 
				gamescreen.stageIntro.setDuration(35);
				gamescreen.stageIntro.setAngle(0.0F);
				mesh.setOpacity(0x73bd00);
				((EdgeCollider)GameEngine.instance.units[GameEngine.HIDDEN_AREA_FACE_INDICES]).setOpacity(0x73bd00);
				enemygroup.setParam("/Particles/yamaWallParticle1.bmp", "/Particles/yamaWallParticle2.bmp");
				break; 

			case 3: 
				gamescreen.stageIntro.setDuration(130);
				gamescreen.stageIntro.setAngle(0.0F);
				mesh.setOpacity(0xc70400);
				((EdgeCollider)GameEngine.instance.units[GameEngine.HIDDEN_AREA_FACE_INDICES]).setOpacity(0xc70400);
				enemygroup.setParam("/Particles/islandWallParticle1.bmp", "/Particles/islandWallParticle2.bmp");
				break; 

			case 4: 
				gamescreen.stageIntro.setDuration(50);
				gamescreen.stageIntro.setAngle(0.0F);
				mesh.setOpacity(0xc6b5f7);
				((EdgeCollider)GameEngine.instance.units[GameEngine.HIDDEN_AREA_FACE_INDICES]).setOpacity(0xc6b5f7);
				enemygroup.setParam("/Particles/kinokoWallParticle1.bmp", "/Particles/kinokoWallParticle2.bmp");
				break; 

			case 5: 
				gamescreen.stageIntro.setDuration(330);
				gamescreen.stageIntro.setAngle(0.25F);
				mesh.setOpacity(0xc70400);
				((EdgeCollider)GameEngine.instance.units[GameEngine.HIDDEN_AREA_FACE_INDICES]).setOpacity(0xc70400);
				((RenderLayer)GameEngine.instance.units[GameEngine.AIR_STREAM_1]).waitingForSignal = true;
				((RenderLayer)GameEngine.instance.units[GameEngine.AIR_STREAM_2]).waitingForSignal = true;
				enemygroup.setParam("/Particles/islandWallParticle1.bmp", "/Particles/islandWallParticle2.bmp");
				break;
				
			case 6:
				gamescreen.stageIntro.setDuration(100);
				gamescreen.stageIntro.setAngle(0.00F);
				mesh.setOpacity(0xf77b00);
				((EdgeCollider)GameEngine.instance.units[GameEngine.HIDDEN_AREA_FACE_INDICES]).setOpacity(0xf77b00);
				enemygroup.setParam("/Particles/flowerWallParticle1.bmp", "/Particles/flowerWallParticle2.bmp");
				break;
		} 
		
		// Opening the resource here leaves loadStep to read it block by block from readPos 0.
		CollisionDataLoader.openResource("/Stages" + stageName);
		retryRead = false;
    }

	/**
	 * Performs one loading step per call and returns its number. There is no case for 4 or 20, so
	 * those calls only advance the counter. The steps have to run in order, because each one reads
	 * the blocks that follow the previous step's readPos.
	 */
	public final int loadStep()
    {
		MeshObject mesh = (MeshObject)GameEngine.instance.units[GameEngine.FACE_INDICES];
		loadStep++;
		
		switch(loadStep)
		{
			// vertices & faces
			case 1: 
				// World mesh: the vertex and face lists go into the main mesh, and the
				// invisible-face list is kept until step 3 applies it.
				readPos = CollisionDataLoader.readBlock(readPos);
				int[] vertices = CollisionDataLoader.readInts("WorldVertices");
				int[] faces = CollisionDataLoader.readIntsStride3("WorldFaces");
				
				mesh.onLoad(vertices);
				mesh.setTriangles(faces);
				invisibleFaces = CollisionDataLoader.readIntsStride3("InvisibleFaces");
			break; 

			// hidden area meshes
			case 2:
				int[] hiddenVertices = null;
				readPos = CollisionDataLoader.readBlock(readPos);

				// The hidden-area block is optional; when the block read is something else,
				// retryRead keeps it for step 3.
				if(false != CollisionDataLoader.containsText("HiddenAreaMesh")) 
				{
					hiddenVertices = CollisionDataLoader.readInts("HiddenAreaVertices");
					int[] hiddenFaces = CollisionDataLoader.readIntsStride3("HiddenAreaFaces");
					
					EdgeCollider collisionmesh = (EdgeCollider) GameEngine.instance.units[GameEngine.HIDDEN_AREA_FACE_INDICES];
					collisionmesh.onLoad(hiddenVertices);
					collisionmesh.setTriangles(hiddenFaces);
				} else
				{
					retryRead = true;
				}
			break;
			
			// collision edges
			case 3: 
				// Reuses the block left over from step 2 when that block was not the hidden area.
				if(retryRead)
                {
					retryRead = false;
                } else
                {
                	readPos = CollisionDataLoader.readBlock(readPos);
                }
				
				Point2Float[] collisionEdges = CollisionDataLoader.readCollisionEdges();
				mesh.setEdges(collisionEdges);
				
				if(invisibleFaces != null)
                {
					// make some faces invisible
					int len = 0;
					// Each listed index gets 0x7fff in both the pointX and pointY arrays of the
					// main mesh, after setEdges has run.
					for (len = invisibleFaces.length; --len >= 0;)
                    {
                        int origFace = invisibleFaces[len]; // get original face index
                        
                        int[] visualize = mesh.pointX;
                        int[] collide = mesh.pointY;

                        visualize[origFace] = 0x7fff;
                        collide[origFace] = 0x7fff;
                    }
                }
			break;
			
			case 5: 
				this.readPos = CollisionDataLoader.readBlock(this.readPos);
				this.objectNames = CollisionDataLoader.readStringArray("ObjectsInWorld", 1);
				// Adding one after truncation makes six batches cover every name: 20 objects give
				// 20 / 6 = 3.33, truncated to 3, plus 1 gives 4 per step, and 6 × 4 = 24 ≥ 20.
				this.objectsPerStep = (int)((float)this.objectNames.length / 6F) + 1;
				this.objectIndex = 0;
			break;
				
			case 6: // fall through
			case 7: 
			case 8:	
			case 9: 
			case 10: 
			case 11: 
				// Each of steps 6 to 11 takes the next slice of names, clamped to the end of the
				// list.
				int end = this.objectIndex + this.objectsPerStep;
				
				if(end > this.objectNames.length)
					end = this.objectNames.length;
				
				int i;
				for(i = this.objectIndex; i < end; i++)
				{
					String name = this.objectNames[i];
					// A block is read for every name, including names skipped below, so readPos
					// stays in step with the object list.
					this.readPos = CollisionDataLoader.readBlock(this.readPos);
					
					int j;
					// Names with no engine unit are skipped, except the three special names
					// handled here; for those j can be -1, so they must not reach loadUnit.
					if((j = this.game.findUnit(name)) == -1 && !name.equals("Start")
					&& !name.equals("Moja") && !name.equals("Beachball"))
						continue;
					
					int[] values;
					values = CollisionDataLoader.readIntArray(name, true, -1);
					
					if(name.equals("Moja"))
					{
						// Moja data holds three values per object and Beachball data six per ball;
						// leftover values are ignored.
						mojaObjects = new MoojaObject[values.length / 3];
						
						for(int index = 0; index < mojaObjects.length; index++)
							mojaObjects[index] = new MoojaObject(this, values[index * 3], values[index * 3 + 1], values[index * 3 + 2]);
					} else
					
					if(name.equals("Beachball"))
					{
						beachballs = new Bounds[values.length / 6];
						
						for(int index = 0; index < beachballs.length; index++)
						{
							beachballs[index] = new Bounds(this, values[index * 6], values[index * 6 + 1], values[index * 6 + 2], values[index * 6 + 3], values[index * 6 + 4], values[index * 6 + 5]);
						}
					} else
					
					{
						// Only the inner Start or loadUnit choice depends on this check; the
						// Mushroom and BigFlower collision step below runs regardless.
						if(values != null && values.length > 0)
						
						if(name.equals("Start"))
						{
							startPoints = values;
						} else
						{
							this.game.loadUnit(j, values);
						}
						
						if(name.equals("Mushroom") || name.equals("BigFlower"))
						{
							// These two units also get collision edges from a separate .mcol file
							// under /MBac, and the collision is built only when that file yields
							// edges.
							String path = "/MBac/" + name + ".mcol";
							int[] edges;
							edges = CollisionDataLoader.loadCollisionEdges(path);
							
							if(edges != null)
							{
								CollisionMesh collisionMesh = (CollisionMesh)this.game.units[j];
								collisionMesh.buildCollision(edges);
							}
						}
					}
				}
				
				// i is the first name not yet handled, so the next step continues from there.
				this.objectIndex = i;
			break;
				
			case 12: 
				// If the messages block is absent, its buffer passes to loadCameraZones through
				// retryRead; if the camera-zones block is absent, it passes on to step 13 the same
				// way.
				loadMessages();
				loadCameraZones();
			break;
			
			case 13: 
				
				if(retryRead)
                {
					this.retryRead = false;
                } else
                {
                	this.readPos = CollisionDataLoader.readToOpenBrace(this.readPos);
                }
                    
                String text;
				// Each header key is searched after the previous one, and its integer is read up
				// to the next semicolon.
				int sectorsStart = CollisionDataLoader.findIndex(text = CollisionDataLoader.buffer.toString(), "Sectors");
				int leftStart = CollisionDataLoader.findEndOf(text, "worldLeft=", sectorsStart);
				int leftEnd = CollisionDataLoader.findIndexFrom(text, ";", leftStart);	
				this.worldLeft = Integer.parseInt(text.substring(leftStart, leftEnd));
				int rightStart = CollisionDataLoader.findEndOf(text, "worldRight=", leftStart);
				int rightEnd = CollisionDataLoader.findIndexFrom(text, ";", rightStart);
				this.worldRight = Integer.parseInt(text.substring(rightStart, rightEnd));
				int topStart = CollisionDataLoader.findEndOf(text, "worldTop=", rightStart);
				int topEnd = CollisionDataLoader.findIndexFrom(text, ";", topStart);
				this.worldTop = Integer.parseInt(text.substring(topStart, topEnd));
				int bottomStart = CollisionDataLoader.findEndOf(text, "worldBottom=", topStart);
				int bottomEnd = CollisionDataLoader.findIndexFrom(text, ";", bottomStart);
				this.worldBottom = Integer.parseInt(text.substring(bottomStart, bottomEnd));
				int countStart = CollisionDataLoader.findEndOf(text, "sectorCount=", bottomStart);
				int countEnd = CollisionDataLoader.findIndexFrom(text, ";", countStart);
				int sectorcount = Integer.parseInt(text.substring(countStart, countEnd));
				int sizeStart = CollisionDataLoader.findEndOf(text, "sectorSize=", countStart);
				int sizeEnd = CollisionDataLoader.findIndexFrom(text, ";", sizeStart);
				this.sectorSize = Integer.parseInt(text.substring(sizeStart, sizeEnd));
				// The column count rounds up: a width of 1000 with sectorSize 300 gives 3, plus 1
				// for the remainder of 100, so 4 columns.
				this.sectorsPerRow = (this.worldRight - this.worldLeft) / this.sectorSize;
				
				if((this.worldRight - this.worldLeft) % this.sectorSize > 0)
					this.sectorsPerRow++;
				
				sectors = new EventDispatcher[sectorcount];
				this.sectorHits = new int[sectors.length];
				this.readPos = this.readPos + sizeStart;
				// Sized for the ten sector cases below, e.g. 95 sectors give 9 + 1 = 10 per call,
				// covering 100.
				this.sectorsPerStep = (int)((float)sectors.length / 10F) + 1;
				this.sectorIndex = 0;
			break;
			
			case 14: 
			case 15: 
			case 16: 
			case 17: 
			case 18: 
			case 19: 
			case 21: 
			case 22: 
			case 23: 
			case 24: 
				// Ten calls, skipping step 20, each read the next batch of sector blocks.
				loadSectorBatch();
			break;
			
			case 25: 
				// stageName is cleared and the resource closed, so getStageName cannot be used
				// after this step.
				stageName = null;
				CollisionDataLoader.closeStream();
			break;
		} 
		
		// A collection is requested after every step to free the temporary strings and arrays
		// before the next one.
		System.gc();
		return loadStep;
    }
	
	/**
	 * Queues one engine event per entry of the Messages block. Each entry is a receiver name, a
	 * message number, a role and a sender name, each followed by a comma. A role of "receives" is
	 * passed as 1 and anything else as 0. A receiver name the engine does not know gives index -1,
	 * and the units lookup then throws.
	 */
	private void loadMessages()
    {
		readPos = CollisionDataLoader.readBlock(readPos);
		
		if(false == CollisionDataLoader.containsText("Messages")) 
		{
			// The block read belongs to another section and is left for loadCameraZones.
			retryRead = true;
			return;
		}
		
		String buf = CollisionDataLoader.buffer.toString();
		int index = CollisionDataLoader.findIndex(buf, "Messages");
		index = CollisionDataLoader.findEndOf(buf, "count=", index);
		int end = CollisionDataLoader.findIndexFrom(buf, ";", index);
		
		// get total event count
		
		int events = Integer.parseInt(buf.substring(index, end));

		// skip to first event
		
		index = CollisionDataLoader.findEndOf(buf, "{", index);
		
		// process events

		for(int i = 0; i < events; i++)
        {
			// Each field is taken up to the next comma and index then moves past that comma, so no
			// field may contain a comma.
			index = CollisionDataLoader.skipWhitespace(buf, index);
			end = CollisionDataLoader.findIndexFrom(buf, ",", index);
			String receiver_name = buf.substring(index, end);
			
			index = CollisionDataLoader.findEndOf(buf, ",", index);
			end = CollisionDataLoader.findIndexFrom(buf, ",", index);
			int msg = Integer.parseInt(buf.substring(index, end));
			
			index = CollisionDataLoader.findEndOf(buf, ",", index);
			end = CollisionDataLoader.findIndexFrom(buf, ",", index);
			String role = buf.substring(index, end);
			
			index = CollisionDataLoader.findEndOf(buf, ",", index);
			end = CollisionDataLoader.findIndexFrom(buf, ",", index);
			String sender_name = buf.substring(index, end);

			index = CollisionDataLoader.findEndOf(buf, ",", index);
			
			int receives = 0;
			
			if(role.equals("receives"))
            {
				receives = 1;
            }
			
			int receiver_id = GameEngine.instance.findUnit(receiver_name);
			
			GameEngine.instance.eventQueue.add(GameEngine.instance.units[receiver_id], msg, receives, sender_name);
        }
		
    }
	
	/**
	 * Replaces the scene manager's zone sprites with one per CameraZones entry. Each entry holds
	 * left, top, right, bottom, field of view, a toggle (nonzero means true), focal x, y and z, a
	 * level and a camera level, each followed by a comma.
	 */
	private void loadCameraZones()
	{
		// skip to next block
		
		if(retryRead)
        {
			retryRead = false;
        } else
        {
        	// A fresh block is read only when loadMessages consumed the previous one.
        	readPos = CollisionDataLoader.readToOpenBrace(readPos);
        }
    	
        // check if blockname matches
		
		if(false == CollisionDataLoader.containsText("CameraZones"))
		{
			// A missing zone block is handed on to step 13 through retryRead, and the previous
			// zone sprites are left in place.
			retryRead = true;
			return;
		}
		
        CollisionDataLoader.skipBlock(readPos);
        
        // clear previous sprites
        
        SceneManager.getInstance().clearSprites();
        
        String buf = CollisionDataLoader.buffer.toString();
        int index = CollisionDataLoader.findIndex(buf, "CameraZones");
		index = CollisionDataLoader.findEndOf(buf, "count=", index);
		int end = CollisionDataLoader.findIndexFrom(buf, ";", index);
        
		// get total sprite count
		
		int events = Integer.parseInt(buf.substring(index, end));

		// skip to first sprite
		
		index = CollisionDataLoader.findEndOf(buf, "{", index);
		
		// process zones
		
		IntRect bounds = new IntRect();
		
		// One IntRect is reused for every zone, and its four values are passed to addSprite as
		// ints.
		for(int i = 0; i < events; i++)
        {
			index = CollisionDataLoader.skipWhitespace(buf, index);
			
			// read bounds
			
			end = CollisionDataLoader.findIndexFrom(buf, ",", index);
			bounds.left = Integer.parseInt(buf.substring(index, end));
			index = CollisionDataLoader.findEndOf(buf, ",", index);
			end = CollisionDataLoader.findIndexFrom(buf, ",", index);
			bounds.top = Integer.parseInt(buf.substring(index, end));
			index = CollisionDataLoader.findEndOf(buf, ",", index);
			end = CollisionDataLoader.findIndexFrom(buf, ",", index);
			bounds.right = Integer.parseInt(buf.substring(index, end));
			index = CollisionDataLoader.findEndOf(buf, ",", index);
			end = CollisionDataLoader.findIndexFrom(buf, ",", index);
			bounds.bottom = Integer.parseInt(buf.substring(index, end));
			
			// read fov

			index = CollisionDataLoader.findEndOf(buf, ",", index);
			end = CollisionDataLoader.findIndexFrom(buf, ",", index);
			float fov = Float.parseFloat(buf.substring(index, end));
			
			// read toggle value
			
			index = CollisionDataLoader.findEndOf(buf, ",", index);
			end = CollisionDataLoader.findIndexFrom(buf, ",", index);
			int toggle = Integer.parseInt(buf.substring(index, end));
			
			// read focal point
			
			index = CollisionDataLoader.findEndOf(buf, ",", index);
			end = CollisionDataLoader.findIndexFrom(buf, ",", index);
			float focusX = Float.parseFloat(buf.substring(index, end));
			index = CollisionDataLoader.findEndOf(buf, ",", index);
			end = CollisionDataLoader.findIndexFrom(buf, ",", index);
			float focusY = Float.parseFloat(buf.substring(index, end));
			index = CollisionDataLoader.findEndOf(buf, ",", index);
			end = CollisionDataLoader.findIndexFrom(buf, ",", index);
			float focusZ = Float.parseFloat(buf.substring(index, end));
			
			// read level
			
			index = CollisionDataLoader.findEndOf(buf, ",", index);
			end = CollisionDataLoader.findIndexFrom(buf, ",", index);
			int level = Integer.parseInt(buf.substring(index, end));
			
			// read camera level
			
			index = CollisionDataLoader.findEndOf(buf, ",", index);
			end = CollisionDataLoader.findIndexFrom(buf, ",", index);
			int camLevel = Integer.parseInt(buf.substring(index, end));
			
			index = CollisionDataLoader.findEndOf(buf, ",", index);

			// create sprite

			SceneManager.getInstance().addSprite(
					bounds.left, bounds.top,
					bounds.right, bounds.bottom,
					fov, toggle != 0,
					focusX, focusY, focusZ,
					level, camLevel);
        }
	}
	
	/**
	 * Maps a world point to a row-major sector index. The column is the distance right of
	 * worldLeft, and the row is the distance below worldTop, with y decreasing downward. With
	 * worldLeft 0, worldTop 0, sectorSize 100 and 4 columns, the point (250, -120) gives column 2,
	 * row 1, index 6. An index at or past the sector count returns -1.
	 */
	private int sectorIndexOf(int x, int y)
    {
		int sIndex = (x - worldLeft) / sectorSize;
        int zIndex = -(y - worldTop) / sectorSize;
        int index = zIndex * sectorsPerRow + sIndex;
    	
    	if(index >= sectors.length) 
        {
    		return -1;
        }
        
        return index;
    }

	/**
	 * Clamps area in place to the world bounds and returns 0 when it lies wholly outside. It then
	 * writes the indices of the non-null sectors in the covered grid into indices1 and returns how
	 * many were written. Because y grows upward, top has to be greater than bottom.
	 */
	public final int collectSectors(IntRect area, int[] indices1)
    {
		if(area.right >= worldRight)
        {
			if(area.left >= worldRight)
            {
				return 0;
            }
			// Edges are pulled one unit inside the world, so sectorIndexOf never receives a point
			// on the boundary.
			area.right = worldRight - 1;
        }
		
		if(area.left <= worldLeft)
        {
			if(area.right <= worldLeft)
            {
				return 0;
            }
			area.left = worldLeft + 1;
        }
		
		if(area.top >= worldTop)
        {
			if(area.bottom >= worldTop)
            {
				return 0;
            }
			area.top = worldTop - 1;
        }
        
        if(area.bottom <= worldBottom)
        {
            if(area.top <= worldBottom)
            {
                return 0;
            }
            
            area.bottom = worldBottom + 1;
        }
        
        minSector = sectorIndexOf(area.left, area.top);
        endSectorA = sectorIndexOf(area.right, area.top);
        endSectorB = sectorIndexOf(area.right, area.bottom);

        int j = 0;
        // rowSpan is the column count minus one and rows is the row count minus one, taken from
        // the top-right and bottom-right sectors. With 4 columns, minSector 1, endSectorA 2 and
        // endSectorB 10, rowSpan is 1 and rows is 2, so the loops visit sectors 1, 2, 5, 6, 9 and
        // 10.
        int rowSpan = endSectorA - minSector;
        int rows = (endSectorB - endSectorA) / sectorsPerRow;
        
        int sector = 0;

        for(int i = 0, lastColumn = minSector + rowSpan; i <= rows; i++)
        {
        	int rowStart = i * sectorsPerRow;
            int column = minSector;

            for(int last = lastColumn; column <= last; column++)
            {
            	sector = rowStart + column;

                if(sector >= sectors.length || sector < 0)
                {
                    System.out.print(sector);
                }
                	
                if(sectors[sector] != null)
                {
                    // indices1 must have room for every covered sector, which sectorHits provides
                    // because it is sized to the full sector count.
                    indices1[j++] = sector;                
                }
            }
        }
        
        return j;
    }

	/**
	 * Collects the sectors under area, which collectSectors clamps in place. For each sector it
	 * passes every stored unit entry to game.initUnit, starting from the last sector and the last
	 * entry.
	 */
	public final void updateCollisions(IntRect area)
    {
		hitCount = 0;
		hitCount = collectSectors(area, sectorHits);
		EventDispatcher object = null;

		int s = hitCount;
		
		while(--s >= 0)
		{
			if(sectorHits[s] != -1)
            {
				object = sectors[sectorHits[s]];
                int v = object.entries.length;
                
                while(--v >= 0)
                {
                	game.initUnit(object.entries[v].id, object.entries[v].values);
                }
            }
		}
    }

	/**
	 * Reads sector blocks and stores an EventDispatcher at the index given by each block's
	 * "index=" field, so sectors without a block stay null. Because sectorIndex becomes the parsed
	 * index, a batch ends once a block's index reaches the batch limit. For each unit whose name
	 * appears as a non-empty int array field, an entry is created. Returns true and ends the batch
	 * early when a block has no index field.
	 */
	private boolean loadSectorBatch()
    {
		Vector validSets = new Vector();
		EventDispatcher dispatcher = null;
		int i = sectorIndex + sectorsPerStep;
		if(i > sectors.length)
        {
			i = sectors.length;
        }
		
		
		int k = 0;
		String key = "index=";

		while(sectorIndex < i)
        {
			readPos = CollisionDataLoader.readBlock(readPos);
			
            String block;
			
			if((k = CollisionDataLoader.findIndexFrom(block = CollisionDataLoader.buffer.toString(), key, 0)) == -1) 
            {
                sectorIndex++;
                return true;
            }
            
            int end = CollisionDataLoader.findIndexFrom(block, ";", k + key.length());
            sectorIndex = Integer.parseInt(block.substring(k + key.length(), end));
            dispatcher = new EventDispatcher();
            dispatcher.flags = CollisionDataLoader.readIntArrayField(block, "CollisionEdgeIndices");
            validSets.removeAllElements();
            k = 0;
            int u = game.units.length;
            
            // Units are scanned from last to first and validSets keeps that order. The copy loop
            // below walks it backwards, so pending lists the active entries in ascending unit
            // order.
            while(--u >= 0)
            {
            	int[] values;
            	
                if((values = CollisionDataLoader.readIntArrayField(block, game.units[u].name)) != null && values.length > 0)
                {
                    validSets.addElement(dispatcher.createEntry(u, values));
                    
                    if(game.units[u].active)
                    {
                        k++;
                    }
                }
            }
            
            dispatcher.entries = new ValueSet[validSets.size()];
            // pending is sized by the count of active units from the scan, so every active entry
            // fills exactly one slot.
            dispatcher.pending = new ValueSet[k];
            k = 0;
            
            for(int e = dispatcher.entries.length; --e >= 0;)
            {
            	ValueSet mapEntry = (ValueSet) validSets.elementAt(e);
                dispatcher.entries[e] = mapEntry;
                
                if(game.units[mapEntry.id].active)
                {
                	dispatcher.pending[k++] = mapEntry;
                }
            }
            
            sectors[sectorIndex] = dispatcher;
            readPos += block.length();
        }
        
        return false;
    }
	
	/**
	 * The single instance is created when the class loads, and its constructor captures
	 * GameEngine.instance at that moment, so the engine has to exist before StageLoader is first
	 * used.
	 */
	static
	{
		instance = new StageLoader();
	}
}
