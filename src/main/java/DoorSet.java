/**
 * A Unit that builds one DropAnimation for each (x, y) pair in the positions array, using figure
 * and collision resources named after the unit, and keeps a parallel flags array. onHit links a
 * blob to the listed doors, once per blob. onKey "openDoor" starts a door's drop, onInit updates
 * each listed door once until its flag is set, and onUpdate rotates every door each frame. onLoad
 * creates both arrays, so it must run before the other handlers.
 */
public final class DoorSet extends Unit {

	public final void onKey(int key, String name) {
		if (name.equals("openDoor")) {
			doors[key].startDrop();
		}
	}

	public final void onInit(int[] keys) {
		int i = keys.length;
		while (--i >= 0) {
			int key = keys[i];
			// The flag guard means repeated keys update a door only once, until onRestore reloads
			// the flags.
			if (!this.flags[key]) {
				this.doors[key].update();
				this.flags[key] = true;
			}
		}
	}

	public final void onUpdate() {
		int i = doors.length;
		while (--i >= 0) {
			doors[i].rotateAroundOrigin();
		}
	}

	public final void onRestore() {
		this.restoreHits();
		// Copies flags.length entries, so the engine's flag array needs at least doorCount
		// entries.
		System.arraycopy(GameEngine.getFlags(), 0, this.flags, 0, this.flags.length);
	}

	public final void onEnter() {
	}

	public final void onLoad(int[] positions) {
		// Values come in x, y pairs; for example, length 6 gives 3 doors, and an odd trailing
		// value is ignored.
		int doorCount = positions.length / 2;
		this.doors = new DropAnimation[doorCount];
		this.flags = new boolean[doorCount];

		int posIdx = 0;
		int i = 0;
		while (i < doorCount) {
			DropAnimation door = new DropAnimation(this);
			
			door.projector = Renderer3D.getInstance().createFigure(null);
			door.projector.loadFigure("/" + name + ".mbac");
			int offset = i << 1;
			door.projector.setPosition(positions[offset], positions[offset + 1], priority);
			
			door.origin.set(positions[offset], positions[offset + 1]);
			door.angle = 0.0f;
			door.loadModel("/"+name+".mcol", 0f, 0);
			
			// Seeding from segment 0 requires the collision model to have at least one segment.
			float maxY = door.segments[0].start.y;
			float minY = door.segments[0].start.y;
			
			for (int j = 0; j < door.segments.length; j++) {
				if (door.segments[j].maxY > maxY) {
					maxY = door.segments[j].maxY;
				}
				if (door.segments[j].minY < minY) {
					minY = door.segments[j].minY;
				}
				
				// Ends as the total vertical extent of all segments; for example, minY -20 and
				// maxY 30 give 50.
				door.dropDistance = maxY - minY;
			}
			
			door.depth = priority;
			doors[i] = door;
			i++;
		}
		this.loaded = true;
	}

	public final void onHit(Blob blob, int[] doorIndices) {
		// A blob already in the hit list is ignored until the hits are restored.
		if (this.hasHit(blob)) {
			return;
		}
		
		this.addHit(blob);
		int i = doorIndices.length;
		while (--i >= 0) {
			int idx = doorIndices[i];
			this.doors[idx].link(blob);
		}
	}

	private final GameEngine world;

	private DropAnimation[] doors;

	public DoorSet(GameEngine world, String resourceName, int batch) {
		super(world, resourceName, 499);
		this.world = world;
		this.doors = null;
		this.active = true;
		this.id = 0;
	}

	static GameEngine getWorld(DoorSet doorSet) {
		return doorSet.world;
	}
}
