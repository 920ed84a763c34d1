import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

public final class GameEngine {
    private static boolean[] optionFlags = new boolean[3];
    private static boolean useEmbeddedLevel = false;
    private static int progressBarOffsetY = 0;
    private static int progressBarOffsetX = 0;
    private static boolean barOverlayVisible = true;
    private static int[] songCodes = {101, 111, 121, 201, 211, 302, 312, 402, 412, 503};
    private static int[] baseSongCodes = {101, 201, 302, 402, 503};
    private static int[] altLevelResourceIds = {184549893, 184549851, 184549824, 184549861, 184549865, 184549771,
            184549723, 184549828, 184549707, 184549796};
    private static int[] levelResourceIds = {50331966, 50332132, 50331980, 50332092, 50332091, 50332020, 50332139,
            50332060, 50332180, 50331959};
    private static MainCanvas gc;
    private static boolean fullscreenMode = false;
    public static int status;
    public static Object[] objects;
    public static int screenHeight;
    public static int screenWidth;
    private static int messageY;
    private static int messageX;
    private static int[] cachedValues = null;
    public static boolean gameFlag;
    private static boolean enabledSetting = true;
    private static int hudSpacing;
    private static String serverUrl;
    private static Graphics graphics;
    private static Player player;
    private static boolean progressBarVisible;
    private static int bpm;
    private static int qnpm;
    private static byte gamePhase;
    private static int hudSpriteSet;
    private static int hudSpriteFrame;
    private static boolean firstOption;
    private static boolean secondOption;
    private static boolean thirdOption;
    private static boolean fourthOption;
    private static boolean fifthOption;
    private static boolean showParams;
    private static boolean autoCombo;
    private static boolean headStande;
    private static int twoStarScore;
    private static int threeStarScore;
    private static int fourStarScore;
    private static int fiveStarScore;
    private static byte endState;
    private static int score;
    private static int multiplier;
    private static int volumeLevel;
    private static int combo;
    private static int hitNotes;
    private static int missedNotes;
    private static int noteCount;
    private static int baseScore;
    private static byte starRating;
    private static Element[] elements;
    private static boolean bonusActive;
    private static int bonusFactor;
    private static int phraseCount;
    private static Phrase[] phrases;
    private static int[][] matrix;
    private static int[] tempos;
    private static int tempoCount;
    private static int[] barValues;
    private static int resolution;
    private static int barCount;
    private static int slotCount;
    private static boolean recalcTempo;
    private static boolean roundTempo;
    private static int tempoGranularity;
    private static boolean autoStars;
    private static int sectionOffset;
    private static int sectionLength;
    private static boolean tempoFromBpm;
    private static Sprite baseSprite;
    private static int[] curveDX;
    private static int[] curveX;
    private static int[] curveDY;
    private static int[] curveY;
    private static int[] curveScale;
    private static int laneCenterX;
    private static int laneTopY;
    private static int boundWidth;
    private static int innerWidth;
    private static int trackHeight;
    private static int laneLeftX;
    private static int laneRightX;
    private static int laneSpan;
    private static int healthX;
    private static int healthY;
    private static int hudX;
    private static int hudY;
    private static int centerX;
    private static int baseY;
    private static int[] pointX;
    private static int[] pointY;
    private static int spriteTop;
    private static int laneMin;
    private static int laneMax;
    private static int boundLeft;
    private static int boundTop;
    private static int boundRight;
    private static int innerLeft;
    private static int boundBottom;
    private static int innerRight;
    private static int point0X;
    private static int point0Y;
    private static int point1X;
    private static int point1Y;
    private static int point2X;
    private static int point2Y;
    private static int verticalPadding;
    private static int curveStart;
    private static int offscreenY;
    private static Sprite barOverlaySprite;
    private static Sprite borderSprite;
    private static int barLength;
    private static int barWidth;
    private static int barHeight;
    private static int markerY;
    private static int markerSize;
    private static int markerStep;
    private static Sprite healthBar;
    private static Sprite healthTopSprite;
    private static Sprite healthBarTwo;
    private static boolean flashActive;
    private static Sprite maxBar;
    private static Sprite volumeBar;
    private static Sprite flashSprite;
    private static Sprite speedSprite;
    private static int health;
    private static int healthGain;
    private static int healthLoss;
    private static int healthOffsetX;
    private static int healthOffsetY;
    private static int messageOffsetY;
    private static String[] messages;
    private static char[] messageLine1;
    private static char[] messageLine2;
    private static int messageTimer;
    private static int messageDuration;
    private static int milestoneCombo;
    private static boolean showHealthBar;
    private static boolean showMaxBar;
    private static boolean showHealthTop;
    private static boolean showHealthBarTwo;
    private static byte protocolMajor;
    private static int connectionState;
    private static short commandCode;
    private static byte[] packetData;
    private static byte[] packetHeader;
    private static byte protocolMinor;
    public static byte[][] embeddedData;
    private static HttpConnection connection;
    private static OutputStream connectionOutput;
    private static DataInputStream connectionInput;
    private static byte[] response;
    private static int levelNumber;
    private static byte difficulty;
    private static byte mode;
    private static int levelIndex;
    private static BitmapFont font;
    private static boolean targetSelected;
    private static int fps;

