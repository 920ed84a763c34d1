/*
 * Checks start-up and the screens the main menu opens by driving the game through Phone and
 * reading GameEngine fields and the emulator's record stores. Most tests boot past the sound
 * prompt to the main menu (18), pick a row with choose and wait for the screen id that row should
 * open. Reading the record store names lets the options test see progress being saved and deleted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Start-up, the main menu and the screens it opens. */
public class StartTest {
    private Phone phone;

    @After
    public void stop() throws Exception {
        if (phone != null) phone.stop();
    }

    @Test
    public void bootsThroughSoundPromptToMainMenu() throws Exception {
        phone = Phone.boot();
        // boot answers the sound prompt with FIRE, which says Yes, so sound must be on.
        assertEquals(Boolean.TRUE, phone.get("soundEnabled"));
        assertEquals("Career", phone.call("getSelectedLabel"));
        // The main menu holds seven items; Exit is row 6, as exitAsksThenTheMidletEnds uses.
        assertEquals(7, ((String[]) phone.get("activeMenu2")).length);
    }

    @Test
    public void infoOpensHelpTopicsAndAbout() throws Exception {
        phone = Phone.boot();
        phone.choose(5);
        phone.waitScreen(61, 3000);
        phone.choose(0);
        phone.waitScreen(25, 3000);
        // choose counts rows from the cursor, so after each topic the loop presses UP topic times
        // to bring the cursor back to the first row.
        for (int topic = 0; topic < 5; topic++) {
            phone.choose(topic);
            Thread.sleep(600);
            assertTrue(phone.screen() != 25);
            phone.press(Phone.SOFT_RIGHT);
            phone.waitScreen(25, 3000);
            for (int i = 0; i < topic; i++) phone.press(Phone.UP);
        }
        phone.press(Phone.SOFT_RIGHT);
        phone.waitScreen(61, 3000);
        phone.choose(1);
        phone.waitScreen(28, 3000);
        phone.press(Phone.SOFT_RIGHT);
        phone.waitScreen(61, 3000);
        // This choose(1) starts from wherever the cursor was left and must reach screen 27, unlike
        // the first, which opened 28.
        phone.choose(1);
        phone.waitScreen(27, 3000);
    }

    @Test
    public void optionsTurnSoundOffAndResetBehindConfirm() throws Exception {
        phone = Phone.boot();
        phone.choose(4);
        phone.waitScreen(22, 3000);
        // In options the first row toggles sound, and it turns off at once.
        phone.press(Phone.FIRE);
        assertEquals(Boolean.FALSE, phone.get("soundEnabled"));
        Thread.sleep(600);
        phone.press(Phone.SOFT_RIGHT);
        phone.waitScreen(18, 3000);
        // After leaving options the store ghero6mm_0 must exist.
        assertTrue(stores().contains("ghero6mm_0"));
        phone.press(Phone.FIRE);
        phone.waitScreen(22, 3000);
        // Row 1 of options asks for confirmation (33); FIRE answers No and must keep the store,
        // while choosing row 1 answers Yes and must delete it.
        phone.choose(1);
        phone.waitScreen(33, 3000);
        phone.press(Phone.FIRE);
        phone.waitScreen(22, 3000);
        assertTrue("No keeps the progress", stores().contains("ghero6mm_0"));
        phone.press(Phone.FIRE);
        phone.waitScreen(33, 3000);
        phone.choose(1);
        phone.waitScreen(22, 3000);
        assertFalse(stores().contains("ghero6mm_0"));
    }

    @Test
    public void achievementPagesTurnWithLeftAndRight() throws Exception {
        phone = Phone.boot();
        phone.choose(2);
        phone.waitScreen(52, 5000);
        // pageIndex is read before pressing, so the test holds whatever page the screen opens on.
        int first = ((Integer) phone.get("pageIndex")).intValue();
        phone.press(Phone.RIGHT);
        Thread.sleep(600);
        assertEquals(first + 1, ((Integer) phone.get("pageIndex")).intValue());
        phone.press(Phone.LEFT);
        Thread.sleep(600);
        assertEquals(first, ((Integer) phone.get("pageIndex")).intValue());
    }

    @Test
    public void exitAsksThenTheMidletEnds() throws Exception {
        phone = Phone.boot();
        phone.choose(6);
        phone.waitScreen(33, 3000);
        phone.press(Phone.FIRE);
        phone.waitScreen(18, 3000);
        phone.press(Phone.FIRE);
        phone.waitScreen(33, 3000);
        phone.choose(1);
        // The MIDlet gets a second to end; after that the emulator's current MIDlet must no longer
        // be GHERO6MM.
        Thread.sleep(1000);
        assertFalse(MIDletBridge.getCurrentMIDlet().getClass().getName().equals("GHERO6MM"));
    }

    @Test
    public void multiLocaleOffersBothLanguages() throws Exception {
        phone = Phone.start("Glu-Locale: multi");
        // With the multi locale a language list (4) comes before the sound prompt.
        phone.waitScreen(4, 10000);
        assertEquals("English", phone.call("getSelectedLabel"));
        phone.press(Phone.DOWN);
        assertEquals("Deutsch", phone.call("getSelectedLabel"));
        phone.press(Phone.FIRE);
        phone.waitScreen(33, 5000);
        // After Deutsch is picked, the string with id 570360127 must come back in German.
        assertEquals("Ton einschalten?", phone.text(570360127));
    }

    @Test
    public void songListHoldsFiveSongsOrTenInTheCompleteEditionAndOpensOneSongAfterAnother() throws Exception {
        // songCount boots and opens the list, leaving phone on the song list that the rest of the
        // test uses.
        assertEquals(5, songCount());
        assertEquals(Boolean.FALSE, phone.song(1, "unlocked"));
        phone.startFirstSong();
        phone.play(null, 0);
        phone.leaveResults();
        // Playing the first song to the end gives it a score, which must unlock row 1 but not row
        // 2.
        assertEquals("the second song opens once the first has a score", Boolean.TRUE, phone.song(1, "unlocked"));
        assertEquals(Boolean.FALSE, phone.song(2, "unlocked"));
        phone.stop();
        // Cleared so that, if the next boot fails, the After method does not stop the MIDlet ended
        // here a second time.
        phone = null;
        assertEquals(10, songCount("Glu-Complete-Songlist: true"));
    }

    private int songCount(String... properties) throws Exception {
        phone = Phone.boot(properties);
        phone.openList(0, 0);
        return ((Object[]) phone.get("songs")).length;
    }

    private static java.util.List<String> stores() {
        // listRecordStores returns null when no store exists, which becomes an empty list.
        String[] names = RecordStore.listRecordStores();
        return java.util.Arrays.asList(names == null ? new String[0] : names);
    }
}
