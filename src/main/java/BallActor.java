/*
 * Animates one ball on a textured quad with a state machine held in state. 0 sways it; 1 squashes
 * it, wobbles it and launches an Orb; 2 settles it after a blob hits it; 3 shrinks and spins it
 * away; 4 stops all updating. States 0 and 1 alternate until collide moves the ball into state 2.
 * update runs one tick and also flies a launched Orb under gravity until it hits one of
 * BattleManager's units.
 */
import java.util.Vector;

final class BallActor
{
    /**
     * The resting scale on all three axes; every squash and wobble is an offset from it.
     */
    private static final int BAKED_SCALE = 4096;

    public final void reset()
    {
        state = 0;
        sprite.setScale(BAKED_SCALE, BAKED_SCALE, BAKED_SCALE);
        // Starts the sway at a random point in its 60-tick cycle.
        stateTimerD.current = LoopCounter.random.nextInt(stateTimerD.limit);
        textureIndex = LoopCounter.random.nextInt(4);
        angle = 0.0F;
    }

    public final void release()
    {
        GameEngine.getRenderer().removeEffect(sprite);
        physics.hide();
    }

    public final void update()
    {
        switch (state)
        {
        default:
            break;

        case 0:
            // spinSpeed is 3π, so one cycle sweeps one and a half sine periods. facingFlip adds π
            // and toggles each cycle, so a cycle starts where the last ended: the end of an
            // unflipped cycle gives angle -0.2 cos(3π) = 0.2, and the flipped one starts at -0.2
            // cos(π) = 0.2.
            float flip = 0.0F;
            if (facingFlip)
                flip = 3.1415927F;
            stateTimerD.advance(1);
            float progress = (float)stateTimerD.current / (float)stateTimerD.limit;
            float swayX = 8F * (float)Math.sin(progress * spinSpeed + flip);
            angle = -0.2F * (float)Math.cos(progress * spinSpeed + flip);
            float swayY = 5F * (float)Math.sin(progress * spinSpeed * 2.0F + 2.0F * flip);
            sprite.setPosition(position.x + swayX, position.y + swayY, 200F);
            if (stateTimerD.isFinished())
            {
                stateTimerD.reset();
                state = 1;
                facingFlip = !facingFlip;
            }
            break;

        case 1:
            stateTimerC.advance(1);
            // Ticks 1 to 12 squash the ball: at tick 6 the fraction is 0.5, giving x scale 4096 +
            // 156 and y scale 4096 - 625. Ticks 13 to 15 keep that shape.
            if (stateTimerC.current <= 12)
            {
                float squash = (float)stateTimerC.current / 12F * 1250F;
                sprite.setScale(BAKED_SCALE + (int)(squash * 0.25F), BAKED_SCALE - (int)squash, BAKED_SCALE);
            } else
            if (stateTimerC.current > 15)
            {
                // From tick 16 the shape springs back as a damped sin(x)/x wobble, with x equal to
                // the tick minus 15, so x is at least 1 and never 0. Once x passes 4, the wobble
                // is multiplied by a factor falling from 2.75 to 1.5.
                float springTime = (float)(stateTimerC.current - 15) / 30F;
                float x = 30F * springTime;
                float wobble = 2000F * ((float)Math.sin(x) / x);
                if (x > 4F)
                {
                    wobble *= (1.0F - springTime * 0.5F) * 3F;
                }
                sprite.setScale(BAKED_SCALE + (int)(wobble * 0.25F), BAKED_SCALE - (int)wobble, BAKED_SCALE);
                // At tick 20 the Orb starts from the ball's position at speed 3.5 along y, turned
                // by the random angle turn, which ranges from -1.0 to 0.98.
                if (stateTimerC.current == 20)
                {
                    launched = true;
                    float turn = 0.02F * (float)(LoopCounter.random.nextInt(100) - 50);
                    velocity.set(0.0F, 3.5F);
                    velocity.rotate(turn);
                    physics.center.set(position);
                }
            }
            if (stateTimerC.isFinished())
            {
                stateTimerC.reset();
                state = 0;
                sprite.setScale(BAKED_SCALE, BAKED_SCALE, BAKED_SCALE);
            }
            break;

        case 2:
            // State 2 lets the tilt settle: angle loses a quarter each tick for the 7 ticks of
            // shakeTimer.
            sprite.setScale(BAKED_SCALE, BAKED_SCALE, BAKED_SCALE);
            angle *= 0.75F;
            shakeTimer.advance(1);
            if (shakeTimer.isFinished())
            {
                shakeTimer.reset();
                state = 3;
            }
            break;

        case 3:
            stateTimerB.advance(1);
            // Shrinks the scale to 4096 - 2000 over 7 ticks and wobbles back with the same
            // sin(x)/x until tick 25. It then spins in the facingFlip direction while the scale
            // drops linearly to 0 at tick 50; tick 38, for example, gives 4096 - 2129.
            if (stateTimerB.current <= 7)
            {
                float shrink = (float)stateTimerB.current / 7F * 2000F;
                sprite.setScale(BAKED_SCALE - (int)shrink, BAKED_SCALE - (int)shrink, BAKED_SCALE);
            } else
            if (stateTimerB.current <= 25)
            {
                float x = 30F * ((float)(stateTimerB.current - 7) / 18F);
                float wobble = 2000F * ((float)Math.sin(x) / x);
                sprite.setScale(BAKED_SCALE - (int)wobble, BAKED_SCALE - (int)wobble, BAKED_SCALE);
            } else
            if (stateTimerB.current <= 50)
            {
                if (facingFlip)
                    angle += 0.01F * (float)stateTimerB.current;
                else
                    angle -= 0.01F * (float)stateTimerB.current;
                float shrink = (float)(stateTimerB.current - 25) / 25F * 4096F;
                sprite.setScale(BAKED_SCALE - (int)shrink, BAKED_SCALE - (int)shrink, BAKED_SCALE);
            }
            if (stateTimerB.isFinished())
            {
                stateTimerB.reset();
                state = 4;
            }
            break;

        // Returning here skips the texture, rotation and flight code, so a finished ball stops
        // animating and its Orb stops moving.
        case 4:
            return;
        }
        textureTimer.advance(1);
        if (textureTimer.isFinished())
        {
            textureTimer.reset();
            textureIndex++;
            // The four steps map to textures 1, 2, 3, 2, so with the 2-tick timer the frames go
            // back and forth every 8 ticks.
            if (textureIndex == 4)
                textureIndex = 0;
            switch (textureIndex)
            {
            case 0:
                sprite.texture = textures.texture1;
                break;

            case 1:
                sprite.texture = textures.texture2;
                break;

            case 2:
                sprite.texture = textures.texture3;
                break;

            case 3:
                sprite.texture = textures.texture2;
                break;
            }
        }
        sprite.setRotation((int)Geometry.radToDeg(angle));
        sprite.visible = true;
        if (launched)
        {
            physics.center.add(velocity);
            // y velocity loses 0.4 per tick, so an unturned launch at 3.5 reverses after about 9
            // ticks.
            velocity.y -= 0.4F;
            physics.sprite.setPosition(physics.center.x, physics.center.y, 210F);
            physics.show();
            Vector vector = BattleManager.getInstance().units;
            // The first unit the Orb hits ends the flight until the next launch at tick 20.
            for (int i = vector.size(); --i >= 0;)
                if (physics.tryHit((Blob)vector.elementAt(i)))
                {
                    launched = false;
                    return;
                }

        }
    }

