/*
 * Simulates and draws a pool of ten soft blobs, each a ring of Verlet points held in shape by
 * springs. initialize() must run first: it fills the per-level radius, joint-count and damping
 * tables, creates the shared ground batch whose colour the constructor reads, and builds the pool
 * that obtain() hands out and reset() returns. launch or launchSingle builds a ring. Per-frame
 * work is split across update for velocities and jumps, collideWith, applyAirFriction,
 * updateShape, queryNeighbors for sector contacts, and render, which refills the ground batch that
 * stepAll clears.
 */
import java.util.Vector;

/**
 * Soft body made of multiple points bound together by springs.
 */
public final class Blob extends RigidBody {
  
  /**
   * Levels are 1-based, so every per-level table is read at index level - 1; launch clamps levels
   * above this value down to it.
   */
  public static final int LEVEL_MAX = 10;
  
  private float pi = 3.1415927f;
  
  /**
   * Shared by every blob above level 1: render appends six vertices per joint to it and stepAll
   * clears it. It must exist before any Blob is constructed, because the constructor copies its
   * first colour.
   */
  private static TexturedPolygonBatch ground = null;
  
  /**
   * Built once in the constructor as a fan of 12 triangles of radius 9.8 around the origin; render
   * only repositions, shows and rotates it.
   */
  private TexturedPolygonBatch singleCircle = null; //Circle drawn for level 1 blobs
  
  private FigureSprite singleHairModel = null;
  
  private FigureSprite straightHairModel = null;
  
  private FigureSprite doubleHairModel = null;
  
  public Face face = null;
  
  private int level = 0;
  
  /**
   * Ring radius for each level, filled by initialize from 9 up to 38; build also stores the chosen
   * radius in offsetX, which collideWith uses as the collision radius.
   */
  public static float [] segmentLengths = new float [LEVEL_MAX];
  
  private static int [] segmentCounts  = new int [LEVEL_MAX];
  
  /**
   * Damping handed to the antipodal "bridge" springs in build; updateShape also derives the squash
   * amount from it.
   */
  private static float [] segmentDamping = new float [LEVEL_MAX];
  
  public SpriteState behavior;
  
  private boolean m_available = true;
  
  /**
   * Drag helper for a grabbed element; activeIndex -1 means nothing is held. attachTo sets it up
   * and render steps it every frame, calling face.surprise() when its frame reaches 5.
   */
  private Interpolator grabber;
  
  private Vec2 scratchA = new Vec2();
  
  private Vec2 scratchB = new Vec2();
  
  /**
   * Phase counter for the animation wobble in update; clearFrames can set it directly.
   */
  private int frameCount = 0;
  
  private static float wobbleAmplitude = 2.5f;
  
  /**
   * Jump force for the current update call, built as a direction and then multiplied by
   * powerScale.
   */
  private Vec2 force = new Vec2();
  
  private static Vec2 tmpDirection = new Vec2();
  
  private static Vec2 tmpNormal = new Vec2();
  
  private float minX, maxX, minYBound, maxYBound;
  
  private FloatBox bounds = new FloatBox();
  
  private Vec2 center = new Vec2();
  
  /**
   * collideWith appends each overlapping partner to this array on both blobs and bumps
   * collidedCount. Nothing in this class clears the count.
   */
  Blob[] collided = new Blob [10];
  
  int collidedCount = 0;
  
  /**
   * Objects registered through addContact while sectors are dispatched. update scans it for the
   * newest Rope or RopeChain, and queryNeighbors(true) empties it.
   */
  private Vector<Object> contacts = new Vector<Object>();
  
  private boolean hasContacts = false;
  
  /**
   * Filled by game.collectSectors with sector indexes; entries equal to -1 are skipped when
   * dispatching.
   */
  private static int [] hitIndexes = new int [50];
  
  private static IntRect queryRect = new IntRect();
  
  private static Vec2 tmpHead = new Vec2();
  
  private static Vec2 tmpSum = new Vec2();
  
  private static Vec2 tmpTangent = new Vec2();
  
  private Blob(String name) {
    // The pickup group must already exist in GameEngine.instance.units, because the grabber is
    // bound to it here.
    grabber = new Interpolator(this, (ObjectGroup)GameEngine.instance.units[GameEngine.PICKORIE]);
    
    behavior = new SpriteState(this, this);
    
    // Capacity 12 * 3 holds exactly the 12 triangles of three vertices added below.
    singleCircle = Renderer3D.getInstance().createEffect(null, 12 * 3, true);
    singleCircle.setColor(ground.colors[0]);
    singleCircle.setBlendModeB();
    Renderer3D.getInstance().addEffect(singleCircle);
    singleCircle.clear();
    
    // Angle step of 30 degrees. Each pass adds the triangle (centre, previous rim point, next rim
    // point); at i = 12 the angle reaches 2 * pi, which closes the fan on the first rim point.
    final float a = 2 * pi / 12;
    
    float x = 9.8f * (float)Math.cos(0);
    float y = 9.8f * (float)Math.sin(0);
      
    // Example for i = 1: the angle is about 0.524, so the rim point is (9.8 * 0.866, 9.8 * 0.5),
    // about (8.49, 4.9), joined to the previous point (9.8, 0).
    for ( int i = 1; i < 13; i ++ ) {
      float angle = i * a;
      float cX = 9.8f * (float)Math.cos(angle);
      float cY = 9.8f * (float)Math.sin(angle);
      singleCircle.addVertex(0, 0);
      singleCircle.addVertex(Geometry.roundToInt(x), Geometry.roundToInt(y));
      singleCircle.addVertex(Geometry.roundToInt(cX), Geometry.roundToInt(cY));
      x = cX;
      y = cY;
    }
    
    singleHairModel = Renderer3D.getInstance().createFigure(null);
    singleHairModel.loadFigure("/locoHair_Single.mbac");
                                        
    straightHairModel = Renderer3D.getInstance().createFigure(null);
    straightHairModel.loadFigure("/locoHair_Straight.mbac");
                                        
    doubleHairModel = Renderer3D.getInstance().createFigure(null);
    doubleHairModel.loadFigure("/locoHair_Double.mbac");
    
    face = new Face(this);
  }
  
