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
			 if(!(((Unit) GameEngine.instance.units[j]).loaded)) {
			 	   
			 } else
				  switch(((Unit) GameEngine.instance.units[j]).id) {
				  	 case 0: 
				  		GameEngine.instance.units[j].onHit(blob, ai);
					 break;
					 case 1: {
						ObjectGroup group = null;
						if(j == GameEngine.firstGroupIndex)
							group = (ObjectGroup) stage.units[GameEngine.firstGroupIndex];
						else
						if(j == GameEngine.secondGroupIndex)
							group = (ObjectGroup) stage.units[GameEngine.secondGroupIndex];
						else
						if(j == GameEngine.thirdGroupIndex)
							group = (ObjectGroup) stage.units[GameEngine.thirdGroupIndex];
						if(group != null)
							group.onHit(blob, ai);
					 break;
					 }
					 case 2: {
					 	ParticleSystem2 system = null;
						if(j == GameEngine.firstParticleIndex)
							system = (ParticleSystem2) stage.units[GameEngine.firstParticleIndex];
						else
						if(j == GameEngine.secondParticleIndex)
							system = (ParticleSystem2) stage.units[GameEngine.secondParticleIndex];
						else
						if(j == GameEngine.thirdParticleIndex)
							system = (ParticleSystem2) stage.units[GameEngine.thirdParticleIndex];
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
			 ((MeshObject) stage.units[pending[cachedUnit].id]).handleBlob(blob, this);
		 }
	 }

	public final void dispatchTo(DyingBlob dyingBlob) {
		int length = pending.length;
		for(int i = 0; i < length; i++) {
			int[] ai;
			int j;
			ai = pending[i].values;
			j = pending[i].id;
			if(!((Unit) GameEngine.instance.units[j]).loaded)
				continue;
			 switch(((Unit) GameEngine.instance.units[j]).id) {
				 case 0:
					GameEngine.instance.units[j].onEvent(dyingBlob, ai);
				 break;
				 case 3:
					((MeshObject) stage.units[j]).handleDyingBlob(dyingBlob, this);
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
			if(!((Unit) GameEngine.instance.units[j]).loaded) {
				
			} else switch(((Unit) GameEngine.instance.units[j]).id) {
				case 3:
					((MeshObject) stage.units[j]).handleEvent(event, this);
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
