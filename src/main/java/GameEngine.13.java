import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class GameEngine
{
	public static boolean fullVersion;
	private static boolean[] featureFlags = new boolean[3];
	public static byte audioFormat = 0;
	private static boolean hasMarker = false;
	private static int beastBarXOffset = 0;
	private static int[] levelIds = new int[] { 101, 111, 121, 201, 211, 302, 312, 402, 412, 503 };
	private static int[] bonusLevelIds = new int[] { 101, 201, 302, 402, 503 };
	private static int[] checksums = new int[]{ 184549893, 184549851, 184549824, 184549861, 184549865, 184549771, 184549723, 184549828, 184549707, 184549796 };

	public static int focusIndex;
	public static int activeWorker;

	private static boolean animate = true;
	public static int screenHeight;
	public static int screenWidth;
	private static int dialogOffset;
	private static int centerX;

	private static int[] forcedCanvasSize = null;
	private static String currentScreen = null;
	public static boolean cheatsEnabled;

	private static int bankIndex;
	private static int rowGap;
	private static int extraPressOkYOffset;
	private static String currentName;
	private static String labelCache;
	private static String bodyText = "";
	private static String bgAppsNotify = null;

	private static byte currentIndex = -1;

	private static boolean clipped = false;
	private static boolean cursorVisible = false;
	private static boolean screenLocked = false;
	private static boolean redrawNeeded = false;

	private static Graphics graphics;
	private static Graphics bufferGraphics;

	private static Hashtable cache;
	private static final int[] colorPalette;

	private static boolean musicMuted;
	private static boolean allSelected;
	private static boolean soundOn;

	private static int selectedIndex;
	private static int accuracy;
	private static int baseScore;

	private static Sprite[][] spriteGrid;
	private static Sprite overlaySprite;

	public static byte[][] levelData;

	private static int menuWidth;
	private static int frameB;
	public static int yIndex;
	public static int widthIndex;
	public static int heightIndex;
	public static int rectSize;

	private static Animation layout;
	private static int layoutId;
	private static byte difficulty;
	private static byte difficultyLevel;

	private static GameEngine arrowImage;

	private static Sprite scoreSprite;
	private static Sprite checkedIcon;
	private static Sprite bar;
	private static int scrollingWidth;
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
	private static BitmapFont headerFont;
	private static BitmapFont valueFont;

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
		rowHeight = (fontMetrics.getHeight() << 1) + 8 + rowGap;

		if (focusIndex2 >= itemTotal)
		{
			sampleIndex = 0;
			focusIndex2 = 0;
		}

		// without the full version only the first five entries are reachable
		if (!fullVersion)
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

		int step = MathUtil.normalize(scrollDelta, 0, 200);
		focusOffset = linearInterpolate(0, rowHeight << 10, step) >> 10;
	}

	public static void drawMenu()
	{
		if (!isActive)
		{
			return;
		}

		int[] values = new int[rectSize];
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

				headerFont.drawStringWithAnchor(str, centerX, drawY, Graphics.TOP | Graphics.HCENTER);
				drawY += headerFont.getHeight();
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
					Hud.scrollerA.drawText(currentItem.names[0], menuX2 + indent, drawY, menuWidth2 - indent, fontMetrics, Graphics.LEFT | Graphics.TOP);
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

					int barX = tempWidth - (valueFont.measureString(accText) + scrollingWidth);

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
				drawY += 8 + rowGap;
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

			currentHeight -= fontMetrics.getHeight() + 8 + rowGap;

			if (currentItem.hasName)
			{
				currentHeight -= headerFont.getHeight();
			}

			checkedIcon.updateBounds();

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
			int[] values = new int[rectSize];
			values[0] = 0;
			values[yIndex] = screenHeight / 5;
			values[widthIndex] = screenWidth - 10;
			values[heightIndex] = (screenHeight << 2) / 5 - menuWidth;

			resizeScreen();

			layout.seek(layoutId);
			LayoutRegion region = layout.getTrack(frameB);

			values[0] = region.left();
			values[yIndex] = region.top();
			values[widthIndex] = region.width();
			values[heightIndex] = region.height();

			initMenu(title, fontMetrics, values[0], values[widthIndex], values[heightIndex]);
		}
	}

	private static void openTextView(String text, String title, BitmapFont font, int align)
	{
		int[] values = new int[rectSize];
		values[0] = screenWidth / 8;
		values[yIndex] = dialogOffset >> 1;
		values[widthIndex] = (screenWidth << 2) / 5;
		values[heightIndex] = screenHeight * 5 / 8;

		selectScreen(50331909);
		layout.seek(layoutId);
		queryLayout(frameB, values);
		layout.seek(0);

		if (values[widthIndex] > (screenWidth << 2) / 5)
		{
			values[0] += values[widthIndex] - (screenWidth << 2) / 5 >> 1;
			values[widthIndex] = (screenWidth << 2) / 5;
		}

		if (values[heightIndex] > screenHeight * 3 / 4)
		{
			values[yIndex] += values[heightIndex] - screenHeight * 3 / 4 >> 1;
			values[heightIndex] = screenHeight * 3 / 4;
		}

		textAlign = align;
		layoutTextView(text, title, font, values[0], values[yIndex], values[widthIndex], values[heightIndex]);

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

		int[] values = new int[rectSize];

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
			savedFont.drawChars(tempStr, tempPos[i], tempLen[i], (textAlign & Graphics.HCENTER) == Graphics.HCENTER ? drawX : savedX, drawY, savedX, savedY, savedWidth, savedHeight, textAlign);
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
			int[] values = new int[rectSize];
			values[0] = screenWidth / 8;
			values[yIndex] = dialogOffset >> 1;
			values[widthIndex] = (screenWidth << 2) / 5;
			values[heightIndex] = screenHeight * 5 / 8;

			resizeScreen();
			queryLayout(frameB, values);

			if (values[widthIndex] > (screenWidth << 2) / 5)
			{
				values[0] += values[widthIndex] - (screenWidth << 2) / 5 >> 1;
				values[widthIndex] = (screenWidth << 2) / 5;
			}

			if (values[heightIndex] > screenHeight * 3 / 4)
			{
				values[yIndex] += values[heightIndex] - screenHeight * 3 / 4 >> 1;
				values[heightIndex] = screenHeight * 3 / 4;
			}

			layoutTextView(pageText, pageTitle, savedFont, values[0], values[yIndex], values[widthIndex], values[heightIndex]);
		}
	}

	private static void updateSelection()
	{
		if (!fullVersion)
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

	private static PlayerRecord[] readItems(DataInputStream dis, boolean isBuiltIn) throws IOException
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
					tempItems = readItems(dis, false);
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
}