  /**
   * Returns the blob to the pool. Its joints are released and any grab is dropped, so a later
   * obtain() sees it as fresh.
   */
  public final void reset() {
    m_available = true;
    face.reset();
    singleCircle.visible = false;
    grabber.activeIndex = -1;
    releaseJoints();
    behavior.reset();
  }
  
  private static Blob [] blobs = new Blob [10];
  
  /**
   * Returns a free blob from the pool, or null if none is available
   */
  public static Blob obtain() {
    // Linear scan in pool order: the first free blob is marked taken and returned. When all ten
    // are taken the result is null. Before initialize the slots are null, so this call then fails.
    for ( int i = 0; i < blobs.length; i++ )
      if ( blobs[i].m_available ) {
        blobs[i].m_available = false;
        return blobs[i];
      }
    
    return null;
  }
  
  public static void initialize() {
    //Base blob radius
    segmentLengths[0] = 9;
    //Max blob radius
    segmentLengths[segmentLengths.length - 1] = 38;
    
    // Step of about 0.1309 radians per level. The loop sets only the eight middle entries, so the
    // two endpoints keep the fixed 9 and 38. Example: i = 1 gives 9 + 29 * sin(0.262), about 16.5;
    // i = 8 gives 9 + 29 * sin(1.178), about 35.8.
    float a = 1.3089969f / 10;
    float b = segmentLengths[segmentLengths.length - 1] - segmentLengths[0];
    
    //Make sine map that scales between base and max blob radius
    for ( int i = 1; i < segmentLengths.length - 1; i++ )
      segmentLengths[i] = segmentLengths[0] + b * (float)Math.sin(a * (i + 1));
    
    //Higher levels use more joints
    int [] jointCounts = {
      7,        8,          9,          10,         11,         //1-5
      11,       12,         12,         12,         12,         //6-10
    };
    
    //Absorbance ability controlled in this
    float [] dampFactors = {
      1f,       0.4f,       0.3f,       0.22f,      0.18f,      //1-5
      0.17f,    0.16f,      0.14f,      0.13f,      0.11f,      //6-10
    };
    
    // Both source tables have exactly LEVEL_MAX entries, so each copy fills the whole target
    // array.
    System.arraycopy(jointCounts, 0, segmentCounts, 0, segmentCounts.length);
    System.arraycopy(dampFactors, 0, segmentDamping, 0, segmentDamping.length);
    
    // Room for 1000 vertices. A 12-joint blob adds 72 per frame, so the combined size of all
    // visible rings must fit.
    ground = Renderer3D.getInstance().createEffect(null, 1000, false);
    Renderer3D.getInstance().addEffect(ground);
    ground.setBlendModeB();
    ground.setColor(0xF1B50E);
    ground.setAlpha(320);
    
    //Create the blob pool
    for ( int i = 0; i < blobs.length; i++ )
      blobs[i] = new Blob("Blob" + i);
    
    // One edge vector per joint for updateOrientation. Fifteen covers the largest ring, 12 joints,
    // and the 9 joints of a non-tiny level-1 blob.
    for ( int i = 0; i < normals.length; i++ )
    	normals[i] = new Vec2();
  }
  
  /**
   * Per-frame reset of shared drawing state: it clears the ground batch, hides each level-1 circle
   * and resets each face, so render must run after it to draw anything.
   */
  public static void stepAll() {
    ground.clear();
    for ( int i = 0; i < blobs.length; i++ ) {
      blobs[i].singleCircle.visible = false;
      blobs[i].face.reset();
    }
  }
  
  public final VerletPoint [] getPoints() {
    return joints;
  }
  
  public final int getLevel() {
    return level;
  }
  
  /**
   * The number of growth steps queued by growIfPossible and not yet applied.
   */
  public final int getStreak() {
    return SpriteState.getPendingValue(behavior);
  }
  
  public final int getPointCount() {
    return jointCount;
  }
  
  public static float getBaseLength() {
    return segmentLengths[0];
  }
  
  /**
   * Common reset for both launch paths: it clears contacts, queued force and anchor velocity, and
   * animation state before a new ring is built.
   */
  private void resetState() {
    face.update();
    behavior.reset();
    hasContacts = false;
    force.set(0, 0);
    anchor.set(0, 0);
    behavior.secondaryTrack.reset();
  }
  
  /**
   * Precondition: level >= 1, since level 0 would read index -1. Higher levels are clamped only
   * after resetState has run. The launch point is also passed as the previous-position target, so
   * the ring is built with no offset from it.
   */
  public final void launch(int x, int y, int level, float ang, boolean tinyBlob) {
    this.level = level;
    resetState();
    if ( level > LEVEL_MAX ) //Safety
      this.level = level = LEVEL_MAX;
    float damp = segmentDamping[level - 1];
    // A level-1 blob that is not tiny gets two extra joints in build and bridge damping 0.25
    // instead of the table value 1.
    if ( level == 1 && !tinyBlob )
      damp = 0.25f;
    build(segmentCounts[level - 1], x, y,
      segmentLengths[level - 1],
      damp, tinyBlob, ang, x, y);
  }
  
