/**
 * Runs a two-stage transition on a GameScreen. When not fading, tick raises owner.scrollOffset by
 * 0.15 up to 1, and only then raises phase by 0.1 up to 1. When fading, phase falls by 0.15 to 0
 * before scrollOffset starts to fall, and active clears once both reach 0. From rest, scrollOffset
 * takes 7 ticks (1.05, clamped to 1) before phase begins.
 */
public final class SwayController extends BaseObject {


    private final GameScreen owner;

    public SwayController(GameScreen owner) {
        super(owner);
        this.owner = owner;

        phase = 0;
        active = false;
        fading = false;
    }

    public float phase;
    public boolean active;
    public boolean fading;


    public final void start() {

        // A second start while active keeps the current phase and scrollOffset instead of
        // restarting.
        if(active) {
            // Already running: cancel any fade-out.
            fading = false;
            return;
        }

        // Not running: start from the beginning

        active = true;
        fading = false;
        phase = 0;
        owner.scrollOffset = 0;
    }

    public final void tick() {
        if(active) {
            if(fading) {

                phase -= 0.15f;

                if(phase <= 0) {
                    phase = 0;

                    owner.scrollOffset -= 0.15f;

                    if(owner.scrollOffset <= 0) {
                        owner.scrollOffset = 0;
                        // Done
                        active = false;
                    }

                }

            }
            else {

                if(owner.scrollOffset < 1) {
                    owner.scrollOffset += 0.15f;
                    if(owner.scrollOffset >= 1) {
                        owner.scrollOffset = 1;
                    }
                }
                else if(phase < 1) {
                    phase += 0.1f;
                    if(phase >= 1) {
                        phase = 1;
                    }
                }

            }


        }

    }
}
