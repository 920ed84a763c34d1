import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

public final class GameEngine {
    private Image backgroundImage;
    private int flags2;
    public static boolean soundOn;
    private static boolean[] featureFlags = new boolean[3];
    public static byte audioFormat = 0;
    private static boolean hasMarker = false;
    private static int beastBarYOffset = 0;
    private static int beastBarXOffset = 0;
    private static boolean firstPage = true;
    private static int[] levelIds = new int[] { 101, 111, 121,
        201, 211,
        302, 312, 402, 412, 503 };
    private static int[] bonusLevelIds = new int[] { 101, 201, 302, 402, 503 };
    private static int[] checksums = new int[] { 184549893, 184549851, 184549824,
            184549861, 184549865, 184549771, 184549723, 184549828,
            184549707, 184549796 };
    private static int[] songHashesDemo = new int[] { 184549851, 184549861, 184549865,
        184549723, 184549707 };
    private static int[] levelResourceIds = new int[] { 50331966, 50332132, 50331980,
            50332092, 50332091, 50332020, 50332139, 50332060, 50332180,
            50331959 };
    private static int[] pageHashesDemo = new int[] { 50332132, 50332092, 50332091,
        50332139, 50332180 };
    public static int focusIndex;
    private static boolean finished2 = false;
    private static GameCanvas gameCanvas;
    public static GHERO6MM midlet;
    private static int idleThreshold = 0;
    private static int minSleep = 0;
    private static int nextSelection = 0;
    private static boolean fullScreen = false;
    public static Thread[] threads = new Thread[13];
    public static int activeWorker;
    public static Object[] platformUrls;
    private static boolean isRunning = true;
    private static boolean animate = true;
    private static boolean exitRequested2 = false;
    public static int screenHeight;
    public static int screenWidth;
    private static int centerY3;
    private static int centerX2;
    private static boolean isLoaded;
    private static String orientation;
    private static int savedHeight2 = 0;
    private static int savedWidth2 = 0;
    private static int[] forcedCanvasSize = null;
    private static String[] labels = new String[11];
    private static String currentScreen = null;
    public static long timestamp;
    private static long frameDelta;
    private static long elapsedTotal;
    private static int callDepth = 0;
    public static Thread gameThread;
    private static Thread gameThread2;
    private static String demoFlag;
    private static String pendingCode;
    private static String appName;
    public static boolean cheatsEnabled;
    private static boolean active4 = true;
    public static boolean ignoreNotify = true;
    private static int canvasVariance;
    private static int cursor;
    private static int bankIndex;
    private static int extraPressOkYOffset;
    private static String currentName;
    private static String creditsUrl = "";
    private static boolean needsLayout = true;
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
    private static String demoUrl;
    private static String currentKey;
    private static String unavailableText;
    private static String infoText;
    private static String playExpText;
    private static String timeExpText;
    private static int defaultValue;
    private static int loadedValue;
    private static int timeLimitMs;
    private static int timeUsedMs;
    private static int gameLimit;
    private static String timeUnitText;
    private static String gameUnitText;
    private static boolean busy;
    private static int lastScreen;
    private static boolean isDirty;
    private static boolean finished;
    private static Graphics graphics;
    private static Image bufferImage;
    private static Graphics bufferGraphics;
    private static boolean soundEnabled;
    private static boolean isSpinning;
    private static Player musicPlayer;
    private static Hashtable cache;
    private static int timeDivisor;
    private static final int[] colorTable;
    private static final int[] colorPalette;
    private static final int[] timingTable;
    private static final int[] stageLengths;
    private static final int[] channelMap;
    private static final int[] levelTable;
    private static boolean isSpecialStage;
    private static int currentTempo;
    private static int tempoMs;
    private static byte gamePhase;
    private static int boardX;
    private static int boardY;
    private static int lastChannel;
    private static boolean extended;
    private static boolean hidden;
    private static boolean isFinished;
    private static boolean cheatActive;
    private static boolean bossAlive;
    private static boolean isBlocked;
    private static boolean clipped;
    private static boolean allSelected;
    private static boolean canSlowMotion;
    private static boolean cursorVisible;
    private static boolean alternate;
    private static int twoStarScore;
    private static int window100;
    private static int window200;
    private static int fiveStarScore;
    private static byte dirX;
    private static int segmentLength;
    private static int bonusCounter;
    private static int[] pitchTable;
    private static int[] panTable;
    private static int damage;
    private static char[] textBuffer;
    private static int bonusRemainder;
    private static int multiplier;
    private static int baseMultiplier;
    private static int comboRemainder;
    private static int fillLevel;
    private static int columnIndex;
    private static int streak;
    private static char[] charBuffer;
    private static int cursorZ;
    private static int hitCount;
    private static int missedNotes;
    private static int cursorC;
    private static int cursorD;
    private static int wrongStrums;
    private static int noteTotal;
    private static int accuracy;
    private static int baseScore;
    private static byte dirY;
    private static Item[] channelStates;
    private static int coins;
    private static int phrasesSeen;
    private static int bufferLen;
    private static boolean starPowerActive;
    private static int starMultiplier;
    private static int deathCount;
    private static int menuOffset;
    private static int menuValue;
    private static Phrase[] barriers;
    private static int menuPage;
    private static int[][] cellFlags;
    private static int[] tempos;
    private static int frameCount;
    private static int[] barValues;
    private static int[] levelStarts;
    private static int resolution;
    private static int barCount;
    private static int frameCount2;
    private static int currentSpeed;
    private static int distance;
    private static int currentColumn;
    private static int lastColumn;
    private static int scrollFraction;
    private static int levelIndex;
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
    private static int dataTotal;
    private static int dataOffset;
    private static int lastBlockColumn;
    private static boolean isMidiTrack;
    private static Sprite cursorSprite;
    private static Sprite[] leftSprites;
    private static Sprite[] cellSprites;
    private static Sprite[] frames;
    private static Sprite[][] gridA;
    private static Sprite[][] specialNoteSprites;
    private static Sprite background;
    private static Sprite hudNeedle;
    private static Sprite activeViewport;
    private static Sprite layerB;
    private static Sprite cursorSprite2;
    private static Sprite arrowSprite;
    private static Particle[] effects;
    private static int[] curveDX;
    private static int[] curveX;
    private static int[] curveDY;
    private static int[] curveY;
    private static int[] curveScale;
    private static int centerX;
    private static int centerY;
    private static int halfWidth;
    private static int innerWidth;
    private static int trackHeight;
    private static int leftTipX;
    private static int rightTipX;
    private static int slantWidth;
    private static int headerX;
    private static int headerY;
    private static int hudX;
    private static int hudY;
    private static int boardX2;
    private static int boardY2;
    private static int[] anchorX2;
    private static int[] anchorY2;
    private static int clipX;
    private static int clipY;
    private static int laneMin;
    private static int maxIndex;
    private static int anchorX;
    private static int anchorY;
    private static int boundMaxX;
    private static int boundMinY2;
    private static int boundMaxY;
    private static int alpha;
    private static int anchor1X;
    private static int anchor1Y;
    private static int anchor2X;
    private static int anchor2Y;
    private static int anchor3X;
    private static int anchor3Y;
    private static int centerShift;
    private static int trackId;
    private static byte[] fretStates;
    private static byte[] laneFlags;
    private static int maxGap;
    private static int lookback;
    private static int leftMargin;
    private static byte lastNote;
    private static int nextState;
    private static int stallTime;
    private static int previousColumn;
    private static int columnRemainder;
    private static int pixelFixed;
    private static int pixelStep;
    private static int fracCurrent;
    private static int fracScale;
    private static boolean timeSync;
    private static boolean stateSync;
    private static int timeSyncOffset;
    private static boolean tsAfterInterrupt;
    private static boolean tsoAfterInterrupt;
    private static boolean leftHeld;
    private static boolean rightHeld;
    private static boolean fireHeld;
    private static int barStartX;
    private static int noteB;
    private static int noteCX;
    private static int noteCY;
    private static int noteFlags;
    private static int noteRow;
    private static int noteIndex;
    private static int chunkIndex;
    private static int chunkTotal;
    private static Sprite barOverlaySprite;
    private static Sprite panelSprite2;
    private static int barHeightPx;
    private static int panelY;
    private static int panelWidth;
    private static int panelHeight;
    private static int panelOffsetX;
    private static int panelOffsetY;
    private static Sprite barLayer;
    private static Sprite backLayer;
    private static Sprite frontLayer;
    private static boolean helpShown;
    private static Sprite leftArrow;
    private static Sprite musicBar;
    private static Sprite downArrow;
    private static Sprite selector;
    private static int meterValue;
    private static int healthGain;
    private static int healthLoss;
    private static int barEndX;
    private static int barY;
    private static int xScale;
    private static int yScale;
    private static int textOffset;
    private static BitmapFont audioSink;
    private static BitmapFont keyHash2;
    private static String[] messages;
    private static char[] messageLine1;
    private static char[] messageLine2;
    private static int flashTimer;
    private static int messageTimerMax;
    private static int combo;
    private static boolean hasBar1;
    private static boolean hasVolumeBar;
    private static boolean hasLeftHud;
    private static boolean hasRightHud;
    private static int marginX;
    private static byte targetVariant;
    private static byte itemBase;
    private static byte pw;
    private static byte requestState;
    private static int connectState;
    private static short commandCode;
    private static byte[] payload;
    private static byte[] headerBuf;
    private static byte protocolMinor;
    public static byte[][] levelData;
    private static int[] levelLengths;
    private static int currentOffsetIndex;
    private static HttpConnection connection;
    private static OutputStream connectionOutput;
    private static DataInputStream connectionInput;
    private static byte[] response;
    private static int downloadPercent;
    private static boolean initialized3;
    private static Random random;
    private static boolean[] timerActive;
    private static int[] timerValue;
    private static int[] timerReload;
    private static int[] clipStack;
    private static int clipDepth;
    private static int cheatEnabled;
    private static int keyPressed;
    private static int currentInput;
    private static int leftKeyCode;
    private static int rightKeyCode;
    private static int backKeyCode;
    private static boolean mirrored;
    private static Command leftCommand;
    private static Command cancelCommand;
    private static char[] leftLabelChars;
    private static char[] rightLabelChars;
    private static int menuWidth;
    private static char[] leftIconChars;
    private static char[] rightIconChars;
    private static char[] leftAltChars;
    private static GameEngine iconImage;
    private static int leftAnim;
    private static int backSound;
    private static int leftKeyOffset;
    private static int bottomPad;
    private static int leftSoftkey;
    private static int cancelPriority;
    private static boolean keyMapped;
    private static int[] keyMap;
    private static final char[] emptyChars;
    private static int barWidth2;
    private static int leftKeyYOffset;
    private static int barBottom;
    private static int scrollOffset;
    private static int barOffset;
    private static int barGap;
    private static boolean clearOnRelease;
    private static int menuIndex;
    private static int menuFrame;
    public static int colorIndex;
    private static int currentLayout;
    public static int yIndex;
    public static int heightIndex;
    public static int widthIndex;
    public static int hIndex;
    private static Animation layout;
    private static int animState;
    private static int layoutId;
    private static int prevStateB;
    private static int prevStateC;
    private static boolean savedFlag;
    private static boolean savedFlag2;
    private static Hashtable screenCache;
    private static int[] screenIds;
    private static Sprite bossLayer;
    private static TextBlock boss;
    private static int phaseTime;
    private static boolean bossWarned;
    private static boolean dying;
    private static int lastEvent;
    private static String titleText;
    private static String bodyText2;
    private static String footerText2;
    private static String buttonText;
    private static int eventId;
    private static int itemCursor;
    private static Sprite headerSprite;
    private static int itemSpacing;
    private static int itemHeight;
    private static byte difficulty;
    private static byte difficultyLevel;
    private static int channelCount;
    private static PlayerRecord currentEntry;
    private static int levelIndex2;
    private static int currentLevelId;
    private static int enemiesLeft;
    private static int total;
    private static int bitsMask;
    private static int tickCount;
    private static int volume;
    private static BitmapFont activeMenu;
    private static boolean canPlay;
    private static boolean canPractice;
    private static int highlightWidth;
    private static final int[] cheat;
    private static int cheatIndex;
    private static String defaultName;
    private static int pendingItem;
    private static int[] levelStats;
    private static int savedLives;
    private static int maxRow;
    private static int achievementBits;
    private static boolean savedCheated;
    private static boolean savedWon;
    private static int statLevels;
    private static int statKills;
    private static int statScore;
    private static int currentFile;
    private static boolean plainIds;
    public static boolean cacheDisabled;
    private static int loadProgress;
    private static boolean paused;
    private static int loadedFileId;
    private static int fileOffset;
    private static int[] entryIds;
    private static int[] entryOffsets;
    private static DataInputStream indexStream;
    private static byte[] entryData;
    private static byte[] copyBuffer;
    private static Hashtable cache2;
    private static String[] categoryNames;
    private static String[] categoryValues;
    private static int[] categoryIds;
    private static int[] resourceIds;
    private static int categoryIndex;
    private static short[] groupSizes;
    private static GameEngine[] entries;
    private static byte[] entryTypes;
    private static byte[] entryFlags;
    private static short[] entryIndex;
    static int[] pairKeys;
    private static short[] pairX;
    private static short[] pairY;
    private static byte[] pairFlags;
    private static short[] groupCount;
    static short[][] groupFirsts;
    static short[][] groupSeconds;
    private static boolean[] loaded;
    private static short[] subgroupCount;
    static byte[][] subgroupSizes;
    static short[][][] subgroupFirst;
    static int[][][] subgroupSecond;
    private static short[] patternCount;
    static byte[][] patternSizes;
    static short[][][] patternFirst;
    static int[][][] patternSecond;
    private static short[] ruleCount;
    private static short[][] ruleLengths;
    static short[][][] ruleFirst;
    static int[][][] ruleSecond;
    private static byte[] stepCount;
    private static boolean[][] stepDone;
    private static byte[][][] stepMasks;
    static byte[][] stepValues;
    private static int[][][] stepCache;
    private static int itemCount2;
    private static ListItem[] itemList;
    public static boolean open;
    private static String title2;
    private static String[] lines;
    private static String rawText;
    private static BitmapFont textFont;
    private static int levelTicks;
    private static int textY;
    private static int textOffset2;
    private static int pageCounter;
    private static int charCounter;
    private static Sprite pageSprite;
    private static Sprite pageSprite2;
    private static int timer;
    private static String footerLine;
    public static boolean ready;
    private static int pendingCount;
    private static int tempCounter;
    private static GameEngine largeIcon;
    private static int loadTotal;
    private static boolean[] flags;
    private static GameEngine smallIcon;
    private static String[] strings;
    private static int spanStart;
    private static int spanEnd;
    private static String currentText;
    private static int spanLength;
    private static Sprite cardSprite;
    private static Sprite cardSprite2;
    private static Sprite cardSprite3;
    private static Sprite cardSprite4;
    private static Sprite cardSprite5;
    private static Sprite cardSprite6;
    public static boolean active2;
    private static String hintText;
    private static BitmapFont hintFont;
    private static String subtitleText;
    private static String promptText;
    private static String summaryText;
    private static String noticeText;
    private static String detailText;
    private static String captionText;
    private static String linkText;
    private static String tipText;
    public static boolean active3;
    private static boolean firstFrame;
    private static String[] activeMenu2;
    private static String menuTitle;
    private static String menuSubtitle;
    private static int lastHeight;
    private static BitmapFont font;
    private static int menuX;
    private static int menuY;
    private static int menuHeight;
    private static int visibleRows;
    private static int scrollTop;
    private static int itemCount;
    private static int highWord;
    private static Sprite leftArrowSprite;
    private static Sprite rightArrowSprite;
    private static Sprite fillSprite;
    private static Sprite selectorSprite;
    private static Sprite barStartSprite;
    private static Sprite barMiddleSprite;
    private static Sprite barEndSprite;
    private static int barSegmentWidth;
    private static int fillStep;
    private static int fillHeight;
    private static int lastOption;
    private static char[][] itemIcons;
    private static long elapsedTime;
    private static long lastTickTime;
    public static boolean statsVisible;
    private static String statsTitle;
    private static BitmapFont statsFont;
    private static int statsY;
    private static int animFrame;
    private static int animTicks;
    private static char[] statsLabelChars;
    public static boolean nameEntryActive;
    private static BitmapFont nameFont;
    private static char[] nameChars;
    private static int nameStartX;
    private static int nameY;
    private static int charWidth;
    private static int charGap;
    private static int cursorPos;
    public static boolean scoresActive;
    private static String[] rankLabels;
    private static String[] scoreNames;
    private static int[] scoreValues;
    private static BitmapFont scoresFont;
    private static String scoresTitle;
    private static int scoresX;
    private static int scoresWidth;
    private static int scoresHeight;
    private static int visibleScoreRows;
    private static int scrollRow;
    private static int scoreCount;
    private static int savedScrollY;
    private static int menuItemCount;
    private static int scrollY;
    private static String headerName;
    private static String headerLabel;
    private static String footerHint;
    private static String emptyMessage;
    private static String headerValue;
    private static GameEngine arrowImage;
    private static Sprite scoreSprite;
    private static Sprite checkedIcon;
    private static Sprite bar;
    private static int footerY2;
    private static int focusIndex2;
    private static int focusOffset;
    private static int scrollDelta;
    private static int scrollDirection;
    private static int arrowHeight;
    private static int rowHeight;
    public static boolean isActive;
    private static int[] itemState;
    private static int[] practiceFlags;
    private static int[] itemHighlight;
    private static BitmapFont fontMetrics;
    private static String title;
    private static String footerText;
    private static int menuX2;
    private static int menuWidth2;
    private static int menuHeight2;
    private static int visibleCount;
    private static int sampleIndex;
    private static int itemTotal;
    private static int scrollStep;
    public static boolean isTextMode;
    private static String pageText;
    private static String pageTitle;
    private static BitmapFont savedFont;
    private static int savedX;
    private static int savedY;
    private static int savedWidth;
    private static int savedHeight;
    private static int visibleLines;
    private static int firstLine;
    private static int totalLines;
    private static char[][] helpText;
    private static int textAlign;
    private static PlayerRecord[] songs;
    private static boolean exitRequested;
    private static boolean hasSaveData;
    private static int frameCount3;
    private static int frameTimeSum;
    private static int fpsValue;
    private static int fpsWindow;
    private static String[] statusLines;
    private static String[] cardTexts;
    private static String[] helpLines;
    private static String[] optionTexts;
    private static String[] confirmTexts;
    private static String[] debugMenu;
    private static String[] extraTexts;
    private static int textIndex;
    private static int[] titleKeys;
    private static int[] bodyKeys;
    private static int[] footerKeys;
    private static int buttonKey;
    private static int headerKey;
    private static int retryScreen;
    private static int eventCode;
    private static boolean connectConfirmed;
    private static boolean awaitingSelect;
    private static int loadStep;
    public static int currentScreen2;
    private static int pendingState;
    private static int returnScreen;
    private static BitmapFont smallFont;
    private static BitmapFont labelFont;
    private static BitmapFont valueFont;
    private static boolean selectPressed;
    private static int confirmYesScreen;
    private static int nextScreen;
    private static String pendingLabel;
    private static int[] eventBuffer;
    private static int stackDepth;
    private static int bgOffsetX;
    private static int bgOffsetY;
    private static int centerY2;
    private static int centerOffsetX;
    private static int splashTimer;
    private static int cursorX;
    private static int cursorY;
    private static GameEngine current;
    private static GameEngine activePanel;
    private static GameEngine[] childPanels;
    private static int sectionCount;
    private static int listIndex;
    private static int listNext;
    private static boolean extendedMenu;
    private static boolean enabled;
    private static boolean initialized2;
    private static boolean blinkOn;
    private static boolean toggleTick;
    private static boolean active;
    private static int dotCount;
    private static int tickAccum;

    private static boolean blankScreen = false;
    private static int barPos;
    private static String currentMessage;
    private static long frameDelta2;
    private static String upgradePrompt;
    public static int gameMode;
    private static int renderMode;
    private static String savedText;
    private static boolean confirmPending = false;
    private static boolean layoutDone;
    private static boolean playfieldReady;
    private static boolean showFps;
    private static boolean softKeysShown;
    private static int fpsFrames;
    private static int savedHighScore = 0;
    private static int barWidth;
    private static int[] notePalettes;
    private static int[] buttonPalettes;
    private static int phraseCount;
    private static Sprite[][] noteSprites;
    private static int rowShift;
    private static int widthShift;
    private static int rowY;
    private static int laneSpread;
    private static int cellValue;
    private static int depthLevel;
    private static int cellColumn;
    private static int currentChannel;
    private static Phrase[] phrases;
    private static int phraseNotesHit;
    private static int[] segmentStarts;
    private static int segmentDuration;
    private static int bpm;
    private static int qnpm;
    private static int tempoCount;
    private static int sectionOffset;
    private static int sectionLength;
    private static Sprite borderSprite;
    private static int barHeight;
    private static int markerY;
    private static int markerSize;
    private static int markerStep;
    private static int health;
    private static int messageDuration;
    private static int milestoneCombo;
    private static boolean showHealthBar;
    private static boolean showMaxBar;
    private static boolean showHealthTop;
    private static boolean showHealthBarTwo;
    private static byte[] packetData;
    private static byte[] packetHeader;
    private static byte statusFlag;
    private static int offsets[];
    private static Random rand;
    private static boolean isSoundPack[];
    private static int songLength[];
    private static int songLoop[];
    private static int clipRect[];
    private static int clipRectStackPtr;
	private static int barStartLeft;
	private static int frameB;
	private static int updateValue;
    private static Sprite spriteS;
    private static Sprite spriteT;
    private static int markerX;
    private static int shownPage;
    private static int pageTotal;
    private static int pageIndex;
    private static int pageCount;
    private static int navMode;
    private static Sprite spriteU;
    private static Sprite spriteV;
    private static Sprite spriteW;
    private static Sprite spriteX;
    private static Sprite spriteY;
    private static Sprite spriteZ;
    private static BitmapFont resultsFont;
    private static String difficultyText;
    private static String nameText;
    private static String scoreText;
    private static String damageLabel;
    private static String hitsLabel;
    private static String accuracyLabel;
    private static String progressLabel;
    private static String progressText;
	private static boolean midiOpen = false;
	private static final int MENU_SEL_RECT = 7;
	private static final int SCROLLBAR_DEFAULT = 17;
	private static final int SCROLLBAR_LEFT = 18;
	private static final int SCROLLBAR_RIGHT = 19;
	private static final int MENU_ARROW_RIGHT = 23;
	private static final int NUM_PAGES = 10;
	private static Sprite healthBar;
	public static int highLevel;
    private static boolean savedConfirmKey;
    private static boolean savedBackKey;
    private static int[] intBuffer = null;
    private static int selectedIndex;
    private static int menuCount;
    private static int menuTop;

    static {
        new StringBuffer();
        new Hashtable<>();
        System.currentTimeMillis();
        busy = false;
        lastScreen = 0;
        isDirty = false;
        finished = false;
        bufferImage = null;
        bufferGraphics = null;
        soundEnabled = false;
        isSpinning = true;
        musicPlayer = null;
        cache = null;
        timeDivisor = 1000;
        colorTable = new int[] { 100000, 150000, 185000 };
        colorPalette = new int[] { 2, 3, 1, 1, 3 };
        timingTable = new int[] { 2, 2, 3, 6, 6 };
        stageLengths = new int[] { 10, 11, 12, 13 };
        channelMap = new int[] { 7, 8, 9 };
        levelTable = new int[] { 622133546, 622133547, 622133548, 622133549, 622133550 };
        isSpecialStage = false;
        bpm = -1;
        qnpm = -1;
        gamePhase = 0;
        boardX = -1;
        boardY = -1;
        lastChannel = -1;
        int[] zeros = { 0, 0, 0 };
        extended = false;
        hidden = false;
        isFinished = false;
        cheatActive = false;
        bossAlive = false;
        isBlocked = false;
        clipped = false;
        allSelected = false;
        canSlowMotion = false;
        cursorVisible = false;
        alternate = false;
        dirX = -1;
        segmentLength = intToFixed(1);
        notePalettes = new int[] { 2, 1, 0, 3 };
        buttonPalettes = new int[] { 2, 1, 0, 2 };
        textBuffer = new char[7];
        charBuffer = new char[5];
        midiOffset = 0;
        hqOffset = 0;
        trackDelay = 0;
        rdSetting = 0;
        prepareMidi = false;
        prepareHq = false;
        bpmRounding = false;
        bpmRoundingHalf = false;
        msqnError = 0;
        autoLink = false;
        lastBlockColumn = 0;
        isMidiTrack = false;
        fretStates = new byte[4];
        laneFlags = new byte[4];
        lastNote = -1;
        stallTime = 0;
        timeSync = false;
        stateSync = false;
        timeSyncOffset = 0;
        tsAfterInterrupt = false;
        tsoAfterInterrupt = false;
        barStartX = 0;
        barPos = 0;
        rowShift = 0;
        widthShift = 0;
        rowY = 0;
        laneSpread = 0;
        cellValue = 0;
        int[] sequence = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
        (new int[1])[0] = 9;
        helpShown = false;
        healthGain = 2;
        healthLoss = 4;
        xScale = 2;
        yScale = 2;
        textOffset = 20;
        messageDuration = 1500;
        milestoneCombo = 0;
        showHealthBar = true;
        showMaxBar = true;
        showHealthTop = true;
        showHealthBarTwo = true;
        marginX = 0;
        targetVariant = -4;
        itemBase = 1;
        pw = 0;
        connectState = 1;
        commandCode = 11341;
        packetData = null;
        packetHeader = new byte[18];
        protocolMinor = 4;
        connection = null;
        connectionOutput = null;
        connectionInput = null;
        response = null;
        downloadPercent = 0;
        initialized3 = false;
        int[] wave = { 0, 1, 2, 3, 3, 3, 2, 1, 0 };
        rand = new Random(System.currentTimeMillis());
        isSoundPack = new boolean[5];
        songLength = new int[5];
        songLoop = new int[5];
        clipRect = new int[40];
        clipRectStackPtr = 0;
        leftKeyOffset = 0;
        bottomPad = 0;
        keyMapped = true;
        keyMap = null;
        emptyChars = new char[] { ' ' };
        barWidth2 = 0;
        leftKeyYOffset = 0;
        barBottom = 0;
        scrollOffset = 0;
        barOffset = 0;
        barGap = 0;
        clearOnRelease = false;
        int[] powersOfTwo = { 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384, 32768, 65536,
                131072, 262144, 524288, 1048576, 2097152, 4194304, 8388608, 16777216, 33554432, 67108864,
                134217728, 268435456, 536870912, 1073741824, Integer.MIN_VALUE };
        menuIndex = 1;
        frameB = 0;
        colorIndex = 2;
        currentLayout = 0;
        yIndex = 1;
        heightIndex = 2;
        widthIndex = 3;
        hIndex = 4;
        screenCache = null;
        screenIds = new int[] { 50331909, 50331914, 50331912, 50331913, 50331915, 50331908, 50331916, 50331910 };
        bossWarned = false;
        lastEvent = 3000;
        eventId = 0;
        itemCursor = 0;
        difficulty = -1;
        difficultyLevel = -1;
        currentChannel = 0;
        levelIndex2 = 0;
        enemiesLeft = 0;
        total = 0;
        tickCount = 0;
        volume = 60;
        canPlay = false;
        canPractice = false;
        cheat = new int[] { 65536, 65536, 131072, 8192, 16384, 16384 };
        cheatIndex = 0;
        pendingItem = -1;
        maxRow = 0;
        copyBuffer = new byte[128];
        cache2 = new Hashtable<>();
        barStartSprite = null;
        barMiddleSprite = null;
        barEndSprite = null;
        barSegmentWidth = 0;
        fillStep = 0;
        fillHeight = 0;
        lastOption = 0;
        elapsedTime = 1000L;
        lastTickTime = -1L;
        statsLabelChars = new char[] { '.' };
        arrowImage = null;
        footerY2 = 0;
        arrowHeight = 0;
        rowHeight = 50;
        scrollStep = 1;
        textAlign = -1;
        exitRequested = false;
        hasSaveData = false;
        fpsFrames = 0;
        frameTimeSum = 0;
        fpsValue = 0;
        fpsWindow = 6;
        statusLines = new String[7];
        titleKeys = new int[] { 570360177, 570360253, 570360269, 570360327 };
        bodyKeys = new int[] { 570360178, 570360311, 570360225, 570360205 };
        footerKeys = new int[] { 570360278, 570360134, 570360317, 570360157 };
        buttonKey = -1;
        headerKey = -1;
        retryScreen = 0;
        eventCode = 255;
        connectConfirmed = false;
        awaitingSelect = false;
        loadStep = 0;
        currentScreen2 = 2;
        pendingState = -1;
        returnScreen = -1;
        nextScreen = 1;
        eventBuffer = new int[10];
        stackDepth = 0;
        extendedMenu = true;
        initialized2 = false;
        blinkOn = false;
        toggleTick = false;
        active = false;
        new Hashtable<>();
        new Vector<>(0, 1);
        new Vector<>(20);
    }

    // The low 12 bits and the next 12 bits hold two values; bits 24 and up are flags.
    private int getLowBits() {
        return flags2 & 0xfff;
    }

    private int getHighBits() {
        return (flags2 & 0xfff000) >>> 12;
    }

    private void packBits(int lowBits, int highBits) {
        flags2 = lowBits | highBits << 12;
    }

    private void setFlagBit(int bit) {
        flags2 |= 1 << bit + 24;
    }

    private boolean hasFlagBits() {
        if ((flags2 & ~0xffffff) != 0)
            return true;
        return false;
    }

    protected GameEngine() {

    }

    protected GameEngine(byte[] data) {
        loadImage(data, 0);
    }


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

