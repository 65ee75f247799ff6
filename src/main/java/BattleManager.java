import java.util.Vector;

public final class BattleManager {
    static {
        float _x = 0.0f, _y = 0.0f;
        new Vec2(_x, _y);
    }

    private float pi = (float)Math.PI, shift = 0.0f;
    Vector units = new Vector();
    private LoopCounter cooldownTimer;
    private ActorState[] pairs;
    private int pairCount;
    private int timer;
    private boolean locked;
    private int count;
    private int turns;
    private SpriteManager renderer;
    private SpriteManager2 effects;
    private Emitter[] bubbles;
    private static BattleManager instance;
    private int score;
    private boolean fastMode;
    private Vec2 tmpVec;
    private Vec2 center;
    private boolean active;
    private int textureIndex;
    private LoopCounter effectTimer;
    private float fadeAmount;
    private Vec2 bubbleScratch;
    private Vec2 bubbleOrigin;
    private Vec2 tmpPos;
    private Vec2 tmpA;
    private Vec2 tmpB;
    private Blob[] removed;
    private int removedCount;
    private boolean modeDirty;
    private Blob pendingUnit;
    private Vec2 focusPoint;
    public float minX;
    public float maxX;
    public float maxY;
    public float minY;
    private float groupMinX;
    private float groupMaxX;
    private float groupMaxY;
    private float groupMinY;
    private int stuckCount;
    private Blob[] group;
    public int groupWeight;
    private int groupSize;
    private int cooldown;
    private LocoSprites bubbleView;

    public static BattleManager getInstance() {
        if (instance == null) {
            instance = new BattleManager();
        }
        return instance;
    }

