/**
 * Draws one line of text in a box: aligned if it fits, otherwise scrolled by a timed state machine
 * whose state lives in the instance. Phase 0 pins the text to the box's left edge and 1 waits.
 * Phase 2 slides it left until its right end meets the box's right edge, 3 waits again, and 4
 * slides it back. Going past the start resets both Hud scrollers to phase 0. State persists across
 * calls, so one instance shared by two labels mixes their phases.
 */
final class Scroller
{
    private int phase;
    private long phaseStartTime;
    private int offset;
    private int speed;

    public final void reset()
    {
        this.phase = 0;
        this.offset = 0;
        // speed is fixed point; the scroll phases convert multiples of it back with fixedToInt to
        // get a step time.
        this.speed = GameEngine.intToFixed(1);
    }

    public final void scrollLabel(final String s, int x, int y, final int width, final BitmapFont bitmapFont, final int align) {
        final int textWidth = bitmapFont.measureString(s);
        // Flag 0x2 centres the text vertically on y and 0x20 treats y as its bottom. Flag 0x1
        // centres it horizontally only when it fits: with width 100 and text 60, x moves by 20.
        if ((align & 0x2) > 0) {
            y -= bitmapFont.getHeight() >> 1;
        }
        else if ((align & 0x20) > 0) {
            y -= bitmapFont.getHeight();
        }
        if (textWidth <= width) {
            if ((align & 0x1) > 0) {
                x += width - textWidth >> 1;
            }
            bitmapFont.drawString(s, x, y);
            return;
        }
        // text wider than the box: pause, scroll left, pause, scroll back
        GameEngine.pushClip();
        switch (this.phase) {
            case 0: {
                this.offset = x;
                if (textWidth > width) {
                    this.phaseStartTime = GameEngine.timestamp;
                    this.phase = 1;
                    break;
                }
                break;
            }
            case 1: {
                final long now = GameEngine.timestamp;
                // The wait ends once more than 2000 timestamp units have passed since the phase
                // began.
                if (now - this.phaseStartTime > 2000L) {
                    this.phase = 2;
                    this.phaseStartTime = now;
                    break;
                }
                break;
            }
            case 2: {
                final long now = GameEngine.timestamp;
                final int stepTime = GameEngine.fixedToInt(100 * this.speed);
                // The text moves one pixel per stepTime units. With x 10, width 100 and text 160,
                // it stops once offset + 160 falls below 110, and offset is clamped to -50.
                this.offset = x - (int)((now - this.phaseStartTime) / stepTime);
                if (this.offset + textWidth < x + width) {
                    this.offset = x + width - textWidth;
                    this.phase = 3;
                    this.phaseStartTime = now;
                    break;
                }
                break;
            }
            case 3: {
                final long now = GameEngine.timestamp;
                if (now - this.phaseStartTime > 2000L) {
                    this.phase = 4;
                    this.phaseStartTime = now;
                    break;
                }
                break;
            }
            case 4: {
                final long now = GameEngine.timestamp;
                final int stepTime = GameEngine.fixedToInt(20 * this.speed);
                // In the same example the text returns from -50, using a step time built from 20
                // times the speed instead of 100; once it passes x, every scroller restarts.
                this.offset = x + width - textWidth + (int)((now - this.phaseStartTime) / stepTime);
                if (this.offset > x) {
                    Hud.resetScrollers();
                    break;
                }
                break;
            }
        }
        // The clip limits the scrolled text to the box, and pushClip and popClip around it restore
        // the caller's clip.
        GameEngine.setClip(x, y, width, bitmapFont.getHeight());
        bitmapFont.drawString(s, this.offset, y);
        GameEngine.popClip();
    }
}
