/**
 * Holds the HUD's shared static state and drives it each frame: four looping indicator sprites,
 * two cursor sprites, two label scrollers and four scrollbar images. init must run before reset,
 * because reset uses the four indicator sprites without null checks. initCursors sets the flag
 * that lets the cursors update and draw until the next reset. update passes the frame delta to the
 * GameEngine screen routines and then advances the sprites. draw paints those screens and then
 * overlays the active sprites, cursors last.
 */
public final class Hud
{
    /**
     * Scrollbar images, each loaded once by init and kept when init runs again; drawScrollbar
     * draws nothing until all four exist.
     */
    private static GameEngine labelA = null;
    private static GameEngine labelB = null;
    private static GameEngine labelC = null;
    private static GameEngine labelD = null;
    public static Sprite spriteA;
    public static Sprite spriteB;
    public static Sprite spriteC;
    public static Sprite spriteD;
    /**
     * draw paints a sprite only while its flag is true, but update advances all four regardless,
     * so hidden sprites keep animating.
     */
    public static boolean spriteAActive = false;
    public static boolean spriteBActive = false;
    public static boolean spriteCActive = false;
    public static boolean spriteDActive = false;
    public static Sprite cursorLeft;
    public static Sprite cursorRight;
    /**
     * Set by initCursors and cleared by reset, so cursors stay hidden after a reset until
     * initCursors runs again, even though the sprite objects are kept.
     */
    private static boolean initialized = false;
    static Scroller scrollerA = new Scroller();
    static Scroller scrollerB = new Scroller();

    public static void init() {
        GameEngine.removeCached(0);
        GameEngine.removeCached(0);
        GameEngine.removeCached(0);
        GameEngine.removeCached(0);
        (spriteA = new Sprite(3, 0)).setSequence(8);
        spriteA.setOffset(0, 0);
        spriteA.setLooping();
        (spriteB = new Sprite(3, 0)).setSequence(9);
        spriteB.setOffset(0, 0);
        spriteB.setLooping();
        (spriteC = new Sprite(3, 0)).setSequence(10);
        spriteC.setOffset(0, 0);
        spriteC.setLooping();
        (spriteD = new Sprite(3, 0)).setSequence(11);
        spriteD.setOffset(0, 0);
        spriteD.setLooping();
        resetScrollers();
        // Caching is switched off only while the label images load and is turned back on
        // afterwards.
        GameEngine.cacheDisabled = true;
        if (Hud.labelA == null) {
            Hud.labelA = new GameEngine(GameEngine.readResource(33554747));
        }
        if (Hud.labelB == null) {
            Hud.labelB = new GameEngine(GameEngine.readResource(33554762));
        }
        if (Hud.labelC == null) {
            Hud.labelC = new GameEngine(GameEngine.readResource(33554790));
        }
        if (Hud.labelD == null) {
            Hud.labelD = new GameEngine(GameEngine.readResource(33554901));
        }
        GameEngine.cacheDisabled = false;
    }

    public static void initCursors() {
        if (Hud.cursorLeft == null) {
            (Hud.cursorLeft = new Sprite(3, 0)).setSequence(28);
            Hud.cursorLeft.setOffset(-1000, -1000);
            Hud.cursorLeft.setLooping();
        }
        if (Hud.cursorRight == null) {
            (Hud.cursorRight = new Sprite(3, 0)).setSequence(29);
            Hud.cursorRight.setOffset(-1000, -1000);
            Hud.cursorRight.setLooping();
        }
        Hud.initialized = true;
    }

    public static void update(final int delta) {
        GameEngine.handleMenuInput(delta);
        GameEngine.scrollText(delta);
        GameEngine.handleScoresInput(delta);
        GameEngine.tickStats(delta);
        GameEngine.tick(delta);
        GameEngine.handleNameInput(delta);
        GameEngine.updateAchievements(delta);
        GameEngine.updateResults(delta);
        GameEngine.updateMenu(delta);
        // update null-checks the indicators because it can run before init.
        if (Hud.spriteC != null) {
            Hud.spriteC.advance(delta);
        }
        if (Hud.spriteD != null) {
            Hud.spriteD.advance(delta);
        }
        if (Hud.spriteA != null) {
            Hud.spriteA.advance(delta);
        }
        if (Hud.spriteB != null) {
            Hud.spriteB.advance(delta);
        }
        if (Hud.initialized && Hud.cursorRight != null && Hud.cursorLeft != null) {
            Hud.cursorLeft.advance(delta);
            Hud.cursorRight.advance(delta);
        }
    }

