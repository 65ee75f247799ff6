/*
 * Keeps the battle's units, a Vector of Blob, and drives them each frame. It spawns and restores
 * units, splits them into level-1 pieces after a countdown, merges touching units, absorbs dead
 * renderer objects, trails a thought-bubble effect and picks a level-weighted camera focus. One
 * instance is shared through getInstance, and initPairs has to run before the first merge because
 * it fills the pair slots that mergeUnits writes into. update is the frame driver: it removes
 * units queued by retireUnit, then handles a pending split, the countdown, movement, collisions,
 * absorption, merges and finally the bubbles. Scratch vectors such as focusPoint are fields reused
 * across calls, so a returned vector changes on the next call.
 */
import java.util.Vector;

public final class BattleManager {
    static {
        float _x = 0.0f, _y = 0.0f;
        new Vec2(_x, _y);
    }

    /**
     * shift is passed into every unit's update and set back to zero later in the same update, so a
     * value given through setShift affects a single frame only.
     */
    private float pi = (float)Math.PI, shift = 0.0f;
    /**
     * Raw Vector whose elements are all cast to Blob. Several loops remove elements while
     * iterating, so indices shift and each loop compensates in its own way.
     */
    Vector units = new Vector();
    /**
     * Counter built with 6. It is advanced in fast mode or while the countdown runs, mergeUnits
     * only runs once it reports finished, and it is reset after any merge happens.
     */
    private LoopCounter cooldownTimer;
    /**
     * Fixed pool of 10 merge records that mergeUnits fills from slot 0, counted by pairCount. The
     * slots stay null until initPairs runs.
     */
    private ActorState[] pairs;
    private int pairCount;
    /**
     * Countdown that runs from 13 to 0 after setLocked. When it reaches 0, units above size 1 are
     * broken into level-1 pieces, and getRatio derives its progress from it.
     */
    private int timer;
    /**
     * When true, the countdown's split, wobble and scatter apply only to units whose behavior is
     * running.
     */
    private boolean locked;
    private int count;
    private int turns;
    private SpriteManager renderer;
    private SpriteManager2 effects;
    /**
     * Three emitters forming the bubble trail. Each one's power field is reused as a wobble phase
     * and starts at its index.
     */
    private Emitter[] bubbles;
    private static BattleManager instance;
    private int score;
    private boolean fastMode;
    private Vec2 tmpVec;
    private Vec2 center;
    private boolean active;
    /**
     * Only values 5 through 10 change the bubble texture, selecting frames 0 through 5.
     */
    private int textureIndex;
    /**
     * Counter built with 10. Each setActive(true) call resets it, and when it finishes,
     * updateBubbles turns the effect off.
     */
    private LoopCounter effectTimer;
    /**
     * Fade level from 0 to 1, stepped by 0.05 per bubble update, so a full fade in or out takes 20
     * frames.
     */
    private float fadeAmount;
    private Vec2 bubbleScratch;
    private Vec2 bubbleOrigin;
    private Vec2 tmpPos;
    private Vec2 tmpA;
    private Vec2 tmpB;
    /**
     * Units of size 1 retired by retireUnit wait here until the start of the next update. There
     * are 10 slots, with removedCount as the fill.
     */
    private Blob[] removed;
    private int removedCount;
    /**
     * Set by setLocked and consumed once by the next update, which starts the countdown and splits
     * faces.
     */
    private boolean modeDirty;
    /**
     * Unit to be halved at the start of the next update. It is cleared there, even when its level
     * is 1 and nothing happens.
     */
    private Blob pendingUnit;
    /**
     * Shared result of findGroup and getFocus, returned by reference and overwritten on each
     * findGroup call.
     */
    private Vec2 focusPoint;
    /**
     * Bounding box of the unit centers that were inside the view on the last findGroup pass that
     * was not in cooldown. The group bounds below hold the same for units outside it.
     */
    public float minX;
    public float maxX;
    public float maxY;
    public float minY;
    private float groupMinX;
    private float groupMaxX;
    private float groupMaxY;
    private float groupMinY;
    /**
     * Number of consecutive findGroup passes with a non-empty outside group. Once it passes 150,
     * those units are removed.
     */
    private int stuckCount;
    /**
     * Units outside the view whose behavior is not running, gathered by findGroup, with groupSize
     * as the fill.
     */
    private Blob[] group;
    /**
     * Sum of the levels in group, recomputed on each findGroup pass outside cooldown.
     */
    public int groupWeight;
    private int groupSize;
    /**
     * Number of findGroup calls left during which the focus follows the stored outside group. It
     * is set to 75 on a takeover.
     */
    private int cooldown;
    private LocoSprites bubbleView;

    /**
     * Creates the single instance on first use. The constructor is private, so this is the only
     * way to obtain one.
     */
    public static BattleManager getInstance() {
        if (instance == null) {
            instance = new BattleManager();
        }
        return instance;
    }

    /**
     * Calls Blob.initialize, then replaces all 10 pair records with fresh ones. It must precede
     * mergeUnits, which sets fields on these slots.
     */
    public final void initPairs() {
        Blob.initialize();
        int i = 0;
        while (i < 10) {
            this.pairs[i] = new ActorState(this);
            ++i;
        }
    }

