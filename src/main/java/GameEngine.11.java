import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class GameEngine {
    private int flags2;

    public static boolean soundOn;
    public static byte audioFormat = 0;

    private static boolean hasMarker = false;
    private static int beastBarXOffset = 0;
    private static boolean firstPage = true;

    private static int[] levelIds = { 101, 111, 121, 201, 211, 302, 312, 402, 412,
            503 };

    private static int[] bonusLevelIds = { 101, 201, 302, 402, 503 };

    private static int[] fontSizes = { 50331966, 50332132, 50331980,
            50332092, 50332091, 50332020, 50332139, 50332060,
            50332180, 50331959 };

    private static int minSleep = 0;
    private static int nextSelection = 0;
    private static boolean animate = true;
    public static int screenHeight;
    public static int screenWidth;
    private static int centerX2;
    private static int[] forcedCanvasSize = null;

    private static long frameDelta;

    private static boolean active4 = true;
    private static int bankIndex;
    private static int extraPressOkYOffset;
    private static String currentName;
    private static String labelCache;
    private static String bodyText = "";
    private static String accessCode = "";
    private static byte currentIndex = -1;
    private static boolean realizeHq = false;
    private static boolean cpetMidi = false;
    private static boolean cpetHq = false;
    private static boolean bonusActive = false;
    private static Graphics graphics;
    private static Graphics bufferGraphics;
    private static Hashtable cache;
    private static boolean clipped;
    private static boolean allSelected;
    private static boolean cursorVisible;

    private static boolean alternate;

    private static byte dirX;

    private static int damage;
    private static int cursorZ;
    private static int cursorC;
    private static int cursorD;

    private static int cursorE;

    private static int noteTotal;
    private static int accuracy;
    private static byte dirY;
    private static Sprite[] frames;
    private static Sprite activeViewport;

    private static byte[] dataBuffer;
    private static BitmapFont audioSink;
    private static char[] charBuffer2;

    private static byte itemBase;

    public static byte[][] levelData;

    private static byte[] byteBuffer;
    private static int downloadPercent;

    private static boolean initialized3;
    private static int frameB;

    public static int yIndex;
    public static int heightIndex;
    public static int widthIndex;
    public static int hIndex;
    private static Animation layout;

    private static int animState;
    private static int layoutId;
    private static int prevStateC;
    private static byte difficultyLevel;
    private static PlayerRecord currentEntry;

    private static int pendingItem;

    public static boolean cacheDisabled;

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
    private static Sprite spriteS;
    private static Sprite spriteT;
    private static int timer;

    private static String footerLine;
    public static boolean ready;
    private static int markerX;

    private static int markerY;
    private static GameEngine largeIcon;
    private static int shownPage;

    private static int pageTotal;
    private static boolean[] flags;
    private static GameEngine smallIcon;
    private static String[] strings;
    private static int pageIndex;
    private static int pageCount;
    private static String currentText;
    private static int navMode;
    private static Sprite spriteU;
    private static Sprite spriteV;
    private static Sprite spriteW;

    private static Sprite spriteX;
    private static Sprite spriteY;
    private static Sprite spriteZ;
    public static boolean active2;
    private static String titleText;
    private static BitmapFont resultsFont;
    private static String difficultyText;
    private static String nameText;
    private static String scoreText;
    private static String damageLabel;
    private static String hitsLabel;
    private static String accuracyLabel;
    private static String progressLabel;
    private static String progressText;
    private static int lastHeight;
    private static char[][] itemIcons;
    private static int scrollY;
    private static Sprite bar;
    private static int footerY2;

    public static int currentScreen2;
    private static BitmapFont smallFont;
    private static BitmapFont labelFont;
    private static BitmapFont valueFont;
    private static boolean enabled;

    private static boolean readItems2(DataInputStream stream) {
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
                        item.price = i4;
                    }
                    if (s2 < 10 && i4 != 0) {
                        v2.addElement(str);
                        v1.addElement(new Integer(i4));
                    }
                }

                item.values = new int[Math.min(Math.min(s, v1.size()), 10)];
                item.names = new String[item.values.length];
                for (int index = 0; index < v2.size(); index++) {
                    item.names[index] = v2.elementAt(index).toString();
                    item.values[index] = Integer.parseInt(v1.elementAt(index).toString());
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
        levelTicks = lerpFixed(0, 102400, MathUtil.fraction(timer, 0, 2000)) >> 10;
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

    public static void update2(int elapsed) {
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

    public static void render2() {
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
        titleText = title;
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
        drawTitle(titleText);
        if (queryLayout(9, infoR)) {
            int offset = infoR[widthIndex] - (smallFont.getHeight() + labelFont.getHeight()) >> 1;
            Hud.nameLabel.draw(nameText, 20, infoR[yIndex] + offset, screenWidth - 40, labelFont, 1);
            Hud.scoreLabel.draw(scoreText, 20, infoR[yIndex] + labelFont.getHeight() + offset,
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
}
