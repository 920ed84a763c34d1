import javax.microedition.lcdui.Graphics;

/**
 * Game screens: option menus, the loading dots line, player name entry and
 * score tables.
 */
public final class GameEngine {
	private static boolean isRunning = true;
	private static boolean animate = true;
	private static boolean exitRequested2 = false;
	public static int screenHeight;
	public static int screenWidth;
	public static boolean soundOn;

	private static int centerY3;
	private static int centerX2;

	private static boolean[] featureFlags = new boolean[3];

	private static int[] forcedCanvasSize = null;
	private static String currentScreen = null;
	private static boolean active4 = true;
	
	private static int beastBarXOffset = 0;
	
	private static int bankIndex;
	private static boolean realizeHq = false;
	private static boolean midiOpen = false;
	private static boolean cpetMidi;
	private static boolean busy;

	public static byte audioFormat = 0;

	// sequence ids
	private static final int MENU_SEL_RECT = 7;

	private static final int SCROLLBAR_DEFAULT = 17;
	private static final int SCROLLBAR_LEFT = 18;
	private static final int SCROLLBAR_RIGHT = 19;
	
	private static final int MENU_ARROW_RIGHT = 23;

	// Misc
	private static final int NUM_PAGES = 10;

	private static boolean isDirty;
	private static Graphics bufferGraphics; // buffer graphics object

	private static final int[] colorTable;

	private static boolean clipped;

	private static boolean allSelected;

	private static boolean cursorVisible;

	private static int accuracy;
	private static int baseScore;
	private static int coins;

	private static Sprite[] cellSprites;
	private static Sprite cursorSprite2;
	private static Sprite arrowSprite;
	private static Sprite healthBar;
	private static Sprite borderSprite;

	private static short commandCode;

	private static int menuWidth;

	// Layout region ids
	private static int menuIndex;
	private static int frameB;

	public static int yIndex;
	public static int heightIndex;

	public static int widthIndex;
	public static int hIndex;
	private static Animation layout;

	private static int animState;
	private static int layoutId;
	private static String defaultName;
	private static ListItem[] itemList;

	// Menu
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
	private static char[][] itemIcons;
	private static long elapsedTime, lastTickTime;

	private static int[] levelIds = { 101, 111, 121, 201, 211, 302, 312, 402,
			412, 503 };
	private static int[] bonusLevelIds = { 101, 201, 302, 402, 503 };

	public static int highLevel;

	// Stats
	public static boolean statsVisible;
	private static String statsTitle;
	private static BitmapFont statsFont;
	private static int statsY;
	private static int animFrame;
	private static int animTicks;
	private static char[] statsLabelChars;
	private static int[] fontSizes = new int[] { 0x300013E, 0x30001E4, 0x300014C,
			0x30001BC, 0x30001BB, 0x3000174, 0x30001EB, 0x300019C, 0x3000214,
			0x3000137 };

	// Name entry
	public static boolean nameEntryActive;
	private static BitmapFont nameFont;
	private static char[] nameChars;
	private static int nameStartX;
	private static int nameY;
	private static int charWidth;
	private static int charGap;
	private static int cursorPos;

	// Scores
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
	private static String headerName;
	private static String headerValue;
	private static String headerLabel;
	private static String footerHint;
	private static String emptyMessage;

	private static Sprite scoreSprite;
	private static Sprite checkedIcon;
	private static Sprite bar;

	private static int footerY2;
	private static int arrowHeight;
	private static String pageTitle;
	private static String pageText;
	private static BitmapFont savedFont;
	private static int savedX;
	private static int savedY;
	private static int savedWidth;
	private static int savedHeight;

	private static int textAlign;

	private static PlayerRecord[] songs;

	public static int currentScreen2;

	private static BitmapFont smallFont;

	private static BitmapFont labelFont;

	private static BitmapFont valueFont;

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
			openNameEntry(pageTitle, pageText, savedX, savedY, savedWidth,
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
			headerLabel = new StringBuffer().append(itemList[savedScrollY].label).append(" ").toString();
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
			footerHint = itemList[savedScrollY].hint;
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
}