    /**
     * Creates the timers, pools and scratch vectors, loads the three bubble models and builds the
     * bubble view last, since each is handed this instance.
     */
    private BattleManager() {
        this.cooldownTimer = new LoopCounter(6, false, false);
        this.pairs = new ActorState[10];
        this.pairCount = 0;
        this.timer = 0;
        this.count = 0;
        this.turns = 0;
        this.renderer = SpriteManager.getInstance();
        this.effects = SpriteManager2.getInstance();
        this.bubbles = new Emitter[3];
        this.bubbleView = null;
        this.score = 0;
        this.fastMode = false;
        this.tmpVec = new Vec2();
        this.center = new Vec2();
        this.active = false;
        this.textureIndex = 0;
        this.effectTimer = new LoopCounter(10, false, false);
        this.fadeAmount = 0.0f;
        this.bubbleScratch = new Vec2();
        this.bubbleOrigin = new Vec2();
        new Vec2();
        new Vec2();
        new Vec2();
        this.tmpPos = new Vec2();
        this.tmpA = new Vec2();
        this.tmpB = new Vec2();
        this.removed = new Blob[10];
        this.removedCount = 0;
        this.modeDirty = false;
        this.pendingUnit = null;
        this.focusPoint = new Vec2();
        this.minX = 0.0f;
        this.maxX = 0.0f;
        this.maxY = 0.0f;
        this.minY = 0.0f;
        this.groupMinX = 0.0f;
        this.groupMaxX = 0.0f;
        this.groupMaxY = 0.0f;
        this.groupMinY = 0.0f;
        this.stuckCount = 0;
        this.group = new Blob[10];
        this.groupWeight = 0;
        this.groupSize = 0;
        this.cooldown = 0;
        new Vec2();
        // Runs for i = 2, 1, 0. The model name uses i + 1, and power starts at i so the three
        // bubbles wobble out of phase.
        int i = this.bubbles.length;
        while (--i >= 0) {
            this.bubbles[i] = new Emitter(this, "/ThoughtBubble" + (i + 1) + ".mbac");
            this.bubbles[i].power = i;
        }
        this.bubbleView = new LocoSprites(this);
    }

    /**
     * The score has no bound, and a negative value lowers it. spawnUnit sets it back to 0.
     */
    public final void addScore(final int points) {
        this.score += points;
    }

    public final int getScore() {
        return this.score;
    }

    /**
     * Starts over: clears renderer objects, resets each unit before dropping it, zeroes count,
     * turns and score, then launches one level-1 unit at (x, y) with the last launch flag false.
     */
    public final void spawnUnit(final int x, final int y) {
        this.renderer.removeAll();
        int i = 0;
        while (i < this.units.size()) {
            ((Blob) this.units.elementAt(i)).reset();
            ++i;
        }
        this.units.removeAllElements();
        this.count = 0;
        this.turns = 0;
        this.score = 0;
        final Blob blob = Blob.obtain();
        blob.launch(x, y, 1, 0.0f, false);
        this.units.addElement(blob);
    }

    public final void addCount(final int amount) {
        this.count += amount;
    }

    /**
     * Besides counting, it asks the game screen stored at index 5 to refresh its input on every
     * turn.
     */
    public final void incrementTurn() {
        ++this.turns;
        ((GameScreen) MainCanvas.instance.screens[5]).updateInput();
    }

    /**
     * Passes the flag to every unit's behavior. The loop walks from the last unit to the first.
     */
    public final void setAllEnabled(final boolean active) {
        int n = this.units.size();
        while (--n >= 0) {
            ((Blob) this.units.elementAt(n)).behavior.setActive(active);
        }
    }

    /**
     * Writes each behavior's dirty flag only when it differs from the requested value.
     */
    public final void setAllSelected(final boolean selected) {
        int u = this.units.size();
        while (--u >= 0) {
            final SpriteState behavior = ((Blob) this.units.elementAt(u)).behavior;
            if (selected != behavior.dirty) {
                behavior.dirty = selected;
            }
        }
    }

    /**
     * Sets every behavior's enabled flag. With fadeVignette, enabling starts the game screen's
     * vignette and returns, while disabling only marks it as fading.
     */
    public final void applyAllFlags(final boolean enabled, final boolean fadeVignette) {
        int u = this.units.size();
        while (--u >= 0) {
            ((Blob) this.units.elementAt(u)).behavior.setEnabled(enabled);
        }
        if (fadeVignette) {
            if (enabled) {
                ((GameScreen) MainCanvas.instance.screens[5]).vignette.start();
                return;
            }
            ((GameScreen) MainCanvas.instance.screens[5]).vignette.fading = true;
        }
    }

    public final int getCount() {
        return this.count;
    }

    public final int getTurns() {
        return this.turns;
    }

    /**
     * Replaces all units with exactly 10 level-1 units launched with the last flag true. Unit i
     * takes x from positions[2i] and y from positions[2i+1], so the array needs at least 20
     * entries; for example, unit 3 reads entries 6 and 7.
     */
    public final void loadPositions(final int[] positions) {
        this.renderer.removeAll();
        for (int i = 0; i < this.units.size(); ++i) {
            ((Blob) this.units.elementAt(i)).reset();
        }
        this.units.removeAllElements();
        for (int i = 0; i < 10; ++i) {
            final Blob blob = Blob.obtain();
            blob.launch(positions[i << 1], positions[(i << 1) + 1], 1, 0.0f, true);
            this.units.addElement(blob);
        }
    }

