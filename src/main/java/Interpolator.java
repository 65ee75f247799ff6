// class moves a sprite to a designated place

final class Interpolator {
	
	ObjectGroup group = null;
	
	int activeIndex = -1;
	
	Vec2 start = new Vec2();
	
	int frame = 0;
	
	private Vec2 current = new Vec2();
	private Vec2 delta = new Vec2();
	
	// Constructor
	public Interpolator( Blob blob, ObjectGroup target ) {
		
		group = target;
	}
	
	// move sprite to a point
	public final void stepDrag( float x, float y ) {
		if ( activeIndex == -1 ) return;
		ObjectGroup owner = group;
		FigureSprite figure = owner.extraSprite;
		
		// increment animation timer
		frame++;
		
		// add figure to stage immediately
		Renderer3D.getInstance().addFigure( figure );
		
		if ( frame == 6 ) {
			
			// set to target manually
			figure.setPosition( x, y, 400 );
			activeIndex = -1;
			frame = 0;
			
		} else {
		
			// calculate offset from the start point
			delta.x = x - start.x;
			delta.y = y - start.y;
			
			// calculate interpolation value
			float value = (float) frame / (float) 5;
			current.x = delta.x * value + start.x;
			current.y = delta.y * value + start.y;
			
			// move figure
			figure.setPosition( current.x, current.y, 400 );
			
			int s = 4096 - (int) ( 2048 * value );
			figure.setScale( s, s, s );
		}
		
	}
}
