import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.rms.RecordStore;

/**
 * Cache of downloaded songs (chart + audio).
 *
 * The songs are not kept in a "GH6_DATA/" folder on external storage
 * (JSR-75) but in RMS:
 *   "GH6_DATA"          record 1: the index (int count, count x int song code)
 *   "GH6_DATA_<code>"   record 1: chart, record 2: audio
 * The names do not clash with the game's own stores "ghero6mm_<n>".
 */
public final class SaveData
{
    /** False when Glu-No-Network is set; load() then leaves the cache off. */
    public static boolean networkEnabled = true;
    /** Status line, drawn on the loading screen when cheats are on. */
    public static String statusText = "";
    /** Opaque string kept in RMS store 0 by loadProgress/saveProgress. */
    public static String profileName = "";
    /** The index has been read. */
    public static boolean loaded;
    /** The cache can be used to store and remove songs. */
    public static boolean enabled;
    /** At least one song is cached (Options offers to delete them). */
    public static boolean available;
    /** Songs are kept in a user-visible "GH6_DATA/" folder: never in RMS. */
    public static boolean externalDataAvailable = false;
    /** The last cache operation failed (error screen 59 shows the storage message). */
    public static boolean lastOperationFailed;

    /**
     * INDEX_STORE has no trailing underscore, so it never matches the SONG_STORE prefix that
     * finish and reset use to find song stores.
     */
    private static final String INDEX_STORE = "GH6_DATA";
    /**
     * A song store's name is this prefix followed by the song code in decimal.
     */
    private static final String SONG_STORE = "GH6_DATA_";

    /**
     * codes may be longer than count; only the first count entries are valid.
     */
    private static int[] codes = new int[0];
    private static int count;

    private SaveData() {
    }