    public final void spawn(int x, int y, int offset) {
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
                    initLevel();
                    return;
                case 6:
                    songs = null;
                    if (hasMarker && connectConfirmed) {
                        eventCode = 82;
                    }
                    loadMenuEntries(true);
                    return;
                case 7:
                    if (playerLogin()) {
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
                    if (sendChallengeResults()) {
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
                    if (initialized2) break;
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
                    startLoadingDots();
                    smallFont = new BitmapFont(-65536L);
                    loadConfig(false);
                    resize(((Displayable) gameCanvas).getWidth(), ((Displayable) gameCanvas).getHeight());
                    loadProgress();
                    SaveData.load();
                    loadMenuEntries(false);
                    loadGame(true);
                    SaveData.finish();
                    loadStep = 0;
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
                levelResourceIds = pageHashesDemo;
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
                pw = Byte.parseByte(readAppProperty("Glu-Leaderboard-Carrier", "0"));
            } catch (Exception ex) {
                pw = 0;
            }
        } else {
            SaveData.networkEnabled = false;
            SaveData.statusText = "Network & Cache Disabled";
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
                GameEngine.soundEnabled = false;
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


    private static void startWorker(int index) {
        activeWorker = index;
        platformUrls = null;
        threads[index] = new Thread(GameEngine.midlet);
        threads[index].start();
    }

    public static void render() {
        try {
            synchronized (GameEngine.midlet) {
                if (!isLoaded || graphics == bufferGraphics) {
                    if (!isRunning) {
                        return;
                    }

                    if (orientation != null
                            && ((orientation.equals("landscape")
                            && ((Displayable) gameCanvas).getHeight() >= ((Displayable) gameCanvas).getWidth())
                            || (orientation.equals("portrait")
                            && ((Displayable) gameCanvas).getHeight() <= ((Displayable) gameCanvas).getWidth()))) {
                        setClip(0, 0, ((Displayable) gameCanvas).getWidth(), ((Displayable) gameCanvas).getHeight());
                        graphics.setColor(0);
                        fillRect(0, 0, ((Displayable) gameCanvas).getWidth(), ((Displayable) gameCanvas).getHeight());
                        graphics.setColor(16777215);
                        int wrapWidth = (((Displayable) gameCanvas).getWidth() * 3) / 4;
                        String message = readString(570360143);
                        if (smallFont != null && message != null) {
                            char[][] wrapped = smallFont.wrapText(message, wrapWidth);
                            char[] chars = wrapped[0];
                            char[] offsets = wrapped[1];
                            char[] lengths = wrapped[2];
                            int lineCount = wrapped[1].length;
                            int x = ((Displayable) gameCanvas).getWidth() / 2;
                            int y = (((Displayable) gameCanvas).getHeight() - lineCount * smallFont.getHeight()) / 2;

                            for (int line = 0; line < lineCount; ++line) {
                                smallFont.drawCharsAligned(chars, offsets[line], lengths[line], x, y, 0, 0,
                                        ((Displayable) gameCanvas).getWidth(),
                                        ((Displayable) gameCanvas).getHeight(), 17);
                                y += smallFont.getHeight();
                            }
                        } else {
                            drawText("...", ((Displayable) gameCanvas).getWidth() >> 1,
                                    ((Displayable) gameCanvas).getHeight() >> 1, 17);
                        }

                        return;
                    }

                    if (needsLayout) {
                        clearScreen();
                        fillScreen(0);
                        needsLayout = false;
                    }

                    if (currentScreen2 >= 100) {
                        fillScreen(0);
                        switch (currentScreen2) {
                            case 101: {
                                drawRope();
                                drawBackground();
                                drawForeground();
                                char[] chars = helpText[0];
                                char[] offsets = helpText[1];
                                char[] lengths = helpText[2];
                                int y = centerY3 - activeMenu.getHeight() * offsets.length / 2;

                                for (int line = 0; line < offsets.length; ++line) {
                                    drawBar(screenWidth / 10, y, 8 * screenWidth / 10, activeMenu);
                                    activeMenu.drawCharsAligned(chars, offsets[line], lengths[line], centerX2, y, 0, 0,
                                            screenWidth, screenHeight, 17);
                                    y += activeMenu.getHeight();
                                }
                                break;
                            }
                            case 102:
                                drawRope();
                                drawBackground();
                                drawForeground();
                                drawHud(false);
                                leftSprites[0].drawAt(anchorX2[0], barPos);
                                leftSprites[1].drawAt(anchorX2[1], barPos);
                                leftSprites[2].drawAt(anchorX2[2], barPos);
                                break;
                            case 103:
                                renderFrame();
                                drawHud(true);
                                if (finished2) {
                                    graphics.setColor(65280);
                                    graphics.setColor(65535);
                                    graphics.setColor(16711680);
                                    drawLine(0, 2, barWidth, 2);
                                }
                                break;
                            case 107:
                                drawRope();
                                drawBackground();
                                drawForeground();
                                drawCharacters();
                                drawHud(false);
                                labelFont.drawStringWithAnchor(messages[6], centerX2, centerY3 - labelFont.getHeight(), 17);
                                if (headerSprite != null) {
                                    int x = centerX2 - (dirY * itemSpacing >> 1) + (itemSpacing >> 1);

                                    for (int i = 0; i < dirY; ++i) {
                                        headerSprite.drawAt(x, centerY3 + (itemHeight >> 1) + 2);
                                        x += itemSpacing;
                                    }
                                }
                                break;
                            case 108:
                                renderFrame();
                                drawHud(false);
                                activeMenu.drawStringWithAnchor(replaceAll(buttonText, "%0", "" + (itemCursor / 1000 + 1)),
                                        centerX2, centerY3 - textOffset, 3);
                                break;
                            case 109:
                            case 110: {
                                fillScreen(0);
                                bossLayer.drawAt(centerX2, centerY3);
                                TextBlock block = boss;
                                int line = 0;
                                int firstY = block.wrapWidth + (block.lineHeight << 10);
                                if (firstY < 0) {
                                    line = -firstY / (block.lineHeight << 10);
                                }

                                char[] chars = block.lines[0];
                                char[] offsets = block.lines[1];
                                char[] lengths = block.lines[2];
                                int y;

                                // Positions are fixed point with 10 fractional bits
                                for (; line < block.lineCount
                                        && (y = (block.wrapWidth + (line * block.lineHeight << 10)) / 1024) < screenHeight; ++line) {
                                    block.font.drawCharsAligned(chars, offsets[line], lengths[line], centerX2, y, 0, 0,
                                            screenWidth, screenHeight, 17);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    } else {
                        switch (currentScreen2) {
                            case 2:
                            case 3:
                            case 5:
                                clearScreen();
                                fillScreen(0);
                                graphics.setColor(16777215);
                                if (active) {
                                    StringBuffer buffer = new StringBuffer();
                                    if (currentScreen2 >= 4) {
                                        buffer.append(readString(570360296));
                                    }

                                    for (int i = 0; i < dotCount; ++i) {
                                        buffer.append('.');
                                    }

                                    drawText(buffer.toString(), centerX2, screenHeight / 2, 17);
                                    if (cheatsEnabled) {
                                        drawText(SaveData.statusText, centerX2, screenHeight / 2 + 15, 17);
                                    }
                                }
                                break;
                            case 9:
                            case 10:
                            case 11:
                                needsLayout = true;
                                if (activePanel != null) {
                                    activePanel.drawTopLeft(bgOffsetX, bgOffsetY);
                                }
                                break;
                            case 12:
                                needsLayout = true;
                                current.drawTopLeft(cursorX, cursorY);
                                break;
                            case 13: {
                                needsLayout = true;
                                graphics.setColor(0);
                                current.drawTopLeft(cursorX, cursorY);
                                int lineThickness = (current.getHighBits() * splashTimer << 2) / 1000 / 10 / 3 + 1;

                                for (int stripe = 0; stripe < 10; ++stripe) {
                                    int width = current.getLowBits();
                                    int y = bgOffsetY + current.getHighBits() * stripe / 10;

                                    for (int i = 0; i < lineThickness; ++i) {
                                        drawLine(bgOffsetX, y + i, bgOffsetX + width, y + i);
                                    }
                                }
                                break;
                            }
                            case 14:
                            case 15:
                                fillScreen(16777215);
                                activePanel.drawAnchored(screenWidth >> 1, screenHeight >> 1, 3, 0);
                                break;
                            default:
                                break;
                        }
                    }

                    Hud.draw();
                    if (currentScreen2 >= 100) {
                        scrollOffset = 0;
                    }

                    if (barWidth2 > 0) {
                        clearScreen();
                        int iconSize = iconImage.getLowBits() / 3;
                        int leftIcon = mirrored ? backSound : leftAnim;
                        if (leftIcon != -1) {
                            iconImage.drawRegion(iconSize * leftIcon, iconSize, barWidth2, leftKeyOffset + scrollOffset,
                                    screenHeight - barWidth2 - barGap - leftKeyYOffset);
                        }

                        int rightIcon = mirrored ? leftAnim : backSound;
                        if (rightIcon != -1) {
                            iconImage.drawRegion(iconSize * rightIcon, iconSize, barWidth2,
                                    screenWidth - iconSize - bottomPad - barOffset,
                                    screenHeight - barWidth2 - barGap - barBottom);
                        }
                    }

                    if (cheatsEnabled && cursorVisible) {
                        graphics.setColor(16777215);
                        fillRect(-1, -1, 3, 3);
                        graphics.setColor(0);
                        fillRect(0, 0, 1, 1);
                    }

                    if (blankScreen) {
                        clearScreen();
                        fillScreen(0);
                    }
                } else {
                    drawImageAt(bufferImage, 0, 0, 0);
                }

                isRunning = false;
            }

            if (featureFlags[2] && currentScreen2 == 14 && listNext == 2) {
                labelFont.drawStringWithAnchor(readString(570360298), centerX2, labelFont.getHeight() / 2, 17);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(new StringBuffer().append("Caught: ").append(ex).toString());
        }
    }

    public static void resize(int width, int height) {
        int h = height + canvasVariance;
        boolean resize = width != screenWidth || h != screenHeight;
        boolean recreateBuffer;
        if (orientation != null) {
            if ((orientation.equals("landscape") && h < width) || (orientation.equals("portrait") && h > width)) {
                savedHeight2 = h;
                savedWidth2 = width;
                resize = true;
            } else if (savedHeight2 == 0) {
                int swap = h;
                h = width;
                width = swap;
            } else {
                h = savedHeight2;
                width = savedWidth2;
            }

            recreateBuffer = isLoaded;
        } else {
            recreateBuffer = isLoaded && !(bufferImage != null && h <= screenHeight && width <= screenWidth);
        }

        if (recreateBuffer) {
            bufferImage = null;
            bufferImage = Image.createImage(width, h);
            bufferGraphics = bufferImage.getGraphics();
        }

        screenWidth = width;
        centerX2 = width >>> 1;
        screenHeight = h;
        centerY3 = h >>> 1;
        if (resize) {
            if (gameCanvas != null) {
                ((Displayable) gameCanvas).getWidth();
                ((Displayable) gameCanvas).getHeight();
            }

            Hud.preinitGui();
            if (currentScreen2 > 100) {
                setupPlayfield();
            }

            if (currentScreen2 <= 13 && currentScreen2 >= 9) {
                centerY2 = (screenWidth + current.getLowBits()) >> 1;
                centerOffsetX = (screenHeight - current.getHighBits()) / 2;
                cursorX = (screenWidth - current.getLowBits()) / 2;
                cursorY = centerOffsetX;
                if (currentScreen2 == 9) {
                    int sx = splashTimer % 500 - 250;
                    bgOffsetY = (centerOffsetX * (sx * sx)) / 62500;
                    bgOffsetX = screenWidth - centerY2 + (centerY2 * (1500 - splashTimer)) / 1500;
                    return;
                }
                bgOffsetX = cursorX;
                bgOffsetY = cursorY;
            }
        }

    }

  public static void runLoop()
  {
    Thread currentThread = Thread.currentThread();

    synchronized (gameCanvas)
    {
      while (gameThread2 != null)
      {
        if (gameThread != currentThread)
        {
          return;
        }

        sleepQuietly(50L);
      }

      gameThread2 = currentThread;
    }

    do
    {
      blankScreen = false;

      long tempTime;
      long deltaTime;

      // Busy-wait until at least 10 ms have passed since the last frame
      while ((deltaTime = (tempTime = System.currentTimeMillis()) - timestamp) < 10L)
      {
      }

      timestamp = tempTime;

      if ((idleThreshold > 0) && (deltaTime > idleThreshold))
      {
        requestStop(false);
      }

      if (deltaTime > 1000L)
      {
        deltaTime = frameDelta2;
      }

      frameDelta2 = deltaTime;

      if ((orientation != null) &&
        (((orientation.equals("landscape")) && (((Displayable) gameCanvas).getHeight() >= ((Displayable) gameCanvas).getWidth())) ||
        ((orientation.equals("portrait")) && (((Displayable) gameCanvas).getHeight() <= ((Displayable) gameCanvas).getWidth()))))
      {
        requestStop(false);
      }

      if ((forcedCanvasSize != null) &&
        ((screenWidth != forcedCanvasSize[0]) || (screenHeight != forcedCanvasSize[1])))
      {
        requestStop(false);
      }

      if (showFps)
      {
        fpsFrames += 1;
        frameTimeSum = ((int)(frameTimeSum + deltaTime));

        if (fpsFrames > fpsWindow)
        {
          fpsValue = (fpsFrames * 10000 / (frameTimeSum + 1));
          frameTimeSum = 0;
          fpsFrames = 0;
        }

      }

      if (animate)
        sleepQuietly(50L);
      else {
        synchronized (GameEngine.midlet)
        {
          cheatEnabled = currentInput;
          currentInput = 0;
          try
          {
            update((int)deltaTime);
          }
          catch (Throwable t)
          {
            t.printStackTrace();
            throw new RuntimeException(t.toString());
          }
        }

        if (currentScreen2 == 42)
        {
          gameThread = null;

          if (currentScreen != null)
          {
            MIDlet midlet = GameEngine.midlet;
            String s = currentScreen;

            try
            {
              if (GHERO6MM.exitMode.equals("ftws"))
              {
                GHERO6MM.handleEvent(2, new Object[] { s });
              }
              else if (GHERO6MM.exitMode.equals("ws"))
              {
                midlet.platformRequest(s);
                sleepQuietly(100L);
                midlet.notifyDestroyed();
              }
              else if (GHERO6MM.exitMode.equals("dt"))
              {
                GHERO6MM.handleEvent(3, null);
                midlet.platformRequest(s);
              }
              else if (GHERO6MM.exitMode.equals("cr"))
              {
                if (midlet.platformRequest(s))
                {
                  midlet.notifyDestroyed();
                }
              }
              else
              {
                midlet.platformRequest(s);

                if (!GHERO6MM.exitMode.equals("dor"))
                  midlet.notifyDestroyed();
              }
            }
            catch (Exception ex)
            {
            }

            currentScreen = null;

            if (GHERO6MM.exitMode.equals("dor"))
            {
              ((MIDlet)GameEngine.midlet).notifyDestroyed();
            }

          }
          else
          {
            ((MIDlet)GameEngine.midlet).notifyDestroyed();
          }
        }
      }
      if (!animate)
      {
        isRunning = true;

        if ((isLoaded) && (bufferGraphics != null))
        {
          graphics = bufferGraphics;
          render();
        }

        ((Canvas)gameCanvas).repaint();
        ((Canvas)gameCanvas).serviceRepaints();
      }

      long sleepTime = nextSelection;

      if (callDepth == 0)
      {
        sleepTime = Math.max(0L - deltaTime, minSleep);
      }

      elapsedTotal += deltaTime;
      if (sleepTime > 0L)
      {
        sleepQuietly(sleepTime);
      }
    }
    while (gameThread == gameThread2);

    gameThread2 = null;
  }

    public static void requestStop(boolean playIntro) {
        if (!animate) {
            if (playIntro) {
                gameThread = null;
                animate = true;
                paused = true;
                stopAllPlayers();
                enabled = (true);
            }

            dying = true;
            clearKeys(-1);
            needsLayout = true;
        }

        blankScreen = true;
    }

    public static void startGame() {
        resize( ((Displayable) gameCanvas).getWidth(), ((Displayable) gameCanvas).getHeight());
        if (animate) {
            animate = false;
            paused = false;
            timestamp = System.currentTimeMillis();
            frameDelta2 = 1000L;
            gameThread = new Thread(gameCanvas);
            gameThread.start();
            gameThread.setPriority(1);
        }

    }

    public static String readAppProperty(String key, String value) {
        String property = ((MIDlet) GameEngine.midlet).getAppProperty(key);
        if (property == null) {
            return value;
        } else {
            return property.trim();
        }
    }

    private static void loadDemoSettings() {
        demoUrl = readAppProperty("Glu-Demo-URL", (String) null);
        statusLines[3] = readAppProperty("Glu-Demo-Menu", readString(570360231));
        String v = readAppProperty("Glu-Demo-Play-Limit", "0");
        defaultValue = Integer.parseInt(v);
        v = readAppProperty("Glu-Demo-Time-Limit", "0");
        timeLimitMs = Integer.parseInt(v);
        v = readAppProperty("Glu-Demo-Game-Limit", "3");
        gameLimit = Integer.parseInt(v);
        infoText = readAppProperty("Glu-Demo-Info-Text", readString(570360241));
        playExpText = readAppProperty("Glu-Demo-Play-Exp", readString(570360323));
        timeExpText = readAppProperty("Glu-Demo-Time-Exp-Prompt", readString(570360338));
        upgradePrompt = readAppProperty("Glu-Demo-Upgrade-Prompt", (String) null);
        if (upgradePrompt == null) {
            upgradePrompt = readString(570360179);
        }

        unavailableText = readAppProperty("Glu-Demo-Unavailable-Text", readString(570360316));
    }

    private static int handleMenuState(int state) {
        int result = 0;

        switch (state) {
            case 34:
                finished = true;
                String info = formatString(replaceAll(infoText, "|", "\n"),
                        new String[]{loadedValue + "/" + defaultValue, String.valueOf(timeLimitMs / 1000)});
                openTextView(info, (String) null, smallFont, 17);
                setSoftKeys(3);
                StringBuffer buf = new StringBuffer();
                buf.append(info);
                timeUnitText = readString(570360213);
                gameUnitText = readString(570360240);
                if (timeLimitMs > 0) {
                    buf.append("\n");
                    buf.append(timeLimitMs / 1000 - timeUsedMs / 1000);
                    buf.append(timeUnitText);
                }

                if (gameLimit > 0) {
                    buf.append("\n");
                    buf.append(gameLimit);
                    buf.append(gameUnitText);
                }

                if (defaultValue > 0) {
                    buf.append("\n");
                    buf.append(readString(570360248));
                    buf.append(loadedValue);
                }

                layoutTextView(buf.toString(), (String) null, smallFont, 0, 0, screenWidth, screenHeight);
                setSoftKeys(3);
                result = 34;
                break;
            case 35:
                if ("2".equals(demoFlag)) {
                    confirmYesScreen = 40;
                    statusLines[0] = readString(570360291) + "|" + upgradePrompt;
                    if (lastScreen == 18 && !isDirty) {
                        nextScreen = 18;
                    } else {
                        nextScreen = 42;
                        stackDepth = 0;
                    }

                    pendingLabel = demoUrl;
                    result = 33;
                }
                break;
            case 36:
                stopAllPlayers();
                openTextView(currentMessage, readString(570360149), smallFont, 17);
                setSoftKeys(1);
                result = 36;
                lastScreen = currentScreen2;
                break;
            case 37:
                openTextView(unavailableText, (String) null, smallFont, 17);
                break;
            default:
                break;
            case 103:
                if (!busy && loadedValue > 0) {
                    --loadedValue;
                    writeRecord(4, 1, new byte[]{(byte) loadedValue});
                    busy = true;
                }
                // fall through
            case 55:
                if (featureFlags[2] && currentScreen2 == 18) {
                    boolean expired = false;
                    if (defaultValue > 0 && loadedValue <= 0 && !busy) {
                        currentMessage = playExpText;
                        expired = true;
                    }

                    if (expired) {
                        currentMessage = playExpText;
                        result = handleMenuState(36);
                    } else if (!finished) {
                        result = handleMenuState(34);
                    }
                }
        }

        return result;
    }

    private static int nextState(int tick) {
        int backPressed = isKeyReleased(8388608) || isKeyReleased(2097152) ? 1 : 0;
        int selectPressed = isKeyReleased(16) || isKeyReleased(4194304) ? 1 : 0;
        int result = 0;
        if (currentScreen2 > 100 && timeLimitMs > 0) {
            timeUsedMs += tick;
            boolean expired = false;
            if (callDepth == 0 && timeUsedMs > timeLimitMs) {
                currentMessage = timeExpText;
                expired = true;
            }

            if (expired) {
                currentMessage = timeExpText;
                isDirty = true;
                result = 36;
            }
        } else {
            switch (currentScreen2) {
                case 34:
                    if (selectPressed != 0) {
                        result = 55;
                        break;
                    }

                    if (backPressed != 0) {
                        result = 1;
                    }
                    break;
                case 36:
                    if (selectPressed != 0) {
                        result = 35;
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    public static void setGraphics(Graphics g) {
        graphics = g;
    }

    public static int getColor() {
        return graphics.getColor();
    }

    public static void setColor(int color) {
        graphics.setColor(color);
    }

    public static void setFont(Font font) {
        graphics.setFont(font);
    }

    public static int getClipX() {
        return graphics.getClipX();
    }

    public static int getClipY() {
        return graphics.getClipY();
    }

    public static int getClipWidth() {
        return graphics.getClipWidth();
    }

    public static int getClipHeight() {
        return graphics.getClipHeight();
    }

    public static void setClip(int arg0, int arg1, int arg2, int arg3) {
        graphics.setClip(arg0, arg1, arg2, arg3);
    }

    private static void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public static void fillRect(int x, int y, int widht, int height) {
        graphics.fillRect(x, y, widht, height);
    }

    private static void drawText(String text, int x, int y, int anchor) {
        graphics.drawString(text, x, y, anchor);
    }

    public static void drawChars(char[] data, int offset, int length, int x, int y) {
        graphics.drawChars(data, offset, length, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // True when the canvas does not have the orientation the game requires
    private static boolean isOrientationMatched()
    {
      if ((orientation == null) || ((!orientation.equals("landscape")) || (((Displayable) gameCanvas).getHeight() < ((Displayable) gameCanvas).getWidth())) && ((!orientation.equals("portrait")) || (((Displayable) gameCanvas).getHeight() > ((Displayable) gameCanvas).getWidth())))
      {
        return false;
      }

      return true;
    }



    private static void drawImageAt(Image img, int x, int y, int anchor) {
        graphics.drawImage(img, x, y, anchor);
    }

    private static void drawImageRegion(Image img, int x_src, int width, int height, int num, int x_dest, int y_dest, int anchor) {
        graphics.drawRegion(img, x_src, 0, width, height, num, x_dest, y_dest, anchor);
    }

    private static void cachePlayer(int id, byte[] data, int type) {
        if (id == 0) {
            return;
        }

        if (cache == null) {
            cache = new Hashtable();
        }

        boolean prefetch = false;
        boolean realize = false;
        boolean realize2 = false;
        int type2 = type;

        if (data == null) {
            type2 = id & 0x1f000000;
        }

        if (type2 == 184549376) {
            if (prefetchMidi) {
                prefetch = true;
            }

            if (realizeMidi) {
                realize = true;
            }

            if (cpetMidi) {
                realize2 = true;
            }
        } else if (type2 == 167772160) {
            if (prefetchHq) {
                prefetch = true;
            }

            if (realizeHq) {
                realize = true;
            }

            if (cpetHq) {
                realize2 = true;
            }
        }

        Integer key = new Integer(id);
        if (cache.get(key) == null || GHERO6MM.forceReload) {
            if (realize2) {
                closePlayer(id);
            }

            Player player = createPlayer(id, data, type);

            try {
                if (realize) {
                    player.realize();
                } else if (prefetch) {
                    player.prefetch();
                }
            } catch (Exception _ex) {
            }

            if (player != null) {
                cache.put(key, player);
            }

            removeCached(id);
        }
    }

    private static Player createPlayer(int id, byte[] data, int type) {
        Player player = null;

        // without raw data the media type is taken from the top bits of the resource id
        if (data == null) {
            type = id & 0x1f000000;
        }

        String mimeType;
        if (type == 184549376) {
            mimeType = "audio/midi";
        } else if (type == 167772160) {
            mimeType = "audio/mpeg";
        } else if (type == 301989888) {
            mimeType = "audio/amr";
        } else if (type == 268435456) {
            mimeType = "audio/adpcm";
        } else {
            mimeType = "audio/x-wav";
        }

        try {
            InputStream bais;
            if (data == null) {
                bais = openResource(id);
            } else {
                bais = new ByteArrayInputStream(data);
            }

            player = Manager.createPlayer(bais, mimeType);
        } catch (Exception _ex) {
        }

        return player;
    }

    private static void startSound(int id) {
        if (!soundEnabled || id == 0) {
            return;
        }

        boolean doPrefetch = false;
        boolean closeAfter = false;
        int type = id & 0x1f000000;

        if (type == 184549376) {
            if (prefetchMidi) {
                doPrefetch = true;
            }

            if (cpetMidi) {
                closeAfter = true;
            }
        } else if (type == 167772160) {
            if (prefetchHq) {
                doPrefetch = true;
            }

            if (cpetHq) {
                closeAfter = true;
            }
        }

        if (GHERO6MM.stopAllFirst) {
            stopAllPlayers();
        } else {
            stopPlayer(id);
        }

        Player player;
        if (!closeAfter && cache != null) {
            Integer key = new Integer(id);
            player = (Player) cache.get(key);
        } else {
            cachePlayer(id, null, 0);
            Integer key = new Integer(id);
            player = (Player) cache.get(key);
        }

        if (player == null) {
            player = createPlayer(id, null, 0);
        }

        musicPlayer = player;

        try {
            player.setLoopCount(1);
            if (doPrefetch) {
                player.prefetch();
            }

            player.start();
        } catch (Exception _ex2) {
        }
    }

    private static long getPlayerTime(int id) {
        Player player = null;
        Integer key = new Integer(id);

        if ((player = (Player) cache.get(key)) != null) {
            try {
                return player.getMediaTime();
            } catch (Exception _ex) {
                return 0L;
            }
        }

        return 0L;
    }

    public static void stopAllPlayers() {
        if (cache == null) {
            return;
        }

        Enumeration players = cache.keys();

        while (players.hasMoreElements()) {
            stopPlayer(((Integer) players.nextElement()).intValue());
        }
    }

    private static void stopPlayer(int id) {
        Integer key = new Integer(id);
        Player player = (Player) cache.get(key);
        boolean remove = false;
        int type = id & 0x1f000000;

        if (type == 184549376) {
            if (cpetMidi) {
                remove = true;
            }
        } else if (type == 167772160 && cpetHq) {
            remove = true;
        }

        if (player == null || player.getState() != 400 && player.getState() != 300) {
            return;
        }

        try {
            player.stop();
            if (!remove) {
                player.deallocate();
                if (prefetchMidi || prefetchHq) {
                    player.prefetch();
                }
            }
        } catch (Exception _ex) {
        }

        if (musicPlayer == player) {
            musicPlayer = null;
        }

        if (remove) {
            closePlayer(id);
        }
    }

    private static synchronized void idleTick() {
    }

    private static void closePlayer(int id) {
        if (id == 0 || cache == null) {
            return;
        }

        Integer key = new Integer(id);
        Player player;

        if ((player = (Player) cache.remove(key)) != null) {
            player.close();
        }
    }

    private static int currentVolume() {
        switch (difficultyLevel) {
        case 0:
            return colorTable[0];
        case 1:
            return colorTable[1];
        case 2:
            if (alternate) {
                return colorTable[1];
            }

            return colorTable[2];
        default:
            throw new RuntimeException();
        }
    }

    private static void resetState() {
        anchorX2 = new int[4];
        anchorY2 = new int[4];
        curveDX = new int[160];
        curveX = new int[160];
        channelStates = new Item[4];

        for (int i = 0; i < 4; ++i) {
            if (channelStates[i] == null) {
                channelStates[i] = new Item();
            }

            channelStates[i].start = -1;
        }

        for (int i = 0; i < 4; ++i) {
            fretStates[i] = 0;
            laneFlags[i] = 0;
        }

        damage = 0;
        baseScore = 0;
        bonusRemainder = 0;
        multiplier = baseMultiplier = bossAlive ? 4 : colorPalette[currentEntry.getTier()];
        starMultiplier = timingTable[currentEntry.getTier()];
        comboRemainder = 0;
        scrollFraction = 0;
        levelIndex = 500;
        currentColumn = 0;
        lastBlockColumn = 0;
        lastColumn = currentColumn;

        boolean streamed;
        if (hasMarker) {
            if (canPlay && levelIndex2 >= 0) {
                streamed = ((trackId = checksums[levelIndex2]) & 0x1f000000) != 184549376;
            } else {
                streamed = audioFormat != 4 && audioFormat != 6;
            }
        } else {
            streamed = ((trackId = checksums[levelIndex2]) & 0x1f000000) != 184549376;
        }

        distance = 0 + (streamed ? hqOffset : midiOffset);
        hitCount = 0;
        missedNotes = 0;
        wrongStrums = 0;
        cursorC = 0;
        cursorD = 0;
        noteTotal = 0;
        dirY = 0;
        streak = 0;
        cursorZ = 0;
        phraseCount = 0;
        coins = 0;
        phrasesSeen = 0;
        starPowerActive = false;
        deathCount = 0;
        bufferLen = 0;
        columnIndex = 0;
        fillLevel = 0;
        maxGap = 20;
        lookback = 30;
        lastNote = -1;
        trackId = 0;
        bonusCounter = 0;
        stallTime = 0;
        dirX = 0;

        if (hasMarker) {
            closePlayer(trackId);
            if (canPlay && levelIndex2 >= 0) {
                cachePlayer(trackId = checksums[levelIndex2], null, 0);
                isMidiTrack = (trackId & 0x1f000000) == 184549376;
                if (prepareMidi && isMidiTrack || prepareHq && !isMidiTrack) {
                    startSound(trackId);
                    stopPlayer(trackId);
                }
            } else {
                int type;
                if (audioFormat != 0 && audioFormat != 7) {
                    if (audioFormat == 2) {
                        type = 234881024;
                        isMidiTrack = false;
                    } else {
                        type = 184549376;
                        isMidiTrack = true;
                    }
                } else {
                    type = 167772160;
                    isMidiTrack = false;
                }

                cachePlayer(trackId = -currentEntry.code, levelData[1], type);
                if (prepareMidi && isMidiTrack || prepareHq && !isMidiTrack) {
                    startSound(trackId);
                    stopPlayer(trackId);
                }
            }

            if (Engine.clearExtraLevel && levelData != null) {
                levelData[1] = null;
            }
        } else {
            cachePlayer(trackId = checksums[levelIndex2], null, 0);
            isMidiTrack = (trackId & 0x1f000000) == 184549376;
        }

        if (!bonusActive) {
            cachePlayer(0, null, 0);
            cachePlayer(184549719, null, 0);
            cachePlayer(184549856, null, 0);
            cachePlayer(184549850, null, 0);
            cachePlayer(184549804, null, 0);
        }

        setText(readString(570360296), null, null);
        int tier = currentEntry.getTier();
        int sec;
        if (!soundOn) {
            if (tier == 4) {
                isSpecialStage = true;
                sec = randomInt(2) == 0 ? stageLengths[1] : stageLengths[3];
            } else if (tier == 2 && currentEntry.code == 503) {
                isSpecialStage = true;
                sec = randomInt(2) == 0 ? stageLengths[1] : stageLengths[3];
            } else {
                isSpecialStage = false;
                sec = stageLengths[tier];
            }
        } else if (tier == 4) {
            isSpecialStage = true;
            sec = randomInt(2) == 0 ? stageLengths[1] : stageLengths[3];
        } else {
            isSpecialStage = false;
            sec = stageLengths[tier];
        }

        if (boardX >= 0 && (sec != boardX || boardY != 0)) {
            releaseSection(boardX, boardY);
        }

        ensureLoaded(sec, 0);
        boardX = sec;
        boardY = 0;
        currentChannel = currentEntry.getSubLevel();
        if (lastChannel != currentChannel) {
            if (lastChannel != -1) {
                releaseSection(channelMap[lastChannel], 0);
            }

            ensureLoaded(channelMap[currentChannel], 0);
        }

        ensureLoaded(4, 0);
        ensureLoaded(0, 0);
        ensureLoaded(0, 1);
        ensureLoaded(0, 2);
        ensureLoaded(0, 3);
        ensureLoaded(1, 0);
        ensureLoaded(1, 1);
        ensureLoaded(1, 2);
        ensureLoaded(6, 0);
        ensureLoaded(2, 0);
        boardX2 = centerX2;
        boardY2 = screenHeight;

        (cursorSprite = new Sprite(sec, 0)).setSequenceLooping(0, true);

        (background = new Sprite(4, 0)).enableClip();
        background.setSequence(0);

        (hudNeedle = new Sprite(4, 0)).setSequence(1);
        hudNeedle.enableClip();
        hudNeedle.measureBounds();

        (activeViewport = new Sprite(4, 0)).setSequence(2);
        activeViewport.enableClip();
        activeViewport.measureBounds();

        (layerB = new Sprite(4, 0)).setSequence(3);
        layerB.enableClip();
        layerB.measureBounds();

        (cursorSprite2 = new Sprite(4, 0)).setSequence(4);
        cursorSprite2.enableClip();
        cursorSprite2.measureBounds();

        (arrowSprite = new Sprite(channelMap[currentChannel], 0)).setSequenceLooping(0, true);
        arrowSprite.enableClip();
        arrowSprite.measureBounds();
        noteSprites = new Sprite[4][];

        for (int lane = 0; lane < 4; ++lane) {
            noteSprites[lane] = new Sprite[4];

            for (int depth = 0; depth < 4; ++depth) {
                noteSprites[lane][depth] = new Sprite(0, notePalettes[lane]);
                noteSprites[lane][depth].setSequence(0);
                noteSprites[lane][depth].seek(depth);
            }
        }

        specialNoteSprites = new Sprite[4][];

        for (int lane = 0; lane < 4; ++lane) {
            specialNoteSprites[lane] = new Sprite[4];

            for (int depth = 0; depth < 4; ++depth) {
                specialNoteSprites[lane][depth] = new Sprite(0, notePalettes[lane]);
                specialNoteSprites[lane][depth].setSequence(depth + 1);
                specialNoteSprites[lane][depth].seek(0);
                specialNoteSprites[lane][depth].setLooping();
            }
        }

        leftSprites = new Sprite[4];
        cellSprites = new Sprite[4];
        frames = new Sprite[4];

        for (int lane = 0; lane < 4; ++lane) {
            leftSprites[lane] = new Sprite(1, buttonPalettes[lane]);
            cellSprites[lane] = new Sprite();
            cellSprites[lane] = new Sprite(1, buttonPalettes[lane]);
            cellSprites[lane].setSequence(2);
            frames[lane] = new Sprite(6, 0);
            frames[lane].setSequence(0);
        }

        leftSprites[0].setSequence(0);
        leftSprites[1].setSequence(0);
        leftSprites[2].setSequence(0);
        Particle.initConstants();
        effects = new Particle[5];

        for (int i = 0; i < 5; ++i) {
            effects[i] = new Particle();
        }

        lastChannel = currentChannel;
        loadLevel();

        fiveStarScore = baseScore * 280 / 100;
        window200 = baseScore << 1;
        window100 = baseScore;
        twoStarScore = baseScore * 75 / 100;
        int cellCount = barCount * 40;

        for (int lane = 0; lane < 4; ++lane) {
            for (int col = 0; col < cellCount; ++col) {
                cellFlags[lane][col] &= ~0x80;
                if (4 == (cellFlags[lane][col] & 4)) {
                    cellFlags[lane][col] |= 8;
                }

                if (0 != (cellFlags[lane][col] & 0x30)) {
                    cellFlags[lane][col] |= 0x40;
                }
            }
        }

        currentLevelId = 0;
        enemiesLeft = 0;
        total = 0;
    }

    private static void renderFrame() {
        drawRope();

        // fret lines every 40 rows, thicker the closer they are
        int row;
        for (row = (currentColumn - leftMargin) % 40; row < 0; row += 40) {
        }

        for (; row < 160; row += 40) {
            int curveOffset = fixedMul(scrollFraction, curveDX[row]);
            int depth = 3 - (row << 2) / 160;
            int angle = curveScale[row];
            int width = angle >> 16;
            int offsetY = curveX[row] + curveOffset >> 16;
            int x1 = centerX - (width >> 1);
            int x2 = centerX + (width >> 1);
            int y = centerY + offsetY;
            int[] colors;
            int lines;
            switch (depth + 2) {
            case 0:
                colors = LineColors.fourLines;
                lines = 4;
                break;

            case 1:
                colors = LineColors.threeLines;
                lines = 3;
                break;

            case 2:
                colors = LineColors.twoLines;
                lines = 2;
                break;

            case 3:
                colors = LineColors.oneLine;
                lines = 1;
                break;

            default:
                colors = LineColors.oneLine;
                lines = 1;
                break;
            }

            int halfLines = lines >> 1;

            for (int i = 0; i < lines; ++i) {
                int line = colors[i];
                graphics.setColor(line);
                drawLine(x1, y - halfLines + i, x2, y - halfLines + i);
            }
        }

        drawBackground();

        // hold tails, one run per lane
        boolean drawingLane0 = false;
        boolean drawingLane1 = false;
        boolean drawingLane2 = false;
        int noteY = 0;
        int noteX = 0;

        for (int j = 0; j < 160; ++j) {
            boolean positioned = false;
            int column;
            if ((column = currentColumn - leftMargin + (159 - j)) >= 0 && column < frameCount2) {
                int cell0 = cellFlags[0][column];
                if (4 == (cell0 & 4) && 256 != (cell0 & 0x100)) {
                    if (!drawingLane0) {
                        int shiftY = fixedMul(scrollFraction, curveDX[j]);
                        int shiftX = fixedMul(scrollFraction, curveDY[j]);
                        int shifted = curveX[j] + shiftY;
                        noteY = shifted >> 16;
                        noteX = (curveY[j] + shiftX >> 16) + (halfWidth >> 1);
                        positioned = true;
                        drawHoldTail((byte) 0, j, noteX, noteY, isHoldActive(0, column), 12 != (cell0 & 0xc));
                        drawingLane0 = true;
                    }

                    if (1 == (cell0 & 1)) {
                        drawingLane0 = false;
                    }
                } else {
                    drawingLane0 = false;
                }

                int cell1 = cellFlags[1][column];
                if (4 == (cell1 & 4) && 256 != (cell1 & 0x100)) {
                    if (!drawingLane1) {
                        if (!positioned) {
                            int shiftY = fixedMul(scrollFraction, curveDX[j]);
                            int shiftX = fixedMul(scrollFraction, curveDY[j]);
                            int shifted = curveX[j] + shiftY;
                            noteY = shifted >> 16;
                            noteX = (curveY[j] + shiftX >> 16) + (halfWidth >> 1);
                            positioned = true;
                        }

                        drawHoldTail((byte) 1, j, noteX, noteY, isHoldActive(1, column), 12 != (cell1 & 0xc));
                        drawingLane1 = true;
                    }

                    if (1 == (cell1 & 1)) {
                        drawingLane1 = false;
                    }
                } else {
                    drawingLane1 = false;
                }

                int cell2 = cellFlags[2][column];
                if (4 == (cell2 & 4) && 256 != (cell2 & 0x100)) {
                    if (!drawingLane2) {
                        if (!positioned) {
                            int shiftY = fixedMul(scrollFraction, curveDX[j]);
                            int shiftX = fixedMul(scrollFraction, curveDY[j]);
                            int shifted = curveX[j] + shiftY;
                            noteY = shifted >> 16;
                            noteX = (curveY[j] + shiftX >> 16) + (halfWidth >> 1);
                        }

                        drawHoldTail((byte) 2, j, noteX, noteY, isHoldActive(2, column), 8 != (cell2 & 8));
                        drawingLane2 = true;
                    }

                    if (1 != (cell2 & 1)) {
                        continue;
                    }
                }

                drawingLane2 = false;
            }
        }

        drawCharacters();
        drawForeground();

        // note heads, drawn from far to near
        rowShift = 0;
        widthShift = 0;
        rowY = 0;
        laneSpread = 0;

        for (int j = 0; j < 160; ++j) {
            boolean positioned = false;
            depthLevel = 3 - (j << 2) / 160;
            if ((cellColumn = currentColumn - leftMargin + (159 - j)) >= 0 && cellColumn < frameCount2) {
                boolean ahead = cellColumn > currentColumn + leftMargin;
                cellValue = cellFlags[0][cellColumn];
                if (1 == (cellValue & 3) && 256 != (cellValue & 0x100) && (128 != (cellValue & 0x80) || ahead)) {
                    rowShift = fixedMul(scrollFraction, curveDX[j]);
                    widthShift = fixedMul(scrollFraction, curveDY[j]);
                    int shifted = curveX[j] + rowShift;
                    rowY = shifted >> 16;
                    laneSpread = (curveY[j] + widthShift >> 16) + (halfWidth >> 1);
                    positioned = true;
                    if (64 == (cellValue & 0x40)) {
                        specialNoteSprites[starPowerActive ? 3 : 0][depthLevel].drawAt(centerX - laneSpread, centerY + rowY);
                    } else {
                        noteSprites[starPowerActive ? 3 : 0][depthLevel].drawAt(centerX - laneSpread, centerY + rowY);
                    }
                }

                cellValue = cellFlags[1][cellColumn];
                if (1 == (cellValue & 3) && 256 != (cellValue & 0x100) && (128 != (cellValue & 0x80) || ahead)) {
                    if (!positioned) {
                        rowShift = fixedMul(scrollFraction, curveDX[j]);
                        widthShift = fixedMul(scrollFraction, curveDY[j]);
                        int shifted = curveX[j] + rowShift;
                        rowY = shifted >> 16;
                        laneSpread = (curveY[j] + widthShift >> 16) + (halfWidth >> 1);
                        positioned = true;
                    }

                    if (64 == (cellValue & 0x40)) {
                        specialNoteSprites[starPowerActive ? 3 : 1][depthLevel].drawAt(centerX, centerY + rowY);
                    } else {
                        noteSprites[starPowerActive ? 3 : 1][depthLevel].drawAt(centerX, centerY + rowY);
                    }
                }

                cellValue = cellFlags[2][cellColumn];
                if (1 == (cellValue & 3) && 256 != (cellValue & 0x100) && (128 != (cellValue & 0x80) || ahead)) {
                    if (!positioned) {
                        rowShift = fixedMul(scrollFraction, curveDX[j]);
                        widthShift = fixedMul(scrollFraction, curveDY[j]);
                        int shifted = curveX[j] + rowShift;
                        rowY = shifted >> 16;
                        laneSpread = (curveY[j] + widthShift >> 16) + (halfWidth >> 1);
                    }

                    if (64 == (cellValue & 0x40)) {
                        specialNoteSprites[starPowerActive ? 3 : 2][depthLevel].drawAt(centerX + laneSpread, centerY + rowY);
                    } else {
                        noteSprites[starPowerActive ? 3 : 2][depthLevel].drawAt(centerX + laneSpread, centerY + rowY);
                    }
                }
            }
        }

        for (int j = 2; j >= 0; --j) {
            if (0 != (laneFlags[j] & 3)) {
                cellSprites[j].drawAt(anchorX2[j], anchorY2[j]);
            }

            if (0 != (laneFlags[j] & 4)) {
                frames[j].drawAt(anchorX2[j], anchorY2[j]);
            }
        }

        for (int j = 0; j < 5; ++j) {
            if (effects[j].alive) {
                effects[j].draw();
            }
        }
    }

/**
 * Core game logic: note scrolling, hit detection, scoring and lane rendering.
 */

    // advances the song position and returns the number of columns scrolled
    private static int scrollBy(int delta) {
        if (stateSync && lastNote <= 0) {
            return 0;
        }
        previousColumn = currentColumn;
        if (timeSync && soundEnabled) {
            int playerPos = (int) (getPlayerTime(trackId) / timeDivisor);
            if (previousColumn > 0 && (distance == playerPos + timeSyncOffset || playerPos == 0)) {
                if ((stallTime += delta) > 500) {
                    dirX = 1;
                }
            } else {
                distance = playerPos + timeSyncOffset;
                stallTime = 0;
            }
        } else {
            distance += delta;
        }
        if (distance <= 0) {
            return 0;
        }

        levelIndex = 0;
        while (distance > segmentStarts[levelIndex] && levelIndex < barCount) {
            levelIndex++;
        }
        levelIndex--;
        columnRemainder = distance - segmentStarts[levelIndex];

        int order = barValues[levelIndex];
        segmentDuration = tempos[order];

        fracCurrent = columnRemainder * 40;
        fracScale = 1;
        while (fracCurrent >= 32768) {
            fracScale <<= 1;
            fracCurrent >>= 1;
        }

        pixelFixed = fracCurrent << 16;
        pixelStep = segmentDuration / (1000 * fracScale) << 16;

        scrollFraction = fixedDiv(pixelFixed, pixelStep);

        currentColumn = levelIndex * 40;

        while (scrollFraction >= segmentLength) {
            scrollFraction -= segmentLength;
            if (currentColumn < (barCount - 4) * 40) {
                currentColumn++;
                columnIndex++;
                fillLevel += multiplier;
                continue;
            }
            currentColumn = (barCount - 4) * 40;
            dirX = 1;
        }
        return currentColumn - previousColumn;
    }

    private static boolean isBonusCell(int i, int j) {
        if (j <= 0) {
            return false;
        }
        while (j > 0 && 1 != (cellFlags[i][j] & 3)) {
            j--;
        }
        if (256 == (cellFlags[i][j] & 0x100)) {
            return true;
        }
        return false;
    }

    private static boolean isBlockedCell(int c, int column) {
        while (column > 0 && 1 != (cellFlags[c][column] & 3)) {
            column--;
        }
        if (4 == (cellFlags[c][column] & 4) && 8 != (cellFlags[c][column] & 8)) {
            return true;
        }
        if (128 == (cellFlags[c][column] & 0x80)) {
            return true;
        }
        return false;
    }

    private static boolean tryMove(int c, int column, boolean ignoreHidden) {
        boolean attacked = false;
        boolean isBend = false;
        boolean passed = false;
        boolean chordPending = false;
        int newColumn = 0;
        int back = lookback;
        if (ignoreHidden) {
            back = 0;
        }

        for (; !passed && back >= 0; back--) {
            if (column - back >= 0 && 0 != cellFlags[c][column - back]
                    && (!autoLink || ignoreHidden || !isBonusCell(c, column - back))
                    && !isBlockedCell(c, column - back)) {
                passed = true;
                newColumn = column - back;
                if (!ignoreHidden) {
                    lastBlockColumn = newColumn;
                }
            }
        }
        if (!ignoreHidden) {
            int ahead = 1;
            if (!hidden) {
                for (; !passed && ahead <= maxGap; ahead++) {
                    if (0 != cellFlags[c][column + ahead]
                            && (!autoLink || ignoreHidden || !isBonusCell(c, column + ahead))
                            && !isBlockedCell(c, column + ahead)) {
                        passed = true;
                        newColumn = column + ahead;
                        if (!ignoreHidden) {
                            lastBlockColumn = newColumn;
                        }
                    }
                }
            }
        }
        if (passed) {
            for (; newColumn > 0 && 1 != (cellFlags[c][newColumn] & 3); newColumn--) {
            }
            if (128 != (cellFlags[c][newColumn] & 0x80)) {
                cellFlags[c][newColumn] |= 0x80;
                if (8 == (cellFlags[c][newColumn] & 8)) {
                    isBend = true;
                    int k = 0;
                    int cell = newColumn;
                    while (0 != (cellFlags[c][cell] & 4)) {
                        cell++;
                        k++;
                        if (1 == (cellFlags[c][cell] & 1)) {
                            break;
                        }
                    }

                    setSegment(c, newColumn, k);
                    if (autoLink || clipped) {
                        for (int j1 = 0; j1 <= 2; j1++) {
                            if (c != j1) {
                                setSegment(j1, newColumn, k);
                            }
                        }
                    }
                }
                if (64 == (cellFlags[c][newColumn] & 0x40)) {
                    phraseNotesHit++;
                    if (16 == (cellFlags[c][newColumn] & 0x30)) {
                        int i1 = c;
                        if ((autoLink || clipped)
                                && 256 == (cellFlags[c][newColumn] & 0x100)) {
                            i1 = 2;
                        }
                        coins++;
                        phrasesSeen++;
                        phraseNotesHit = 0;
                        if (bufferLen < 100) {
                            if (!starPowerActive && bufferLen < 50 && bufferLen + 25 >= 50) {
                                setMessage(1, 2);
                            }
                            if ((bufferLen += 25) >= 100) {
                                bufferLen = 100;
                                setMessage(3, -1);
                            }
                            menuOffset = bufferLen * 1280 / 100;
                            reduceVolume(bufferLen);
                        }
                        spawnEffect(i1);
                    }
                }
                if (4 != (cellFlags[c][newColumn] & 4)
                        || 8 == (cellFlags[c][newColumn] & 8)) {
                    attacked = true;
                    if (!autoLink && !clipped) {
                        for (int i = 0; i < 4; i++) {
                            if (c != i && 1 == (cellFlags[i][newColumn] & 3)
                                    && 128 != (cellFlags[i][newColumn] & 0x80)) {
                                chordPending = true;
                            }
                        }
                    }
                }
            }
        } else if (!cheatActive && !hidden && !ignoreHidden) {
            wrongStrums++;
            failPhrase(column);
            resetRowState();
            updateHealth(false);
        }
        if (attacked) {
            hitCount++;
            if (!chordPending && !ignoreHidden) {
                cursorC++;
                if (++streak > cursorZ) {
                    cursorZ = streak;
                }
                if (multiplier < 4) {
                    comboRemainder = streak % 10;
                    if ((multiplier = streak / 10 + baseMultiplier) > 4) {
                        multiplier = 4;
                    }
                    refreshMultiplier(true);
                }
            }
            if (!ignoreHidden) {
                damage += 50 * multiplier * (starPowerActive ? starMultiplier : 1);
            } else {
                baseScore -= 50;
            }
            updateHealth(true);
        }
        if (attacked) {
            if (!autoLink || !ignoreHidden) {
                if (isBend) {
                    cellSprites[c].setSequenceLooping(7, true);
                } else {
                    cellSprites[c].setSequenceLooping(2, false);
                }
                laneFlags[c] &= ~3;
                if (!ignoreHidden) {
                    if (isBend) {
                        laneFlags[c] |= 2;
                    } else {
                        laneFlags[c] |= 1;
                    }
                }
            }
            return true;
        }
        return false;
    }

    // marks notes that scrolled past the hit window as missed
    private static void settleBlocks() {
        if (isFinished) {
            return;
        }
        int k2 = currentColumn - (lookback + 1);
        int i3 = lastColumn - lookback;
        if (i3 < 0) {
            i3 = 0;
        }
        int l1 = 0;
        for (int j3 = i3; j3 <= k2; j3++) {
            boolean squelched = false;
            for (int i = 0; i < 3; i++) {
                int flags = cellFlags[i][j3];
                if (1 == (flags & 3) && 256 != (cellFlags[i][j3] & 0x100) && 128 != (flags & 0x80)) {
                    missedNotes++;
                    squelched = true;
                    resetRowState();
                    if (64 == (flags & 0x40)) {
                        failPhrase(j3);
                    }
                    if (8 == (flags & 8)) {
                        clearSegment((byte) i, j3, false);
                    }
                    updateHealth(false);
                }
                int current = cellFlags[i][j3];
                if (0 != (current & 3) && 8 == (current & 8) && 256 != (current & 0x100)) {
                    cellFlags[i][j3] &= ~8;
                    l1++;
                }
            }
            if (squelched) {
                cursorD++;
            }
        }
        if (0 == l1) {
            bonusRemainder = 0;
        } else {
            int k4 = bonusRemainder + l1 * 50 * multiplier * (starPowerActive ? starMultiplier : 1);
            int i2 = k4 / 80;
            bonusRemainder = k4 % 80;
            damage += i2;
        }
        lastColumn = currentColumn;
    }

    private static void updateCell(byte z, boolean pressed) {
        switch (fretStates[z]) {
            case 0:
                if (pressed) {
                    fretStates[z] = 1;
                }
                break;

            case 1:
                if (pressed) {
                    fretStates[z] = 2;
                    break;
                }
                fretStates[z] = 0;
                clearSegment(z, currentColumn, true);
                break;

            case 2:
                if (!pressed) {
                    fretStates[z] = 0;
                    clearSegment(z, currentColumn, true);
                }
                break;

            default:
                break;
        }
        if (1 == fretStates[z] || hidden) {
            boolean attacker = tryMove(z, currentColumn, false);
            if (attacker && (autoLink || clipped)) {
                for (int m2 = 0; m2 <= 2; m2++) {
                    if (z != m2) {
                        tryMove(m2, lastBlockColumn, true);
                    }
                }
            }
        }
    }

    private static void updateGrid(int t) {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                specialNoteSprites[i][j].advance(t);
            }
        }
    }

    private static void updateSlots(int elapsed) {
        for (int i = 0; i <= 2; i++) {
            if (0 != (laneFlags[i] & 3)) {
                boolean bool = cellSprites[i].advance(elapsed);
                boolean bool2 = false;

                if (2 == (laneFlags[i] & 3)) {
                    if (0 != fretStates[i]) {
                        if (bool) {
                            bool2 = true;
                            bool = false;
                        }
                        if (channelStates[i].start <= currentColumn
                                && channelStates[i].start + channelStates[i].length - 1 <= currentColumn) {
                            bool = true;
                        }
                    } else {
                        bool = true;
                    }
                }
                if (bool) {
                    laneFlags[i] &= ~3;
                } else if (bool2) {
                    cellSprites[i].restart();
                }
            }
            if (0 != (laneFlags[i] & 4)) {
                if (frames[i].advance(elapsed)) {
                    laneFlags[i] &= ~4;
                }
            }
        }
    }

    private static void updateEffects(int ms) {
        for (int i = 0; i < 5; i++) {
            if (effects[i].alive) {
                effects[i].step(ms);
            }
        }
    }

    private static void drawRope() {
        int i1 = boardY2;
        if (arrowSprite != null) {
            computeBounds(arrowSprite);
            if (screenHeight > Sprite.bounds[5]) {
                i1 = Sprite.bounds[5];
            }
        }
        arrowSprite.drawAt(boardX2, i1 + centerShift);
        cursorSprite.drawAt(clipX + boardX2, clipY + i1 + centerShift);
        graphics.setColor(0x2C1D18);
        fillRect(leftTipX, centerY, laneMin << 1, trackHeight);
        graphics.fillTriangle(leftTipX, centerY, leftTipX - slantWidth, screenHeight, leftTipX,
                screenHeight);
        graphics.fillTriangle(rightTipX, centerY, rightTipX + slantWidth, screenHeight, rightTipX, screenHeight);
    }

    private static void drawBackground() {
        activeViewport.drawAt(boardX2, boardY2);
        layerB.drawAt(boardX2, boardY2);
        cursorSprite2.drawAt(boardX2, boardY2);
    }

    private static void drawForeground() {
        background.drawAt(headerX, headerY);
        hudNeedle.drawAt(hudX, hudY);
    }

    // draws the tail of a held note from the given row
    private static void drawHoldTail(byte instrument, int segment, int x1, int y1, boolean highlighted, boolean inactive) {
        int backup = currentColumn - leftMargin + (159 - segment);
        int line1;
        int line2;
        if (starPowerActive) {
            if (highlighted) {
                line1 = 0x00FFFF;
                line2 = 0x00FFFF;
            } else {
                line1 = 0x08377D;
                line2 = 0x0C85FF;
            }
        } else if (inactive) {
            line1 = 0x999999;
            line2 = 0x444444;
        } else {
            switch (instrument) {
                case 0:
                    if (highlighted) {
                        line1 = 0x00FF00;
                        line2 = 0x00FF00;
                        break;
                    }
                    line1 = 0x006300;
                    line2 = 0x01C701;
                    break;
                case 1:
                    if (highlighted) {
                        line1 = 0xFF0000;
                        line2 = 0xFF0000;
                        break;
                    }
                    line1 = 0x840202;
                    line2 = 0xF00605;
                    break;
                default:
                    if (highlighted) {
                        line1 = 0xFFFF00;
                        line2 = 0xFFFF00;
                        break;
                    }
                    line1 = 0x837101;
                    line2 = 0xF2D307;
                    break;
            }
        }
        int xOffset = 0;
        while (backup > currentColumn && backup >= 0 && 4 == (cellFlags[instrument][backup] & 4)
                && 1 != (cellFlags[instrument][backup] & 1)) {
            backup--;
            xOffset++;
        }

        if (xOffset > 0) {
            int yRope = fixedMul(scrollFraction, curveDX[segment + xOffset]) + curveX[segment + xOffset] >> 16;
            int xRope = (fixedMul(scrollFraction, curveDY[segment + xOffset]) + curveY[segment + xOffset] >> 16)
                    + (halfWidth >> 1);
            int aLineX;
            int bLineX;
            switch (instrument) {
                case 0:
                    aLineX = centerX - x1;
                    bLineX = centerX - xRope;
                    break;
                case 2:
                    aLineX = centerX + x1;
                    bLineX = centerX + xRope;
                    break;
                default:
                    aLineX = centerX;
                    bLineX = centerX;
                    break;
            }
            int aLine = centerY + y1;
            int bLine = centerY + yRope;
            int alpha = fixedMul(fixedDiv(fixedMul(scrollFraction, curveDY[segment]) + curveY[segment],
                    innerWidth - halfWidth >> 1 << 16), 49152) + 16384;
            int beta = fixedMul(fixedDiv(fixedMul(scrollFraction, curveDY[segment + xOffset])
                    + curveY[segment + xOffset], innerWidth - halfWidth >> 1 << 16), 49152) + 16384;

            if (highlighted) {
                graphics.setColor(line1);
            }
            for (int k1 = 2; k1 > 1; k1--) {
                graphics.setColor(line1);
                int alphaShift1 = fixedMul(k1 << 16, alpha) >> 16;
                int betaShift1 = fixedMul(k1 << 16, beta) >> 16;
                drawLine(aLineX + alphaShift1, aLine, bLineX + betaShift1, bLine);
                drawLine(aLineX - alphaShift1, aLine, bLineX - betaShift1, bLine);
            }
            for (int j1 = 1; j1 >= 0; j1--) {
                graphics.setColor(line2);
                int alphaShift2 = fixedMul(j1 << 16, alpha) >> 16;
                int betaShift2 = fixedMul(j1 << 16, beta) >> 16;
                drawLine(aLineX + alphaShift2, aLine, bLineX + betaShift2, bLine);
                drawLine(aLineX - alphaShift2, aLine, bLineX - betaShift2, bLine);
            }
        }
    }

    private static void drawCharacters() {
        for (int i = 2; i >= 0; i--) {
            leftSprites[i].drawAt(anchorX2[i], anchorY2[i]);
        }
    }

    private static void setSegment(int c, int start, int length) {
        channelStates[c].length = length;
        channelStates[c].start = start;
    }

    private static boolean isHoldActive(int c, int segment) {
        boolean segmentActive = false;
        if (channelStates[c].start != -1 && channelStates[c].start <= segment
                && segment < channelStates[c].start + channelStates[c].length) {
            segmentActive = true;
        }
        return segmentActive;
    }

    // ends the held note of a lane; a release close to its end keeps it and awards the rest
    private static void clearSegment(byte i, int j, boolean nextNoteOnly) {
        if (channelStates[i].start != -1 && channelStates[i].start > j) {
            j = channelStates[i].start;
        }
        int lastIndex = (barCount - 5) * 40;
        int from = j;
        boolean checkBonus = false;
        if (nextNoteOnly && channelStates[i].start != -1 && 8 == (cellFlags[i][j] & 8)) {
            int length = channelStates[i].length;
            if (length - (j - channelStates[i].start + 1) <= Math.min(length >> 1, 20)) {
                checkBonus = true;
            }
        }
        int bonusCells = 0;
        for (int to = from + 1; to <= lastIndex && 4 == (cellFlags[i][to] & 4)
                && 1 != (cellFlags[i][to] & 1); to++) {
            if (checkBonus && 8 == (cellFlags[i][to] & 8)) {
                bonusCells++;
            }
            cellFlags[i][to] &= ~8;
        }
        for (; from >= 0 && 4 == (cellFlags[i][from] & 4); from--) {
            if (checkBonus && 8 == (cellFlags[i][from] & 8)) {
                bonusCells++;
            }
            cellFlags[i][from] &= ~8;
        }
        if (0 != bonusCells) {
            int quotient = (bonusRemainder + bonusCells * 50 * multiplier
                    * (starPowerActive ? starMultiplier : 1)) / 80;
            bonusRemainder = 0;
            damage += quotient;
        }
        if (!checkBonus) {
            channelStates[i].length = 0;
            channelStates[i].start = -1;
        }
    }

    // drops the star power flags of the phrase around the given column
    private static void failPhrase(int j) {
        int lastIndex = (barCount - 5) * 40;
        int phrasePos = j * resolution / 40;
        boolean inBarrier = false;
        for (int k2 = 0; !inBarrier && k2 < phraseCount; k2++) {
            if (phrases[k2].active && phrases[k2].start <= phrasePos
                    && phrasePos < phrases[k2].start + phrases[k2].length) {
                inBarrier = true;
            }
        }
        if (inBarrier) {
            boolean flag = false;
            boolean flag1 = false;
            for (int k = j; k < lastIndex && !flag; k++) {
                if (flag1) {
                    flag = true;
                }
                for (int l1 = 0; l1 < 4; l1++) {
                    if (16 == (cellFlags[l1][k] & 0x30)) {
                        flag1 = true;
                    }
                    if (k + 1 < lastIndex && flag1 && 32 == (cellFlags[l1][k + 1] & 0x20)) {
                        flag = false;
                    }
                    cellFlags[l1][k] &= ~0x40;
                }
            }
            boolean flag2 = false;
            for (int k = j; k >= 0 && !flag2; k--) {
                for (int j1 = 0; j1 < 4; j1++) {
                    if (48 == (cellFlags[j1][k] & 0x30)) {
                        flag2 = true;
                    }
                    cellFlags[j1][k] &= ~0x40;
                }
            }
            phrasesSeen++;
            phraseNotesHit = 0;
        }
    }

    private static void spawnEffect(int k) {
        frames[k].setSequence(0);
        laneFlags[k] |= 4;
        int intensity = bufferLen * 100 / 100;
        for (int j2 = 0; j2 < 5; j2++) {
            int l1 = anchorX2[k];
            int k2 = anchorY2[k];
            for (int i3 = 0; i3 < 5; i3++) {
                if (!effects[i3].alive) {
                    effects[i3].spawn(l1, k2, intensity);
                    break;
                }
            }
        }
    }

    private static void resetRowState() {
        streak = 0;
        if (!bossAlive) {
            comboRemainder = 0;
            multiplier = baseMultiplier;
            refreshMultiplier(false);
        }
    }

    private static void buildLevelStarts() {
        int segmentLevel = 0;
        int columnTally = 0;
        segmentStarts = new int[barCount];
        for (int i = 0; i < barCount; i++) {
            segmentStarts[i] = segmentLevel;
            int index = barValues[i];
            segmentLevel = (columnTally += tempos[index]) / 1000;
        }
    }


    private static void loadLevel() {
        DataInputStream dis = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis2 = null;
        DataInputStream dis3 = null;

        try {
            if (hasMarker) {
                if (canPlay && levelIndex2 >= 0) {
                    int resourceId = levelResourceIds[levelIndex2];
                    readSectionHeader((alternate && difficultyLevel == 2) ? ((byte) 1) : difficultyLevel, openResource(resourceId));
                    dis = openResource(resourceId);
                    dis.skipBytes(sectionOffset);
                } else {
                    bais = new ByteArrayInputStream(levelData[0]);
                    dis2 = new DataInputStream(bais);
                    readSectionHeader((alternate && difficultyLevel == 2) ? ((byte) 1) : difficultyLevel, dis2);

                    bais = new ByteArrayInputStream(levelData[0]);
                    dis = new DataInputStream(bais);
                    dis.skipBytes(sectionOffset);
                }
            } else {
                int resourceId = levelResourceIds[levelIndex2];
                readSectionHeader((alternate && difficultyLevel == 2) ? ((byte) 1) : difficultyLevel, openResource(resourceId));

                dis = openResource(resourceId);
                dis.skipBytes(sectionOffset);
            }

            resolution = 0xff & dis.readByte();
            resolution |= 0xffff & (dis.readByte() << 8);

            barCount = 0xff & dis.readByte();
            barCount |= 0xffff & (dis.readByte() << 8);

            barCount += 5;
            frameCount2 = barCount * 40;

            tempoCount = 0xff & dis.readByte();
            tempoCount |= 0xffff & (dis.readByte() << 8);

            tempos = new int[tempoCount + 1];
            for (int i = 0; i < tempoCount; i++) {
                tempos[i] = 0xff & dis.readByte();
                tempos[i] |= 0xffff & (dis.readByte() << 8);
                tempos[i] |= 0xffffff & (dis.readByte() << 16);

                if (bpmRounding && isMidiTrack) {
                    bpm = tempos[i];
                    qnpm = 60000000 / bpm * 1000 / 60 * 60;
                    if (bpmRoundingHalf) {
                        qnpm -= qnpm % 500;
                    }
                    long _usqnpQuarter = 60000000000L / qnpm;
                    tempos[i] = (int) _usqnpQuarter;
                }

                if (msqnError > 0) {
                    tempos[i] = tempos[i] - tempos[i] % msqnError;
                }
            }

            barValues = new int[barCount];

            for (int i = 0; i < barCount; i++) {
                if (i < barCount - 5) {
                    barValues[i] |= 0xff & dis.readByte();
                    barValues[i] |= 0xffff & (dis.readByte() << 8);
                } else {
                    barValues[i] = 0;
                }
            }

            int slots = barCount * 40;

            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException _e2) {
                }
                dis = null;
            }
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException _e1) {
                }
                bais = null;
            }
            if (dis2 != null) {
                try {
                    dis2.close();
                } catch (IOException _e) {
                }
                dis2 = null;
            }

            if (hasMarker) {
                if (canPlay && levelIndex2 >= 0) {
                    dis3 = openResource(levelResourceIds[levelIndex2]);
                    dis3.skipBytes(sectionOffset + sectionLength);
                } else {
                    bais = new ByteArrayInputStream(levelData[0]);
                    dis3 = new DataInputStream(bais);
                    dis3.skipBytes(sectionOffset + sectionLength);
                }
            } else {
                dis3 = openResource(levelResourceIds[levelIndex2]);
                dis3.skipBytes(sectionOffset + sectionLength);
            }

            cellFlags = new int[4][];
            for (int w = 0; w < 4; w++) {
                cellFlags[w] = new int[slots];

                for (int x = 0; x < slots; x++) {
                    cellFlags[w][x] = 0;
                }
            }

            phrases = new Phrase[16];
            phraseCount = 0;
            boolean pipe = false;

            while (!pipe) {
                int track = 0xff & dis3.readByte() | 0xffff & (dis3.readByte() << 8)
                        | 0xffffff & (dis3.readByte() << 16);

                if (16777215 == track) {
                    pipe = true;
                    continue;
                }

                byte column = dis3.readByte();
                if ((column >= 4) && (7 != column)) {
                    column = 3;
                }

                int length = 0xff & dis3.readByte() | 0xffff & (dis3.readByte() << 8);

                // column 7 marks a phrase instead of a note
                if (7 == column) {
                    if (phrases[phraseCount] == null) {
                        phrases[phraseCount] = new Phrase();
                    }
                    phrases[phraseCount].start = track;
                    phrases[phraseCount].length = length;
                    phrases[phraseCount].active = true;
                    phraseCount++;
                    continue;
                }

                int bar = (track * 40) / resolution;
                int hx = 0;

                if (length >= 240) {
                    hx = 4;
                    baseScore += (length * 50) / (2 * resolution);
                }
                // flags: 1 = note head, 2 = sustain, 4 = long note
                cellFlags[column][bar] = (short) (1 | hx);

                baseScore += 50;
                int ham = (length * 40) / resolution;
                for (int sand = 1; sand < ham; sand++) {
                    cellFlags[column][bar + sand] = (short) (2 | hx);
                }
            }

            for (int h = 0; h < phraseCount; h++) {
                int valPos = (phrases[h].start * 40) / resolution;
                int valLen = (phrases[h].length * 40) / resolution;
                int ovalPos = -1;
                int ovalCol = 0;
                boolean ovalala = false;

                for (int t = 0; t < valLen; t++) {
                    for (int c = 0; c < 4; c++) {
                        int m = cellFlags[c][valPos + t];
                        if (0 == (m & 3)) {
                            continue;
                        }

                        if (1 == (m & 3)) {
                            if (ovalPos < (valPos + t)) {
                                ovalPos = valPos + t;
                                ovalCol = c;

                                if (!ovalala) {
                                    cellFlags[c][valPos + t] |= 48;
                                    ovalala = true;
                                }
                            }
                        }
                        cellFlags[c][valPos + t] |= 32;
                    }
                }

                if (ovalPos >= 0) {
                    cellFlags[ovalCol][ovalPos] &= ~32;
                    cellFlags[ovalCol][ovalPos] |= 16;
                }
            }

            noteTotal = 0;
            for (int col = 0; col < frameCount2; col++) {
                if (1 == (cellFlags[0][col] & 1) ||
                    1 == (cellFlags[1][col] & 1) ||
                    1 == (cellFlags[2][col] & 1) ||
                    1 == (cellFlags[3][col] & 1)) {
                    noteTotal++;
                }

                if (autoLink || clipped) {
                    if ((4 == (cellFlags[0][col] & 4)) && (4 == (cellFlags[1][col] & 4))) {
                        cellFlags[1][col] |= 256;
                    }
                    if ((4 == (cellFlags[0][col] & 4)) && (4 == (cellFlags[2][col] & 4))) {
                        cellFlags[0][col] |= 256;
                    }
                    if ((4 == (cellFlags[1][col] & 4)) && (4 == (cellFlags[2][col] & 4))) {
                        cellFlags[2][col] |= 256;
                    }
                    if ((1 == (cellFlags[0][col] & 1)) && (1 == (cellFlags[1][col] & 1))) {
                        cellFlags[1][col] |= 256;
                    }
                    if ((1 == (cellFlags[0][col] & 1)) && (1 == (cellFlags[2][col] & 1))) {
                        cellFlags[0][col] |= 256;
                    }
                    if ((1 == (cellFlags[1][col] & 1)) && (1 == (cellFlags[2][col] & 1))) {
                        cellFlags[2][col] |= 256;
                    }
                }
            }
        } catch (Exception _e) {
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException _e) {
                }
            }
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException _e) {
                }
            }
            if (dis3 != null) {
                try {
                    dis3.close();
                } catch (IOException _e) {
                }
            }
            if (dis2 != null) {
                try {
                    dis2.close();
                } catch (IOException _e) {
                }
            }
        }

        buildLevelStarts();
    }

    // Reads the section table and stores the data offset and the length of the sections before the wanted one.
    private static boolean readSectionHeader(byte section, DataInputStream dis) {
        int wanted = section;
        try {
            byte rows = dis.readByte();
            int count = dis.readByte() * rows + 1;
            sectionOffset = 2 + (count << 2);
            sectionLength = 0;
            wanted++;
            for (int i = 0; i < count; i++) {
                int size = dis.readInt();
                if (i == wanted) {
                    return true;
                }
                sectionLength += size;
            }
            return true;
        } catch (Exception _e) {
            return true;
        }
    }

    private static void setupPlayfield() {
        int w = screenWidth;
        int h = screenHeight;
        int half;

        boardX2 = half = w >> 1;
        boardY2 = h;

        cursorSprite.measureBounds();
        headerX = half;
        headerY = h;

        cursorSprite.measureBounds();
        hudX = half;
        hudY = h;

        trackHeight = boundMaxY - anchorY;
        int top = boardY2 - (boundMaxY - anchorY);
        halfWidth = boundMaxX - anchorX;
        innerWidth = alpha - boundMinY2;

        centerX = half;
        centerY = top;

        Sprite box = new Sprite(boardX, boardY);
        box.setSequenceLooping(0, true);

        computeBounds(box);

        centerShift = Math.max(0, Sprite.bounds[5] - (clipY + boardY2)) / 2;

        int[] _sin = new int[160];

        int quick = fixedDiv(trackHeight << 16, 159 << 16);

        for (int i = 0; i < 160; i++) {
            _sin[i] = fixedDiv(fixedMul(fixedMul(quick, i << 16), fixedDiv(200 << 16, (359 - i) << 16)),
                    trackHeight << 16);
        }

        curveDY = new int[160];
        curveY = new int[160];
        curveScale = new int[160];

        int high = trackHeight << 16;
        int amp = ((innerWidth - halfWidth) >> 1) << 16;
        int wide = (2 * (maxIndex - laneMin + 1)) << 16;
        int test = laneMin << 1;
        for (int i = 0; i < 160; i++) {
            curveX[i] = fixedMul(high, _sin[i]);
            curveDX[i] = (i == 0) ? (0) : (curveX[i] - curveX[i - 1]);

            curveY[i] = fixedMul(amp, _sin[i]);
            curveDY[i] = (i == 0) ? (0) : (curveY[i] - curveY[i - 1]);

            curveScale[i] = fixedMul(wide, _sin[i]);
            curveScale[i] += (test << 16);
        }

        anchorX2[0] = anchor1X + boardX2;
        anchorY2[0] = anchor1Y + boardY2;

        anchorX2[1] = anchor2X + boardX2;
        anchorY2[1] = anchor2Y + boardY2;

        anchorX2[2] = anchor3X + boardX2;
        anchorY2[2] = anchor3Y + boardY2;

        anchorX2[3] = anchorX2[1];
        anchorY2[3] = anchorY2[1];

        int limit = anchorY2[1];
        int end;
        for (end = 159; ((curveX[end] >> 16) + top) >= limit && end > 0; end--) {
        }
        leftMargin = 160 - end;

        leftTipX = centerX - laneMin;
        slantWidth = maxIndex - laneMin;
        rightTipX = centerX + laneMin;

        barStartX = screenHeight + 5;

        if (eventId > 102) {
            repositionSprites();
        }
    }

    private static void drawProgressBar() {
        if (!isSpecialStage || difficulty != 0) {
            return;
        }
        int rest = 0;
        int height = currentVolume();
        rest = height - damage;

        if (rest < 0) {
            rest = 0;
        }

        int barX = beastBarXOffset + (screenWidth - barHeightPx * 115 / 100);

        int barYYY = beastBarYOffset;
        borderSprite.setSequence(12);
        borderSprite.drawAt(barX, barYYY);

        int c = barHeight - ((markerSize / 2) + 1);

        int topPos = barX + barWidth + barHeight;
        int len = topPos - c;
        c = (c - ((rest * c) / height));
        c = len + c;

        borderSprite.setSequence(13);
        for (int i = c; i < topPos; i += markerStep) {
            borderSprite.drawAt(i, markerY + 1 + barYYY);
        }

        if (firstPage) {
            barOverlaySprite.drawAt(barX, barYYY);
        }
    }

    private static void updateHealth(boolean positive) {
        if (positive) {
            if (health < 100) {
                health += healthGain;
                if (health >= 100) {
                    health = 100;
                }
                barLayer.seek(health * barLayer.getStepCount() / 100);
            }
            if (frontLayer != null) {
                if (streak == 25) {
                    if (!frontLayer.isForward()) {
                        frontLayer.reverse();
                    }
                }
            }
            if ((streak != 0) && (streak % 50 == 0)) {
                milestoneCombo = streak;
                setMessage(0, -1);
                gamePhase = 2;
                return;
            }
        } else {
            setMessage(7, -1);
            if (health > 0) {
                health -= healthLoss;
                if (health < 0) {
                    health = 0;
                }
                barLayer.seek(health * barLayer.getStepCount() / 100);
            } else if (health == 0 && difficulty == 0) {
                dirX = 2;
            }
            if (frontLayer != null) {
                if (frontLayer.isForward()) {
                    frontLayer.reverse();
                }
            }
        }
    }

    private static void updateSpeedSetting(boolean a) {
        int curSet = selector.getStepIndex();
        int v = multiplier * (starPowerActive ? (starMultiplier) : (1));
        int set = 0;
        switch (v) {
            case 2:
                set = 1;
                break;
            case 3:
                set = 2;
                break;
            case 4:
                set = 3;
                break;
            case 6:
                set = 4;
                break;
            case 8:
                set = 5;
                break;
            case 9:
                set = 6;
                break;
            case 12:
                set = 7;
                break;
            case 18:
                set = 8;
                break;
            case 24:
                set = 9;
                break;
            default:
                set = 0;
                break;
        }
        selector.seek(set);

        if (a && curSet != set) {
            helpShown = true;
            downArrow.seek(0);
        }
    }

    private static void refreshMultiplier(boolean a) {
        int set = 0;

        if (a) {
            set = (comboRemainder == 0) ? (musicBar.getStepCount()) : (comboRemainder * (musicBar.getStepCount() / 10));
            musicBar.seek(set);
            updateSpeedSetting(true);
            return;
        }

        musicBar.seek(set);
        updateSpeedSetting(true);
    }

    private static void reduceVolume(int v) {
        int set = (leftArrow.getStepCount() - 1) * (100 - v) / 100;
        leftArrow.seek(set);
    }

    private static void setMessage(int one, int two) {
        if (one == 0) {
            String str = "";
            str = replaceAll(messages[one], "%0", new StringBuffer().append(str).append(milestoneCombo).toString());
            messageLine1 = str.toCharArray();
        } else {
            messageLine1 = messages[one].toCharArray();
        }

        if (two != -1) {
            messageLine2 = messages[two].toCharArray();
        } else {
            messageLine2 = null;
        }

        flashTimer = messageDuration;
    }

    private static void drawHud(boolean a) {

        if (showHealthBar) {
            barLayer.drawAt(headerX, headerY);
        }

        if (showHealthBarTwo) {
            frontLayer.draw();
        }
        if (showHealthTop) {
            backLayer.draw();
        }

        if (showMaxBar) {
            leftArrow.drawAt(hudX, hudY);
        }

        musicBar.drawAt(hudX, hudY);
        downArrow.drawAt(hudX + cursor, hudY);
        selector.drawAt(hudX + cursor, hudY);

        if (flashTimer > 0 && a) {
            activeMenu.drawChars(messageLine1, centerX2, centerY3 - textOffset, 3);
            if (messageLine2 != null) {
                activeMenu.drawChars(messageLine2, centerX2, centerY3 - textOffset + activeMenu.getHeight(), 3);
            }
        }

        if (isBlocked) {
            graphics.setColor(65280);
            drawText(new StringBuffer().append("BaseScore: ").append(baseScore).toString(), 10, 60, 0);
            drawText(new StringBuffer().append("Hit notes: ").append(hitCount).toString(), 10, 75, 0);
            drawText(new StringBuffer().append("Missed notes: ").append(missedNotes).toString(), 10, 90, 0);

            if (damage > fiveStarScore) {
                dirY = 5;
            } else if (damage > window200) {
                dirY = 4;
            } else if (damage > window100) {
                dirY = 3;
            } else if (damage > twoStarScore) {
                dirY = 2;
            } else {
                dirY = 1;
            }
            drawText(new StringBuffer().append("Current Star rating: ").append(dirY).toString(), 10, 105, 0);

            drawText(new StringBuffer().append("FPS: ").append(String.valueOf(fpsValue / 10) + "." + String.valueOf(fpsValue % 10)).toString(), 10, screenHeight - 20, 0);
        }

        drawProgressBar();
    }

    private static void repositionSprites() {
        backLayer.setOffset(barEndX, barY);
        if (frontLayer != null) {
            frontLayer.setOffset(barEndX, barY);
        }
    }

    // Builds the request: an 18-byte header with a checksum, followed by the payload.
    private static byte[] buildPacket(byte[] data) {
        packetData = data;
        int dataLen = data.length;

        packetHeader[0] = 1;
        packetHeader[1] = 9;
        packetHeader[2] = (byte) (dataLen >> 8);
        packetHeader[3] = (byte) dataLen;
        packetHeader[4] = 0;
        packetHeader[5] = 0;
        packetHeader[6] = 0;
        packetHeader[7] = 0;
        packetHeader[8] = (byte) (commandCode >> 8);
        packetHeader[9] = (byte) commandCode;
        packetHeader[10] = 0;
        packetHeader[11] = 0;
        packetHeader[12] = 0;
        packetHeader[13] = 0;
        packetHeader[14] = 0;
        packetHeader[15] = 0;
        packetHeader[16] = requestState;
        packetHeader[17] = (byte) (protocolMinor | 0x20);

        short command = commandCode;
        String salt = "<SIGNING_SALT>";
        String sigStr = new StringBuffer().append(command).append("_").append(0).append("_").append(0).append("_").append(0).append("_").append(0).append("_").append(0).toString();

        byte[] saltBytes = salt.getBytes();
        byte[] sigBytes = sigStr.getBytes();

        int sig = 0;
        sig = calculateSignature(sig, null, saltBytes, 4);
        sig = calculateSignature(sig, null, sigBytes, 4);

        byte[] content = new byte[8];
        writeBigEndian(sig, 4, content, 0);
        writeBigEndian(sig, 4, content, 4);

        byte[] header = packetHeader;
        byte[] payload = packetData;
        int check = 0;
        if (header != null) {
            check = calculateSignature(0, content, header, 2);
        }
        if (payload != null) {
            check = calculateSignature(check, content, payload, 2);
        }

        writeBigEndian(check, 2, packetHeader, 14);

        int hlen = packetHeader.length;
        int plen = packetData.length;

        byte[] res = new byte[hlen + plen];

        System.arraycopy(packetHeader, 0, res, 0, hlen);
        System.arraycopy(packetData, 0, res, hlen, plen);

        return res;
    }

    private static byte[] postData(byte[] txData) {
        connection = null;
        connectionOutput = null;
        connectionInput = null;
        response = null;

        try {
            connection = (HttpConnection) Connector.open(new StringBuffer().append(labelCache).append("").toString(), 3, true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("Content-Length", String.valueOf(txData.length));
            connection.setRequestProperty("Connection", "close");

            connectionOutput = ((OutputConnection) (connection)).openOutputStream();
            connectionOutput.write(txData);
            connectionOutput.flush();
            closeOutput(connectionOutput);

            connection.getResponseCode();
            connectionInput = ((InputConnection) (connection)).openDataInputStream();

            int cdl = (int) ((ContentConnection) (connection)).getLength();
            if (cdl > 0) {
                int numRead = 0;
                int posit = 0;
                response = null;
                ByteArrayOutputStream received = new ByteArrayOutputStream();
                byte[] chunk = new byte[Math.min(cdl, 1024)];

                while ((posit != cdl) && (numRead != -1)) {
                    numRead = connectionInput.read(chunk, 0, Math.min(chunk.length, cdl - posit));
                    if (numRead > 0) {
                        received.write(chunk, 0, numRead);
                        posit += numRead;
                    }
                }
                response = received.toByteArray();
            }
        } catch (Exception e) {
            connectState = 0;
        } finally {
            closeConnection();
            if (fullScreen) {
                ((Canvas) (gameCanvas)).setFullScreenMode(false);
                ((Canvas) (gameCanvas)).setFullScreenMode(true);
            }
        }

        return response;
    }



    private static void closeConnection()
    {
        closeOutput(connectionOutput);
        try
        {
            if(connection != null)
                connection.close();
        }
        catch(IOException ioexception) { } 
        catch(Throwable throwable)
        {
            throw throwable;
        }
        closeInput(connectionInput);
        connectionOutput = null;
        connection = null;
        connectionInput = null;
    }

    private static PlayerRecord[] getChallengeInfo()
    {
        connectState = 2;
        requestState = 82;
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        ByteArrayInputStream bytearrayinputstream = null;
        DataInputStream datainputstream = null;
        PlayerRecord as[] = null;
        try
        {
            dataoutputstream.writeInt(pendingItem);
            dataoutputstream.writeByte(0);
            dataoutputstream.writeByte(pw);
            dataoutputstream.writeByte(audioFormat);
            dataoutputstream.writeByte(itemBase);
            byte abyte0[] = buildPacket(bytearrayoutputstream.toByteArray());
            closeOutput(dataoutputstream);
            closeOutput(bytearrayoutputstream);
            byte abyte1[] = postData(abyte0);
            response = null;
            if(abyte1 == null)
            {
                connectState = 0;
                throw new Exception();
            }
            bytearrayinputstream = new ByteArrayInputStream(abyte1);
            datainputstream = new DataInputStream(bytearrayinputstream);
            byte abyte2[] = new byte[6];
            try
            {
                datainputstream.readFully(abyte2);
                int i = (abyte2[1] & 255) << 1;
                if(i > 6)
                {
                    byte abyte3[] = new byte[i - 6];
                    datainputstream.readFully(abyte3);
                }
            }
            catch(Exception exception)
            {
                connectState = 0;
                throw new Exception();
            }
            if(abyte2[4] != 82)
            {
                System.out.println("Unexpected response!");
                connectState = 0;
                throw new Exception();
            }
            as = readSongs(datainputstream, true);
            if(as == null)
                return null;
            connectState = 4;
        }
        catch(Exception exception1)
        {
            connectState = 0;
            return null;
        }
        finally
        {
            closeOutput(dataoutputstream);
            closeOutput(bytearrayoutputstream);
            closeInput(datainputstream);
            closeInput(bytearrayinputstream);
        }
        return as;
    }

    private static boolean downloadChallengeSounds()
    {
        initialized3 = true;
        connectState = 2;
        requestState = 81;
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        ByteArrayInputStream bytearrayinputstream = null;
        DataInputStream datainputstream = null;
        try
        {
            dataoutputstream.writeInt(pendingItem);
            dataoutputstream.writeByte(0);
            dataoutputstream.writeByte(pw);
            dataoutputstream.writeInt(currentEntry.code);
            dataoutputstream.writeShort(16);
            dataoutputstream.writeByte(audioFormat);
            dataoutputstream.writeByte(currentOffsetIndex);
            dataoutputstream.writeInt(offsets[currentOffsetIndex]);
            dataoutputstream.writeByte(itemBase);
            dataoutputstream.writeByte(0);
            byte abyte0[] = buildPacket(bytearrayoutputstream.toByteArray());
            closeOutput(dataoutputstream);
            closeOutput(bytearrayoutputstream);
            byte abyte1[] = postData(abyte0);
            response = null;
            if(abyte1 == null)
            {
                connectState = 0;
                throw new Exception();
            }
            bytearrayinputstream = new ByteArrayInputStream(abyte1);
            datainputstream = new DataInputStream(bytearrayinputstream);
            byte abyte2[] = new byte[6];
            try
            {
                datainputstream.readFully(abyte2);
                int i = (abyte2[1] & 255) << 1;
                if(i > 6)
                {
                    byte abyte3[] = new byte[i - 6];
                    datainputstream.readFully(abyte3);
                }
            }
            catch(Exception exception)
            {
                connectState = 0;
                throw new Exception();
            }
            if(abyte2[4] != 81)
            {
                System.out.println("Unexpected response!");
                connectState = 0;
                throw new Exception();
            }
            datainputstream.readInt();
            datainputstream.readShort();
            datainputstream.readByte();
            datainputstream.readByte();
            int j1 = datainputstream.readInt();
            int k1 = datainputstream.readInt();
            if(j1 < 0 || k1 < 0 || k1 > datainputstream.available())
            {
                connectState = 0;
                throw new Exception();
            }
            try
            {
                if(offsets[currentOffsetIndex] == 0 || levelData[currentOffsetIndex] == null)
                {
                    System.gc();
                    levelData[currentOffsetIndex] = new byte[j1];
                }
            }
            catch(OutOfMemoryError outofmemoryerror)
            {
                System.out.println("Failed to allocate memory");
                throw outofmemoryerror;
            }
            if(levelData[currentOffsetIndex].length != j1 || k1 > j1 - offsets[currentOffsetIndex])
            {
                connectState = 0;
                throw new Exception();
            }
            byte abyte4[] = new byte[k1];
            datainputstream.readFully(abyte4);
            System.arraycopy(abyte4, 0, levelData[currentOffsetIndex], offsets[currentOffsetIndex], k1);
            offsets[currentOffsetIndex] += k1;
            downloadPercent = 0;
            if(currentOffsetIndex == 1)
                downloadPercent = (offsets[currentOffsetIndex] * 100) / j1;
            if(offsets[currentOffsetIndex] != j1)
            {
                connectState = 4;
                return false;
            }
            // The first buffer is complete; the next request fetches the second one
            if(currentOffsetIndex == 0)
            {
                currentOffsetIndex = 1;
                connectState = 4;
                return false;
            }
            connectState = 4;
            if(currentOffsetIndex != 1)
                return false;
        }
        catch(Exception exception2)
        {
            connectState = 0;
            return false;
        }
        finally
        {
            closeOutput(dataoutputstream);
            closeOutput(bytearrayoutputstream);
            closeInput(datainputstream);
            closeInput(bytearrayinputstream);
            initialized3 = false;
        }
        return true;
    }

    public static void initBuffers()
    {
        levelData = new byte[2][];
        offsets = new int[2];
        for(int i = 0; i < offsets.length; i++)
            offsets[i] = 0;

    }

    private static boolean playerLogin()
    {
        connectState = 2;
        requestState = 84;
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        ByteArrayInputStream bytearrayinputstream = null;
        DataInputStream datainputstream = null;
        try
        {
            int i = (defaultName == null ? 0 : defaultName.length() + 2) + 2;
            dataoutputstream.writeShort(i);
            dataoutputstream.writeByte(i);
            dataoutputstream.writeByte(1);
            dataoutputstream.writeUTF(defaultName);
            byte abyte1[] = buildPacket(bytearrayoutputstream.toByteArray());
            closeOutput(dataoutputstream);
            closeOutput(bytearrayoutputstream);
            byte abyte2[] = postData(abyte1);
            response = null;
            if(abyte2 == null)
            {
                connectState = 0;
                return false;
            }
            bytearrayinputstream = new ByteArrayInputStream(abyte2);
            datainputstream = new DataInputStream(bytearrayinputstream);
            byte abyte3[] = new byte[6];
            try
            {
                datainputstream.readFully(abyte3);
                int j = (abyte3[1] & 255) << 1;
                if(j > 6)
                {
                    byte abyte4[] = new byte[j - 6];
                    datainputstream.readFully(abyte4);
                }
            }
            catch(Exception exception)
            {
                connectState = 0;
                return false;
            }
            if(abyte3[4] == targetVariant)
            {
                connectState = targetVariant;
                return false;
            }
            if(abyte3[4] != 84)
            {
                System.out.println("Unexpected response!");
                connectState = 0;
                return false;
            }
            pendingItem = datainputstream.readInt();
        }
        catch(Exception exception1)
        {
            connectState = 0;
        }
        finally
        {
            closeOutput(dataoutputstream);
            closeOutput(bytearrayoutputstream);
            closeInput(datainputstream);
            closeInput(bytearrayinputstream);
        }
        connectState = 4;
        return true;
    }

    private static boolean sendChallengeResults()
    {
        connectState = 2;
        requestState = 83;
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        ByteArrayInputStream bytearrayinputstream = null;
        DataInputStream datainputstream = null;
        try
        {
            dataoutputstream.writeInt(pendingItem);
            dataoutputstream.writeByte(0);
            dataoutputstream.writeByte(pw);
            dataoutputstream.writeUTF(defaultName);
            dataoutputstream.writeByte((byte)(songs.length + 1));
            dataoutputstream.writeByte(audioFormat);
            int i = 0;
            for(int l = 0; l < songs.length; l++)
            {
                dataoutputstream.writeInt(alternate ? songs[l].code + 20000 : songs[l].code);
                int i1 = songs[l].getMaxScore();
                dataoutputstream.writeInt(i1);
                i += i1;
            }

            dataoutputstream.writeInt(10000 + itemBase + (alternate ? 20000 : 0));
            dataoutputstream.writeInt(i);
            byte abyte1[] = buildPacket(bytearrayoutputstream.toByteArray());
            closeOutput(dataoutputstream);
            closeOutput(bytearrayoutputstream);
            byte abyte2[] = postData(abyte1);
            response = null;
            if(abyte2 == null)
            {
                connectState = 0;
                return false;
            }
            bytearrayinputstream = new ByteArrayInputStream(abyte2);
            datainputstream = new DataInputStream(bytearrayinputstream);
            byte abyte3[] = new byte[6];
            try
            {
                datainputstream.readFully(abyte3);
                int j = (abyte3[1] & 255) << 1;
                if(j > 6)
                {
                    byte abyte4[] = new byte[j - 6];
                    datainputstream.readFully(abyte4);
                }
                if(abyte3[4] != 83)
                {
                    System.out.println("Unexpected response: " + abyte3[4]);
                    connectState = 0;
                    return false;
                }
            }
            catch(Exception exception)
            {
                connectState = 0;
                return false;
            }
            readLeaderboards(datainputstream);
        }
        catch(Exception exception1)
        {
            connectState = 0;
        }
        finally
        {
            closeOutput(dataoutputstream);
            closeOutput(bytearrayoutputstream);
            closeInput(datainputstream);
            closeInput(bytearrayinputstream);
        }
        connectState = 4;
        return true;
    }

    private static byte[] readBytes(DataInputStream datainputstream, int i)
        throws IOException
    {
        byte abyte0[] = new byte[i];
        datainputstream.readFully(abyte0);
        return abyte0;
    }

    private static short writeShort(byte abyte0[], int i, short word0)
    {
        abyte0[i] = (byte)(word0 >> 8);
        abyte0[i + 1] = (byte)word0;
        return word0;
    }

    public static byte[] loadResource(int i)
    {
        if((i & 0x1f000000) == 0x6000000 && (i & 0xff0000) == 0)
        {
            int j = i & 0x7fff;
            int k = resourceIds[j];
            int l = resourceIds[j + 2];
            byte abyte0[] = loadResource(k);
            byte abyte1[] = readResource(l);
            byte abyte2[] = abyte0;
            if(abyte1 == null)
                return abyte2;
            abyte2 = new byte[abyte0.length];
            System.arraycopy(abyte0, 0, abyte2, 0, abyte0.length);
            System.arraycopy(abyte1, 0, abyte2, 41, abyte1.length);
            return abyte2;
        } else
        {
            return readResource(i);
        }
    }

    private static int pow10(int i)
    {
        int j = 1;
        for(int k = 0; k < i; k++)
            j *= 10;

        return j;
    }

    // One-at-a-time hash over both arrays, folded to 16 or 8 bits unless j is 4
    private static int calculateSignature(int i, byte abyte0[], byte abyte1[], int j)
    {
        if(j != 2 && j != 4 && j != 8)
            return i;
        if(abyte0 != null)
        {
            for(int k = 0; k < abyte0.length; k++)
            {
                i += abyte0[k];
                i += i << 10;
                i ^= i >> 6;
            }

        }
        if(abyte1 != null)
        {
            for(int l = 0; l < abyte1.length; l++)
            {
                i += abyte1[l];
                i += i << 10;
                i ^= i >> 6;
            }

        }
        i += i << 3;
        i ^= i >> 11;
        i += i << 15;
        if(j != 4)
        {
            i = ((i >> 16 & 0xffff) ^ i & 0xffff) & 0xffff;
            if(j != 2)
                i = ((i >> 8 & 0xff) ^ i & 0xff) & 0xff;
        }
        return i;
    }

    public static int randomInt(int i)
    {
        if(i == 0)
            return 0;
        return 0 + Math.abs(rand.nextInt()) / ((0x7fffffff / i) + 1);
    }

    public static int binarySearch(int ai[], int i, int j)
    {
        if(j < 0)
            j = ai.length - 1;
        int k = 0;
        int l = j;
        do
        {
            if(k > l)
                break;
            int i1 = (k + l) >> 1;
            int j1 = ai[i1];
            if(i < j1)
            {
                l = i1 - 1;
                continue;
            }
            if(i > j1)
            {
                k = i1 + 1;
                continue;
            }
            return i1;
        } while(true);
        return -1;
    }

    private static void sleepQuietly(long l)
    {
        try
        {
            Thread.sleep(l);
        }
        catch(Exception exception)
        {
            gameThread = null;
        }
    }

    private static String getPlayerSlotName(int i)
    {
        return "ghero6mm" + "_" + String.valueOf(i);
    }

    private static void deleteRecordStore(int i)
    {
        try
        {
            RecordStore.deleteRecordStore(getPlayerSlotName(i));
        }
        catch(Exception exception) { }
    }

    private static boolean hasRecords(int i)
    {
        RecordStore recordstore = null;
        int j = 0;
        try
        {
            recordstore = RecordStore.openRecordStore(getPlayerSlotName(i), false);
            j = recordstore.getNumRecords();
        }
        catch(Exception exception) { }
        closeStore(recordstore);
        return j != 0;
    }

    private static byte[] readRecord(int i, int j)
    {
        byte abyte0[] = null;
        RecordStore recordstore = null;
        try
        {
            recordstore = RecordStore.openRecordStore(getPlayerSlotName(i), false);
            abyte0 = recordstore.getRecord(j);
        }
        catch(Exception exception) { }
        closeStore(recordstore);
        return abyte0;
    }

    private static boolean writeRecord(int i, int j, byte abyte0[])
    {
        boolean flag = false;
        RecordStore recordstore = null;
        String s = getPlayerSlotName(i);
        try
        {
            try
            {
                try
                {
                    recordstore = RecordStore.openRecordStore(s, false);
                }
                catch(Exception exception)
                {
                    closeStore(null);
                    recordstore = RecordStore.openRecordStore(s, true);
                }
                recordstore.setRecord(j, abyte0, 0, abyte0.length);
                flag = true;
            }
            catch(InvalidRecordIDException invalidrecordidexception)
            {
                // The record does not exist yet
                recordstore.addRecord(abyte0, 0, abyte0.length);
                flag = true;
            }
        }
        catch(Exception exception1) { }
        closeStore(recordstore);
        return flag;
    }

    private static void closeStore(RecordStore recordstore)
    {
        if(recordstore != null)
            try
            {
                recordstore.closeRecordStore();
            }
            catch(Exception exception) { }
    }

    private static String formatString(String s, String as[])
    {
        for(int i = 0; i < as.length; i++)
            s = replaceAll(s, "%" + i + "s", as[i]);

        return replaceAll(s, "%s", "s");
    }

    private static String replaceAll(String s, String s1, String s2)
    {
        if(s2 == null)
            s2 = "";
        int i;
        while((i = s.indexOf(s1)) != -1) 
            s = s.substring(0, i) + s2 + s.substring(i + s1.length());
        return s;
    }

    public static String[] vectorToArray(Vector vector)
    {
        String as[] = new String[vector.size()];
        vector.copyInto(as);
        return as;
    }

    public static boolean parseBoolean(String s)
    {
        return s != null && ("true".equals(s.toLowerCase()) || "1".equals(s));
    }

    private static String[] splitString(String s, int i)
    {
        Vector vector = new Vector();
        int j = 0;
        for(int k = 0; (k = s.indexOf(i, j)) != -1; j = k + 1)
            vector.addElement(s.substring(j, k));

        vector.addElement(s.substring(j));
        return vectorToArray(vector);
    }

    private static boolean isActive(int i)
    {
        return isSoundPack[i];
    }

    private static void initTimer(int i, int j)
    {
        songLoop[i] = 0;
        songLength[i] = j;
        isSoundPack[i] = true;
    }

    private static void startRepeatTimer()
    {
        initTimer(1, 250);
        songLoop[1] = 250;
    }

    private static boolean tickTimer(int i, int j)
    {
        boolean flag = false;
        if(isSoundPack[i])
        {
            songLength[i] -= j;
            if(songLength[i] <= 0)
            {
                if(songLoop[i] > 0)
                    songLength[i] += songLoop[i];
                else
                    isSoundPack[i] = false;
                flag = true;
            }
        }
        return flag;
    }

    private static void fillScreen(int i)
    {
        graphics.setColor(i);
        fillRect(0, 0, screenWidth, screenHeight);
    }

    public static void pushClip()
    {
        clipRect[clipRectStackPtr] = graphics.getClipX();
        clipRect[clipRectStackPtr + 1] = graphics.getClipY();
        clipRect[clipRectStackPtr + 2] = graphics.getClipWidth();
        clipRect[clipRectStackPtr + 3] = graphics.getClipHeight();
        clipRectStackPtr += 4;
    }

    public static void popClip()
    {
        clipRectStackPtr -= 4;
        setClip(clipRect[clipRectStackPtr], clipRect[clipRectStackPtr + 1], clipRect[clipRectStackPtr + 2], clipRect[clipRectStackPtr + 3]);
    }

    private static void clearScreen()
    {
        setClip(0, 0, screenWidth, screenHeight);
    }



	// Level sequence

	// HUD
	
	// UI
	
	private static void closeInput(InputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException ex1) {
			}
		}
	}
	
	private static void closeOutput(OutputStream outputStream) {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException ex1) {
			}
		}
	}
	
	private static void writeBigEndian(long value, int byteCount, byte[] target, int offset) {
		for (int i = 0; i < byteCount; i++) {
			target[offset + byteCount - 1 - i] = (byte)(value & 0xFF);
			value >>= 8;
		}
	}
	
	public static void pressKey(int keyCode, boolean pressed) {
		if (orientation != null) {
			if (orientation.equals("landscape")) {
				if (((Displayable)gameCanvas).getHeight() >= ((Displayable)gameCanvas).getWidth()) {
					return;
				}
			} else if (orientation.equals("portrait")) {
				if (((Displayable)gameCanvas).getWidth() >= ((Displayable)gameCanvas).getHeight()) {
					return;
				}
			}
		}
		if (forcedCanvasSize != null) {
			if (screenWidth != forcedCanvasSize[0] || screenHeight != forcedCanvasSize[1]) {
				return;
			}
		}
		
		if (keyMapped && keyMap != null) {
			for (int i = 0; i < keyMap.length; i += 2) {
				if (keyMap[i] == keyCode) {
					keyCode = keyMap[i + 1];
					break; // Handle only one remapping per key
				}
			}
		}

		int mappedCode = mapKeyCode(keyCode);
		if (pressed) {
			boolean handled = false;
			
			if (keyCode == leftKeyCode || keyCode == -leftKeyCode) {
				int direction = mirrored ? -1 : 1;
				Command command = leftCommand;
				char[] labelChars = leftLabelChars;
				if (direction == -1) {
					command = cancelCommand;
					labelChars = rightLabelChars;
				}
				if (labelChars != emptyChars) {
					handleCommand(command);
				}
				handled = true;
			} else if (keyCode == rightKeyCode || keyCode == -rightKeyCode) {
				int direction = mirrored ? 1 : -1;
				Command command = leftCommand;
				char[] labelChars = leftLabelChars;
				if (direction == -1) {
					command = cancelCommand;
					labelChars = rightLabelChars;
				}
				if (labelChars != emptyChars) {
					handleCommand(command);
				}
				handled = true;
			}
			
			if (handled) {
				return; // If handled, ignore other key presses
			}
			
			if (keyCode == backKeyCode || keyCode == -backKeyCode) {
				markPending(10485760);
				return;
			}

			int setKeyCodeFilter = mappedCode;
			
			if (mappedCode != 4194304 && setKeyCodeFilter != 2097152) {
				keyPressed |= setKeyCodeFilter;
			}

			markPending(mappedCode);
		} else {
			clearKeys(mappedCode);
		}
	}

	private static int mapKeyCode(int keyCode) {

		// Numeric keypad
		if (keyCode == Canvas.KEY_NUM0) {
			return 0x100000;
		} else if (keyCode == Canvas.KEY_NUM1) {
			return 0x080000;
		} else if (keyCode == Canvas.KEY_NUM2) {
			return 0x040100;
		} else if (keyCode == Canvas.KEY_NUM3) {
			return 0x020000;
		} else if (keyCode == Canvas.KEY_NUM4) {
			return 0x010040;
		} else if (keyCode == Canvas.KEY_NUM5) {
			return 0x1008010;
		} else if (keyCode == Canvas.KEY_NUM6) {
			return 0x004020;
		} else if (keyCode == Canvas.KEY_NUM7) {
			return 0x002000;
		} else if (keyCode == Canvas.KEY_NUM8) {
			return 0x001080;
		} else if (keyCode == Canvas.KEY_NUM9) {
			return 0x000800;
		} else if (keyCode == Canvas.KEY_POUND) {
			return 0x000400;
		} else if (keyCode == Canvas.KEY_STAR) {
			return 0x000200;
		}

		int n = 0;

		try {
			n = ((Canvas)gameCanvas).getGameAction(keyCode);
		} catch (Exception ex) {
		}

		int result;
		switch (n) {
			case 1: // Up
				result = 0x000100;
				if (eventId != 103 || currentScreen2 < 100 || !extended) {
					return result;
				}
				result = 0x20000000;
				return result;
			case 2: // Left
				result = 0x000040;
				if (eventId != 103 || currentScreen2 < 100 || !extended) {
					return result;
				}
				result = 0x10000000;
				return result;
			case 5: // Right
				result = 0x000020;
				if (eventId != 103 || currentScreen2 < 100 || !extended) {
					return result;
				}
				result = 0x02000000;
				return result;
			case 6: // Down
				result = 0x000080;
				if (eventId != 103 || currentScreen2 < 100 || !extended) {
					return result;
				}
				result = 0x04000000;
				return result;
			case 8: // Fire
				result = 0x000010 | 0x1000000;
				if (eventId != 103 || currentScreen2 < 100 || !extended) {
					return result;
				}
				result = 0x08000000;
				return result;
			case 9: // Game A
				return 0x000008;
			case 10: // Game B
				return 0x000004;
			case 11: // Game C
				return 0x000002;
			case 12: // Game D
				return 0x000001;
			default:
				return 0x40000000;
		}
	}
	
	private static boolean isKeyDown(int keyCode) {
		return (keyPressed & keyCode) != 0;
	}
	
	private static boolean isKeyReleased(int keyCode) {
		return (cheatEnabled & keyCode) != 0;
	}
	
	private static void markPending(int keyCode) {
		currentInput |= keyCode;
	}
	
	private static void clearKeys(int keyCode) {
		if (!clearOnRelease) {
			keyPressed &= ~keyCode;
			return;
		}
		keyPressed = 0;
	}
	
	public static void handleCommand(Command command) {
		if (command == null)
			return;
		
		int priority = command.getPriority();
		
		if (priority == leftSoftkey) {
			markPending(0x1400000);
		} else if (priority == cancelPriority) {
			markPending(0xA00000);
		}
	}
	
	private static void setSoftKeys(int flags) {
		switch (flags & 5) {
			case 1:
				leftAnim = 0;
				leftLabelChars = leftAltChars;
				break;
			case 4:
				leftAnim = 0;
				leftLabelChars = leftIconChars;
				break;
			default:
				leftAnim = -1;
				leftLabelChars = emptyChars;
				break;
		}

		switch (flags & 10) {
			case 2:
				backSound = 1;
				rightLabelChars = rightIconChars;
				break;
			case 8:
				backSound = 2;
				barOffset = barGap = 0;
				rightLabelChars = rightIconChars;
				break;
			default:
				backSound = -1;
				rightLabelChars = emptyChars;
				break;
		}

		barWidth2 = iconImage.getHighBits();
	}
	
	public static int fixedToInt(int value) {
		return value >> 16;
	}
	
	public static int intToFixed(int value) {
		return value << 16;
	}
	
	public static int fixedMul(int a, int b) {
		return (int)(((long)a * b) >> 16);
	}
	
	public static final int fixedDiv(int a, int b) {
		return (int)((((long)a << 16) / b));
	}
	
	public static final int millisToFixed(int ms) {
		return (int)(1024L * ms / 1000L);
	}
	
	public static final int lerpFixed(int min, int max, int time) {
		return min + (int)(((long)(max - min) * time) >> 10);
	}
	
	public static final int fromFixed10(int value) {
		return value >> 10;
	}
	
	public static final int toFixed10(int numerator, int denominator) {
		return (int)(((long)numerator << 10) / denominator);
	}
	
	public static void fillGradientRect(int x, int y, int width, int height, int r0, int g0, int b0, int r1, int g1, int b1) {
		int dr = r1 - r0;
		int dg = g1 - g0;
		int db = b1 - b0;

		if (height <= 1 || (dr == 0 && dg == 0 && db == 0)) {

			int color = (r0 << 16) | (g0 << 8) | b0;
			graphics.setColor(color);
			fillRect(x, y, width, height);
			return;
		}

		int h = height - 1;
		
		for (int i = 0; i < height; i++) {

			int r = r0 + (i * dr) / h;
			int g = g0 + (i * dg) / h;
			int b = b0 + (i * db) / h;

			int color = (r << 16) | (g << 8) | b;
			graphics.setColor(color);
			fillRect(x, y + i, width, 1);
		}
	}
	
	private static void selectScreen(int screenId) {
		if (screenCache == null) {
			screenCache = new Hashtable();
			
			for (int i = 0; i < screenIds.length; i++) {
				try {
					Animation screen = new Animation(screenIds[i]);
					screen.offsetX = screenWidth >> 1;
					screen.offsetY = screenHeight >> 1;
					screenCache.put(new Integer(screenIds[i]), screen);
				} catch (Exception ex) {
				}
			}
		}
		
		layout = (Animation)screenCache.get(new Integer(screenId));
		if (layout == null) {
			try {
				layout = new Animation(screenId);
				layout.offsetX = centerX2;
				layout.offsetY = centerY3;
				screenCache.put(new Integer(screenId), layout);
			} catch (Exception ex) {
			}
		} else {
			if (layout.offsetX != centerX2 || layout.offsetY != centerY3) {
				resizeScreen();
			}
		}

		layoutId = 1;
		prevStateB = 2;
		animState = 0;
		
		layout.seek(0);

		if (screenId == 50331909) {
			frameB = 1;
			menuIndex = 2;
			currentLayout = 3;
		} else if (screenId == 50331910) {
			menuIndex = 1;
			frameB = 2;
			colorIndex = 3;
			currentLayout = 4;
		} else if (screenId == 50331913) {
			menuIndex = 1;
			frameB = 3;
			currentLayout = 10;
		} else if (screenId == 50331908) {
			frameB = 2;
			currentLayout = 3;
			prevStateB = 5;
		} else if (screenId == 50331914) {
			menuIndex = 3;
			currentLayout = 13;
			prevStateB = 6;
		} else if (screenId == 50331915) {
			menuIndex = 1;
			colorIndex = 4;
			currentLayout = 12;
		} else if (screenId == 50331912) {
			menuIndex = 2;
			frameB = 5;
			currentLayout = 6;
		} else if (screenId == 50331916) {
			menuIndex = 2;
			currentLayout = 3;
			prevStateB = 6;
		}
	}
	
	private static void updateScreen(int deltaTime) {
		if (layout == null) {
			return;
		}
		
		LayoutRegion region = layout.getTrack(currentLayout);
		if (region.visible) {
			scrollOffset = region.getX();
		} else {
			scrollOffset = 1000;
		}
		barOffset = scrollOffset;
		barGap = screenHeight - (region.getY() + region.getHeight());
		if (!region.visible) {
			barGap = 1000;
		}
		
		if (animState == 0) {
			if (layout.advance(deltaTime)) {
				setState(1);
			}
		} else if (animState == 1) {

			layout.advance(deltaTime);
		} else if (animState == 2) {
			if (layout.advance(deltaTime)) {
				animState = 4;
			}
		}
	}
	
	private static void endScreen() {
		if (layout == null) {
			return;
		}
		if (animState != -1) {
			layout.reset();
		}
	}
	
	private static void onWaitTimeout() {
		if (animState == 1) {
			setState(2);
		}
	}
	
	public static boolean queryLayout(int id, int[] output) {
		if (output == null || output.length < hIndex) {
			return false;
		}
		
		LayoutRegion region = layout.getTrack(id);
		if (region == null || !region.visible) {
			return false;
		}
		
		output[0] = region.getX();
		output[yIndex] = region.getY();
		output[heightIndex] = region.getWidth();
		output[widthIndex] = region.getHeight();
		return true;
	}
	
	private static void setState(int state) {
		
		switch (state) {
			case 1:
				layout.seek(layoutId);
				break;
			case 2:
				layout.seek(prevStateB);
				break;
			case 5:
				layout.seek(prevStateC);
				break;
		}
		
		animState = state;
	}
	
	private static void resizeScreen() {
		layout.offsetX = screenWidth >> 1;
		layout.offsetY = screenHeight >> 1;
		layout.update();
	}

	private static void initLevel() {
		sleepQuietly(500L);
		if (hasMarker) {
			levelIndex2 = -1;
			if (currentEntry.code != currentLevelId) {
				levelData = null;
			}
			boolean cached = currentEntry.code == currentLevelId && levelData != null && levelData[1] != null;
			if (!cached) {
				if (canPractice) {
					setText(readString(570360296), null, null);
					if (!SaveData.hasLevel(currentEntry.code)) {
						SaveData.lastOperationFailed = true;
						levelData = null;
						if (SaveData.enabled && canPractice) {
							SaveData.removeLevel(currentEntry.code);
							SaveData.save();
						}
						currentLevelId = -1;
						processState(59);
					}
				} else if (canPlay && !awaitingSelect) {
					setText(readString(570360296), null, null);
					levelIndex2 = -1;
					for (int i = 0; i < levelIds.length; i++) {
						if (levelIds[i] == currentEntry.code) {
							levelIndex2 = i;
						}
					}
				} else {
					String message;
					if (awaitingSelect) {
						message = readString(570360150);
					} else {
						message = readString(570360175);
					}
					setText(readString(570360289), null, message);
					initBuffers();
					boolean done = false;
					currentOffsetIndex = 0;
					eventCode = 81;
					// Poll the download until it completes or the connection drops
					while (!done) {
						done = downloadChallengeSounds();
						if (connectState != 4) {
							levelData = null;
							if (SaveData.enabled && canPractice) {
								SaveData.removeLevel(currentEntry.code);
								SaveData.save();
							}
							currentLevelId = -1;
							processState(59);
							return;
						}
					}
					SaveData.storeLevel(currentEntry.code, levelData[0], levelData[1]);
				}
			}
		} else {
			levelIndex2 = -1;
			for (int i = 0; i < levelIds.length; i++) {
				if (levelIds[i] == currentEntry.code) {
					levelIndex2 = i;
				}
			}
			initBuffers();
		}

		resetState();
		ensureLoaded(2, 0);
		ensureLoaded(2, 4);
		ensureLoaded(2, 6);
		ensureLoaded(2, 7);
		ensureLoaded(2, 5);
		ensureLoaded(2, 8);
		ensureLoaded(2, 9);
		ensureLoaded(2, 10);

		backLayer = new Sprite(2, 0);
		backLayer.setSequence(1);
		backLayer.seek(0);
		backLayer.enableClip();

		frontLayer = new Sprite(2, 0);
		frontLayer.setSequenceLooping(3, false);
		frontLayer.seek(0);
		frontLayer.reverse();
		frontLayer.enableClip();

		barEndX = screenWidth * xScale / 100 + marginX;
		barY = screenHeight * yScale / 100;
		barStartLeft = -55;
		backLayer.setOffset(barStartLeft, barY);
		if (frontLayer != null) {
			frontLayer.setOffset(barStartLeft, barY);
		}

		barLayer = new Sprite(2, 0);
		barLayer.setSequence(0);
		health = 50;
		flashTimer = 0;
		messageLine1 = null;
		messageLine2 = null;
		if (barLayer != null) {
			barLayer.seek(barLayer.getStepCount() / 2);
		}

		barOverlaySprite = new Sprite(2, 0);
		barOverlaySprite.setSequence(11);
		barOverlaySprite.measureBounds();
		barHeightPx = Sprite.bounds[4];

		borderSprite = new Sprite(2, 0);
		borderSprite.setSequence(13);
		borderSprite.measureBounds();
		markerStep = Sprite.bounds[4];
		borderSprite.setSequence(12);
		borderSprite.measureBounds();
		barHeight = Sprite.bounds[4];
		barWidth = Sprite.bounds[0];
		markerSize = Sprite.bounds[5];
		markerY = Sprite.bounds[1];

		barLayer.measureBounds();
		health = 50;

		leftArrow = new Sprite(2, 0);
		leftArrow.setSequence(4);
		leftArrow.seek(leftArrow.getStepCount() - 1);

		musicBar = new Sprite(2, 0);
		musicBar.setSequence(5);
		musicBar.seek(0);

		downArrow = new Sprite(2, 0);
		downArrow.setSequence(6);
		downArrow.seek(downArrow.getStepCount() - 1);

		selector = new Sprite(2, 0);
		selector.setSequence(7);
		selector.seek(0);

		refreshMultiplier(false);
		helpShown = false;
		if (bossAlive) {
			musicBar.seek(9);
			musicBar.resetVariant();
		}

		audioSink = new BitmapFont(144116798738923977L);
		keyHash2 = new BitmapFont(144117159516176762L);
		messages = new String[] {
			readString(570360335), readString(570360199), readString(570360300), readString(570360209),
			readString(570360160), readString(570360147), readString(570360307), readString(570360132)
		};

		titleText = currentEntry.names[0];
		bodyText2 = currentEntry.names[1];
		footerText2 = readString(570360161);
		buttonText = readString(570360217);
		currentLevelId = currentEntry.code;

		headerSprite = new Sprite(3, 0);
		headerSprite.setSequence(15);
		headerSprite.measureBounds();
		itemSpacing = Sprite.bounds[4];
		itemHeight = Sprite.bounds[5];
	}

	private static void collectGarbage() {
		System.gc();
	}
	
	private static void handleEvent(int event) {
		eventId = event;

		switch (event) {
			case 100:
				{
					stopAllPlayers();

					setSoftKeys(0);
					clearKeys(-1);
					
					downloadPercent = 0;
					initialized3 = false;
					
					activeMenu = smallFont;
					
					Hud.reset();
					
					String introText = currentEntry.names[0];
					introText = new StringBuffer().append(introText).append("\n\n").toString();

					int[] list = (difficulty == 1 ? readIntArray(622133545) : readIntArray(levelTable[currentEntry.getTier()]));
					introText = new StringBuffer().append(introText).append(readString(list[randomInt(list.length)])).toString();

					startScreen(readString(570360296), introText);
					startWorker(5);
				}
				break;
			case 101:
				if (!dying) {
					itemCursor = 2500;
				}
				
				{
					String str = null;
					
					str = titleText;
					str = new StringBuffer().append(str).append("\n").toString();
					
					str = new StringBuffer().append(str).append(footerText2).toString();
					str = new StringBuffer().append(str).append("\n").toString();
					str = new StringBuffer().append(str).append(bodyText2).toString();

					helpText = activeMenu.wrapText(str, screenWidth);
				}

				Hud.reset();
				setSoftKeys(0);
				setupPlayfield();

				clearKeys(-1);
				break;
			case 102:
				setSoftKeys(0);
				if (!dying) {
					itemCursor = 0;
					barPos = barStartX;
				}
				Hud.reset();
				
				if (!bonusActive) {
					stopAllPlayers();
					startSound(184549719);
				}
				break;
			case 103:
				Hud.reset();
				setSoftKeys(8);
				break;
			case 104:
				prepareFrame();
				startResults(readString(570360287), smallFont);
				setSoftKeys(1);
				
				if (!bonusActive) {
					
					stopAllPlayers();
					startSound(184549850);
				}
				break;
			case 105:
				releaseSprites();
				startResults(readString(570360158), smallFont);
				setSoftKeys(1);
				
				if (!bonusActive) {
					stopAllPlayers();
					startSound(184549804);
				}
				break;
			case 106:
			{
				byte bitIndex = 0;
				while (bitIndex < 16) {
					if ((bitsMask & (1 << bitIndex)) != 0)
						break;
					bitIndex++;
				}
				
				bitsMask &= ~(1 << bitIndex);
				enemiesLeft--;
				
				initSpritesWithIds(570360081 + bitIndex, new boolean[] {
					true
				}, total - enemiesLeft, total, bitIndex);

				startText(readString(570360077));
				setSoftKeys(1);
			}
			break;
			case 107:
				prepareFrame();

				if (difficulty == 0) {
					savedLives++;
					levelStats[difficultyLevel]++;
					statLevels += deathCount;
					statKills += hitCount;
					statScore += damage;

					if (maxRow < cursorZ) {
						maxRow = cursorZ;
					}

					currentEntry.recordScore(difficultyLevel, damage, dirY);

					// update the achievements
					byte index = 0;
					enemiesLeft = 0;
					while (index < 16) {
						if (isAchieved(index)) {
							bitsMask |= 1 << index;
							enemiesLeft++;
							achievementBits |= 1 << index;
						}
						index++;
					}

					total = enemiesLeft;

					tickCount = findSelectableItem(currentEntry.code);
					if (tickCount > 0) {
						findItemById(tickCount).unlocked = true;
					}

					saveGame();
				}

				if (!bonusActive) {
					
					stopAllPlayers();
					startSound(184549856);
				}
				
				if (!dying) {
					itemCursor = 2000;
				}
				break;
			case 108:
				itemCursor = lastEvent - 1;

				Hud.reset();
				setSoftKeys(8);
				break;
			case 109:
				setSoftKeys(0);

				phaseTime = 0;
				bossWarned = false;

				boss = new TextBlock(readString(570360243), activeMenu);

				bossLayer = new Sprite(3, 0);
				bossLayer.setSequence(36);
				break;
			case 110:
				setSoftKeys(0);

				phaseTime = 0;
				bossWarned = false;

				boss = new TextBlock(readString(570360268), activeMenu);

				bossLayer = new Sprite(3, 0);
				bossLayer.setSequence(37);
				break;
		}
		
		dying = false;
	}
	
	private static void prepareFrame() {
		
		stopAllPlayers();
	}



	/*==============================*
	 *          VARIABLES           *
	 *==============================*/

	/** Players keyed by sound id */

	/** Key sequence that has to be entered to unlock the cheat */

	/*==============================*
	 *           FUNCTIONS          *
	 *==============================*/

	private static int updateState(int elapsed) {

		int nextScreen = 0;

		// Game state
		int state = currentScreen2;
		boolean pauseKey = isKeyReleased(2097152);

		switch (state) {
		case 100:
			if (levelTicks >= 100) {
				if (null == threads[5]) {
					footerLine = readString(570360339);
					levelTicks = 100;
					setSoftKeys(1);

					if (isKeyReleased(16) || isKeyReleased(4194304)) {
						itemCursor = 2500;
						nextScreen = 101;
					}
				} else
					resetTimers();
			}

			if (connectState == 0) {
				levelData = null;

				if (SaveData.enabled && canPractice) {
					SaveData.removeLevel(currentEntry.code);
					SaveData.save();
				}

				currentLevelId = -1;
				processState(59);
				returnScreen = 50;
			}

			break;
		case 101:
		case 107:
			if (pauseKey || dying) {
				nextScreen = 32;
				if (!bonusActive) {
					stopAllPlayers();
				}
				break;
			}

			itemCursor -= elapsed;
			if (itemCursor < 0) {
				if (state == 101)
					nextScreen = 102;
				else if (state == 107) {
					if (isSpecialStage && difficulty == 0 && currentVolume() <= damage)
						nextScreen = 109;
					else if (enemiesLeft > 0)
						nextScreen = 106;
					else
						nextScreen = 105;
					if (!bonusActive) {
						stopAllPlayers();
					}
				}
			}

			break;
		case 102: {
			if (pauseKey || dying) {
				nextScreen = 32;
				break;
			}

			itemCursor += elapsed;

			// slide the bar into place during the first 750 ms
			boolean save;
			if (itemCursor > 750) {
				repositionSprites();
				save = true;
			} else {
				save = false;
				int bx = itemCursor * 100 / 750;
				int hx = barStartLeft + (barEndX - barStartLeft) * bx / 100;
				backLayer.setOffset(hx, barY);
				if (frontLayer != null) {
					frontLayer.setOffset(hx, barY);
				}
				barPos = barStartX + (anchorY2[0] - barStartX) * bx / 100;
			}

			if (save) {
				nextScreen = 103;
				if (!bonusActive) {
					stopAllPlayers();
				}
			}

			break;
		}
		case 103: {
			if (pauseKey || dying) {
				stopAllPlayers();
				nextScreen = 32;
				break;
			}

			int delta = elapsed;
			updateValue = elapsed;
			nextState = 0;
			bonusCounter += delta;

			if (dirX == 0) {
				if (cheatsEnabled) {
					if (isKeyReleased(512) && bufferLen < 100) {
						bufferLen = 100;
						setMessage(3, -1);
						reduceVolume(bufferLen);
					}

					if (isKeyReleased(1024))
						hidden = !hidden;

					if (canSlowMotion && isKeyReleased(1048576))
						bossAlive = !bossAlive;

					if (isKeyReleased(524288))
						dirX = 1;
				}

				// start the music once and set its volume
				if (lastNote < 0) {
					if (soundEnabled) {
						startSound(trackId);
						int bannerId = trackId;
						int volumeLevel = volume;
						try {
							Integer key = new Integer(bannerId);
							Player result = (Player) cache.get(key);
							if (result != null) {
								VolumeControl volume1 = (VolumeControl) result
                                        .getControl("VolumeControl");
								if (volume1 != null) {
									volume1.setLevel(volumeLevel);
								}
							}
						} catch (Exception e) {
						}
						lastNote = (byte) 0;
					} else
						lastNote = (byte) 1;
				}

				// wait until the music player has started
				if (lastNote == (byte) 0) {
					boolean flag = false;
					if (stateSync) {
						int bannerId = trackId;
						Integer key = new Integer(bannerId);
						Player result = (Player) cache.get(key);
						if (result != null) {
							flag = result.getState() == Player.STARTED;
						}
					} else
						lastNote = (byte) 1;
					if (flag) {
						lastNote = (byte) 1;
					}
				}

				int movedOffset = scrollBy(delta + trackDelay);
				settleBlocks();
				int deduct = movedOffset;

				if (starPowerActive) {
					bufferLen = (menuOffset -= deduct) * 100 / 1280;
					if (menuOffset <= 0) {
						starPowerActive = false;
						bufferLen = 0;
						menuOffset = 0;
						updateSpeedSetting(true);
						gamePhase = 1;
					}
					reduceVolume(bufferLen);
				}

				if (isKeyReleased(67113088) && !starPowerActive) {
					if (bufferLen >= 50) {
						starPowerActive = true;
						deathCount++;
						menuOffset = bufferLen * 1280 / 100;
						spawnEffect(0);
						spawnEffect(1);
						spawnEffect(2);
						updateSpeedSetting(true);

						setMessage(5, -1);

						gamePhase = 4;
						idleTick();
					} else {
						setMessage(4, -1);
					}
				}

				leftHeld = isKeyDown(268501056);
				rightHeld = isKeyDown(134250512);
				fireHeld = isKeyDown(33570848);
				leftSprites[0].setSequence(leftHeld ? 1 : 0);
				leftSprites[1].setSequence(rightHeld ? 1 : 0);
				leftSprites[2].setSequence(fireHeld ? 1 : 0);
				updateCell((byte) 0, leftHeld);
				updateCell((byte) 1, rightHeld);
				updateCell((byte) 2, fireHeld);

				updateGrid(delta);
				updateSlots(delta);

				if (cursorSprite.advance(delta) && gamePhase == 3) {
					if (starPowerActive) {
						gamePhase = 4;
					} else {
						gamePhase = 1;
					}
				}
				Thread.yield();

				updateEffects(delta);
				Thread.yield();
			}

			if (dirX == 1) {
				accuracy = (0 == cursorC + cursorD ? 0 : (cursorC * 100) / (cursorC + cursorD));

				if (damage > baseScore * 280 / 100) {
					dirY = 5;
				} else if (damage > (baseScore << 1)) {
					dirY = 4;
				} else if (damage > baseScore) {
					dirY = 3;
				} else if (damage > baseScore * 75 / 100) {
					dirY = 2;
				} else {
					dirY = 1;
				}

				if (isSpecialStage && difficulty == 0 && currentVolume() > damage)
					nextState = 110;
				else
					nextState = 107;
			} else if (dirX == 2)
				nextState = 104;

			int result = nextState;
			if (frontLayer != null) {
				frontLayer.advance(delta);
			}
			if (helpShown) {
				helpShown = !downArrow.advance(delta);
			}

			if (flashTimer > 0) {
				flashTimer -= delta;
			}

			nextScreen = result;
			break;
		}
		case 104:
			if (!isKeyReleased(16) && !isKeyReleased(4194304))
				break;
			nextScreen = 50;
			if (!bonusActive) {
				stopAllPlayers();
			}

			break;
		case 105:
			if (!bonusActive) {
				stopAllPlayers();
			}
			if (isKeyReleased(16) || isKeyReleased(4194304))
				nextScreen = 50;

			break;
		case 106:
			if (isKeyReleased(16) || isKeyReleased(4194304)) {
				if (enemiesLeft > 0) {
					nextScreen = 106;
				} else {
					nextScreen = 105;
				}
			}

			break;
		case 108:
			if (pauseKey || dying) {
				nextScreen = 32;
				break;
			}

			if ((itemCursor -= elapsed) < 0) {
				dying = true;
				nextScreen = 103;
			}

			break;
		case 109:
		case 110: {
			if ((phaseTime += elapsed) > 2500 && !bossWarned) {
				setSoftKeys(1);
				bossWarned = true;
			}

			// scroll the text upwards over ten seconds (fixed point, shifted by 10)
			TextBlock block = boss;
			block.scrollOffset += elapsed;
			block.wrapWidth = screenHeight - block.scrollOffset * screenHeight / 10000 << 10;
			boolean scrolledOut = block.wrapWidth + (block.lineCount * block.lineHeight << 10) < 0;
			boolean confirmed = isKeyReleased(16) || isKeyReleased(4194304);
			if (!scrolledOut && (!bossWarned || !confirmed))
				break;

			bossLayer = null;
			if (enemiesLeft > 0) {
				nextScreen = 106;
			} else if (state == 110) {
				nextScreen = 104;
			} else {
				nextScreen = 105;
			}
			break;
		}
		default:
			break;
		}

		return nextScreen;
	}

	private static void checkCheatCode() {
		if (cheatEnabled == 0) {
			return;
		}
		if (isKeyReleased(cheat[cheatIndex])) {
			cheatIndex++;
			if (cheatIndex >= cheat.length) {
				cheatIndex = 0;
				finished2 = true;
				startSound(184549765);
			}
		} else
			cheatIndex = isKeyReleased(cheat[0]) ? 1 : 0;
	}

	// --------------------------------------------------------------------------
	private static boolean isAchieved(byte achievementId) {
		if ((achievementBits & (1 << achievementId)) != 0) {
			return false;
		}
		boolean result = false;
		switch (achievementId) {
		case 0:
			updateSelection();
			result = true;
			if (soundOn) {
				for (int i = 0; i < songs.length; i++) {
					if (!songs[i].unlocked) {
						result = false;
						break;
					}
				}
			} else if (!songs[3].unlocked)
				result = false;
			break;
		case 1:
			result = statLevels >= 100;
			break;
		case 2:
			result = statKills >= 5000;
			break;
		case 3:
			result = statKills >= 20000;
			break;
		case 4:
			result = false;
			for (int i = 0; i < songs.length; i++) {
				if (songs[i].hitCount >= 10) {
					result = true;
					break;
				}
			}
			break;
		case 5:
			result = false;
			for (int i = 0; i < songs.length; i++) {
				if (songs[i].getMaxWeight() == 5) {
					result = true;
					break;
				}
			}
			break;
		case 6:
			result = statScore >= 1000000;
			break;
		case 7:
			result = (difficultyLevel == 2) && (accuracy == 100);
			break;
		case 8:
			result = damage % 1000 == 0;
			break;
		case 9:
			result = damage % 6 == 0;
			break;
		case 10:
			if (!soundOn)
				result = totalSize() >= 20;
			else
				result = totalSize() >= 50;
			break;
		case 11:
			result = false;
			if (soundOn) {
				updateSelection();
				for (int i = 0; i < songs.length; i++) {
					PlayerRecord p = songs[i];
					int tier = p.getTier();
					if (tier == 1 && p.unlocked) {
						result = true;
						break;
					}
				}
			} else
				result = songs[0].unlocked;
			break;
		case 12:
			result = false;
			if (soundOn) {
				updateSelection();
				for (int i = 0; i < songs.length; i++) {
					PlayerRecord p = songs[i];
					int tier = p.getTier();
					if ((!soundOn || tier == 3) && p.unlocked) {
						result = true;
						break;
					}
				}
			} else
				result = songs[2].unlocked;
			break;
		case 13:
			result = false;
			for (int i = 0; i < songs.length; i++) {
				if (songs[i].getMaxScore() > 0) {
					result = true;
					break;
				}
			}
			break;
		case 14:
			int difference = currentVolume() - damage;
			result = isSpecialStage && difference <= 0;
			break;
		case 15:
			result = false;
			int count = 0;
			for (int i = 0; i < 15; i++)
				if ((achievementBits & (1 << i)) != 0)
					count++;
			if (count == 15)
				result = true;
			break;
		default:
			break;
		}
		return result;
	}

	// --------------------------------------------------------------------------
	private static void resetState(boolean clearSongs) {
		defaultName = "PLAYER";
		pendingItem = -1;
		levelStats = new int[3];
		for (int i = 0; i < (levelStats.length); i++)
			levelStats[i] = 0x0;
		savedLives = 0;
		maxRow = 0;
		achievementBits = 0;
		savedCheated = false;
		savedWon = false;
		statLevels = 0;
		statKills = 0;
		statScore = 0;

		if (clearSongs) {
			songs = null;
			hasSaveData = false;
		}
	}

	// --------------------------------------------------------------------------
	private static void saveGame() {
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		byte[] buff = null;
		try {
			baos = new ByteArrayOutputStream(1024);
			dos = new DataOutputStream(baos);
			dos.writeUTF(defaultName);
			dos.writeInt(pendingItem);
			levelStats = new int[3];
			for (int i = 0; i < (levelStats.length); i++)
				dos.writeInt(levelStats[i]);
			dos.writeInt(savedLives);
			dos.writeInt(maxRow);
			dos.writeInt(achievementBits);
			dos.writeBoolean(savedCheated);
			dos.writeBoolean(savedWon);
			dos.writeInt(statLevels);
			dos.writeInt(statKills);
			dos.writeInt(statScore);
			writeState(dos);
			// pad the record to a fixed size of 1024 bytes
			int pad = 1024 - baos.size();
			while (pad-- > 0)
				baos.write((0x0));
			baos.close();
			buff = baos.toByteArray();
			writeRecord(1, 1, buff);
		} catch (IOException ex) {
			System.out.println("K2");
		} finally {
			try {
				if (baos != null)
					baos.close();
				if (dos != null)
					dos.close();
			} catch (IOException ex) {
				System.out.println("K1");
			}
		}
	}

	// --------------------------------------------------------------------------
	private static void loadGame(boolean clearSongs) {
		byte[] buff = null;
		boolean saveOK = false;
		if (hasRecords(1)) {
			ByteArrayInputStream bais = null;
			DataInputStream dis = null;
			try {
				buff = (readRecord(1, 1));
				bais = new ByteArrayInputStream(buff);
				dis = new DataInputStream(bais);
				defaultName = dis.readUTF();
				pendingItem = dis.readInt();
				levelStats = new int[3];
				for (int i = 0; i < (levelStats.length); i++)
					levelStats[i] = dis.readInt();
				savedLives = dis.readInt();
				maxRow = dis.readInt();
				achievementBits = dis.readInt();
				savedCheated = dis.readBoolean();
				savedWon = dis.readBoolean();
				statLevels = dis.readInt();
				statKills = dis.readInt();
				statScore = dis.readInt();
				saveOK = readState(dis);
			} catch (IOException ex) {
			} finally {
				try {
					if (bais != null)
						bais.close();
					if (dis != null)
						dis.close();
				} catch (IOException ex) {
				}
			}
		}
		if (!saveOK) {
			resetState(clearSongs);
			saveGame();
			if (hasMarker)
				saveItems((PlayerRecord[]) null);
        }
	}

	// --------------------------------------------------------------------------
	private static void loadTables() {
		try {
			DataInputStream dis = openStream(538247471);
			resourceIds = new int[dis.readInt()];
			for (int i = 0; i < (resourceIds.length); i++)
				resourceIds[i] = dis.readInt();
			int length = dis.readUnsignedByte();
			categoryNames = new String[length];
			categoryValues = new String[length];
			categoryIds = new int[length];
			for (int i = 0; i < length; i++) {
				categoryNames[i] = (dis.readUTF());
				categoryValues[i] = (dis.readUTF());
				categoryIds[i] = dis.readInt();
			}
			dis.close();
		} catch (IOException e) {
		}
	}

	// --------------------------------------------------------------------------
	private static void selectCategory(String name) {
		if ("multi".equals(name)) {
			categoryIndex = -1;
		}
		else {
			// falls back to index 0 when the name is not found
			for (categoryIndex = (categoryNames.length); --categoryIndex > 0
					&& (!categoryNames[categoryIndex].equals(name)); ) {
			}
		}
		cache2.clear();
	}

	// --------------------------------------------------------------------------
	public static byte[] readResource(int id) {
		if ((id & 0x1f000000) == 0x6000000)
			id = resourceIds[id & 0x7fff];
		Object obj = getCached(id);
		if (obj instanceof byte[])
			return (byte[]) obj;
		byte[] array = null;
		DataInputStream dis;
		if ((dis = openStream(id)) != null)
			try {
				if (entryData != null) {
					array = entryData;
					dis.close();
				} else if (currentFile >= 0)
					array = readBytes(dis, currentFile);
				else {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int length = 0;
					while ((length = dis.read(copyBuffer)) != -1)
						baos.write(copyBuffer, 0, length);
					array = baos.toByteArray();
					baos.close();
					dis.close();
				}
				putCached(id, array);
			} catch (IOException e) {
			}
		return array;
	}

	// --------------------------------------------------------------------------
	public static DataInputStream openResource(int id) {
		if ((id & 0x1f000000) == 0x6000000)
			id = resourceIds[id & 0x7fff];
		Object obj = getCached(id);
		if (obj instanceof byte[]) {
			currentFile = (entryData = (byte[]) obj).length;
			return new DataInputStream(new ByteArrayInputStream(entryData));
		} else
			return openStream(id);
	}


	private static int getByteAttr(int index) {
		return isFirstGroup(index) ? entryFlags[index] : pairFlags[index - 393];
	}

	static int packPosition(int index) {
		int a, b;
		if (isFirstGroup(index)) {
			GameEngine e = getEntry(index, false);
			// type bit 4 swaps the two dimensions
			if ((entryTypes[index] & 4) == 0) {
				a = e.getLowBits();
				b = e.getHighBits();
			} else {
				a = e.getHighBits();
				b = e.getLowBits();
			}
		} else {
			int pi = index - 393;
			a = pairX[pi];
			b = pairY[pi];
		}
		return (a << 16) | b;
	}

	static boolean isFirstGroup(int index) {
		return index < 393;
	}

	private static void setEntry(int index, GameEngine e) {
		entries[entryIndex[index]] = e;
	}

	static GameEngine getEntry(int index, boolean create) {
		GameEngine e = entries[entryIndex[index]];
		if (create && e == null)
			setEntry(index, e = new GameEngine());
		return e;
	}

	static byte getEntryType(int index) {
		return entryTypes[index];
	}

	private static DataInputStream openStream(int index) {
		while (true) {
			currentFile = -1;
			entryData = null; 
			try {
				// ids flagged 0x20000000 are entries packed inside an index file
				if ((index & 0x20000000) != 0) {
					int file = (index >>> 16) & 0xFF;
					int fileIndex  = index & 0x7FFF; 
					if (file == 255)
						file = categoryIds[categoryIndex] & 0x7FFF;
					if (file != loadedFileId)
						loadIndex(file);
					int i = entryIds.length;
					while (--i >= 0) {
						if ((entryIds[i] & 0x7FFF) == fileIndex)
							break;
					}
					int offset = entryOffsets[i];
					int size = entryOffsets[i + 1] - offset; 
					if (offset < fileOffset)
						loadIndex(file);
					int t = offset - fileOffset;
					while (t > 0) {
						t -= (int) indexStream.skip(t);
					}
					if (size == 0) {
						entryData = new byte[1];
					} else {
						entryData = readBytes(indexStream, size);
					}
					DataInputStream din = new DataInputStream(new ByteArrayInputStream(entryData));
					fileOffset = entryOffsets[i + 1];
					return din;
				} else {
					String path = new StringBuffer().append("/").append(Integer.toHexString(index & 0x7FFF)).toString();
					InputStream is = path.getClass().getResourceAsStream(path);
					if (is != null) {
						DataInputStream dis = new DataInputStream(is);
						return dis;
					}
					return null;
				}
			} catch (IOException ex) {
				return null;
			} catch (OutOfMemoryError e){
				if (cache2.size() > 0){
					cache2.clear();
				}  else {
					throw e;
				}
			}
		}
	}

	private static void loadIndex(int id) {
		try {
			if (indexStream != null)
				indexStream.close();
			indexStream = openResource(loadedFileId = id & 0x7FFF);
			int header = indexStream.readUnsignedShort();
			boolean sequential = (header & 0x8000) != 0;
			boolean wideOffsets = (header & 0x4000) != 0;
			int count = indexStream.readUnsignedShort();
			entryIds = new int[count];
			entryOffsets = new int[count + 1];
			fileOffset = 4 + (count << 1) + 4;
			if (wideOffsets)
				fileOffset += (count << 1);
			int baseIndex = 0;
			if (sequential) {
				baseIndex = indexStream.readUnsignedShort();
				fileOffset += 2;
			}
			for (int i = 0; i < count; ++i) {
				if (sequential) {
					entryIds[i] = baseIndex + i;
				} else {
					entryIds[i] = indexStream.readUnsignedShort();
					fileOffset += 2;
				}
				entryIds[i] |= (loadedFileId << 16) | 0x20000000;
				entryOffsets[i] = wideOffsets ? indexStream.readInt() : (indexStream.readUnsignedShort());
			}
			entryOffsets[count] = indexStream.readInt();
		} catch (IOException e) {
		}
	}

	private static String readString(int index) {
		if (plainIds && (index & 0x20000000) != 0 && (index >>> 16 & 0xFF) == 255) {
			return String.valueOf(index);
		}
		if (index == 0 || index == 0x7fff) {
			return null;
		}
		try {
			Object cached = getCached(index);
			if (cached instanceof String) {
				return (String) cached;
			}
			byte[] bytes = (cached instanceof byte[]) ? (byte[]) cached : readResource(index);
			String text = bytes.length == 1 && bytes[0] == 0 ? "" : new String(bytes, "UTF-8");
			putCached(index, text);
			return text;
		} catch (Exception e) {
			return null;
		}
	}

	private static int[] readIntArray(int index) {
		if ((index & 0x1F000000) == 0x05000000) {
			try {
				DataInputStream in = openResource(index);
				int[] v = new int[in.readShort()];
				for (int i = 0; i < v.length; ++i)
					v[i] = in.readInt();
				in.close();
				return v;
			} catch (Exception e) {
			}
		} else if ((index & 0x1F000000) == 0x08000000) {
			loadIndex(index);
			int[] a = new int[entryIds.length];
			System.arraycopy(entryIds, 0, a, 0, entryIds.length);
			return a;
		}
		return new int[]{index};
	}

	private static byte[][] loadBlocks(int[] ids) {
		byte[][] data = new byte[ids.length][];
		for (loadProgress = 0; loadProgress < ids.length; ) {
			while (paused)
				sleepQuietly(100L);
			data[loadProgress] = readResource(ids[loadProgress]);
			if (loadProgress % 5 == 0)
				Thread.yield();
			++loadProgress;
		}
		return data;
	}

	public static void removeCached(int index) {
		cache2.remove(new Integer(index & 0x7FFF));
	}

	private static Object getCached(int index) {
		Integer key = new Integer(index & 0x7FFF);
		Object value = cache2.get(key);
		if (value != null && cacheDisabled)
			cache2.remove(key);
		return value;
	}

	private static void putCached(int index, Object value) {
		if (cacheDisabled) {
			return;
		}
		if (value != null)
			cache2.put(new Integer(index & 0x7FFF), value);
	}

	private static void loadTables2() {
		if (loaded != null)
			return;
		DataInputStream in;
		try {
			in = openResource(50332183);
			removeCached(50332183);
			groupSizes = new short[12];
			for (int i = 0; i < groupSizes.length; ++i)
				groupSizes[i] = in.readShort();
			entries = new GameEngine[306];
			entryIndex = new short[393];
			entryTypes = new byte[393];
			entryFlags = new byte[393];
			for (int i = 0; i < entryIndex.length; ++i) {
				entryIndex[i] = in.readShort();
				entryTypes[i] = in.readByte();
				entryFlags[i] = in.readByte();
			}
			pairKeys = new int[25];
			pairX = new short[25];
			pairY = new short[25];
			pairFlags = new byte[25];
			for (int i = 0; i < pairKeys.length; ++i) {
				pairKeys[i] = in.readInt();
				pairX[i] = in.readShort();
				pairY[i] = in.readShort();
				pairFlags[i] = in.readByte();
			}
			groupCount = new short[16];
			groupFirsts = new short[groupCount.length][];
			groupSeconds = new short[groupCount.length][];
			for (short i = 0; i < groupCount.length; ++i) {
				short s = in.readShort();
				groupCount[i] = s;
				groupFirsts[i] = new short[s];
				groupSeconds[i] = new short[s];
				for (int j = 0; j < s; ++j) {
					groupFirsts[i][j] = in.readShort();
					groupSeconds[i][j] = in.readShort();
				}
			}
			loaded = new boolean[17]; 
			stepCache = new int[17][][];
			subgroupCount = new short[17];
			subgroupSizes = new byte[17][];
			subgroupFirst = new short[17][][];
			subgroupSecond = new int[17][][];
			patternCount = new short[17];
			patternSizes = new byte[17][];
			patternFirst = new short[17][][];
			patternSecond = new int[17][][];
			ruleCount = new short[17];
			ruleLengths = new short[17][];
			ruleFirst = new short[17][][];
			ruleSecond = new int[17][][];
			stepCount = new byte[17];
			stepDone = new boolean[17][];
			stepMasks = new byte[17][][];
			stepValues = new byte[17][];
			in.close();
		} catch (Exception e) {
		}
	}

	public static void ensureLoaded(int group, int step) {
		int i, j, k;
		DataInputStream in;
		try {
			if (!loaded[group]) {
				loaded[group] = true;
				in = openResource(50332184 + group);
				removeCached(50332184 + group);

				i = in.readShort();
				
				subgroupCount[group] = (short) i;
				subgroupSizes[group] = new byte[i];
				subgroupFirst[group] = new short[i][];
				subgroupSecond[group] = new int[i][];
				for (j = 0; j < i; ++j) {
					k = in.readByte();
					subgroupSizes[group][j] = (byte) k;
					subgroupFirst[group][j] = new short[k];
					subgroupSecond[group][j] = new int[k];
					for (int l = 0; l < k; ++l) {
						subgroupFirst[group][j][l] = in.readShort();
						subgroupSecond[group][j][l] = (in.readShort() << 16)
								| (in.readShort() & 0xFFFF);
					}
				}

				i = in.readShort();
				patternCount[group] = (short) i;
				patternSizes[group] = new byte[i];
				patternFirst[group] = new short[i][];
				patternSecond[group] = new int[i][];
				for (j = 0; j < i; ++j) {
					k = in.readByte();
					patternSizes[group][j] = (byte) k;
					patternFirst[group][j] = new short[k];
					patternSecond[group][j] = new int[k];
					for (int l = 0; l < k; ++l) {
						patternFirst[group][j][l] = in.readShort();
						patternSecond[group][j][l] = (in.readShort() << 16)
								| (in.readShort() & 0xFFFF);
					}
				}

				i = in.readShort();
				ruleCount[group] = (short) i;
				ruleLengths[group] = new short[i];
				ruleFirst[group] = new short[i][];
				ruleSecond[group] = new int[i][];
				for (j = 0; j < i; ++j) {
					k = in.readByte();
					ruleLengths[group][j] = (short) k;
					ruleFirst[group][j] = new short[k];
					ruleSecond[group][j] = new int[k];
					for (int l = 0; l < k; ++l) {
						ruleFirst[group][j][l] = in.readShort();
						ruleSecond[group][j][l] = in.readShort() * 10;
					}
				}

				i = in.readByte(); 
				stepCache[group] = new int[i][];
				stepCount[group] = (byte) i;
				stepDone[group] = new boolean[i];
				stepMasks[group] = new byte[i][];
				stepValues[group] = new byte[i];
				for (j = 0; j < i; ++j) {
					// bit mask with its bit count in the first two bytes
					k = in.readUnsignedShort();
					byte[] bits = new byte[4 + ((k + 7) / 8)];
					writeShort(bits, 0, (short) k);
					in.readFully(bits, 2, 2 + ((k + 7) / 8));
					stepMasks[group][j] = bits;
					stepValues[group][j] = in.readByte();
				}

				in.close();
			}
		} catch (Exception e) {
		}
		byte[] mask;
		if (!stepDone[group][step]) {
			stepDone[group][step] = true;
			mask = new byte[4 + 39];
			writeShort(mask, 0, (short) 306);
			int[] ids = null;
			// first pass collects the missing images and preloads them, second pass applies them
			for (i = 0; i < 2; ++i) {
				for (j = 0; j < 393; ++j) {
					if (!isBitSet(stepMasks[group][step], j))
						continue;
					short slot = entryIndex[j];
					GameEngine e = getEntry(j, true);
					byte type  = entryTypes[j];
					int flag = 1 << (type + 24);
					if ((e.flags2 & flag) != 0)
						continue;
					if (i == 0) {
						if (e.backgroundImage == null) {	
							final int byteIndex = 4 + (slot / 8);
							final boolean modified = !isBitSet(mask, slot);
							mask[byteIndex] |= (1 << (slot % 8));
							writeShort(mask, 2, (short) (readUnsignedShort(mask) + (modified ? 1 : 0)));
						}
					} else {
						e.loadImage(readResource(encodeId(slot)), type);
					}
				}
				if (i == 0) {
					ids = new int[readUnsignedShort(mask)];
					for (j = 0, k = 0; j < 306; ++j) {
						if (isBitSet(mask, j))
							ids[k++] = encodeId(j);
					}
					loadBlocks(ids);
				} else {
					for (j = 0; j < ids.length; ++j) {
						if ((ids[j] & 0x40000000) == 0) 
							removeCached(ids[j]);
					}
				}
			}
		}
	}

	private static void releaseSection(int group, int step) {
		if (!loaded[group])
			return;
		if (stepDone[group][step]) {
			stepDone[group][step] = false;
			GameEngine e;
			boolean used;
			for (int i = 0; i < 393; ++i) {
				e = getEntry(i, false);
				if (e == null)
					continue;
				used = false;
				loop:
					for (int j = 0; j < 17 && !used; ++j) {
						if (!loaded[j])
							continue;
						for (int k = 0; k < stepCount[j]; ++k) {
							if (stepDone[j][k]
							                && isBitSet(stepMasks[j][k], i)) {
								used = true;
								break loop;
							}
						}
					}
				if (used) {
					continue;
				}
				byte t = entryTypes[i];
				int flag = 1 << (t + 24);
				e.flags2 &= ~flag;
				if (!e.hasFlagBits()) {
					e.backgroundImage = null;
				}
				if (!e.hasFlagBits()) {
					setEntry(i, null);
				}
			}
			stepCache[group][step] = null;
		} else {
			return;
		}
		boolean used = false;
		for (int i = 0; i < stepCount[group]; ++i) {
			if (stepDone[group][i]) {
				used = true;
				break;
			}
		}
		if (!used) {
			if (loaded[group]) {
				loaded[group] = false;
				stepCache[group] = null;
				subgroupSizes[group] = null;
				subgroupFirst[group] = null;
				subgroupSecond[group] = null;
				patternSizes[group] = null;
				patternFirst[group] = null;
				patternSecond[group] = null;
				ruleLengths[group] = null;
				ruleFirst[group] = null;
				ruleSecond[group] = null;
				stepDone[group] = null;
				stepMasks[group] = null;
				stepValues[group] = null;
			}
		}
	}

	private static int encodeId(int index) {
		int i = 0;
		for (int rest = index; rest >= groupSizes[i]; rest -= groupSizes[i], i++) {
		}
		return 571015721 + (i << 16) + index;
	}

	public static void computeBounds(Sprite sprite) {
		int minX, minY, maxX, maxY;
		minX = minY = Integer.MAX_VALUE;
		maxX = maxY = Integer.MIN_VALUE;
		for (int i = 0; i < sprite.getStepCount(); ++i) {
			sprite.seek(i);
			sprite.measureBounds(); 
			minX = Math.min(minX, Sprite.bounds[0]);
			minY = Math.min(minY, Sprite.bounds[1]);
			maxX = Math.max(maxX, Sprite.bounds[2]);
			maxY = Math.max(maxY, Sprite.bounds[3]);
		}
		Sprite.bounds[0] = minX;
		Sprite.bounds[1] = minY;
		Sprite.bounds[2] = maxX;
		Sprite.bounds[3] = maxY;
		Sprite.bounds[4] = Sprite.bounds[2] - Sprite.bounds[0];
		Sprite.bounds[5] = Sprite.bounds[3] - Sprite.bounds[1];
	}

	public static boolean paintValue(int i, int j, int x, int y) {
		int a;
		int k;
		if (i == 0) {
			switch (getByteAttr(j)) {
			case 1: {
				a = streak;
				if (a >= 25) { 
					// leading zeros become blanks, the last digit is always shown
					for (i = k = 0; i < charBuffer.length; ++i) {
						int c = a / pow10(charBuffer.length - 1 - i) % 10; 
						if (c != 0 || k != 0) { 
							charBuffer[i] = (char) ('0' + c);
							k = 1;
						} else {
							charBuffer[i] = i == charBuffer.length - 1 ? '0' : 0; 
						}
					}
					keyHash2.drawChars(charBuffer, x, y, 10);
				}
				return true;
				}
			case 2: {
				a = damage;
				for (i = k = 0; i < textBuffer.length; ++i) {
					int c = a / pow10(textBuffer.length - 1 - i) % 10; 
					if (c != 0 || k != 0) { 
						textBuffer[i] = (char) ('0' + c);
						k = 1;
					} else {
						textBuffer[i] = i == textBuffer.length - 1 ? '0' : 0; 
					}
				}
				audioSink.drawChars(textBuffer, x, y, 10);
				return true;
				}
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
				return true;
			}
		}
		if (i == 2) {
			switch (getByteAttr(j)) {
			case 3: {
					anchorX = x;
					return true;
				}
			case 4: {
					anchorY = y;
					return true;
				}
			case 5: {
					boundMaxX = x;
					return true;
				}
			case 6: {
					boundMinY2 = x;
					return true;
				}
			case 7: {
					boundMaxY = y;
					return true;
				}
			case 8: {
					alpha = x;
					return true;
				}
			case 9: {
					anchor1X = x;
					anchor1Y = y;
					return true;
				}
			case 10: {
					anchor2X = x;
					anchor2Y = y;
					return true;
				}
			case 11: {
					anchor3X = x;
					anchor3Y = y;
					return true;
				}
			case 12: {
					clipX = x;
					clipY = y;
					return true;
				}
			case 13:
				return true;
			case 16: {
					laneMin = x;
					return true;
				}
			case 17: {
					maxIndex = x;
					return true;
				}
			case 18:
				return true;
			default:
				;
			}
		}
		return false;
	}



    private static boolean readLeaderboards(DataInputStream stream) {
        try {
            int i;
            short s;
            Vector vector;
            if (stream == null) {
                return false;
            }
            itemCount2 = stream.readShort();
            if (itemCount2 <= 0) {
                return true;
            }

            vector = new Vector();
            for (i = 0; i < itemCount2; i++) {
                ListItem item = new ListItem();
                item.id = stream.readInt();
                if (alternate) {
                    // only IDs above 20000 are kept, shifted down by 20000
                    if (item.id > 20000) {
                        item.id -= 20000;
                    } else {
                        item.id = 0;
                    }
                }
                if (item.id == 10000 + itemBase) {
                    item.text = readString(570360247);
                } else {
                    PlayerRecord record = findItemById(item.id);
                    if (record != null) {
                        item.text = record.names[0];
                    } else {
                        item.text = null;
                    }
                }

                s = stream.readShort();
                Vector v1 = new Vector();
                Vector v2 = new Vector();
                for (short s2 = 0; s2 < s; s2 = (short) (s2 + 1)) {

                    int i2 = stream.readInt();
                    int i3 = stream.readInt();
                    String str = stream.readUTF();

                    int i4 = stream.readInt();

                    if (i2 == pendingItem) {
                        item.rank = i3;
                        item.score = i4;
                    }
                    if (s2 < 10 && i4 != 0) {
                        v2.addElement(str);
                        v1.addElement(new Integer(i4));
                    }
                }

                item.itemValues = new int[Math.min(Math.min(s, v1.size()), 10)];
                item.itemNames = new String[item.itemValues.length];
                for (int index = 0; index < v2.size(); index++) {
                    item.itemNames[index] = v2.elementAt(index).toString();
                    item.itemValues[index] = Integer.parseInt(v1.elementAt(index).toString());
                }

                if (item.id == 10000 + itemBase) {
                    vector.addElement(item);
                } else if (item.text != null) {
                    vector.addElement(item);
                }
            }

            itemCount2 = vector.size();
            if (itemCount2 != 0) {
                itemList = new ListItem[itemCount2];
                for (int index = 0; index < itemCount2; index++) {
                    itemList[index] = (ListItem) vector.elementAt(index);
                    if (itemList[index].id == 10000 + itemBase) {
                        scrollY = index;
                    }
                }
                return true;
            } else {
                itemList = null;
                return false;
            }
        } catch (Exception ex) {
            itemList = null;
            ex.printStackTrace();
            System.out.print(ex.toString());
            return false;
        }
    }

    private static void startScreen(String title, String text) {
        Hud.reset();
        open = true;
        title2 = title;
        textFont = smallFont;
        charCounter = 0;
        pageCounter = 0;
        labelFont.measureString(title2);
        ensureLoaded(5, 0);
        spriteS = new Sprite(5, 0);
        spriteS.setSequence(0);
        spriteT = new Sprite(5, 0);
        spriteT.setSequence(1);
        selectScreen(50331912);
        levelTicks = 0;
        timer = 0;
        setText(title, text, null);
    }

    public static void tick(int elapsed) {
        if (!open) {
            return;
        }
        updateScreen(elapsed);

        charCounter += elapsed;
        if (charCounter >= 200) {
            charCounter = 0;
            pageCounter = (pageCounter + 1) % 4;
        }
        levelTicks = lerpFixed(0, 102400, Track.fraction(timer, 0, 2000)) >> 10;
        timer += elapsed;
    }

    public static void drawFrame() {
        if (!open) {
            return;
        }
        endScreen();

        drawTitle(title2);
        if (animState == 1) {
            LayoutRegion region = layout.getTrack(2);
            textY = region.getY() + region.height;
            region = layout.getTrack(1);
            int top = region.getY();
            // centre the text block between the two regions
            textY += top - textY >> 1;
            textY -= textOffset2;
        } else {
            textY = -1000;
        }
        LayoutRegion region = layout.getTrack(1);

        if (spriteS != null && spriteT != null && region.visible) {
            spriteS.setOffset(centerX2, (region.getY() + (region.getHeight() / 2)));
            spriteS.draw();

            pushClip();
            setClip(0, region.getY(),
                    ((levelTicks * screenWidth) / 100), region.getHeight());
            spriteT.setOffset(centerX2, (region.getY() + (region.getHeight() / 2)));
            spriteT.draw();
            popClip();
            if (initialized3) {
                textFont.drawStringWithAnchor(new StringBuffer().append("").append(downloadPercent).append("%")
                        .toString(),
                        centerX2, (region.getY() + (region.getHeight() / 2)), 3);
            }
        }
        if (lines != null) {
            for (int line = 0; line < lines.length; line++) {
                textFont.drawStringWithAnchor(lines[line], centerX2,
                        textY + (textFont.getHeight() * line)
                                + (extraPressOkYOffset / 2),
                        17);
            }
        }
        if (footerLine != null) {
            textFont.drawStringWithAnchor(footerLine, centerX2,
                    (screenHeight - (textFont.getHeight() << 1))
                            + extraPressOkYOffset,
                    17);
        }
    }

    private static void setText(String title, String text, String footer) {
        char[] chars;
        char[] offsets;
        char[] lengths;
        if (title != null) {
            title2 = title;
            labelFont.measureString(title2);
        }

        if (text != null) {
            rawText = text;
            char[][] wrapped = smallFont.wrapText(text, screenWidth);
            String[] wrappedLines = new String[wrapped[1].length];
            chars = wrapped[0];
            offsets = wrapped[1];
            lengths = wrapped[2];

            for (int index = 0; index < wrapped[1].length; ++index) {
                wrappedLines[index] = String.valueOf(chars, offsets[index],
                        lengths[index]);
            }

            lines = wrappedLines;
            textOffset2 = textFont.getHeight() * (lines.length >> 1);
        }
        footerLine = footer;
    }

    private static void resetTimers() {
        levelTicks = 0;
        timer = 0;
    }

    public static void refresh() {
        if (open) {
            resizeScreen();
            setText(null, rawText, null);
        }

    }

    private static void startText(String text) {
        Hud.reset();
        pageIndex = 0;
        currentText = text;
        itemIcons = smallFont.wrapText(strings[pageIndex], screenWidth);
        resetSprites();
        ready = true;
        navMode = 0;
        Hud.initCursors();
        selectScreen(50331914);
    }

    public static void updateAchievements(int elapsed) {
        if (!ready) {
            return;
        }

        if (animState == 5) {
            if (layout.advance(elapsed)) {
                setState(1);

                if (navMode == 2) {
                    pageIndex = nextIndex(pageIndex);
                } else if (navMode == 1) {
                    pageIndex = previousIndex(pageIndex);
                }

                itemIcons = smallFont.wrapText(strings[pageIndex], screenWidth);
                navMode = 0;
            } else {
                spriteX.advance(elapsed);
                spriteV.advance(elapsed);
                spriteW.advance(elapsed);
                spriteU.advance(elapsed);
            }
        } else {
            updateScreen(elapsed);
        }

        if (pageCount > 1) {
            if (isKeyReleased(32) && (navMode == 0)) {
                prevStateC = 4;
                setState(5);
                navMode = 2;
                resetSprites();
                return;
            } else if (isKeyReleased(64) && (navMode == 0)) {
                prevStateC = 2;
                setState(5);
                navMode = 1;
                resetSprites();
            }
        }
    }

    public static void drawAchievements() {
        if (!ready)
            return;

        clearScreen();

        graphics.setColor(0);
        fillScreen(0);
        endScreen();

        drawTitle(currentText);

        int current = pageIndex;

        if (navMode == 0) {
            LayoutRegion screenR = layout.getTrack(2);
            if (screenR.visible) {
                markerX = screenR.getX() + (screenR.getWidth() / 2);
                markerY = screenR.getY() + (screenR.getHeight() / 2);
                if (flags[current] || pageCount == 1) {
                    largeIcon.drawAnchored(markerX, markerY, 3, 0);
                } else {
                    smallIcon.drawAnchored(markerX, markerY, 3, 0);
                }
            }
        } else {
            LayoutRegion nextPageR = layout.getTrack(15);
            if (nextPageR.visible) {
                markerX = nextPageR.getX() + (nextPageR.getWidth() / 2);
                markerY = nextPageR.getY() + (nextPageR.getHeight() / 2);
                if (flags[current])
                    spriteX.drawAt(markerX, markerY);
                else
                    spriteW.drawAt(markerX, markerY);
            }
        }

        if (pageCount > 1) {
            LayoutRegion prevPageR = layout.getTrack(4);
            if (prevPageR.visible) {
                markerX = prevPageR.getX() + (prevPageR.getWidth() / 2);
                markerY = prevPageR.getY() + (prevPageR.getHeight() / 2);
                current = previousIndex(current);
                Sprite highlighted = flags[current] ? spriteV : spriteU;
                Sprite plain = flags[current] ? spriteY : spriteZ;
                if (navMode == 1)
                    highlighted.drawAt(markerX, markerY);
                else
                    plain.drawAt(markerX, markerY);
            }

            prevPageR = layout.getTrack(6);
            if (prevPageR.visible) {
                markerX = prevPageR.getX() + (prevPageR.getWidth() / 2);
                markerY = prevPageR.getY() + (prevPageR.getHeight() / 2);
                current = previousIndex(current);
                if (flags[current])
                    spriteY.drawAt(markerX, markerY);
                else
                    spriteZ.drawAt(markerX, markerY);
            }

            if (navMode == 1) {
                prevPageR = layout.getTrack(14);
                markerX = prevPageR.getX() + (prevPageR.getWidth() / 2);
                markerY = prevPageR.getY() + (prevPageR
                        .getHeight() / 2);
                int farPrevious = previousIndex(current);
                if (flags[farPrevious])
                    spriteY.drawAt(markerX, markerY);
                else
                    spriteZ.drawAt(markerX, markerY);
            }

            int next = nextIndex(pageIndex);
            LayoutRegion nextR = layout.getTrack(5);
            if (nextR.visible) {
                markerX = nextR.getX() + (nextR.getWidth() / 2);
                markerY = nextR.getY() + (nextR.getHeight() / 2);
                Sprite highlighted = flags[next] ? spriteV : spriteU;
                Sprite plain = flags[next] ? spriteY : spriteZ;
                if (navMode == 2)
                    highlighted.drawAt(markerX, markerY);
                else
                    plain.drawAt(markerX, markerY);
            }

            int afterNext = nextIndex(next);
            nextR = layout.getTrack(7);
            if (nextR.visible) {
                markerX = nextR.getX() + (nextR.getWidth() / 2);
                markerY = nextR.getY() + (nextR.getHeight() / 2);
                if (flags[afterNext])
                    spriteY.drawAt(markerX, markerY);
                else
                    spriteZ.drawAt(markerX, markerY);
            }

            if (navMode == 2) {
                nextR = layout.getTrack(14);
                markerX = nextR.getX() + (nextR.getWidth() / 2);
                markerY = nextR.getY() + (nextR
                        .getHeight() / 2);
                int farNext = nextIndex(afterNext);
                if (flags[farNext])
                    spriteY.drawAt(markerX, markerY);
                else
                    spriteZ.drawAt(markerX, markerY);
            }

            nextR = layout.getTrack(11);
            if (nextR.visible) {
                Hud.cursorLeft.setOffset(nextR.getX() + (nextR.getWidth() / 2),
                        nextR.getY() + (nextR.getHeight() / 2));
            }

            nextR = layout.getTrack(12);
            if (nextR.visible) {
                Hud.cursorRight.setOffset(nextR.getX() + (nextR.getWidth() / 2),
                        nextR.getY() + (nextR.getHeight() / 2));
            }
        }

        LayoutRegion pageTextR = layout.getTrack(8);
        if (pageTextR.visible) {
            labelFont.drawStringWithAnchor(new StringBuffer()
                    .append(shownPage == -1
                            ? pageIndex + 1
                            : shownPage)
                    .append("/").append(pageTotal).toString(), centerX2,
                    pageTextR.getY(),
                    17);
        }

        LayoutRegion itemListR = layout.getTrack(1);
        if (itemListR.visible) {
            int y1 = itemListR.getY();
            char[] chars = itemIcons[0];
            char[] offsets = itemIcons[1];
            char[] lengths = itemIcons[2];

            for (int line = 0; line < itemIcons[1].length; ++line) {
                smallFont.drawCharsAligned(chars, offsets[line], lengths[line],
                        centerX2, y1, itemListR.getX(),
                        itemListR.getY(), screenWidth, screenHeight, 1);
                y1 += smallFont.getHeight();
            }
        }

    }

    private static int nextIndex(int index) {
        return (index + 1) % strings.length;
    }

    private static int previousIndex(int index) {
        return (index - 1) < 0 ? strings.length - 1 : (index - 1);
    }

    private static void initSprites(boolean[] pageFlags) {
        int index;
        try {
            Thread.sleep(50L);
        } catch (Exception e) {

        }

        pageTotal = 16;
        shownPage = -1;

        try {
            Thread.sleep(50L);
        } catch (Exception e) {

        }

        pageCount = 16;
        strings = new String[16];
        flags = pageFlags;
        cacheDisabled = true;
        smallIcon = new GameEngine(readResource(33554703));

        try {
            Thread.sleep(50L);
        } catch (Exception e) {

        }

        largeIcon = new GameEngine(readResource(33554704));
        for (index = 0; index < 16; ++index) {
            if (!soundOn && index == 10) {
                strings[index] = readString(570360223);
            } else {
                strings[index] = readString(570360081 + index);
            }
        }

        try {
            Thread.sleep(50L);
        } catch (Exception e) {

        }
        cacheDisabled = false;
        spriteV = new Sprite(3, 0);
        spriteV.setSequenceLooping(31, false);
        spriteX = new Sprite(3, 0);
        spriteX.setSequenceLooping(32, false);
        try {
            Thread.sleep(50L);
        } catch (Exception e) {

        }

        spriteU = new Sprite(3, 0);
        spriteU.setSequenceLooping(33, false);
        spriteW = new Sprite(3, 0);
        spriteW.setSequenceLooping(34, false);
        try {
            Thread.sleep(50L);
        } catch (Exception e) {

        }
        spriteY = new Sprite(3, 0);
        spriteY.setSequenceLooping(31, false);
        spriteZ = new Sprite(3, 0);
        spriteZ.setSequenceLooping(33, false);
        try {
            Thread.sleep(50L);
        } catch (Exception e) {

        }

    }

    private static void initSpritesWithIds(int textIdBase, boolean[] pageFlags, int shown, int total, byte kind) {
        try {
            Thread.sleep(50L);
        } catch (Exception e) {

        }

        shownPage = shown;
        pageTotal = total;
        // a fixed page shows only that single page
        if (shown != -1) {
            total = 1;
        }

        try {
            Thread.sleep(50L);
        } catch (Exception e) {

        }

        pageCount = total;
        strings = new String[total];
        flags = pageFlags;
        cacheDisabled = true;
        smallIcon = new GameEngine(readResource(33554703));

        try {
            Thread.sleep(50L);
        } catch (Exception e) {

        }

        largeIcon = new GameEngine(readResource(33554704));

        for (int index = 0; index < total; ++index) {
            if (textIdBase == -1) {
                strings[index] = null;
            } else {
                if (!soundOn) {
                    System.out.println(new StringBuffer().append("text_id_base: ").append(textIdBase).toString());
                    if (kind == 10) {
                        strings[index] = readString(570360223);
                        continue;
                    }
                }

                strings[index] = readString(textIdBase + index);
            }
        }

        try {
            Thread.sleep(50L);
        } catch (Exception e) {

        }

        cacheDisabled = false;
        spriteV = new Sprite(3, 0);
        spriteV.setSequenceLooping(31, false);
        spriteX = new Sprite(3, 0);
        spriteX.setSequenceLooping(32, false);

        try {
            Thread.sleep(50L);
        } catch (Exception e) {

        }
        spriteU = new Sprite(3, 0);
        spriteU.setSequenceLooping(33, false);
        spriteW = new Sprite(3, 0);
        spriteW.setSequenceLooping(34, false);

        try {
            Thread.sleep(50L);
        } catch (Exception e) {

        }
        spriteY = new Sprite(3, 0);
        spriteY.setSequenceLooping(31, false);
        spriteZ = new Sprite(3, 0);
        spriteZ.setSequenceLooping(33, false);

        try {
            Thread.sleep(50L);
        } catch (Exception e) {

        }
    }

    private static void releaseSprites() {
        smallIcon = null;
        largeIcon = null;
        spriteU = null;
        spriteV = null;
        spriteW = null;
        spriteX = null;
        spriteY = null;
        spriteZ = null;
        itemIcons = null;
    }

    private static void resetSprites() {
        spriteV.restart();
        spriteU.restart();
        spriteX.restart();
        spriteW.restart();

        finishResults();
    }

    public static void reloadText() {
        if (ready) {

            resizeScreen();
            itemIcons = smallFont.wrapText(strings[pageIndex],
                    screenWidth);
        }
    }

    private static void startResults(String title, BitmapFont font) {
        Hud.reset();
        active2 = true;
        hintText = title;
        resultsFont = font;
        difficultyText = readString(570360065 + difficultyLevel);
        if (dirX == 1) {
            damageLabel = readString(570360329);
            hitsLabel = readString(570360295);
            accuracyLabel = readString(570360227);
        } else if (dirX == 2) {
            progressLabel = readString(570360181);
            progressText = new StringBuffer()
                    .append((cursorC + cursorD) * 100 / noteTotal)
                    .append("%").toString();
        }

        nameText = currentEntry.names[0];
        scoreText = currentEntry.names[1];
        selectScreen(50331913);

    }

    public static void updateResults(int elapsed) {
        if (!active2) {
            return;
        }
        updateScreen(elapsed);
    }

    public static void drawResults() {
        if (!active2) {
            return;
        }
        int lineH = resultsFont.getHeight();
        int[] infoR = new int[hIndex];
        fillScreen(1516846);
        endScreen();
        drawTitle(hintText);
        if (queryLayout(9, infoR)) {
            int offset = infoR[widthIndex] - (smallFont.getHeight() + labelFont.getHeight()) >> 1;
            Hud.scrollerA.scrollLabel(nameText, 20, infoR[yIndex] + offset, screenWidth - 40, labelFont, 1);
            Hud.scrollerB.scrollLabel(scoreText, 20, infoR[yIndex] + labelFont.getHeight() + offset,
                    screenWidth - 40, smallFont, 1);
        }
        if (queryLayout(4, infoR)) {
            smallFont.drawStringWithAnchor(difficultyText, infoR[0]
                    + (infoR[heightIndex] / 2),
                    infoR[yIndex], 1);
        }
        queryLayout(5, infoR);
        if (!queryLayout(frameB, infoR)) {
            return;
        }
        if (dirX == 1) {
            int rowY = infoR[yIndex] + (resultsFont.getHeight() >> 1);
            resultsFont.drawStringWithAnchor(damageLabel, infoR[0], rowY, 2);
            valueFont.drawStringWithAnchor(Integer.toString(damage),
                    (infoR[0] + resultsFont.measureString(damageLabel)),
                    rowY, 2);
            int right = infoR[0] + infoR[heightIndex];
            valueFont.drawStringWithAnchor((new StringBuffer()
                    .append("\\").append(dirY)).toString(),
                    right, rowY, 10);
            int barX = right
                    - (valueFont.measureString((new StringBuffer().append("\\").append(dirY))
                            .toString())
                            + footerY2);
            bar.setOffset(barX, rowY);
            bar.draw();
            rowY += lineH;
            resultsFont.drawStringWithAnchor(hitsLabel, infoR[0], rowY, 2);
            valueFont.drawStringWithAnchor(Integer.toString(cursorZ),
                    (infoR[0] + resultsFont.measureString(hitsLabel)),
                    rowY, 2);
            rowY += lineH;
            resultsFont.drawStringWithAnchor(accuracyLabel, infoR[0], rowY, 2);
            int labelWidth = resultsFont.measureString(accuracyLabel);
            valueFont.drawStringWithAnchor(new StringBuffer().append(accuracy).append("% (").append(cursorC)
                    .append("/").append(cursorC + cursorD).append(")").toString(),
                    infoR[0] + labelWidth,
                    rowY, 2);
            return;
        }
        if (dirX == 2) {
            int rowY = infoR[yIndex] + (resultsFont.getHeight() >> 1);

            resultsFont.drawStringWithAnchor(progressLabel, infoR[0], rowY, 2);
            valueFont.drawStringWithAnchor(progressText,
                    (infoR[0] + resultsFont.measureString(progressLabel)),
                    rowY, 2);
        }
    }

    public static void stopResults() {
        if (active2) {
            resizeScreen();
        }
    }

    private static void finishResults() {
        if (!bonusActive && enabled) {
            stopAllPlayers();
            startSound(0);
        }
    }

    private static void showMessage(String[] messageLines, String title) {
        showMessageLayout(messageLines, title, null, 50331909);
    }

    private static void showMessageLayout(String[] messageLines, String title, String footer, int screenId) {
        int[] bounds = new int[hIndex];
        bounds[0] = 0;
        bounds[yIndex] = 0;
        bounds[heightIndex] = screenWidth;
        bounds[widthIndex] = screenHeight - bounds[yIndex];
        selectScreen(screenId);
        int savedLayout = layoutId;
        layout.seek(savedLayout);
        queryLayout(frameB, bounds);
        layout.seek(0);
        lastHeight = currentScreen2;
        openMenu(messageLines, title, footer, bounds[0], bounds[heightIndex], bounds[widthIndex]);
    }

