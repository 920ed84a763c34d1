import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class GameEngine {

	public static boolean soundOn;
	private static boolean[] modeFlags = new boolean[3];
	public static byte audioFormat = 0;
	private static boolean extrasEnabled = false;
	private static int beastBarXOffset = 0;
	private static int[] levelIds = {
			101, 111, 121, 201, 211, 302, 312, 402, 412, 503
	};
	private static int[] bonusLevelIds = {
			101, 201, 302, 402, 503
	};
	private static int[] itemBuffer = {
			184549893, 184549851, 184549824, 184549861, 184549865, 184549771, 184549723, 184549828,
			184549707, 184549796
	};
	private static int[] itemFontKeys = {
			50331966, 50332132, 50331980, 50332092, 50332091, 50332020, 50332139, 50332060, 50332180,
			50331959
	};
	public static int focusIndex;
	public static int activeWorker;
	private static boolean blinkOn = true;
	public static int screenHeight;
	public static int screenWidth;
	private static int centerY3;
	private static String cachedText;
	private static int[] eventBuffer = null;
	private static String[] labels = new String[11];
	private static String demoFlag;
	private static String pendingCode;
	public static boolean active1;
	private static String versionText;
	private static String extrasInfo = "";
	private static boolean needsLayout = true;
	private static String bodyText = "";
	private static String carrierId = "";
	private static String bgAppsNotify = null;
	private static boolean startupDone = false;
	private static boolean resumeRequested = false;
	private static boolean isSpecialStage = false;
	private static boolean finished;
	private static boolean bossAlive;
	private static Graphics bufferGraphics;
	private static boolean bonusActive;
	private static boolean awaitingReply;
	private static boolean refreshPending;
	private static boolean allSelected;
	private static boolean alternate;
	private static int levelTicks;
	private static Item[] channelStates;
	private static int menuOffset;
	private static int animFrame;
	private static int scrollOffset;
	private static int scrollLimit;
	private static int itemHeight;
	private static int listTop;
	private static Sprite activeViewport;
	private static int bannerState;
	private static byte[] resourceData;
	private static BitmapFont titleFont;
	private static byte targetVariant;
	private static int connectState;
	private static byte[] scratchBytes;
	private static int keyPressed;
	private static int currentLevelId;
	private static byte difficultyLevel;
	private static int pendingResult;
	private static BitmapFont activeFont;
	private static String[] mainMenuItems;
	private static int itemCount;
	private static ListItem[] itemList;
	private static int timerA;
	public static boolean busy;
	private static int lastOption;
	private static int savedScrollY;
	private static int itemCount2;
	private static int scrollY;
	private static PlayerRecord[] songs;
	private static boolean hasSaveData;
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
	private static int eventCode;
	private static int buttonKey;
	private static int retryScreen;
	private static int sessionMode;
	private static boolean catalogLoaded;
	public static int currentScreen2;
	private static BitmapFont smallFont;
	private static BitmapFont labelFont;
	private static BitmapFont valueFont;
	private static int animStep;
	private static int nextScreen;
	private static String pendingLabel;
	private static int[] screenStack;
	private static int stackDepth;
	private static int bgOffsetX;
	private static int bgOffsetY;
	private static int centerY2;
	private static int centerOffsetX;
	private static int panelStep;
	private static int cursorX;
	private static int cursorY;
	private static GameEngine current;
	private static GameEngine activePanel;
	private static GameEngine[] childPanels;
	private static int listIndex;
	private static int listNext;
	private static boolean initialized2;
	private static boolean active3;

private static void loadSongs(boolean includeRemote) {
  if (modeFlags[2]) {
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

  if (extrasEnabled) {
    PlayerRecord[] remoteSongs = null;

    if (includeRemote) {
      if (catalogLoaded) {
        remoteSongs = loadRemoteSongs();
      }

      if (connectState != 4) {
        startDialogScreen(readString(570360135), readString(570360296), null);
      }
    }

    songs = mergeSongs(remoteSongs, localSongs);
  } else {
    songs = localSongs;
  }

  if (songs != null) {
    refreshSongs(false);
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
        applyOptions();
      }
      break;

    case 33:
    case 63:
      statusLines[0] = null;
      animStep = 0;
      nextScreen = 1;
      break;

    case 52:
      if (state == 1) {
        finishPrompt();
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
      state = (tmp = screenStack[--stackDepth]) & 0xFFFF;
      returnTo = tmp >>> 16;
      break;

    case 6:
      animStep = 7;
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
      if (!hasSaveData && extrasEnabled && !catalogLoaded) {}
      break;

    case 62:
      Storage.reset();
      Storage.statusText = "";
      Storage.save();
      state = 1;
      break;

    case 64:
      if (carrierId.equals("att")) {
        openTextView(bodyText, readString(570360122), smallFont, 20);
        _hist = 3;
      } else {
        animStep = 9;

        if (bgAppsNotify != null) {
          animStep = 65;
        }

        nextScreen = 42;
        statusLines[0] = new StringBuffer().append(readString(570360122)).append("|").append(bodyText).toString();
        state = 33;
      }
      break;

    case 65:
      animStep = 9;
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
  if (modeFlags[2] && (_h2 = redirectScreen(state)) != 0) {
    state = _h2;
    _handled = _h2 != 33;
  }

  if (!_handled) {
    if (state >= 100) {
      stackDepth = 0;
      enterScript(state);
    } else {
      switch (state) {
        case 4:
          if (!initialized2) {
            setSlotState(3, 0);
            setSlotState(5, 0);
            Hud.init();
            smallFont = new BitmapFont(144117327019901334L);
            labelFont = new BitmapFont(144116966242648528L);
            valueFont = new BitmapFont(144116901818139074L);
            initialized2 = true;
          }
          showMessage(mainMenuItems, (String) null);
          _hist = 1;
          break;

        case 9:
          Hud.reset();
          int _ph = current.getHighBits();
          childPanels = new GameEngine[3];
          childPanels[0] = new GameEngine(current, 70, _ph);
          childPanels[1] = new GameEngine(current, 94, _ph);
          childPanels[2] = current;
          panelStep = 0;
          centerY2 = (screenWidth + current.getLowBits()) >> 1;
          centerOffsetX = (screenHeight - _ph) / 2;
          cursorX = (screenWidth - current.getLowBits()) / 2;
          cursorY = centerOffsetX;
          startSound(184549765);
          break;

        case 10:
          panelStep = 0;
          bgOffsetX = cursorX;
          bgOffsetY = cursorY;
          syncBackground();
          break;

        case 11:
          activePanel = current;
          initTimer(1, 800);
          break;

        case 12:
          int _y2 = Math.min(screenHeight - smallFont.getHeight(), cursorY + current.getHighBits() + smallFont.getHeight() + 10);
          openPanelAt(readString(570360296), smallFont, _y2);
          startWorker(0);
          break;

        case 13:
          panelStep = 0;
          Hud.reset();
          initTimer(1, 1000);
          stopAllPlayers();
          closePlayer(184549765);
          if (!isSpecialStage) {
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
          if (extrasEnabled) {
            setSoftKeys(0);
            activeFont = smallFont;
            currentLevelId = 0;
            Hud.reset();
            startScreen(readString(570360289), readString(570360235));
            sessionMode = 83;
            catalogLoaded = true;
            stopAllPlayers();
            startWorker(8);
          }
          break;

        case 20:
          if (itemList != null) {
            itemCount2 = itemCount;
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
          String _s1 = readString(eventCode);
          if (eventCode == 570360304) {
            _s1 = formatString(_s1, labels);
          }
          openTextView(_s1, readString(buttonKey), smallFont, 20);
          break;

        case 27:
          String _txt;
          if (!active3 || !active1) {
            StringBuffer _sb;
            String _rev;

            if (active1) {
              _sb = new StringBuffer().append("Guitar Hero Warriors of Rock Mobile More Music\nv").append(versionText)
                      .append("\n").append(readString(570360262)).append(readString(570360159)).append("\n\n")
                      .append(extrasEnabled ? new StringBuffer().append(extrasInfo).append("\n").toString() : "")
                      .append(extrasEnabled ? readString(570360170) : "")
                      .append(Storage.externalDataAvailable ? formatString(readString(570360266), new String[]{ "GH6_DATA/" }) : "")
                      .append("\n");
              _rev = "$Name: GHERO6MM_20110620-0717_J $";
            } else {
              _sb = new StringBuffer().append("Guitar Hero Warriors of Rock Mobile More Music\nv").append(versionText)
                      .append("\n").append(readString(570360262)).append(readString(570360159)).append("\n\n")
                      .append(extrasEnabled ? new StringBuffer().append(extrasInfo).append("\n").toString() : "")
                      .append(extrasEnabled ? readString(570360170) : "");
              _rev = Storage.externalDataAvailable ? formatString(readString(570360266), new String[]{ "GH6_DATA/" }) : "";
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

          if (animStep == 7 && nextScreen == 8) {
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
          closePlayer(bannerState);
          selectScreen(50331910);
          startText(readString(570360129), smallFont);
          stackDepth = 0;
          writeEvent(18);

          if (!modeFlags[2]) {
            writeEvent(49);
          }
          _hist = 3;

          if (allSelected) {
            for (int _jj = 0; _jj < songs.length; _jj++) {
              songs[_jj].hasName = true;
            }
          }

          if (!soundOn) {
            for (int _jj = 1; _jj < songs.length; _jj++) {
              songs[_jj].hasName = false;
            }

            for (int _kk = 0; _kk < songs.length; _kk++) {
              if (songs[_kk].getScore() != 0 && _kk + 1 < songs.length) {
                songs[_kk + 1].hasName = true;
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
          showPrompt(readString(570360313));
          break;

        case 53:
          startWorker(9);
          startScreen(readString(570360296), readString(570360296));
          break;

        case 55:
          if (modeFlags[2]) {
            difficultyLevel = 0;
            Hud.reset();
            startScreen(readString(570360296), readString(570360135));
            startWorker(6);
          } else {
            Hud.reset();
            if (extrasEnabled && catalogLoaded && !hasSaveData) {
              startScreen(readString(570360289), readString(570360233));
            } else {
              startScreen(readString(570360296), readString(570360135));
            }

            if (!hasSaveData) {
              startWorker(6);
            } else {
              timerA = 100;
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
          activeFont = smallFont;
          currentLevelId = 0;
          Hud.reset();
          startScreen(readString(570360289), readString(570360190));
          sessionMode = 84;
          stopAllPlayers();
          startWorker(7);
          break;

        case 59:
          finishSession();
          String _title, _desc;

          if (sessionMode == 84 && connectState == targetVariant) {
            _title = readString(570360211);
            _desc = readString(570360310);
          } else if (Storage.lastOperationFailed) {
            _title = readString(570360312);
            _desc = readString(570360336);
          } else {
            _title = readString(570360275);
            _desc = readString(570360310);
          }

          sessionMode = 255;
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
          pendingResult = -1;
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

  if (busy) {
    if (returnTo != -1 && state != 49) {
      moveSelection(returnTo);
    }
  }
}
}
