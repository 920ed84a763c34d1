/*
 * A full-screen canvas that hands painting, key presses and releases, resizes and visibility
 * changes to GameEngine static methods. Painting passes over the Graphics before rendering, and
 * run drives the engine loop.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {

    GameCanvas() {
        setFullScreenMode(true);
    }

    public void run() {
        GameEngine.runLoop();
    }

    protected void paint(Graphics g) {
        GameEngine.setGraphics(g);
        GameEngine.render();
    }

    protected void keyPressed(int keyCode) {
        GameEngine.pressKey(keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        GameEngine.pressKey(keyCode, false);
    }

    protected void sizeChanged(int w, int h) {
        GameEngine.resize(w, h);
    }

    protected void showNotify() {
        // When ignoreNotify is set, visibility changes start or stop nothing.
        if (!GameEngine.ignoreNotify) GameEngine.startGame();
    }

    protected void hideNotify() {
        if (!GameEngine.ignoreNotify) GameEngine.requestStop(true);
    }
}
