import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

/**
 * Core game logic: note scrolling, hit detection, scoring and lane rendering.
 */
public final class GameEngine {
    private static int[] levelCodes = {101, 111, 121, 201, 211, 302, 312, 402, 412, 503};
    private static int[] baseLevelCodes = {101, 201, 302, 402, 503};
    private static int[] packedCodes = {184549893, 184549851, 184549824, 184549861, 184549865, 184549771, 184549723,
            184549828, 184549707, 184549796};
    private static int[] packedOffsets = {50331966, 50332132, 50331980, 50332092, 50332091, 50332020, 50332139,
            50332060, 50332180, 50331959};
    public static GHERO6MM midlet;
    public static Thread[] threads = new Thread[13];
    private static boolean soundEnabled = true;
    private static boolean vibrationEnabled = true;
    private static boolean pauseRequested = false;
    public static int screenHeight;
    private static boolean initialized;
    private static long startTime;
    private static long lastFrameTime;
    public static boolean running;
    private static boolean redrawAll = true;
    private static String statusText = "";
    private static boolean loaded = false;
    private static boolean menuVisible;
    private static boolean dialogVisible;
    private static boolean resumePending;
    private static Graphics graphics;
    private static boolean musicPlaying;
    private static boolean musicLoaded;
    private static Player player;
    private static int timeDivisor;
    private static boolean levelComplete;
    private static boolean hidden;
    private static boolean isFinished;
    private static boolean cheatActive;
    private static boolean multiplierLocked;
    private static boolean clipped;
    private static byte songState;
    private static int segmentLength;
    private static int score;
    private static int bonusRemainder;
    private static int multiplier;
    private static int baseMultiplier;
    private static int comboRemainder;
    private static int fillLevel;
    private static int columnsAdvanced;
    private static int streak;
    private static int bestStreak;
    private static int hitCount;
    private static int missedNotes;
    private static int streakHits;
    private static int missedRows;
    private static int wrongStrums;
    private static int baseScore;
    private static Segment[] channelStates; // held note segment per lane
    private static int phrasesCompleted;
    private static int phrasesSeen;
    private static int starMeter;
    private static boolean starPowerActive;
    private static int starMultiplier;
    private static int starMeterWidth;
    private static int phraseCount;
    private static Phrase[] phrases;
    private static int phraseNotesHit;
    private static int[][] cellFlags; // per lane and column note flags
    private static int[] noteTiming;
    private static int[] levelOrder;
    private static int[] segmentStarts;
    private static int gridWidthPx;
    private static int columnCount;
    private static int segmentDuration;
    private static int distance; // current song position
    private static int currentColumn;
    private static int lastColumn;
    private static int scrollFraction;
    private static int levelIndex;
    private static boolean autoLink;
    private static int lastBlockColumn;
    private static Sprite cursorSprite;
    private static Sprite[] leftSprites;
    private static Sprite[] cellSprites;
    private static Sprite[] frames;
    private static Sprite[][] gridB;
    private static Sprite background;
    private static Sprite footerSprite;
    private static Sprite activeViewport;
    private static Sprite layerB;
    private static Sprite cursorSprite2;
    private static Sprite arrowSprite;
    private static Spark[] effects;
    private static int[] curveDY;
    private static int[] curveY;
    private static int[] curveDX;
    private static int[] curveX;
    private static int centerX;
    private static int centerY;
    private static int halfWidth;
    private static int baseWidth;
    private static int barHeight;
    private static int leftTipX;
    private static int rightTipX;
    private static int slantWidth;
    private static int headerX;
    private static int headerY;
    private static int footerX;
    private static int footerY;
    private static int boardX2;
    private static int boardY2;
    private static int[] anchorX2;
    private static int[] anchorY2;
    private static int clipX;
    private static int clipY;
    private static int halfBarWidth;
    private static int centerShift;
    private static int playerIndex;
    private static byte[] fretStates; // 0 released, 1 just pressed, 2 held
    private static byte[] laneFlags;
    private static int maxGap;
    private static int lookback;
    private static int viewOffset;
    private static byte lastNote;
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

