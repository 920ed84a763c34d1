/*
 * Shows one sprite frame chosen by keyframe: the constructor reads the sprite group, a fixed
 * offset and a list of (time, sequence, step) keys, update picks the key for t without blending
 * between keys, and draw places that frame relative to the animation offset.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class FrameTrack extends Track {
    private Sprite sprite;
    private short xOffset, yOffset;
    private byte flags;
    private int[] times;
    private short[] sequences, steps;
    private int sequence = -1, step;

    public FrameTrack(Animation anim, DataInputStream in) throws IOException {
        super(anim, in);
        sprite = new Sprite(in.readShort(), 0);
        xOffset = in.readShort(); yOffset = in.readShort();
        // Discards a padding byte after the flags.
        flags = in.readByte(); in.readByte();
        int count = in.readShort();
        times = new int[count];
        sequences = new short[count]; steps = new short[count];
        for (int i = 0; i < count; i++) {
            times[i] = in.readInt();
            sequences[i] = in.readShort(); steps[i] = in.readShort();
        }
    }

    /** Picks the sequence and step of the keyframe at or before t (-1 = hidden). */
    public final void update(int t) {
        super.update(t);
        segment(t, times);
        // segment keeps the highest index whose time is not after t, which is the latest key only
        // when the times ascend.
        if (!animation.playing || segStart == -1) {
            sequence = -1;
        } else {
            sequence = sequences[segStart];
            step = steps[segStart];
        }
    }

    public final void draw() {
        // the sprite group may not be loaded yet
        if (sequence < 0 || GameEngine.ruleSecond == null || GameEngine.ruleSecond[sprite.group] == null) return;
        sprite.setSequence(sequence);
        sprite.seek(step);
        // A size of 0 makes the anchor bits 4-7 subtract nothing, so only the per-mille bits 2 and
        // 3 change the position.
        sprite.setOffset(tweenOffsetX(flags, xOffset, 0) + animation.offsetX,
                tweenOffsetY(flags, yOffset, 0) + animation.offsetY);
        sprite.draw();
    }
}
