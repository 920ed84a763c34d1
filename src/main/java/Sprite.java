/**
 * Plays a timed animation sequence from GameEngine's tables and draws its tiles at an offset. A
 * sequence is a list of step durations, and position moves along their total length. limit is the
 * far edge of the current step in the play direction and savedLimit is its near edge, so advance
 * can cross steps, wrap when looping or stop at the end. drawFrame walks the current step's
 * pattern, subgroups and tiles, remaps tile ids by variant, applies mirror and swap flags, and
 * then paints each tile or widens the static bounds box. frame is -1 until a sequence is set, and
 * until then draw, advance and measureBounds do nothing.
 */
public final class Sprite
{
    int group;
    int variant;
    private int frame;
    private int flags;
    int offsetX;
    int offsetY;
    private int renderFlags;
    /**
     * Duration of each step of the current sequence, taken straight from GameEngine.ruleSecond.
     */
    int[] steps;
    private boolean looping;
    private int direction;
    private int position;
    private int savedLimit;
    private int limit;
    private int stepCount;
    private int stepIndex;
    private int totalLength;
    /**
     * Shared by all sprites: measureBounds writes min x, min y, max x, max y, then width and
     * height.
     */
    public static int[] bounds = new int[6];
    /**
     * A single entry of tile id and two zero offsets, shared by every sprite and overwritten for
     * each tile in drawFrame.
     */
    private static short[][] scratch = new short[1][3];

    public Sprite()
    {
        this(0, 0);
    }

    public Sprite(final int group, final int variant)
    {
        this.setGroupVariant(group, variant);
        this.frame = -1;
    }

    public final void setGroupVariant(final int group, final int variant)
    {
        this.group = group;
        this.variant = variant;
    }

    public final void resetVariant()
    {
        this.variant = 7;
    }

