/*
 * Checks that distributor properties add a more-songs item to the main menu and that choosing it
 * makes the MIDlet ask the platform to open the configured URL and then end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;

/** The "more songs" upsell item, as a distributor's properties turn it on. */
public class UpsellTest {
    private Phone phone;

    @After
    public void stop() throws Exception {
        if (phone != null) phone.stop();
    }

    @Test
    public void upsellItemAsksThePlatformToOpenTheUrlThenQuits() throws Exception {
        // The listener is added before boot so no request goes by unrecorded.
        List<String> urls = Phone.platformRequests();
        phone = Phone.boot("Glu-Upsell-Enabled: true", "Glu-Upsell-URL: http://more.example/songs", "Glu-Wap-Type: push");
        // With upsell on, row 2 of the main menu must show the string with id 570360242.
        assertEquals(phone.text(570360242), ((String[]) phone.get("activeMenu2"))[2]);
        phone.choose(2);
        phone.waitScreen(38, 3000);
        phone.press(Phone.FIRE);
        assertTrue(Phone.ended(3000));
        // Gives the emulator time to report the request before the list is read.
        Thread.sleep(500);
        assertEquals("[http://more.example/songs]", urls.toString());
    }
}
