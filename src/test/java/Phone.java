import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the real GHERO6MM in MicroEmulator (headless, 240x320) and drives it by key codes. */
final class Phone {
    /**
     * Soft keys and the joystick use negative MIDP game-key codes. Digit keys and '*' are sent as
     * their character codes instead (see PlayTest).
     */
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    private final Class<?> engine;

    private Phone(Class<?> engine) {
        this.engine = engine;
    }

    /** Starts the MIDlet with GHERO6MM.jad plus the given "Key: value" properties. */
    static Phone start(String... properties) throws Exception {
        // The JAD is copied to a temp file so that extra properties can be appended without
        // changing GHERO6MM.jad. Each property goes on its own line.
        File jad = File.createTempFile("ghero6mm", ".jad");
        jad.deleteOnExit();
        try (Writer w = new FileWriter(jad)) {
            w.write(new String(Files.readAllBytes(Paths.get("GHERO6MM.jad")), "UTF-8"));
            for (String p : properties) w.write(p + "\n");
        }
        // rms is read here, so keepRecords has to run before start for a test to get file stores.
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--rms", rms, "--propertiesjad", jad.getPath(), "GHERO6MM"});
        // Headless.main returns before the MIDlet exists, so the MIDlet is polled for up to 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (MIDletBridge.getCurrentMIDlet() == null) {
            if (System.currentTimeMillis() > end) throw new IOException("the MIDlet did not start");
            Thread.sleep(50);
        }
        // GameEngine is loaded through the MIDlet's class loader so that the reflected statics
        // belong to the running game.
        return new Phone(MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass("GameEngine"));
    }

    /** Starts the MIDlet, says Yes to sound and waits for the main menu. */
    static Phone boot(String... properties) throws Exception {
        Phone phone = start(properties);
        // Screen 33 is the sound prompt, where FIRE answers Yes. Screen 18 is the main menu.
        phone.waitScreen(33, 10000);
        phone.press(FIRE);
        phone.waitScreen(18, 15000);
        return phone;
    }

    /** Ends the MIDlet as the phone would. */
    void stop() throws Exception {
        javax.microedition.midlet.MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        if (midlet != null) {
            MIDletBridge.getMIDletAccess().destroyApp(true);
            midlet.notifyDestroyed();
        }
    }

    /** Moves the cursor down `index` rows and selects. */
    void choose(int index) throws Exception {
        for (int i = 0; i < index; i++) press(DOWN);
        press(FIRE);
    }

    /** Main menu item (0 Career, 1 Quickplay) -> difficulty -> no network -> song list. */
    void openList(int mode, int level) throws Exception {
        choose(mode);
        // Screen 49 is the difficulty list. On 33, FIRE answers the network question, and 50 is
        // the song list.
        waitScreen(49, 3000);
        choose(level);
        waitScreen(33, 3000);
        press(FIRE);
        waitScreen(50, 10000);
    }

    /** Calls a static method of the running GameEngine. */
    Object call(String method, Object... args) throws Exception {
        // Methods match by name and argument count only. Method.invoke unboxes the arguments, so
        // an Integer fills an int parameter.
        for (Method m : engine.getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    String text(int id) throws Exception {
        return (String) call("readString", Integer.valueOf(id));
    }

    /** A static field of the running GameEngine. */
    Object get(String field) throws Exception {
        Field f = engine.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /** A field of a song of the song list (PlayerRecord): unlocked, or the scores / stars by difficulty. */
    Object song(int index, String field) throws Exception {
        Object song = ((Object[]) get("songs"))[index];
        // getField finds public fields only.
        return song.getClass().getField(field).get(song);
    }

    int screen() throws Exception {
        return ((Integer) get("currentScreen2")).intValue();
    }

    /** Waits until the engine shows the given screen, or fails. */
    void waitScreen(int id, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (screen() != id) {
            if (System.currentTimeMillis() > end) throw new AssertionError("screen " + screen() + ", expected " + id);
            Thread.sleep(20);
        }
        // Once the id matches, 600 ms more pass before returning, so the next key is not sent
        // while the new screen is still opening.
        Thread.sleep(600);
    }

    /** Presses and releases a key, with time for the game loop to see it. */
    void press(int key) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(key);
        // Holding the key 150 ms and pausing 150 ms after release lets the game loop see the press
        // and the release as separate events.
        Thread.sleep(150);
        display.keyReleased(key);
        Thread.sleep(150);
    }

    /** From now on, collects the URLs the MIDlet asks the platform to open (MicroEmulator headless only logs them). */
    static java.util.List<String> platformRequests() {
        // A Vector is used because the listener may add entries from a thread other than the
        // test's.
        final java.util.List<String> urls = new java.util.Vector<String>();
        org.microemu.app.ui.Message.addListener(new org.microemu.app.ui.MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                String ask = "MIDlet requests that the device handle the following URL: ";
                // Only messages with this prefix are platform requests. The URL is the text after
                // the prefix.
                if (text != null && text.startsWith(ask)) urls.add(text.substring(ask.length()));
            }
        });
        return urls;
    }

    /** Waits until the MIDlet has ended. */
    static boolean ended(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The end shows as the current MIDlet no longer being a GHERO6MM.
        while (MIDletBridge.getCurrentMIDlet().getClass().getName().equals("GHERO6MM")) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(50);
        }
        return true;
    }

    /** After a song: through the results and achievement pages back to the song list. */
    void leaveResults() throws Exception {
        // At most 30 SOFT_LEFT presses, 300 ms apart, cover however many result and achievement
        // pages there are. waitScreen fails if the list (50) is still not reached.
        for (int i = 0; i < 30 && screen() != 50; i++) {
            press(SOFT_LEFT);
            Thread.sleep(300);
        }
        waitScreen(50, 3000);
    }

    /** From the song list: picks the first song, starts it, waits for the highway. */
    void startFirstSong() throws Exception {
        press(FIRE);
        waitScreen(100, 5000);
        // FIRE is repeated for up to 10 s while the intro card (100) stays, instead of waiting for
        // the load as PlayTest.startSong does.
        for (long end = System.currentTimeMillis() + 10000; screen() == 100 && System.currentTimeMillis() < end; ) press(FIRE);
        waitScreen(103, 10000);
    }

    static final int[] FRETS = {LEFT, FIRE, RIGHT};

    int num(String field) throws Exception {
        return ((Number) get(field)).intValue();
    }

    /** Plays the song on screen 103 like a good player until the field reaches min (or the song ends):
     * strikes each note as it reaches the fret line, holds sustained notes to their end.
     * Returns the points that came in while only a sustained note was held. */
    int play(String field, int min) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // For each lane: the head and end column of the held note, and when its key went down (0
        // means the lane is free).
        int[] head = new int[3], end = new int[3];
        long[] at = new long[3];
        int holdPoints = 0, lastScore = num("damage");
        long lastPress = 0;
        // With a null field, play continues until the screen leaves 103.
        while (screen() == 103 && (field == null || num(field) < min)) {
            int col = num("currentColumn"), score = num("damage");
            int[][] cells = (int[][]) get("cellFlags");
            boolean holding = false;
            for (int lane = 0; lane < 3; lane++) {
                if (at[lane] != 0) {
                    // A lane counts as holding only from 10 columns past the head to before the
                    // end, and only 150 ms after the last strike. This keeps a strike's own points
                    // out of the sustain total.
                    holding |= col > head[lane] + 10 && col < end[lane] && System.currentTimeMillis() - lastPress > 150;
                    // A key is released once the column passes the note's end, but never within 80
                    // ms of its press, so even a one-column note gets a visible press.
                    if (col > end[lane] && System.currentTimeMillis() - at[lane] > 80) {
                        display.keyReleased(FRETS[lane]);
                        at[lane] = 0;
                    }
                    continue;
                }
                // The search runs from 15 columns behind to 3 ahead of the current column.
                for (int j = Math.max(0, col - 15); j < col + 4 && j < cells[lane].length; j++) {
                    // A head has low two bits 01 and bit 0x80 clear.
                    if ((cells[lane][j] & 0x83) == 1) {
                        // The loop walks the following cells whose low bits are 10. end is one
                        // past the last of them: a head at 40 with such cells at 41..45 gives end
                        // 46.
                        for (head[lane] = j, end[lane] = j + 1; end[lane] < cells[lane].length && (cells[lane][end[lane]] & 3) == 2; end[lane]++) { }
                        display.keyPressed(FRETS[lane]);
                        at[lane] = lastPress = System.currentTimeMillis();
                        break;
                    }
                }
            }
            // Only a score rise during a hold counts. For example, damage going from 1200 to 1212
            // while holding adds 12.
            if (holding && score > lastScore) holdPoints += score - lastScore;
            lastScore = score;
            Thread.sleep(5);
        }
        // Keys still down are released so the next screen gets no stuck fret.
        for (int lane = 0; lane < 3; lane++) if (at[lane] != 0) display.keyReleased(FRETS[lane]);
        Thread.sleep(100);
        return holdPoints;
    }

    /** MicroEmulator's record stores: "memory" (new at each start) or "file" (see keepRecords). */
    static String rms = "memory";

    /** Until the end of the test, starts keep the record stores in files in a new temp folder,
     * so that what the game saved is still there after a restart. */
    static void keepRecords() throws Exception {
        // meHome is set before the next start, so file stores go to a new temp folder. rms stays
        // "file" until something sets it back, as PlayTest's @After does.
        Field home = org.microemu.app.Config.class.getDeclaredField("meHome");
        home.setAccessible(true);
        home.set(null, Files.createTempDirectory("rms").toFile());
        rms = "file";
    }
}
