import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameEngine {
    public static boolean altHelpText;
    private static boolean[] featureFlags = new boolean[3];
    public static byte downloadType = 0;
    private static boolean onlineMode = false;
    private static int[] songIds = {101, 111, 121, 201, 211, 302, 312, 402, 412, 503};
    private static int[] defaultSongIds = {101, 201, 302, 402, 503};
    private static int[] songOfferIds = {184549893, 184549851, 184549824, 184549861, 184549865, 184549771, 184549723,
            184549828, 184549707, 184549796};
    private static GameCanvas canvas;
    public static GHERO6MM midlet;

    public static Thread[] threads = new Thread[13];
    public static int activeWorker;

    public static int screenHeight;
    public static int screenWidth;
    private static int[] cachedTable = null;
    private static String activeCode = null;
    private static String demoFlag;
    private static String customMenuLabel;
    public static boolean cheatsEnabled;
    private static String statusMessage;
    private static boolean carrierNoticePending = false;
    private static String platformName = "";
    private static String carrierId = "";
    private static String backgroundNotice = null;
    private static boolean prefetchMidi = false;
    private static boolean prefetchHq = false;
    private static boolean realizeMidi = false;
    private static boolean realizeHq = false;
    private static boolean cpetMidi = false;
    private static boolean cpetHq = false;
    private static boolean soundLocked = false;
    private static String titleText;
    private static int trialSongLimit;
    private static boolean layoutReady;
    private static int premiumReturnScreen;
    private static boolean premiumPromptPending;
    private static boolean redrawPending;
    private static Graphics bufferGraphics;
    private static boolean lastConfirmAccepted;
    private static boolean promptVisible;
    private static final int[] colorTable;
    private static boolean menuDirty;
    private static boolean firstDebugToggle;
    private static boolean secondDebugToggle;
    private static boolean thirdDebugToggle;
    private static boolean fourthDebugToggle;
    private static boolean sixthDebugToggle;
    private static boolean fifthDebugToggle;
    private static boolean singleKeyPress;
    private static boolean eighthDebugToggle;
    private static boolean ninthDebugToggle;
    private static boolean tenthDebugToggle;
    private static char[] textBuffer;
    private static int scrollOffset;
    private static int scrollLimit;
    private static int visibleRows;
    private static int rowHeight;
    private static int menuTop;
    private static int menuLeft;
    private static int menuWidth;
    private static int menuHeight;
    private static int titleHeight;
    private static int footerHeight;
    private static int leftSoftKeyX;
    private static int rightSoftKeyX;
    private static int midiOffset;
    private static int hqOffset;
    private static int trackDelay;
    private static int resumeDelay;
    private static boolean prepareMidi;
    private static boolean prepareHq;
    private static boolean bpmRounding;
    private static boolean bpmRoundingHalf;
    private static int msqnError;
    private static Sprite[] cellSprites;
    private static int currentPlayerId;
    private static byte statusCode;
    private static boolean timeSync;
    private static boolean stateSync;
    private static int timeSyncOffset;
    private static boolean tsAfterInterrupt;
    private static boolean tsoAfterInterrupt;
    private static int connectState;
    private static short commandCode;
    public static byte[][] levelData;
    private static int selectSound;
    private static int backSound;
    private static int soundWaitState;
    private static boolean savedConfirmKey;
    private static boolean savedBackKey;
    private static byte playMode;
    private static byte difficulty;
    private static PlayerRecord currentEntry;
    private static int selectedVariant;
    private static int downloadedSongId;
    private static boolean canPlay;
    private static boolean canPractice;
    private static String pendingLabel;
    private static int pendingItem;
    private static String[] categoryNames;
    private static int categoryIndex;
    private static ListItem[] itemList;
    private static int levelTicks;
    private static String[] activeMenu2;
    private static int menuCursor;
    private static int difficultyMenuCursor;
    private static int focusIndex2;
    private static int[] practiceFlags;
    private static int[] playFlags;
    private static PlayerRecord[] songs;
    private static boolean exitRequested;
    private static boolean hasSaveData;
    private static String[] statusLines;
    private static String[] optionTexts;
    private static String[] debugMenu;
    private static String[] extraTexts;
    private static int textIndex;
    private static int buttonKey;
    private static int headerKey;
    private static int mainMenuCursor;
    private static boolean connectConfirmed;
    private static boolean downloadConfirmed;
    private static int loadStep;
    public static int currentScreen;
    private static int pendingState;
    private static int returnScreen;
    private static BitmapFont smallFont;
    private static boolean selectPressed;
    private static int confirmYesScreen;
    private static int confirmNoScreen;
    private static String pendingCode;
    private static int exitDelay;
    private static int splashY;
    private static int splashX;
    private static int splashSlide;
    private static int splashBounce;
    private static int splashTimer;
    private static int splashBaseY;
    private static int splashBaseX;
    private static GameEngine current;
    private static GameEngine activePanel;
    private static GameEngine[] childPanels;
    private static boolean isSpinning;
    private static boolean enabled;
    private static boolean initialized2;
    private static boolean blinkOn;
    private static boolean toggleTick;
    private static boolean active;

    private static void update(int elapsed) {
        if (active) {
            advanceTick(elapsed);
        }
        if (isKeyReleased(1048576)) {
            toggleTick = !toggleTick;
        }
        Hud.update(elapsed);
        int i2 = isKeyReleased(16) ? 1 : 0;
        boolean z3 = isKeyReleased(8388608) || isKeyReleased(2097152);
        boolean isKeyReleased = isKeyReleased(16) || isKeyReleased(4194304);
        if (isActive(2) && tickTimer(2, elapsed)) {
            stopAllPlayers();
            enabled = true;
        }

        if (!soundLocked) {
            if (enabled) {
                if (z3 && backSound != -1) {
                    stopAllPlayers();
                    startSound(0);
                }
            }
        }
        if (!soundLocked) {
            if (enabled) {
                if (isKeyReleased && selectSound != -1 && currentScreen != 103 && currentScreen != 54
                        && currentScreen != 55 && currentScreen != 60 && currentScreen != 14
                        && currentScreen != 9 && currentScreen != 10 && currentScreen != 11
                        && currentScreen != 12 && currentScreen != 13) {

                    if (currentScreen != 22 || !getSelectedLabel().startsWith(readString(570360163))) {

                        stopAllPlayers();
                        startSound(0);
                    }
                }
            }
        }

        if (soundWaitState == 1 || soundWaitState == 0) {
            int i3 = 0;
            if (selectSound != -1 && isKeyReleased) {
                i3 = 1;
            }

            if (backSound != -1 && z3) {
                i3 = 1;
            }
            // Hold the key press back until the pending sound has been handled
            if (i3 != 0) {
                savedConfirmKey = isKeyReleased;
                savedBackKey = z3;
                i2 = 0;
                z3 = false;
                isKeyReleased = false;
                onWaitTimeout();
            }
        } else if (soundWaitState == 4) {
            i2 = 0;
            isKeyReleased = savedConfirmKey;
            z3 = savedBackKey;
            savedConfirmKey = false;
            savedBackKey = false;
            soundWaitState = -1;
            Hud.reset();
        }

        int worker = 0;
        if (currentScreen == 27 && cheatsEnabled) {
            checkCheatCode();
        }

        splashY = splashBaseY;
        splashX = splashBaseX;
        int i5 = 0;
        if (featureFlags[2]) {
            i5 = nextState(elapsed);
        }
        if (i5 != 0) {
            worker = i5;
        } else if (currentScreen >= 100) {
            worker = updateState(elapsed);
        } else {

            if (z3) {
                if (currentScreen == 49) {
                    worker = 18;
                    exitDelay = 0;
                } else if (exitDelay > 0) {
                    worker = 1;
                } else if (currentScreen == 18) {
                    statusLines[0] = readString(570360245);
                    if (featureFlags[2]) {
                        premiumPromptPending = true;
                        confirmYesScreen = 35;
                    } else {
                        confirmYesScreen = 42;
                    }
                    worker = 33;

                    writeEvent(currentScreen);

                } else if (currentScreen == 64) {
                    if (carrierId.equals("att")) {
                        ((MIDlet) midlet).notifyDestroyed();
                    }
                } else {
                    if (featureFlags[2]) {
                        if (z3) {
                            if (currentScreen == 35 || currentScreen == 36) {
                                worker = 18;
                            }
                        }
                    }
                }
            }
            if (isKeyReleased && !z3) {
                int selIndex = getSelectedIndex();
                String selected = getSelectedLabel();


                switch (currentScreen) {
                    case 18:
                        mainMenuCursor = menuCursor;
                        if (selected.equals(readString(570360279))) {
                            playMode = 0;
                            worker = 49;
                        } else if (selected.equals(readString(570360264))) {
                            playMode = 1;
                            worker = 49;
                        } else if (selected.equals(readString(570360154))) {
                            playMode = 0;
                            worker = 55;
                        } else if (selected.equals(readString(570360313))) {
                            worker = 53;
                        } else if (selected.equals(readString(570360188))) {
                            if (featureFlags[2]) {
                                worker = 37;
                            } else if (onlineMode) {
                                if (pendingItem == -1) {
                                    worker = 51;
                                    pendingState = 19;

                                } else {
                                    connectConfirmed = false;
                                    statusLines[0] = readString(570360255)
                                            + "|" + readString(570360294);
                                    confirmYesScreen = 19;
                                    confirmNoScreen = 18;
                                    worker = 33;
                                }
                            }
                        } else if (selected.equals(readString(570360174))) {
                            worker = 22;
                            isSpinning = true;
                        } else if (selected
                                .equals((customMenuLabel == null) ? readString(570360242) : customMenuLabel)) {
                            worker = 38;
                        } else {
                            if (featureFlags[2]) {
                                if (selected.equals(statusLines[3])) {
                                    premiumReturnScreen = 18;
                                    worker = 35;
                                    break;
                                }
                            }
                            if (selected.equals(readString(570360302))) {
                                worker = 61;
                            } else if (selected.equals(readString(570360202))) {
                                worker = 56;
                            } else if (selected.equals(readString(570360204))) {
                                worker = 57;
                            } else if (selected.equals("Test")) {
                                worker = 58;
                            } else {

                                statusLines[0] = readString(570360245);
                                if (featureFlags[2]) {
                                    premiumPromptPending = true;
                                    confirmYesScreen = 35;
                                } else {
                                    confirmYesScreen = 42;
                                }
                                worker = 33;
                            }
                        }
                        break;
                    case 22:
                        if (selected.equals(readString(570360198))) {
                            statusLines[0] = readString(570360324);
                            confirmYesScreen = 62;
                            worker = 33;
                        }
                        if (selected.equals(readString(570360261))) {
                            statusLines[0] = readString(570360169);
                            confirmYesScreen = 24;
                            worker = 33;
                            break;
                        }
                        if (selected.startsWith(readString(570360326))) {
                            worker = 54;
                        } else if (selected.startsWith(readString(570360163))) {
                            togglePause();
                        }
                        buildStatusItems();
                        activeMenu2 = optionTexts;
                        showMessage(optionTexts, readString(570360174));
                        moveSelection(selIndex);
                        break;
                    case 25:
                        if (selected.equals(readString(570360226))) {
                            headerKey = 570360226;
                            buttonKey = 570360304;
                        } else if (selected.equals(readString(570360097))) {
                            headerKey = 570360097;
                            buttonKey = 570360098;
                        } else if (selected.equals(readString(570360331))) {
                            headerKey = 570360331;
                            if (!altHelpText) {
                                buttonKey = 570360120;
                            } else {
                                buttonKey = 570360116;
                            }
                        } else if (selected.equals(readString(570360210))) {
                            headerKey = 570360210;
                            buttonKey = 570360193;
                        } else if (selected.equals(readString(0))) {
                            headerKey = 0;
                            buttonKey = 0;
                        } else if (selected.equals(readString(570360136))) {
                            worker = 29;
                            break;
                        }
                        worker = 26;
                        break;
                    case 29:
                        if (selected.equals(readString(570360177))) {
                            textIndex = 0;
                        } else if (selected.equals(readString(570360253))) {
                            textIndex = 1;
                        } else if (selected.equals(readString(570360269))) {
                            textIndex = 2;
                        } else if (selected.equals(readString(570360327))) {
                            textIndex = 3;
                        }
                        worker = 30;
                        break;
                    case 32:
                        if (selected.equals(readString(570360224))) {
                            closePlayer(currentPlayerId);
                            if (onlineMode) {
                                downloadConfirmed = false;
                                canPlay = false;
                                canPractice = false;
                                selectedVariant = -1;

                                int i4 = -1;
                                for (int index = 0; index < songIds.length; index++) {
                                    if (songIds[index] == currentEntry.code) {
                                        i4 = index;
                                    }
                                }
                                if (i4 >= 0 && songOfferIds[i4] != 0) {
                                    canPlay = true;
                                }

                                if (SaveData.enabled) {
                                    canPractice = SaveData.indexOf(currentEntry.code) >= 0;
                                }
                            }
                            worker = 100;
                        } else if (selected.equals(readString(570360129))) {
                            statusLines[0] = readString(570360195);
                            confirmYesScreen = 50;
                            worker = 33;
                        } else if (selected.equals(readString(570360326))) {
                            worker = 54;
                        } else if (selected.startsWith(readString(570360174))) {
                            worker = 22;
                            isSpinning = false;
                        } else if (!selected.startsWith(readString(570360163))) {
                            if (selected.equals(readString(570360337))) {
                                statusLines[0] = readString(570360195);
                                collectGarbage();
                                confirmYesScreen = 18;
                                worker = 33;
                            } else if (selected.equals(readString(570360208))) {
                                worker = 25;
                            } else if (selected.equals(readString(570360202))) {
                                worker = 56;
                            } else if (selected.equals(readString(570360204))) {
                                worker = 57;
                            }
                        } else {
                            togglePause();
                            buildHelpItems();
                            worker = 32;
                        }
                        clearKeys(-1);
                        break;
                    case 49:
                        if (selected.equals(readString(570360065))) {
                            difficulty = 0;
                        } else if (selected.equals(readString(570360066))) {
                            difficulty = 1;
                        } else if (selected.equals(readString(570360067))) {
                            difficulty = 2;
                        }
                        difficultyMenuCursor = menuCursor;
                        if (onlineMode && !hasSaveData) {
                            connectConfirmed = false;
                            statusLines[0] = new StringBuffer().append(readString(570360255))
                                    .append("|").append(readString(570360308)).toString();
                            confirmYesScreen = 55;
                            confirmNoScreen = 55;
                            worker = 33;
                            break;
                        }
                        connectConfirmed = true;
                        worker = 55;
                        break;
                    case 50:
                        if (featureFlags[2] && focusIndex2 >= trialSongLimit) {
                            worker = 37;
                        }
                        break;
                    case 56:
                        {
                            boolean z5 = false;
                            if (selected.startsWith(readString(570360254))) {
                                z5 = true;
                                firstDebugToggle = !firstDebugToggle;
                            } else if (selected.startsWith(readString(570360276))) {
                                z5 = true;
                                secondDebugToggle = !secondDebugToggle;
                            } else if (selected.startsWith(readString(570360249))) {
                                z5 = true;
                                thirdDebugToggle = !thirdDebugToggle;
                            } else if (selected.startsWith(readString(570360232))) {
                                z5 = true;
                                fourthDebugToggle = !fourthDebugToggle;
                            } else if (selected.startsWith(readString(570360114))) {
                                z5 = true;
                                fifthDebugToggle = !fifthDebugToggle;
                            } else if (selected.startsWith(readString(570360309))) {
                                z5 = true;
                                sixthDebugToggle = !sixthDebugToggle;
                            } else if (selected.startsWith("Single key press: ")) {
                                z5 = true;
                                singleKeyPress = !singleKeyPress;
                            } else if (selected.startsWith(readString(570360334))) {
                                z5 = true;
                                eighthDebugToggle = !eighthDebugToggle;
                            } else if (selected.startsWith(readString(570360118))) {
                                z5 = true;
                                ninthDebugToggle = !ninthDebugToggle;
                            } else if (selected.startsWith(readString(570360201))) {
                                z5 = true;
                                tenthDebugToggle = !tenthDebugToggle;
                            }

                            if (z5) {
                                buildToggleItems();
                                showMessage(debugMenu, readString(570360202));
                                moveSelection(selIndex);
                            }
                            break;
                        }
                    case 57:
                        {
                            boolean z6 = false;
                            if (selected.startsWith("State Sync")) {
                                z6 = true;
                                stateSync = !stateSync;
                            } else if (selected.startsWith("Time Sync:")) {
                                z6 = true;
                                timeSync = !timeSync;
                            } else if (selected.startsWith("TS After Interrupt:")) {
                                z6 = true;
                                tsAfterInterrupt = !tsAfterInterrupt;
                            } else if (selected.startsWith("TSO After Interrupt:")) {
                                z6 = true;
                                tsoAfterInterrupt = !tsoAfterInterrupt;
                            } else if (selected.startsWith("Time Sync Offset:")) {
                                z6 = true;
                                timeSyncOffset += 100;
                                if (timeSyncOffset > 1000) {
                                    timeSyncOffset = -1000;
                                }
                            } else if (selected.startsWith("Realize MIDI")) {
                                z6 = true;
                                realizeMidi = !realizeMidi;
                            } else if (selected.startsWith("Realize HQ")) {
                                z6 = true;
                                realizeHq = !realizeHq;
                            } else if (selected.startsWith("Prefetch MIDI")) {
                                z6 = true;
                                prefetchMidi = !prefetchMidi;
                            } else if (selected.startsWith("Prefetch HQ")) {
                                z6 = true;
                                prefetchHq = !prefetchHq;
                            } else if (selected.startsWith("CPET MIDI")) {
                                z6 = true;
                                cpetMidi = !cpetMidi;
                            } else if (selected.startsWith("CPET HQ")) {
                                z6 = true;
                                cpetHq = !cpetHq;
                            } else if (selected.startsWith("Prepare MIDI")) {
                                z6 = true;
                                prepareMidi = !prepareMidi;
                            } else if (selected.startsWith("Prepare HQ")) {
                                z6 = true;
                                prepareHq = !prepareHq;
                            } else if (selected.startsWith("BPM Rounding:")) {
                                z6 = true;
                                bpmRounding = !bpmRounding;
                            } else if (selected.startsWith("BPM Rounding (half):")) {
                                z6 = true;
                                bpmRoundingHalf = !bpmRoundingHalf;
                            } else if (selected.startsWith("MIDI Offset")) {
                                z6 = true;
                                midiOffset -= 100;
                                if (midiOffset < -1000) {
                                    midiOffset = 1000;
                                }
                            } else if (selected.startsWith("HQ Offset:")) {
                                z6 = true;
                                hqOffset -= 100;
                                if (hqOffset < -1000) {
                                    hqOffset = 1000;
                                }
                            } else if (selected.startsWith("DL Type:")) {
                                z6 = true;
                                downloadType = (byte) ((downloadType == 0) ? 4 : 0);

                            } else if (selected.startsWith("MSQN Error:")) {
                                z6 = true;
                                msqnError += 1000;
                                if (msqnError > 10000) {
                                    msqnError = 0;
                                }
                            } else if (selected.startsWith("Track Delay:")) {
                                z6 = true;
                                trackDelay++;
                                if (trackDelay > 15) {
                                    trackDelay = -15;
                                }
                            } else if (selected.startsWith("Resume Delay:")) {
                                z6 = true;
                                resumeDelay += 100;
                                if (resumeDelay > 1000) {
                                    resumeDelay = -1000;
                                }
                            }

                            if (z6) {
                                buildTimingItems();
                                showMessage(extraTexts, readString(570360204));
                                moveSelection(selIndex);
                            }
                            break;
                        }
                    case 61:
                        if (selected.equals(readString(570360208))) {
                            worker = 25;
                        } else if (selected.equals(readString(570360131))) {
                            worker = 28;
                        } else if (selected.equals(readString(570360156))) {
                            worker = 27;
                        }
                        break;
                    case 64:
                        if (carrierId.equals("att")) {
                            processState(9);
                        }
                        break;
                    default:
                        break;
                }
                if (worker != 0 && worker != 32) {
                    writeEvent(currentScreen);
                }
                switch (currentScreen) {
                    case 4:
                        {
                            String category = categoryNames[selIndex];
                            selectCategory(category);
                            worker = 5;
                            break;
                        }
                    case 33:
                        if (selected.equals(readString(570360196))) {
                            worker = confirmYesScreen;
                        } else {
                            worker = confirmNoScreen;
                        }
                        selectPressed = selected.equals(readString(570360196));
                        if (!selectPressed || confirmYesScreen != 18) {
                            if (confirmYesScreen == 55 || confirmYesScreen == 19) {
                                connectConfirmed = selectPressed;
                            }
                        }
                        break;
                    case 38:
                        if ("2".equals(demoFlag)) {
                            worker = 40;
                        }
                        break;
                    case 50:
                        if (featureFlags[2] && focusIndex2 >= trialSongLimit) {
                            break;
                        }
                        if (songs[focusIndex2].unlocked) {
                            final int n2 = focusIndex2;
                            currentEntry = songs[n2];
                            if (onlineMode) {
                                downloadConfirmed = false;
                                connectConfirmed = false;
                                connectState = 2;
                                canPlay = false;
                                canPractice = false;
                                selectedVariant = -1;
                                if (playFlags[n2] > 0) {
                                    canPlay = true;
                                } else {
                                    canPlay = false;
                                }
                                if (SaveData.enabled) {
                                    if (practiceFlags[n2] > 0) {
                                        canPractice = true;
                                    } else {
                                        canPractice = false;
                                    }
                                }

                                final boolean b3 = currentEntry.code == downloadedSongId
                                        && levelData != null && levelData[1] != null;

                                if ((downloadType == 0 || downloadType == 7 || downloadType == 2)
                                        && canPlay
                                        && !canPractice
                                        && playFlags[n2] == 1
                                        && !b3) {
                                    statusLines[0] = new StringBuffer()
                                            .append(readString(570360255))
                                            .append("|")
                                            .append(readString(570360200))
                                            .toString();
                                    confirmYesScreen = 100;
                                    confirmNoScreen = 100;
                                    worker = 63;
                                    writeEvent(50);

                                } else if (!canPlay && !canPractice) {
                                    statusLines[0] = new StringBuffer()
                                            .append(readString(570360255))
                                            .append("|")
                                            .append(readString(570360294))
                                            .toString();
                                    confirmYesScreen = 100;
                                    confirmNoScreen = 50;
                                    worker = 33;
                                    writeEvent(50);

                                } else {
                                    worker = 100;
                                }
                            } else {
                                canPlay = true;
                                canPractice = false;
                                worker = 100;
                            }
                        }
                        break;
                    case 51:
                        pendingLabel = getNameText();
                        if (onlineMode) {

                            confirmYesScreen = 60;
                            if (pendingState == 49) {
                                confirmNoScreen = 49;
                            } else {
                                confirmNoScreen = 18;
                            }
                            statusLines[0] = new StringBuffer().append(readString(570360255))
                                    .append("|").append(readString(570360294)).toString();
                            worker = 33;
                        } else {
                            worker = 49;
                        }
                        break;
                    case 59:
                        if (returnScreen != -1) {
                            worker = returnScreen;
                        } else {
                            worker = 18;
                        }
                        break;
                    case 63:
                        downloadConfirmed = selected.equals(readString(570360196));
                        if (selected.equals(readString(570360196))) {
                            worker = confirmYesScreen;
                        } else {
                            worker = confirmNoScreen;
                        }
                        break;
                    case 66:
                        worker = 50;
                        break;
                    default:
                        break;
                }
            }
            switch (currentScreen) {
                case 2:
                    currentScreen = 3;
                    loadTables2();
                    loadStep = 0;
                    initialized2 = false;
                    break;
                case 3:
                    switch (loadStep) {
                        case 0:
                            loadTables();
                            readString(570360296).toString();
                            resetState2();
                            break;
                        case 1:
                            smallFont = new BitmapFont(-65536L);
                            break;
                        case 2:
                            loadConfig(false);
                            break;
                        case 3:
                            resize(((Displayable) canvas).getWidth(), ((Displayable) canvas).getHeight());
                            break;
                        case 4:
                            loadProgress();
                            break;
                        case 5:
                            SaveData.load();
                            break;
                        case 6:
                            loadMenuEntries(false);
                            loadGame(true);
                            break;
                        case 7:
                            SaveData.finish();
                            loadStep = 0;
                            if (categoryIndex == -1) {
                                worker = 4;
                                break;
                            } else {
                                worker = 5;
                                break;
                            }
                        default:
                            break;
                    }
                    loadStep++;
                    break;
                case 5:
                    if (handleCommand(loadStep++)) {
                        loadStep = 0;
                        deactivate();
                        worker = 6;
                    }
                    break;
                case 7:
                case 8:
                    if (lastConfirmAccepted = selectPressed) {
                        promptVisible = false;
                    }
                    if (onlineMode && carrierNoticePending) {
                        worker = 64;
                    } else if (backgroundNotice != null) {
                        worker = 65;
                    } else {
                        worker = 9;
                    }
                    break;
                case 9:
                    splashTimer += Math.min(elapsed, 200);
                    if (i2 != 0) {
                        worker = 12;
                    } else if (splashTimer > 1500) {
                        worker = 10;
                    } else {
                        // Slide in while bouncing every 500 ms
                        final int n4 = splashTimer % 500 - 250;
                        splashX = splashBounce * (n4 * n4) / 62500;
                        splashY = screenWidth - splashSlide + splashSlide
                                * (1500 - splashTimer) / 1500;
                        activePanel = childPanels[0];
                    }
                    break;
                case 10:
                    if (i2 != 0) {
                        worker = 12;
                    } else {
                        if (tickTimer(1, elapsed)) {
                            splashTimer++;
                        }
                        if (splashTimer < childPanels.length) {
                            activePanel = childPanels[splashTimer];
                        } else {
                            worker = 11;
                        }
                    }
                    break;
                case 11:
                    if (i2 != 0 || tickTimer(1, elapsed)) {
                        worker = 12;
                    }
                    break;
                case 12:
                    if (threads[0] == null) {
                        worker = 13;
                    }
                    break;
                case 13:
                    if (i2 != 0 || tickTimer(1, elapsed)) {
                        current = null;
                        worker = 14;
                    } else {
                        splashTimer += elapsed;
                    }
                    break;
                case 14:
                case 15:
                    if (!isActive(0)) {
                        initTimer(0, 3000);
                    } else if (tickTimer(0, elapsed) || i2 != 0) {
                        worker = currentScreen;
                    }
                    break;
                case 17:
                    worker = 18;
                    break;
                case 19:
                    if (onlineMode && levelTicks >= 100) {
                        if (threads[8] == null) {
                            if (connectState == 4 && itemList != null && itemList.length > 0) {
                                worker = 20;
                            } else {
                                worker = 59;
                                returnScreen = 18;
                            }
                        } else {
                            resetTimers();
                        }
                    }
                    break;
                case 24:
                    worker = 1;
                    break;
                case 27:
                    if (isKeyReleased(512) && cheatsEnabled) {
                        blinkOn = !blinkOn;
                        worker = 27;
                    }
                    break;
                case 31:
                    stopAllPlayers();
                    worker = 100;
                    break;
                case 40:
                    activeCode = pendingCode;
                    worker = 42;
                    break;
                case 53:
                    if (levelTicks >= 100) {
                        if (null == threads[9]) {
                            worker = 52;
                        } else {
                            resetTimers();
                        }
                    }
                    break;
                case 55:
                    if (levelTicks >= 100) {
                        if (threads[6] == null) {
                            if (songs != null) {
                                worker = 50;
                                if (onlineMode) {
                                    if (!hasSaveData
                                            && connectConfirmed
                                            && connectState != 4) {
                                        returnScreen = 50;
                                        worker = 59;
                                    }
                                    if (exitRequested) {
                                        hasSaveData = true;
                                    }
                                } else {
                                    hasSaveData = true;
                                }
                            } else if (onlineMode) {
                                worker = 59;
                            }
                        } else {
                            resetTimers();
                        }
                    }
                    break;
                case 58:
                    if (threads[6] == null) {
                        worker = 18;
                    }
                    break;
                case 60:
                    if (!onlineMode) {
                        break;
                    }
                    if (levelTicks >= 100) {
                        if (threads[7] == null) {
                            if (connectState == 4) {
                                worker = pendingState;
                                pendingState = -1;
                            } else {
                                worker = 59;
                                if (pendingState == 49) {
                                    returnScreen = pendingState;
                                } else {
                                    returnScreen = 18;
                                }
                                pendingState = -1;
                            }
                        } else {
                            resetTimers();
                        }
                    } else if (connectState == 0) {
                        worker = 59;
                        if (pendingState == 49) {
                            returnScreen = pendingState;
                        } else {
                            returnScreen = 18;
                        }
                        pendingState = -1;
                    }
                    break;
                default:
                    break;
            }
        }
        if (worker != 0) {
            processState(worker);
        }
    }
}
