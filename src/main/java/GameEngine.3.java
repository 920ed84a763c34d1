import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameEngine {
    public static GHERO6MM midlet;
    private static GameCanvas gameCanvas;
    public static int activeWorker;
    public static Thread gameThread;
    private static Thread gameThread2;
    public static Thread[] threads = new Thread[13];
    public static int currentScreen2;
    private static int nextScreen;
    private static int animPhase;
    private static String pendingUrl;
    private static boolean active;
    private static boolean animate = true;
    private static boolean isRunning = true;
    private static boolean paused;
    private static boolean blankScreen = false;
    private static boolean dying;
    public static Object[] platformUrls;
    private static int leftSoftKey;
    private static int rightSoftKey;
    private static byte dirY;
    private static boolean isDirty;
    private static boolean needsLayout = true;
    private static int listNext;
    private static int animTimer;
    private static int scrollOffset;
    private static boolean isLoaded;
    private static int currentInput;
    private static int cheatEnabled;
    private static String orientation;
    private static boolean cursorVisible;
    private static char[][] helpText;
    private static TextBlock boss;
    private static int textOffset;
    private static int countdownMs;
    private static int barPos;
    private static boolean enabled;
    private static int barGap;
    private static int leftKeyYOffset;
    private static int barOffset;
    private static boolean exitRequested = false;
    private static boolean finished2 = false;
    public static int screenWidth;
    public static int screenHeight;
    private static int centerX2;
    private static int centerY3;
    private static int savedWidth2 = 0;
    private static int savedHeight2 = 0;
    private static int canvasVariance;
    private static int[] forcedCanvasSize = null;
    private static String exitUrl = null;
    private static String currentMessage;
    public static long timestamp2;
    private static long frameDelta2;
    private static long elapsedTotal;
    private static int minSleep = 0;
    private static int frameSleep = 0;
    private static int idleThreshold = 0;
    private static int callDepth = 0;
    public static boolean cheatsEnabled;
    private static String[] statusLines;
    private static String demoUrl;
    private static String demoFlag;
    private static String appName;
    private static int loadedValue;
    private static int defaultValue;
    private static int timeLimitMs;
    private static int timeUsedMs;
    private static int gameLimit;
    private static String infoText;
    private static String timeUnitText;
    private static String gameUnitText;
    private static String playExpText;
    private static String timeExpText;
    private static String upgradePrompt;
    private static String unavailableText;
    private static boolean busy;
    private static int lastScreen;
    private static boolean hidden;
    public static int gameMode;
    private static int renderMode;
    private static String savedText;
    private static boolean confirmPending = false;
    private static boolean helpShown = false;
    private static Graphics graphics;
    private static Image bufferImage;
    private static Graphics bufferGraphics;
    private static boolean layoutDone;
    private static boolean playfieldReady;
    private static boolean showFps;
    private static boolean softKeysShown;
    private static GameSprite[] leftSprites;
    private static int[] anchorX2;
    private static String[] menuLabels;
    private static boolean mirrored;
    private static GameEngine iconImage;
    private static GameSprite bossLayer;
    private static String buttonText;
    private static GameSprite headerSprite;
    private static int itemSpacing;
    private static int itemHeight;
    private static GameFont activeMenu;
    private static int fpsFrames;
    private static int frameTimeSum;
    private static int fpsValue;
    private static int fpsWindow;
    private static GameFont smallFont;
    private static GameFont labelFont;
    private static int animStep;
    private static int bgOffsetX;
    private static int bgOffsetY;
    private static int slideStartX;
    private static int centerOffsetY;
    private static int cursorX;
    private static int cursorY;
    private static GameEngine current;
    private static GameEngine activePanel;
    private static int dotCount;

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
                                labelFont.drawString(menuLabels[6], centerX2, centerY3 - labelFont.getHeight(), 17);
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
                                activeMenu.drawString(replaceAll(buttonText, "%0", "" + (countdownMs / 1000 + 1)),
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
                                        drawText(LoadInfo.statusText, centerX2, screenHeight / 2 + 15, 17);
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
                                int lineThickness = (current.getHighBits() * animPhase << 2) / 1000 / 10 / 3 + 1;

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
                        int leftIcon = mirrored ? rightSoftKey : leftSoftKey;
                        if (leftIcon != -1) {
                            iconImage.drawRegion(iconSize * leftIcon, iconSize, barWidth2, leftKeyOffset + scrollOffset,
                                    screenHeight - barWidth2 - barGap - leftKeyYOffset);
                        }

                        int rightIcon = mirrored ? leftSoftKey : rightSoftKey;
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
                labelFont.drawString(readString(570360298), centerX2, labelFont.getHeight() / 2, 17);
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
                slideStartX = (screenWidth + current.getLowBits()) >> 1;
                centerOffsetY = (screenHeight - current.getHighBits()) / 2;
                cursorX = (screenWidth - current.getLowBits()) / 2;
                cursorY = centerOffsetY;
                if (currentScreen2 == 9) {
                    int sx = animPhase % 500 - 250;
                    bgOffsetY = (centerOffsetY * (sx * sx)) / 62500;
                    bgOffsetX = screenWidth - slideStartX + (slideStartX * (1500 - animPhase)) / 1500;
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
      while ((deltaTime = (tempTime = System.currentTimeMillis()) - timestamp2) < 10L)
      {
      }

      timestamp2 = tempTime;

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

          if (exitUrl != null)
          {
            MIDlet midlet = GameEngine.midlet;
            String s = exitUrl;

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

            exitUrl = null;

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

      long sleepTime = frameSleep;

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
            timestamp2 = System.currentTimeMillis();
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
                hidden = true;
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
                    animStep = 40;
                    statusLines[0] = readString(570360291) + "|" + upgradePrompt;
                    if (lastScreen == 18 && !isDirty) {
                        nextScreen = 18;
                    } else {
                        nextScreen = 42;
                        animTimer = 0;
                    }

                    pendingUrl = demoUrl;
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
                    } else if (!hidden) {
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


    private static int[] levelIds
            = new int[]{101, 111, 121, 201, 211, 302, 312, 402, 412, 503};
    private static int[] bonusLevelIds
            = new int[]{101, 201, 302, 402, 503};
    private static int[] checksums = new int[]{184549893, 184549851, 184549824, 184549861, 184549865,
                184549771, 184549723, 184549828, 184549707, 184549796};
    private static boolean[] featureFlags = new boolean[3];
    private static int[] fontSizes
            = new int[]{50331966, 50332132, 50331980, 50332092, 50332091,
                50332020, 50332139, 50332060, 50332180, 50331959};
    private static int savedHighScore = 0;
    private static int leftKeyOffset;
    private static boolean finished = false;
    private static int bottomPad;
    private static int barBottom;
    private static int barWidth;
    private static int barWidth2;

    // True when the canvas does not have the orientation the game requires
    private static boolean isOrientationWrong()
    {
      if ((orientation == null) || ((!orientation.equals("landscape")) || (((Displayable) gameCanvas).getHeight() < ((Displayable) gameCanvas).getWidth())) && ((!orientation.equals("portrait")) || (((Displayable) gameCanvas).getHeight() > ((Displayable) gameCanvas).getWidth())))
      {
        return false;
      }

      return true;
    }

}
