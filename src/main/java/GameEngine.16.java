import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class GameEngine {

    private static boolean[] featureFlags = new boolean[3];

    private static Graphics graphics;

    private static Barrier[] barriers;

    private static String[] labels = new String[11];

    private static String currentName;

    private static Sprite activeViewport;

    private static boolean animate = true;

    private static int[] intBuffer = null;

    private static boolean isSpecialStage;
    private static boolean bossAlive;
    public static byte audioFormat = 0;

    private static int midiOffset;
    private static int hqOffset;
    private static int trackDelay;

    private static boolean fontLoaded;
    private static boolean hidden;
    private static boolean toggleR;
    private static boolean allSelected;
    private static boolean canSlowMotion;
    private static boolean cursorVisible;

    private static Graphics bufferGraphics;

    private static int defaultValue;
    private static int loadedValue;

    private static int hitCount;

    private static int pageIndex;

    private static int frameCount;

    private static int scrollOffset;
    private static int selectedIndex;
    private static int menuCount;
    private static int menuTop;
    private static int cursorX;
    private static int cursorY;
    private static int itemCount;

    private static String demoFlag;

    private static GameEngine current;


    private static int gridWidthPx;

    private static char[] charBuffer;


    private static boolean extendedMenu;

    private static boolean initialized2;

    private static String appName;


    private static boolean hasMarker = false;

    private static boolean active4 = true;


    public static boolean cheatsEnabled;


    private static boolean isSpinning;

    private static boolean prefetchMidi = false;
    private static boolean prefetchHq = false;
    private static boolean realizeMidi = false;
    private static boolean realizeHq = false;
    private static boolean cpetMidi = false;
    private static boolean cpetHq = false;

    private static boolean prepareMidi;
    private static boolean prepareHq;

    private static boolean stateSync;
    private static boolean timeSync;
    private static int timeSyncOffset;
    private static boolean tsAfterInterrupt;
    private static boolean tsoAfterInterrupt;

    private static int msqnError;

    private static boolean bpmRoundingHalf;

    private static BitmapFont smallFont;
    private static BitmapFont labelFont;
    private static BitmapFont valueFont;

    private static byte lastNote;
    private static int[] eventBuffer;
    private static int animTimer;
    private static int highWord;

    private static int focusIndex2;
    private static int sampleIndex;

    private static String[] statusLines;
    private static String[] cardTexts;
    private static String[] helpLines;
    private static String[] optionTexts;
    private static String[] confirmTexts;
    private static String[] debugMenu;
    private static String[] extraTexts;

    private static int[] levelIds = new int[]{
            0x65, 0x6F, 0x79, 0xC9, 0xD3, 0x12E, 0x138, 0x192, 0x19C, 0x1F7
    };
    private static int[] bonusLevelIds = new int[]{
            0x65, 0xC9, 0x12E, 0x192, 0x1F7
    };


    private static int dotCount;
    private static int tickAccum;
    private static boolean active;

    private static boolean bpmRounding;

    /**
     * 工具方法：重置计数并设置激活标志
     */
    private static void resetState2() {
        dotCount = 0;
        tickAccum = 0;
        active = true;
    }

    /**
     * 工具方法：清除激活标志
     */
    private static void deactivate() {
        active = false;
    }

    /**
     * 工具方法：累计时间，每满 200 递增索引（0..3 循环）
     */
    private static void advanceTick(int timestamp) {
        tickAccum += timestamp;
        if (tickAccum >= 200) {
            tickAccum = 0;
            dotCount = (dotCount + 1) % 4;
        }
    }

    /**
     * 工具方法：记录事件到事件缓冲
     */
    private static void writeEvent(int value) {
        eventBuffer[animTimer++] = value | (highWord << 16);
    }

    /**
     * 切换开关：原为开启时停止所有播放器，否则播放声音
     */
    private static void togglePause() {
        boolean wasPaused = fontLoaded;
        fontLoaded = !wasPaused || false & wasPaused;
        isSpinning = false & isSpinning;

        if (wasPaused) {
            stopAllPlayers();
        } else {
            startSound(184549701);
        }
    }

    /**
     * 执行第 cmd 步加载，最后一步（10）返回 true
     */
    private static boolean handleCommand(int cmd) {
        boolean result = false;

        switch (cmd) {
            case 2:
                applyItem(184549765, null, 0);
                applyItem(184549804, null, 0);
                applyItem(184549701, null, 0);
                break;

            case 3:
                applyItem(0, null, 0);
                applyItem(0, null, 0);
                applyItem(0, null, 0);
                break;
            case 1:
                current = new GameEngine(loadResource(33554908));
                removeCached(33554908);
                break;
            case 0:
                loadBlocks(loadBlocksData(622133540));
                break;
            case 7:
                confirmTexts = new String[]{
                        readString(570360221), readString(570360196),
                };
                break;
            case 4:
                loadProgress();
                if (featureFlags[2]) {
                    loadDemoSettings();
                    if (hasRecords(4)) {
                        loadedValue = (readRecord(4, 1))[0];
                    } else {
                        loadedValue = defaultValue;
                    }
                }
                break;
            case 10:
                if (!initialized2) {
                    Hud.init();
                }
                result = true;
                break;
            case 8:
                if (!initialized2) {
                    smallFont = new BitmapFont(144117327019901334L);
                    labelFont = new BitmapFont(144116966242648528L);
                    valueFont = new BitmapFont(144116901818139074L);
                }
                break;
            case 9:
                if (!initialized2) {
                    ensureLoaded(3, 0);
                    ensureLoaded(5, 0);
                }
                break;
        }

        return result;
    }

    /**
     * 构建状态选项数组
     */
    private static void buildStatusItems() {
        Vector items = new Vector(4);
        items.addElement(readString(570360163) + ": "
                + (fontLoaded ? readString(570360257) : readString(570360113)));

        if (!active4) {
            String stateText = readString(570360330) + " "
                    + (isSpinning ? readString(570360257) : readString(570360113));
            items.addElement(stateText);
        }

        if (extendedMenu) {
            items.addElement(readString(570360261));
            if (SaveData.available && hasMarker) {
                items.addElement(readString(570360198));
            }
        }

        optionTexts = vectorToArray(items);
    }

    /**
     * 构建信息选项数组
     */
    private static void buildInfoItems() {
        Vector items = new Vector(20);

        if (featureFlags[2]) {
            items.addElement(statusLines[3]);
            items.addElement(readString(570360154));
        } else {
            items.addElement(readString(570360279));
            items.addElement(readString(570360264));
        }

        if (cheatsEnabled) {
            items.addElement(readString(570360202));
            items.addElement(readString(570360204));
        }

        if (featureFlags[0]) {
            if (demoFlag.equals("2")) {
                items.addElement(appName == null ? readString(570360242) : appName);
            }
        }

        items.addElement(readString(570360313));
        if (hasMarker) {
            items.addElement(readString(570360188));
        }
        items.addElement(readString(570360174));
        items.addElement(readString(570360302));
        items.addElement(readString(570360281));

        cardTexts = vectorToArray(items);
    }

    /**
     * 构建帮助选项数组
     */
    private static void buildHelpItems() {
        Vector items = new Vector(8);
        items.addElement(readString(570360224));

        if (cheatsEnabled) {
            items.addElement(readString(570360202));
            items.addElement(readString(570360204));
        }

        if (!featureFlags[2]) {
            items.addElement(readString(570360129));
        }

        items.addElement(readString(570360174));
        items.addElement(readString(570360208));
        items.addElement(readString(570360337));

        helpLines = vectorToArray(items);
    }

    private static void buildToggleItems() {
        Vector items = new Vector(10);
        items.addElement(readString(570360276) + (hidden ? "On" : "Off"));
        items.addElement(readString(570360114) + (toggleR ? "On" : "Off"));
        items.addElement(readString(570360309) + (bossAlive ? "On" : "Off"));
        items.addElement(readString(570360334) + (allSelected ? "On" : "Off"));
        items.addElement(readString(570360118) + (canSlowMotion ? "On" : "Off"));
        items.addElement(readString(570360201) + (cursorVisible ? "On" : "Off"));

        debugMenu = vectorToArray(items);
    }

    private static void buildTimingItems() {
        Vector items = new Vector(20);
        items.addElement("MIDI Offset: " + midiOffset);
        if (hasMarker) {
            items.addElement("HQ Offset: " + hqOffset);
            items.addElement("DL Type: " + (audioFormat == 0 ? "mp3" : "midi"));
        }

        items.addElement("State Sync: " + (stateSync ? "On" : "Off"));
        items.addElement("Time Sync: " + (timeSync ? "On" : "Off"));

        items.addElement("Time Sync Offset: " + timeSyncOffset);
        items.addElement("TS After Interrupt: " + (tsAfterInterrupt ? "On" : "Off"));
        items.addElement("TSO After Interrupt: " + (tsoAfterInterrupt ? "On" : "Off"));
        items.addElement("Realize MIDI: " + (realizeMidi ? "On" : "Off"));
        items.addElement("Realize HQ: " + (realizeHq ? "On" : "Off"));
        items.addElement("Prefetch MIDI: " + (prefetchMidi ? "On" : "Off"));
        items.addElement("Prefetch HQ: " + (prefetchHq ? "On" : "Off"));

        items.addElement("CPET MIDI: " + (cpetMidi ? "On" : "Off"));
        if (hasMarker) {
            items.addElement("CPET HQ: " + (cpetHq ? "On" : "Off"));
        }

        items.addElement("Prepare MIDI: " + (prepareMidi ? "On" : "Off"));
        if (hasMarker) {
            items.addElement("Prepare HQ: " + (prepareHq ? "On" : "Off"));
        }
        items.addElement("BPM Rounding: " + (bpmRounding ? "On" : "Off"));
        items.addElement("BPM Rounding (half): " + (bpmRoundingHalf ? "On" : "Off"));
        items.addElement("MSQN Error: " + msqnError);
        items.addElement("Track Delay: " + trackDelay);

        extraTexts = vectorToArray(items);

    }

    private static void resetDefaults() {
        focusIndex2 = 0;
        sampleIndex = 0;
        deleteRecordStore(1);
        deleteRecordStore(0);
        deleteRecordStore(7);
        resetState(true);
        saveGame();
        if (hasMarker) {
            saveItems((SaveItem[]) null);
        }
    }

}
