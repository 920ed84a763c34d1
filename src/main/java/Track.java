import java.io.DataInputStream;

public abstract class Track {
    Animation animation;
    boolean updated;
    /**
     * These stay -1 until segment runs, and whenever t is before the first keyframe.
     */
    int segStart = -1, segEnd = -1;

    /** Common track header: none, the subclasses read their own payload. */
    public Track(Animation anim, DataInputStream in) {
        animation = anim;
    }

    /**
     * Subclasses call this first, so updated is set for every track.
     */
    public void update(int t) {
        updated = true;
    }

    /** Tracks that draw nothing (IntTrack, LayoutRegion) keep this. */
    public void draw() {
    }

    /**
     * Finds the keyframes around t: times[segStart] <= t, segEnd = segStart + 1
     * (or segStart at the last key); segStart = -1 before the first key.
     */
    protected final void segment(int t, int[] times) {
        // The scan runs from the end, so among keys with equal times the last one wins. An empty
        // times array gives segStart -1.
        int i = times.length - 1;
        while (i >= 0 && times[i] > t) i--;
        segStart = i;
        if (i < 0) segEnd = -1;
        else if (i + 1 < times.length) segEnd = i + 1;
        else segEnd = i;
    }

    /** Position of t between a and b as 0..1024, clamped. */
    public static int fraction(int t, int a, int b) {
        if (t <= a) return 0;
        if (t >= b) return 1024;
        // Here a < t < b, so b - a is positive and never zero.
        return GameEngine.toFixed10(t - a, b - a);
    }

    /** Box width in pixels: flag bit 0 means v is per mille of the screen width. */
    protected static final int anchorX(byte flags, short v) {
        // For example, v = 500 on a 240 px wide screen gives 120. Multiplying before dividing
        // keeps the precision.
        if ((flags & 1) != 0) return v * GameEngine.screenWidth / 1000;
        return v;
    }

    /** Box height in pixels: flag bit 1 means v is per mille of the screen height. */
    protected static final int anchorY(byte flags, short v) {
        if ((flags & 2) != 0) return v * GameEngine.screenHeight / 1000;
        return v;
    }

    /**
     * Left edge of a box of the given width, relative to the screen centre.
     * Flag bit 2: off is per mille of the screen width; bits 4-5: the point at
     * off is the box's left edge (0), centre (1) or right edge (2).
     */
    protected static final int tweenOffsetX(byte flags, short off, int size) {
        int x = off;
        if ((flags & 4) != 0) x = off * GameEngine.screenWidth / 1000;
        switch ((flags >> 4) & 3) {
            // For example, a centre-anchored offset of 0 with a 40 px box gives a left edge of
            // -20.
            case 1: x -= size >> 1; break;
            case 2: x -= size; break;
        }
        return x;
    }

    /**
     * Top edge of a box of the given height, relative to the screen centre.
     * Flag bit 3: off is per mille of the screen height; bits 6-7: the point at
     * off is the box's top edge (0), centre (1) or bottom edge (2).
     */
    protected static final int tweenOffsetY(byte flags, short off, int size) {
        int y = off;
        if ((flags & 8) != 0) y = off * GameEngine.screenHeight / 1000;
        // flags is a signed byte and >> keeps the sign, but & 3 still gives 0 to 3. Value 3
        // matches no case and leaves the edge at off.
        switch ((flags >> 6) & 3) {
            case 1: y -= size >> 1; break;
            case 2: y -= size; break;
        }
        return y;
    }
}