/**
 * Game screens: option menus, the loading dots line, player name entry and
 * score tables.
 */

	// sequence ids

	// Misc

	// Layout region ids

	// Menu

	// Stats

	// Name entry

	// Scores

	private static void openMenu(String[] items, String title, String subtitle,
			int left, int top, int height) {
		Hud.reset();
		active3 = true;
		firstFrame = true;
		activeMenu2 = items;
		menuTitle = title;
		font = labelFont;
		menuX = left;
		menuY = top;
		menuHeight = height;

		menuSubtitle = subtitle;
		if (subtitle != null) {
			itemIcons = font.wrapText(subtitle, menuY);
		} else {
			itemIcons = null;
		}

		itemCount = activeMenu2.length;
		visibleRows = font.getHeight() + 6 + bankIndex;

		visibleRows = (menuHeight / visibleRows);

		visibleRows = (Math.min(visibleRows, itemCount));
		scrollTop = 0;
		highWord = 0;

		if (selectorSprite == null) {
			selectorSprite = new Sprite(3, 0);
			selectorSprite.setSequence(MENU_SEL_RECT);
			selectorSprite.setLooping();
			selectorSprite.setOffset(0, 0);
		}

		if (leftArrowSprite == null) {
			leftArrowSprite = new Sprite(3, 0);
			leftArrowSprite.setSequence(22);
			leftArrowSprite.setOffset(0, 0);
		}
		if (fillSprite == null) {
			fillSprite = new Sprite(3, 0);
			fillSprite.setSequence(21);
			fillSprite.setOffset(0, 0);
		}
		if (rightArrowSprite == null) {
			rightArrowSprite = new Sprite(3, 0);
			rightArrowSprite.setSequence(MENU_ARROW_RIGHT);
			rightArrowSprite.setOffset(0, 0);
		}

		if (fillStep == 0) {
			fillSprite.measureBounds();
			fillStep = Sprite.bounds[4];

			fillHeight = Sprite.bounds[5];
		}

		if (barStartSprite == null) {
			barStartSprite = new Sprite(3, 0);
			barStartSprite.setSequence(SCROLLBAR_LEFT);
			barStartSprite.setOffset(0, 0);

			barMiddleSprite = new Sprite(3, 0);
			barMiddleSprite.setSequence(SCROLLBAR_DEFAULT);
			barMiddleSprite.setOffset(0, 0);

			barEndSprite = new Sprite(3, 0);
			barEndSprite.setSequence(SCROLLBAR_RIGHT);
			barEndSprite.setOffset(0, 0);
		}
		barMiddleSprite.measureBounds();
		barSegmentWidth = Sprite.bounds[4];

		if (activeMenu2.length > 1) {
			Hud.spriteAActive = true;

			Hud.spriteBActive = true;
		}

	}

	public static void handleMenuInput(int dt) {
		if (!active3) {
			return;
		}
		if (isOrientationMatched()) {
			return;
		}
		if (currentScreen2 != lastHeight && !firstFrame) {
			refreshMenu();
			lastHeight = currentScreen2;
		}
		updateScreen(dt);
		if (animState != 1) {
			return;
		}

		selectorSprite.advance(dt);

		if (isKeyReleased(256)) {
			setSelectedIndex(highWord - 1);
			finishResults();
		} else if (isKeyReleased(128)) {
			setSelectedIndex(highWord + 1);
			finishResults();
		}
		if (firstFrame) {
			firstFrame = false;
		}

	}

	public static void paintMenu() {
		if (!active3) {
			return;
		}

		int textX = menuY >> 1;
		int lineHeight = font.getHeight();
		fillScreen(0x17252E);
		endScreen();

		drawTitle(menuTitle);

		int[] layoutValues = new int[hIndex];
		if (!queryLayout(frameB, layoutValues)) {
			return;
		}

		int y = layoutValues[yIndex];
		if (visibleRows == itemCount) {
			y += (menuHeight
					- (itemIcons != null ? (lineHeight + 6 + bankIndex)
							* itemIcons[1].length + lineHeight : 0)
					- (visibleRows - 1) * (lineHeight + 6 + bankIndex) - lineHeight) >> 1;
		}

		if (itemIcons != null) {
			char[] cs1 = itemIcons[0];
			char[] cs2 = itemIcons[1];
			char[] cs3 = itemIcons[2];
			for (int index = 0; index < itemIcons[1].length; index++) {
				smallFont.drawCharsAligned(cs1, cs2[index], cs3[index], textX,
						y, 0, 0, screenWidth, screenHeight, 17);
				y += lineHeight;
			}
			y += lineHeight;
		}

		Hud.spriteA.setOffset(textX, y - (lineHeight >> 1));
		int listHeight = (visibleRows * (lineHeight + 6 + bankIndex));

		int menuLeft = menuX;
		int startY = y;
		setClip(menuLeft, startY, menuY, listHeight);

		int bottomY = y + listHeight + (lineHeight >> 1);

		// When not every row fits, one extra row is drawn above and below the visible window
		int fullList = ((visibleRows == itemCount) ? 1 : 0);
		int firstIndex = scrollTop - (fullList != 0 ? 0 : 1);
		int endIndex = scrollTop + visibleRows + (fullList != 0 ? 0 : 1);
		int spare = fullList != 0 ? 0 : lineHeight + 6 + bankIndex;

		int rowY = (y - spare) + ((6 + bankIndex) >> 1);
		for (int row = firstIndex; row < endIndex; row++) {
			int itemIndex;
			if ((itemIndex = ((row + activeMenu2.length) % activeMenu2.length)) == highWord) {
				setClip(0, 0, screenWidth, screenHeight);
				int titleWidth = Math.max(font.measureString(activeMenu2[itemIndex]), centerX2);
				drawBar(centerX2 - (titleWidth / 2), rowY, titleWidth, font);

				selectorSprite.drawAt(0, rowY + (lineHeight >> 1));
				setClip(menuLeft, startY, menuY, listHeight);
			}

			// On screen 18 this item blinks
			if (currentScreen2 == 18
					&& activeMenu2[itemIndex].equals(readString(570360242))) {
				if (lastTickTime != -1) {
					elapsedTime += System.currentTimeMillis() - lastTickTime;
				}

				lastTickTime = System.currentTimeMillis();
				if (elapsedTime > 1000) {
					font.drawStringWithAnchor(activeMenu2[itemIndex], textX, rowY,
							17);
					if (elapsedTime > 2000) {
						elapsedTime = 0;
					}
				}
			}
			if (!activeMenu2[itemIndex].equals(readString(570360242))) {
				font.drawStringWithAnchor(activeMenu2[itemIndex], textX, rowY,
						17);
			}

			rowY += lineHeight;

			if (row != endIndex - 1) {
				rowY += 6 + bankIndex;
			}
		}

		setClip(0, 0, screenWidth, screenHeight);
		Hud.spriteB.setOffset(textX, bottomY);

	}

	// Getter for selected index
	/**
	 * Returns the global index of the highlighted menu row.
	 *
	 * @return selected index
	 */
	private static int getSelectedIndex() {
		return highWord;
	}

	// Getter for selected item string
	/**
	 * Returns the highlighted menu label, or an empty string when no menu items are set.
	 *
	 * @return selected label
	 */
	private static String getSelectedLabel() {
		if (activeMenu2 != null) {
			return activeMenu2[highWord];
		}
		return "";
	}

	// Setter for selected index
	/**
	 * Moves the selected menu index.
	 *
	 * @param index requested menu index
	 */
	private static void moveSelection(int index) {
		setSelectedIndex(index);
	}

	// Setter for selected index (with wrapping)
	/**
	 * Moves the selected menu index and scrolls when needed.
	 *
	 * @param index requested menu index
	 */
	private static void setSelectedIndex(int index) {
		int needsScroll = 0;
		if (Math.abs(highWord - index) > 1) {
			needsScroll = 1;
		} else if (visibleRows != itemCount) {
			int wrapped = (index + activeMenu2.length) % activeMenu2.length;
			needsScroll = 1;
			for (int rowIndex = scrollTop; rowIndex < scrollTop + visibleRows; rowIndex++) {
				if ((rowIndex + activeMenu2.length) % activeMenu2.length == wrapped) {
					needsScroll = 0;
					break;
				}
			}
		}

		int diff;
		if ((diff = highWord - index) != 0) {
			diff = Math.abs(diff);
		}
		int newIndex = (index + activeMenu2.length) % activeMenu2.length;
		if (needsScroll != 0) {
			if (newIndex >= visibleRows) {
				if (newIndex > highWord) {
					scrollTop = newIndex - visibleRows + 1;
				} else {
					scrollTop = newIndex;
				}
			} else if (newIndex == 0) {
				scrollTop = 0;
			} else {
				scrollTop--;
				scrollTop = Math.max(scrollTop, 0);
			}
		}

		highWord = newIndex;
	}

	// Title drawer
	/**
	 * Draws a menu title bar using the active layout title region.
	 *
	 * @param text title text to draw
	 */
	private static void drawTitle(String text) {
		if (text == null) {
			return;
		}
		int[] layoutValues = new int[hIndex];
		if (!queryLayout(menuIndex, layoutValues)) {
			return;
		}

		int textWidth = labelFont.measureString(text);
		int width = Math.max(centerX2, textWidth);
		int left = centerX2 - (width / 2);
		int y = layoutValues[yIndex] + (fillHeight / 4);
		for (int offset = 0; offset < width; offset += fillStep) {
			fillSprite.setOffset(left + offset, y);
			fillSprite.draw();
		}
		leftArrowSprite.setOffset(left, y);
		leftArrowSprite.draw();

		rightArrowSprite.setOffset(left + width, y);
		rightArrowSprite.draw();
		labelFont.drawStringWithAnchor(text, centerX2, y, 3);
	}

	// Menu bar
	/**
	 * Draws the menu row background bar and its end pieces.
	 *
	 * @param barX x coordinate of the bar
	 * @param barY y coordinate of the bar
	 * @param barWidth width of the bar
	 * @param textFont font used for vertical centering
	 */
	private static void drawBar(int barX, int barY, int barWidth,
			BitmapFont textFont) {
		int centerY = barY + (textFont.getHeight() >> 1);
		for (int offset = 0; offset < barWidth - barSegmentWidth; offset += barSegmentWidth) {
			barMiddleSprite.drawAt(barX + offset, centerY);
		}
		barMiddleSprite.drawAt(barX + barWidth - barSegmentWidth, centerY);
		barStartSprite.drawAt(barX, centerY);
		barEndSprite.drawAt(barX + barWidth, centerY);
	}

	// Menu resize
	/**
	 * Reopens the active menu after a screen size change.
	 */
	public static void refreshMenu() {
		if (active3) {
			int[] layoutValues;
			(layoutValues = new int[hIndex])[0] = 0;
			layoutValues[yIndex] = 0;
			layoutValues[heightIndex] = screenWidth;
			layoutValues[widthIndex] = screenHeight - layoutValues[yIndex];
			resizeScreen();

			int currentLayoutId = layoutId;
			layout.seek(currentLayoutId);
			queryLayout(frameB, layoutValues);
			int previousHighWord = highWord;
			openMenu(activeMenu2, menuTitle, menuSubtitle, layoutValues[0],
					layoutValues[heightIndex], layoutValues[widthIndex]);
			setSelectedIndex(previousHighWord);

		}
	}

	// Stats
	/**
	 * Opens the animated stats dots screen.
	 *
	 * @param title heading text
	 * @param textFont font for the title
	 * @param y vertical coordinate for the line
	 */
	private static void openStats(String title, BitmapFont textFont, int y) {
		Hud.reset();
		statsVisible = true;
		statsTitle = title;
		statsFont = textFont;
		statsY = y;
		animTicks = 0;
		animFrame = 0;
	}

	/**
	 * Advances the animated stats dots.
	 *
	 * @param ticks elapsed ticks
	 */
	public static void tickStats(int ticks) {
		if (!statsVisible) {
			return;
		}
		animTicks += ticks;
		if (animTicks >= 200) {
			animTicks = 0;
			animFrame = (animFrame + 1) % 4;
		}
	}

	/**
	 * Paints the stats title and animated dot row.
	 */
	public static void paintStats() {
		if (!statsVisible) {
			return;
		}
		int titleWidth = statsFont.measureString(statsTitle);
		int charsWidth = statsFont.measureChars(statsLabelChars);

		int titleX = (screenWidth - statsFont.measureString(statsTitle)) >> 1;
		statsFont.drawStringWithAnchor(statsTitle, titleX, statsY, 20);

		int labelX = titleX + (titleWidth + 1);
		for (int index = 0; index < animFrame; index++) {
			statsFont.drawChars(statsLabelChars, labelX, statsY, 20);
			labelX += charsWidth + 2;
		}
	}

	// Name entry
	/**
	 * Opens text-entry UI.
	 *
	 * @param title screen title
	 * @param subtitle body text
	 * @param left content x coordinate
	 * @param top content y coordinate
	 * @param width content width
	 * @param height content height
	 * @param nameTop y coordinate for the input row
	 * @param textFont font used for the text page
	 */
	private static void openNameEntry(String title, String subtitle, int left,
			int top, int width, int height, int nameTop, BitmapFont textFont) {
		Hud.reset();
		textAlign = 17;
		rightArrowSprite.measureBounds();
		layoutTextView(title, subtitle, textFont, left, Math.max(top,
				Sprite.bounds[5]), width, height);

		nameEntryActive = true;
		nameFont = textFont;

		nameChars = new char[6];

		if (defaultName == null) {
			defaultName = "PLAYER";
		}

		defaultName.getChars(0, defaultName.length(), nameChars, 0);

		for (int length = defaultName.length(); length < nameChars.length; length++) {
			nameChars[length] = (char) 0x20;
		}
		charWidth = nameFont.measureChar('W');
		charGap = 2;
		cursorPos = 0;
		nameStartX = (screenWidth - ((charWidth * nameChars.length) + (charGap * (nameChars.length - 1)))) / 2;
		nameY = nameTop;
		Hud.spriteBActive = true;
		Hud.spriteAActive = true;
	}

	/**
	 * Updates the player-name cursor and selected character.
	 *
	 * @param dt frame delta
	 */
	public static void handleNameInput(int dt) {
		if (!nameEntryActive) {
			return;
		}

		updateScreen(dt);

		if (isKeyReleased(32)) {
			if (++cursorPos >= nameChars.length) {
				cursorPos = 0;
			}
		} else if (isKeyReleased(64)) {
			if (--cursorPos < 0) {
				cursorPos = nameChars.length - 1;
			}
		} else if (isKeyReleased(128)) {
			if (nameChars[cursorPos] == ' ') {
				nameChars[cursorPos] = 'A';
				return;
			} else if (nameChars[cursorPos] == 'Z') {
				if (cursorPos != 0) {
					nameChars[cursorPos] = ' ';
				} else {
					nameChars[cursorPos] = 'A';
				}
				return;
			}
			nameChars[cursorPos] = (char) (nameChars[cursorPos] + 1);
		} else if (isKeyReleased(256)) {
			if (nameChars[cursorPos] == ' ') {
				nameChars[cursorPos] = 'Z';
				return;
			} else if (nameChars[cursorPos] == 'A') {
				if (cursorPos != 0) {
					nameChars[cursorPos] = ' ';
				} else {
					nameChars[cursorPos] = 'Z';
				}
				return;
			}
			nameChars[cursorPos] = (char) (nameChars[cursorPos] - 1);
		}
	}

	/**
	 * Paints the player-name entry row and cursor sprites.
	 */
	public static void paintNameEntry() {
		if (!nameEntryActive) {
			return;
		}
		clearScreen();
		endScreen();
		drawTitle(readString(570360182));

		int drawX;
		int cursorX = drawX = nameStartX;

		for (int i = 0; i < nameChars.length; i++) {
			if (i == cursorPos) {
				cursorX = drawX;
			}
			nameFont.drawStringWithAnchor("_", drawX, nameY + 3, 33);
			nameFont
					.drawStringWithAnchor(String.valueOf(nameChars[i]), drawX, nameY, 33);

			drawX += charWidth + charGap;
		}

		Hud.spriteA.setOffset(cursorX, nameY - nameFont.getHeight() - 6);
		Hud.spriteB.setOffset(cursorX, nameY + 6);
		Hud.spriteAActive = true;
		Hud.spriteBActive = true;

	}

	/**
	 * Returns the current name buffer as a string.
	 *
	 * @return entered name
	 */
	private static String getNameText() {
		return String.valueOf(nameChars);
	}

	public static void reopenNameEntry() {
		if (nameEntryActive) {
			resizeScreen();
			char[] savedChars = nameChars;
			openNameEntry(pageText, pageTitle, savedX, savedY, savedWidth,
					savedHeight, centerY3, savedFont);
			nameChars = savedChars;
		}
	}

	// Scores
	/**
	 * Opens a titled high-score panel in the layout's list region.
	 *
	 * @param title heading text
	 * @param textFont font for score names and values
	 */
	@SuppressWarnings("unused")
	private static void openTitledPanel(String title, BitmapFont textFont) {
		selectScreen(0x300010B);
		int currentLayoutId = layoutId;
		layout.seek(currentLayoutId);
		LayoutRegion panel = layout.getTrack(3);
		openScores(title, textFont, panel.getX(), panel.getWidth(), panel
				.getHeight());
		layout.seek(0);
		updateSelection();
	}

	/**
	 * Opens scrollable entries.
	 *
	 * @param title title text
	 * @param textFont font for scores
	 * @param left score panel x coordinate
	 * @param width score panel width
	 * @param height score panel height
	 */
	private static void openScores(String title, BitmapFont textFont, int left,
			int width, int height) {
		Hud.reset();
		scoresActive = true;
		scoresFont = textFont;
		scoresTitle = title;
		scoresX = left + 10;

		scoresWidth = width - 20;
		scoresHeight = height;
		setScoreData(itemList[savedScrollY].itemNames,
				itemList[savedScrollY].itemValues);
		if (rankLabels == null) {
			rankLabels = new String[NUM_PAGES];

			for (int i = 0; i < rankLabels.length; i++) {
				rankLabels[i] = i + 1 < NUM_PAGES ? "#0" + (i + 1) : "#" + (i + 1);
				rankLabels[i] = new StringBuffer().append(rankLabels[i]).append(" ").toString();
			}
		}
		initScoreSprites();

		Hud.spriteCActive = true;
		Hud.spriteDActive = true;
		emptyMessage = readString(570360141);
		updateSelection();
	}

	/**
	 * Scrolls score rows or switches between score tables.
	 *
	 * @param dt frame delta
	 */
	public static void handleScoresInput(int dt) {
		if (!scoresActive) {
			return;
		}

		if (isOrientationMatched()) {
			return;
		}

		updateScreen(dt);
		if (isKeyReleased(256)) {
			scrollRow--;
			scrollRow = Math.max(0, scrollRow);
			finishResults();
		} else if (isKeyReleased(128)) {
			scrollRow = Math.min(++scrollRow, scoreCount - visibleScoreRows);
			finishResults();
		}

		if (isKeyReleased(64)) {
			if (--savedScrollY < 0) {
				savedScrollY = menuItemCount - 1;
			}

			setScoreData(itemList[savedScrollY].itemNames,
					itemList[savedScrollY].itemValues);
			finishResults();
		} else if (isKeyReleased(32)) {
			if (++savedScrollY >= menuItemCount) {
				savedScrollY = 0;
			}
			setScoreData(itemList[savedScrollY].itemNames,
					itemList[savedScrollY].itemValues);
			finishResults();
		}
	}

	public static void paintScores() {
		if (!scoresActive) {
			return;
		}

		int lineHeight = scoresFont.getHeight();
		clearScreen();
		fillScreen(0x17252E);
		endScreen();

		drawTitle(scoresTitle);

		int iconY = 0;
		LayoutRegion headerNameRegion;
		if ((headerNameRegion = layout.getTrack(8)).visible) {
			int y = headerNameRegion.getY();

			labelFont.drawStringWithAnchor(headerName, scoresX, y, 20);
			labelFont.drawStringWithAnchor(headerValue, scoresX + scoresWidth, y,
					24);
		}

		LayoutRegion footerRegion;
		if ((footerRegion = layout.getTrack(2)).visible) {
			iconY = footerRegion.getY() + labelFont.getHeight() / 2;
			Hud.scrollerA.scrollLabel(footerHint, footerRegion.getX(), iconY,
					footerRegion.getWidth(), labelFont, 3);
		}

		LayoutRegion barRegion;
		if ((barRegion = layout.getTrack(6)).visible) {
			Hud.spriteC.setOffset(barRegion.getX() + barRegion.getWidth() / 2,
					iconY);
		}

		LayoutRegion spriteDRegion;
		if ((spriteDRegion = layout.getTrack(7)).visible) {
			Hud.spriteD.setOffset(spriteDRegion.getX()
					+ spriteDRegion.getWidth() / 2, iconY);
		}

		LayoutRegion headerLabelRegion;
		if ((headerLabelRegion = layout.getTrack(10)).visible) {
			int y = headerLabelRegion.getY();
			labelFont.drawString("#" + headerLabel, scoresX, y);
		}

		LayoutRegion listRegion;
		if (!(listRegion = layout.getTrack(3)).visible) {
			return;
		}
		scoresX = listRegion.getX();
		int rowY = listRegion.getY();
		scoresWidth = listRegion.getWidth();

		for (int row = scrollRow; row < scrollRow
				+ visibleScoreRows; row++) {
			valueFont.drawString(rankLabels[row], scoresX, rowY);
			int rankWidth = valueFont.measureString(rankLabels[row]);
			scoresFont.drawStringWithAnchor(scoreNames[row], scoresX + rankWidth,
					rowY, 20);
			valueFont.drawStringWithAnchor("" + scoreValues[row], scoresX
					+ scoresWidth, rowY, 24);

			rowY += lineHeight;
			if (row != scrollRow + visibleScoreRows - 1) {
				rowY += 5;
			}
		}
		if (scoreNames == null || scoreNames.length == 0) {
			scoresFont.drawStringWithAnchor(emptyMessage, centerX2, rowY, 17);
		}

		if (scoreCount > visibleScoreRows) {
			Hud.drawScrollbar((scrollRow * 100) / (scoreCount - visibleScoreRows));
		}
	}

	/**
	 * Stores score-panel data for one page.
	 *
	 * @param names score names
	 * @param values score values
	 */
	private static void setScoreData(String[] names, int[] values) {
		scoreNames = names;
		scoreValues = values;
		scoreCount = scoreNames.length;

		visibleScoreRows = scoresHeight / (scoresFont.getHeight() + 5);
		visibleScoreRows = Math.min(visibleScoreRows, scoreCount);
		scrollRow = 0;

		headerName = defaultName;
		if (itemList[savedScrollY].score == 0) {
			headerValue = readString(570360187);
			headerLabel = new StringBuffer().append(readString(570360187)).append(" ").toString();
		} else {
			headerLabel = new StringBuffer().append(itemList[savedScrollY].rank).append(" ").toString();
			headerValue = new StringBuffer().append(itemList[savedScrollY].score).append("").toString();
		}
		footerHint = null;

		int id = itemList[savedScrollY].id;
		for (int i = 0; i < songs.length; i++) {
			if (id == songs[i].code) {
				if (!songs[i].unlocked) {
					footerHint = readString(570360153);
				}
				break;
			}
		}
		if (footerHint == null) {
			footerHint = itemList[savedScrollY].text;
		}

		Hud.resetScrollers();
	}

	/**
	 * Reopens the score panel after a screen size change.
	 */
	public static void reopenScores() {
		if (scoresActive) {
			resizeScreen();
			int currentLayoutId = layoutId;
			layout.seek(currentLayoutId);
			LayoutRegion panel = layout.getTrack(3);
			openScores(scoresTitle, scoresFont, panel.getX()
					- 10, panel.getWidth()
					+ 20, panel.getHeight());
		}
	}

	/**
	 * Loads sprites used by the score panel.
	 */
	private static void initScoreSprites() {
		if (checkedIcon == null) {
			checkedIcon = new Sprite(3, 0);
			checkedIcon.setSequence(12);
			checkedIcon.setOffset(0, 0);
			checkedIcon.measureBounds();
			arrowHeight = Sprite.bounds[4];
		}
		if (scoreSprite == null) {
			scoreSprite = new Sprite(3, 0);
			scoreSprite.setSequence(13);
		}
		if (bar == null) {
			bar = new Sprite(3, 0);
			bar.setSequence(15);
			bar.setOffset(0, 0);
			bar.measureBounds();
			footerY2 = (Sprite.bounds[4] >> 1) + 2;
		}
	}

	/**
	 * Opens a text panel in the layout's frame region.
	 *
	 * @param text page text
	 * @param textFont font for text rendering
	 */
	private static void openPanelAt(String text, BitmapFont textFont) {
		int[] layoutValues;
		(layoutValues = new int[hIndex])[0] = 0;
		layoutValues[yIndex] = screenHeight / 5;

		layoutValues[heightIndex] = screenWidth - 10;
		layoutValues[widthIndex] = ((screenHeight << 2) / 5) - menuWidth;
		selectScreen(0x3000106);
		int currentLayoutId = layoutId;
		layout.seek(currentLayoutId);
		int frameBId = frameB;
		LayoutRegion region = layout.getTrack(frameBId);
		layoutValues[0] = region.getX();
		layoutValues[yIndex] = region.getY();
		layoutValues[heightIndex] = region.getWidth();
		layoutValues[widthIndex] = region.getHeight();
		layout.seek(0);

		initMenu(text, textFont, layoutValues[0], layoutValues[heightIndex],
				layoutValues[widthIndex]);
	}


	private static void initMenu(String sText, BitmapFont fMetrics, int x, int y, int w)
	{
		Hud.reset();

		isActive = true;
		itemState = new int[songs.length];
		itemHighlight = new int[songs.length];
		practiceFlags = new int[songs.length];

		if (SaveData.loaded)
		{
			for (int i = 0; i < practiceFlags.length; i++)
			{
				if (SaveData.indexOf(songs[i].code) != -1)
				{
					if (audioFormat != 0 && audioFormat != 7 && audioFormat != 2)
					{
						itemState[i] = 1;
						practiceFlags[i] = 1;
					}
					else
					{
						itemState[i] = 2;
						practiceFlags[i] = 2;
					}
				}
				else
				{
					itemState[i] = 0;
					practiceFlags[i] = 0;
				}
			}
		}

		for (int i = 0; i < checksums.length; i++)
		{
			if (checksums[i] != 0)
			{
				for (int j = 0; j < itemHighlight.length; j++)
				{
					if (songs[j].code == levelIds[i])
					{
						if ((checksums[i] & 520093696) == 167772160)
						{
							if (itemState[j] == 0)
							{
								itemState[j] = 2;
							}
							itemHighlight[j] = 2;
						}
						else
						{
							if (itemState[j] == 0)
							{
								itemState[j] = 1;
							}
							itemHighlight[j] = 1;
						}
					}
				}
			}
		}

		title = sText;
		fontMetrics = fMetrics;
		menuX2 = x;
		menuWidth2 = y;
		menuHeight2 = w;

		initScoreSprites();

		itemTotal = songs.length;
		rowHeight = (fontMetrics.getHeight() << 1) + 8 + bankIndex;

		if (focusIndex2 >= itemTotal)
		{
			sampleIndex = 0;
			focusIndex2 = 0;
		}

		// without the full version only the first five entries are reachable
		if (!soundOn)
		{
			itemTotal = 5;
		}
		else
		{
			itemTotal = songs.length;
		}

		if (focusIndex2 >= itemTotal)
		{
			sampleIndex = 0;
			focusIndex2 = 0;
		}

		visibleCount = countVisibleItems(sampleIndex);
		visibleCount = Math.min(visibleCount, itemTotal);

		while (focusIndex2 > sampleIndex + visibleCount - 1 || focusIndex2 < sampleIndex)
		{
			if (focusIndex2 > sampleIndex + visibleCount - 1)
			{
				sampleIndex++;
			}
			else
			{
				sampleIndex--;
			}

			visibleCount = countVisibleItems(sampleIndex);
			visibleCount = Math.min(visibleCount, itemTotal);
		}

		focusOffset = rowHeight;

		if (hasMarker && (audioFormat == 0 || audioFormat == 7 || audioFormat == 2))
		{
			arrowImage = new GameEngine(readResource(33554870));
		}

		footerText = readString(570360153);

		updateSelection();
	}

	public static void updateMenu(int frameTime)
	{
		if (!isActive)
		{
			return;
		}

		updateScreen(frameTime);

		if (isKeyReleased(512) && cheatsEnabled)
		{
			for (int i = 0; i < songs.length; i++)
			{
				songs[i].unlocked = true;
			}
		}

		if (isKeyReleased(256) && focusIndex2 > 0)
		{
			focusIndex2--;

			if (focusIndex2 < sampleIndex)
			{
				sampleIndex--;
			}

			visibleCount = countVisibleItems(sampleIndex);
			focusOffset = 0;
			scrollDelta = 0;
			scrollDirection = 1;
			stopAllPlayers();
			finishResults();

			Hud.resetScrollers();
		}
		else if (isKeyReleased(128) && focusIndex2 < itemTotal - 1)
		{
			focusIndex2++;

			if (focusIndex2 >= sampleIndex + visibleCount)
			{
				int newVisibleCount = countVisibleItems(++sampleIndex);
				sampleIndex += visibleCount - newVisibleCount;
				visibleCount = newVisibleCount;
			}

			focusOffset = 0;
			scrollDelta = 0;
			scrollDirection = 2;
			stopAllPlayers();
			finishResults();

			Hud.resetScrollers();
		}

		if (songs.length > 0 && songs[focusIndex2].unlocked)
		{
			setSoftKeys(3);
		}
		else
		{
			setSoftKeys(2);
		}

		if (scrollDelta < 200)
		{
			scrollDelta += frameTime;
		}

		if (focusOffset >= rowHeight)
		{
			scrollDirection = 0;
		}

		int step = Track.fraction(scrollDelta, 0, 200);
		focusOffset = lerpFixed(0, rowHeight << 10, step) >> 10;
	}

	public static void drawMenu()
	{
		if (!isActive)
		{
			return;
		}

		int[] values = new int[hIndex];
		int fontHeight = fontMetrics.getHeight();

		clearScreen();
		fillScreen(1516846);
		endScreen();

		drawTitle(title);

		if (!queryLayout(frameB, values))
		{
			return;
		}

		int drawY = values[yIndex];
		int indent = arrowHeight + 2;

		for (int i = sampleIndex; i < sampleIndex + visibleCount; i++)
		{
			PlayerRecord currentItem = songs[i];

			if (scrollDirection == 2 || scrollDirection == 0)
			{
				if (focusIndex2 == i)
				{
					drawY += rowHeight - focusOffset;
				}

				if (focusIndex2 + 1 == i)
				{
					drawY += focusOffset;
				}
			}

			if (currentItem.hasName)
			{
				String str = currentItem.names[3];

				if (str.equals("\""))
				{
					str = "???";
				}

				smallFont.drawStringWithAnchor(str, centerX2, drawY, Graphics.TOP | Graphics.HCENTER);
				drawY += smallFont.getHeight();
			}

			if (focusIndex2 == i)
			{
				drawBar(menuX2 + indent, drawY, menuWidth2 - indent, fontMetrics);
			}

			if (hasMarker && itemState[i] == 0)
			{
				scoreSprite.drawAt(menuX2, drawY + fontMetrics.getHeight() / 2 - arrowHeight / 2);
			}
			else
			{
				checkedIcon.drawAt(menuX2, drawY + fontMetrics.getHeight() / 2 - arrowHeight / 2);

				if (itemState[i] == 2 && arrowImage != null)
				{
					arrowImage.drawTopLeft(menuX2, drawY + fontMetrics.getHeight() / 2);
				}
			}

			if (currentItem.unlocked)
			{
				if (focusIndex2 == i)
				{
					Hud.scrollerA.scrollLabel(currentItem.names[0], menuX2 + indent, drawY, menuWidth2 - indent, fontMetrics, Graphics.LEFT | Graphics.TOP);
				}
				else
				{
					pushClip();
					setClip(menuX2 + indent, drawY, menuWidth2 - indent, fontMetrics.getHeight());
					fontMetrics.drawStringWithAnchor(currentItem.names[0], menuX2 + indent, drawY, Graphics.LEFT | Graphics.TOP);
					popClip();
				}
			}
			else
			{
				fontMetrics.drawStringWithAnchor(footerText, menuX2 + indent, drawY, Graphics.LEFT | Graphics.TOP);
			}

			drawY += fontMetrics.getHeight();

			if (focusIndex2 == i)
			{
				pushClip();
				setClip(0, drawY, screenWidth, focusOffset);

				int tempY = drawY;

				if (difficulty != 1 && songs[focusIndex2].unlocked)
				{
					fontMetrics.drawStringWithAnchor(readString(570360329), menuX2 + indent, tempY, Graphics.LEFT | Graphics.TOP);

					String accText = "\\" + songs[i].weights[difficultyLevel];
					int tempWidth = menuX2 + menuWidth2;

					valueFont.drawStringWithAnchor("" + songs[i].scores[difficultyLevel], menuX2 + indent + 70, tempY, Graphics.LEFT | Graphics.TOP);
					valueFont.drawStringWithAnchor(accText, tempWidth, tempY, Graphics.RIGHT | Graphics.TOP);

					int barX = tempWidth - (valueFont.measureString(accText) + footerY2);

					bar.setOffset(barX, tempY + (valueFont.getHeight() >> 1));
					bar.draw();
				}

				int lineY = tempY + (fontHeight + 2);
				graphics.setColor(133, 10, 0);

				for (int j = menuX2 + indent; j < menuX2 + menuWidth2; j += 8)
				{
					fillRect(j, lineY, 6, 2);
				}

				popClip();
			}

			if (i != sampleIndex + visibleCount - 1)
			{
				drawY += 8 + bankIndex;
			}

			if (scrollDirection == 1)
			{
				if (focusIndex2 == i)
				{
					drawY += focusOffset;
				}

				if (focusIndex2 + 1 == i)
				{
					drawY += rowHeight - focusOffset;
				}
			}
		}

		Hud.drawScrollbar(focusIndex2 * 100 / (itemTotal - 1));
	}

	private static int countVisibleItems(int firstVisibleIndex)
	{
		int currentHeight = menuHeight2 - rowHeight - fontMetrics.getHeight();
		int visibleCount = 0;

		while (currentHeight > 0 && firstVisibleIndex + visibleCount < songs.length)
		{
			PlayerRecord currentItem = songs[firstVisibleIndex + visibleCount];

			currentHeight -= fontMetrics.getHeight() + 8 + bankIndex;

			if (currentItem.hasName)
			{
				currentHeight -= smallFont.getHeight();
			}

			checkedIcon.measureBounds();

			if (currentHeight > -Sprite.bounds[5])
			{
				visibleCount++;
			}
		}

		return visibleCount;
	}

	public static void showMenu()
	{
		if (isActive)
		{
			int[] values = new int[hIndex];
			values[0] = 0;
			values[yIndex] = screenHeight / 5;
			values[heightIndex] = screenWidth - 10;
			values[widthIndex] = (screenHeight << 2) / 5 - menuWidth;

			resizeScreen();

			layout.seek(layoutId);
			LayoutRegion region = layout.getTrack(frameB);

			values[0] = region.getX();
			values[yIndex] = region.getY();
			values[heightIndex] = region.getWidth();
			values[widthIndex] = region.getHeight();

			initMenu(title, fontMetrics, values[0], values[heightIndex], values[widthIndex]);
		}
	}

	private static void openTextView(String text, String title, BitmapFont font, int align)
	{
		int[] values = new int[hIndex];
		values[0] = screenWidth / 8;
		values[yIndex] = centerY3 >> 1;
		values[heightIndex] = (screenWidth << 2) / 5;
		values[widthIndex] = screenHeight * 5 / 8;

		selectScreen(50331909);
		layout.seek(layoutId);
		queryLayout(frameB, values);
		layout.seek(0);

		if (values[heightIndex] > (screenWidth << 2) / 5)
		{
			values[0] += values[heightIndex] - (screenWidth << 2) / 5 >> 1;
			values[heightIndex] = (screenWidth << 2) / 5;
		}

		if (values[widthIndex] > screenHeight * 3 / 4)
		{
			values[yIndex] += values[widthIndex] - screenHeight * 3 / 4 >> 1;
			values[widthIndex] = screenHeight * 3 / 4;
		}

		textAlign = align;
		layoutTextView(text, title, font, values[0], values[yIndex], values[heightIndex], values[widthIndex]);

		if (totalLines - visibleLines > 35)
		{
			scrollStep = Math.min(visibleLines, ((totalLines - visibleLines) / 35) + 1);
		}
		else
		{
			scrollStep = 1;
		}
	}

	private static void layoutTextView(String text, String title, BitmapFont font, int x, int y, int width, int height)
	{
		Hud.reset();

		isTextMode = true;
		pageText = text;
		pageTitle = title;
		savedFont = font;
		savedX = x;
		savedY = y;
		savedWidth = width;
		savedHeight = height;
		helpText = savedFont.wrapText(text, width);
		totalLines = helpText[1].length;
		visibleLines = height / savedFont.getHeight();
		visibleLines = Math.min(visibleLines, totalLines);
		firstLine = 0;

		Hud.spriteAActive = true;
		Hud.spriteBActive = true;
	}

	public static void scrollText(int dT)
	{
		if (!isTextMode)
		{
			return;
		}

		if (isOrientationMatched())
		{
			return;
		}

		updateScreen(dT);

		if (isKeyReleased(256))
		{
			firstLine -= scrollStep;
			firstLine = Math.max(0, firstLine);

			return;
		}

		if (isKeyReleased(128))
		{
			firstLine += scrollStep;
			firstLine = Math.min(firstLine, totalLines - visibleLines);
		}
	}

	public static void drawTextView()
	{
		if (!isTextMode)
		{
			return;
		}

		int fontHeight = savedFont.getHeight();

		fillScreen(1516846);
		endScreen();

		drawTitle(pageTitle);

		int[] values = new int[hIndex];

		if (!queryLayout(frameB, values))
		{
			return;
		}

		int drawY = values[yIndex];
		char[] tempStr = helpText[0];
		char[] tempPos = helpText[1];
		char[] tempLen = helpText[2];

		Hud.spriteAActive = false;
		Hud.spriteBActive = false;

		int drawX = savedX + (savedWidth >> 1);

		if (firstLine != 0)
		{
			Hud.spriteAActive = true;
			Hud.spriteA.setOffset(drawX, drawY - (fontHeight >> 1));
		}

		for (int i = firstLine; i < firstLine + visibleLines; i++)
		{
			savedFont.drawCharsAligned(tempStr, tempPos[i], tempLen[i], (textAlign & Graphics.HCENTER) == Graphics.HCENTER ? drawX : savedX, drawY, savedX, savedY, savedWidth, savedHeight, textAlign);
			drawY += fontHeight;
		}

		if (visibleLines < totalLines && firstLine + visibleLines != totalLines)
		{
			Hud.spriteBActive = true;
			Hud.spriteB.setOffset(drawX, drawY + (fontHeight >> 1));
		}
	}

	public static void relayoutText()
	{
		if (isTextMode)
		{
			int[] values = new int[hIndex];
			values[0] = screenWidth / 8;
			values[yIndex] = centerY3 >> 1;
			values[heightIndex] = (screenWidth << 2) / 5;
			values[widthIndex] = screenHeight * 5 / 8;

			resizeScreen();
			queryLayout(frameB, values);

			if (values[heightIndex] > (screenWidth << 2) / 5)
			{
				values[0] += values[heightIndex] - (screenWidth << 2) / 5 >> 1;
				values[heightIndex] = (screenWidth << 2) / 5;
			}

			if (values[widthIndex] > screenHeight * 3 / 4)
			{
				values[yIndex] += values[widthIndex] - screenHeight * 3 / 4 >> 1;
				values[widthIndex] = screenHeight * 3 / 4;
			}

			layoutTextView(pageText, pageTitle, savedFont, values[0], values[yIndex], values[heightIndex], values[widthIndex]);
		}
	}

	private static void updateSelection()
	{
		if (!soundOn)
		{
			return;
		}

		// a tier opens once at least two entries of the tier below have a score
		int[] sumUnlockedItems = new int[5];

		for (int i = 0; i < songs.length; i++)
		{
			PlayerRecord record = songs[i];
			sumUnlockedItems[record.getTier()] += record.getMaxScore() > 0 ? 1 : 0;
			record.unlocked = false;
		}

		for (int i = 0; i < songs.length; i++)
		{
			PlayerRecord record = songs[i];
			int tier = record.getTier();

			if (tier == 0 || sumUnlockedItems[tier - 1] >= 2)
			{
				record.unlocked = true;
			}
		}

		if (allSelected)
		{
			for (int i = 0; i < songs.length; i++)
			{
				songs[i].unlocked = true;
			}
		}
	}

	private static int totalSize()
	{
		int result = 0;

		for (int i = 0; i < songs.length; i++)
		{
			result += songs[i].getTotalWeight();
		}

		return result;
	}

	private static PlayerRecord[] readSongs(DataInputStream dis, boolean isBuiltIn) throws IOException
	{
		if (dis == null)
		{
			return null;
		}

		short len = dis.readShort();
		PlayerRecord[] result = new PlayerRecord[len];

		for (int i = 0; i < len; i++)
		{
			PlayerRecord curr = new PlayerRecord();

			if (!curr.read(dis))
			{
				return null;
			}

			curr.resetScores();
			result[i] = curr;
		}

		// one bubble pass brings the lowest code to the front, so the insertion sort below needs no bounds check
		for (int i = result.length - 1; i > 0; i--)
		{
			if (result[i].code < result[i - 1].code)
			{
				PlayerRecord temp = result[i - 1];
				result[i - 1] = result[i];
				result[i] = temp;
			}
		}

		for (int j = 2; j < result.length; j++)
		{
			int k = j;
			PlayerRecord curr2 = result[j];

			while (curr2.code < result[k - 1].code)
			{
				result[k] = result[k - 1];
				k--;
			}

			result[k] = curr2;
		}

		if (isBuiltIn)
		{
			exitRequested = true;
		}

		return result;
	}

	private static PlayerRecord[] mergeItems(PlayerRecord[] localItems, PlayerRecord[] newItems)
	{
		if (localItems != null && localItems.length == 0)
		{
			localItems = null;
		}

		if (localItems == null)
		{
			localItems = loadItems();
		}
		else
		{
			saveItems(localItems);
		}

		if (localItems == null && newItems == null)
		{
			return null;
		}

		if (localItems != null && newItems != null)
		{
			Vector allItems = new Vector();
			Vector newStuff = new Vector();
			int count = 0;
			int newWaves = 0;

			for (int i = 0; i < newItems.length; i++)
			{
				boolean found = false;

				if (newItems[i].hasName)
				{
					newWaves++;
				}

				for (int j = 0; j < localItems.length; j++)
				{
					if (newItems[i].code == localItems[j].code)
					{
						found = true;
						break;
					}
				}

				if (!found)
				{
					newStuff.addElement(newItems[i]);
				}
			}

			if (newStuff.size() != 0)
			{
				PlayerRecord curr;
				if (newWaves == 0)
				{
					allItems = newStuff;

					for (int i = 0; i < localItems.length; i++)
					{
						allItems.addElement(localItems[i]);
					}
				}
				else
				{
					// new entries are inserted after the local group header with the same name
					for (int i = 0; i < localItems.length; i++)
					{
						allItems.addElement(localItems[i]);

						if (localItems[i].hasName)
						{
							boolean stop = false;

							for (int j = 0; j < newStuff.size(); j++)
							{
								curr = (PlayerRecord) newStuff.elementAt(j);

								if (curr.hasName)
								{
									if (stop && !curr.names[3].equals(localItems[i].names[3]))
									{
										break;
									}

									if (curr.names[3].equals(localItems[i].names[3]))
									{
										stop = true;
									}
								}

								if (stop)
								{
									curr.hasName = false;
									curr.names[3] = null;
									allItems.addElement(curr);
								}
							}
						}
					}
				}

				PlayerRecord[] combined = new PlayerRecord[allItems.size()];

				for (int i = 0; i < combined.length; i++)
				{
					combined[i] = (PlayerRecord) allItems.elementAt(i);
				}

				return combined;
			}
			else
			{
				return localItems;
			}
		}
		else
		{
			if (localItems == null)
			{
				return newItems;
			}
			else
			{
				return localItems;
			}
		}
	}

	private static PlayerRecord findItemById(int code)
	{
		if (songs != null)
		{
			for (int i = 0; i < songs.length; i++)
			{
				if (songs[i].code == code)
				{
					return songs[i];
				}
			}
		}

		return null;
	}

	private static void saveItems(PlayerRecord[] items)
	{
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;

		try
		{
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);

			if (items != null && items.length > 0)
			{
				dos.writeBoolean(true);
				dos.writeShort((short) items.length);

				for (int i = 0; i < items.length; i++)
				{
					items[i].write(dos);
				}
			}
			else
			{
				dos.writeBoolean(false);
			}

			baos.close();
			baos.close();
			writeRecord(1, 2, baos.toByteArray());
		}
		catch (IOException ex)
		{
		}
		finally
		{
			try
			{
				if (baos != null)
				{
					baos.close();
				}

				if (dos != null)
				{
					dos.close();
				}
			}
			catch (IOException e)
			{
			}
		}
	}

	private static PlayerRecord[] loadItems()
	{
		PlayerRecord[] tempItems = null;

		if (hasRecords(1))
		{
			ByteArrayInputStream bais = null;
			DataInputStream dis = null;

			try
			{
				byte[] buf;

				if ((buf = readRecord(1, 2)) == null)
				{
					return null;
				}

				bais = new ByteArrayInputStream(buf);
				dis = new DataInputStream(bais);

				if (dis.readBoolean())
				{
					tempItems = readSongs(dis, false);
				}
			}
			catch (IOException ex)
			{
				return null;
			}
			finally
			{
				try
				{
					if (bais != null)
					{
						bais.close();
					}

					if (dis != null)
					{
						dis.close();
					}
				}
				catch (IOException e)
				{
				}
			}
		}

		return tempItems;
	}

	private static void writeState(DataOutputStream dos)
	{
		try
		{
			if (songs == null || songs.length == 0)
			{
				dos.writeInt(0);
			}
			else
			{
				dos.writeInt(songs.length);

				for (int i = 0; i < songs.length; i++)
				{
					if (songs[i] != null)
					{
						dos.writeInt(songs[i].code);
						dos.writeBoolean(songs[i].unlocked);
						dos.writeInt(songs[i].hitCount);

						for (int j = 0; j < 3; j++)
						{
							dos.writeInt(songs[i].scores[j]);
							dos.writeByte(songs[i].weights[j]);
						}
					}
				}
			}
		}
		catch (IOException ex)
		{
			System.out.println("K3");
		}
	}

	private static boolean readState(DataInputStream dis)
	{
		if (songs == null)
		{
			return true;
		}

		try
		{
			int waveCount = dis.readInt();

			if (waveCount == 0)
			{
				return true;
			}

			for (int i = 0; i < waveCount; i++)
			{
				PlayerRecord record = findItemById(dis.readInt());

				if (record != null)
				{
					record.unlocked = dis.readBoolean();
					record.hitCount = dis.readInt();

					for (int j = 0; j < 3; j++)
					{
						record.scores[j] = dis.readInt();
						record.weights[j] = dis.readByte();
					}
				}
				else
				{
					dis.readBoolean();
					dis.readInt();

					for (int j = 0; j < 3; j++)
					{
						dis.readInt();
						dis.readByte();
					}
				}
			}

			return true;
		}
		catch (Exception ex)
		{
			System.out.println("K4");
			ex.printStackTrace();
			System.out.print(ex.toString());
			return false;
		}
	}

	private static int findSelectableItem(int mapId)
	{
		int index = -1;

		if (songs == null)
		{
			return 0;
		}

		PlayerRecord found = null;
		Object enabled = null;

		for (int i = 0; i < songs.length; i++)
		{
			PlayerRecord curr = songs[i];

			if (curr.code == mapId)
			{
				index = i;
			}

			if (curr != null && curr.enabled && index >= 0)
			{
				found = curr;
				index = i;
				break;
			}
		}

		if (found == null)
		{
			return 0;
		}

		if (found.unlocked)
		{
			return 0;
		}

		for (int i = index - 1; i >= 0; i--)
		{
			PlayerRecord prev = songs[i];

			if (prev.scores == null || prev.getMaxScore() == 0)
			{
				return 0;
			}

			if (prev.hasName || i == 0)
			{
				return found.code;
			}
		}

		return 0;
	}