  /**
   * Rescales each joint's offset from centerPosition, and so sets an implicit Verlet velocity. The
   * second scale applies to the already scaled vector, so prevPos ends at offset * dt * dt * 0.98.
   * Example dt = 1: pos is unchanged and prevPos sits 2% closer to the centre, giving a small
   * outward push; dt = 0.5 puts pos at 0.5 and prevPos at 0.245 of the offset.
   */
  public final void integrate(float deltaTime) {
    for ( int i = 0; i < jointCount; i++ ) {
      VerletPoint p = joints[i];
      scratchA.x = p.pos.x - centerPosition.x;
      scratchA.y = p.pos.y - centerPosition.y;
      scratchA.scale(deltaTime);
      p.pos.x = centerPosition.x + scratchA.x;
      p.pos.y = centerPosition.y + scratchA.y;
      scratchA.scale(deltaTime * 0.98f);
      p.prevPos.x = centerPosition.x + scratchA.x;
      p.prevPos.y = centerPosition.y + scratchA.y;
    }
  }
  
  /**
   * Always a tiny level-1 blob. Its joints start with the given top point as their previous
   * position.
   */
  public final void launchSingle(int x, int y, float ang, int topX, int topY) {
    level = 1;
    resetState();
    build(segmentCounts[level - 1], x, y,
      segmentLengths[level - 1],
      segmentDamping[level - 1], true, ang, topX, topY);
  }
  
  /**
   * Places jointCount points evenly on a circle, then ties them with springs. Rest lengths are
   * measured from the placed points, so every spring starts at rest. The two-joint increase for
   * level 1 happens here, so callers pass the table count.
   */
  private void build(int jointCount, float centerX, float centerY,
                              float radius, float damp,
                              boolean tinyBlob, float ang, float topJointX, float topJointY) {
    int i = 0;
    
    // Gives back the joints of any previous ring before the joints array is refilled.
    releaseJoints();
    
    if ( !tinyBlob && level == 1 )
      jointCount += 2;
    
    offsetX = radius;
    offsetY = radius * radius;
    final float a = 2.0f * pi / jointCount;
    // Chord between neighbours. Example: 8 joints at radius 16.5 gives a 45 degree step and a
    // chord of 33 * sin(22.5 degrees), about 12.6.
    final float restSize = 2 * radius * (float)Math.sin(a / 2);
    
    // With ang = 0, joint 0 starts at (centerX, centerY + radius). The x term subtracts the
    // cosine, and ang rotates the whole ring.
    float angle  = 1.5707964f - ang;
    this.jointCount = jointCount;
    for ( i = 0; i < jointCount; i++ ) {
      float tmpAngle = i * a + angle;
      float cX = centerX - radius *  (float)Math.cos(tmpAngle);
      float cY = centerY + radius * (float)Math.sin(tmpAngle);
      VerletPoint point = VerletPoint.obtain();
      point.setCamera(this);
      point.pos.set(cX, cY);
      point.prevPos.set(topJointX, topJointY);
      joints[i] = point;
    }

    // Centre and centre velocity are refreshed after all points exist and before springs and the
    // final integrate read them.
    getCenter(true);
    getCenterVelocity(true);
    
    // Index offset to the opposite joint. For odd counts such as 7 it is 3, so the bridge lands
    // next to the true antipode.
    final int halfPointsCount = jointCount>>1;
    for ( i = 0; i < jointCount; ++i ) {
      //Connect neighbors
      int other = (i + 1) % jointCount;
      // Each joint is tied to its neighbour, and, unless tiny, to the joint two steps on for
      // bending stiffness. The bridge springs across the ring use damp, which sets how much a hit
      // is absorbed.
      Spring.obtain().init(joints[i], joints[other], restSize, 1.0f);

      other = (i + 2) % jointCount;
      float spanSize = Vec2.difference(joints[i].pos, joints[other].pos).length();
      if ( !tinyBlob )
        Spring.obtain().init(joints[i], joints[other], spanSize, 1.0f);
      
      //Connect joint to antipode ("bridge" springs)
      other = (i + halfPointsCount) % jointCount;
      spanSize = Vec2.difference(joints[i].pos, joints[other].pos).length();
      Spring.obtain().init(joints[i], joints[other], spanSize, damp);
      
      if ( !tinyBlob ) {
        other = (i + halfPointsCount + 1) % jointCount;
        spanSize = Vec2.difference(joints[i].pos, joints[other].pos).length();
        Spring.obtain().init(joints[i], joints[other], spanSize, damp);
      }
      
      joints[i].integrate();
      
      int next = (i + 1) % jointCount;
      joints[i].link(joints[next], level == 1);
    }
    
    // Fills contacts for the new position right away, clearing any left over from the previous
    // launch.
    queryNeighbors(true);
    // Runs last, so it replaces every prevPos set in the first loop.
    integrate(1.0f);
  }
  
  /**
   * Scales each joint's implicit velocity (pos - prevPos) by factor: 0 stops the joint, 1 leaves
   * it unchanged. Example: pos.x 10, prevPos.x 8, factor 0.5 moves prevPos.x to 9, halving the
   * velocity from 2 to 1.
   */
  public final void damp(float factor) {
    int size = jointCount;
    while ( --size >= 0 ) {
      VerletPoint p = joints[size];
      scratchB.x = p.prevPos.x - p.pos.x;
      scratchB.y = p.prevPos.y - p.pos.y;
      scratchB.scale(factor);
      scratchB.add(p.pos);
      p.prevPos.set(scratchB);
    }
  }
  
  //Only the vertical offset is applied
  public final void translate(float x, float y) {
    int size = jointCount;
    while ( --size >= 0 ) {
      VerletPoint p = joints[size];
      p.prevPos.y += y;
      p.pos.y += y;
    }
  }
  
