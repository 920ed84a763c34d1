/*
 * Drives whole songs in the running game through Phone and checks the outcome by reading
 * GameEngine's static fields between key presses. Each test boots to the main menu, opens the song
 * list with a mode and a difficulty, enters a song through the intro card and then plays it with
 * Phone.play, lets it run unplayed, or opens the pause menu. Tests that must see saved progress
 * after a restart call Phone.keepRecords first, which switches the record stores to files. The
 * After method puts the setting back to memory so that later tests start with empty stores.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** Playing a song: charts, note highway and scoring in both play modes. */
public class PlayTest {
    /**
     * Extra JAD property passed to boot; with it the song list holds ten songs instead of five, as
     * StartTest checks.
     */
    private static final String COMPLETE = "Glu-Complete-Songlist: true";
    private Phone phone;

    @After
    public void stop() throws Exception {
        // phone stays null when boot fails, so only a started MIDlet is stopped here.
        if (phone != null) phone.stop();
        // rms is static, so a test that called keepRecords would otherwise leave file stores on
        // for every later test in the same JVM.
        Phone.rms = "memory";
    }

    /** Picks a song of the list (the cursor is on the first) and waits for the highway (103). */
    private void playSong(int song) throws Exception {
        // Each DOWN moves the list cursor one row, so song is a row index counted from the first
        // row, and the method relies on the cursor starting there.
        for (int i = 0; i < song; i++) phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        startSong();
    }

    /** From the intro card (100), once loaded, to the highway (103). */
    private void startSong() throws Exception {
        phone.waitScreen(100, 3000);
        // The intro card takes FIRE only once loading is done: the loop waits until slot 5 of the
        // engine's threads array is empty and levelTicks has reached 100, and fails after 10
        // seconds.
        for (long end = System.currentTimeMillis() + 10000; ((Object[]) phone.get("threads"))[5] != null
                || phone.num("levelTicks") < 100; Thread.sleep(50)) {
            assertTrue("the song loads", System.currentTimeMillis() < end);
        }
        Thread.sleep(300);
        phone.press(Phone.FIRE);
        phone.waitScreen(103, 6000);
    }

    private int best(int index, int level) throws Exception {
        // scores holds one best score per difficulty, so level picks the entry; best(0, 1) is song
        // 0's best on the second difficulty.
        return ((int[]) phone.song(index, "scores"))[level];
    }

    @Test
    public void careerSongShowsIntroWithTipThenTheHighwayScrolls() throws Exception {
        phone = Phone.boot();
        phone.openList(0, 0);
        phone.press(Phone.FIRE);
        phone.waitScreen(100, 3000);
        // The message is the intro text itself, so a failure shows what the card said instead of a
        // tip.
        assertTrue(String.valueOf(phone.get("rawText")), String.valueOf(phone.get("rawText")).contains("Tip"));
        startSong();
        int col = phone.num("currentColumn");
        Thread.sleep(1000);
        // Within one second the highway must move on more than 20 columns; a stalled chart leaves
        // currentColumn where it was.
        assertTrue(phone.num("currentColumn") > col + 20);
        int[][] cells = (int[][]) phone.get("cellFlags");
        for (int lane = 0; lane < 3; lane++) {
            int heads = 0;
            // A cell whose two low bits equal 1 counts as a note head, the same test Phone.play
            // uses to find notes; each of the three lanes needs at least one.
            for (int c : cells[lane]) if ((c & 3) == 1) heads++;
            assertTrue("notes in lane " + lane, heads > 0);
        }
    }

