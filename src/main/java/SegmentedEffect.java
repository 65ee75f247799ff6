/*
STAGE: Segmented Effect
Renders a segmented effect entity.
*/

public final class SegmentedEffect extends Stage {
	
	public Effects effects = null;
	private Segment segments[] = null;
	private int currentIndex = 0;
	
	/**
	 * One Effects object with room for 500 entries is shared by every segment, and it is
	 * registered and styled once here.
	 */
	public SegmentedEffect(Game game, String name, int layer) {
		super(game, name, 400);
		looping = false;
		enabled = true;
		time = 0;
		effects = Factory.instance().createEffects(null, 500, false);
		Factory.instance().register(effects);
		effects.setPosition(0, 0, 0);
		effects.clear();
		effects.setColor(0xde8807);
		effects.setDepth(400);
		effects.visible = true;
	}

	public final void init(int[] data) {
		// Each segment takes five consecutive ints, so length 10 builds two segments, the second
		// from data[5] to data[9].
		int segs = data.length / 5;
		flags = new boolean[segs];
		segments = new Segment[segs];
		int i = 0;
		do {
			if (i >= segs)
				break;
			int idx = i * 5;
			segments[i] = new Segment(this, data[idx], data[idx + 1], data[idx + 2], data[idx + 3], data[idx + 4]);
			segments[i].reset();
			i++;
		} while (true);
		ready = true;
	}

	public final void clearState() {
	}

	/**
	 * A culled stage draws no segments, and beginRender must run before any segment renders.
	 */
	protected final void render(Renderer renderer, int[] ids) {
		// cull segment if off screen
		if (isCulled(renderer))
			return;
		beginRender(renderer);
		int i; 
		for(i = ids.length; --i >= 0;) {
			int idx = ids[i];
			Segment segment = segments[idx];
			segment.render(renderer);
		}
	}

	public final void reset() {
		// Flags stay null until init, so reset does nothing before the stage is ready.
		if (ready) {
			System.arraycopy(Game.snapshotFlags(), 0, flags, 0, flags.length);
			effects.commit();
			clearPending();
		}
	}

	public final void deactivate(int[] ids) {
		Segment segment = null;
		int i = 0;
		for(i = ids.length; --i >= 0;) {
			// The currentIndex field keeps the last id handled, and each segment runs advance,
			// start and finish at most once.
			currentIndex = ids[i];
			segment = segments[currentIndex];
			if (!flags[currentIndex]) {
				segment.advance();
				segment.start();
				segment.finish();
				flags[currentIndex] = true;
			}
		}
	}

	public final void release() {
		if (segments != null) {
			int i = 0;
			for (i = 0; i < segments.length; i++) {
				Segment segment = segments[i];
				if (segment.sprites != null) {
					// Disposes sprite slots 6 down to 0 and skips empty ones; the shared effects
					// are hidden rather than unregistered.
					for (int j = 7; --j >= 0;)
						if (segment.sprites[j] != null)
							segment.sprites[j].dispose();
				}
			}

		}
		segments = null;
		effects.visible = false;
		flags = null;
	}

}