    public static void draw() {
        GameEngine.paintMenu();
        GameEngine.drawTextView();
        GameEngine.paintScores();
        GameEngine.paintStats();
        GameEngine.drawFrame();
        GameEngine.paintNameEntry();
        GameEngine.drawAchievements();
        GameEngine.drawResults();
        GameEngine.drawMenu();
        // Drawing order sets stacking: B, then A, C and D, then the cursors on top.
        if (Hud.spriteBActive) {
            Hud.spriteB.draw();
        }
        if (Hud.spriteAActive) {
            Hud.spriteA.draw();
        }
        if (Hud.spriteCActive) {
            Hud.spriteC.draw();
        }
        if (Hud.spriteDActive) {
            Hud.spriteD.draw();
        }
        if (Hud.initialized && Hud.cursorRight != null && Hud.cursorLeft != null) {
            Hud.cursorRight.draw();
            Hud.cursorLeft.draw();
        }
    }

    public static void reset() {
        GameEngine.active3 = false;
        GameEngine.isTextMode = false;
        GameEngine.scoresActive = false;
        GameEngine.statsVisible = false;
        GameEngine.open = false;
        GameEngine.nameEntryActive = false;
        GameEngine.ready = false;
        GameEngine.active2 = false;
        GameEngine.isActive = false;
        // The cursors are null-checked below because initCursors may never have run, but these
        // four need init.
        Hud.spriteA.setOffset(-1000, -1000);
        Hud.spriteB.setOffset(-1000, -1000);
        Hud.spriteC.setOffset(-1000, -1000);
        Hud.spriteD.setOffset(-1000, -1000);
        if (Hud.cursorLeft != null) {
            Hud.cursorLeft.setOffset(-1000, -1000);
        }
        if (Hud.cursorRight != null) {
            Hud.cursorRight.setOffset(-1000, -1000);
        }
        Hud.spriteBActive = false;
        Hud.spriteAActive = false;
        Hud.spriteCActive = false;
        Hud.spriteDActive = false;
        Hud.initialized = false;
        resetScrollers();
    }

    public static void resetScrollers() {
        Hud.scrollerA.reset();
        Hud.scrollerB.reset();
    }

    public static void drawScrollbar(final int n)
    {
        if (Hud.labelD == null || Hud.labelB == null || Hud.labelA == null || Hud.labelC == null) {
            return;
        }
        final int[] pos;
        // queryLayout fills pos for slot GameEngine.colorIndex and returning false skips drawing.
        // Index 0 holds x and yIndex holds y; pos[heightIndex] is used as the bar's horizontal
        // extent and pos[widthIndex] as its length.
        if (!GameEngine.queryLayout(GameEngine.colorIndex, pos = new int[GameEngine.hIndex])) {
            return;
        }
        // Arrows sit 5 pixels left of the bar's centre line, the top one 12 pixels above the track
        // and the bottom one right at its end.
        final int arrowX = pos[0] + pos[GameEngine.heightIndex] / 2 - 5;
        final int topY = pos[GameEngine.yIndex] - 12;
        final int bottomY = pos[GameEngine.yIndex] + pos[GameEngine.widthIndex];
        // The track is tiled every 10 pixels; a length of 35 puts tiles at 0, 10, 20 and 30.
        for (int i = 0; i < pos[GameEngine.widthIndex]; i += 10) {
            Hud.labelB.drawTopRight(pos[0] + pos[GameEngine.heightIndex] / 2, pos[GameEngine.yIndex] + i);
        }
        Hud.labelA.drawTopLeft(arrowX, topY);
        Hud.labelC.drawTopLeft(arrowX, bottomY);
        // n is the scroll position in percent
        final int thumbOffset = n * (pos[GameEngine.widthIndex] - 10) / 100;
        // The thumb travels over the length minus 10. With length 100 and n at 50, thumbOffset is
        // 50 * 90 / 100 = 45, and n at 100 gives 90; integer division rounds down.
        Hud.labelD.drawTopRight(pos[0] + pos[GameEngine.heightIndex] / 2, pos[GameEngine.yIndex] + thumbOffset);
    }

    public static void preinitGui() {
        GameEngine.refreshMenu();
        GameEngine.reopenNameEntry();
        // This check has to follow reopenNameEntry, since relayoutText runs only if that call left
        // name entry inactive.
        if (!GameEngine.nameEntryActive) {
            GameEngine.relayoutText();
        }
        GameEngine.reopenScores();
        GameEngine.refresh();
        GameEngine.reloadText();
        GameEngine.stopResults();
        GameEngine.showMenu();
    }
}
