import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class GameEngine {

	/*==============================*
	 *          VARIABLES           *
	 *==============================*/

    public static boolean soundOn = false;

	private static boolean hasMarker = false;

	private static int[] levelIds = {0x00000065, 0x0000006F, 0x00000079, 0x000000C9, 0x000000D3, 0x0000012E, 0x00000138, 0x00000192, 0x0000019C, 0x000001F7};
	private static int[] bonusLevelIds = {0x00000065, 0x000000C9, 0x0000012E, 0x00000192, 0x000001F7};
	private static int[] checksums = {184549893, 184549851, 184549824, 184549861, 184549865, 184549771, 184549723, 184549828, 184549707, 184549796};
	private static int[] fontSizes = {50331966, 50332132, 50331980, 50332092, 50332091, 50332020, 50332139, 50332060, 50332180, 50331959};
	private static boolean finished2 = false;
	public static Thread[] threads = new Thread[13];

	private static boolean isRunning = true,
							animate = true;

	public static int screenHeight;
	private static boolean isLoaded = false;

	private static int[] forcedCanvasSize = null;

	public static boolean cheatsEnabled = false;

	private static boolean active4 = true;
	private static String currentName = null;

	private static String bodyText = "";
	private static byte currentIndex = (byte)-1;

	private static boolean realizeMidi = false;
	private static boolean cpetMidi = false;

	private static boolean bonusActive = false;

	private static boolean initialized = false;

	private static String demoUrl;

	private static boolean finished;

	private static Graphics graphics = null;
	private static Image bufferImage = null;

	private static Graphics bufferGraphics = null;

	private static boolean fontLoaded;

	/** Players keyed by sound id */
	private static Hashtable cache;

	private static boolean isSpecialStage;

	private static byte gamePhase;

	private static boolean hidden;

	private static boolean cheatActive;

	private static boolean damageFlag;

	private static boolean canSlowMotion;

	private static byte dirX;

	private static int elapsedTicks;

	private static int damage;

	private static char[] textBuffer;

	private static int cursorZ;

	private static int hitCount;

	private static int abValue;

	private static int cursorC;

	private static int cursorD;

	private static int accuracy;

	private static int baseScore;

	private static byte dirY;

	private static Item[] channelStates;

	private static int coins;

	private static int bufferLen;

	private static boolean doubleSpeed;
	private static int deathCount;

	private static int menuOffset;

	private static int[][] cellFlags;

	private static int trackDelay;

	private static Sprite cursorSprite;

	private static Sprite[] leftSprites;

	private static int[] anchorY2;

	private static int bannerState;

	private static byte lastNote;

	private static int nextState;

	private static boolean stateSync;

	private static boolean leftHeld;

	private static boolean rightHeld;

	private static boolean fireHeld;

	private static int barStartX;

	private static int barPos;

	private static Sprite barLayer;

	private static Sprite backLayer;

	private static Sprite frontLayer;

	private static boolean helpShown;

	private static Sprite downArrow;

	private static int barEndX;

	private static int barY;

	private static int barStartLeft;

	private static int flashTimer;

	private static int connectState;

	public static byte[][] levelData;

	private static int cheatEnabled;

	private static Sprite bossLayer;

	private static TextBlock boss;

	private static int phaseTime;

	private static boolean bossWarned;

	private static boolean dying;

	private static int itemCursor;

	private static byte difficulty;

	private static byte difficultyLevel;

	private static PlayerRecord currentEntry;

	private static int currentLevelId;

	private static int enemiesLeft;

	private static int volume;

	private static boolean canPractice;

	private static int updateValue;

	/** Key sequence that has to be entered to unlock the cheat */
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

	private static byte[] entryData;

	private static byte[] copyBuffer;

	private static Hashtable cache2;

	private static String[] categoryNames;

	private static String[] categoryValues;

	private static int[] categoryIds;

	private static int[] resourceIds;

	private static int categoryIndex;

	private static int levelTicks;

	private static String footerLine;

	private static PlayerRecord[] songs;

	private static boolean hasSaveData;

	public static int currentScreen2;

	private static int idleTimer;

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
					SaveData.delete(currentEntry.code);
					SaveData.flush();
				}

				currentLevelId = -1;
				processState(59);
				idleTimer = 50;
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
			elapsedTicks += delta;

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
						damageFlag = !damageFlag;

					if (isKeyReleased(524288))
						dirX = 1;
				}

				// start the music once and set its volume
				if (lastNote < 0) {
					if (fontLoaded) {
						startSound(bannerState);
						int bannerId = bannerState;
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
						int bannerId = bannerState;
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

				if (doubleSpeed) {
					bufferLen = (menuOffset -= deduct) * 100 / 1280;
					if (menuOffset <= 0) {
						doubleSpeed = false;
						bufferLen = 0;
						menuOffset = 0;
						updateSpeedSetting(true);
						gamePhase = 1;
					}
					reduceVolume(bufferLen);
				}

				if (isKeyReleased(67113088) && !doubleSpeed) {
					if (bufferLen >= 50) {
						doubleSpeed = true;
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
					if (doubleSpeed) {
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
			block.time += elapsed;
			block.y = screenHeight - block.time * screenHeight / 10000 << 10;
			boolean scrolledOut = block.y + (block.lineCount * block.lineHeight << 10) < 0;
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
}