    @Test
    public void fretsScoreWithStreakAndMultiplierMissesBreakIt() throws Exception {
        phone = Phone.boot();
        phone.openList(0, 1);
        playSong(0);
        // play strikes notes until the streak reaches 12; at 50 points or more a note, 12 notes
        // give the 600 the next check requires.
        phone.play("streak", 12);
        assertTrue(phone.num("multiplier") >= 2);
        assertTrue(phone.num("damage") >= 12 * 50);
        int health = phone.num("health");
        int[][] cells = (int[][]) phone.get("cellFlags");
        int lane = 0;
        while (nextNote(cells[lane], phone.num("currentColumn")) < 60) lane++;
        // Digit keys 4, 5 and 6 serve lanes 0, 1 and 2, so '4' + lane presses the chosen lane's
        // key.
        phone.press('4' + lane);
        assertEquals("a press with no note (key " + (4 + lane) + ")", 0, phone.num("streak"));
        assertTrue(phone.num("health") < health);
        // Builds a streak of 2 again so that letting a note pass has a streak to reset.
        phone.play("streak", 2);
        health = phone.num("health");
        int missed = phone.num("missedNotes");
        // No key is pressed here; the loop waits up to five seconds for missedNotes to grow, which
        // happens once a note goes past unplayed.
        for (long end = System.currentTimeMillis() + 5000; phone.num("missedNotes") == missed; Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        assertEquals("a note let pass", 0, phone.num("streak"));
        assertTrue(phone.num("health") < health);
    }

    private int nextNote(int[] lane, int col) {
        // Scans from 30 columns behind col to the end of the lane for a head with the 0x80 bit
        // clear, the mask Phone.play uses, and returns its distance from col, negative when the
        // note lies behind; 1000 stands for no such note and is above any threshold used here.
        for (int j = Math.max(0, col - 30); j < lane.length; j++) if ((lane[j] & 0x83) == 1) return j - col;
        return 1000;
    }

    @Test
    public void sustainsAddPointsAndStarPowerStartsWithDown() throws Exception {
        phone = Phone.boot();
        phone.openList(0, 0);
        playSong(0);
        // play returns the points that came in while only a sustained note was held, so a positive
        // value shows sustains score; it stops once bufferLen reaches 25.
        assertTrue("hold points", phone.play("bufferLen", 25) > 0);
        phone.press(Phone.DOWN);
        // With bufferLen at 25, DOWN must not start star power; the test reads this as the meter
        // being under half.
        assertFalse("under half the star meter", (Boolean) phone.get("starPowerActive"));
        phone.play("bufferLen", 50);
        // Once bufferLen has reached 50, the '8' key must start star power.
        phone.press('8');
        assertTrue((Boolean) phone.get("starPowerActive"));
    }

    @Test
    public void emptyRockMeterFailsTheSongInCareer() throws Exception {
        phone = Phone.boot();
        phone.openList(0, 1);
        playSong(0);
        // Nothing is played, so health drains; the song gets 30 seconds to reach the fail screen
        // 104, and health must then be exactly zero.
        phone.waitScreen(104, 30000);
        assertEquals(0, phone.num("health"));
        phone.press(Phone.FIRE);
        phone.waitScreen(50, 3000);
    }

    @Test
    public void finishedSongsShowResultsKeepBestScoresAndUnlockTheNextTier() throws Exception {
        Phone.keepRecords();
        // Boots with the complete list because row 5 must exist for the check after the restart.
        phone = Phone.boot(COMPLETE);
        phone.openList(0, 0);
        // Row 3 starts locked and must unlock only after both songs 0 and 1 are finished.
        assertEquals(Boolean.FALSE, phone.song(3, "unlocked"));
        for (int s = 0; s < 2; s++) {
            playSong(s);
            // A null field makes play go on until the song leaves the highway.
            phone.play(null, 0);
            phone.waitScreen(107, 5000);
            assertTrue("stars", phone.num("dirY") >= 1);
            int pages = 0;
            // After the stars screen the game may show achievement pages (106), each closed with
            // FIRE, before the summary screen 105; pages counts them.
            for (long end = System.currentTimeMillis() + 15000; phone.screen() != 105; Thread.sleep(100)) {
                assertTrue(System.currentTimeMillis() < end);
                if (phone.screen() == 106) {
                    pages++;
                    phone.press(Phone.FIRE);
                    Thread.sleep(500);
                }
            }
            // Only the first finished song is required to bring an achievement page.
            assertTrue("a new achievement page after the first song", s > 0 || pages > 0);
            assertNotNull(phone.get("accuracyLabel"));
            assertTrue(phone.num("accuracy") > 50);
            assertTrue(phone.num("cursorZ") > 10);
            phone.press(Phone.FIRE);
            phone.waitScreen(50, 3000);
            // After song s the cursor is left on row s while the next playSong counts rows from
            // the top, so UP brings it back to the first row.
            for (int i = 0; i < s; i++) phone.press(Phone.UP);
            assertEquals("tier 2 opens after two tier-1 songs", Boolean.valueOf(s == 1), phone.song(3, "unlocked"));
        }
        int best = best(0, 0);
        assertTrue(best > 0);
        assertEquals(Boolean.TRUE, phone.song(3, "unlocked"));
        phone.stop();
        // The second boot reads the records kept in files, so the best score and the unlock must
        // survive the restart.
        phone = Phone.boot(COMPLETE);
        phone.openList(0, 0);
        assertEquals(best, best(0, 0));
        assertTrue(((byte[]) phone.song(0, "weights"))[0] > 0);
        assertEquals(Boolean.TRUE, phone.song(3, "unlocked"));
        // Row 5 stays locked because only the first two songs have been played.
        assertEquals(Boolean.FALSE, phone.song(5, "unlocked"));
    }

    @Test
    public void quickplayNeitherFailsNorSaves() throws Exception {
        Phone.keepRecords();
        phone = Phone.boot();
        phone.openList(1, 1);
        playSong(0);
        // No key is pressed, yet in quickplay the song must still reach the stars screen instead
        // of failing as in career, so the wait covers the whole song.
        phone.waitScreen(107, 40000);
        phone.waitScreen(105, 5000);
        phone.press(Phone.FIRE);
        phone.waitScreen(50, 3000);
        // A zero best on difficulty 1 shows quickplay kept no score, now and again after the
        // restart below reads the record files.
        assertEquals(0, best(0, 1));
        phone.stop();
        phone = Phone.boot();
        phone.openList(0, 1);
        assertEquals(0, best(0, 1));
    }

    @Test
    public void pauseMenuItemsDoWhatTheySay() throws Exception {
        phone = Phone.boot();
        phone.openList(0, 0);
        playSong(0);
        // Scores at least one point so that zero after the restart shows the score was reset.
        phone.play("damage", 1);
        // Item 0 restarts the song, which goes back through the intro card.
        pause(0);
        startSong();
        assertEquals("restarted", 0, phone.num("damage"));
        // Item 1 brings a prompt (33) whose row 1 leads to the song list; items 2 and 3 open
        // screens 22 and 25, each left with the right soft key back to the pause menu; item 4
        // brings a prompt whose row 1 goes to the main menu.
        pause(1);
        phone.waitScreen(33, 3000);
        phone.choose(1);
        phone.waitScreen(50, 3000);
        playSong(0);
        pause(2);
        phone.waitScreen(22, 3000);
        phone.press(Phone.SOFT_RIGHT);
        phone.waitScreen(32, 3000);
        pause(3);
        phone.waitScreen(25, 3000);
        phone.press(Phone.SOFT_RIGHT);
        phone.waitScreen(32, 3000);
        pause(4);
        phone.waitScreen(33, 3000);
        phone.choose(1);
        phone.waitScreen(18, 3000);
    }

    /** Opens the pause menu if the song plays, and picks an item (the cursor may be anywhere). */
    private void pause(int item) throws Exception {
        if (phone.screen() == 103) {
            phone.press(Phone.SOFT_RIGHT);
            phone.waitScreen(32, 3000);
        }
        while (!phone.text(570360224).equals(phone.call("getSelectedLabel"))) phone.press(Phone.UP);
        phone.choose(item);
    }

    @Test
    public void specialStageShowsTargetBarAndEndingCrawl() throws Exception {
        phone = Phone.boot("Glu-Cheats-Enable: true");
        phone.openList(0, 0);
        phone.press('*');                  // the cheat key opens every song, the special stage last of all
        playSong(4);
        // The last row after the cheat must be the special stage.
        assertTrue((Boolean) phone.get("isSpecialStage"));
        assertEquals(100000, ((Integer) phone.call("currentVolume")).intValue());
        phone.play("damage", 2000);        // a part of the song, then the cheat key that ends it
        phone.press('1');
        // After the ending cheat the game shows screen 110 with a boss object set, and FIRE after
        // 2.5 seconds leads on to screen 104.
        phone.waitScreen(110, 5000);
        assertNotNull(phone.get("boss"));
        Thread.sleep(2500);
        phone.press(Phone.FIRE);
        phone.waitScreen(104, 3000);
    }
}