    public final void initPairs() {
        Blob.initialize();
        int i = 0;
        while (i < 10) {
            this.pairs[i] = new ActorState(this);
            ++i;
        }
    }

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
        int i = this.bubbles.length;
        while (--i >= 0) {
            this.bubbles[i] = new Emitter(this, "/ThoughtBubble" + (i + 1) + ".mbac");
            this.bubbles[i].power = i;
        }
        this.bubbleView = new LocoSprites(this);
    }

    public final void addScore(final int n) {
        this.score += n;
    }

    public final int getScore() {
        return this.score;
    }

    public final void spawnUnit(final int n, final int n2) {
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
        blob.launch(n, n2, 1, 0.0f, false);
        this.units.addElement(blob);
    }

    public final void addCount(final int n) {
        this.count += n;
    }

    public final void incrementTurn() {
        ++this.turns;
        ((GameScreen) MainCanvas.instance.screens[5]).updateInput();
    }

    public final void setAllEnabled(final boolean b) {
        int n = this.units.size();
        while (--n >= 0) {
            ((Blob) this.units.elementAt(n)).behavior.setActive(b);
        }
    }

    public final void setAllSelected(final boolean selected) {
        int n = this.units.size();
        while (--n >= 0) {
            final SpriteState behavior = ((Blob) this.units.elementAt(n)).behavior;
            if (selected != behavior.dirty) {
                behavior.dirty = selected;
            }
        }
    }

    public final void applyAllFlags(final boolean b, final boolean b2) {
        int n = this.units.size();
        while (--n >= 0) {
            ((Blob) this.units.elementAt(n)).behavior.setEnabled(b);
        }
        if (b2) {
            if (b) {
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

    public final void loadPositions(final int[] array) {
        this.renderer.removeAll();
        for (int i = 0; i < this.units.size(); ++i) {
            ((Blob) this.units.elementAt(i)).reset();
        }
        this.units.removeAllElements();
        for (int i = 0; i < 10; ++i) {
            final Blob blob = Blob.obtain();
            blob.launch(array[i << 1], array[(i << 1) + 1], 1, 0.0f, true);
            this.units.addElement(blob);
        }
    }

    public final void restoreUnits(final int[] array) {
        this.renderer.removeAll();
        final int totalSize = this.getTotalSize();
        for (int i = 0; i < this.units.size(); ++i) {
            ((Blob) this.units.elementAt(i)).reset();
        }
        this.units.removeAllElements();
        for (int i = 0; i < totalSize; ++i) {
            final Blob blob = Blob.obtain();
            blob.launch(array[i << 1], array[(i << 1) + 1], 1, 0.0f, false);
            this.units.addElement(blob);
        }
    }

    public final float getRatio() {
        if (this.locked) {
            return 1.0f;
        }
        return (13.0f - this.timer) / 13.0f;
    }

    public final void update(final Vec2 vec2, final int n) {
        for (int i = 0; i < this.removedCount; ++i) {
            this.removeUnit(this.removed[i]);
        }
        this.removedCount = 0;
        if (this.pendingUnit != null) {
            final Blob pendingUnit = this.pendingUnit;
            if (pendingUnit.getLevel() != 1) {
                // split the pending unit into two halves moving apart
                final Contact contact = new Contact(this);
                contact.count = pendingUnit.behavior.getState();
                contact.position.set(pendingUnit.getCenter(false));
                final float swingAngle = pendingUnit.getSwingAngle();
                Vec2.subtract(contact.position, pendingUnit.getCenterVelocity(false), contact.velocity);
                contact.id = pendingUnit.getLevel();
                this.removeUnit(pendingUnit);
                final int n2 = contact.id / 2;
                final int n3 = contact.id / 2 + contact.id % 2;
                Blob blob = this.addUnit((int)(contact.position.x + pendingUnit.offsetX * 0.5f), (int)contact.position.y, n2, swingAngle);
                blob.behavior.setState(contact.count);
                contact.velocity.scale(153.84615F);
                blob.setAnchor(contact.velocity);
                blob.behavior.secondaryTrack.reset();
                blob = this.addUnit((int)(contact.position.x - pendingUnit.offsetX * 0.5f), (int)contact.position.y, n3, swingAngle);
                blob.behavior.setState(contact.count);
                blob.setAnchor(contact.velocity);
                blob.behavior.secondaryTrack.reset();
            }
            this.pendingUnit = null;
        }
        if (this.units.size() == 0) {
            vec2.x = 0.0f;
            vec2.y = -1.0f;
            this.renderer.update(vec2);
            return;
        }
        if (this.modeDirty) {
            this.modeDirty = false;
            if (this.timer == 0) {
                this.timer = 13;
            }
            int j = this.units.size();
            while (--j >= 0) {
                final Blob blob2 = (Blob) this.units.elementAt(j);
                if (blob2.getLevel() == 1) {
                    continue;
                }
                if (this.locked) {
                    if (blob2.behavior.isRunning()) {
                        blob2.face.split();
                    }
                    continue;
                }
                blob2.face.split();
            }
        }
        this.fastMode = (n == 1);
        if (this.fastMode || this.timer != 0) {
            this.cooldownTimer.advance(1);
        }
        float n4 = 0.0f;
        if (this.timer > 0) {
            n4 = (float)(Math.sin((13.0f - this.timer) / 13.0f * 14.137167F + 1.5707964f) * 0.20000000298023224) + 0.8f;
            --this.timer;
            if (this.timer <= 0) {
                this.timer = 0;
                final Vector vector2 = new Vector();
                if (MainCanvas.instance.getCurrentScreenIndex() != 1) {
                    SoundManager.instance.playSfx(this.getTotalSize());
                }
                for (int i = 0; i < this.units.size(); ++i) {
                    final Blob blob5 = (Blob) this.units.elementAt(i);
                    final int id = blob5.getLevel() + blob5.getStreak();
                    if (id > 1 && (!this.locked || blob5.behavior.isRunning())) {
                        final Contact contact3 = new Contact(this);
                        contact3.id = id;
                        contact3.position.set(blob5.getCenter(true));
                        contact3.count = blob5.behavior.getState();
                        Vec2.subtract(contact3.position, blob5.getCenterVelocity(false), contact3.velocity);
                        vector2.addElement(contact3);
                        this.removeUnit(blob5);
                        --i;
                    }
                }
                final int size = vector2.size();
                final float length = Blob.getBaseLength() * 0.5f;
                for (int i = 0; i < size; ++i) {
                    final Contact contact4 = (Contact) vector2.elementAt(i);
                    // scatter the pieces on rings around the former unit
                    final float n5 = this.pi * 2.0f * 3.0f / contact4.id;
                    float n6 = length;
                    for (int n7 = 0; n7 < contact4.id; ++n7) {
                        if (n7 % 3 == 0) {
                            n6 += length;
                        }
                        final float n8 = n7 * n5;
                        final float cos = (float)Math.cos(n8);
                        final float sin = (float)Math.sin(n8);
                        final int n10 = (int)(contact4.position.x + n6 * cos);
                        final int n11 = (int)(contact4.position.y + n6 * sin);
                        final int n12 = (int)contact4.position.x;
                        final int n13 = (int)contact4.position.y;
                        final Blob blob6 = Blob.obtain();
                        blob6.launchSingle(n10, n11, 0.0f, n12, n13);
                        this.units.addElement(blob6);
                        blob6.behavior.setState(contact4.count);
                        blob6.setAnchorXY(contact4.velocity.x * 153.84615F, contact4.velocity.y * 153.84615F);
                    }
                }
            }
        }
        Vec2.scale(vec2, 140.0f, this.center);
        final int j = this.units.size();
        int k = j;
        while (--k >= 0) {
            final Blob blob8 = (Blob) this.units.elementAt(k);
            if (!this.fastMode) {
                blob8.behavior.resetBlink();
            }
            if (n == 2) {
                blob8.behavior.primaryTrack.advance(1);
            }
            blob8.update(this.center, this.shift);
            blob8.step();
            if (this.timer > 0 && blob8.getLevel() != 1) {
                if (!this.locked) {
                    blob8.translate(n4, 0.75f);
                }
                else if (blob8.behavior.isRunning()) {
                    blob8.translate(n4, 0.75f);
                }
                else {
                    blob8.updateShape();
                }
            }
            else {
                blob8.updateShape();
            }
            blob8.collidedCount = 0;
        }
        this.shift = 0.0f;
        int l = j;
        while (--l >= 0) {
            ((Blob) this.units.elementAt(l)).getCenter(true);
        }
        for (int n25 = 0; n25 < j; ++n25) {
            final Blob blob10 = (Blob) this.units.elementAt(n25);
            blob10.clearGrounded();
            for (int n27 = n25; n27 < j; ++n27) {
                if (n25 != n27) {
                    blob10.collideWith((Blob) this.units.elementAt(n27), this.fastMode);
                }
            }
        }
        final Vector v = this.renderer.objects;
        boolean n29 = false;
        int n30 = v.size();
        while (--n30 >= 0) {
            final DyingBlob dyingBlob = (DyingBlob) v.elementAt(n30);
            int n31 = j;
            while (--n31 >= 0) {
                final Blob blob11 = (Blob) this.units.elementAt(n31);
                if (!dyingBlob.isDead()) {
                    dyingBlob.collideWith(blob11);
                    continue;
                }
                Vec2.subtract(blob11.getCenter(false), dyingBlob.getCenter(false), this.tmpVec);
                if (!(this.tmpVec.lengthSquared() < blob11.offsetY + 145.20001F)) {
                    continue;
                }
                // absorb the object: the unit grows by one level
                this.renderer.remove(dyingBlob);
                final float n32 = blob11.getCenter(false).x;
                final float n33 = blob11.getCenter(false).y;
                final float n34 = n32 - blob11.getCenterVelocity(false).x;
                final float n35 = n33 - blob11.getCenterVelocity(false).y;
                final int id2 = blob11.getLevel() + blob11.getStreak();
                final float swingAngle2 = blob11.getSwingAngle();
                this.removeUnit(blob11);
                final Blob blob12 = Blob.obtain();
                blob12.launch((int)n32, (int)n33, id2 + 1, swingAngle2, false);
                blob12.setAnchorXY(n34 * 153.84615F, n35 * 153.84615F);
                this.units.addElement(blob12);
                n29 = true;
                break;
            }
            if (n29) {
                break;
            }
        }
        WorldManager.getInstance().update(vec2);
        if (this.fastMode && this.cooldownTimer.isFinished()) {
            this.mergeUnits();
        }
        final int n40 = this.units.size();
        final boolean singleLevel1 = n40 == 1 && ((Blob)this.units.elementAt(0)).getLevel() == 1;
        final boolean interact = this.effects.countActive() != 0;
        int n41 = n40;
        while (--n41 >= 0) {
            final Blob blob14 = (Blob) this.units.elementAt(n41);
            blob14.behavior.tickPending();
            if (interact) {
                this.effects.interact(blob14);
            }
            blob14.applyAirFriction();
            blob14.queryNeighbors(true);
            if (singleLevel1) {
                blob14.updateShape();
                blob14.queryNeighbors(false);
            }
        }
        this.shift = 0.0f;
        this.renderer.update(vec2);
        if (this.active || this.fadeAmount > 0.0f) {
            this.updateBubbles();
        }
    }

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
            for (int n2 = 0; n2 < this.bubbles.length; ++n2) {
                this.bubbles[n2].position.set(center);
            }
        }
        this.textureIndex = textureIndex;
        this.active = active;
    }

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
        int n = this.units.size();
        while (--n >= 0) {
            final Blob blob2 = (Blob) this.units.elementAt(n);
            if (blob2.getLevel() > max) {
                max = blob2.getLevel();
                blob = blob2;
            }
        }
        this.bubbleOrigin.set(this.focusPoint);
        this.bubbleOrigin.x += blob.offsetX + 5.0f;
        this.bubbleOrigin.y += blob.offsetX + 5.0f;
        // each bubble trails towards the origin, the smaller ones more slowly
        for (int n2 = 0; n2 < this.bubbles.length; ++n2) {
            Vec2.subtract(this.bubbleOrigin, this.bubbles[n2].position, this.bubbleScratch);
            final float length = this.bubbleScratch.length();
            float n3 = 1.0f;
            if (length > 30.0f) {
                n3 = 1.0f + (length - 30.0f) * 0.001f;
            }
            float n4 = 1.0f;
            switch (n2) {
                case 0: {
                    n4 = 0.55f * n3;
                    break;
                }
                case 1: {
                    n4 = 0.38f * n3;
                    break;
                }
                case 2: {
                    n4 = 0.25f * n3;
                    break;
                }
                default:
                    break;
            }
            if (n4 > 1.0f) {
                n4 = 1.0f;
            }
            this.bubbleScratch.scale(n4);
            this.bubbles[n2].position.add(this.bubbleScratch);
        }
        final int n4 = (int)(Math.sin(this.fadeAmount * 1.5707964f) * 4096.0);
        int round2 = 0;
        int round = 0;
        for (int n5 = 0; n5 < this.bubbles.length; ++n5) {
            final int roundX = Geometry.roundToInt(this.bubbles[n5].position.x);
            final int roundToInt = Geometry.roundToInt(this.bubbles[n5].position.y);
            this.bubbles[n5].power += 0.2f;
            round = roundX + (int)(Math.sin(this.bubbles[n5].power) * (float)(n5 + 1));
            round2 = roundToInt + (int)(Math.sin(this.bubbles[n5].power + 1.0f) * (float)(n5 + 3));
            this.bubbles[n5].body.setPosition(round, round2, n5 + 1000);
            this.bubbles[n5].body.setScale(n4, n4, 4096);
            Renderer3D.getInstance().addFigure(this.bubbles[n5].body);
        }
        if (this.textureIndex != 0) {
            final int textureIndex2 = this.textureIndex;
            if (textureIndex2 > 4 && textureIndex2 < 11) {
                this.bubbleView.topSprite.texture = this.bubbleView.frames[textureIndex2 - 5];
            }
        }
        final LocoSprites bubbleView = this.bubbleView;
        bubbleView.topSprite.setPosition(round, round2, 1010);
        bubbleView.topSprite.setScale(n4, n4, 4096);
        bubbleView.topSprite.visible = true;
        bubbleView.baseY += 0.28f;
        final int roundToInt2 = Geometry.roundToInt((float)Math.sin(bubbleView.baseY) * 320.0f);
        bubbleView.locoSprite.setPosition(round, round2, 1012);
        bubbleView.locoSprite.setScale(n4, n4 + roundToInt2, 4096);
        bubbleView.locoSprite.visible = true;
        this.effectTimer.advance(1);
        if (this.effectTimer.isFinished()) {
            this.setActive(false, 0);
        }
    }

    public final void refreshUnits() {
        Blob.stepAll();
        int size = this.units.size();
        while (--size >= 0) {
            ((Blob) this.units.elementAt(size)).render();
        }
    }

    public final boolean getGroupCenter(final Vec2 vec2) {
        vec2.set(0.0f, 0.0f);
        if (this.groupSize > 0 && this.cooldown == 0) {
            int i = this.groupSize;
            while (--i >= 0) {
                vec2.add(this.group[i].getCenter(false));
            }
            vec2.divide(this.groupSize);
            return true;
        }
        return false;
    }

    public final void splitUnit(final Blob blob, final int n) {
        final int totalSize = this.getTotalSize();
        if (totalSize == 10) {
            return;
        }
        final Vec2 center = blob.getCenter(true);
        Vec2.subtract(center, blob.getCenterVelocity(true), this.tmpPos);
        final int n2 = blob.getLevel() + n;
        blob.launch((int)center.x, (int)center.y, n2, blob.getSwingAngle(), false);
        blob.behavior.index = 0;
        blob.integrate(0.5f + n2 / 10.0f * 0.25f);
        SoundManager.instance.play(2);
        this.tmpPos.x *= 153.84615F;
        this.tmpPos.y *= 153.84615F;
        blob.setAnchor(this.tmpPos);
    }

    private void mergeUnits() {
        this.pairCount = 0;
        for (int i = 0; i < this.units.size(); ++i) {
            final Blob blob2 = (Blob) this.units.elementAt(i);
            if (blob2.behavior.isRunning()) {
                continue;
            }
            // pick the smallest unit this one touched
            Blob blob = null;
            for (int n3 = 0; n3 < blob2.collidedCount; ++n3) {
                if (blob == null) {
                    blob = blob2.collided[n3];
                }
                else if (blob2.collided[n3].getLevel() < blob.getLevel()) {
                    blob = blob2.collided[n3];
                }
            }
            if (blob == null || blob.behavior.isRunning()) {
                continue;
            }
            boolean b = false;
            for (int n2 = 0; n2 < this.units.size(); ++n2) {
                if (blob == (Blob) this.units.elementAt(n2)) {
                    b = true;
                    break;
                }
            }
            if (!b || blob == null) {
                continue;
            }
            final int a = blob2.getLevel() + blob2.getStreak();
            final int b2 = blob.getLevel() + blob.getStreak();
            if (a >= b2) {
                blob2.queryNeighbors(true);
                this.pairs[this.pairCount].position.set(blob2.getCenter(true));
            }
            else {
                blob.queryNeighbors(true);
                this.pairs[this.pairCount].position.set(blob.getCenter(true));
            }
            Blob blob3;
            if (a >= b2) {
                blob3 = blob2;
            }
            else {
                blob3 = blob;
            }
            this.pairs[this.pairCount].speed = blob3.getSwingAngle();
            this.pairs[this.pairCount].state = a + b2;
            Vec2.subtract(blob2.getCenter(false), blob2.getCenterVelocity(false), this.tmpA);
            Vec2.subtract(blob.getCenter(false), blob.getCenterVelocity(false), this.tmpB);
            this.pairs[this.pairCount].velocity.x = (this.tmpA.x + this.tmpB.x) * 0.5f;
            this.pairs[this.pairCount].velocity.y = (this.tmpA.y + this.tmpB.y) * 0.5f;
            if (!blob2.behavior.isIdle() && !blob.behavior.isIdle()) {
                this.pairs[this.pairCount].timer = -2;
            }
            else {
                this.pairs[this.pairCount].timer = -1;
            }
            ++this.pairCount;
            this.removeUnit(blob2);
            this.removeUnit(blob);
            i = -1;
        }
        for (int j = 0; j < this.pairCount; ++j) {
            final ActorState actorState4 = this.pairs[j];
            final Blob blob5 = this.addUnit((int)actorState4.position.x, (int)actorState4.position.y, actorState4.state, actorState4.speed);
            blob5.behavior.setState(actorState4.timer);
            blob5.setAnchorXY(actorState4.velocity.x * 153.84615F, actorState4.velocity.y * 153.84615F);
        }
        if (this.pairCount > 0) {
            this.cooldownTimer.reset();
        }
        Blob largest = null;
        int k = this.units.size();
        while (--k >= 0) {
            final Blob blob2 = (Blob) this.units.elementAt(k);
            if (largest == null) {
                largest = blob2;
                continue;
            }
            if (largest.getLevel() < blob2.getLevel()) {
                largest = blob2;
            }
        }
        largest.behavior.resetBlink();
        int l = this.units.size();
        while (--l >= 0) {
            final Blob blob6 = (Blob) this.units.elementAt(l);
            if (blob6 != largest) {
                blob6.behavior.setSpeedScale(largest.getCenter(false).x);
            }
        }
    }

    protected final void removeUnit(final Blob blob) {
        blob.reset();
        this.units.removeElement(blob);
    }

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

    protected final void resetUnit(final Blob blob) {
        this.retireUnit(blob);
        blob.behavior.index = 0;
    }

    protected final Blob addUnit(final int n, final int n2, final int n3, final float n4) {
        final Blob blob = Blob.obtain();
        blob.launch(n, n2, n3, n4, n3 == 1 && this.units.size() == 0);
        this.units.addElement(blob);
        return blob;
    }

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

    public final Vec2 findGroup(final Vec2 vec2, final float n, final float n2) {
        if (this.units.size() == 0) {
            return this.focusPoint;
        }
        this.focusPoint.x = 0.0f;
        this.focusPoint.y = 0.0f;
        int n3 = 0;
        if (this.cooldown > 0) {
            --this.cooldown;
            for (int n4 = 0; n4 < this.groupSize; ++n4) {
                final Vec2 center = this.group[n4].getCenter(false);
                final int level = this.group[n4].getLevel();
                this.focusPoint.x += center.x * level;
                this.focusPoint.y += center.y * level;
                n3 += level;
            }
            this.stuckCount = 0;
            this.focusPoint.divide(n3);
            return this.focusPoint;
        }
        this.groupSize = 0;
        boolean b2 = false;
        int n14 = this.units.size();
        while (--n14 >= 0) {
            final Blob blob2 = (Blob) this.units.elementAt(n14);
            final Vec2 vec8 = blob2.getCenter(false);
            if (Math.abs(vec8.x - vec2.x) < n && Math.abs(vec8.y - vec2.y) < n2) {
                if (!b2) {
                    this.minX = vec8.x;
                    this.maxX = vec8.x;
                    this.maxY = vec8.y;
                    this.minY = vec8.y;
                    b2 = true;
                }
                else {
                    if (vec8.x < this.minX) {
                        this.minX = vec8.x;
                    }
                    else if (vec8.x > this.maxX) {
                        this.maxX = vec8.x;
                    }
                    if (vec8.y < this.minY) {
                        this.minY = vec8.y;
                    }
                    else if (vec8.y > this.maxY) {
                        this.maxY = vec8.y;
                    }
                }
                final int level2 = blob2.getLevel();
                this.focusPoint.x += vec8.x * level2;
                this.focusPoint.y += vec8.y * level2;
                n3 += level2;
                continue;
            }
            if (!blob2.behavior.isRunning()) {
                this.group[this.groupSize++] = blob2;
            }
        }
        // units left outside the view for too long are dropped
        if (this.groupSize == 0) {
            this.stuckCount = 0;
        }
        if (this.stuckCount > 150) {
            for (int j = 0; j < this.groupSize; ++j) {
                this.removeUnit(this.group[j]);
            }
            this.stuckCount = 0;
            this.groupSize = 0;
            final GameScreen gameScreen = (GameScreen) MainCanvas.instance.screens[5];
            gameScreen.shaking = true;
            gameScreen.exitX = gameScreen.focusX;
            if (gameScreen.viewport.active) {
                gameScreen.exitY = gameScreen.focusY - 1;
            }
            else {
                gameScreen.exitY = gameScreen.focusY + 1;
            }
        }
        boolean b3 = false;
        this.groupWeight = 0;
        for (int k = 0; k < this.groupSize; ++k) {
            final Vec2 center3 = this.group[k].getCenter(false);
            this.groupWeight += this.group[k].getLevel();
            if (!b3) {
                this.groupMinX = center3.x;
                this.groupMaxX = center3.x;
                this.groupMaxY = center3.y;
                this.groupMinY = center3.y;
                b3 = true;
                ++this.stuckCount;
            }
            else {
                if (center3.x < this.groupMinX) {
                    this.groupMinX = center3.x;
                }
                else if (center3.x > this.groupMaxX) {
                    this.groupMaxX = center3.x;
                }
                if (center3.y < this.groupMinY) {
                    this.groupMinY = center3.y;
                }
                else if (center3.y > this.groupMaxY) {
                    this.groupMaxY = center3.y;
                }
            }
        }
        // a heavier, compact outside group takes over the focus for a while
        if (this.groupWeight > n3 && Math.abs(this.groupMinX - this.groupMaxX) < n * 2.0f && Math.abs(this.groupMaxY - this.groupMinY) < n2 * 2.0f) {
            this.cooldown = 75;
            this.focusPoint.x = 0.0f;
            this.focusPoint.y = 0.0f;
            n3 = 0;
            for (int k = 0; k < this.groupSize; ++k) {
                final Vec2 center3 = this.group[k].getCenter(false);
                final int level3 = this.group[k].getLevel();
                this.focusPoint.x += center3.x * level3;
                this.focusPoint.y += center3.y * level3;
                n3 += level3;
            }
        }
        if (n3 == 0) {
            // no unit in view and no outside group to follow: the focus stays where the view is
            this.focusPoint.set(vec2);
            return this.focusPoint;
        }
        this.focusPoint.divide(n3);
        return this.focusPoint;
    }

    public final void setShift(final float shift) {
        this.shift = shift;
    }

    public final int getTotalSize() {
        int n = 0;
        int size = this.units.size();
        while (--size >= 0) {
            n += ((Blob)this.units.elementAt(size)).getLevel();
        }
        return n;
    }
}