    public final void setOffset(final int offsetX, final int offsetY)
    {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public final void enableClip()
    {
        // renderFlags 0x10 makes drawFrame offer each tile to GameEngine.paintValue first.
        this.renderFlags = 16;
    }

    public final void setSequence(final int frame)
    {
        // Keeps the current looping and flag settings and restarts play forward from the first
        // step.
        this.setSequenceFull(frame, this.looping, this.flags);
    }

    public final void setSequenceLooping(final int frame, final boolean looping)
    {
        this.setSequenceFull(frame, looping, this.flags);
    }

    public final void setSequenceFull(final int frame, final boolean looping, final int flags)
    {
        this.frame = frame;
        this.steps = GameEngine.ruleSecond[this.group][this.frame];
        // totalLength is the sum of the durations; steps 3, 5 and 2 give 10.
        this.stepCount = this.steps.length;
        this.totalLength = 0;
        for (int i = 0; i < this.stepCount; ++i) {
            this.totalLength += this.steps[i];
        }
        this.looping = looping;
        this.start(1);
        this.flags = flags;
    }

    public final boolean advance(final int n) {
        if (this.frame == -1) {
            return false;
        }
        final Sprite sprite = this;
        // A non-looping sprite resting at the end of its last step in the play direction does not
        // move. The call that reaches that end returns true, and later calls return false.
        final boolean done = !sprite.looping && sprite.stepIndex == (sprite.direction > 0 ? (sprite.stepCount - 1) : 0) && sprite.position == sprite.limit;
        if (!done && n != 0) {
            this.position += this.direction * n;
            // One large n can cross several steps, hence the loop. With steps 3, 5, 2 played
            // forward from position 4 in step 1, advance(7) reaches 11 and moves to step 2 with
            // limit 10. From there it wraps to position 1 in step 0, or, if not looping, clamps to
            // 10 and returns true.
            while ((this.direction > 0 && this.position >= this.limit) || (this.direction < 0 && this.position <= this.limit)) {
                if (this.stepIndex == ((this.direction > 0) ? (this.stepCount - 1) : 0)) {
                    if (this.looping) {
                        this.position -= this.direction * this.totalLength;
                        this.initStep(this.direction);
                    }
                    else {
                        this.position = ((this.direction > 0) ? this.totalLength : 0);
                        return true;
                    }
                }
                else {
                    this.stepIndex += this.direction;
                    // The old limit becomes the near edge of the new step, which reverse depends
                    // on.
                    this.savedLimit = this.limit;
                    this.limit += this.direction * this.steps[this.stepIndex];
                }
            }
        }
        return false;
    }

    public final void setLooping() {
        this.looping = true;
    }

    public final void restart()
    {
        this.start(this.direction);
    }

    public final void reverse() {
        // Swapping the two edges lets play run back across the current step from where it is.
        final int savedLimit = this.savedLimit;
        this.savedLimit = this.limit;
        this.limit = savedLimit;
        this.direction = -this.direction;
    }

    public final void seek(final int n) {
        // Restarts, then advances by the durations of the steps before step n in the play
        // direction, so play lands at the start of step n. With steps 3, 5, 2 forward, seek(2)
        // advances by 8; backward, seek(0) sums steps 2 and 1 to advance by 7.
        this.start(this.direction);
        int elapsed = 0;
        final int first = (this.direction > 0) ? 0 : (this.stepCount - 1);
        for (int i = 0, end = this.direction * (n - first); i < end; ++i) {
            elapsed += this.steps[this.direction * (i - first)];
        }
        this.advance(elapsed);
    }

    public final boolean isForward()
    {
        return this.direction == 1;
    }

    public final int getStepIndex()
    {
        return this.stepIndex;
    }

    public final int getStepCount()
    {
        return this.stepCount;
    }

    public final void draw()
    {
        if (this.frame != -1) {
            this.drawFrame(0);
        }
    }

    public final void drawAt(final int dx, final int dy)
    {
        if (this.frame == -1) {
            return;
        }
        // The offset is shifted for this one draw and then restored.
        this.offsetX += dx;
        this.offsetY += dy;
        this.draw();
        this.offsetX -= dx;
        this.offsetY -= dy;
    }

    public final void measureBounds()
    {
        if (this.frame == -1) {
            return;
        }
        // Minimum corners start at MAX_VALUE and maximum corners at MIN_VALUE, so the first tile
        // replaces them.
        Sprite.bounds[0] = Integer.MAX_VALUE;
        Sprite.bounds[1] = Integer.MAX_VALUE;
        Sprite.bounds[2] = Integer.MIN_VALUE;
        Sprite.bounds[3] = Integer.MIN_VALUE;
        this.drawFrame(2);
        Sprite.bounds[4] = Sprite.bounds[2] - Sprite.bounds[0];
        Sprite.bounds[5] = Sprite.bounds[3] - Sprite.bounds[1];
    }

    private void drawFrame(final int mode)
    {
        final short rule = GameEngine.ruleFirst[this.group][this.frame][this.stepIndex];
        // Patterns and tiles are walked from last to first, so earlier entries are painted on top.
        for (int i = GameEngine.patternSizes[this.group][rule] - 1; i >= 0; --i) {
            final short subgroup = GameEngine.patternFirst[this.group][rule][i];
            // A position is packed with x in the upper 16 bits and a signed y in the lower 16.
            final int baseX = GameEngine.patternSecond[this.group][rule][i] >> 16;
            final short baseY = (short)GameEngine.patternSecond[this.group][rule][i];
            for (int j = GameEngine.subgroupSizes[this.group][subgroup] - 1; j >= 0; --j) {
                final short tile = GameEngine.subgroupFirst[this.group][subgroup][j];
                final byte table;
                short[][] entries;
                if ((table = GameEngine.stepValues[this.group][this.variant]) != -1) {
                    // binary search for the tile in the variant's replacement table
                    final short[] keys = GameEngine.groupFirsts[table];
                    // The keys must be sorted ascending. A tile found at index mid is replaced by
                    // groupSeconds at the same index; otherwise it is drawn unchanged.
                    int high = keys.length - 1;
                    int low = 0;
                    int found;
                    while (true) {
                        if (low > high) {
                            found = -1;
                            break;
                        }
                        int mid;
                        short key;
                        if ((key = keys[mid = low + high >> 1]) == tile) {
                            found = mid;
                            break;
                        }
                        if (tile < key) {
                            high = mid - 1;
                        }
                        else {
                            if (tile <= key) {
                                continue;
                            }
                            low = mid + 1;
                        }
                    }
                    if (found == -1) {
                        setEntry(Sprite.scratch[0], tile);
                        entries = Sprite.scratch;
                    }
                    else {
                        final short mapped = GameEngine.groupSeconds[table][found];
                        setEntry(Sprite.scratch[0], mapped);
                        entries = Sprite.scratch;
                    }
                }
                else {
                    setEntry(Sprite.scratch[0], tile);
                    entries = Sprite.scratch;
                }
                for (int k = 0; k < entries.length; ++k) {
                    final short id = entries[k][0];
                    final int packed = GameEngine.subgroupSecond[this.group][subgroup][j];
                    final int localX = baseX + (packed >> 16) + entries[k][1];
                    int y = baseY + (short)packed + entries[k][2];
                    // packPosition gives the tile size, width in the upper 16 bits and height in
                    // the lower.
                    final int size = GameEngine.packPosition(id);
                    int width;
                    final int baseWidth = width = size >>> 16;
                    int height = size & 0xFFFF;
                    int x = localX;
                    // flag 2 mirrors horizontally, flag 1 vertically, flag 4 swaps the axes
                    if ((this.flags & 0x2) != 0x0) {
                        // This mirrors about the origin: a tile at x 4 with width 10 spans 4 to 14
                        // and becomes -14 to -4.
                        x = -(x + baseWidth);
                    }
                    if ((this.flags & 0x1) != 0x0) {
                        y = -(y + height);
                    }
                    if ((this.flags & 0x4) != 0x0) {
                        final int tmp = x;
                        x = y;
                        y = tmp;
                        final int tmpWidth = width;
                        width = height;
                        height = tmpWidth;
                    }
                    final int drawX = x + this.offsetX;
                    final int drawY = y + this.offsetY;
                    // When renderFlags 0x10 is set and paintValue returns true, the tile counts as
                    // handled and the default handling is skipped.
                    if ((this.renderFlags & 0x10) == 0x0 || !GameEngine.paintValue(mode, id, drawX, drawY)) {
                        if (mode == 0) {
                            if (GameEngine.isFirstGroup(id)) {
                                final int mixBits = GameEngine.mixBits(this.flags, GameEngine.getEntryType(id));
                                GameEngine.getEntry(id, false).spawn(drawX, drawY, mixBits);
                            }
                            else {
                                int color;
                                if ((color = GameEngine.pairKeys[id - 393]) != -1) {
                                    GameEngine.setColor(color);
                                    GameEngine.fillRect(drawX, drawY, width, height);
                                }
                            }
                        }
                        else if (!(mode == 1 | mode == 3)) {
                            Sprite.bounds[0] = ((drawX < Sprite.bounds[0]) ? drawX : Sprite.bounds[0]);
                            Sprite.bounds[2] = ((drawX + width < Sprite.bounds[2]) ? Sprite.bounds[2] : (drawX + width));
                            Sprite.bounds[1] = ((drawY < Sprite.bounds[1]) ? drawY : Sprite.bounds[1]);
                            Sprite.bounds[3] = ((drawY + height < Sprite.bounds[3]) ? Sprite.bounds[3] : (drawY + height));
                        }
                    }
                }
            }
        }
    }

    private void start(final int direction)
    {
        this.initStep(direction);
        // Position starts at the near edge: 0 going forward, totalLength going backward.
        this.position = this.savedLimit;
        this.direction = direction;
    }

    private void initStep(final int direction)
    {
        if (direction == 1) {
            this.stepIndex = 0;
            this.savedLimit = 0;
            this.limit = this.steps[0];
        }
        else {
            // Backward play starts in the last step, whose near edge is the total and far edge the
            // total minus its duration; steps 3, 5, 2 give 10 and 8.
            this.stepIndex = this.stepCount - 1;
            this.savedLimit = this.totalLength;
            this.limit = this.totalLength - this.steps[this.stepCount - 1];
        }
    }

    private static void setEntry(final short[] array, final short n)
    {
        array[0] = n;
        array[1] = 0;
        array[2] = 0;
    }
}
