/*
 * Runs the online jobs against a local Python server started as a child process on a free port:
 * registration and leaderboards, a refused duplicate name, the server's song list, a download that
 * is cached, played offline and deleted, and the error screen for each job with no server. Tests
 * press keys and read game state by field name or reflection; stop shuts down the phone and the
 * server after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;

/** The online jobs against the stand-in server stubs/server.py on 127.0.0.1. */
public class OnlineTest {
    private Phone phone;
    private Process server;
    /**
     * Binding port 0 lets the system pick a port, and JUnit makes a new instance per test, so each
     * test picks its own; the socket closes before the server binds, so the port is only likely to
     * stay free.
     */
    private final int port = freePort();

    @After
    public void stop() throws Exception {
        if (phone != null) phone.stop();
        stopServer();
    }

    @Test
    public void onlineRegistersTheNameAndShowsTheLeaderboards() throws Exception {
        startServer();
        phone = boot();
        Object song = ((Object[]) phone.get("songs"))[0];   // as if the player had scored 1234 on it
        // The score is recorded through reflection before connecting, so the registration has a
        // score to send.
        song.getClass().getMethod("recordScore", byte.class, int.class, byte.class).invoke(song, (byte) 0, 1234, (byte) 3);
        connect(20);
        assertEquals(1, ((Integer) phone.get("pendingItem")).intValue());
        Object[] tables = (Object[]) phone.get("itemList");
        // scrollY indexes the table on show; rank 1 with score 1234 shows the recorded score went
        // to the server and came back.
        Object overall = tables[((Integer) phone.get("scrollY")).intValue()];
        assertEquals(1, field(overall, "rank"));
        assertEquals(1234, field(overall, "score"));
    }

    @Test
    public void aNameTheServerHoldsIsRefused() throws Exception {
        startServer();
        phone = boot();
        connect(20);
        phone.stop();
        phone = boot();                    // a second phone asks for the same name
        connect(59);
        assertEquals(phone.text(570360211), phone.get("pageText"));
        // pendingItem is -1 after the refusal, against 1 after a successful registration.
        assertEquals(-1, ((Integer) phone.get("pendingItem")).intValue());
        phone.press(Phone.FIRE);
        phone.waitScreen(18, 3000);
    }

    @Test
    public void theSongListHoldsTheServersSongs() throws Exception {
        startServer();
        phone = boot();
        songList();
        assertEquals(103, ((Integer) field(((Object[]) phone.get("songs"))[0], "code")).intValue());
        assertEquals("Stand-in Song A", ((String[]) field(((Object[]) phone.get("songs"))[0], "names"))[0]);
    }

    @Test
    public void aServerSongDownloadsPlaysAndStaysCachedUntilDeleted() throws Exception {
        startServer();
        phone = boot();
        songList();
        phone.press(Phone.FIRE);           // Stand-in Song A: connect?
        phone.waitScreen(33, 3000);
        phone.choose(1);
        phone.waitScreen(100, 3000);
        waitFor("downloadPercent", 100);
        stopServer();
        assertTrue(((Integer) saveData("indexOf", Integer.valueOf(103))).intValue() >= 0);
        assertEquals(Boolean.TRUE, saveData("hasLevel", Integer.valueOf(103)));
        // FIRE is pressed at most 20 times, stopping as soon as screen 100 is left.
        for (int i = 0; i < 20 && phone.screen() == 100; i++) phone.press(Phone.FIRE);  // plays with the stand-in stopped
        phone.waitScreen(103, 10000);      // the highway of the downloaded chart
        // Waits up to 100 × 200 ms, 20 seconds, for the game to leave screens 100 to 103.
        for (int i = 0; i < 100 && phone.screen() >= 100 && phone.screen() <= 103; i++) Thread.sleep(200);
        phone.leaveResults();
        phone.press(Phone.SOFT_RIGHT);
        phone.waitScreen(49, 3000);
        phone.press(Phone.SOFT_RIGHT);
        phone.waitScreen(18, 3000);
        pick(570360174);                   // Options -> delete downloads -> yes
        phone.waitScreen(22, 3000);
        pick(570360198);
        phone.waitScreen(33, 3000);
        phone.choose(1);
        phone.waitScreen(22, 3000);
        assertEquals(-1, ((Integer) saveData("indexOf", Integer.valueOf(103))).intValue());
    }