    /**
     * The total level is read before clearing, so the restored units, all level 1 with the launch
     * flag false, number as many as the old levels summed. For example, units of levels 3 and 2
     * give 5 units from the first 10 entries.
     */
    public final void restoreUnits(final int[] positions) {
        this.renderer.removeAll();
        final int totalSize = this.getTotalSize();
        for (int i = 0; i < this.units.size(); ++i) {
            ((Blob) this.units.elementAt(i)).reset();
        }
        this.units.removeAllElements();
        for (int i = 0; i < totalSize; ++i) {
            final Blob blob = Blob.obtain();
            blob.launch(positions[i << 1], positions[(i << 1) + 1], 1, 0.0f, false);
            this.units.addElement(blob);
        }
    }

    /**
     * Countdown progress: 0 at timer 13, about 0.69 at timer 4, and 1 once the timer is idle at 0.
     * It is always 1 while locked.
     */
    public final float getRatio() {
        if (this.locked) {
            return 1.0f;
        }
        return (13.0f - this.timer) / 13.0f;
    }

    /**
     * Per-frame step. Mode 1 turns on fast mode, which allows merges, and mode 2 advances each
     * unit's primary track. direction steers the units and is overwritten with (0, -1) when no
     * units are left.
     */
    public final void update(final Vec2 direction, final int mode) {
        // Units queued by retireUnit are dropped before anything is simulated, and the queue is
        // emptied.
        for (int i = 0; i < this.removedCount; ++i) {
            this.removeUnit(this.removed[i]);
        }
        this.removedCount = 0;
        if (this.pendingUnit != null) {
            final Blob pendingUnit = this.pendingUnit;
            // A level-1 pending unit cannot be halved and is only cleared.
            if (pendingUnit.getLevel() != 1) {
                // split the pending unit into two halves moving apart
                final Contact contact = new Contact(this);
                contact.count = pendingUnit.behavior.getState();
                contact.position.set(pendingUnit.getCenter(false));
                final float swingAngle = pendingUnit.getSwingAngle();
                // Despite the field name, velocity holds the center minus the center velocity.
                // Like the absorb and merge paths, it reaches setAnchor after scaling by
                // 153.84615.
                Vec2.subtract(contact.position, pendingUnit.getCenterVelocity(false), contact.velocity);
                contact.id = pendingUnit.getLevel();
                this.removeUnit(pendingUnit);
                // Halves are taken by integer division with the odd level going right. Level 5
                // gives 2 and 3, level 4 gives 2 and 2, and both are placed offsetX * 0.5 to
                // either side of the center.
                final int leftLevel = contact.id / 2;
                final int rightLevel = contact.id / 2 + contact.id % 2;
                Blob blob = this.addUnit((int)(contact.position.x + pendingUnit.offsetX * 0.5f), (int)contact.position.y, leftLevel, swingAngle);
                blob.behavior.setState(contact.count);
                // Scaled once in place, so the second half receives the same anchor vector as the
                // first.
                contact.velocity.scale(153.84615F);
                blob.setAnchor(contact.velocity);
                blob.behavior.secondaryTrack.reset();
                blob = this.addUnit((int)(contact.position.x - pendingUnit.offsetX * 0.5f), (int)contact.position.y, rightLevel, swingAngle);
                blob.behavior.setState(contact.count);
                blob.setAnchor(contact.velocity);
                blob.behavior.secondaryTrack.reset();
            }
            this.pendingUnit = null;
        }
        // With no units, only the renderer is updated, so the countdown, collisions and bubbles
        // all wait.
        if (this.units.size() == 0) {
            direction.x = 0.0f;
            direction.y = -1.0f;
            this.renderer.update(direction);
            return;
        }
        // A countdown already under way is not restarted; only an idle timer is set to 13. Every
        // unit above level 1 gets face.split, or only running ones while locked.
        if (this.modeDirty) {
            this.modeDirty = false;
            if (this.timer == 0) {
                this.timer = 13;
            }
            int j = this.units.size();
            while (--j >= 0) {
                final Blob unit = (Blob) this.units.elementAt(j);
                if (unit.getLevel() == 1) {
                    continue;
                }
                if (this.locked) {
                    if (unit.behavior.isRunning()) {
                        unit.face.split();
                    }
                    continue;
                }
                unit.face.split();
            }
        }
        // fastMode is recomputed from mode on every frame that has units.
        this.fastMode = (mode == 1);
        if (this.fastMode || this.timer != 0) {
            this.cooldownTimer.advance(1);
        }
        float wobble = 0.0f;
        if (this.timer > 0) {
            // The phase goes from 0 to 1 over 13 frames, so wobble starts at 1.0 (sin of pi/2) and
            // stays between 0.6 and 1.0.
            wobble = (float)(Math.sin((13.0f - this.timer) / 13.0f * 14.137167F + 1.5707964f) * 0.2f) + 0.8f;
            --this.timer;
            if (this.timer <= 0) {
                this.timer = 0;
                // At zero, each eligible unit of size above 1 (level plus streak) is turned into a
                // Contact record and removed, then rebuilt as single pieces below.
                final Vector pieces = new Vector();
                // The sound uses the total level measured before any unit is removed, and it is
                // skipped while screen 1 is current.
                if (MainCanvas.instance.getCurrentScreenIndex() != 1) {
                    SoundManager.instance.playSfx(this.getTotalSize());
                }
                for (int i = 0; i < this.units.size(); ++i) {
                    final Blob unit = (Blob) this.units.elementAt(i);
                    final int id = unit.getLevel() + unit.getStreak();
                    if (id > 1 && (!this.locked || unit.behavior.isRunning())) {
                        final Contact piece = new Contact(this);
                        piece.id = id;
                        piece.position.set(unit.getCenter(true));
                        piece.count = unit.behavior.getState();
                        Vec2.subtract(piece.position, unit.getCenterVelocity(false), piece.velocity);
                        pieces.addElement(piece);
                        this.removeUnit(unit);
                        // Steps back because removeUnit shifted the next unit into index i.
                        --i;
                    }
                }
                final int size = pieces.size();
                final float length = Blob.getBaseLength() * 0.5f;
                for (int i = 0; i < size; ++i) {
                    final Contact piece = (Contact) pieces.elementAt(i);
                    // scatter the pieces on rings around the former unit
                    final float angleStep = this.pi * 2.0f * 3.0f / piece.id;
                    float radius = length;
                    for (int p = 0; p < piece.id; ++p) {
                        if (p % 3 == 0) {
                            radius += length;
                        }
                        final float angle = p * angleStep;
                        final float cos = (float)Math.cos(angle);
                        final float sin = (float)Math.sin(angle);
                        final int x = (int)(piece.position.x + radius * cos);
                        final int y = (int)(piece.position.y + radius * sin);
                        final int topX = (int)piece.position.x;
                        final int topY = (int)piece.position.y;
                        final Blob single = Blob.obtain();
                        // Each single is told the piece's center as its top point, and all singles
                        // of one piece share its state and scaled anchor.
                        single.launchSingle(x, y, 0.0f, topX, topY);
                        this.units.addElement(single);
                        single.behavior.setState(piece.count);
                        single.setAnchorXY(piece.velocity.x * 153.84615F, piece.velocity.y * 153.84615F);
                    }
                }
            }
        }
        // The unit target is direction scaled by 140, shared with every unit together with the
        // current shift.
        Vec2.scale(direction, 140.0f, this.center);
        final int j = this.units.size();
        int k = j;
        while (--k >= 0) {
            final Blob unit = (Blob) this.units.elementAt(k);
            if (!this.fastMode) {
                unit.behavior.resetBlink();
            }
            if (mode == 2) {
                unit.behavior.primaryTrack.advance(1);
            }
            unit.update(this.center, this.shift);
            unit.step();
            // During the countdown, units above level 1 are moved with the wobble factor, or only
            // running ones while locked; all others just refresh their shape.
            if (this.timer > 0 && unit.getLevel() != 1) {
                if (!this.locked) {
                    unit.translate(wobble, 0.75f);
                }
                else if (unit.behavior.isRunning()) {
                    unit.translate(wobble, 0.75f);
                }
                else {
                    unit.updateShape();
                }
            }
            else {
                unit.updateShape();
            }
            // The collision count is zeroed before the collision pass below, so mergeUnits later
            // reads only this frame's contacts.
            unit.collidedCount = 0;
        }
        this.shift = 0.0f;
        int l = j;
        while (--l >= 0) {
            ((Blob) this.units.elementAt(l)).getCenter(true);
        }
        // b starts at a and skips a itself, so each unordered pair is tested once. j was captured
        // before, and this pass does not change the list.
        for (int a = 0; a < j; ++a) {
            final Blob unit = (Blob) this.units.elementAt(a);
            unit.clearGrounded();
            for (int b = a; b < j; ++b) {
                if (a != b) {
                    unit.collideWith((Blob) this.units.elementAt(b), this.fastMode);
                }
            }
        }
        // Live renderer objects collide with every unit. A dead one is absorbed by the first unit
        // whose squared center distance is below offsetY + 145.20001, and at most one absorption
        // happens per frame because both loops stop afterwards.
        final Vector v = this.renderer.objects;
        boolean absorbed = false;
        int o = v.size();
        while (--o >= 0) {
            final DyingBlob dyingBlob = (DyingBlob) v.elementAt(o);
            int u = j;
            while (--u >= 0) {
                final Blob unit = (Blob) this.units.elementAt(u);
                if (!dyingBlob.isDead()) {
                    dyingBlob.collideWith(unit);
                    continue;
                }
                Vec2.subtract(unit.getCenter(false), dyingBlob.getCenter(false), this.tmpVec);
                if (!(this.tmpVec.lengthSquared() < unit.offsetY + 145.20001F)) {
                    continue;
                }
                // absorb the object: the unit grows by one level
                this.renderer.remove(dyingBlob);
                final float x = unit.getCenter(false).x;
                final float y = unit.getCenter(false).y;
                final float prevX = x - unit.getCenterVelocity(false).x;
                final float prevY = y - unit.getCenterVelocity(false).y;
                // The grown unit takes size plus one; for example, level 2 with streak 1 is
                // relaunched as level 4 at the old center.
                final int level = unit.getLevel() + unit.getStreak();
                final float swingAngle = unit.getSwingAngle();
                this.removeUnit(unit);
                final Blob grown = Blob.obtain();
                grown.launch((int)x, (int)y, level + 1, swingAngle, false);
                grown.setAnchorXY(prevX * 153.84615F, prevY * 153.84615F);
                this.units.addElement(grown);
                absorbed = true;
                break;
            }
            if (absorbed) {
                break;
            }
        }
        WorldManager.getInstance().update(direction);
        // Merging needs fast mode and a finished cooldown counter, so after a merge there is a gap
        // before the next one.
        if (this.fastMode && this.cooldownTimer.isFinished()) {
            this.mergeUnits();
        }
        final int size = this.units.size();
        // Only a lone level-1 unit gets the extra shape refresh and the second neighbor query with
        // false.
        final boolean singleUnit = size == 1 && ((Blob)this.units.elementAt(0)).getLevel() == 1;
        // Effect interaction is skipped entirely when no effects are active.
        final boolean interact = this.effects.countActive() != 0;
        int u = size;
        while (--u >= 0) {
            final Blob unit = (Blob) this.units.elementAt(u);
            unit.behavior.tickPending();
            if (interact) {
                this.effects.interact(unit);
            }
            unit.applyAirFriction();
            unit.queryNeighbors(true);
            if (singleUnit) {
                unit.updateShape();
                unit.queryNeighbors(false);
            }
        }
        this.shift = 0.0f;
        this.renderer.update(direction);
        // Bubbles keep drawing after deactivation until fadeAmount has fallen back to 0.
        if (this.active || this.fadeAmount > 0.0f) {
            this.updateBubbles();
        }
    }

