/*
 * Draws a fixed solid-colour box: the constructor reads one position, size, flag byte and colour,
 * update turns them into pixels for the current screen on each call, and draw fills the box only
 * while the animation plays.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class ConstTrack extends Track {
    private short xOffset, yOffset, boxWidth, boxHeight;
    private byte flags;
    private int color;
    private int x, y, width, height;
    private boolean visible;

    public ConstTrack(Animation anim, DataInputStream in) throws IOException {
        super(anim, in);
        xOffset = in.readShort(); yOffset = in.readShort();
        // The byte after the flags is read and dropped so that the sizes are read from the right
        // place.
        flags = in.readByte(); in.readByte();
        boxWidth = in.readShort(); boxHeight = in.readShort();
        color = in.readInt();
    }

    public final void update(int t) {
        super.update(t);
        visible = animation.playing;
        width = anchorX(flags, boxWidth);
        height = anchorY(flags, boxHeight);
        x = tweenOffsetX(flags, xOffset, width);
        y = tweenOffsetY(flags, yOffset, height);
    }

    public final void draw() {
        if (!visible) return;
        GameEngine.setColor(color);
        GameEngine.fillRect(x + animation.offsetX, y + animation.offsetY, width, height);
    }
}
