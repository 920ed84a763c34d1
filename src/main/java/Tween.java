/*
 * Keyframed track that interpolates a colored rectangle between the two keyframes around the
 * evaluation time. The constructor reads each keyframe's time, offsets, easing byte, size inputs,
 * active flag and six 0 to 255 channels. update gets the surrounding pair from the inherited
 * segment step and blends size, position and channels by a fraction in 1024ths. draw fills the
 * resulting box shifted by the animation's offsets, and is skipped when playback is off, no pair
 * was found, or the starting keyframe is inactive.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class Tween extends Track {
    private int x, y, width, height;
    private boolean visible;
    private int red, green, blue, alpha, scale, skew;
    private int[] times;
    private short[] xOffset, yOffset;
    private byte[] easing;
    private short[] xPos, yPos;
    private boolean[] active;
    private short[] redA, greenA, blueA, alphaA, scaleA, skewA;

    public Tween(Animation anim, DataInputStream in) {
        super(anim, in);
        try {
            int count = in.readShort();
            times = new int[count];
            xOffset = new short[count]; yOffset = new short[count];
            easing = new byte[count];
            xPos = new short[count]; yPos = new short[count];
            active = new boolean[count];
            redA = new short[count]; greenA = new short[count];
            blueA = new short[count]; alphaA = new short[count];
            scaleA = new short[count]; skewA = new short[count];
            for (int i = 0; i < count; i++) {
                times[i] = in.readInt();
                xOffset[i] = in.readShort(); yOffset[i] = in.readShort();
                // Skips a padding byte after the easing code.
                easing[i] = in.readByte(); in.readByte();
                xPos[i] = in.readShort(); yPos[i] = in.readShort();
                active[i] = in.readByte() != 0;
                // Read unsigned, so each channel holds a value from 0 to 255.
                redA[i] = (short) in.readUnsignedByte(); greenA[i] = (short) in.readUnsignedByte();
                blueA[i] = (short) in.readUnsignedByte(); alphaA[i] = (short) in.readUnsignedByte();
                scaleA[i] = (short) in.readUnsignedByte(); skewA[i] = (short) in.readUnsignedByte();
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    protected final int getX() { return x; }
    protected final int getY() { return y; }
    protected final int getWidth() { return width; }
    protected final int getHeight() { return height; }

    public final void update(int t) {
        super.update(t);
        if (!animation.playing) {
            visible = false;
        } else {
            segment(t, times);
            // Visibility depends only on the starting keyframe's active flag.
            if (segStart == -1 || !active[segStart]) {
                visible = false;
            } else {
                int i = segStart, j = segEnd;
                int f = fraction(t, times[i], times[j]);
                // Sizes are shifted into 1024ths for lerpFixed and shifted back afterward, so the
                // results round toward negative infinity.
                int boxWidth = anchorX(easing[i], xPos[i]) << 10;
                int boxHeight = anchorY(easing[i], yPos[i]) << 10;
                int endWidth = anchorX(easing[j], xPos[j]) << 10;
                int endHeight = anchorY(easing[j], yPos[j]) << 10;
                width = GameEngine.lerpFixed(boxWidth, endWidth, f) >> 10;
                height = GameEngine.lerpFixed(boxHeight, endHeight, f) >> 10;
                // Each keyframe's offset is computed from that keyframe's own box size, and the
                // two offsets are then blended.
                int offsetX = tweenOffsetX(easing[i], xOffset[i], boxWidth >> 10) << 10;
                int offsetY = tweenOffsetY(easing[i], yOffset[i], boxHeight >> 10) << 10;
                x = GameEngine.lerpFixed(offsetX, tweenOffsetX(easing[j], xOffset[j], endWidth >> 10) << 10, f) >> 10;
                y = GameEngine.lerpFixed(offsetY, tweenOffsetY(easing[j], yOffset[j], endHeight >> 10) << 10, f) >> 10;
                // Linear blend in 1024ths: with f = 256 and red going from 0 to 200, the result is
                // (768 * 0 + 256 * 200) >> 10 = 50.
                red = ((1024 - f) * redA[i] + f * redA[j]) >> 10;
                green = ((1024 - f) * greenA[i] + f * greenA[j]) >> 10;
                blue = ((1024 - f) * blueA[i] + f * blueA[j]) >> 10;
                alpha = ((1024 - f) * alphaA[i] + f * alphaA[j]) >> 10;
                scale = ((1024 - f) * scaleA[i] + f * scaleA[j]) >> 10;
                skew = ((1024 - f) * skewA[i] + f * skewA[j]) >> 10;
                visible = true;
            }
        }
    }

    public final void draw() {
        if (!visible) return;
        GameEngine.fillGradientRect(
            (x + animation.offsetX),
            (y + animation.offsetY),
            width, height,
            red, green, blue, alpha, scale, skew);
    }

    /** Rethrows a checked exception without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