    /**
     * Every activation request resets effectTimer, even when already active, which extends the
     * display. A repeated state returns right after that, and deactivation hides both view sprites
     * at once.
     */
    public final void setActive(final boolean active, final int textureIndex) {
        if (active) {
            this.effectTimer.reset();
        }
        if (active == this.active) {
            return;
        }
        if (!active) {
            this.bubbleView.topSprite.visible = false;
            this.bubbleView.locoSprite.visible = false;
        }
        if (active && !this.active) {
            // Starting max at 0 lets any level of 1 or more qualify. With a strict comparison over
            // a backward scan, ties go to the highest-index unit, and all bubbles jump to its
            // center.
            int max = 0;
            Blob blob = null;
            int n = this.units.size();
            while (--n >= 0) {
                final Blob candidate = (Blob) this.units.elementAt(n);
                if (candidate.getLevel() > max) {
                    max = candidate.getLevel();
                    blob = candidate;
                }
            }
            final Vec2 center = blob.getCenter(false);
            for (int i = 0; i < this.bubbles.length; ++i) {
                this.bubbles[i].position.set(center);
            }
        }
        this.textureIndex = textureIndex;
        this.active = active;
    }

    /**
     * Steps the fade, anchors the trail near the focus point offset by the highest-level unit's
     * offsetX plus 5 on both axes, moves each bubble part of the way there, and then draws the
     * bubbles and the two view sprites.
     */
    private void updateBubbles() {
        if (this.active && this.fadeAmount < 1.0f) {
            this.fadeAmount += 0.05f;
            if (this.fadeAmount >= 1.0f) {
                this.fadeAmount = 1.0f;
            }
        }
        else if (!this.active && this.fadeAmount > 0.0f) {
            this.fadeAmount -= 0.05f;
            if (this.fadeAmount <= 0.0f) {
                this.fadeAmount = 0.0f;
            }
        }
        int max = 0;
        Blob blob = null;
        int u = this.units.size();
        while (--u >= 0) {
            final Blob candidate = (Blob) this.units.elementAt(u);
            if (candidate.getLevel() > max) {
                max = candidate.getLevel();
                blob = candidate;
            }
        }
        this.bubbleOrigin.set(this.focusPoint);
        this.bubbleOrigin.x += blob.offsetX + 5.0f;
        this.bubbleOrigin.y += blob.offsetX + 5.0f;
        // each bubble trails towards the origin, the smaller ones more slowly
        for (int i = 0; i < this.bubbles.length; ++i) {
            Vec2.subtract(this.bubbleOrigin, this.bubbles[i].position, this.bubbleScratch);
            final float length = this.bubbleScratch.length();
            float stretch = 1.0f;
            // Beyond a distance of 30, the pull grows by 0.001 per unit. At distance 130, stretch
            // is 1.1, so bubble 0 pulls 0.605 of the gap; bubble 0 only reaches the cap of 1
            // beyond about 848.
            if (length > 30.0f) {
                stretch = 1.0f + (length - 30.0f) * 0.001f;
            }
            float pull = 1.0f;
            switch (i) {
                case 0: {
                    pull = 0.55f * stretch;
                    break;
                }
                case 1: {
                    pull = 0.38f * stretch;
                    break;
                }
                case 2: {
                    pull = 0.25f * stretch;
                    break;
                }
                default:
                    break;
            }
            if (pull > 1.0f) {
                pull = 1.0f;
            }
            this.bubbleScratch.scale(pull);
            this.bubbles[i].position.add(this.bubbleScratch);
        }
        // Eases the fade with sin(fade * pi/2) against the 4096 used as the third scale argument.
        // A fade of 0.5 gives about 2896, and a full fade gives 4096.
        final int scale = (int)(Math.sin(this.fadeAmount * 1.5707964f) * 4096.0);
        int bubbleY = 0;
        int bubbleX = 0;
        for (int i = 0; i < this.bubbles.length; ++i) {
            final int x = Geometry.roundToInt(this.bubbles[i].position.x);
            final int y = Geometry.roundToInt(this.bubbles[i].position.y);
            // The phase advances 0.2 per frame. The offset is up to i+1 sideways and i+3
            // vertically, and the depth 1000+i keeps the bubbles in order.
            this.bubbles[i].power += 0.2f;
            // After the loop, bubbleX and bubbleY hold the last bubble's drawn position, which
            // places the top and loco sprites.
            bubbleX = x + (int)(Math.sin(this.bubbles[i].power) * (float)(i + 1));
            bubbleY = y + (int)(Math.sin(this.bubbles[i].power + 1.0f) * (float)(i + 3));
            this.bubbles[i].body.setPosition(bubbleX, bubbleY, i + 1000);
            this.bubbles[i].body.setScale(scale, scale, 4096);
            Renderer3D.getInstance().addFigure(this.bubbles[i].body);
        }
        // Other values keep whatever texture was set before. For example, 7 selects frames[2].
        if (this.textureIndex != 0) {
            if (this.textureIndex > 4 && this.textureIndex < 11) {
                this.bubbleView.topSprite.texture = this.bubbleView.frames[this.textureIndex - 5];
            }
        }
        final LocoSprites bubbleView = this.bubbleView;
        bubbleView.topSprite.setPosition(bubbleX, bubbleY, 1010);
        bubbleView.topSprite.setScale(scale, scale, 4096);
        bubbleView.topSprite.visible = true;
        // baseY is a phase advanced 0.28 per frame. Its sine times 320 is added to the vertical
        // scale to make the sprite bounce.
        bubbleView.baseY += 0.28f;
        final int bounce = Geometry.roundToInt((float)Math.sin(bubbleView.baseY) * 320.0f);
        bubbleView.locoSprite.setPosition(bubbleX, bubbleY, 1012);
        bubbleView.locoSprite.setScale(scale, scale + bounce, 4096);
        bubbleView.locoSprite.visible = true;
        // When the counter finishes, setActive(false, 0) hides the sprites at once, and later
        // updates fade the bubbles out.
        this.effectTimer.advance(1);
        if (this.effectTimer.isFinished()) {
            this.setActive(false, 0);
        }
    }

