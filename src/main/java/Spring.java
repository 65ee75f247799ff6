/**
 * Two-point distance constraint for Verlet bodies, taken from a static pool of at most 1000
 * instances. obtain claims a spring, init binds it to its ends and registers it on the start
 * point, and release returns it to the pool. solve moves the unfrozen ends symmetrically about
 * their midpoint: rigid springs go fully to the rest length, soft ones partway. Every solve shares
 * the static scratch fields.
 */
public final class Spring {
    private VerletPoint endA;
    private VerletPoint endB;

    private float stiffness = 1.0f;
    private boolean fixedLength = false;
    private float restLength = 0.0f;

    private static int maxCount = 1000;
    private static Spring[] pool = new Spring[maxCount];
    private boolean free = true;


    private static float deltaY = 0.0f;
    private static float deltaX = 0.0f;
    private static float midY = 0.0f;
    private static float midX = 0.0f;
    private static float force;
    private static Vec2 correction = new Vec2();
    private static Vec2 pointA = null;
    private static Vec2 pointB = null;

    static {
        new Vec2();
        new Vec2();
    }


    private Spring() {
    }


    public final void release() {
        this.free = true;
        this.endA = null;
        this.endB = null;
    }


    // Hands out a free pooled spring, creating one in the first empty slot if needed
    public static Spring obtain() {

        int i = 0;
        // An empty slot gets a new spring, a busy slot is skipped and a free slot is claimed.
        // After 1000 busy slots it prints an error and returns null.
        while (i < maxCount) {
            if (pool[i] == null) {
                pool[i] = new Spring();
                pool[i].free = false;

                return pool[i];
            }
            if (!pool[i].free) {
                i++;
            } else {
                pool[i].free = false;
                return pool[i];
            }
        }
        System.out.println("Error: Spring store maxed out");
        return null;
    }


    public final void init(VerletPoint startPoint, VerletPoint endPoint, float length, float stiffness) {
        this.endA = startPoint;
        this.endB = endPoint;
        this.fixedLength = false;
        this.restLength = length;
        // Stiffness at or above 1, or at or below 0, makes the spring rigid; for example, 0.5 is
        // soft while 0 and 1 both snap to the rest length.
        if (stiffness >= 1.0f || stiffness <= 0.0f) {
            this.fixedLength = true;
        } else {
            this.fixedLength = false;
        }
        this.stiffness = stiffness;
        this.free = false;

        startPoint.addConstraint(this);
    }


    /**
     * Solves once with the scaled length and the given stiffness, then restores both, so the
     * stored rest length never changes.
     */
    public final void setLength(float scale, float stiffness) {
        float savedRestLength = this.restLength;
        this.restLength *= scale;
        float savedStiffness = this.stiffness;
        this.stiffness = stiffness;
        this.solve();

        this.restLength = savedRestLength;
        this.stiffness = savedStiffness;
    }


    public final void solve() {
        pointA = this.endA.pos;
        pointB = this.endB.pos;

        deltaX = pointA.x - pointB.x;
        deltaY = pointA.y - pointB.y;

        midX = (pointA.x + pointB.x) * 0.5f;
        midY = (pointA.y + pointB.y) * 0.5f;

        if (this.fixedLength) {
            force = 1.0f / (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY) * this.restLength * 0.5f;
            correction.x = deltaX * force;
            correction.y = deltaY * force;
        } else {

            force = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);


            deltaX /= force;
            deltaY /= force;


            // The soft target length is d - (d - rest)*k, halved per side. For example, d 10, rest
            // 6 and k 0.5 give 8, so each end sits 4 from the midpoint.
            force = (force -= (force - this.restLength) * this.stiffness) * 0.5f;

            correction.x = deltaX * force;
            correction.y = deltaY * force;
        }

        // A frozen end stays put while the other end is still placed from the old midpoint. For
        // example, frozen A at 0, B at 10 and rigid rest 6 leave B at 8.
        if (!this.endA.frozen) {
            pointA.x = midX + correction.x;
            pointA.y = midY + correction.y;
        }

        if (!this.endB.frozen) {
            pointB.x = midX - correction.x;
            pointB.y = midY - correction.y;
        }
    }
}
