/*
 * Boots with the cheat and full-song-list properties, drives the menus one key at a time and reads
 * game fields by name to check each cheat: two toggles on their menu screens, the unlock-all key
 * on the song list and three keys during a song. Every step waits for the screen it expects, and
 * stop runs after each test even when an assertion fails.
 */
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/** The cheat menus and keys, as Glu-Cheats-Enable turns them on. */
public class CheatsTest {
    private Phone phone;

    @After
    public void stop() throws Exception {
        if (phone != null) phone.stop();
    }

    @Test
    public void cheatAndTimingMenusToggleStarUnlocksEverySongAndSongKeysWork() throws Exception {
        phone = Phone.boot("Glu-Cheats-Enable: true", "Glu-Complete-Songlist: true");
        phone.choose(2);
        phone.waitScreen(56, 3000);
        phone.press(Phone.FIRE);
        assertEquals(Boolean.TRUE, phone.get("hidden"));
        Thread.sleep(600);
        phone.press(Phone.SOFT_RIGHT);
        phone.waitScreen(18, 3000);
        phone.choose(1);
        phone.waitScreen(57, 3000);
        phone.press(Phone.FIRE);
        assertEquals(Integer.valueOf(-100), phone.get("midiOffset"));
        Thread.sleep(600);
        phone.press(Phone.SOFT_RIGHT);
        phone.waitScreen(18, 3000);
        for (int i = 0; i < 3; i++) phone.press(Phone.UP);
        phone.choose(0);
        phone.waitScreen(49, 3000);
        phone.press(Phone.FIRE);
        phone.waitScreen(33, 3000);
        phone.press(Phone.FIRE);
        phone.waitScreen(50, 10000);
        Object[] songs = (Object[]) phone.get("songs");
        // Song 10 is checked as locked before the key, so the loop below shows that the key
        // unlocked it and the full-song-list property did not.
        assertEquals(Boolean.FALSE, songs[9].getClass().getField("unlocked").get(songs[9]));
        phone.press(42);
        for (Object song : songs) {
            assertEquals(Boolean.TRUE, song.getClass().getField("unlocked").get(song));
        }
        phone.startFirstSong();
        phone.press(42);
        assertEquals(Integer.valueOf(100), phone.get("bufferLen"));
        phone.press(35);
        // Key 35 clears the hidden flag that FIRE set on screen 56.
        assertEquals(Boolean.FALSE, phone.get("hidden"));
        phone.press(49);
        phone.waitScreen(107, 3000);
    }
}
