public final class EventDispatcher {
	private static GameEngine stage;
	public ValueSet[] entries;
	public ValueSet[] pending;
	public int[] flags;
	
	
	public final ValueSet createEntry(int i, int[] ai) {
		return new ValueSet(this, i, ai);
	}

	public final void dispatch(Blob blob) {
		int length = pending.length;
		int cachedUnit = -1;
		for(int i = 0; i < length; i++) {
			 int[] ai = pending[i].values;
			 int j = pending[i].id;
			 if(!(GameEngine.instance.units[j].loaded)) {
			 	   
			 } else
				  switch(GameEngine.instance.units[j].id) {
				  	 case 0: 
				  		GameEngine.instance.units[j].onHit(blob, ai);
					 break;
					 case 1: {
						ObjectGroup group = null;
						if(j == GameEngine.PICKORIE)
							group = (ObjectGroup) stage.units[GameEngine.PICKORIE];
						else
						if(j == GameEngine.BIG_PICKORIE)
							group = (ObjectGroup) stage.units[GameEngine.BIG_PICKORIE];
						else
						if(j == GameEngine.HIDDEN_PICKORIE)
							group = (ObjectGroup) stage.units[GameEngine.HIDDEN_PICKORIE];
						if(group != null)
							group.onHit(blob, ai);
					 break;
					 }
					 case 2: {
					 	ParticleSystem2 system = null;
						if(j == GameEngine.BERRY)
							system = (ParticleSystem2) stage.units[GameEngine.BERRY];
						else
						if(j == GameEngine.LONG_BERRY)
							system = (ParticleSystem2) stage.units[GameEngine.LONG_BERRY];
						else
						if(j == GameEngine.SECRET_LONG_BERRY)
							system = (ParticleSystem2) stage.units[GameEngine.SECRET_LONG_BERRY];
						if(system != null)
							system.onHit(blob, ai);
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

		if(!(cachedUnit != -1)) {
			 return;
		 } else {
			 ((MeshObject) stage.units[pending[cachedUnit].id]).collectVisibleFromV(blob, this);
		 }
	 }

	public final void dispatchTo(DyingBlob dyingBlob) {
		int length = pending.length;
		for(int i = 0; i < length; i++) {
			int[] ai;
			int j;
			ai = pending[i].values;
			j = pending[i].id;
			if(!GameEngine.instance.units[j].loaded)
				continue;
			 switch(GameEngine.instance.units[j].id) {
				 case 0:
					GameEngine.instance.units[j].onEvent(dyingBlob, ai);
				 break;
				 case 3:
					((MeshObject) stage.units[j]).collectVisibleFromC(dyingBlob, this);
				 break;

				 default:

				 break;
			 }
		}

		return;
	}


	
	public final void dispatchEvent(Event event) {
		int length = pending.length;
		for(int i = 0; i < length; i++) {
			int j = pending[i].id;
			if(!GameEngine.instance.units[j].loaded) {
				
			} else switch(GameEngine.instance.units[j].id) {
				case 3:
					((MeshObject) stage.units[j]).collectVisibleFromDc(event, this);
				break;
				
				default:
				break;
			}
		}

	}

	static {
		stage = GameEngine.instance;


	}
}
