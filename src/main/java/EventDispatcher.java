/**
 * Routes collision and event notices to the game units listed in pending, choosing the handler by
 * each unit's id type and skipping units that are not loaded. Blob hits go to plain units, to
 * three fixed group slots, to three fixed particle-system slots, and to one mesh unit handled at
 * the end. Dying blobs reach plain and mesh units, and plain events reach mesh units only. Mesh
 * units receive this dispatcher so they can work with it directly.
 */
public final class EventDispatcher {
	private static GameEngine stage;
	public ValueSet[] entries;
	public ValueSet[] pending;
	public int[] flags;
	
	
	/**
	 * Passes this dispatcher to the new entry along with the unit index and the object indices.
	 */
	public final ValueSet createEntry(int unitIndex, int[] indices) {
		return new ValueSet(this, unitIndex, indices);
	}

	public final void dispatch(Blob blob) {
		int length = pending.length;
		int cachedUnit = -1;
		for(int i = 0; i < length; i++) {
			 int[] indices = pending[i].values;
			 int unitIndex = pending[i].id;
			 if(GameEngine.instance.units[unitIndex].loaded)
				  switch(GameEngine.instance.units[unitIndex].id) {
				  	 case 0: 
				  		GameEngine.instance.units[unitIndex].onHit(blob, indices);
					 break;
					 case 1: {
						ObjectGroup group = null;
						// Type 1 is handled only at these three unit indices; any other index of
						// that type gets nothing.
						if(unitIndex == GameEngine.PICKORIE)
							group = (ObjectGroup) stage.units[GameEngine.PICKORIE];
						else
						if(unitIndex == GameEngine.BIG_PICKORIE)
							group = (ObjectGroup) stage.units[GameEngine.BIG_PICKORIE];
						else
						if(unitIndex == GameEngine.HIDDEN_PICKORIE)
							group = (ObjectGroup) stage.units[GameEngine.HIDDEN_PICKORIE];
						if(group != null)
							group.onHit(blob, indices);
					 break;
					 }
					 case 2: {
					 	ParticleSystem2 system = null;
						if(unitIndex == GameEngine.BERRY)
							system = (ParticleSystem2) stage.units[GameEngine.BERRY];
						else
						if(unitIndex == GameEngine.LONG_BERRY)
							system = (ParticleSystem2) stage.units[GameEngine.LONG_BERRY];
						else
						if(unitIndex == GameEngine.SECRET_LONG_BERRY)
							system = (ParticleSystem2) stage.units[GameEngine.SECRET_LONG_BERRY];
						if(system != null)
							system.onHit(blob, indices);
					 break;
					 }
					 case 3: 
						// mesh objects are handled once, after all other units
						cachedUnit = i;
					 break;
					 default: 
					 break;
			 }
		}

		// cachedUnit is overwritten on each match, so only the last type 3 entry in pending order
		// is handled.
		if(cachedUnit != -1) {
			 ((MeshObject) stage.units[pending[cachedUnit].id]).collectVisibleFromV(blob, this);
		 }
	 }

	/**
	 * Unlike dispatch, every type 3 entry is handled in place, and only types 0 and 3 react.
	 */
	public final void dispatchTo(DyingBlob dyingBlob) {
		int length = pending.length;
		for(int i = 0; i < length; i++) {
			int[] indices;
			int unitIndex;
			indices = pending[i].values;
			unitIndex = pending[i].id;
			if(!GameEngine.instance.units[unitIndex].loaded)
				continue;
			 switch(GameEngine.instance.units[unitIndex].id) {
				 case 0:
					GameEngine.instance.units[unitIndex].onEvent(dyingBlob, indices);
				 break;
				 case 3:
					((MeshObject) stage.units[unitIndex]).collectVisibleFromC(dyingBlob, this);
				 break;

				 default:

				 break;
			 }
		}

		return;
	}


	
	/**
	 * Only type 3 units receive this, each in pending order.
	 */
	public final void dispatchEvent(Event event) {
		int length = pending.length;
		for(int i = 0; i < length; i++) {
			int unitIndex = pending[i].id;
			if(GameEngine.instance.units[unitIndex].loaded) switch(GameEngine.instance.units[unitIndex].id) {
				case 3:
					((MeshObject) stage.units[unitIndex]).collectVisibleFromDc(event, this);
				break;
				
				default:
				break;
			}
		}

	}

	static {
		// stage is read once, when the class loads, so GameEngine.instance must already be set by
		// then.
		stage = GameEngine.instance;


	}
}
