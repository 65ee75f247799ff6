public class ParticleSystem2 extends Unit {

	/**
	 * Sprites with the side facing the player
	 */
	public FigureSprite[] frontSprites = null;
	
	/**
	 * Rotation of each particle in radians, used as the dust emission angle
	 */
	private float[] angles = null;
	
	/**
	 * Sprites with the side facing the opposite direction
	 */
	public FigureSprite[] backSprites = null;
	/**
	 * If true, the particle has been activated by a blob
	 */
	public boolean[] activated = null;
	/**
	 * Sprite texture path for front side
	 */
	public String frontTexturePath = null;
	/**
	 * Sprite texture path for back side
	 */
	public String backTexturePath = null;
	/**
	 * Blob activation radius squared
	 */
	private float radiusSq = 1;
	
	/**
	 * Point used while updating blob collisions, to avoid reallocation
	 */
	private Vec2 point = new Vec2();
	/**
	 * Delta used while updating blob collisions, to avoid reallocation
	 */
	private Vec2 delta = new Vec2();	
	
	public void onUpdate (){
		System.arraycopy(GameEngine.getFlags(), 0, activated, 0, activated.length);
	}		

	public void onRestore() {
		System.arraycopy(GameEngine.getFlags(), 0, flags, 0, flags.length);
	}	
	
	public void onHit (Blob blob, int[] indexes){
		
		float totalRadiusSq = blob.offsetY + radiusSq;
		
		int i = 0;
		
		i = indexes.length;
		
		int index;

		Vec2 center = blob.getCenter(false);
		
		while (--i >= 0){
			index = indexes[i];
			if (!activated[index]){
				point.set(frontSprites[index].getX(), frontSprites[index].getY());
				Vec2.subtract(point, center, delta);
				if (delta.lengthSquared() < totalRadiusSq){
					activated[index] = true; 
					GameEngine.getDustEmitter().setPosition(frontSprites[index].getX(), frontSprites[index].getY());
					GameEngine.getDustEmitter().emit(angles[index]);
					if (BattleManager.getInstance().getTotalSize() < 10){
						blob.growIfPossible();
						BattleManager.getInstance().addScore(300);
					}				
				}
			}
		}
	}	
	
	public void onInit (int[] indexes){
		
		int i = 0;
		
		i = indexes.length;
		
		int index;
		
		while (--i >= 0){
			index = indexes[i];
			if (!flags[index]){
				if (activated[index]){
					GameEngine.getRenderer().addFigure(backSprites[index]);
				} else {
					GameEngine.getRenderer().addFigure(frontSprites[index]);
				}
				flags[index] = true;
			}
		}	
	}
	
	public void onLoad(int[] positions) {

		frontSprites = new FigureSprite[positions.length / 3];
		
		int len = frontSprites.length;
		backSprites = new FigureSprite[len];
		angles = new float[len];
		
		activated = new boolean[len];
		System.arraycopy(GameEngine.getFlags(), 0, activated, 0, activated.length);		
		
		flags = new boolean[len];

		int i = 0, offset = 0, index;
		
		while (i < len){ 
			offset = i * 3;
			frontSprites[i] = Renderer3D.getInstance().createFigure((String) null);
			backSprites[i] = Renderer3D.getInstance().createFigure((String) null);
			
			frontSprites[i].loadFigure(frontTexturePath);
			backSprites[i].loadFigure(backTexturePath);
			
			index = positions[offset];
			frontSprites[i].setPosition(index, positions[offset + 1], priority);
			frontSprites[i].setRotation(positions[offset + 2]);
			angles[i] = Geometry.degToRad(positions[offset + 2]);
			backSprites[i].setPosition(index, positions[offset + 1], priority);
			backSprites[i].setRotation(positions[offset + 2]);
			i++;
		}			
		
		loaded = true;
	}
	
	public void onEnter() {
		
		
		frontSprites = null;
		backSprites = null;
		activated = null;
		flags = null;
		angles = null;
	}
	
	/**
	 * Constructor
	 * @param owner parent game engine
	 * @param name element name
	 * @param frontTexture texture path for the front side
	 * @param backTexture texture path for the back side
	 * @param priority drawing priority
	 * @param radius blob activation radius
	 */	
	public ParticleSystem2 (GameEngine owner, String name, String frontTexture, String backTexture, int priority, float radius) {
		super(owner, name, priority);
		id = 2;
		frontTexturePath = frontTexture;
		backTexturePath = backTexture;
		radiusSq = radius * radius;
		active = true;
		
		if (GameEngine.getDustEmitter() == null){
			GameEngine.setDustEmitter(new DustEmitter(15));
			GameEngine.getDustEmitter().setTextures("/Particles/berryParticle1.bmp", "/Particles/berryParticle2.bmp");
			GameEngine.getDustEmitter().setSpread((float)(Math.PI / 2));
			GameEngine.getDustEmitter().setJitter(2.0f, 7.0f);
			GameEngine.getDustEmitter().setEmitRate(40);	
		}
	}
}
