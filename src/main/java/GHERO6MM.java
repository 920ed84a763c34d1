/*
 * Connects the MIDlet lifecycle to GameEngine's static state. The first start wires the engine and
 * builds the canvas. Pause and destroy both request a stop, and worker threads run engine stages.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GHERO6MM extends MIDlet implements Runnable {
    static String exitMode = "";
    static boolean optionFlag;
    static boolean forceReload;
    static boolean stopAllFirst;
    private GameCanvas canvas;

    protected void startApp() {
        // Setup runs only on the first start, so a resume after pauseApp reuses the same canvas
        // and config.
        if (canvas == null) {
            GameEngine.midlet = this;
            GameEngine.loadConfig(true);
            canvas = GameEngine.init();
        }
        Display.getDisplay(this).setCurrent(canvas);
        GameEngine.startGame();
    }

    protected void pauseApp() {
        GameEngine.requestStop(true);
    }

    protected void destroyApp(boolean unconditional) {
        GameEngine.requestStop(true);
    }

    public void run() {
        GameEngine.runStage();
    }

    static void handleEvent(int worker, Object[] args) {
        GameEngine.activeWorker = worker;
        GameEngine.platformUrls = args;
        // The thread targets this MIDlet, so it enters run and then GameEngine.runStage only after
        // the worker index and arguments are stored.
        GameEngine.threads[worker] = new Thread(GameEngine.midlet);
        GameEngine.threads[worker].start();
    }
}