    /**
     * Steps all Blob state first, then renders each unit from last to first.
     */
    public final void refreshUnits() {
        Blob.stepAll();
        int size = this.units.size();
        while (--size >= 0) {
            ((Blob) this.units.elementAt(size)).render();
        }
    }

    /**
     * Plain, unweighted average of the outside group's centers. It is given only when a group
     * exists and no takeover cooldown runs; otherwise it returns false and leaves center at (0,
     * 0).
     */
    public final boolean getGroupCenter(final Vec2 center) {
        center.set(0.0f, 0.0f);
        if (this.groupSize > 0 && this.cooldown == 0) {
            int i = this.groupSize;
            while (--i >= 0) {
                center.add(this.group[i].getCenter(false));
            }
            center.divide(this.groupSize);
            return true;
        }
        return false;
    }

    /**
     * Relaunches the same blob in place at its level plus growth, unless the levels already sum to
     * exactly 10. For example, growth 1 on a level-3 unit gives level 4 and an integrate factor of
     * 0.5 + 0.4 * 0.25 = 0.6.
     */
    public final void splitUnit(final Blob blob, final int growth) {
        final int totalSize = this.getTotalSize();
        if (totalSize == 10) {
            return;
        }
        final Vec2 center = blob.getCenter(true);
        // Taken before launch so the anchor reflects the blob's motion before relaunching; it is
        // then scaled by the shared 153.84615 factor.
        Vec2.subtract(center, blob.getCenterVelocity(true), this.tmpPos);
        final int level = blob.getLevel() + growth;
        blob.launch((int)center.x, (int)center.y, level, blob.getSwingAngle(), false);
        blob.behavior.index = 0;
        blob.integrate(0.5f + level / 10.0f * 0.25f);
        SoundManager.instance.play(2);
        this.tmpPos.x *= 153.84615F;
        this.tmpPos.y *= 153.84615F;
        blob.setAnchor(this.tmpPos);
    }

