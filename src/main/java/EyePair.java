/**
 * Places two pupil figures, and optionally one eyelid figure, under a parent so the pupils shift
 * toward the battle focus point and the eyelids slide between open, half-closed and closed.
 * setBounds fixes the rest positions and setGazeAngle the shift length; update then recomputes
 * positions and queues the figures with the renderer on each call. open, close and halfClose only
 * set a target and direction, which update steps toward by 0.15 per call. release clears the
 * pupils array, so update must not run after it.
 */
public final class EyePair
{
    private FigureSprite[] pupils;

    private FigureSprite eyelids;

    /**
     * Allocated once and overwritten on every update with the scaled focus direction.
     */
    private Vec2 gazeVector;

    private Vec2 leftPupilPos;

    private Vec2 rightPupilPos;

    private Vec2 eyeCenter;

    private float eyeLeftX;

    private float eyeRightX;

    private float eyeY;

    /**
     * Used as a length: update scales the unit gaze direction by it to get the pupils' offset from
     * their rest points.
     */
    private float gazeAngle;

    /**
     * 0 when open, rising toward eyelidTarget; update adds 30 times this to the eyelid's y.
     */
    private float eyelidOffset;

    private boolean eyelidClosing;

    /**
     * 1.0 for close and 0.5 for halfClose; it bounds closing only, since opening always returns to
     * 0.
     */
    private float eyelidTarget;

    public EyePair(GameEngine renderer3d, Drawable keepEyes, boolean allowEyelids)
    {
        this.pupils = new FigureSprite[2];
        this.eyelids = null;
        this.gazeVector = new Vec2();
        this.leftPupilPos = new Vec2();
        this.rightPupilPos = new Vec2();
        this.eyeCenter = new Vec2();
        this.gazeAngle = 0.0F;
        this.eyelidOffset = 0.0F;
        this.eyelidClosing = false;
        this.eyelidTarget = 1.0F;
        for (int i = this.pupils.length; --i >= 0;)
        {
            this.pupils[i] = Renderer3D.getInstance().createFigure((String) null);
            this.pupils[i].loadFigure("/NyokkiPupil.mbac");
            this.pupils[i].setParent(keepEyes);
        }
        if (allowEyelids)
        {
            this.eyelids = Renderer3D.getInstance().createFigure((String) null);
            this.eyelids.loadFigure("/NyokkiEyeLids.mbac");
            this.eyelids.setParent(keepEyes);
        }
    }

    public final void setBounds(float x0, float y0, float width)
    {
        // Rest centres sit width to each side of x0, so width is half the spacing: x0 = 10 and
        // width 4 put the pupils at 6 and 14.
        this.eyeLeftX = x0 - width;
        this.eyeRightX = x0 + width;
        this.eyeY = y0;
    }

    public final void setGazeAngle(float angleDeg)
    {
        this.gazeAngle = angleDeg;
    }

    /**
     * Removes the cached figures by path before dropping the references; the eyelid path is
     * removed only when eyelids exist.
     */
    public final void release()
    {
        AssetCache.getInstance().removeFigure("/NyokkiPupil.mbac");
        if (this.pupils != null)
        {
            for (int i = this.pupils.length; --i >= 0;)
            {
                this.pupils[i] = null;
            }
            this.pupils = null;
        }
        if (this.eyelids != null)
        {
            AssetCache.getInstance().removeFigure("/NyokkiEyeLids.mbac");
            this.eyelids = null;
        }
    }

    public final void update()
    {
        this.leftPupilPos.x = this.pupils[0].getWorldX();
        this.leftPupilPos.y = this.pupils[0].getWorldY();
        this.rightPupilPos.x = this.pupils[1].getWorldX();
        this.rightPupilPos.y = this.pupils[1].getWorldY();
        // The midpoint of the pupils' world positions is the point the gaze direction is measured
        // from.
        this.eyeCenter.x = this.leftPupilPos.x + (this.rightPupilPos.x - this.leftPupilPos.x) * 0.5F;
        this.eyeCenter.y = this.leftPupilPos.y + (this.rightPupilPos.y - this.leftPupilPos.y) * 0.5F;
        // Normalising and then scaling makes the pupils move exactly gazeAngle whatever the
        // distance; with gazeAngle 3 and the focus straight to the right, each pupil shifts 3
        // right.
        Vec2.subtract(BattleManager.getInstance().getFocus(), this.eyeCenter, this.gazeVector);
        this.gazeVector.normalize();
        this.gazeVector.scale(this.gazeAngle);
        this.pupils[0].setTranslation(Geometry.roundToInt(this.eyeLeftX + this.gazeVector.x),
            Geometry.roundToInt(this.eyeY + this.gazeVector.y), -2);
        this.pupils[1].setTranslation(Geometry.roundToInt(this.eyeRightX + this.gazeVector.x),
            Geometry.roundToInt(this.eyeY + this.gazeVector.y), -2);
        if (this.eyelids != null)
        {
            if (this.eyelids != null)
            {
                // Move the eyelids step by step toward their target
                if (this.eyelidClosing)
                {
                    // Closing adds 0.15 per update and clamps at the target: from 0, a full close
                    // takes 7 updates (1.05 clamped to 1.0) and a half close 4. It only rises, so
                    // halfClose after a full close leaves the offset at 1.0.
                    if (this.eyelidOffset < this.eyelidTarget)
                    {
                        this.eyelidOffset += 0.15F;
                        if (this.eyelidOffset >= this.eyelidTarget) this.eyelidOffset = this.eyelidTarget;
                    }
                }
                else if (this.eyelidOffset > 0.0F)
                {
                    // Opening subtracts 0.15 per update down to 0, whatever the target.
                    this.eyelidOffset -= 0.15F;
                    if (this.eyelidOffset <= 0.0F) this.eyelidOffset = 0.0F;
                }
                // The eyelid sits midway between the rest x positions and shifts by offset × 30:
                // 30 when fully closed, 15 when half closed.
                this.eyelids.setTranslation(Geometry.roundToInt(this.eyeLeftX
                    + (this.eyeRightX - this.eyeLeftX) / 2.0F), Geometry
                    .roundToInt(this.eyeY + this.eyelidOffset * 30.0F), -1);
                GameEngine.getRenderer().addFigure(this.eyelids);
            }
        }
        // Pupils are queued with the renderer on each update, after the eyelids.
        for (int i = this.pupils.length; --i >= 0;)
        {
            GameEngine.getRenderer().addFigure(this.pupils[i]);
        }
    }

    /**
     * Has no effect without eyelids; it only flips the direction and keeps eyelidTarget for the
     * next close.
     */
    public final void open()
    {
        if (this.eyelids == null) return;
        this.eyelidClosing = false;
    }

    public final void close()
    {
        if (this.eyelids == null) return;
        this.eyelidTarget = 1.0F;
        this.eyelidClosing = true;
    }

    public final void halfClose()
    {
        if (this.eyelids == null) return;
        this.eyelidTarget = 0.5F;
        this.eyelidClosing = true;
    }
}
