import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

public final class GameEngine {

	private int flags2;

	private static boolean hasMarker = false;
	
	static private int beastBarXOffset = 0;
	
	// Level sequence
	private static int[] levelIds = new int[] {
		101, 111, 121, 201, 211, 302, 312, 402, 412, 503
	};

	private static int[] bonusLevelIds = new int[] {
		101, 201, 302, 402, 503
	};

	static private int[] checksums = new int[] {
		184549893, 184549851, 184549824, 184549861, 184549865, 184549771, 184549723, 184549828, 184549707, 184549796
	};

	static private GameCanvas gameCanvas;

	public static int screenHeight, screenWidth;

	private static int centerY3;

	private static int centerX2;
	
	private static boolean isLoaded;

	private static String orientation;

	private static int[] forcedCanvasSize = null;

	
	public static long timestamp;

	
	private static Thread gameThread2;

	private static String demoFlag;

	public static boolean cheatsEnabled;

	public static boolean ignoreNotify = true;

	private static int extraPressOkYOffset;
	
	private static String playerName;
	
	private static String creditsUrl = "";
	private static String bodyText = "";
	private static boolean prefetchHq = false, realizeMidi = false, realizeHq = false, cpetMidi = false, cpetHq = false;
	
	private static boolean bonusActive = false;
	
	private static boolean finished;
	
	
	private static Graphics graphics;
	
	
	private static Graphics bufferGraphics;

	private static Player musicPlayer;

	
	private static Hashtable cache;

	private static final int[] levelTable;

	private static byte gamePhase;
	private static boolean extended;
	
	private static boolean hidden;
	private static boolean bossAlive;
	
	private static boolean allSelected;
	private static boolean canSlowMotion;
	
	
	private static boolean cursorVisible;
	
	private static boolean alternate;
	private static byte dirX;
	private static int damage;
	
	private static int columnIndex;
	private static int beatCounter;
	
	private static int cursorZ;
	private static int hitCount;
	
	private static int cursorE;
	private static byte dirY;
	private static int deathCount;
	private static Barrier[] barriers;
	private static Sprite activeViewport;
	
	
	private static Sprite layerB;
	
	private static byte[] dataBuffer;
	
	private static int barStartX;
	private static int barPos;
	private static Sprite healthBar;
	private static Sprite borderSprite;
	private static int barHeightPx;
	private static int barWidth;
	private static int barHeight;
	
	private static int markerY;
	private static int markerSize;
	private static int markerStep;
	
	private static Sprite barLayer;
	private static Sprite backLayer;
	private static Sprite frontLayer;
	private static boolean helpShown;
	
	// HUD
	private static Sprite leftArrow;
	private static Sprite musicBar;
	private static Sprite downArrow;
	private static Sprite selector;
	
	// UI
	private static int health;
	private static int barEndX;
	private static int barY;
	private static int xScale, yScale;
	private static int barStartLeft;
	private static BitmapFont audioSink;
	
	private static BitmapFont keyHash2;
	
	private static String[] menuLabels;
	
	
	private static char[] messageChars;
	private static char[] charBuffer2;
	private static int flashTimer;
	private static int marginX;
	private static int connectState;
	
	public static byte[][] levelData;
	private static int chunkIndex;
	private static int downloadPercent;
	private static boolean initialized3;
	
	private static int cheatEnabled;
	
	private static int keyPressed;
	
	private static int currentInput;
	
	private static int leftKeyCode; // Key code of the left soft key
	
	private static int rightKeyCode; // Key code of the right soft key
	private static int backKeyCode; // Key code for cancel/back operations
	private static boolean mirrored; // Key position mirroring enabled
	
	private static Command leftCommand, cancelCommand;
	
	
	private static char[] leftLabelChars;
	private static char[] rightLabelChars;
	
	private static char[] leftIconChars;
	private static char[] rightIconChars;
	private static char[] leftAltChars;
	
	private static GameEngine iconImage;

	
	private static int leftAnim, pressedKeyB;
	
	private static int leftSoftkey, cancelPriority;
	private static boolean keyMapped;
	
	private static int[] keyMap;

	private static final char[] emptyChars;
	private static int barWidth2, scrollOffset, barOffset, barGap;

	
	private static boolean clearOnRelease;
	
	private static int menuIndex;
	
	private static int frameB;
	public static int colorIndex;
	private static int currentLayout;
	public static int yIndex, widthIndex, heightIndex, hIndex;
	private static Animation layout;
	
	private static int animState;
	
	private static int layoutId, prevStateB, prevStateC;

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
	private static PlayerRecord currentEntry;
	
	private static int levelIndex2;
	private static int currentLevelId;
	private static int enemiesLeft, total, bitsMask, tickC;
	private static BitmapFont activeMenu;
	private static boolean canPlay, canPractice;
	private static int[] levelStats;
	private static int savedLives, maxRow, achievementBits, statLevels, statKills, statScore;
	private static char[][] helpText;
	private static int eventCode;
	private static boolean awaitingSelect;
	public static int currentScreen2;

