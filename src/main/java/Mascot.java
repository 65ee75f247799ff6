/**
 * A terrain piece whose figure and collision model are loaded by the definition's name, with eyes
 * and a mouth animator attached. link marks the mascot touched when the blob's center comes near
 * the origin's x and the greatest segment maxY, and pushes a colliding blob vertically in steps.
 * update turns touched into a timer from 0 to 80: it rises while touched and falls otherwise,
 * switches the mouth at 40 and 70, and sets the vertical translation. touched is cleared at the
 * end of each update, so link must run every frame to keep the timer rising.
 */
public final class Mascot extends Terrain {
    private EyePair eyes;
    private float maxSpeed;
    private Segment lowestPoint;
    private MouthAnimator animator;
    private boolean touched;
    private int hitTimer;
    private final ParticleGroup definition;


    public Mascot(ParticleGroup definition, int x, int y, int speed) {
        super(ParticleGroup.getStage(definition));
        this.touched = false;
        this.hitTimer = 0;
        this.definition = definition;
        this.eyes = null;
        this.maxSpeed = 0.0f;
        this.lowestPoint = null;
        this.animator = null;
        this.projector = Renderer3D.getInstance().createFigure(null);
        this.eyes = new EyePair(ParticleGroup.getStage(definition), this.projector, false);
        this.eyes.setGazeAngle(5.0f);
        this.eyes.setBounds(0.0f, 104.5f, 22.5f);
        this.projector.loadFigure("/" + definition.name + ".mbac");
        this.projector.setPosition(x, y, 400);
        this.origin.set(x, y);
        this.angle = 0.0f;
        this.loadModel("/" + definition.name + ".mcol", 0.45f, 0);
        this.depth = 400.0f;
        this.maxSpeed = speed;
        this.animator = new MouthAnimator(ParticleGroup.getStage(definition), this.projector);
        this.animator.setTarget(0.0f, 50.0f);
        // Keeps the segment with the greatest maxY, the earlier one on ties. link reads it, so the
        // model needs at least one segment.
        int index = 0;
        int length = this.renderSegments.length;
        while (index < length) {
            if (index == 0) {
                this.lowestPoint = this.renderSegments[index];
            } else if (this.renderSegments[index].maxY > this.lowestPoint.maxY) {
                this.lowestPoint = this.renderSegments[index];
            }
            index++;
        }
    }


    /**
     * Runs ground collision for every point, then link resolution for every point, with no early
     * exit. Returns whether any of them reported contact.
     */
    private boolean checkContact(Blob blob) {

        collectVisibleRenderSegments(blob);
        this.joints = blob.getPoints();
        this.jointCount = blob.getPointCount();


        boolean contact = false;

        int index = this.jointCount;
        while (--index >= 0) {
            if (this.joints[index].integrator.collideGround(visibleSegments)) {
                contact = true;
            }
        }

        int linkIndex = this.jointCount;
        while (--linkIndex >= 0) {
            if (this.joints[linkIndex].linker.resolve(visibleSegments)) {
                contact = true;
            }
        }
        return contact;
    }


    public final void link(Blob blob) {

        Vec2 p;
        float dx = (p = blob.getCenter(false)).x - this.origin.x;
        float dy = p.y - this.lowestPoint.maxY;


        // A squared distance below 3000 is about 54.8 units; for example, dx 30 and dy 40 give
        // 2500, which counts as touched.
        if ((dx * dx + dy * dy) < 3000.0f) {
            this.touched = true;

        }

        if (this.checkContact(blob)) {

            blob.addContact(this);
            blob.translate(0.0f, this.currentSpeed());


            // Push the blob out in up to three smaller steps while it still touches
            int stopped = 0;
            // Each retry moves a third of the speed. For example, maxSpeed 8 gives 0.1 per full
            // push and about 0.033 per retry. A further full push follows if contact still holds
            // after three retries.
            for (int attempt = 0; attempt < 3; attempt++) {
                if (!this.checkContact(blob)) {
                    stopped = 1;
                    break;
                }

                float speed;
                if ((speed = this.currentSpeed()) == 0.0f) {
                    stopped = 1;
                    break;
                }

                blob.translate(0.0f, speed * 0.33f);
            }


            if (stopped == 0) {
                blob.translate(0.0f, this.currentSpeed());
            }
            return;
        }
    }


    /**
     * Returns zero once the timer is saturated at 80, and maxSpeed/80 otherwise.
     */
    private float currentSpeed() {
        if (hitTimer == 80) {
            return 0.0f;
        }
        return (this.maxSpeed / 80.0f);
    }


    public final void update() {

        super.update();


        this.eyes.update();


        this.animator.update();


        if (this.touched) {
            this.hitTimer++;
            // The timer moves by one per frame, so each threshold is met once per pass: rising, 40
            // opens and 70 closes the mouth; falling, 70 opens and 40 closes it.
            if (this.hitTimer >= 80) {
                this.hitTimer = 80;
            }

            if (this.hitTimer == 70) {
                this.animator.setClosing(true);
            } else if (this.hitTimer == 40) {
                this.animator.setClosing(false);
            }
        } else {
            this.hitTimer--;
            if (this.hitTimer <= 0) {
                this.hitTimer = 0;
            }

            if (this.hitTimer == 70) {
                this.animator.setClosing(false);
            } else if (this.hitTimer == 40) {
                this.animator.setClosing(true);
            }
        }

        float f = 0.0f;
        // For example, timer 40 with maxSpeed 8 passes a vertical amount of 4.
        this.translate(f, (this.hitTimer / 80.0f) * this.maxSpeed);

        this.touched = false;

        // The figure reaches the renderer only while the timer is above zero.
        if (this.hitTimer != 0) {
            GameEngine.getRenderer().addFigure(this.projector);
        }
    }


    public final void clear() {
        super.clear();
        this.eyes.release();

        AssetCache.getInstance().removeFigure("/" + this.definition.name + ".mbac");
    }
}