  private static Vec2 tmpJoint = new Vec2();
  private static Vec2 tmpDelta = new Vec2();
  private static Vec2 tmpResolve = new Vec2();
  private static Vec2 tmpOffset = new Vec2();
  private static Vec2 tmpOther = new Vec2();
  private static Vec2 tmpAxis = new Vec2();
  
  public final void clearGrounded() {
    for ( int i = jointCount; --i >= 0; )
      joints[i].collided = false;
  }
  
  /**
   * Sets this frame's joint velocities. The order matters: animation mode and a pending anchor
   * velocity each return early, ahead of gravity, contact sampling and jumps. A jump is applied
   * when startForce > 0, when the behaviour timer is running, or when the primary track has
   * finished.
   */
  public final void update(Vec2 gravity, float startForce) {
    if ( behavior.enabled ) {//Play animation
      int i = jointCount;
      float wiggle;
      while ( --i >= 0 )
        joints[i].velocity.set(0, -140);
      // The sine of frameCount * 0.33 repeats about every 19 frames and shifts only joint 0, by up
      // to 2.5 units.
      wiggle = wobbleAmplitude * (float)Math.sin(frameCount * 0.33f);
      joints[0].pos.x += wiggle;
      ++frameCount;
      updateOrientation();
      return;
    }
    
    //Handle external forces
    if ( anchor.x != 0 || anchor.y != 0 ) {
      int i = jointCount;
      while ( --i >= 0 ) {
        VerletPoint p = joints[i];
        p.velocity.x = anchor.x;
        p.velocity.y = anchor.y;
      }
      anchor.x = anchor.y = 0;
      return;
    }
    
    // Any jump request leaves active mode, so the joints below get gravity instead of the fixed
    // upward velocity.
    if ( startForce != 0 || SpriteState.isTimerStarted(behavior) )
      behavior.setActive(false);
    
    if ( behavior.active ) {
      int i = jointCount;
      while ( --i >= 0 ) {
        VerletPoint point = joints[i];
        point.velocity.set(0, -140);
      }
    } else {
      int i = jointCount;
      while ( --i >= 0 ) {
        VerletPoint point = joints[i];
        point.setVelocity(gravity);
      }
    }
    
    // Samples contact data: minY is the extreme y of all joints, minFootY the same over collided
    // joints only, and maxHeight the largest sprite normal y under a pinned joint.
    maxHeight = currentHeight = 0;
    minY = minFootY = Float.MAX_VALUE;
    for ( int i = jointCount; --i >= 0; ) {
      VerletPoint p = joints[i];
      if ( p.pos.y < minY )
        minY = p.pos.y;
      if ( p.collided && p.pos.y < minFootY )
        minFootY = p.pos.y;
      
      if ( p.pinned && p.sprite != null ) {
        currentHeight = p.sprite.normal.y;
        if ( currentHeight > maxHeight )
          maxHeight = currentHeight;
      }
    }
    
    // Shifts in a five-frame window: index 4 is newest, and the oldest value drops off.
    for ( int i = 0; i < 4; i++ )
      heightHistory[i] = heightHistory[i + 1];
    heightHistory[4] = maxHeight;
    
    // A queued target velocity is added on top of gravity once, then cleared.
    if ( target.x != 0 || target.y != 0 ) {
      int size = jointCount;
      while ( --size >= 0 ) {
        VerletPoint p  = joints[size];
        p.velocity.x += target.x;
        p.velocity.y += target.y;
      }
      
      target.x = target.y = 0;
    }
    
    //Calculate external forces
    force.x = 0;
    force.y = 1;
    float powerScale = 1;
    boolean justJumped = false;
    
    if ( startForce > 0 || SpriteState.isTimerStarted(behavior) || behavior.primaryTrack.isFinished() ) {
      Vec2 c = getCenter(true);
      if ( startForce > 0 ) {//Initial jump
        force.x = 0.0f;
        force.y = 1.0f;
        justJumped = true;
      }
      else if ( behavior.primaryTrack.isFinished() ) {
        // When idle animation ends, a hop sideways in a random direction at half strength.
        startForce = 0.5f;
        int rndLeftRight = LoopCounter.random.nextInt(2);
        if ( rndLeftRight % 2 == 0 ) {//Check face orientation
          face.lookLeft(true);
          force.x = 0.7f;
        } else {
          face.lookRight(true);
          force.x = -0.7f;
        }
        
        behavior.primaryTrack.reset();
      }
      //Jump towards the target after the timer runs out
      else {
        // The timer branch fires only once the timer reaches 0, then rearms it for 30 frames.
        // While it counts down, startForce keeps its passed value; if that is 0, powerScale is 0
        // and no force is added.
        SpriteState.decrementBlinkTimer(behavior);
        if ( SpriteState.getBlinkTimer(behavior) <= 0 ) {
          SpriteState.restartBlinkTimer(behavior, 30);
          
          startForce = 0.75f;
          
          //Force is controlled by distance to target position
          float delta = Math.abs(c.x - SpriteState.getSpeedScale(behavior));
          // Horizontal distance is capped at 160 and mapped to 0..0.5, plus 0.10. Example: 80
          // units away gives 80 / 160 / 2 + 0.10 = 0.35.
          float maxDist = 160.0f;
          if ( delta > maxDist )
            delta = maxDist;
          
          float divisor = maxDist;
          force.y = delta / divisor / 2;
          force.y += 0.10f; //Base jump distance
          
          if ( c.x < SpriteState.getSpeedScale(behavior) ) { //Check face orientation
            face.lookLeft(true);
            force.x = 0.7f;
          }
          else {
            face.lookRight(true);
            force.x = -0.7f;
          }
        }
      }
      
      //Determine the force amount (based on fraction score)
      float fraction = 0.0f;
      // Strength scales with the best recent grip: the largest height in the window, or the foot
      // ratio when that is larger.
      int i = heightHistory.length;
      while ( --i >= 0 ) {
        if ( heightHistory[i] > fraction )
          fraction = heightHistory[i];
      }
      
      //Check foot data too
      float footFit = 0;
      if ( minFootY != Float.MAX_VALUE ) {
        // Ratio of the centre's distance to the lowest colliding joint over its distance to the
        // overall extreme joint; it stays 0 when no joint has collided.
        footFit = Math.abs(centerPosition.y - minFootY) /
                        Math.abs(centerPosition.y - minY);
      }
      if ( footFit > fraction )
        fraction = footFit;
      
      // Any grip empties the window, so one ground touch cannot power later airborne jumps.
      if ( fraction > 0.0f ) {//Touch
        //Always reset height history if anywhere touch
        i = heightHistory.length;
        while ( --i >= 0 )
          heightHistory[i] = 0.0f;
      }
      
      // Higher levels jump slightly weaker: level 1 gives 2382, level 10 gives 2220. Example:
      // startForce 1, level 2, fraction 0.5 gives a power of 1182.
      float levelScale = 2400.0f - 18.0f * level;
      powerScale = startForce * levelScale * fraction;
      
      // With no grip, the newest Rope or RopeChain contact sets the power instead. On the first
      // jump frame the rope's thickness * 13 or the chain's force * 11 is used; otherwise the full
      // startForce * levelScale.
      if ( fraction == 0 ) {
        i = contacts.size();
        while ( --i >= 0 ) {
          if ( contacts.elementAt(i) instanceof Rope ) {
            Rope rope = (Rope) contacts.elementAt(i);
            //Amplify force
            if ( justJumped ) {
              powerScale = rope.thickness * 13;
              rope.stretch(this);
            } else {
              powerScale = startForce * levelScale;
            }
            break;
          }
          else if ( contacts.elementAt(i) instanceof RopeChain ) {
            RopeChain ropeChain = (RopeChain) contacts.elementAt(i);
            if ( justJumped ) {
              ropeChain.render();
              powerScale = ropeChain.force * 11;
              ropeChain.raise();
            } else {
              powerScale = startForce * levelScale;
            }
            break;
          }
        }
      }
      
      //Apply force
      force.x *= powerScale;
      force.y *= powerScale;
      int count = jointCount;
      while ( --count >= 0 )
        joints[count].addVelocity(force);
    }
    
    if ( behavior.active )
      updateOrientation();
    
    return;
  }
  