    /**
     * For each non-running unit, finds the lowest-level unit it touched this frame. If that unit
     * is also not running and still listed, it records a merged pair and removes both, then
     * creates the merged units, resets the largest unit's blink and sets every other unit's speed
     * scale from the largest's center x.
     */
    private void mergeUnits() {
        this.pairCount = 0;
        for (int i = 0; i < this.units.size(); ++i) {
            final Blob unit = (Blob) this.units.elementAt(i);
            if (unit.behavior.isRunning()) {
                continue;
            }
            // pick the smallest unit this one touched
            Blob smallest = null;
            // On equal levels, the earlier collided entry is kept.
            for (int c = 0; c < unit.collidedCount; ++c) {
                if (smallest == null) {
                    smallest = unit.collided[c];
                }
                else if (unit.collided[c].getLevel() < smallest.getLevel()) {
                    smallest = unit.collided[c];
                }
            }
            if (smallest == null || smallest.behavior.isRunning()) {
                continue;
            }
            boolean present = false;
            // Earlier merges in this pass remove units, so the partner must still be in the list.
            for (int j = 0; j < this.units.size(); ++j) {
                if (smallest == (Blob) this.units.elementAt(j)) {
                    present = true;
                    break;
                }
            }
            if (!present || smallest == null) {
                continue;
            }
            final int unitSize = unit.getLevel() + unit.getStreak();
            final int smallestSize = smallest.getLevel() + smallest.getStreak();
            // The larger unit by level plus streak, with ties going to unit, gives the position
            // and swing angle. The merged size is the sum, for example 3 + 2 = 5.
            if (unitSize >= smallestSize) {
                unit.queryNeighbors(true);
                this.pairs[this.pairCount].position.set(unit.getCenter(true));
            }
            else {
                smallest.queryNeighbors(true);
                this.pairs[this.pairCount].position.set(smallest.getCenter(true));
            }
            Blob larger;
            if (unitSize >= smallestSize) {
                larger = unit;
            }
            else {
                larger = smallest;
            }
            this.pairs[this.pairCount].speed = larger.getSwingAngle();
            this.pairs[this.pairCount].state = unitSize + smallestSize;
            Vec2.subtract(unit.getCenter(false), unit.getCenterVelocity(false), this.tmpA);
            Vec2.subtract(smallest.getCenter(false), smallest.getCenterVelocity(false), this.tmpB);
            // The merged anchor is the mean of both units' center-minus-velocity vectors.
            this.pairs[this.pairCount].velocity.x = (this.tmpA.x + this.tmpB.x) * 0.5f;
            this.pairs[this.pairCount].velocity.y = (this.tmpA.y + this.tmpB.y) * 0.5f;
            // The state is -2 when neither unit is idle and -1 otherwise. It is applied to the
            // merged unit through setState.
            if (!unit.behavior.isIdle() && !smallest.behavior.isIdle()) {
                this.pairs[this.pairCount].timer = -2;
            }
            else {
                this.pairs[this.pairCount].timer = -1;
            }
            ++this.pairCount;
            this.removeUnit(unit);
            this.removeUnit(smallest);
            // Restarts the scan from 0 because two units were just removed and the indices have
            // shifted.
            i = -1;
        }
        for (int j = 0; j < this.pairCount; ++j) {
            final ActorState pair = this.pairs[j];
            final Blob merged = this.addUnit((int)pair.position.x, (int)pair.position.y, pair.state, pair.speed);
            merged.behavior.setState(pair.timer);
            merged.setAnchorXY(pair.velocity.x * 153.84615F, pair.velocity.y * 153.84615F);
        }
        // The cooldown counter is reset only when something merged, which delays the next merge.
        if (this.pairCount > 0) {
            this.cooldownTimer.reset();
        }
        // Ties keep the first unit met in the backward scan, which is the highest index.
        Blob largest = null;
        int k = this.units.size();
        while (--k >= 0) {
            final Blob unit = (Blob) this.units.elementAt(k);
            if (largest == null) {
                largest = unit;
                continue;
            }
            if (largest.getLevel() < unit.getLevel()) {
                largest = unit;
            }
        }
        largest.behavior.resetBlink();
        int l = this.units.size();
        while (--l >= 0) {
            final Blob other = (Blob) this.units.elementAt(l);
            if (other != largest) {
                other.behavior.setSpeedScale(largest.getCenter(false).x);
            }
        }
    }