private static void loadMenuEntries(boolean includeRemote) {
  if (featureFlags[2]) {
    try {
      songs = readSongs(openResource(50332074), false);
      return;
    } catch (Exception e) {
      return;
    }
  }

  PlayerRecord[] localSongs;

  try {
    if (!soundOn) {
      localSongs = readSongs(openResource(50332011), false);
    } else {
      localSongs = readSongs(openResource(50332074), false);
    }
  } catch (Exception e) {
    localSongs = null;
  }

  if (hasMarker) {
    PlayerRecord[] remoteSongs = null;

    if (includeRemote) {
      if (connectConfirmed) {
        remoteSongs = getChallengeInfo();
      }

      if (connectState != 4) {
        setText(readString(570360135), readString(570360296), null);
      }
    }

    songs = mergeItems(remoteSongs, localSongs);
  } else {
    songs = localSongs;
  }

  if (songs != null) {
    loadGame(false);
  }
}

public static int mixBits(int first, int second) {
  return second ^ ((first & 4) | ((first << (second >> 2)) & 2) | ((first >> (second >> 2)) & 1));
}

private static void processState(int state) {
  int returnTo = -1;

  switch (currentScreen2) {
    case 22:
      if (state == 1) {
        saveProgress();
      }
      break;

    case 33:
    case 63:
      statusLines[0] = null;
      confirmYesScreen = 0;
      nextScreen = 1;
      break;

    case 52:
      if (state == 1) {
        releaseSprites();
      }
      break;

    default:
      break;
  }

  int _hist = 0;

  switch (state) {
    case 1:
      // pop the previous screen: low 16 bits hold the screen, high bits the selection to restore
      int tmp;
      state = (tmp = eventBuffer[--stackDepth]) & 0xFFFF;
      returnTo = tmp >>> 16;
      break;

    case 6:
      confirmYesScreen = 7;
      nextScreen = 8;
      statusLines[0] = readString(570360127);
      state = 33;
      break;

    case 14:
      if (listIndex < childPanels.length) {
        activePanel = childPanels[listIndex];
        listNext = ++listIndex;
      } else {
        childPanels = null;
        listIndex = 0;
        activePanel = null;
        state = 17;
      }
      break;

    case 23:
      state = 1;
      break;

    case 38:
      if ("2".equals(demoFlag)) {
        pendingLabel = pendingCode;
        openTextView(readString(570360320), readString(570360242), smallFont, 17);
        _hist = 1;
      } else {
        state = 39;
      }
      break;

    case 49:
      moveSelection(lastOption);
      break;

    case 55:
      if (!hasSaveData && hasMarker && !connectConfirmed) {}
      break;

    case 62:
      SaveData.reset();
      SaveData.statusText = "";
      SaveData.save();
      state = 1;
      break;

    case 64:
      if (accessCode.equals("att")) {
        openTextView(bodyText, readString(570360122), smallFont, 20);
        _hist = 3;
      } else {
        confirmYesScreen = 9;

        if (bgAppsNotify != null) {
          confirmYesScreen = 65;
        }

        nextScreen = 42;
        statusLines[0] = new StringBuffer().append(readString(570360122)).append("|").append(bodyText).toString();
        state = 33;
      }
      break;

    case 65:
      confirmYesScreen = 9;
      nextScreen = 42;
      statusLines[0] = bgAppsNotify;
      bgAppsNotify = null;
      state = 33;
      break;

    default:
      break;
  }

  boolean _handled = false;
  int _h2;

  // in this mode a screen may be redirected to another one
  if (featureFlags[2] && (_h2 = handleMenuState(state)) != 0) {
    state = _h2;
    _handled = _h2 != 33;
  }

  if (!_handled) {
    if (state >= 100) {
      stackDepth = 0;
      handleEvent(state);
    } else {
      switch (state) {
        case 4:
          if (!initialized2) {
            ensureLoaded(3, 0);
            ensureLoaded(5, 0);
            Hud.init();
            smallFont = new BitmapFont(144117327019901334L);
            labelFont = new BitmapFont(144116966242648528L);
            valueFont = new BitmapFont(144116901818139074L);
            initialized2 = true;
          }
          showMessage(categoryNames, (String) null);
          _hist = 1;
          break;

        case 9:
          Hud.reset();
          int _ph = current.getHighBits();
          childPanels = new GameEngine[3];
          childPanels[0] = new GameEngine(current, 70, _ph);
          childPanels[1] = new GameEngine(current, 94, _ph);
          childPanels[2] = current;
          splashTimer = 0;
          centerY2 = (screenWidth + current.getLowBits()) >> 1;
          centerOffsetX = (screenHeight - _ph) / 2;
          cursorX = (screenWidth - current.getLowBits()) / 2;
          cursorY = centerOffsetX;
          startSound(184549765);
          break;

        case 10:
          splashTimer = 0;
          bgOffsetX = cursorX;
          bgOffsetY = cursorY;
          startRepeatTimer();
          break;

        case 11:
          activePanel = current;
          initTimer(1, 800);
          break;

        case 12:
          int _y2 = Math.min(screenHeight - smallFont.getHeight(), cursorY + current.getHighBits() + smallFont.getHeight() + 10);
          openStats(readString(570360296), smallFont, _y2);
          startWorker(0);
          break;

        case 13:
          splashTimer = 0;
          Hud.reset();
          initTimer(1, 1000);
          stopAllPlayers();
          closePlayer(184549765);
          if (!bonusActive) {
            startSound(184549804);
          }
          initTimer(2, 8000);
          break;

        case 18:
          buildInfoItems();
          showMessageLayout(cardTexts, null, null, 50331908);
          moveSelection(retryScreen);
          pendingLabel = null;
          _hist = 3;
          stackDepth = 0;
          break;

        case 19:
          if (hasMarker) {
            setSoftKeys(0);
            activeMenu = smallFont;
            currentInput = 0;
            Hud.reset();
            startScreen(readString(570360289), readString(570360235));
            eventCode = 83;
            connectConfirmed = true;
            stopAllPlayers();
            startWorker(8);
          }
          break;

        case 20:
          if (itemList != null) {
            menuItemCount = itemCount2;
            savedScrollY = scrollY;
          }
          openTitledPanel(readString(570360188), smallFont);
          break;

        case 21:
          openTextView(readString(0), null, smallFont, 17);
          break;

        case 22:
          buildStatusItems();
          showMessage(optionTexts, readString(570360174));
          _hist = 4;
          break;

        case 24:
          resetDefaults();
          break;

        case 25:
          Vector _v = new Vector();
          _v.addElement(readString(570360226));
          _v.addElement(readString(570360097));
          _v.addElement(readString(570360136));
          _v.addElement(readString(570360331));
          _v.addElement(readString(570360210));
          showMessage(vectorToArray(_v), readString(570360208));
          _hist = 1;
          break;

        case 26:
          String _s1 = readString(buttonKey);
          if (buttonKey == 570360304) {
            _s1 = formatString(_s1, labels);
          }
          openTextView(_s1, readString(headerKey), smallFont, 20);
          break;

        case 27:
          String _txt;
          if (!blinkOn || !cheatsEnabled) {
            StringBuffer _sb;
            String _rev;

            if (cheatsEnabled) {
              _sb = new StringBuffer().append("Guitar Hero Warriors of Rock Mobile More Music\nv").append(currentName)
                      .append("\n").append(readString(570360262)).append(readString(570360159)).append("\n\n")
                      .append(hasMarker ? new StringBuffer().append(creditsUrl).append("\n").toString() : "")
                      .append(hasMarker ? readString(570360170) : "")
                      .append(SaveData.externalDataAvailable ? formatString(readString(570360266), new String[]{ "GH6_DATA/" }) : "")
                      .append("\n");
              _rev = "$Name: GHERO6MM_20110620-0717_J $";
            } else {
              _sb = new StringBuffer().append("Guitar Hero Warriors of Rock Mobile More Music\nv").append(currentName)
                      .append("\n").append(readString(570360262)).append(readString(570360159)).append("\n\n")
                      .append(hasMarker ? new StringBuffer().append(creditsUrl).append("\n").toString() : "")
                      .append(hasMarker ? readString(570360170) : "");
              _rev = SaveData.externalDataAvailable ? formatString(readString(570360266), new String[]{ "GH6_DATA/" }) : "";
            }

            _txt = _sb.append(_rev).toString();
          } else {
            _txt = readString(570360194);
          }

          openTextView(_txt, readString(570360156), smallFont, 20);
          break;

        case 28:
          if (!soundOn) {
            openTextView(readString(570360146), readString(570360131), smallFont, 20);
          } else {
            openTextView(readString(570360259), readString(570360131), smallFont, 20);
          }
          break;

        case 29:
          Vector _v2 = new Vector();
          _v2.addElement(readString(570360177));
          _v2.addElement(readString(570360253));
          _v2.addElement(readString(570360269));
          _v2.addElement(readString(570360327));
          showMessage(vectorToArray(_v2), readString(570360136));
          _hist = 3;
          break;

        case 30:
          String _t1 = readString(titleKeys[textIndex]);
          String _b1 = readString(bodyKeys[textIndex]);
          String _f1 = readString(footerKeys[textIndex]);
          openTextView(new StringBuffer().append(_b1).append("\n\n").append(_f1).toString(), _t1, smallFont, 20);
          _hist = 2;
          break;

        case 31:
          stackDepth = 0;
          keyPressed = 0;
          break;

        case 32:
          buildHelpItems();
          showMessage(helpLines, readString(570360332));
          _hist = 1;
          break;

        case 33:
        case 63:
          String _status = statusLines[0];
          String _l2 = _status, _l3 = null;
          int pipe;

          if (_status != null && (pipe = _status.indexOf('|')) != -1) {
            _l2 = _status.substring(0, pipe);
            _l3 = _status.substring(pipe + 1);
          }

          statusLines[1] = _l2;
          statusLines[2] = _l3;

          if (confirmYesScreen == 7 && nextScreen == 8) {
            showMessageLayout(new String[]{ readString(570360196), readString(570360221) }, statusLines[1], statusLines[2], 50331909);
          } else {
            showMessageLayout(confirmTexts, statusLines[1], statusLines[2], 50331909);
          }
          _hist = 1;
          break;

        case 39:
          String _rm = replaceAll(readString(570360342), "|", "\n");
          _rm = replaceAll(_rm, "%0s", pendingLabel);
          openTextView(_rm, readString(570360242), smallFont, 17);
          break;

        case 40:
        case 42:
          Hud.reset();
          stackDepth = 0;
          break;

        case 49:
          String[] _opts;
          if (alternate) {
            _opts = new String[]{ readString(570360065), readString(570360067) };
          } else {
            _opts = new String[]{ readString(570360065), readString(570360066), readString(570360067) };
          }

          showMessage(_opts, readString(570360064));
          moveSelection(lastOption);
          _hist = 3;
          break;

        case 50:
          closePlayer(trackId);
          selectScreen(50331910);
          openPanelAt(readString(570360129), smallFont);
          stackDepth = 0;
          writeEvent(18);

          if (!featureFlags[2]) {
            writeEvent(49);
          }
          _hist = 3;

          if (allSelected) {
            for (int _jj = 0; _jj < songs.length; _jj++) {
              songs[_jj].unlocked = true;
            }
          }

          if (!soundOn) {
            for (int _jj = 1; _jj < songs.length; _jj++) {
              songs[_jj].unlocked = false;
            }

            for (int _kk = 0; _kk < songs.length; _kk++) {
              if (songs[_kk].getMaxScore() != 0 && _kk + 1 < songs.length) {
                songs[_kk + 1].unlocked = true;
              }
            }
          }
          break;

        case 51:
          openNameEntry(readString(570360173), readString(570360121), 0, screenHeight >> 3, screenWidth, centerY3 >> 1, centerY3, smallFont);
          _hist = 1;
          selectScreen(50331909);
          break;

        case 52:
          startText(readString(570360313));
          break;

        case 53:
          startWorker(9);
          startScreen(readString(570360296), readString(570360296));
          break;

        case 55:
          if (featureFlags[2]) {
            difficultyLevel = 0;
            Hud.reset();
            startScreen(readString(570360296), readString(570360135));
            startWorker(6);
          } else {
            Hud.reset();
            if (hasMarker && connectConfirmed && !hasSaveData) {
              startScreen(readString(570360289), readString(570360233));
            } else {
              startScreen(readString(570360296), readString(570360135));
            }

            if (!hasSaveData) {
              startWorker(6);
            } else {
              levelTicks = 100;
            }
          }
          break;

        case 56:
          buildToggleItems();
          showMessage(debugMenu, readString(570360202));
          _hist = 4;
          break;

        case 57:
          buildTimingItems();
          showMessage(extraTexts, readString(570360204));
          _hist = 4;
          break;

        case 58:
        case 60:
          setSoftKeys(0);
          activeMenu = smallFont;
          currentInput = 0;
          Hud.reset();
          startScreen(readString(570360289), readString(570360190));
          eventCode = 84;
          stopAllPlayers();
          startWorker(7);
          break;

        case 59:
          closeConnection();
          String _title, _desc;

          if (eventCode == 84 && connectState == targetVariant) {
            _title = readString(570360211);
            _desc = readString(570360310);
          } else if (SaveData.lastOperationFailed) {
            _title = readString(570360312);
            _desc = readString(570360336);
          } else {
            _title = readString(570360275);
            _desc = readString(570360310);
          }

          eventCode = 255;
          connectState = 1;
          openTextView(_title, _desc, smallFont, 17);
          stackDepth = 0;
          _hist = 1;
          break;

        case 61:
          Vector _v3 = new Vector(3);
          _v3.addElement(readString(570360208));
          _v3.addElement(readString(570360131));
          _v3.addElement(readString(570360156));
          showMessage(vectorToArray(_v3), readString(570360302));
          _hist = 1;
          break;

        case 66:
          openTextView(readString(0), readString(570360336), smallFont, 17);
          stackDepth = 0;
          currentLevelId = -1;
          _hist = 1;
          break;

        default:
          break;
      }

      if (stackDepth > 0) {
        _hist |= 2;
      }
      setSoftKeys(_hist);
      needsLayout = true;
    }
  }

  if (state != 1) {
    currentScreen2 = state;
  } else {
    processState(state);
  }

  if (active3) {
    if (returnTo != -1 && state != 49) {
      moveSelection(returnTo);
    }
  }
}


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

        if (!bonusActive) {
            if (enabled) {
                if (z3 && backSound != -1) {
                    stopAllPlayers();
                    startSound(0);
                }
            }
        }
        if (!bonusActive) {
            if (enabled) {
                if (isKeyReleased && leftAnim != -1 && currentScreen2 != 103 && currentScreen2 != 54
                        && currentScreen2 != 55 && currentScreen2 != 60 && currentScreen2 != 14
                        && currentScreen2 != 9 && currentScreen2 != 10 && currentScreen2 != 11
                        && currentScreen2 != 12 && currentScreen2 != 13) {

                    if (currentScreen2 != 22 || !getSelectedLabel().startsWith(readString(570360163))) {

                        stopAllPlayers();
                        startSound(0);
                    }
                }
            }
        }

        if (animState == 1 || animState == 0) {
            int i3 = 0;
            if (leftAnim != -1 && isKeyReleased) {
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
        } else if (animState == 4) {
            i2 = 0;
            isKeyReleased = savedConfirmKey;
            z3 = savedBackKey;
            savedConfirmKey = false;
            savedBackKey = false;
            animState = -1;
            Hud.reset();
        }

        int worker = 0;
        if (currentScreen2 == 27 && cheatsEnabled) {
            checkCheatCode();
        }

        bgOffsetX = cursorX;
        bgOffsetY = cursorY;
        int i5 = 0;
        if (featureFlags[2]) {
            i5 = nextState(elapsed);
        }
        if (i5 != 0) {
            worker = i5;
        } else if (currentScreen2 >= 100) {
            worker = updateState(elapsed);
        } else {

            if (z3) {
                if (currentScreen2 == 49) {
                    worker = 18;
                    stackDepth = 0;
                } else if (stackDepth > 0) {
                    worker = 1;
                } else if (currentScreen2 == 18) {
                    statusLines[0] = readString(570360245);
                    if (featureFlags[2]) {
                        isDirty = true;
                        confirmYesScreen = 35;
                    } else {
                        confirmYesScreen = 42;
                    }
                    worker = 33;

                    writeEvent(currentScreen2);

                } else if (currentScreen2 == 64) {
                    if (accessCode.equals("att")) {
                        ((MIDlet) midlet).notifyDestroyed();
                    }
                } else {
                    if (featureFlags[2]) {
                        if (z3) {
                            if (currentScreen2 == 35 || currentScreen2 == 36) {
                                worker = 18;
                            }
                        }
                    }
                }
            }
            if (isKeyReleased && !z3) {
                int selIndex = getSelectedIndex();
                String selected = getSelectedLabel();

                switch (currentScreen2) {
                    case 18:
                        retryScreen = highWord;
                        if (selected.equals(readString(570360279))) {
                            difficulty = 0;
                            worker = 49;
                        } else if (selected.equals(readString(570360264))) {
                            difficulty = 1;
                            worker = 49;
                        } else if (selected.equals(readString(570360154))) {
                            difficulty = 0;
                            worker = 55;
                        } else if (selected.equals(readString(570360313))) {
                            worker = 53;
                        } else if (selected.equals(readString(570360188))) {
                            if (featureFlags[2]) {
                                worker = 37;
                            } else if (hasMarker) {
                                if (pendingItem == -1) {
                                    worker = 51;
                                    pendingState = 19;

                                } else {
                                    connectConfirmed = false;
                                    statusLines[0] = readString(570360255)
                                            + "|" + readString(570360294);
                                    confirmYesScreen = 19;
                                    nextScreen = 18;
                                    worker = 33;
                                }
                            }
                        } else if (selected.equals(readString(570360174))) {
                            worker = 22;
                            extendedMenu = true;
                        } else if (selected
                                .equals((appName == null) ? readString(570360242) : appName)) {
                            worker = 38;
                        } else {
                            if (featureFlags[2]) {
                                if (selected.equals(statusLines[3])) {
                                    lastScreen = 18;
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
                                    isDirty = true;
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
                            toggleSound();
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
                            if (!soundOn) {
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
                            closePlayer(trackId);
                            if (hasMarker) {
                                awaitingSelect = false;
                                canPlay = false;
                                canPractice = false;
                                levelIndex2 = -1;

                                int i4 = -1;
                                for (int index = 0; index < levelIds.length; index++) {
                                    if (levelIds[index] == currentEntry.code) {
                                        i4 = index;
                                    }
                                }
                                if (i4 >= 0 && checksums[i4] != 0) {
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
                            extendedMenu = false;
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
                            toggleSound();
                            buildHelpItems();
                            worker = 32;
                        }
                        clearKeys(-1);
                        break;
                    case 49:
                        if (selected.equals(readString(570360065))) {
                            difficultyLevel = 0;
                        } else if (selected.equals(readString(570360066))) {
                            difficultyLevel = 1;
                        } else if (selected.equals(readString(570360067))) {
                            difficultyLevel = 2;
                        }
                        lastOption = highWord;
                        if (hasMarker && !hasSaveData) {
                            connectConfirmed = false;
                            statusLines[0] = new StringBuffer().append(readString(570360255))
                                    .append("|").append(readString(570360308)).toString();
                            confirmYesScreen = 55;
                            nextScreen = 55;
                            worker = 33;
                            break;
                        }
                        connectConfirmed = true;
                        worker = 55;
                        break;
                    case 50:
                        if (featureFlags[2] && focusIndex2 >= gameLimit) {
                            worker = 37;
                        }
                        break;
                    case 56:
                        {
                            boolean z5 = false;
                            if (selected.startsWith(readString(570360254))) {
                                z5 = true;
                                extended = !extended;
                            } else if (selected.startsWith(readString(570360276))) {
                                z5 = true;
                                hidden = !hidden;
                            } else if (selected.startsWith(readString(570360249))) {
                                z5 = true;
                                isFinished = !isFinished;
                            } else if (selected.startsWith(readString(570360232))) {
                                z5 = true;
                                cheatActive = !cheatActive;
                            } else if (selected.startsWith(readString(570360114))) {
                                z5 = true;
                                isBlocked = !isBlocked;
                            } else if (selected.startsWith(readString(570360309))) {
                                z5 = true;
                                bossAlive = !bossAlive;
                            } else if (selected.startsWith("Single key press: ")) {
                                z5 = true;
                                clipped = !clipped;
                            } else if (selected.startsWith(readString(570360334))) {
                                z5 = true;
                                allSelected = !allSelected;
                            } else if (selected.startsWith(readString(570360118))) {
                                z5 = true;
                                canSlowMotion = !canSlowMotion;
                            } else if (selected.startsWith(readString(570360201))) {
                                z5 = true;
                                cursorVisible = !cursorVisible;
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
                                audioFormat = (byte) ((audioFormat == 0) ? 4 : 0);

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
                                rdSetting += 100;
                                if (rdSetting > 1000) {
                                    rdSetting = -1000;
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
                        if (accessCode.equals("att")) {
                            processState(9);
                        }
                        break;
                    default:
                        break;
                }
                if (worker != 0 && worker != 32) {
                    writeEvent(currentScreen2);
                }
                switch (currentScreen2) {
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
                            worker = nextScreen;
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
                        if (featureFlags[2] && focusIndex2 >= gameLimit) {
                            break;
                        }
                        if (songs[focusIndex2].unlocked) {
                            final int n2 = focusIndex2;
                            currentEntry = songs[n2];
                            if (hasMarker) {
                                awaitingSelect = false;
                                connectConfirmed = false;
                                connectState = 2;
                                canPlay = false;
                                canPractice = false;
                                levelIndex2 = -1;
                                if (itemHighlight[n2] > 0) {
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

                                final boolean b3 = currentEntry.code == currentLevelId
                                        && levelData != null && levelData[1] != null;

                                if ((audioFormat == 0 || audioFormat == 7 || audioFormat == 2)
                                        && canPlay
                                        && !canPractice
                                        && itemHighlight[n2] == 1
                                        && !b3) {
                                    statusLines[0] = new StringBuffer()
                                            .append(readString(570360255))
                                            .append("|")
                                            .append(readString(570360200))
                                            .toString();
                                    confirmYesScreen = 100;
                                    nextScreen = 100;
                                    worker = 63;
                                    writeEvent(50);

                                } else if (!canPlay && !canPractice) {
                                    statusLines[0] = new StringBuffer()
                                            .append(readString(570360255))
                                            .append("|")
                                            .append(readString(570360294))
                                            .toString();
                                    confirmYesScreen = 100;
                                    nextScreen = 50;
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
                        defaultName = getNameText();
                        if (hasMarker) {

                            confirmYesScreen = 60;
                            if (pendingState == 49) {
                                nextScreen = 49;
                            } else {
                                nextScreen = 18;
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
                        awaitingSelect = selected.equals(readString(570360196));
                        if (selected.equals(readString(570360196))) {
                            worker = confirmYesScreen;
                        } else {
                            worker = nextScreen;
                        }
                        break;
                    case 66:
                        worker = 50;
                        break;
                    default:
                        break;
                }
            }
            switch (currentScreen2) {
                case 2:
                    currentScreen2 = 3;
                    loadTables2();
                    loadStep = 0;
                    initialized2 = false;
                    break;
                case 3:
                    switch (loadStep) {
                        case 0:
                            loadTables();
                            readString(570360296).toString();
                            startLoadingDots();
                            break;
                        case 1:
                            smallFont = new BitmapFont(-65536L);
                            break;
                        case 2:
                            loadConfig(false);
                            break;
                        case 3:
                            resize(((Displayable) gameCanvas).getWidth(), ((Displayable) gameCanvas).getHeight());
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
                    if (soundEnabled = selectPressed) {
                        isSpinning = false;
                    }
                    if (hasMarker && demoMode) {
                        worker = 64;
                    } else if (bgAppsNotify != null) {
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
                        bgOffsetY = centerOffsetX * (n4 * n4) / 62500;
                        bgOffsetX = screenWidth - centerY2 + centerY2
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
                        worker = currentScreen2;
                    }
                    break;
                case 17:
                    worker = 18;
                    break;
                case 19:
                    if (hasMarker && levelTicks >= 100) {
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
                    currentScreen = pendingLabel;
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
                                if (hasMarker) {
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
                            } else if (hasMarker) {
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
                    if (!hasMarker) {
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


    /**
     * Starts the loading dots: no dots yet, and sets the active flag.
     */
    private static void startLoadingDots() {
        dotCount = 0;
        tickAccum = 0;
        active = true;
    }

    /**
     * Clears the active flag: the loading dots stop.
     */
    private static void deactivate() {
        active = false;
    }

    /**
     * Adds the elapsed time; every 200 ms one more loading dot (0..3, then again).
     */
    private static void advanceTick(int timestamp) {
        tickAccum += timestamp;
        if (tickAccum >= 200) {
            tickAccum = 0;
            dotCount = (dotCount + 1) % 4;
        }
    }

    /**
     * Records an event in the event buffer.
     */
    private static void writeEvent(int value) {
        eventBuffer[stackDepth++] = value | (highWord << 16);
    }

    /**
     * Turns the sound off (stopping all players) or on (playing a sound).
     */
    private static void toggleSound() {
        boolean wasEnabled = soundEnabled;
        soundEnabled = !wasEnabled;
        isSpinning = false;

        if (wasEnabled) {
            stopAllPlayers();
        } else {
            startSound(184549701);
        }
    }

    /**
     * Runs loading step cmd; the last step (10) returns true.
     */
    private static boolean handleCommand(int cmd) {
        boolean result = false;

        switch (cmd) {
            case 2:
                cachePlayer(184549765, null, 0);
                cachePlayer(184549804, null, 0);
                cachePlayer(184549701, null, 0);
                break;

            case 3:
                cachePlayer(0, null, 0);
                cachePlayer(0, null, 0);
                cachePlayer(0, null, 0);
                break;
            case 1:
                current = new GameEngine(loadResource(33554908));
                removeCached(33554908);
                break;
            case 0:
                loadBlocks(readIntArray(622133540));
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
     * Builds the items of the options menu.
     */
    private static void buildStatusItems() {
        Vector items = new Vector(4);
        items.addElement(readString(570360163) + ": "
                + (soundEnabled ? readString(570360257) : readString(570360113)));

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
     * Builds the items of the info menu.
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
     * Builds the items of the help menu.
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
        items.addElement(readString(570360114) + (isBlocked ? "On" : "Off"));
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
            saveItems((PlayerRecord[]) null);
        }
    }
}