    private static void loadLevel() {
        DataInputStream dis = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis2 = null;
        DataInputStream dis3 = null;

        try {
            if (useEmbeddedLevel) {
                if (targetSelected && levelIndex >= 0) {
                    int resourceId = levelResourceIds[levelIndex];
                    readSectionHeader((headStande && mode == 2) ? ((byte) 1) : mode, openResource(resourceId));
                    dis = openResource(resourceId);
                    dis.skipBytes(sectionOffset);
                } else {
                    bais = new ByteArrayInputStream(embeddedData[0]);
                    dis2 = new DataInputStream(bais);
                    readSectionHeader((headStande && mode == 2) ? ((byte) 1) : mode, dis2);

                    bais = new ByteArrayInputStream(embeddedData[0]);
                    dis = new DataInputStream(bais);
                    dis.skipBytes(sectionOffset);
                }
            } else {
                int resourceId = levelResourceIds[levelIndex];
                readSectionHeader((headStande && mode == 2) ? ((byte) 1) : mode, openResource(resourceId));

                dis = openResource(resourceId);
                dis.skipBytes(sectionOffset);
            }

            resolution = 0xff & dis.readByte();
            resolution |= 0xffff & (dis.readByte() << 8);

            barCount = 0xff & dis.readByte();
            barCount |= 0xffff & (dis.readByte() << 8);

            barCount += 5;
            slotCount = barCount * 40;

            tempoCount = 0xff & dis.readByte();
            tempoCount |= 0xffff & (dis.readByte() << 8);

            tempos = new int[tempoCount + 1];
            for (int i = 0; i < tempoCount; i++) {
                tempos[i] = 0xff & dis.readByte();
                tempos[i] |= 0xffff & (dis.readByte() << 8);
                tempos[i] |= 0xffffff & (dis.readByte() << 16);

                if (recalcTempo && tempoFromBpm) {
                    bpm = tempos[i];
                    qnpm = 60000000 / bpm * 1000 / 60 * 60;
                    if (roundTempo) {
                        qnpm -= qnpm % 500;
                    }
                    long _usqnpQuarter = 60000000000L / qnpm;
                    tempos[i] = (int) _usqnpQuarter;
                }

                if (tempoGranularity > 0) {
                    tempos[i] = tempos[i] - tempos[i] % tempoGranularity;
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

            if (useEmbeddedLevel) {
                if (targetSelected && levelIndex >= 0) {
                    dis3 = openResource(levelResourceIds[levelIndex]);
                    dis3.skipBytes(sectionOffset + sectionLength);
                } else {
                    bais = new ByteArrayInputStream(embeddedData[0]);
                    dis3 = new DataInputStream(bais);
                    dis3.skipBytes(sectionOffset + sectionLength);
                }
            } else {
                dis3 = openResource(levelResourceIds[levelIndex]);
                dis3.skipBytes(sectionOffset + sectionLength);
            }

            matrix = new int[4][];
            for (int w = 0; w < 4; w++) {
                matrix[w] = new int[slots];

                for (int x = 0; x < slots; x++) {
                    matrix[w][x] = 0;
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
                matrix[column][bar] = (short) (1 | hx);

                baseScore += 50;
                int ham = (length * 40) / resolution;
                for (int sand = 1; sand < ham; sand++) {
                    matrix[column][bar + sand] = (short) (2 | hx);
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
                        int m = matrix[c][valPos + t];
                        if (0 == (m & 3)) {
                            continue;
                        }

                        if (1 == (m & 3)) {
                            if (ovalPos < (valPos + t)) {
                                ovalPos = valPos + t;
                                ovalCol = c;

                                if (!ovalala) {
                                    matrix[c][valPos + t] |= 48;
                                    ovalala = true;
                                }
                            }
                        }
                        matrix[c][valPos + t] |= 32;
                    }
                }

                if (ovalPos >= 0) {
                    matrix[ovalCol][ovalPos] &= ~32;
                    matrix[ovalCol][ovalPos] |= 16;
                }
            }

            noteCount = 0;
            for (int col = 0; col < slotCount; col++) {
                if (1 == (matrix[0][col] & 1) ||
                    1 == (matrix[1][col] & 1) ||
                    1 == (matrix[2][col] & 1) ||
                    1 == (matrix[3][col] & 1)) {
                    noteCount++;
                }

                if (autoStars || autoCombo) {
                    if ((4 == (matrix[0][col] & 4)) && (4 == (matrix[1][col] & 4))) {
                        matrix[1][col] |= 256;
                    }
                    if ((4 == (matrix[0][col] & 4)) && (4 == (matrix[2][col] & 4))) {
                        matrix[0][col] |= 256;
                    }
                    if ((4 == (matrix[1][col] & 4)) && (4 == (matrix[2][col] & 4))) {
                        matrix[2][col] |= 256;
                    }
                    if ((1 == (matrix[0][col] & 1)) && (1 == (matrix[1][col] & 1))) {
                        matrix[1][col] |= 256;
                    }
                    if ((1 == (matrix[0][col] & 1)) && (1 == (matrix[2][col] & 1))) {
                        matrix[0][col] |= 256;
                    }
                    if ((1 == (matrix[1][col] & 1)) && (1 == (matrix[2][col] & 1))) {
                        matrix[2][col] |= 256;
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

        afterLevelLoad();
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

        centerX = half = w >> 1;
        baseY = h;

        baseSprite.measureBounds();
        healthX = half;
        healthY = h;

        baseSprite.measureBounds();
        hudX = half;
        hudY = h;

        trackHeight = boundBottom - boundTop;
        int top = baseY - (boundBottom - boundTop);
        boundWidth = boundRight - boundLeft;
        innerWidth = innerRight - innerLeft;

        laneCenterX = half;
        laneTopY = top;

        Sprite box = new Sprite(hudSpriteSet, hudSpriteFrame);
        box.setSequenceLooping(0, true);

        computeBounds(box);

        verticalPadding = Math.max(0, Sprite.bounds[5] - (spriteTop + baseY)) / 2;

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
        int amp = ((innerWidth - boundWidth) >> 1) << 16;
        int wide = (2 * (laneMax - laneMin + 1)) << 16;
        int test = laneMin << 1;
        for (int i = 0; i < 160; i++) {
            curveX[i] = fixedMul(high, _sin[i]);
            curveDX[i] = (i == 0) ? (0) : (curveX[i] - curveX[i - 1]);

            curveY[i] = fixedMul(amp, _sin[i]);
            curveDY[i] = (i == 0) ? (0) : (curveY[i] - curveY[i - 1]);

            curveScale[i] = fixedMul(wide, _sin[i]);
            curveScale[i] += (test << 16);
        }

        pointX[0] = point0X + centerX;
        pointY[0] = point0Y + baseY;

        pointX[1] = point1X + centerX;
        pointY[1] = point1Y + baseY;

        pointX[2] = point2X + centerX;
        pointY[2] = point2Y + baseY;

        pointX[3] = pointX[1];
        pointY[3] = pointY[1];

        int limit = pointY[1];
        int end;
        for (end = 159; ((curveX[end] >> 16) + top) >= limit && end > 0; end--) {
        }
        curveStart = 160 - end;

        laneLeftX = laneCenterX - laneMin;
        laneSpan = laneMax - laneMin;
        laneRightX = laneCenterX + laneMin;

        offscreenY = screenHeight + 5;

        if (levelNumber > 102) {
            repositionSprites();
        }
    }

    private static void drawProgressBar() {
        if (!progressBarVisible || difficulty != 0) {
            return;
        }
        int rest = 0;
        int height = targetScore();
        rest = height - score;

        if (rest < 0) {
            rest = 0;
        }

        int barX = progressBarOffsetX + (screenWidth - barLength * 115 / 100);

        int barYYY = progressBarOffsetY;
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

        if (barOverlayVisible) {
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
                healthBar.seek(health * healthBar.getStepCount() / 100);
            }
            if (healthBarTwo != null) {
                if (combo == 25) {
                    if (!healthBarTwo.isForward()) {
                        healthBarTwo.reverse();
                    }
                }
            }
            if ((combo != 0) && (combo % 50 == 0)) {
                milestoneCombo = combo;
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
                healthBar.seek(health * healthBar.getStepCount() / 100);
            } else if (health == 0 && difficulty == 0) {
                endState = 2;
            }
            if (healthBarTwo != null) {
                if (healthBarTwo.isForward()) {
                    healthBarTwo.reverse();
                }
            }
        }
    }

    private static void updateSpeedSetting(boolean a) {
        int curSet = speedSprite.getStepIndex();
        int v = multiplier * (bonusActive ? (bonusFactor) : (1));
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
        speedSprite.seek(set);

        if (a && curSet != set) {
            flashActive = true;
            flashSprite.seek(0);
        }
    }

    private static void updateSoundLevel(boolean a) {
        int set = 0;

        if (a) {
            set = (volumeLevel == 0) ? (volumeBar.getStepCount()) : (volumeLevel * (volumeBar.getStepCount() / 10));
            volumeBar.seek(set);
            updateSpeedSetting(true);
            return;
        }

        volumeBar.seek(set);
        updateSpeedSetting(true);
    }

    private static void reduceVolume(int v) {
        int set = (maxBar.getStepCount() - 1) * (100 - v) / 100;
        maxBar.seek(set);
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

        messageTimer = messageDuration;
    }

    private static void drawHud(boolean a) {

        if (showHealthBar) {
            healthBar.drawAt(healthX, healthY);
        }

        if (showHealthBarTwo) {
            healthBarTwo.draw();
        }
        if (showHealthTop) {
            healthTopSprite.draw();
        }

        if (showMaxBar) {
            maxBar.drawAt(hudX, hudY);
        }

        volumeBar.drawAt(hudX, hudY);
        flashSprite.drawAt(hudX + hudSpacing, hudY);
        speedSprite.drawAt(hudX + hudSpacing, hudY);

        if (messageTimer > 0 && a) {
            font.drawChars(messageLine1, messageX, messageY - messageOffsetY, 3);
            if (messageLine2 != null) {
                font.drawChars(messageLine2, messageX, messageY - messageOffsetY + font.getHeight(), 3);
            }
        }

        if (showParams) {
            graphics.setColor(65280);
            drawText(new StringBuffer().append("BaseScore: ").append(baseScore).toString(), 10, 60, 0);
            drawText(new StringBuffer().append("Hit notes: ").append(hitNotes).toString(), 10, 75, 0);
            drawText(new StringBuffer().append("Missed notes: ").append(missedNotes).toString(), 10, 90, 0);

            if (score > fiveStarScore) {
                starRating = 5;
            } else if (score > fourStarScore) {
                starRating = 4;
            } else if (score > threeStarScore) {
                starRating = 3;
            } else if (score > twoStarScore) {
                starRating = 2;
            } else {
                starRating = 1;
            }
            drawText(new StringBuffer().append("Current Star rating: ").append(starRating).toString(), 10, 105, 0);

            drawText(new StringBuffer().append("FPS: ").append(String.valueOf(fps / 10) + "." + String.valueOf(fps % 10)).toString(), 10, screenHeight - 20, 0);
        }

        drawProgressBar();
    }

    private static void repositionSprites() {
        healthTopSprite.setOffset(healthOffsetX, healthOffsetY);
        if (healthBarTwo != null) {
            healthBarTwo.setOffset(healthOffsetX, healthOffsetY);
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
        packetHeader[16] = protocolMajor;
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
            connection = (HttpConnection) Connector.open(new StringBuffer().append(serverUrl).append("").toString(), 3, true);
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
            connectionState = 0;
        } finally {
            closeConnection();
            if (fullscreenMode) {
                ((Canvas) (gc)).setFullScreenMode(false);
                ((Canvas) (gc)).setFullScreenMode(true);
            }
        }

        return response;
    }

}
