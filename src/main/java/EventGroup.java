/**
 * Holds one SleepingNyokki per pair of loaded integers and drives them through the Unit callbacks.
 * onLoad builds the animations and a matching flags array. onInit updates each listed entity once,
 * and onHit links a blob to the indexed animations only the first time that blob is seen. onEnter
 * clears every animation and drops flags, so onLoad must run again before onInit or onRestore.
 */
public final class EventGroup extends Unit {
	
	private SleepingNyokki[] animations;
	private final GameEngine engine;
	
	public void onKey( int hitEvent, String id ) {
		
		if ( id.equals( "open" ) ) {
			// hitEvent is used directly as an index into animations.
			animations[ hitEvent ].startSnore();
		}
		else if ( id.equals( "serenade" ) ) {
			animations[ hitEvent ].stopSnore();
		}
		
	}
	
	public void onInit( int[] entities ) {
		
		int i = 0;
		int z = entities.length;
		while ( --z >= 0 ) {
			i = entities[ z ];
			
			if ( !flags[ i ] ) {
				SleepingNyokki spirit = animations[ i ];
				spirit.update();
				flags[ i ] = true;
			}
		}
	}
	
	public void onUpdate() {
	
		int z = animations.length;
		while ( --z >= 0 ) {
			animations[ z ].rotateAroundOrigin();
		}
	}
	
	public void onRestore() {
		
		restoreHits();
		
		// Only flags.length entries are copied, so the engine's flag array must be at least that
		// long.
		System.arraycopy( GameEngine.getFlags(), 0, flags, 0, flags.length );
	}
	
	public void onLoad( int[] unpacked ) {

		int i, l;
		
		// unpack the data
		
		l = unpacked.length / 2;
		
		animations = new SleepingNyokki[ l ];
			
		flags = new boolean[ l ];
		
		for ( i = 0; i < l; i++ ) {
			// Entry i takes unpacked[2i] and unpacked[2i+1]; an odd trailing value is ignored
			// because l rounds down.
			animations[ i ] = new SleepingNyokki( this, unpacked[ i * 2 ], unpacked[ i * 2 + 1 ] );
		}
		
		loaded = true;
	}
	
	public void onHit( Blob blob, int[] indices ) {
	
		if ( hasHit( blob ) == false ) {
			addHit( blob );
			
			// notify the hit animations
			
			int z = indices.length;
			while ( --z >= 0 ) {
				animations[ indices[ z ] ].link( blob );
			}
		}
	}
	
	public void onEnter() {
		
		// release memory
		if ( animations != null ) {
			int z = animations.length;
			while ( --z >= 0 ) {
				animations[ z ].clear();
			}
		}
			
		flags = null;
		loaded = false;
	}
	
	public EventGroup( GameEngine parent, String type, int id ) {
		super( parent, type, 499 );
		
		engine = parent;
		animations = null;
		active = true;
		this.id = 0;
	}

	static GameEngine owner(EventGroup group) {
		return group.engine;
	}
}
