/*
 * Loads a keyframed animation from a numbered resource and moves its tracks through time. The
 * constructor reads a header and then one typed track record per slot, and evaluates every track
 * once at time 0. advance moves the clock, wraps or clamps it at the end of the whole animation or
 * of the segment picked by seek, and then re-evaluates the tracks; seek and setPlaying re-evaluate
 * as well. Segment boundaries come from the values of the first IntTrack, whose valueAt returns
 * duration for any index past its last value.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class Animation {

    /**
     * Tween.draw adds these to each box position, so they shift all drawn output together.
     */
    public int offsetX = 0, offsetY = 0;
    private boolean looping = true;
    public int width, height;
    Track[] tracks;
    int duration;

    /**
     * Current position on the clock, in the same units as advance's dt; every track is evaluated
     * at this value.
     */
    int time = 0;
    /**
     * -1 means the whole animation plays; otherwise it holds the segment number chosen by seek.
     */
    private int trackIndex = -1;
    boolean playing = true;
    private boolean finished = false;

    public Animation(int resource) {
        DataInputStream in = null;
        try {
            in = GameEngine.openResource(resource);
            width = in.readShort();
            height = in.readShort();
            duration = in.readInt();
            tracks = new Track[in.readShort()];
            for (int i = 0; i < tracks.length; i++) {
                switch (in.readByte()) {
                    case 0: tracks[i] = new ConstTrack(this, in); break;
                    case 1: tracks[i] = new FrameTrack(this, in); break;
                    case 2: tracks[i] = new PathTrack(this, in); break;
                    case 5: tracks[i] = new IntTrack(this, in); break;
                    case 8: tracks[i] = new Tween(this, in); break;
                    case 6: tracks[i] = new LayoutRegion(this, in); break;
                }
            }
            update();
        } catch (IOException e) {
            // sneakyThrow lets the IOException escape as is, without a throws clause.
            throw sneakyThrow(e);
        } finally {
            if (in != null) { try { in.close(); } catch (IOException ex) { } }
        }
    }

    /** Returns the start time of segment n (value n-1 of the first IntTrack), or 0 for n <= 0 or no IntTrack. */
    private int findTrackValue(int n) {
        for (int i = 0; i < tracks.length; i++) {
            if (tracks[i] instanceof IntTrack) {
                int nn = n;
                IntTrack t = (IntTrack) tracks[i];
                return nn > 0 ? t.valueAt(nn - 1) : 0;
            }
        }
        return 0;
    }

    /** Returns the LayoutRegion track at tracks[i], or null. */
    public final LayoutRegion getTrack(int i) {
        if (tracks[i] instanceof LayoutRegion) return (LayoutRegion) tracks[i];
        return null;
    }

    /** Re-evaluates all tracks at the current time, retrying until no exception occurs. */
    public final void update() {
        while (true) {
            try {
                for (int i = 0; i < tracks.length; i++) tracks[i].updated = false;
                for (int i = 0; i < tracks.length; i++) tracks[i].update(time);
                return;
            } catch (Exception ignored) {}
        }
    }

    public final void seek(int n) {
        if (n < 0) {
            trackIndex = -1;
        } else {
            // There is one more segment than the first IntTrack has values, or a single segment
            // when there is no IntTrack. An n past the last segment is ignored, and trackIndex and
            // time stay as they were.
            int count = 1;
            { Animation s = this; for (int i = 0; i < s.tracks.length; i++) {
                if (s.tracks[i] instanceof IntTrack) {
                    count = 1 + ((IntTrack) s.tracks[i]).values.length;
                    break;
                }
            } }
            if (n < count) {
                trackIndex = n;
                time = findTrackValue(trackIndex);
                update();
            }
        }
    }

    public final void setPlaying(boolean isPlaying) {
        if (playing != isPlaying) {
            playing = isPlaying;
            update();
        }
    }

    /** Advances by dt; returns true if the end of the animation or of the selected segment was reached. */
    public final boolean advance(int dt) {
        finished = false;
        time += dt;
        if (trackIndex >= 0) {
            int trackEnd = 0;
            { Animation s = this; int ti2 = trackIndex; trackEnd = s.duration;
            search: for (int i = 0; i < s.tracks.length; i++) {
                if (s.tracks[i] instanceof IntTrack) {
                    trackEnd = ((IntTrack) s.tracks[i]).valueAt(ti2);
                    break search;
                }
            } }
            if (time >= trackEnd) {
                if (looping) {
                    int segmentStart = findTrackValue(trackIndex);
                    int segmentLen = trackEnd - segmentStart;
                    // Wraps inside the segment: with start 500, end 1200 and time 1350, time
                    // becomes 500 + 850 % 700 = 650.
                    time = segmentStart + (segmentLen == 0 ? 0 : (time - segmentStart) % segmentLen);
                } else {
                    time = trackEnd - 1;
                }
                finished = true;
            }
        } else if (time >= duration) {
            if (looping) time %= duration;
            else time = duration - 1;
            finished = true;
        }
        update();
        return finished;
    }

    public final void reset() {
        for (int i = 0; i < tracks.length; i++) tracks[i].draw();
    }

    /** Rethrows a checked exception without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