    /**
     * Resets the blob and then removes its first occurrence. Vector.removeElement does nothing
     * when the blob is absent.
     */
    protected final void removeUnit(final Blob blob) {
        blob.reset();
        this.units.removeElement(blob);
    }

    /**
     * A unit of size 1 is queued and stays in the list until the next update. A larger one is
     * relaunched at its center one size smaller; for example, level 3 with streak 0 becomes level
     * 2. The same blob is returned in both cases.
     */
    protected final Blob retireUnit(final Blob blob) {
        if (blob.getLevel() + blob.getStreak() == 1) {
            this.removed[this.removedCount++] = blob;
        }
        else {
            final Vec2 center = blob.getCenter(false);
            blob.launch((int)center.x, (int)center.y, blob.getLevel() - 1 + blob.getStreak(), blob.getSwingAngle(), false);
        }
        return blob;
    }

    /**
     * Retires the blob as above and also resets its behavior index to 0.
     */
    protected final void resetUnit(final Blob blob) {
        this.retireUnit(blob);
        blob.behavior.index = 0;
    }

    /**
     * The last launch flag is true only for a level-1 unit added to an empty list.
     */
    protected final Blob addUnit(final int x, final int y, final int level, final float swingAngle) {
        final Blob blob = Blob.obtain();
        blob.launch(x, y, level, swingAngle, level == 1 && this.units.size() == 0);
        this.units.addElement(blob);
        return blob;
    }

    /**
     * Marks the mode dirty even when the value does not change, so the next update always starts
     * the countdown or splits faces.
     */
    public final void setLocked(final boolean locked) {
        this.modeDirty = true;
        this.locked = locked;
    }

    public final void setPendingUnit(final Blob pendingUnit) {
        this.pendingUnit = pendingUnit;
    }

    public final Vec2 getFocus() {
        return this.focusPoint;
    }