  /**
   * Last five maxHeight samples used as jump grip.
   */
  private float [] heightHistory = new float [5];
  
  private float maxHeight = 0.0f;
  
  private float currentHeight = 0.0f;
  
  private float minY = 0.0f;
  
  private float minFootY = 0.0f;
  
  private static Vec2 [] normals = new Vec2 [15];
  
  /**
   * Pushes each joint along its edge to the next joint, which turns the ring. The push is
   * tiltAngle times 120 for level 1 or 80 otherwise, clamped to plus or minus 40 above level 1.
   * Example: tilt 0.25 at level 2 scales each edge by 20; tilt 1 is clamped to 40.
   */
  private void updateOrientation() {
    float segmentUnitLength = level == 1 ? 120.0f : 80.0f;
    
    float tiltAngle = getTiltAngle();
    
    // The perpendicular of edge 0 to 1 is compared with joint 0's offset from the centre to find
    // the ring's winding. The tilt is negated when they disagree, so the turn direction does not
    // depend on winding.
    Vec2.subtract(joints[1].pos, joints[0].pos, tmpNormal);
    tmpDirection.set(-tmpNormal.y, tmpNormal.x);
    Vec2.subtract(joints[0].pos, centerPosition, tmpNormal);
    boolean reversedAngle = (tmpDirection.dot(tmpNormal) < 0.0f);
    if ( reversedAngle )
      tiltAngle = -tiltAngle;
    
    float normalSum = 0.0f;
    for ( int i = 0; i < jointCount; ++i ) {
      final int next = (i + 1) % jointCount;
      Vec2.subtract(joints[i].pos, joints[next].pos, normals[i]);
      float segmentLen = segmentUnitLength * tiltAngle;
      
      if ( level != 1 ) {
        if ( segmentLen < -40.0f )
          segmentLen = -40.0f;
        else if ( segmentLen > 40.0f )
          segmentLen = 40.0f;
      }
      
      normals[i].scale(segmentLen);
    }
    
    for ( int i = 0; i < jointCount; ++i ) {
      joints[i].velocity.subtract(normals[i]);
    }
  }
  
  /**
   * With false the last box is returned without recomputing. Otherwise both pos and prevPos are
   * included, so the box covers this frame's motion. The same FloatBox is returned every time, so
   * callers see it change.
   */
  public final FloatBox computeBounds(boolean deltaPosition) {
    if ( !deltaPosition )
      return bounds;
    
    minX = Float.MAX_VALUE;
    maxX = -Float.MAX_VALUE;
    minYBound = Float.MAX_VALUE;
    maxYBound = -Float.MAX_VALUE;
    float val;
    
    VerletPoint point = null;
    int i = jointCount;
    while ( --i >= 0 ) {
      point = joints[i];
      
      val = point.pos.x;
      if ( val < minX )
        minX = val;
      else if ( val > maxX )
        maxX = val;
      
      val = point.pos.y;
      if ( val < minYBound )
        minYBound = val;
      else if ( val > maxYBound )
        maxYBound = val;
      
      val = point.prevPos.x;
      if ( val < minX )
        minX = val;
      else if ( val > maxX )
        maxX = val;
      
      val = point.prevPos.y;
      if ( val < minYBound )
        minYBound = val;
      else if ( val > maxYBound )
        maxYBound = val;
    }
    
    center.x = minX + (maxX - minX) * 0.5f;
    center.y = minYBound + (maxYBound - minYBound) * 0.5f;
    
    // Top is taken from the larger y and bottom from the smaller.
    bounds.right = maxX;
    bounds.left = minX;
    bounds.top = maxYBound;
    bounds.bottom = minYBound;
    
    return bounds;
  }
  
