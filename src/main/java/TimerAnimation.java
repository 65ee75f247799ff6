/*
BEHAVIOR: Timer Animation
Fades the owner in, then animates a value from 0 to 1.
When reversing, the value runs back to 0 and the owner fades out.
*/

public final class TimerAnimation extends Behavior {
	private final Body owner;
	public float timer;
	public boolean active;
	public boolean reversing;
	
	public TimerAnimation(Body body) {
		super(body);
	    
		owner = body;
		timer = 0.0f;
		active = false;
		reversing = false;
	}

	/**
	 * Fading in takes 7 ticks at 0.15 each before the timer moves, then about 10 ticks at 0.1. In
	 * reverse, fade-out waits until the timer reaches 0.
	 */
	public final void tick() {
		if (active) {
			if(reversing) {
				timer -= 0.15f;
				if (timer <= 0.0f) {
					timer = 0.0f;
					owner.fade -= 0.15f;
					if (owner.fade <= 0.0f) {
						owner.fade = 0.0f;
						active = false;
					}
				}
			}
			else if (owner.fade < 1.0f) {
				owner.fade += 0.15f;
				if (owner.fade >= 1.0f)
					owner.fade = 1.0f;
			} else if (timer < 1.0f) {
				timer += 0.1f;
				if (timer >= 1.0f)
					timer = 1.0f;
			}
		}
	}

	public final void activate() {
		// Activating while already active only cancels a reversal and keeps the current timer and
		// fade.
		if (active)
			reversing = false;
		else {
			active = true;
			reversing = false;
			timer = 0.0f;
			owner.fade = 0.0f;
		}
	}

}
