import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameEngine {
    public static boolean soundOn;
    public static byte audioFormat = 0;
    private static boolean hasMarker = false;
    private static boolean firstPage = true;
    private static int[] songCodes = {101, 201, 302, 402, 503};
    private static int[] checksums = {184549893, 184549851, 184549824, 184549861, 184549865, 184549771, 184549723, 184549828,
            184549707, 184549796};
    private static GameScreen screen;
    public static GHERO6MM midlet;
    public static int screenHeight;
    private static int centerX2;
    private static int[] intBuffer = null;
    public static long timestamp;
    private static long lastTickTime;
    private static int tickCount;
    private static String statusText;
    private static boolean prefetchMidi = false;
    private static boolean prefetchHq = false;
    private static boolean realizeMidi = false;
    private static boolean realizeHq = false;
    private static boolean cpetMidi = false;
    private static boolean cpetHq = false;
    private static boolean hasPowerUp = false;
    private static boolean isPaused;
    private static boolean isVisible;
    private static boolean isReady;
    private static Graphics graphics;
    private static Graphics bufferGraphics;
    private static boolean soundEnabled;
    private static Player musicPlayer;
    private static Hashtable cache;
    private static final int[] colorTable;
    private static final int[] colorPalette;
    private static final int[] timingTable;
    private static final int[] stageLengths;
    private static final int[] channelMap;
    private static boolean isSpecialStage;
    private static int boardX;
    private static int boardY;
    private static int lastChannel;
    private static boolean isBusy;
    private static boolean fixedSpeedMode;
    private static boolean alternate;
    private static int window75;
    private static int window100;
    private static int window200;
    private static int window280;
    private static byte streakLevel;
    private static int bonusCounter;
    private static int[] notePalettes;
    private static int[] buttonPalettes;
    private static int score;
    private static int displayedScore;
    private static int scrollSpeed;
    private static int targetSpeed;
    private static int starPower;
    private static int starPhrase;
    private static int noteStreak;
    private static int hitCount;
    private static char[] textChars;
    private static int missCount;
    private static int combo;
    private static int bestCombo;
    private static int multiplier;
    private static int hitTotal;
    private static int missTotal;
    private static int noteTotal;
    private static int baseWindow;
    private static byte rockState;
    private static Item[] channelStates;
    private static int sustainScore;
    private static int sustainTime;
    private static int starTimer;
    private static boolean starPowerActive;
    private static int timingWindow;
    private static int starCount;
    private static int phraseCount;
    private static int[][] noteGrid;
    private static int measureCount;
    private static int frameCount2;
    private static int latencyOffset;
    private static int currentColumn;
    private static int lastColumn;
    private static int scrollFraction;
    private static int beatInterval;
    private static int midiLatency;
    private static int streamLatency;
    private static boolean warmUpMidi;
    private static boolean warmUpStream;
    private static int beatIndex;
    private static boolean isMidiTrack;
    private static Sprite background;
    private static Sprite[] laneButtons;
    private static Sprite[] laneHitSprites;
    private static Sprite[] laneFlames;
    private static Sprite[][] noteSprites;
    private static Sprite[][] specialNoteSprites;
    private static Sprite hudFrame;
    private static Sprite hudNeedle;
    private static Sprite hudLights;
    private static Sprite hudMultiplier;
    private static Sprite hudStarMeter;
    private static Sprite crowdSprite;
    private static Particle[] particles;
    private static int[] curveDX;
    private static int[] curveX;
    private static int[] curveDY;
    private static int[] curveY;
    private static int[] angleTable;
    private static int centerX;
    private static int centerY;
    private static int halfWidth;
    private static int boardX2;
    private static int boardY2;
    private static int[] anchorX2;
    private static int[] anchorY2;
    private static int trackId;
    private static byte[] laneFlags;
    private static byte[] laneEffects;
    private static int meterStep;
    private static int meterValue;
    private static int leftMargin;
    private static byte lastLaneHit;
    private static int bonusScore;
    private static int rowShift;
    private static int widthShift;
    private static int rowY;
    private static int laneSpread;
    private static int cellValue;
    private static int depthLevel;
    private static int cellColumn;
    private static TextBox textBox;
    public static byte[][] songData;
    private static byte difficultyLevel;
    private static int currentChannel;
    private static Song currentSong;
    private static int s_loadedBonusIndex;
    private static int finalScore;
    private static int finalStreak;
    private static int finalRating;
    private static boolean useBonusTrack;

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

            channelStates[i].channel = -1;
        }

        for (int i = 0; i < 4; ++i) {
            laneFlags[i] = 0;
            laneEffects[i] = 0;
        }

        score = 0;
        baseWindow = 0;
        displayedScore = 0;
        scrollSpeed = targetSpeed = fixedSpeedMode ? 4 : colorPalette[currentSong.getTier()];
        timingWindow = timingTable[currentSong.getTier()];
        starPower = 0;
        scrollFraction = 0;
        beatInterval = 500;
        currentColumn = 0;
        beatIndex = 0;
        lastColumn = currentColumn;

        boolean streamed;
        if (hasMarker) {
            if (useBonusTrack && s_loadedBonusIndex >= 0) {
                streamed = ((trackId = checksums[s_loadedBonusIndex]) & 0x1f000000) != 184549376;
            } else {
                streamed = audioFormat != 4 && audioFormat != 6;
            }
        } else {
            streamed = ((trackId = checksums[s_loadedBonusIndex]) & 0x1f000000) != 184549376;
        }

        latencyOffset = 0 + (streamed ? streamLatency : midiLatency);
        combo = 0;
        bestCombo = 0;
        missTotal = 0;
        multiplier = 0;
        hitTotal = 0;
        noteTotal = 0;
        rockState = 0;
        hitCount = 0;
        missCount = 0;
        phraseCount = 0;
        sustainScore = 0;
        sustainTime = 0;
        starPowerActive = false;
        starCount = 0;
        starTimer = 0;
        noteStreak = 0;
        starPhrase = 0;
        meterStep = 20;
        meterValue = 30;
        lastLaneHit = -1;
        trackId = 0;
        bonusCounter = 0;
        bonusScore = 0;
        streakLevel = 0;

        if (hasMarker) {
            closePlayer(trackId);
            if (useBonusTrack && s_loadedBonusIndex >= 0) {
                cachePlayer(trackId = checksums[s_loadedBonusIndex], null, 0);
                isMidiTrack = (trackId & 0x1f000000) == 184549376;
                if (warmUpMidi && isMidiTrack || warmUpStream && !isMidiTrack) {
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

                cachePlayer(trackId = -currentSong.code, songData[1], type);
                if (warmUpMidi && isMidiTrack || warmUpStream && !isMidiTrack) {
                    startSound(trackId);
                    stopPlayer(trackId);
                }
            }

            if (Engine.clearExtraLevel && songData != null) {
                songData[1] = null;
            }
        } else {
            cachePlayer(trackId = checksums[s_loadedBonusIndex], null, 0);
            isMidiTrack = (trackId & 0x1f000000) == 184549376;
        }

        if (!hasPowerUp) {
            cachePlayer(0, null, 0);
            cachePlayer(184549719, null, 0);
            cachePlayer(184549856, null, 0);
            cachePlayer(184549850, null, 0);
            cachePlayer(184549804, null, 0);
        }

        setText(readString(570360296), null, null);
        int tier = currentSong.getTier();
        int sec;
        if (!soundOn) {
            if (tier == 4) {
                isSpecialStage = true;
                sec = randomInt(2) == 0 ? stageLengths[1] : stageLengths[3];
            } else if (tier == 2 && currentSong.code == 503) {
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
        currentChannel = currentSong.getSubLevel();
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

        (background = new Sprite(sec, 0)).setSequenceLooping(0, true);

        (hudFrame = new Sprite(4, 0)).enableClip();
        hudFrame.setSequence(0);

        (hudNeedle = new Sprite(4, 0)).setSequence(1);
        hudNeedle.enableClip();
        hudNeedle.measureBounds();

        (hudLights = new Sprite(4, 0)).setSequence(2);
        hudLights.enableClip();
        hudLights.measureBounds();

        (hudMultiplier = new Sprite(4, 0)).setSequence(3);
        hudMultiplier.enableClip();
        hudMultiplier.measureBounds();

        (hudStarMeter = new Sprite(4, 0)).setSequence(4);
        hudStarMeter.enableClip();
        hudStarMeter.measureBounds();

        (crowdSprite = new Sprite(channelMap[currentChannel], 0)).setSequenceLooping(0, true);
        crowdSprite.enableClip();
        crowdSprite.measureBounds();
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

        laneButtons = new Sprite[4];
        laneHitSprites = new Sprite[4];
        laneFlames = new Sprite[4];

        for (int lane = 0; lane < 4; ++lane) {
            laneButtons[lane] = new Sprite(1, buttonPalettes[lane]);
            laneHitSprites[lane] = new Sprite();
            laneHitSprites[lane] = new Sprite(1, buttonPalettes[lane]);
            laneHitSprites[lane].setSequence(2);
            laneFlames[lane] = new Sprite(6, 0);
            laneFlames[lane].setSequence(0);
        }

        laneButtons[0].setSequence(0);
        laneButtons[1].setSequence(0);
        laneButtons[2].setSequence(0);
        Particle.initConstants();
        particles = new Particle[5];

        for (int i = 0; i < 5; ++i) {
            particles[i] = new Particle();
        }

        lastChannel = currentChannel;
        loadLevel();

        window280 = baseWindow * 280 / 100;
        window200 = baseWindow << 1;
        window100 = baseWindow;
        window75 = baseWindow * 75 / 100;
        int cellCount = measureCount * 40;

        for (int lane = 0; lane < 4; ++lane) {
            for (int col = 0; col < cellCount; ++col) {
                noteGrid[lane][col] &= ~0x80;
                if (4 == (noteGrid[lane][col] & 4)) {
                    noteGrid[lane][col] |= 8;
                }

                if (0 != (noteGrid[lane][col] & 0x30)) {
                    noteGrid[lane][col] |= 0x40;
                }
            }
        }

        finalScore = 0;
        finalStreak = 0;
        finalRating = 0;
    }

    private static void render() {
        drawRope();

        // fret lines every 40 rows, thicker the closer they are
        int row;
        for (row = (currentColumn - leftMargin) % 40; row < 0; row += 40) {
        }

        for (; row < 160; row += 40) {
            int curveOffset = fixedMul(scrollFraction, curveDX[row]);
            int depth = 3 - (row << 2) / 160;
            int angle = angleTable[row];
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
                int cell0 = noteGrid[0][column];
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

                int cell1 = noteGrid[1][column];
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

                int cell2 = noteGrid[2][column];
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

        drawStrikeLine();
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
                cellValue = noteGrid[0][cellColumn];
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

                cellValue = noteGrid[1][cellColumn];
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

                cellValue = noteGrid[2][cellColumn];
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
            if (0 != (laneEffects[j] & 3)) {
                laneHitSprites[j].drawAt(anchorX2[j], anchorY2[j]);
            }

            if (0 != (laneEffects[j] & 4)) {
                laneFlames[j].drawAt(anchorX2[j], anchorY2[j]);
            }
        }

        for (int j = 0; j < 5; ++j) {
            if (particles[j].active) {
                particles[j].draw();
            }
        }
    }
}