    /**
     * Computes a level-weighted focus. For example, units of level 2 at x = 0 and level 1 at x =
     * 30 inside the view give x = 10. Non-running units outside the view form a group that can
     * take over the focus for 75 calls, and during that time the stored group alone decides the
     * focus.
     */
    public final Vec2 findGroup(final Vec2 view, final float halfWidth, final float halfHeight) {
        if (this.units.size() == 0) {
            return this.focusPoint;
        }
        this.focusPoint.x = 0.0f;
        this.focusPoint.y = 0.0f;
        int weight = 0;
        if (this.cooldown > 0) {
            --this.cooldown;
            for (int i = 0; i < this.groupSize; ++i) {
                final Vec2 center = this.group[i].getCenter(false);
                final int level = this.group[i].getLevel();
                this.focusPoint.x += center.x * level;
                this.focusPoint.y += center.y * level;
                weight += level;
            }
            // stuckCount is cleared while a takeover lasts, so the removal timer restarts
            // afterwards.
            this.stuckCount = 0;
            this.focusPoint.divide(weight);
            return this.focusPoint;
        }
        this.groupSize = 0;
        boolean anyInView = false;
        int u = this.units.size();
        while (--u >= 0) {
            final Blob unit = (Blob) this.units.elementAt(u);
            final Vec2 center = unit.getCenter(false);
            if (Math.abs(center.x - view.x) < halfWidth && Math.abs(center.y - view.y) < halfHeight) {
                if (!anyInView) {
                    this.minX = center.x;
                    this.maxX = center.x;
                    this.maxY = center.y;
                    this.minY = center.y;
                    anyInView = true;
                }
                else {
                    // Else-if is enough because, after the first center, a value below the minimum
                    // cannot also exceed the maximum.
                    if (center.x < this.minX) {
                        this.minX = center.x;
                    }
                    else if (center.x > this.maxX) {
                        this.maxX = center.x;
                    }
                    if (center.y < this.minY) {
                        this.minY = center.y;
                    }
                    else if (center.y > this.maxY) {
                        this.maxY = center.y;
                    }
                }
                final int level = unit.getLevel();
                this.focusPoint.x += center.x * level;
                this.focusPoint.y += center.y * level;
                weight += level;
                continue;
            }
            // Running units outside the view are ignored both for the focus and for the group.
            if (!unit.behavior.isRunning()) {
                this.group[this.groupSize++] = unit;
            }
        }
        // units left outside the view for too long are dropped
        if (this.groupSize == 0) {
            this.stuckCount = 0;
        }
        // The count grows once per call with a non-empty group and is cleared on a call without
        // one, so removal happens on the call after it passes 150. The game screen then shakes and
        // takes an exit one row above or below its focus, depending on the mirrored flag.
        if (this.stuckCount > 150) {
            for (int j = 0; j < this.groupSize; ++j) {
                this.removeUnit(this.group[j]);
            }
            this.stuckCount = 0;
            this.groupSize = 0;
            final GameScreen gameScreen = (GameScreen) MainCanvas.instance.screens[5];
            gameScreen.shaking = true;
            gameScreen.exitX = gameScreen.focusX;
            if (gameScreen.canvas.mirrored) {
                gameScreen.exitY = gameScreen.focusY - 1;
            }
            else {
                gameScreen.exitY = gameScreen.focusY + 1;
            }
        }
        boolean anyOutside = false;
        this.groupWeight = 0;
        for (int k = 0; k < this.groupSize; ++k) {
            final Vec2 center = this.group[k].getCenter(false);
            this.groupWeight += this.group[k].getLevel();
            if (!anyOutside) {
                this.groupMinX = center.x;
                this.groupMaxX = center.x;
                this.groupMaxY = center.y;
                this.groupMinY = center.y;
                anyOutside = true;
                ++this.stuckCount;
            }
            else {
                if (center.x < this.groupMinX) {
                    this.groupMinX = center.x;
                }
                else if (center.x > this.groupMaxX) {
                    this.groupMaxX = center.x;
                }
                if (center.y < this.groupMinY) {
                    this.groupMinY = center.y;
                }
                else if (center.y > this.groupMaxY) {
                    this.groupMaxY = center.y;
                }
            }
        }
        // a heavier, compact outside group takes over the focus for a while
        if (this.groupWeight > weight && Math.abs(this.groupMinX - this.groupMaxX) < halfWidth * 2.0f && Math.abs(this.groupMaxY - this.groupMinY) < halfHeight * 2.0f) {
            this.cooldown = 75;
            this.focusPoint.x = 0.0f;
            this.focusPoint.y = 0.0f;
            weight = 0;
            for (int k = 0; k < this.groupSize; ++k) {
                final Vec2 center = this.group[k].getCenter(false);
                final int level = this.group[k].getLevel();
                this.focusPoint.x += center.x * level;
                this.focusPoint.y += center.y * level;
                weight += level;
            }
        }
        if (weight == 0) {
            // no unit in view and no outside group to follow: the focus stays where the view is
            this.focusPoint.set(view);
            return this.focusPoint;
        }
        this.focusPoint.divide(weight);
        return this.focusPoint;
    }

    /**
     * Read by the next update, which passes it to every unit and then sets it back to 0.
     */
    public final void setShift(final float shift) {
        this.shift = shift;
    }

    /**
     * Sums levels only, ignoring streak. splitUnit uses this total for its cap of 10, and
     * restoreUnits uses it for how many units to rebuild.
     */
    public final int getTotalSize() {
        int total = 0;
        int size = this.units.size();
        while (--size >= 0) {
            total += ((Blob)this.units.elementAt(size)).getLevel();
        }
        return total;
    }
}