    /** Reads the index of cached songs. A missing or unreadable index gives an empty cache. */
    public static synchronized void load()
    {
        // Everything is reset first, so a disabled network leaves the cache off and empty.
        loaded = false;
        enabled = false;
        available = false;
        count = 0;
        if (!networkEnabled) {
            return;
        }
        try {
            byte[] data = readRecord(INDEX_STORE, 1);
            if (data != null) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                int n = in.readInt();
                // A negative count throws here and is caught like an unreadable index.
                int[] read = new int[n];
                for (int i = 0; i < n; i++) {
                    read[i] = in.readInt();
                }
                in.close();
                // codes and count are replaced only after the whole index has been read, so a
                // short record leaves count at 0.
                codes = read;
                count = n;
            }
        }
        catch (Exception e) {
            count = 0;      // songs the index no longer lists are dropped by finish()
        }
        // The cache is enabled even when the index was missing or unreadable; it then starts
        // empty.
        loaded = true;
        enabled = true;
        available = count > 0;
        lastOperationFailed = false;
        statusText = "Cache: " + count + " songs";
    }

    /** End of the startup load: drops song stores the index does not list
        (left over by an interrupted storeLevel). */
    public static synchronized void finish()
    {
        if (!enabled) {
            return;
        }
        String[] names = RecordStore.listRecordStores();
        if (names == null) {
            return;
        }
        for (int i = 0; i < names.length; i++) {
            if (names[i].startsWith(SONG_STORE)) {
                try {
                    // A store whose suffix is not a number falls through to the delete below.
                    int code = Integer.parseInt(names[i].substring(SONG_STORE.length()));
                    if (indexOf(code) != -1) {
                        continue;
                    }
                }
                catch (NumberFormatException e) {
                }
                deleteStore(names[i]);
            }
        }
    }

    /** Position of the song in the cache, -1 if it is not cached. */
    public static int indexOf(int code)
    {
        for (int i = 0; i < count; i++) {
            if (codes[i] == code) {
                return i;
            }
        }
        return -1;
    }

    /** Loads a cached song into GameEngine.levelData = {chart, audio}. */
    public static synchronized boolean hasLevel(int code)
    {
        lastOperationFailed = false;
        if (enabled && indexOf(code) != -1) {
            RecordStore store = null;
            try {
                store = RecordStore.openRecordStore(SONG_STORE + code, false);
                // Record ids 1 and 2 rely on storeLevel adding the chart and then the audio to a
                // newly created store.
                byte[] chart = store.getRecord(1);
                byte[] audio = store.getRecord(2);
                if (chart != null && audio != null) {
                    GameEngine.levelData = new byte[][] { chart, audio };
                    closeStore(store);
                    return true;
                }
            }
            catch (Exception e) {
            }
            closeStore(store);
        }
        // Every failure is reported the same way, including a song the index lists whose store is
        // gone; the index is not changed.
        lastOperationFailed = true;
        return false;
    }

    /** Stores a downloaded song and writes the index. Does nothing when the cache is off. */
    public static synchronized void storeLevel(int code, byte[] chart, byte[] audio)
    {
        if (!enabled || chart == null || audio == null) {
            return;
        }
        lastOperationFailed = false;
        String name = SONG_STORE + code;
        // The old store is deleted first, so the new store's records get ids 1 and 2.
        deleteStore(name);
        RecordStore store = null;
        boolean ok = false;
        try {
            store = RecordStore.openRecordStore(name, true);
            store.addRecord(chart, 0, chart.length);
            store.addRecord(audio, 0, audio.length);
            ok = true;
        }
        catch (Exception e) {
        }
        closeStore(store);
        if (!ok) {
            // A half-written store is deleted, and the index is left unchanged.
            deleteStore(name);
            lastOperationFailed = true;
            return;
        }
        // Storing a code that is already cached replaces its data but adds no second index entry.
        if (indexOf(code) == -1) {
            if (count == codes.length) {
                // The array grows by 8 entries; for example, 8 cached songs grow codes to 16.
                int[] grown = new int[count + 8];
                System.arraycopy(codes, 0, grown, 0, count);
                codes = grown;
            }
            codes[count++] = code;
        }
        // The song store is written before the index, so an interruption in between leaves a store
        // that finish() drops on the next start.
        save();
    }

    /** Drops one song; the index is written by save(). */
    public static synchronized void removeLevel(int code)
    {
        int i = indexOf(code);
        if (i != -1) {
            // The later codes shift down by one; the index record is not rewritten here.
            System.arraycopy(codes, i + 1, codes, i, count - i - 1);
            count--;
        }
        // The store is deleted even when the code is not in the index.
        deleteStore(SONG_STORE + code);
        available = count > 0;
    }

    /** Writes the index. */
    public static synchronized void save()
    {
        if (!enabled) {
            return;
        }
        try {
            // The index takes 4 bytes for the count plus 4 per code; for example, 3 songs give 16
            // bytes.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(4 + 4 * count);
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(count);
            for (int i = 0; i < count; i++) {
                out.writeInt(codes[i]);
            }
            out.close();
            if (!writeRecord(INDEX_STORE, 1, bytes.toByteArray())) {
                lastOperationFailed = true;
            }
        }
        catch (Exception e) {
            lastOperationFailed = true;
        }
        // available follows count even when the write failed.
        available = count > 0;
    }

    /** Deletes every cached song; the empty index is written by save(). */
    public static synchronized void reset()
    {
        // This runs even when the cache is off, and it deletes every song store, listed or not.
        String[] names = RecordStore.listRecordStores();
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                if (names[i].startsWith(SONG_STORE)) {
                    deleteStore(names[i]);
                }
            }
        }
        // Only memory is cleared here; the index record keeps the old codes until save() runs.
        count = 0;
        codes = new int[0];
        available = false;
        lastOperationFailed = false;
    }

    private static byte[] readRecord(String name, int id)
    {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, false);
        }
        catch (Exception e) {
            return null;    // no store yet: empty cache
        }
        byte[] data = null;
        try {
            // A missing record gives null, the same as a missing store.
            data = store.getRecord(id);
        }
        catch (Exception e) {
        }
        closeStore(store);
        return data;
    }

    private static boolean writeRecord(String name, int id, byte[] data)
    {
        RecordStore store = null;
        boolean ok = false;
        try {
            store = RecordStore.openRecordStore(name, true);
            // addRecord takes the next id, which matches id only when id is one past the last
            // record.
            if (store.getNumRecords() < id) {
                store.addRecord(data, 0, data.length);
            }
            else {
                store.setRecord(id, data, 0, data.length);
            }
            ok = true;
        }
        catch (Exception e) {
        }
        closeStore(store);
        return ok;
    }

    private static void deleteStore(String name)
    {
        try {
            // Every failure is ignored, including a store that does not exist.
            RecordStore.deleteRecordStore(name);
        }
        catch (Exception e) {
        }
    }

    private static void closeStore(RecordStore store)
    {
        if (store != null) {
            try {
                store.closeRecordStore();
            }
            catch (Exception e) {
            }
        }
    }
}
