import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameEngine {

	private Image backgroundImage;

	private int flags2;

	public static boolean running;

	private static int[] bonusLevelIds = {
			101, 201, 302, 402, 503};

	private static int[] fontSizes = {
			0x300013E, 0x30001E4, 0x300014C, 0x30001BC, 0x30001BB,
			0x3000174, 0x30001EB, 0x300019C, 0x3000214, 0x3000137
	};

	private static int idleThreshold = 0;

	private static int[] forcedCanvasSize = null;

	private static String accessCode   = "";

	private static byte currentIndex  = (byte) -1;

	private static boolean initialized = false;

	private static String currentKey;

	private static Image bufferImage;

	private static Graphics bufferGraphics;

	private static int damage;

	private static char[] textBuffer;

	private static int beatCounter;

	private static char[] charBuffer;

	private static int cursorC;

	private static Item[] channelStates;

	private static Barrier[] barriers;

	private static int[][] cellFlags;

	private static Sprite cursorSprite;

	private static Sprite[] leftSprites;

	private static Sprite[][] gridA;

	private static Sprite activeViewport;

	private static Particle[] effects;

	private static int clipX;

	private static int clipY;

	private static int minIndex;

	private static int maxIndex;

	private static int anchorX;

	private static int anchorY;

	private static int boundMaxX;

	private static int boundMinY2;

	private static int boundMaxY;

	private static int alpha;

	private static int anchor1X;

	private static int anchor1Y;

	private static int anchor2X;

	private static int anchor2Y;

	private static int anchor3X;

	private static int anchor3Y;

	private static BitmapFont audioSink;

	private static BitmapFont keyHash2;

	private static int currentFile;

	private static boolean plainIds;

	public static boolean cacheDisabled;

	private static int loadProgress;

	private static boolean paused;

	private static int loadedFileId;

	private static int fileOffset;

	private static int[] entryIds;

	private static int[] entryOffsets;

	private static DataInputStream indexStream;

	private static byte[] entryData;

	private static Hashtable cache2;

	private static int categoryIndex;

	private static int[] categoryIds;

	private static short[] groupSizes;

	private static GameEngine[] entries;

	private static byte[] entryTypes;

	private static byte[] entryFlags;

	private static short[] entryIndex;

	static int[] pairKeys;

	private static short[] pairX;

	private static short[] pairY;

	private static byte[] pairFlags;

	private static short[] groupCount;

	static short[][] groupFirsts, groupSeconds;

	private static boolean[] loaded;

	private static short[] subgroupCount;

	static byte[][] subgroupSizes;

	static short[][][] subgroupFirst;

	static int[][][] subgroupSecond;

	private static short[] patternCount;

	static byte[][] patternSizes;

	static short[][][] patternFirst;

	static int[][][] patternSecond;

	private static short[] ruleCount;

	private static short[][] ruleLengths;

	static short[][][] ruleFirst;

	static int[][][] ruleSecond;

	private static byte[] stepCount;

	private static boolean[][] stepDone;

	private static byte[][][] stepMasks;

	static byte[][] stepValues;

	private static int[][][] stepCache;

	private static int getByteAttr(int index) {
		return isFirstGroup(index) ? entryFlags[index] : pairFlags[index - 393];
	}

	static int packPosition(int index) {
		int a, b;
		if (isFirstGroup(index)) {
			GameEngine e = getEntry(index, false);
			// type bit 4 swaps the two dimensions
			if ((entryTypes[index] & 4) == 0) {
				a = e.getLowBits();
				b = e.getHighBits();
			} else {
				a = e.getHighBits();
				b = e.getLowBits();
			}
		} else {
			int pi = index - 393;
			a = pairX[pi];
			b = pairY[pi];
		}
		return (a << 16) | b;
	}

	static boolean isFirstGroup(int index) {
		return index < 393;
	}

	private static void setEntry(int index, GameEngine e) {
		entries[entryIndex[index]] = e;
	}

	static GameEngine getEntry(int index, boolean create) {
		GameEngine e = entries[entryIndex[index]];
		if (create && e == null)
			setEntry(index, e = new GameEngine());
		return e;
	}

	static byte getEntryType(int index) {
		return entryTypes[index];
	}

	private static DataInputStream openStream(int index) {
		while (true) {
			currentFile = -1;
			entryData = null; 
			try {
				// ids flagged 0x20000000 are entries packed inside an index file
				if ((index & 0x20000000) != 0) {
					int file = (index >>> 16) & 0xFF;
					int fileIndex  = index & 0x7FFF; 
					if (file == 255)
						file = categoryIds[categoryIndex] & 0x7FFF;
					if (file != loadedFileId)
						loadIndex(file);
					int i = entryIds.length;
					while (--i >= 0) {
						if ((entryIds[i] & 0x7FFF) == fileIndex)
							break;
					}
					int offset = entryOffsets[i];
					int size = entryOffsets[i + 1] - offset; 
					if (offset < fileOffset)
						loadIndex(file);
					int t = offset - fileOffset;
					while (t > 0) {
						t -= (int) indexStream.skip(t);
					}
					if (size == 0) {
						entryData = new byte[1];
					} else {
						entryData = readBytes(indexStream, size);
					}
					DataInputStream din = new DataInputStream(new ByteArrayInputStream(entryData));
					fileOffset = entryOffsets[i + 1];
					return din;
				} else {
					String path = new StringBuffer().append("/").append(Integer.toHexString(index & 0x7FFF)).toString();
					InputStream is = path.getClass().getResourceAsStream(path);
					if (is != null) {
						DataInputStream dis = new DataInputStream(is);
						return dis;
					}
					return null;
				}
			} catch (IOException ex) {
				return null;
			} catch (OutOfMemoryError e){
				if (cache2.size() > 0){
					cache2.clear();
				}  else {
					throw e;
				}
			}
		}
	}

	private static void loadIndex(int id) {
		try {
			if (indexStream != null)
				indexStream.close();
			indexStream = openResource(loadedFileId = id & 0x7FFF);
			int header = indexStream.readUnsignedShort();
			boolean sequential = (header & 0x8000) != 0;
			boolean wideOffsets = (header & 0x4000) != 0;
			int count = indexStream.readUnsignedShort();
			entryIds = new int[count];
			entryOffsets = new int[count + 1];
			fileOffset = 4 + (count << 1) + 4;
			if (wideOffsets)
				fileOffset += (count << 1);
			int baseIndex = 0;
			if (sequential) {
				baseIndex = indexStream.readUnsignedShort();
				fileOffset += 2;
			}
			for (int i = 0; i < count; ++i) {
				if (sequential) {
					entryIds[i] = baseIndex + i;
				} else {
					entryIds[i] = indexStream.readUnsignedShort();
					fileOffset += 2;
				}
				entryIds[i] |= (loadedFileId << 16) | 0x20000000;
				entryOffsets[i] = wideOffsets ? indexStream.readInt() : (indexStream.readUnsignedShort());
			}
			entryOffsets[count] = indexStream.readInt();
		} catch (IOException e) {
		}
	}

	private static String readString(int index) {
		if (plainIds && (index & 0x20000000) != 0 && (index >>> 16 & 0xFF) == 255) {
			return String.valueOf(index);
		}
		if (index == 0 || index == 0x7fff) {
			return null;
		}
		try {
			Object cached = getCached(index);
			if (cached instanceof String) {
				return (String) cached;
			}
			byte[] bytes = (cached instanceof byte[]) ? (byte[]) cached : readResource(index);
			String text = bytes.length == 1 && bytes[0] == 0 ? "" : new String(bytes, "UTF-8");
			putCached(index, text);
			return text;
		} catch (Exception e) {
			return null;
		}
	}

	private static int[] readIntArray(int index) {
		if ((index & 0x1F000000) == 0x05000000) {
			try {
				DataInputStream in = openResource(index);
				int[] v = new int[in.readShort()];
				for (int i = 0; i < v.length; ++i)
					v[i] = in.readInt();
				in.close();
				return v;
			} catch (Exception e) {
			}
		} else if ((index & 0x1F000000) == 0x08000000) {
			loadIndex(index);
			int[] a = new int[entryIds.length];
			System.arraycopy(entryIds, 0, a, 0, entryIds.length);
			return a;
		}
		return new int[]{index};
	}

	private static byte[][] loadBlocks(int[] ids) {
		byte[][] data = new byte[ids.length][];
		for (loadProgress = 0; loadProgress < ids.length; ) {
			while (paused)
				sleepQuietly(100L);
			data[loadProgress] = readResource(ids[loadProgress]);
			if (loadProgress % 5 == 0)
				Thread.yield();
			++loadProgress;
		}
		return data;
	}

	public static void removeCached(int index) {
		cache2.remove(new Integer(index & 0x7FFF));
	}

	private static Object getCached(int index) {
		Integer key = new Integer(index & 0x7FFF);
		Object value = cache2.get(key);
		if (value != null && cacheDisabled)
			cache2.remove(key);
		return value;
	}

	private static void putCached(int index, Object value) {
		if (cacheDisabled) {
			return;
		}
		if (value != null)
			cache2.put(new Integer(index & 0x7FFF), value);
	}

	private static void loadTables2() {
		if (loaded != null)
			return;
		DataInputStream in;
		try {
			in = openResource(50332183);
			removeCached(50332183);
			groupSizes = new short[12];
			for (int i = 0; i < groupSizes.length; ++i)
				groupSizes[i] = in.readShort();
			entries = new GameEngine[306];
			entryIndex = new short[393];
			entryTypes = new byte[393];
			entryFlags = new byte[393];
			for (int i = 0; i < entryIndex.length; ++i) {
				entryIndex[i] = in.readShort();
				entryTypes[i] = in.readByte();
				entryFlags[i] = in.readByte();
			}
			pairKeys = new int[25];
			pairX = new short[25];
			pairY = new short[25];
			pairFlags = new byte[25];
			for (int i = 0; i < pairKeys.length; ++i) {
				pairKeys[i] = in.readInt();
				pairX[i] = in.readShort();
				pairY[i] = in.readShort();
				pairFlags[i] = in.readByte();
			}
			groupCount = new short[16];
			groupFirsts = new short[groupCount.length][];
			groupSeconds = new short[groupCount.length][];
			for (short i = 0; i < groupCount.length; ++i) {
				short s = in.readShort();
				groupCount[i] = s;
				groupFirsts[i] = new short[s];
				groupSeconds[i] = new short[s];
				for (int j = 0; j < s; ++j) {
					groupFirsts[i][j] = in.readShort();
					groupSeconds[i][j] = in.readShort();
				}
			}
			loaded = new boolean[17]; 
			stepCache = new int[17][][];
			subgroupCount = new short[17];
			subgroupSizes = new byte[17][];
			subgroupFirst = new short[17][][];
			subgroupSecond = new int[17][][];
			patternCount = new short[17];
			patternSizes = new byte[17][];
			patternFirst = new short[17][][];
			patternSecond = new int[17][][];
			ruleCount = new short[17];
			ruleLengths = new short[17][];
			ruleFirst = new short[17][][];
			ruleSecond = new int[17][][];
			stepCount = new byte[17];
			stepDone = new boolean[17][];
			stepMasks = new byte[17][][];
			stepValues = new byte[17][];
			in.close();
		} catch (Exception e) {
		}
	}

	public static void ensureLoaded(int group, int step) {
		int i, j, k;
		DataInputStream in;
		try {
			if (!loaded[group]) {
				loaded[group] = true;
				in = openResource(50332184 + group);
				removeCached(50332184 + group);

				i = in.readShort();
				
				subgroupCount[group] = (short) i;
				subgroupSizes[group] = new byte[i];
				subgroupFirst[group] = new short[i][];
				subgroupSecond[group] = new int[i][];
				for (j = 0; j < i; ++j) {
					k = in.readByte();
					subgroupSizes[group][j] = (byte) k;
					subgroupFirst[group][j] = new short[k];
					subgroupSecond[group][j] = new int[k];
					for (int l = 0; l < k; ++l) {
						subgroupFirst[group][j][l] = in.readShort();
						subgroupSecond[group][j][l] = (in.readShort() << 16)
								| (in.readShort() & 0xFFFF);
					}
				}

				i = in.readShort();
				patternCount[group] = (short) i;
				patternSizes[group] = new byte[i];
				patternFirst[group] = new short[i][];
				patternSecond[group] = new int[i][];
				for (j = 0; j < i; ++j) {
					k = in.readByte();
					patternSizes[group][j] = (byte) k;
					patternFirst[group][j] = new short[k];
					patternSecond[group][j] = new int[k];
					for (int l = 0; l < k; ++l) {
						patternFirst[group][j][l] = in.readShort();
						patternSecond[group][j][l] = (in.readShort() << 16)
								| (in.readShort() & 0xFFFF);
					}
				}

				i = in.readShort();
				ruleCount[group] = (short) i;
				ruleLengths[group] = new short[i];
				ruleFirst[group] = new short[i][];
				ruleSecond[group] = new int[i][];
				for (j = 0; j < i; ++j) {
					k = in.readByte();
					ruleLengths[group][j] = (short) k;
					ruleFirst[group][j] = new short[k];
					ruleSecond[group][j] = new int[k];
					for (int l = 0; l < k; ++l) {
						ruleFirst[group][j][l] = in.readShort();
						ruleSecond[group][j][l] = in.readShort() * 10;
					}
				}

				i = in.readByte(); 
				stepCache[group] = new int[i][];
				stepCount[group] = (byte) i;
				stepDone[group] = new boolean[i];
				stepMasks[group] = new byte[i][];
				stepValues[group] = new byte[i];
				for (j = 0; j < i; ++j) {
					// bit mask with its bit count in the first two bytes
					k = in.readUnsignedShort();
					byte[] bits = new byte[4 + ((k + 7) / 8)];
					writeShort(bits, 0, (short) k);
					in.readFully(bits, 2, 2 + ((k + 7) / 8));
					stepMasks[group][j] = bits;
					stepValues[group][j] = in.readByte();
				}

				in.close();
			}
		} catch (Exception e) {
		}
		byte[] mask;
		if (!stepDone[group][step]) {
			stepDone[group][step] = true;
			mask = new byte[4 + 39];
			writeShort(mask, 0, (short) 306);
			int[] ids = null;
			// first pass collects the missing images and preloads them, second pass applies them
			for (i = 0; i < 2; ++i) {
				for (j = 0; j < 393; ++j) {
					if (!isBitSet(stepMasks[group][step], j))
						continue;
					short slot = entryIndex[j];
					GameEngine e = getEntry(j, true);
					byte type  = entryTypes[j];
					int flag = 1 << (type + 24);
					if ((e.flags2 & flag) != 0)
						continue;
					if (i == 0) {
						if (e.backgroundImage == null) {	
							final int byteIndex = 4 + (slot / 8);
							final boolean modified = !isBitSet(mask, slot);
							mask[byteIndex] |= (1 << (slot % 8));
							writeShort(mask, 2, (short) (readUnsignedShort2(mask) + (modified ? 1 : 0)));
						}
					} else {
						e.loadImage(readResource(encodeId(slot)), type);
					}
				}
				if (i == 0) {
					ids = new int[readUnsignedShort2(mask)];
					for (j = 0, k = 0; j < 306; ++j) {
						if (isBitSet(mask, j))
							ids[k++] = encodeId(j);
					}
					loadBlocks(ids);
				} else {
					for (j = 0; j < ids.length; ++j) {
						if ((ids[j] & 0x40000000) == 0) 
							removeCached(ids[j]);
					}
				}
			}
		}
	}

	private static void releaseSection(int group, int step) {
		if (!loaded[group])
			return;
		if (stepDone[group][step]) {
			stepDone[group][step] = false;
			GameEngine e;
			boolean used;
			for (int i = 0; i < 393; ++i) {
				e = getEntry(i, false);
				if (e == null)
					continue;
				used = false;
				loop:
					for (int j = 0; j < 17 && !used; ++j) {
						if (!loaded[j])
							continue;
						for (int k = 0; k < stepCount[j]; ++k) {
							if (stepDone[j][k]
							                && isBitSet(stepMasks[j][k], i)) {
								used = true;
								break loop;
							}
						}
					}
				if (used) {
					continue;
				}
				byte t = entryTypes[i];
				int flag = 1 << (t + 24);
				e.flags2 &= ~flag;
				if (!e.hasFlagBits()) {
					e.backgroundImage = null;
				}
				if (!e.hasFlagBits()) {
					setEntry(i, null);
				}
			}
			stepCache[group][step] = null;
		} else {
			return;
		}
		boolean used = false;
		for (int i = 0; i < stepCount[group]; ++i) {
			if (stepDone[group][i]) {
				used = true;
				break;
			}
		}
		if (!used) {
			if (loaded[group]) {
				loaded[group] = false;
				stepCache[group] = null;
				subgroupSizes[group] = null;
				subgroupFirst[group] = null;
				subgroupSecond[group] = null;
				patternSizes[group] = null;
				patternFirst[group] = null;
				patternSecond[group] = null;
				ruleLengths[group] = null;
				ruleFirst[group] = null;
				ruleSecond[group] = null;
				stepDone[group] = null;
				stepMasks[group] = null;
				stepValues[group] = null;
			}
		}
	}

	private static int encodeId(int index) {
		int i = 0;
		for (int rest = index; rest >= groupSizes[i]; rest -= groupSizes[i], i++) {
		}
		return 571015721 + (i << 16) + index;
	}

	public static void computeBounds(Sprite sprite) {
		int minX, minY, maxX, maxY;
		minX = minY = Integer.MAX_VALUE;
		maxX = maxY = Integer.MIN_VALUE;
		for (int i = 0; i < sprite.getStepCount(); ++i) {
			sprite.seek(i);
			sprite.measureBounds(); 
			minX = Math.min(minX, Sprite.bounds[0]);
			minY = Math.min(minY, Sprite.bounds[1]);
			maxX = Math.max(maxX, Sprite.bounds[2]);
			maxY = Math.max(maxY, Sprite.bounds[3]);
		}
		Sprite.bounds[0] = minX;
		Sprite.bounds[1] = minY;
		Sprite.bounds[2] = maxX;
		Sprite.bounds[3] = maxY;
		Sprite.bounds[4] = Sprite.bounds[2] - Sprite.bounds[0];
		Sprite.bounds[5] = Sprite.bounds[3] - Sprite.bounds[1];
	}

	public static boolean paintValue(int i, int j, int x, int y) {
		int a;
		int k;
		if (i == 0) {
			switch (getByteAttr(j)) {
			case 1: {
				a = beatCounter;
				if (a >= 25) { 
					// leading zeros become blanks, the last digit is always shown
					for (i = k = 0; i < charBuffer.length; ++i) {
						int c = a / pow10(charBuffer.length - 1 - i) % 10; 
						if (c != 0 || k != 0) { 
							charBuffer[i] = (char) ('0' + c);
							k = 1;
						} else {
							charBuffer[i] = i == charBuffer.length - 1 ? '0' : 0; 
						}
					}
					keyHash2.drawChars(charBuffer, x, y, 10);
				}
				return true;
				}
			case 2: {
				a = damage;
				for (i = k = 0; i < textBuffer.length; ++i) {
					int c = a / pow10(textBuffer.length - 1 - i) % 10; 
					if (c != 0 || k != 0) { 
						textBuffer[i] = (char) ('0' + c);
						k = 1;
					} else {
						textBuffer[i] = i == textBuffer.length - 1 ? '0' : 0; 
					}
				}
				audioSink.drawChars(textBuffer, x, y, 10);
				return true;
				}
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
				return true;
			}
		}
		if (i == 2) {
			switch (getByteAttr(j)) {
			case 3: {
					anchorX = x;
					return true;
				}
			case 4: {
					anchorY = y;
					return true;
				}
			case 5: {
					boundMaxX = x;
					return true;
				}
			case 6: {
					boundMinY2 = x;
					return true;
				}
			case 7: {
					boundMaxY = y;
					return true;
				}
			case 8: {
					alpha = x;
					return true;
				}
			case 9: {
					anchor1X = x;
					anchor1Y = y;
					return true;
				}
			case 10: {
					anchor2X = x;
					anchor2Y = y;
					return true;
				}
			case 11: {
					anchor3X = x;
					anchor3Y = y;
					return true;
				}
			case 12: {
					clipX = x;
					clipY = y;
					return true;
				}
			case 13:
				return true;
			case 16: {
					minIndex = x;
					return true;
				}
			case 17: {
					maxIndex = x;
					return true;
				}
			case 18:
				return true;
			default:
				;
			}
		}
		return false;
	}

}