  /**
   * Queued growth counts toward the cap. Example: level 8 with one pending step reaches 9 and
   * queues another; at a total of 10 nothing happens. Each accepted step plays a munch and starts
   * a 36-frame delay.
   */
  public final void growIfPossible() {
    if ( level + SpriteState.getPendingValue(behavior) >= LEVEL_MAX )
      return;
    
    face.munch();
    
    final int streakDecrease = 36;
    SpriteState.startDelay(behavior, streakDecrease);
    
    SpriteState.incrementPendingValue(behavior);
  }
  
  /**
   * Hides the chosen element of the group and records where it was. render then calls stepDrag
   * each frame and counts frame up from 0.
   */
  public final void attachTo(int pointerIndex, ObjectGroup target) {
    grabber.group = target;
    grabber.activeIndex = pointerIndex;
    target.hidden[pointerIndex] = true;
    grabber.start.set(target.getPosition(pointerIndex));
    grabber.frame = 0;
  }
  
  /**
   * Pushes each blob's joints out of the other's circle when the centres are closer than the
   * combined radius. dragFactor blends the new spot toward each joint's previous position: 0.60
   * when animating, 0.40 when active, 0.25 otherwise.
   */
  public final void collideWith(Blob other, boolean strongCollision) {
    float dragFactor;
    if ( behavior.enabled )
      dragFactor = 0.60f;
    else if ( behavior.active )
      dragFactor = 0.40f;
    else
      dragFactor = 0.25f;
    
    float this_r = offsetX;
    float other_r = other.offsetX;
    Vec2 a = getCenter(false);
    Vec2 b = other.getCenter(false);
    
    // Level-1 rings use fixed radii: 13.72 when both are level 1, 11.76 for the level-1 side
    // otherwise. Example: two level-1 blobs in a strong collision get 13.72 * 0.88, about 12.07
    // each, and overlap below about 24.15.
    if ( level == 1 && other.level == 1 )
      this_r = other_r = 13.72f;
    else if ( level == 1 )
      this_r = 11.76f;
    else if ( other.level == 1 )
      other_r = 11.76f;
    
    if ( strongCollision ) {
      this_r *= 0.88f;
      other_r *= 0.88f;
    }
    
    //If a blob is grounded, make its collision smaller,
    //so that they can go closer
    if ( !behavior.isIdle() )
      this_r *= 0.7f;
    if ( !other.behavior.isIdle() )
      other_r *= 0.7f;
    
    Vec2.subtract(a, b, tmpAxis);
    float d = tmpAxis.length();
    
    if ( d < this_r + other_r ) {
      if ( a.y > b.y ) //This is shifted up
        other_r *= 1.1f; //Give more space for bottom point
      else //Other is shifted up
        this_r *= 1.1f;
      
      // Appends to fixed arrays of 10 on both blobs.
      collided[collidedCount++] = other;
      other.collided[other.collidedCount++] = this;
      
      float this_rSq = this_r * this_r;
      float other_rSq = other_r * other_r;
      
      VerletPoint point = null;
      int i = jointCount;
      while ( --i >= 0 ) {
        point = joints[i];
        
        tmpOffset.x = point.pos.x - b.x;
        tmpOffset.y = point.pos.y - b.y;
        float posLenSq = tmpOffset.lengthSquared();
        // Only joints inside the other circle are moved. A joint whose previous position was
        // closer than its current one is already moving out and is skipped.
        if ( posLenSq < other_rSq ) {
          tmpOther.x = point.prevPos.x - b.x;
          tmpOther.y = point.prevPos.y - b.y;
          if ( tmpOther.lengthSquared() < posLenSq )
            continue;
          
          tmpOffset.normalize();
          tmpOffset.scale(other_r);
          
          tmpJoint.x = b.x + tmpOffset.x;
          tmpJoint.y = b.y + tmpOffset.y;
          
          tmpDelta.x = point.prevPos.x - tmpJoint.x;
          tmpDelta.y = point.prevPos.y - tmpJoint.y;
          
          tmpDelta.x *= dragFactor;
          tmpDelta.y *= dragFactor;
          
          tmpResolve.x = (tmpJoint.x + tmpDelta.x) - b.x;
          tmpResolve.y = (tmpJoint.y + tmpDelta.y) - b.y;
          tmpResolve.normalize();
          
          boolean dependent = false;
          // tmpAxis points from b toward a. A direction facing away from this blob is flipped to
          // this blob's side, and the joint's velocity is zeroed by copying pos into prevPos.
          if ( tmpResolve.dot(tmpAxis) < 0.0f ) {
            tmpResolve.negate();
            dependent = true;
          }
          
          // The extra 0.01 places the joint just outside the circle, so the next test does not
          // count it as inside again.
          tmpResolve.scale(other_r + 0.01f);
          point.pos.x = b.x + tmpResolve.x;
          point.pos.y = b.y + tmpResolve.y;
          if ( dependent ) {
            point.prevPos.x = point.pos.x;
            point.prevPos.y = point.pos.y;
          }
        }
      }

      i = other.jointCount;
      while ( --i >= 0 ) {
        point = other.joints[i];

        tmpOffset.x = point.pos.x - a.x;
        tmpOffset.y = point.pos.y - a.y;
        float posLenSq = tmpOffset.lengthSquared();
        if ( posLenSq < this_rSq ) {
          tmpOther.x = point.prevPos.x - a.x;
          tmpOther.y = point.prevPos.y - a.y;
          if ( tmpOther.lengthSquared() < posLenSq )
            continue;

          tmpOffset.normalize();
          tmpOffset.scale(this_r);
          
          tmpJoint.x = a.x + tmpOffset.x;
          tmpJoint.y = a.y + tmpOffset.y;
          
          tmpDelta.x = point.prevPos.x - tmpJoint.x;
          tmpDelta.y = point.prevPos.y - tmpJoint.y;
          
          tmpDelta.x *= dragFactor;
          tmpDelta.y *= dragFactor;
          
          tmpResolve.x = (tmpJoint.x + tmpDelta.x) - a.x;
          tmpResolve.y = (tmpJoint.y + tmpDelta.y) - a.y;
          tmpResolve.normalize();
          
          boolean dependent = false;
          // Mirror of the loop above: the axis now points away from a, so the test flips to > 0.
          if ( tmpResolve.dot(tmpAxis) > 0.0f ) {
            tmpResolve.negate();
            dependent = true;
          }
          
          tmpResolve.scale(this_r + 0.01f);
          point.pos.x = a.x + tmpResolve.x;
          point.pos.y = a.y + tmpResolve.y;
          if ( dependent ) {
            point.prevPos.x = point.pos.x;
            point.prevPos.y = point.pos.y;
          }
        }
      }
    }
  }
  