    public BallActor(BottyoSprites spritesHolder, int x, int y, int index)
    {
        textures = spritesHolder;
        position = new Vec2();
        launched = false;
        velocity = new Vec2();
        state = 0;
        textureIndex = 0;
        textureTimer = new LoopCounter(2, false, false);
        angle = 0.0F;
        shakeTimer = new LoopCounter(7, false, false);
        stateTimerB = new LoopCounter(50, false, false);
        stateTimerC = new LoopCounter(45, false, false);
        stateTimerD = new LoopCounter(60, false, false);
        spinSpeed = 9.424778F;
        facingFlip = false;
        hitPoint = null;
        tmpVec = new Vec2();
        normal = new Vec2();
        sprite = Renderer3D.getInstance().createEffect(null, 4, true);
        sprite.texture = spritesHolder.texture1;
        sprite.setBlendModeC();
        sprite.freeze();
        // The quad spans 54 by 40 units around the sprite's origin and is mapped onto a 53 by 39
        // texel area.
        sprite.addVertexWithTexture(-27, 20, 0, 0, 0);
        sprite.addVertexWithTexture(27, 20, 0, 53, 0);
        sprite.addVertexWithTexture(27, -20, 0, 53, 39);
        sprite.addVertexWithTexture(-27, -20, 0, 0, 39);
        Renderer3D.getInstance().addEffect(sprite);
        sprite.visible = false;
        sprite.setPosition(x, y, 200F);
        position.set(x, y);
        physics = new Orb((Spikes)BottyoSprites.getOwner(spritesHolder).units[GameEngine.SPIKE], -1, x, y, 0);
        physics.strength = 5F;
        reset();
    }

    public final boolean collide(Blob blob)
    {
        // Only states 0 to 2 can be hit, so a ball that is already popping ignores blobs.
        if (state != 3 && state != 4)
        {
            hitPoint = blob.getCenter(false);
            float dx = position.x - hitPoint.x;
            float dy = position.y - hitPoint.y;
            // The squared distance is compared with 625 (25 squared) plus the blob's squared
            // radius; with radiusSquared 400 the limit is 1025, a distance of about 32.
            if (dx * dx + dy * dy < 625F + blob.offsetY)
            {
                Vec2.subtract(position, hitPoint, normal);
                state = 2;
                BattleManager.getInstance().addScore(100);
                VerletPoint points[] = blob.getPoints();
                int count = blob.getPointCount();
                // push nearby points of the blob out to the ball's rim
                while (--count >= 0)
                {
                    Vec2.subtract(position, points[count].pos, tmpVec);
                    // Points closer than 25 are placed 25.25 from the ball's centre, and flipped
                    // to the far side when their offset points along normal.
                    if (tmpVec.lengthSquared() < 625F)
                    {
                        tmpVec.normalize();
                        tmpVec.scale(25.25F);
                        if (tmpVec.dot(normal) > 0.0F)
                            tmpVec.negate();
                        points[count].pos.set(position);
                        points[count].pos.add(tmpVec);
                    }
                }
                // The blob is then pushed along half of normal, negated and scaled by 153.84615.
                normal.scale(0.5F);
                normal.negate();
                blob.setAnchorXY(normal.x * 153.84615F, normal.y * 153.84615F);
                return true;
            }
            return false;
        }
        return false;
    }

    private final BottyoSprites textures;
    TexturedPolygonBatch sprite;
    private Vec2 position;
    private Orb physics;
    private boolean launched;
    private Vec2 velocity;
    private int state;
    private int textureIndex;
    private LoopCounter textureTimer;
    private float angle;
    private LoopCounter shakeTimer;
    private LoopCounter stateTimerB;
    private LoopCounter stateTimerC;
    private LoopCounter stateTimerD;
    private float spinSpeed;
    private boolean facingFlip;
    private Vec2 hitPoint;
    private Vec2 tmpVec;
    private Vec2 normal;
}
