/*
 * Computes a screen rectangle that other code reads through the getters and the package fields
 * height and visible; it draws nothing itself. Each keyframe gives a time, offset, flags, size and
 * active byte, and update blends the box between the current key and the next.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class LayoutRegion extends Track {
    private int x, y, width;
    int height;
    boolean visible;
    private int[] times;
    private short[] xOffset, yOffset;
    private byte[] flags;
    private short[] widths, heights;
    private boolean[] active;

    public LayoutRegion(Animation anim, DataInputStream in) throws IOException {
        super(anim, in);
        int count = in.readShort();
        times = new int[count];
        xOffset = new short[count]; yOffset = new short[count];
        flags = new byte[count];
        widths = new short[count]; heights = new short[count];
        active = new boolean[count];
        for (int i = 0; i < count; i++) {
            times[i] = in.readInt();
            xOffset[i] = in.readShort(); yOffset[i] = in.readShort();
            // Skips a padding byte; the active byte follows the sizes.
            flags[i] = in.readByte(); in.readByte();
            widths[i] = in.readShort(); heights[i] = in.readShort();
            active[i] = in.readByte() != 0;
        }
    }

    /** Screen coordinates: the stored position is relative to the animation's offset (screen centre). */
    public final int getX() { return x + animation.offsetX; }
    public final int getY() { return y + animation.offsetY; }
    public final int getWidth() { return width; }
    public final int getHeight() { return height; }

    public final void update(int t) {
        super.update(t);
        segment(t, times);
        // visible depends only on the current key's active byte, not on animation.playing, and it
        // is false before the first key.
        if (segStart == -1 || !active[segStart]) {
            visible = false;
            return;
        }
        int i = segStart, j = segEnd;
        int f = fraction(t, times[i], times[j]);
        // Each end converts its own size with its own flags, so one key can give pixels and the
        // next per mille of the screen.
        int startWidth = anchorX(flags[i], widths[i]);
        int startHeight = anchorY(flags[i], heights[i]);
        int endWidth = anchorX(flags[j], widths[j]);
        int endHeight = anchorY(flags[j], heights[j]);
        // Values move to 10-bit fixed point for the blend and back with >> 10, which rounds down,
        // so -1536 becomes -2, not -1.
        width = GameEngine.lerpFixed(startWidth << 10, endWidth << 10, f) >> 10;
        height = GameEngine.lerpFixed(startHeight << 10, endHeight << 10, f) >> 10;
        x = GameEngine.lerpFixed(tweenOffsetX(flags[i], xOffset[i], startWidth) << 10,
                tweenOffsetX(flags[j], xOffset[j], endWidth) << 10, f) >> 10;
        y = GameEngine.lerpFixed(tweenOffsetY(flags[i], yOffset[i], startHeight) << 10,
                tweenOffsetY(flags[j], yOffset[j], endHeight) << 10, f) >> 10;
        visible = true;
    }
}