  /**
   * Runs only while stateOf(behavior) is negative. The factor is 0.91, or 0.96 if any joint rests
   * on a sprite of thickness at least 1.
   */
  public final void applyAirFriction() {
    if ( SpriteState.stateOf(behavior) >= 0 )
      return;
    
    float airFriction = 0.91f;
    
    int i = jointCount;
    while ( --i >= 0 ) {
      VerletPoint point = joints[i];
      
      if ( point.sprite != null ) {
        if ( point.sprite.thickness >= 1 ) {
          airFriction = 0.96f;
          break;
        }
      }
    }
    
    float topLimit = 0.0f;
    float bottomLimit = 0.0f;
    
    int count = jointCount;
    while ( --count >= 0 ) {
      VerletPoint point = joints[count];
      
      float dx = point.pos.x - point.prevPos.x;

      // Horizontal steps over 6 are shrunk. Example: dx 10 at 0.91 becomes 9.1. Smaller steps are
      // untouched.
      if ( dx > 6 ) {
          point.pos.x = point.prevPos.x + dx * airFriction;
      } else if ( dx < -6 ) {
          point.pos.x = point.prevPos.x + dx * airFriction;
      }

      float dy = point.pos.y - point.prevPos.y;
      // Upward steps (dy below -10) are shrunk; downward steps are capped at 40 per frame.
      if ( dy < -10 )
          point.pos.y = point.prevPos.y + dy * airFriction;
      else if ( dy > 40 ) {
          point.pos.y = point.prevPos.y + 40;
      }
    }
  }
  
  private float wiggleAngle = 0.0f;
  
  private boolean pendingRelease = false;
  
  /**
   * Consumed by updateShape once the squash sequence ends, which restores scale (1, 1) once.
   */
  public final void requestRelease() {
    pendingRelease = true;
  }
  
  /**
   * For the first nine calls after behavior.index is reset, it plays a squash whose width follows
   * 1 - sin(b) / b. After that it restores shape once, widens while animating, or relaxes the
   * constraints.
   */
  public final void updateShape() {
    if ( behavior.index < 9 ) {
      // Vertical squash grows with damping, capped at 1. Level 1 gives 2, capped to 1; level 10
      // gives 0.22.
      float verticalScale = segmentDamping[level - 1] * 2;
      if ( verticalScale > 1 )
        verticalScale = 1;
      
      float alpha = behavior.index / 9.0f;
      
      final float stretch = 0.20f;
      
      // Remaps index / 9 from 0..1 to 0.2..1. Example: index 0 gives b about 1.885 and width about
      // 0.50; index 4 gives b about 5.24 and width about 1.17; the curve approaches 1 as b nears
      // 9.42.
      alpha = alpha * (1.0f - stretch) + stretch;
      float b = alpha * 9.424778f;
      float horizontalScale = (float)Math.sin(-b) / b + 1.0f;
      
      int i = jointCount;
      while ( --i >= 0 )
        joints[i].applyConstraintsWith(horizontalScale, verticalScale);
      ++behavior.index;
    }
    else {
      //Bring back to reference
      if ( pendingRelease ) {
        int i = jointCount;
        while ( --i >= 0 )
          joints[i].applyConstraintsWith(1, 1);
        pendingRelease = false;
      }
      //Go to horizontal anim
      else if ( behavior.enabled ) {
        int i = jointCount;
        while ( --i >= 0 )
          joints[i].applyConstraintsWith(1.10f, 1);
      }
      else {
        int i = jointCount;
        while ( --i >= 0 )
          joints[i].relaxConstraints();
      }
    }
  }
  
  public final void scale(float horizontal, float vertical) {
    int size = jointCount;
    while ( --size >= 0 )
      joints[size].applyConstraintsWith(horizontal, vertical);
  }
  
  public final boolean isTouching() {
    return hasContacts;
  }
  
  public final void addContact(Object obj) {
    hasContacts = true;
    contacts.addElement(obj);
  }
  
  public final boolean hasContact(Object obj) {
    int size = contacts.size();
    while ( --size >= 0 )
      if ( obj == contacts.elementAt(size) )
        return true;
    return false;
  }
  
