import java.io.DataInputStream;
import java.io.IOException;

public final class IntTrack extends Track {
    int[] values;

    public IntTrack(Animation anim, DataInputStream in) {
        super(anim, in);
        try {
            // The count is read as a signed short.
            values = new int[in.readShort()];
            for (int i = 0; i < values.length; i++) values[i] = in.readInt();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /** Returns the event value at the given keyframe index. */
    public final int valueAt(int i) {
        // An index outside the values returns the animation duration, so the segment after the
        // last value ends at the duration.
        if (i >= 0 && i < values.length)
            return values[i];
        return animation.duration;
    }

    /** Rethrows a checked exception without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
