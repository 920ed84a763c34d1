/*
 * Moves one sprite sequence along keyframed points: each key holds a time, a point, flags and an
 * active byte, update blends the point between the current key and the next, and draw puts the
 * sprite there relative to the animation offset.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class PathTrack extends Track {
    private Sprite sprite;
    private int sequence;
    private int[] times;
    private short[] xPos, yPos;
    private byte[] flags;
    private boolean[] active;
    private int x, y;
    private boolean visible;

    public PathTrack(Animation anim, DataInputStream in) throws IOException {
        super(anim, in);
        sprite = new Sprite(in.readShort(), 0);
        sequence = in.readShort();
        int count = in.readShort();
        times = new int[count];
        xPos = new short[count]; yPos = new short[count];
        flags = new byte[count];
        active = new boolean[count];
        for (int i = 0; i < count; i++) {
            times[i] = in.readInt();
            xPos[i] = in.readShort(); yPos[i] = in.readShort();
            // No padding byte follows the flags here; the active byte comes straight after.
            flags[i] = in.readByte();
            active[i] = in.readByte() != 0;
        }
    }

    /** Moves the sprite along the keyframed points. */
    public final void update(int t) {
        super.update(t);
        segment(t, times);
        // An inactive key hides the sprite from its time until the next key's time.
        if (!animation.playing || segStart == -1 || !active[segStart]) {
            visible = false;
            return;
        }
        int i = segStart, j = segEnd;
        int f = fraction(t, times[i], times[j]);
        // Size 0 turns the anchor bits into a no-op, so only the per-mille bits 2 and 3 scale the
        // point.
        x = GameEngine.lerpFixed(tweenOffsetX(flags[i], xPos[i], 0) << 10,
                tweenOffsetX(flags[j], xPos[j], 0) << 10, f) >> 10;
        y = GameEngine.lerpFixed(tweenOffsetY(flags[i], yPos[i], 0) << 10,
                tweenOffsetY(flags[j], yPos[j], 0) << 10, f) >> 10;
        visible = true;
    }

    public final void draw() {
        // the sprite group may not be loaded yet
        if (!visible || GameEngine.ruleSecond == null || GameEngine.ruleSecond[sprite.group] == null) return;
        sprite.setSequence(sequence);
        // x and y are relative to the screen centre held in the animation offset.
        sprite.setOffset(x + animation.offsetX, y + animation.offsetY);
        sprite.draw();
    }
}
