/**
 * Wraps a string into lines with a bitmap font for a scrollable text view, starting at scroll
 * offset 0.
 */
public final class TextBlock
{
    private String text;
    int lineCount;
    BitmapFont font;
    char[][] lines;
    int wrapWidth;
    int lineHeight;
    private int margin;
    int scrollOffset;

    TextBlock(final String text, final BitmapFont font) {
        this.text = text;
        this.font = font;
        this.lineHeight = this.font.getHeight();
        // The margin is a tenth of the screen width on each side, so a width of 240 wraps lines at
        // 240 - 48 = 192.
        this.margin = GameEngine.screenWidth / 10;
        this.wrapWidth = GameEngine.screenHeight << 10;
        this.scrollOffset = 0;
        this.lines = this.font.wrapText(this.text, GameEngine.screenWidth - 2 * this.margin);
        this.lineCount = this.lines[1].length;
    }
}