    // advances the song position and returns the number of columns scrolled
    private static int scrollBy(int delta) {
        if (stateSync && lastNote <= 0) {
            return 0;
        }
        previousColumn = currentColumn;
        if (timeSync && musicPlaying) {
            int playerPos = (int) (getPlayerTime(playerIndex) / timeDivisor);
            if (previousColumn > 0 && (distance == playerPos + timeSyncOffset || playerPos == 0)) {
                if ((stallTime += delta) > 500) {
                    songState = 1;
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
        while (distance > segmentStarts[levelIndex] && levelIndex < columnCount) {
            levelIndex++;
        }
        levelIndex--;
        columnRemainder = distance - segmentStarts[levelIndex];

        int order = levelOrder[levelIndex];
        segmentDuration = noteTiming[order];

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
            if (currentColumn < (columnCount - 4) * 40) {
                currentColumn++;
                columnsAdvanced++;
                fillLevel += multiplier;
                continue;
            }
            currentColumn = (columnCount - 4) * 40;
            songState = 1;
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
                        phrasesCompleted++;
                        phrasesSeen++;
                        phraseNotesHit = 0;
                        if (starMeter < 100) {
                            if (!starPowerActive && starMeter < 50 && starMeter + 25 >= 50) {
                                setMessage(1, 2);
                            }
                            if ((starMeter += 25) >= 100) {
                                starMeter = 100;
                                setMessage(3, -1);
                            }
                            starMeterWidth = starMeter * 1280 / 100;
                            updateStarMeter(starMeter);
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
                streakHits++;
                if (++streak > bestStreak) {
                    bestStreak = streak;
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
                score += 50 * multiplier * (starPowerActive ? starMultiplier : 1);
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
                missedRows++;
            }
        }
        if (0 == l1) {
            bonusRemainder = 0;
        } else {
            int k4 = bonusRemainder + l1 * 50 * multiplier * (starPowerActive ? starMultiplier : 1);
            int i2 = k4 / 80;
            bonusRemainder = k4 % 80;
            score += i2;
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
                gridB[i][j].advance(t);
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
            if (effects[i].active) {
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
        fillRect(leftTipX, centerY, halfBarWidth << 1, barHeight);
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
        footerSprite.drawAt(footerX, footerY);
    }

    // draws the tail of a held note from the given row
    private static void drawColumn(byte instrument, int segment, int x1, int y1, boolean highlighted, boolean inactive) {
        int backup = currentColumn - viewOffset + (159 - segment);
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
            int yRope = fixedMul(scrollFraction, curveDY[segment + xOffset]) + curveY[segment + xOffset] >> 16;
            int xRope = (fixedMul(scrollFraction, curveDX[segment + xOffset]) + curveX[segment + xOffset] >> 16)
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
            int alpha = fixedMul(fixedDiv(fixedMul(scrollFraction, curveDX[segment]) + curveX[segment],
                    baseWidth - halfWidth >> 1 << 16), 49152) + 16384;
            int beta = fixedMul(fixedDiv(fixedMul(scrollFraction, curveDX[segment + xOffset])
                    + curveX[segment + xOffset], baseWidth - halfWidth >> 1 << 16), 49152) + 16384;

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

    private static boolean isInSegment(int c, int segment) {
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
        int lastIndex = (columnCount - 5) * 40;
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
            score += quotient;
        }
        if (!checkBonus) {
            channelStates[i].length = 0;
            channelStates[i].start = -1;
        }
    }

    // drops the star power flags of the phrase around the given column
    private static void failPhrase(int j) {
        int lastIndex = (columnCount - 5) * 40;
        int phrasePos = j * gridWidthPx / 40;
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
        int intensity = starMeter * 100 / 100;
        for (int j2 = 0; j2 < 5; j2++) {
            int l1 = anchorX2[k];
            int k2 = anchorY2[k];
            for (int i3 = 0; i3 < 5; i3++) {
                if (!effects[i3].active) {
                    effects[i3].spawn(l1, k2, intensity);
                    break;
                }
            }
        }
    }

    private static void resetRowState() {
        streak = 0;
        if (!multiplierLocked) {
            comboRemainder = 0;
            multiplier = baseMultiplier;
            refreshMultiplier(false);
        }
    }

    private static void buildLevelStarts() {
        int segmentLevel = 0;
        int columnTally = 0;
        segmentStarts = new int[columnCount];
        for (int i = 0; i < columnCount; i++) {
            segmentStarts[i] = segmentLevel;
            int index = levelOrder[i];
            segmentLevel = (columnTally += noteTiming[index]) / 1000;
        }
    }
}
