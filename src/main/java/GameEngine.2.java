import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameEngine {
    private Image backgroundImage;
    public static boolean soundOn;
    private static boolean[] featureFlags = new boolean[3];
    public static byte audioFormat = 0;
    private static boolean hasMarker = false;
    private static int beastBarYOffset = 0;
    private static int beastBarXOffset = 0;
    private static boolean firstPage = true;
    private static int[] levelIds = { 101, 111, 121, 201, 211, 302, 312, 402, 412, 503 };
    private static int[] bonusLevelIds = { 101, 201, 302, 402, 503 };
    private static int[] checksums = { 184549893, 184549851, 184549824, 184549861, 184549865, 184549771, 184549723,
            184549828, 184549707, 184549796 };
    private static int[] songHashesDemo = { 184549851, 184549861, 184549865, 184549723, 184549707 };
    private static int[] fontSizes = { 50331966, 50332132, 50331980, 50332092, 50332091, 50332020, 50332139, 50332060,
            50332180, 50331959 };
    private static int[] pageHashesDemo = { 50332132, 50332092, 50332091, 50332139, 50332180 };
    public static int focusIndex;
    private static GameCanvas gameCanvas;
    public static GHERO6MM midlet;
    private static int idleThreshold = 0;
    private static int minSleep = 0;
    private static int nextSelection = 0;
    private static boolean fullScreen = false;
    public static Thread[] threads = new Thread[13];
    public static int activeWorker;
    public static Object[] platformUrls;
    private static boolean isLoaded;
    private static String orientation;
    private static int[] forcedCanvasSize = null;
    private static String[] labels = new String[11];
    private static String currentScreen = null;
    private static int callDepth = 0;
    private static String demoFlag;
    private static String pendingCode;
    private static String appName;
    public static boolean cheatsEnabled;
    public static boolean ignoreNotify = true;
    private static int canvasVariance;
    private static int cursor;
    private static int bankIndex;
    private static int extraPressOkYOffset;
    private static String currentName;
    private static String creditsUrl = "";
    private static String labelCache;
    private static boolean demoMode = false;
    private static String bodyText = "";
    private static String accessCode = "";
    private static String bgAppsNotify = null;
    private static byte currentIndex = -1;
    private static boolean prefetchMidi = false;
    private static boolean prefetchHq = false;
    private static boolean realizeMidi = false;
    private static boolean realizeHq = false;
    private static boolean cpetMidi = false;
    private static boolean cpetHq = false;
    private static boolean bonusActive = false;
    private static boolean initialized = false;
    private static Graphics graphics;
    private static Graphics bufferGraphics;
    private static boolean fontLoaded;
    private static boolean isSpinning;
    private static boolean alternate;
    private static char[] textBuffer;
    private static char[] charBuffer;
    private static int hitCount;
    private static int savedValue;
    private static byte dirY;
    private static int pendingValue;
    private static int lastValue;
    private static Barrier[] barriers;
    private static int midiOffset;
    private static int hqOffset;
    private static int trackDelay;
    private static int rdSetting;
    private static boolean prepareMidi;
    private static boolean prepareHq;
    private static boolean bpmRounding;
    private static boolean bpmRoundingHalf;
    private static int msqnError;
    private static boolean autoLink;
    private static Sprite activeViewport;
    private static boolean timeSync;
    private static boolean stateSync;
    private static int timeSyncOffset;
    private static boolean tsAfterInterrupt;
    private static boolean tsoAfterInterrupt;
    private static int textOffset;
    private static int marginX;
    private static byte itemBase;
    private static byte leaderboardCarrier;
    private static int connectState;
    private static int leftKeyCode;
    private static int rightKeyCode;
    private static int backKeyCode;
    private static boolean mirrored;
    private static Command leftCommand;
    private static Command cancelCommand;
    private static int menuWidth;
    private static char[] leftIconChars;
    private static char[] rightIconChars;
    private static char[] leftAltChars;
    private static GameEngine iconImage;
    private static int leftKeyOffset;
    private static int bottomPad;
    private static int leftSoftkey;
    private static int cancelPriority;
    private static int[] keyMap;
    private static int leftKeyYOffset;
    private static int barBottom;
    private static boolean clearOnRelease;
    private static int achievementBits;
    private static boolean plainIds;
    public static boolean cacheDisabled;
    private static String[] categoryNames;
    private static PlayerRecord[] songs;
    private static String[] statusLines;
    private static String[] cardTexts;
    private static String[] confirmTexts;
    private static int eventCode;
    private static boolean awaitingReply;
    private static int frameCounter;
    private static BitmapFont smallFont;
    private static BitmapFont labelFont;
    private static BitmapFont valueFont;
    private static GameEngine current;
    private static GameEngine[] childPanels;
    private static int sectionCount;
    private static boolean fontsReady;

    private GameEngine(GameEngine source, int width, int height) {
        packBits(width, height);
        setFlagBit(0);
        int[] pixels = new int[width * height];
        source.backgroundImage.getRGB(pixels, 0, getLowBits(), 0, 0, width, height);
        backgroundImage = Image.createRGBImage(pixels, width, height, true);
    }

    private void loadImage(byte[] data, int flag) {
        if (backgroundImage == null) {
            backgroundImage = Image.createImage(data, 0, data.length);
            packBits(backgroundImage.getWidth(), backgroundImage.getHeight());
        }
        setFlagBit(flag);
    }

    public final void drawTopLeft(int x, int y) {
        drawAnchored(x, y, 20, 0);
    }

    public final void drawTopLeftOffset(int x, int y, int offset) {
        drawAnchored(x, y, 20, offset);
    }

    public final void drawTopRight(int x, int y) {
        drawAnchored(x, y, 17, 0);
    }

    private void drawAnchored(int x, int y, int anchor, int offset) {
        if (offset != 0) {
            drawImageRegion(backgroundImage, 0, getLowBits(), getHighBits(), offset, x, y, anchor);
            return;
        }
        drawImageAt(backgroundImage, x, y, anchor);
    }

    private void drawRegion(int x, int y, int srcX, int width, int height) {
        drawImageRegion(backgroundImage, x, y, srcX, 0, width, height, 20);
    }

    private static boolean isBitSet(byte[] data, int bit) {
        if ((data[4 + bit / 8] & 1 << bit % 8) != 0) {
            return true;
        }
        return false;
    }

    private static int readUnsignedShort(byte[] data) {
        return 0xffff & (short) (data[2] << 8 & 0xff00 | data[3] & 0xff);
    }

    public static void runStage() {
        callDepth++;
        try {
            switch (activeWorker) {
                case 0:
                    sleepQuietly(20L);
                    int[] ids = readIntArray(622133541);
                    int[] panelIds = readIntArray(622133539);
                    sectionCount = 0;
                    loadBlocks(ids);
                    cacheDisabled = true;
                    childPanels = new GameEngine[panelIds.length];
                    for (int idx = 0; idx < panelIds.length; idx++) {
                        childPanels[idx] = new GameEngine(loadResource(panelIds[idx]));
                        sectionCount++;
                    }
                    cacheDisabled = false;
                    readString(570360285);
                    return;
                case 2:
                    ((MIDlet) midlet).platformRequest((String) platformUrls[0]);
                    sleepQuietly(100L);
                case 3:
                    ((MIDlet) midlet).notifyDestroyed();
                    return;
                case 5:
                    loadLevel();
                    return;
                case 6:
                    songs = null;
                    if (hasMarker && awaitingReply) {
                        eventCode = 82;
                    }
                    loadMenuEntries(true);
                    return;
                case 7:
                    if (sendLogin()) {
                        saveGame();
                    }
                    return;
                case 8:
                    if (songs == null) {
                        loadMenuEntries(true);
                    }
                    if (songs == null) {
                        return;
                    }
                    if (submitResources()) {
                        connectState = 4;
                        return;
                    }
                    connectState = 0;
                    return;
                case 9:
                    boolean[] flags = new boolean[16];
                    for (int idx = 0; idx < 16; idx++) {
                        flags[idx] = (achievementBits & 1 << idx) != 0;
                    }
                    initSprites(flags);
                    return;
                case 11:
                    loadBlocks(readIntArray(622133540));
                    current = new GameEngine(loadResource(33554908));
                    removeCached(33554908);
                    cachePlayer(184549765, null, 0);
                    cachePlayer(184549804, null, 0);
                    cachePlayer(184549701, null, 0);
                    cachePlayer(0, null, 0);
                    cachePlayer(0, null, 0);
                    cachePlayer(0, null, 0);
                    leftAltChars = readString(570360315).toCharArray();
                    rightIconChars = readString(570360192).toCharArray();
                    leftIconChars = readString(570360333).toCharArray();
                    if (featureFlags[2]) {
                        loadDemoSettings();
                    }
                    Vector vector = new Vector<Object>(20);
                    if (featureFlags[2]) {
                        vector.addElement(readString(570360154));
                        vector.addElement(statusLines[3]);
                    } else {
                        vector.addElement(readString(570360279));
                        vector.addElement(readString(570360264));
                    }
                    if (featureFlags[0]) {
                        vector.addElement(appName == null ? readString(570360242) : appName);
                    }
                    vector.addElement(readString(570360313));
                    if (hasMarker) {
                        vector.addElement(readString(570360188));
                    }
                    vector.addElement(readString(570360174));
                    vector.addElement(readString(570360302));
                    if (cheatsEnabled) {
                        vector.addElement(readString(570360202));
                        vector.addElement(readString(570360204));
                    }
                    vector.addElement(readString(570360281));
                    cardTexts = vectorToArray(vector);
                    buildHelpItems();
                    confirmTexts = new String[] { readString(570360221), readString(570360196) };
                    if (fontsReady) break;
                    smallFont = new BitmapFont(144117327019901334L);
                    labelFont = new BitmapFont(144116966242648528L);
                    valueFont = new BitmapFont(144116901818139074L);
                    ensureLoaded(3, 0);
                    ensureLoaded(5, 0);
                    Hud.init();
                    return;
                case 12:
                    loadTables();
                    readString(570360296).toString();
                    resetState();
                    smallFont = new BitmapFont(-65536L);
                    loadConfig(false);
                    resize(((Displayable) gameCanvas).getWidth(), ((Displayable) gameCanvas).getHeight());
                    loadProgress();
                    SaveData.load();
                    loadMenuEntries(false);
                    loadGame(true);
                    SaveData.clear();
                    frameCounter = 0;
                    return;
            }
        } catch (Throwable cause) {
            cause.printStackTrace();
            throw new RuntimeException(new StringBuffer().append("Caught: ").append(cause.toString()).toString());
        } finally {
            callDepth--;
            threads[activeWorker] = null;
        }
    }

    public static GameCanvas init() {
        gameCanvas = new GameCanvas();
        canvasVariance = Integer.parseInt(readAppProperty("Glu-Canvas-Variance", "0"));
        Integer.parseInt(readAppProperty("Glu-Multilanguage_Y_Offset", "0"));
        textOffset = Integer.parseInt(readAppProperty("Glu-Hud_Message_Y_Offset", "0"));
        Integer.parseInt(readAppProperty("Glu-Pause_Menu_Y_Offset", "0"));
        bankIndex = Integer.parseInt(readAppProperty("Glu-Extra-Menu-Item-Spacing", "0"));
        extraPressOkYOffset = Integer.parseInt(readAppProperty("Glu-Extra-Press-Ok-Y-Offset", "0"));
        cursor = Integer.parseInt(readAppProperty("Glu-Multiplier-X-Offset", "0"));
        focusIndex = Integer.parseInt(readAppProperty("Glu-TouchDelay-Time", "0"));
        System.out.println(new StringBuffer().append("touchDelayTime: ").append(focusIndex).toString());
        orientation = readAppProperty("Glu-Force-Orientation", (String) null);
        isLoaded = parseBoolean(readAppProperty("Glu-Use-Double-Buffer", (String) null));
        resize(((Displayable) gameCanvas).getWidth(), ((Displayable) gameCanvas).getHeight());
        return gameCanvas;
    }

    public static void loadConfig(boolean isFirstTime) {
        if (isFirstTime) {
            featureFlags[2] = parseBoolean(readAppProperty("Glu-Demo-Enabled", (String) null));
            if (parseBoolean(readAppProperty("Glu-Complete-Songlist", "0"))) {
                soundOn = true;
            } else {
                levelIds = bonusLevelIds;
                checksums = songHashesDemo;
                fontSizes = pageHashesDemo;
            }
            demoMode = parseBoolean(readAppProperty("Glu-Network-Notification", "false"));
            return;
        }
        if (demoMode) {
            accessCode = readAppProperty("Glu-Network-Notification-Type", "tmob");
            accessCode = accessCode.toLowerCase();
            bodyText = readAppProperty("Glu-Network-Notification-Text",
                    accessCode.equals("att") ? readString(570360130) : readString(570360219));
        }
        currentName = readAppProperty("MIDlet-Version", "1.0.0");
        block8: {
            if (hasRecords(7)) {
                try {
                    byte[] record;
                    currentIndex = (record = readRecord(7, 1))[0];
                    if (record[1] == 1) {
                        selectCategory(categoryNames[currentIndex]);
                        break block8;
                    }
                    selectCategory(readAppProperty("Glu-Locale", (String) null));
                    break block8;
                } catch (Exception ex) {
                }
            }
            selectCategory(readAppProperty("Glu-Locale", (String) null));
        }
        leftKeyCode = Integer
                .parseInt(readAppProperty("Glu-Left-Key-Code", String.valueOf(-6)));
        rightKeyCode = Integer
                .parseInt(readAppProperty("Glu-Right-Key-Code", String.valueOf(-7)));
        backKeyCode = Integer
                .parseInt(readAppProperty("Glu-Back-Key-Code", String.valueOf(-8)));
        leftKeyOffset = Integer.parseInt(readAppProperty("Glu-Left-Key-Offset", "0"));
        bottomPad = Integer.parseInt(readAppProperty("Glu-Right-Key-Offset", "0"));
        barBottom = Integer.parseInt(readAppProperty("Glu-Right-Key-YOffset", "0"));
        leftKeyYOffset = Integer.parseInt(readAppProperty("Glu-Left-Key-YOffset", "0"));
        clearOnRelease = parseBoolean(readAppProperty("Glu-Release-All-Keys", (String) null));
        String sizeText;
        if ((sizeText = readAppProperty("Glu-Force-Canvas-Size", (String) null)) != null) {
            String[] parts = splitString(sizeText, 32);
            (forcedCanvasSize = new int[2])[0] = Integer.parseInt(parts[0]);
            forcedCanvasSize[1] = Integer.parseInt(parts[1]);
        }
        if (mirrored = parseBoolean(readAppProperty("Glu-Softkey-Reverse", (String) null))) {
            leftSoftkey = 2;
            cancelPriority = 1;
        } else {
            leftSoftkey = 1;
            cancelPriority = 2;
        }
        menuWidth = (iconImage = new GameEngine(readResource(33554863)))
                .getHighBits();
        leftAltChars = "OK".toCharArray();
        leftCommand = new Command("+", 1, leftSoftkey);
        cancelCommand = new Command("-", 1, cancelPriority);
        String keyTransText;
        if ((keyTransText = readAppProperty("Glu-Key-Trans", (String) null)) != null
                && !keyTransText.equals("")) {
            try {
                String[] parts;
                if (((parts = splitString(keyTransText, 32)).length & 1) == 0) {
                    int[] values = new int[parts.length];
                    for (int idx = 0; idx < values.length; idx++) {
                        values[idx] = Integer.parseInt(parts[idx]);
                    }
                    keyMap = values;
                }
            } catch (Exception ex) {
            }
        }
        String controlText;
        if ((controlText = readAppProperty("Glu-Control-Table", (String) null)) != null
                && !controlText.equals("")) {
            try {
                String[] parts = splitString(controlText, 126);
                for (int idx = 0; idx < parts.length || idx < labels.length; idx++) {
                    labels[idx] = parts[idx];
                }
            } catch (Exception ex) {
            }
        } else {
            labels[0] = readString(570360124);
            labels[1] = readString(570360322);
            labels[2] = readString(570360148);
            labels[3] = readString(570360314);
            labels[4] = readString(570360115);
        }
        if ((demoFlag = readAppProperty("Glu-Wap-Type", "0")).equals("push")) {
            demoFlag = "2";
        }
        if ((creditsUrl = readAppProperty("Glu-Credits-URL-String", readString(570360290))) == null) {
            creditsUrl = "";
        }
        ignoreNotify = parseBoolean(readAppProperty("Glu-Ignore-Notify", (String) null));
        featureFlags[0] = parseBoolean(readAppProperty("Glu-Upsell-Enabled", (String) null));
        if (featureFlags[0]) {
            pendingCode = readAppProperty("Glu-Upsell-URL", (String) null);
            appName = readAppProperty("Glu-Upsell-Menu", (String) null);
        }
        cheatsEnabled = parseBoolean(readAppProperty("Glu-Cheats-Enable", (String) null));
        plainIds = parseBoolean(readAppProperty("Glu-Test-Localisation", (String) null));
        idleThreshold = Integer.parseInt(readAppProperty("Glu-Idle-Threshold", "0"));
        beastBarYOffset = Integer.parseInt(readAppProperty("Glu-BeastBar-Yoffset", "0"));
        beastBarXOffset = Integer.parseInt(readAppProperty("Glu-BeastBar-Xoffset", "0"));
        firstPage = parseBoolean(readAppProperty("Glu-show-Beast-Icon", (String) null));
        minSleep = Integer.parseInt(readAppProperty("Glu-Minimum-Delay", "1"));
        nextSelection = Integer.parseInt(readAppProperty("Glu-Yield-Delay", "100"));
        fullScreen = parseBoolean(readAppProperty("Glu-Toggle-Fullscreen", "false"));
        marginX = Integer.parseInt(readAppProperty("Glu-Nokia-G-Offset", "0"));
        alternate = parseBoolean(readAppProperty("Glu-Only-Two-Difficulties", "false"));
        bgAppsNotify = readAppProperty("Glu-BG-Apps-Notify", (String) null);
        bonusActive = parseBoolean(readAppProperty("Glu-No-SFX", "false"));
        if (hasMarker = !parseBoolean(readAppProperty("Glu-No-Network", "false"))) {
            labelCache = readAppProperty("Glu-NetworkDownload-URL", "http://download.example/fe");
            String formatText;
            if ((formatText = readAppProperty("Glu-NetworkDownload-Format", "mp3")) != null) {
                if (formatText.equals("mp3")) {
                    audioFormat = 0;
                } else if (formatText.equals("midi")) {
                    audioFormat = 6;
                } else if (formatText.equals("mp3hq")) {
                    audioFormat = 7;
                }
            }
            try {
                itemBase = Byte.parseByte(readAppProperty("Glu-SongList-ID", "1"));
            } catch (Exception ex) {
                itemBase = 1;
            }
            if (itemBase == 0) {
                itemBase = 1;
            }
            try {
                leaderboardCarrier = Byte.parseByte(readAppProperty("Glu-Leaderboard-Carrier", "0"));
            } catch (Exception ex) {
                leaderboardCarrier = 0;
            }
        } else {
            SaveData.networkEnabled = false;
            SaveData.networkStatus = "Network & Cache Disabled";
        }
        String audioText;
        if ((audioText = readAppProperty("Glu-Audio-Control", (String) null)) != null
                && !audioText.equals("")) {
            try {
                String[] parts = splitString(audioText.toLowerCase(), 32);
                for (int idx = 0; idx < parts.length; idx++) {
                    if (parts[idx].equals("pm")) {
                        prefetchMidi = true;
                    } else if (parts[idx].equals("ph")) {
                        prefetchHq = true;
                    } else if (parts[idx].equals("rm")) {
                        realizeMidi = true;
                    } else if (parts[idx].equals("rh")) {
                        realizeHq = true;
                    } else if (parts[idx].equals("cm")) {
                        cpetMidi = true;
                    } else if (parts[idx].equals("ch")) {
                        cpetHq = true;
                    } else if (parts[idx].equals("ss")) {
                        stateSync = true;
                    } else if (parts[idx].equals("ts")) {
                        timeSync = true;
                    } else if (parts[idx].equals("tsi")) {
                        tsAfterInterrupt = true;
                    } else if (parts[idx].equals("tsoi")) {
                        tsoAfterInterrupt = true;
                    } else if (parts[idx].equals("ppm")) {
                        prepareMidi = true;
                    } else if (parts[idx].equals("pph")) {
                        prepareHq = true;
                    } else if (parts[idx].equals("br")) {
                        bpmRounding = true;
                    } else if (parts[idx].equals("bh")) {
                        bpmRoundingHalf = true;
                    } else if (parts[idx].startsWith("om")) {
                        midiOffset = Integer.parseInt(parts[idx].substring(2));
                    } else if (parts[idx].startsWith("oh")) {
                        hqOffset = Integer.parseInt(parts[idx].substring(2));
                    } else if (parts[idx].startsWith("mq")) {
                        msqnError = Integer.parseInt(parts[idx].substring(2));
                    } else if (parts[idx].startsWith("td")) {
                        trackDelay = Integer.parseInt(parts[idx].substring(2));
                    } else if (parts[idx].startsWith("rd")) {
                        rdSetting = Integer.parseInt(parts[idx].substring(2));
                    } else if (parts[idx].startsWith("tso")) {
                        timeSyncOffset = Integer.parseInt(parts[idx].substring(3));
                    }
                }
            } catch (Exception ex) {
            }
        }
        Integer.parseInt(readAppProperty("Glu-Extra-Softkey-Touch-Area", "0"));
        autoLink = parseBoolean(readAppProperty("Glu-Disable-Multi-Key", "false"));
        cpetMidi = GHERO6MM.optionFlag;
    }

    private static void loadProgress() {
        initialized = false;
        ByteArrayInputStream byteIn = null;
        DataInputStream dataIn = null;

        if (GameEngine.hasRecords(0)) {
            try {
                byte[] record = GameEngine.readRecord(0, 1);
                byteIn = new ByteArrayInputStream(record);
                dataIn = new DataInputStream(byteIn);

                GameEngine.isSpinning = dataIn.readBoolean();
                GameEngine.fontLoaded = false;
                SaveData.profileName = dataIn.readUTF();
                GameEngine.initialized = true;
            } catch (IOException e) {
                GameEngine.deleteRecordStore(0);
            } finally {
                try {
                    if (byteIn != null)
                        byteIn.close();
                    if (dataIn != null)
                        dataIn.close();
                } catch (IOException e) {}
            }
        }

        if (!GameEngine.initialized) {
            GameEngine.isSpinning = false;
        }
    }

    public static void saveProgress() {
        ByteArrayOutputStream bytes = null;
        DataOutputStream out = null;
        final int MAX_SIZE = 512;

        try {
            bytes = new ByteArrayOutputStream(MAX_SIZE);
            out = new DataOutputStream(bytes);

            out.writeBoolean(GameEngine.isSpinning);
            out.writeUTF(SaveData.profileName);

            // Pad the record to a fixed size.
            int remaining = MAX_SIZE - bytes.size();
            while (remaining-- > 0) {
                bytes.write(0);
            }

            bytes.close();
            GameEngine.writeRecord(0, 1, bytes.toByteArray());
        } catch (IOException e) {
        } finally {
            try {
                if (bytes != null)
                    bytes.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {}
        }
    }
}