  /**
   * Rebuilds the swept bounding box, rounds it to a rectangle and dispatches this blob to every
   * overlapping sector. With clearVisited, contacts and joint pins are dropped first so dispatch
   * can rebuild them; without it, new contacts add to the old ones and duplicates are not checked.
   */
  public final void queryNeighbors(boolean clearVisited) {
    computeBounds(true);
    
    queryRect.left = Geometry.roundToInt(bounds.left);
    queryRect.right = Geometry.roundToInt(bounds.right);
    queryRect.top = Geometry.roundToInt(bounds.top);
    queryRect.bottom = Geometry.roundToInt(bounds.bottom);
    
    int count = game.collectSectors(queryRect, hitIndexes);
    
    if ( clearVisited ) {
      hasContacts = false;
      contacts.removeAllElements();

      int i = jointCount;
      while ( --i >= 0 ) {
        joints[i].pinned = false;
        joints[i].sprite = null;
      }
    }
    
    int i = count;
    while ( --i >= 0 ) {
      if ( hitIndexes[i] != -1 ) {
        StageLoader.sectors[hitIndexes[i]].dispatch(this);
      }
    }
  }
  
  /**
   * Chooses a hair figure and draws the body: a circle for level 1, or for higher levels a spline
   * fill into ground. It then places the figure, the face and the grabber at the head, the point
   * averaged from joint 0 and its two neighbours.
   */
  public final void render() {
    FigureSprite figure = null;
    if ( behavior.dirty )
      figure = straightHairModel;
    else if ( level == 1 )
      figure = singleHairModel;
    else
      figure = doubleHairModel;
    
    Renderer3D.getInstance().addFigure(figure);
    
    Vec2 c = getCenter(true);
    
    if ( level == 1 ) {
      if ( !behavior.hidden ) {
        singleCircle.setPosition(c.x, c.y, 320);
        singleCircle.visible = true;
      }
    }
    else {
      CatmullRomSpline.reset();
      // Spline points are pushed 12% out from the centre, so the fill extends past the joints.
      final float m = 1.12f;
      for ( int i = 0; i < jointCount; i ++ ) {
        VerletPoint p = joints[i];
        CatmullRomSpline.addPoint(c.x + (p.pos.x - c.x) * m,
                                  c.y + (p.pos.y - c.y) * m);
      }
    
      Vec2 d = null;
    
      int x0 = (int)c.x;
      int y0 = (int)c.y;
      
      // Each joint adds two triangles fanning to the truncated centre, using spline samples 0, 1
      // and 2, so six vertices per joint.
      int i = jointCount;
      while ( --i >= 0 ) {
        d = CatmullRomSpline.interpolate(i, 0);
        ground.addVertexF(d.x, d.y);
        
        d = CatmullRomSpline.interpolate(i, 1);
        ground.addVertexF(d.x, d.y);
        ground.addVertex(x0, y0);
        
        ground.addVertexF(d.x, d.y);
        
        d = CatmullRomSpline.interpolate(i, 2);
        ground.addVertexF(d.x, d.y);
        ground.addVertex(x0, y0);
      }
    }
    
    // When hidden, the figure sits on joint 0 and spins about a quarter turn per frame with a
    // small random jitter.
    if ( behavior.hidden ) {
      figure.setPosition(joints[0].pos.x, joints[0].pos.y, 310);
      figure.setRotation(wiggleAngle);
      wiggleAngle += 1.5707964f + LoopCounter.randomFactor() * 0.10f;
    }
    else {
      tmpSum.set(joints[0].pos);
      tmpSum.add(joints[1].pos);
      tmpSum.add(joints[jointCount - 1].pos);
      tmpSum.scale(0.33333f);
      
      // Unit vector from the head toward the centre; it sets the head's angle and the offsets of
      // face and grabber.
      Vec2.subtract(c, tmpSum, tmpTangent);
      tmpTangent.normalize();
      
      tmpHead.x = tmpSum.x;
      tmpHead.y = tmpSum.y;
      
      figure.setPosition(tmpHead.x, tmpHead.y, 310);
      
      // With rot the dot product with DOWN, the angle is the absolute value of rot * pi/2 - pi/2:
      // rot 1 gives 0, rot 0 gives pi/2, rot -1 gives pi. It is negated when the tangent points to
      // +x.
      float rot = tmpTangent.dot(Vec2.DOWN);
      float angle1 = rot * 1.5707964f;
      float angle2 = angle1 - 1.5707964f;
      float angle = (angle2 < 0) ? -angle2 : angle2;
      if ( tmpTangent.x > 0 )
        angle = -angle;
      
      float move = 0.15f;
      
      if ( level == 1 ) {
        tmpHead.x += tmpTangent.x * 2.5f;
        tmpHead.y += tmpTangent.y * 2.5f;
      }
      else {
        tmpHead.x += tmpTangent.x * 2.0f;
        tmpHead.y += tmpTangent.y * 2.0f;
      }
      
      // Dirty hair alternates between plus and minus 0.15 around the angle, because locked flips
      // every frame.
      if ( behavior.dirty ) {
        if ( behavior.locked )
          figure.setRotation(-angle + move);
        else
          figure.setRotation(-angle - move);
        behavior.locked = !behavior.locked;
      }
      else
        figure.setRotation(-angle);
      
      if ( grabber.frame == 5 ) {
        face.surprise();
      }
      
      face.update();
      face.moveTo(tmpHead.x, tmpHead.y);
      
      face.setX(-angle);
      
      // Subtracting tangent * -8 puts the grabbed element 8 units past the head toward the centre.
      float coeff = -8;
      grabber.stepDrag(tmpHead.x - tmpTangent.x * coeff,
          tmpHead.y - tmpTangent.y * coeff);

      if ( level == 1 )
        singleCircle.setRotation(-angle);
    }
    
    // The secondary track advances exactly once per render call.
    behavior.secondaryTrack.advance(1);
  }

  static void clearFrames(Blob blob, int frames) {
    blob.frameCount = frames;
  }
}
