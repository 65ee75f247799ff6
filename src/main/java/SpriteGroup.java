/**
 * Loads one CharacterBody per pair of integers. When entities are initialized, it adds each
 * unflagged body's model to the 3D renderer and updates its animator once. flags records which
 * bodies are already set up; onRestore refills it from the engine, and onEnter drops it after
 * removing three named figures from the asset cache.
 */
public final class SpriteGroup extends Unit {
	
	
	private CharacterBody[] sprites = null;
	
	
	
	public void onKey( int keyCode, String keyName ) {
		


	}
	
	public void onInit( int[] entties ) {
		int z = 0;
		
		z = entties.length;
		int i = 0;
		while ( --z >= 0 ) {
			i = entties[ z ];
			
			
			// The flag keeps each body from being added and updated more than once until flags is
			// reset.
			if ( !flags[ i ] ) {
			
				CharacterBody talker = sprites[ i ];
				Renderer3D.getInstance().addFigure( talker.model );
				talker.animator.update();
		
				flags[ i ] = true;
			}
		}
	}
	
	public void onUpdate() {

	}
	
	public void onRestore() {
		
		restoreHits();
		
		System.arraycopy( GameEngine.getFlags(), 0, flags, 0, flags.length );
	}
	
	public void onLoad( int[] unpacked ) {

		// unpack data
		
		int l = unpacked.length / 2;
		
		
		sprites = new CharacterBody[ l ];
		
		flags = new boolean[ l ];
		
		for ( int i = 0; i < l; i++ ) {
			sprites[ i ] = new CharacterBody( this, unpacked[ i * 2 ], unpacked[ i * 2 + 1 ] );
		}
		
		loaded = true;
	}
	
	public void onEnter() {

		// release the cached figures
		if ( sprites != null ) {
			int z = sprites.length;
			while ( --z >= 0 ) {
				
				CharacterBody talker = sprites[ z ];
				
				// The three names do not depend on talker, so the same removals repeat once per
				// sprite.
				AssetCache.getInstance().removeFigure( "/KunamamaSleepEyes.mbac" );
				AssetCache.getInstance().removeFigure( "/KunamamaSleepMouth.mbac" );
				AssetCache.getInstance().removeFigure( "/KunamamaBody.mbac" );
				
			}
		}
			
		flags = null;
		
		loaded = false;
	}
	
	public SpriteGroup( GameEngine parent, String type, int id ) {
		super( parent, type, 70 );
		
		active = false;
	}
}