	private static BitmapFont smallFont;
	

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
				pressedKeyB = 1;
				rightLabelChars = rightIconChars;
				break;
			case 8:
				pressedKeyB = 2;
				barOffset = barGap = 0;
				rightLabelChars = rightIconChars;
				break;
			default:
				pressedKeyB = -1;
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
		if (region.valid) {
			scrollOffset = region.getX();
		} else {
			scrollOffset = 1000;
		}
		barOffset = scrollOffset;
		barGap = screenHeight - (region.getY() + region.getHeight());
		if (!region.valid) {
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
		if (region == null || !region.valid) {
			return false;
		}
		
		output[0] = region.getX();
		output[yIndex] = region.getY();
		output[widthIndex] = region.getWidth();
		output[heightIndex] = region.getHeight();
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
		sleep(500L);
		if (hasMarker) {
			levelIndex2 = -1;
			if (currentEntry.code != currentLevelId) {
				levelData = null;
			}
			boolean cached = currentEntry.code == currentLevelId && levelData != null && levelData[1] != null;
			if (!cached) {
				if (canPractice) {
					showDialog(readString(570360296), null, null);
					if (!LevelStore.hasLevel(currentEntry.code)) {
						LevelStore.needsDownload = true;
						levelData = null;
						if (LevelStore.storageEnabled && canPractice) {
							LevelStore.removeLevel(currentEntry.code);
							LevelStore.save();
						}
						currentLevelId = -1;
						switchState(59);
					}
				} else if (canPlay && !awaitingSelect) {
					showDialog(readString(570360296), null, null);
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
					showDialog(readString(570360289), null, message);
					flushScreen();
					boolean done = false;
					chunkIndex = 0;
					eventCode = 81;
					// Poll the download until it completes or the connection drops
					while (!done) {
						done = downloadStep();
						if (connectState != 4) {
							levelData = null;
							if (LevelStore.storageEnabled && canPractice) {
								LevelStore.removeLevel(currentEntry.code);
								LevelStore.save();
							}
							currentLevelId = -1;
							switchState(59);
							return;
						}
					}
					LevelStore.storeLevel(currentEntry.code, levelData[0], levelData[1]);
				}
			}
		} else {
			levelIndex2 = -1;
			for (int i = 0; i < levelIds.length; i++) {
				if (levelIds[i] == currentEntry.code) {
					levelIndex2 = i;
				}
			}
			flushScreen();
		}

		resetLevelState();
		loadGraphic(2, 0);
		loadGraphic(2, 4);
		loadGraphic(2, 6);
		loadGraphic(2, 7);
		loadGraphic(2, 5);
		loadGraphic(2, 8);
		loadGraphic(2, 9);
		loadGraphic(2, 10);

		backLayer = new Sprite(2, 0);
		backLayer.setSequence(1);
		backLayer.setFrame(0);
		backLayer.refresh();

		frontLayer = new Sprite(2, 0);
		frontLayer.setSequenceLooping(3, false);
		frontLayer.setFrame(0);
		frontLayer.flip();
		frontLayer.refresh();

		barEndX = screenWidth * xScale / 100 + marginX;
		barY = screenHeight * yScale / 100;
		barStartLeft = -55;
		backLayer.setPosition(barStartLeft, barY);
		if (frontLayer != null) {
			frontLayer.setPosition(barStartLeft, barY);
		}

		barLayer = new Sprite(2, 0);
		barLayer.setSequence(0);
		health = 50;
		flashTimer = 0;
		messageChars = null;
		charBuffer2 = null;
		if (barLayer != null) {
			barLayer.setFrame(barLayer.getFrameCount() / 2);
		}

		healthBar = new Sprite(2, 0);
		healthBar.setSequence(11);
		healthBar.computeBounds();
		barHeightPx = Sprite.bounds[4];

		borderSprite = new Sprite(2, 0);
		borderSprite.setSequence(13);
		borderSprite.computeBounds();
		markerStep = Sprite.bounds[4];
		borderSprite.setSequence(12);
		borderSprite.computeBounds();
		barHeight = Sprite.bounds[4];
		barWidth = Sprite.bounds[0];
		markerSize = Sprite.bounds[5];
		markerY = Sprite.bounds[1];

		barLayer.computeBounds();
		health = 50;

		leftArrow = new Sprite(2, 0);
		leftArrow.setSequence(4);
		leftArrow.setFrame(leftArrow.getFrameCount() - 1);

		musicBar = new Sprite(2, 0);
		musicBar.setSequence(5);
		musicBar.setFrame(0);

		downArrow = new Sprite(2, 0);
		downArrow.setSequence(6);
		downArrow.setFrame(downArrow.getFrameCount() - 1);

		selector = new Sprite(2, 0);
		selector.setSequence(7);
		selector.setFrame(0);

		setHudVisible(false);
		helpShown = false;
		if (bossAlive) {
			musicBar.setFrame(9);
			musicBar.start();
		}

		audioSink = new BitmapFont(144116798738923977L);
		keyHash2 = new BitmapFont(144117159516176762L);
		menuLabels = new String[] {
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
		headerSprite.computeBounds();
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

					// 更新成就項目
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

					tickC = findSelectableItem(currentEntry.code);
					if (tickC > 0) {
						findItemById(tickC).unlocked = true;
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

}
