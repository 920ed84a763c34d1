/*
 * Checks the demo limits by booting with demo properties: the buy entry opening a URL, the
 * playable songs, the online and exit paths, a play limit kept in the record store across a
 * restart, and the time limit. Each test boots its own phone, which stop shuts down, and the
 * record-store setting is put back to memory after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

/** The demo edition, as a distributor's properties turn it on. */
public class DemoTest {
    /**
     * Two plays, two games, a time limit of 4000 and a push-type buy URL; tests that need other
     * limits pass their own lists.
     */
    static final String[] DEMO = {"Glu-Demo-Enabled: true", "Glu-Demo-Play-Limit: 2", "Glu-Demo-Time-Limit: 4000",
        "Glu-Demo-Game-Limit: 2", "Glu-Demo-URL: http://buy.example/ghero", "Glu-Wap-Type: push"};
    private Phone phone;

    @After
    public void stop() throws Exception {
        if (phone != null) phone.stop();
        Phone.rms = "memory";
    }

    @Test
    public void buyAsksThePlatformToOpenTheUrlThenQuits() throws Exception {
        // The request list is taken before booting so that it records every URL the game hands to
        // the platform.
        List<String> urls = Phone.platformRequests();
        phone = Phone.boot(DEMO);
        String[] menu = (String[]) phone.get("activeMenu2");
        assertEquals(phone.text(570360231), menu[0]);
        assertEquals(phone.text(570360154), menu[1]);
        phone.press(Phone.FIRE);
        phone.waitScreen(33, 3000);
        phone.choose(1);
        assertTrue(Phone.ended(3000));
        Thread.sleep(500);
        // The list is read after the game has ended and must hold only the configured buy URL.
        assertEquals("[http://buy.example/ghero]", urls.toString());
    }

    @Test
    public void playShowsTheInfoThenOnlyTheFirstSongsArePlayable() throws Exception {
        phone = Phone.boot(DEMO);
        phone.choose(1);
        phone.waitScreen(34, 3000);
        phone.press(Phone.FIRE);
        phone.waitScreen(50, 10000);
        // Item 2 of the song list leads to screen 37 instead of a song; the right soft key returns
        // to the list.
        phone.choose(2);
        phone.waitScreen(37, 3000);
        phone.press(Phone.SOFT_RIGHT);
        phone.waitScreen(50, 3000);
    }

    @Test
    public void onlineIsUnavailableAndExitPassesTheBuyPrompt() throws Exception {
        List<String> urls = Phone.platformRequests();
        phone = Phone.boot(DEMO);
        phone.choose(3);
        phone.waitScreen(37, 3000);
        phone.press(Phone.SOFT_RIGHT);
        phone.waitScreen(18, 3000);
        phone.choose(3);
        phone.waitScreen(33, 3000);
        phone.choose(1);
        Thread.sleep(600);
        assertEquals(phone.text(570360291) + "|" + phone.text(570360179), ((String[]) phone.get("statusLines"))[0]);
        phone.press(Phone.FIRE);
        assertTrue(Phone.ended(3000));
        // Passing the exit prompt ends the game without any platform request.
        assertTrue(urls.isEmpty());
    }

    @Test
    public void aSongStartSpendsThePlayKeptAcrossARestartThenPlayShowsTheExpiry() throws Exception {
        String[] onePlay = {"Glu-Demo-Enabled: true", "Glu-Demo-Play-Limit: 1"};
        // Records are kept so that the second boot sees what the first one wrote.
        Phone.keepRecords();
        phone = Phone.boot(onePlay);
        phone.choose(1);
        phone.waitScreen(34, 3000);
        phone.press(Phone.FIRE);
        phone.waitScreen(50, 10000);
        phone.startFirstSong();
        // The test expects the first byte of record 1 in that store to be 0 once the only play is
        // spent.
        assertEquals(0, RecordStore.openRecordStore("ghero6mm_4", false).getRecord(1)[0]);
        phone.stop();
        phone = Phone.boot(onePlay);
        phone.choose(1);
        phone.waitScreen(36, 3000);
        assertEquals(phone.text(570360323), phone.get("currentMessage"));
    }

    @Test
    public void theTimeLimitEndsPlayWithItsPrompt() throws Exception {
        phone = Phone.boot("Glu-Demo-Enabled: true", "Glu-Demo-Time-Limit: 8000", "Glu-Wap-Type: push");
        phone.choose(1);
        phone.waitScreen(34, 3000);
        phone.press(Phone.FIRE);
        phone.waitScreen(50, 10000);
        phone.startFirstSong();
        phone.waitScreen(36, 8000);
        assertEquals(phone.text(570360338), phone.get("currentMessage"));
        phone.press(Phone.FIRE);
        phone.waitScreen(33, 3000);
        assertEquals(Integer.valueOf(42), phone.get("nextScreen"));
    }
}