    @Test
    public void withTheServerStoppedEachJobEndsOnTheNetworkErrorScreen() throws Exception {
        phone = boot();                    // nothing listens on the port
        connect(59);                       // login
        phone.press(Phone.FIRE);
        phone.waitScreen(18, 3000);
        pick(570360279);                   // song catalogue
        phone.waitScreen(49, 3000);
        phone.press(Phone.FIRE);
        phone.waitScreen(33, 3000);
        phone.choose(1);
        // With nothing listening, the catalogue also ends on screen 59, and FIRE returns to the
        // song list, screen 50.
        phone.waitScreen(59, 10000);
        phone.press(Phone.FIRE);
        phone.waitScreen(50, 3000);
        phone.stop();
        startServer();
        phone = boot();
        connect(20);
        phone.press(Phone.SOFT_RIGHT);
        phone.waitScreen(18, 3000);
        songList();
        stopServer();
        phone.press(Phone.FIRE);           // download
        phone.waitScreen(33, 3000);
        phone.choose(1);
        phone.waitScreen(59, 10000);
        // Slot 5 of the game's thread array is taken as the loader; the null check covers an empty
        // slot.
        Thread loader = ((Thread[]) phone.get("threads"))[5];
        if (loader != null) loader.join(10000);  // the loader shows screen 59 too, maybe after the download screen did
        phone.waitScreen(59, 3000);
        phone.press(Phone.FIRE);           // the song list, if the download screen saw the drop before its loader did
        // Waits up to 100 × 20 ms for FIRE to leave screen 59.
        for (int i = 0; i < 100 && phone.screen() == 59; i++) Thread.sleep(20);
        if (phone.screen() == 50) {
            phone.press(Phone.SOFT_RIGHT);
            phone.waitScreen(49, 3000);
            phone.press(Phone.SOFT_RIGHT);
        }
        phone.waitScreen(18, 3000);        // else the main menu
        // A registered player goes straight to the connect prompt, screen 33, with no name entry
        // on screen 51 as in connect.
        pick(570360188);                   // leaderboards of a registered player
        phone.waitScreen(33, 3000);
        phone.choose(1);
        phone.waitScreen(59, 10000);
        phone.press(Phone.FIRE);
        phone.waitScreen(18, 3000);
    }

    private Phone boot() throws Exception {
        return Phone.boot("Glu-NetworkDownload-URL: http://127.0.0.1:" + port + "/fe");
    }

    /** Main menu -> Leaderboards -> name entry (PLAYER) -> connect: yes; waits for the given screen. */
    private void connect(int screen) throws Exception {
        pick(570360188);
        phone.waitScreen(51, 3000);
        phone.press(Phone.FIRE);
        phone.waitScreen(33, 3000);
        phone.choose(1);
        phone.waitScreen(screen, 10000);
    }

    /** Career -> Easy -> connect: yes -> the song list. */
    private void songList() throws Exception {
        pick(570360279);
        phone.waitScreen(49, 3000);
        phone.press(Phone.FIRE);
        // The connect prompt is skipped when the game already holds save data.
        if (!Boolean.TRUE.equals(phone.get("hasSaveData"))) {
            phone.waitScreen(33, 3000);
            phone.choose(1);
        }
        phone.waitScreen(50, 10000);
    }

    /** Moves the menu cursor to the item with that text and selects it. */
    private void pick(int text) throws Exception {
        // Tries at most 10 DOWN presses; if the label is never found, FIRE selects whatever item
        // is under the cursor.
        for (int i = 0; i < 10 && !phone.text(text).equals(phone.call("getSelectedLabel")); i++) phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
    }

    private void waitFor(String name, int value) throws Exception {
        // Polls up to 200 × 50 ms, 10 seconds, then asserts, so a timeout reports the last value
        // seen.
        for (int i = 0; i < 200 && ((Integer) phone.get(name)).intValue() != value; i++) Thread.sleep(50);
        assertEquals(value, ((Integer) phone.get(name)).intValue());
    }

    private Object saveData(String method, Object arg) throws Exception {
        // SaveData is loaded through the class loader of the game's own objects, so the static
        // cache state read here is the game's and not a separate copy under the test's loader.
        Class<?> c = phone.get("songs").getClass().getClassLoader().loadClass("SaveData");
        return c.getMethod(method, int.class).invoke(null, arg);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, and setAccessible
        // opens private ones.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private void startServer() throws Exception {
        // Stderr is merged into stdout, so a Python error line becomes the assertion message
        // below.
        server = new ProcessBuilder("python3", "stubs/server.py", String.valueOf(port)).redirectErrorStream(true).start();
        // Reading the first line blocks until the server prints, and the test goes on only if that
        // line is the expected banner.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        assertTrue(line, line != null && line.startsWith("stand-in server"));
    }

    private void stopServer() throws Exception {
        if (server != null) server.destroy();
        // waitFor blocks until the process has exited; clearing the field makes the second call
        // from stop do nothing.
        if (server != null) server.waitFor();
        server = null;
    }

    private static int freePort() {
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
