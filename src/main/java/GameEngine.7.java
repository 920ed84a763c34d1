import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

public final class GameEngine
{
    public static byte numShakes = 0;
    private static int LEVEL_RECORD_IDS[] = { 
        101, 111, 121, 201, 211, 302, 312, 402, 412, 503
    };
    private static int BONUS_LEVEL_RECORD_IDS[] = { 
        101, 201, 302, 402, 503
    };
    private static int BONUS_LEVEL_VERIFICATION_IDS[] = { 
        184549893, 184549851, 184549824, 184549861, 184549865, 184549771, 184549723, 184549828, 184549707, 184549796
    };
    public static Object sharedObjects[];
    private static boolean twoKeysInARow = true;
    public static int screenHeight;
    public static int screenWidth;
    private static String patchFile;
    private static String stringSlots[] = new String[11];
    public static long baseTime;
    public static Thread animationThread;
    private static String serverHost;
    private static String soundPackFile;
    private static int highlightStep;
    private static int selectionStep;
    private static String playerId = "";
    private static String aboutWebsite;
    private static String currentPatchFile = "";
    private static String burnInPatchFile = "";
    private static byte lastSelection = -1;
    private static Graphics graphics;
    private static boolean showChallenges;
    private static boolean isHibernated;
    private static boolean challengesEnabled;
    private static boolean withSoundPack;
    private static byte statusFlag;
    private static byte altResponseType;
    private static byte menuId;
    private static byte pw;
    private static byte requestState;
    private static int connectState;
    public static byte originalTrackLoop[][];
    private static int offsets[];
    private static int currentOffsetIndex;
    private static HttpConnection httpConnection;
    private static OutputStream outputStream;
    private static DataInputStream dataInputStream;
    private static byte bytes[];
    private static int xp;
    private static boolean challengesBeingLoaded;
    private static Random rand;
    private static boolean isSoundPack[];
    private static int songLength[];
    private static int songLoop[];
    private static int clipRect[];
    private static int clipRectStackPtr;
    private static PlayerRecord currentRecord;
    private static String defaultName;
    private static int playerRecordCode;
    private static int playerRecords[];
    private static PlayerRecord records[];

    private static void closeConnection()
    {
        closeOutput(outputStream);
        try
        {
            if(httpConnection != null)
                httpConnection.close();
        }
        catch(IOException ioexception) { } 
        catch(Throwable throwable)
        {
            throw throwable;
        }
        closeInput(dataInputStream);
        outputStream = null;
        httpConnection = null;
        dataInputStream = null;
    }

    private static PlayerRecord[] getChallengeInfo()
    {
        connectState = 2;
        requestState = 82;
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        ByteArrayInputStream bytearrayinputstream = null;
        DataInputStream datainputstream = null;
        PlayerRecord as[] = null;
        try
        {
            dataoutputstream.writeInt(playerRecordCode);
            dataoutputstream.writeByte(0);
            dataoutputstream.writeByte(pw);
            dataoutputstream.writeByte(numShakes);
            dataoutputstream.writeByte(menuId);
            byte abyte0[] = buildPacket(bytearrayoutputstream.toByteArray());
            closeOutput(dataoutputstream);
            closeOutput(bytearrayoutputstream);
            byte abyte1[] = postData(abyte0);
            bytes = null;
            if(abyte1 == null)
            {
                connectState = 0;
                throw new Exception();
            }
            bytearrayinputstream = new ByteArrayInputStream(abyte1);
            datainputstream = new DataInputStream(bytearrayinputstream);
            byte abyte2[] = new byte[6];
            try
            {
                datainputstream.readFully(abyte2);
                int i = (abyte2[1] & 255) << 1;
                if(i > 6)
                {
                    byte abyte3[] = new byte[i - 6];
                    datainputstream.readFully(abyte3);
                }
            }
            catch(Exception exception)
            {
                connectState = 0;
                throw new Exception();
            }
            if(abyte2[4] != 82)
            {
                System.out.println("Unexpected response!");
                connectState = 0;
                throw new Exception();
            }
            as = readRecords(datainputstream, true);
            if(as == null)
                return null;
            connectState = 4;
        }
        catch(Exception exception1)
        {
            connectState = 0;
            return null;
        }
        finally
        {
            closeOutput(dataoutputstream);
            closeOutput(bytearrayoutputstream);
            closeInput(datainputstream);
            closeInput(bytearrayinputstream);
        }
        return as;
    }

    private static boolean downloadChallengeSounds()
    {
        challengesBeingLoaded = true;
        connectState = 2;
        requestState = 81;
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        ByteArrayInputStream bytearrayinputstream = null;
        DataInputStream datainputstream = null;
        try
        {
            dataoutputstream.writeInt(playerRecordCode);
            dataoutputstream.writeByte(0);
            dataoutputstream.writeByte(pw);
            dataoutputstream.writeInt(currentRecord.code);
            dataoutputstream.writeShort(16);
            dataoutputstream.writeByte(numShakes);
            dataoutputstream.writeByte(currentOffsetIndex);
            dataoutputstream.writeInt(offsets[currentOffsetIndex]);
            dataoutputstream.writeByte(menuId);
            dataoutputstream.writeByte(0);
            byte abyte0[] = buildPacket(bytearrayoutputstream.toByteArray());
            closeOutput(dataoutputstream);
            closeOutput(bytearrayoutputstream);
            byte abyte1[] = postData(abyte0);
            bytes = null;
            if(abyte1 == null)
            {
                connectState = 0;
                throw new Exception();
            }
            bytearrayinputstream = new ByteArrayInputStream(abyte1);
            datainputstream = new DataInputStream(bytearrayinputstream);
            byte abyte2[] = new byte[6];
            try
            {
                datainputstream.readFully(abyte2);
                int i = (abyte2[1] & 255) << 1;
                if(i > 6)
                {
                    byte abyte3[] = new byte[i - 6];
                    datainputstream.readFully(abyte3);
                }
            }
            catch(Exception exception)
            {
                connectState = 0;
                throw new Exception();
            }
            if(abyte2[4] != 81)
            {
                System.out.println("Unexpected response!");
                connectState = 0;
                throw new Exception();
            }
            datainputstream.readInt();
            datainputstream.readShort();
            datainputstream.readByte();
            datainputstream.readByte();
            int j1 = datainputstream.readInt();
            int k1 = datainputstream.readInt();
            if(j1 < 0 || k1 < 0 || k1 > datainputstream.available())
            {
                connectState = 0;
                throw new Exception();
            }
            try
            {
                if(offsets[currentOffsetIndex] == 0 || originalTrackLoop[currentOffsetIndex] == null)
                {
                    System.gc();
                    originalTrackLoop[currentOffsetIndex] = new byte[j1];
                }
            }
            catch(OutOfMemoryError outofmemoryerror)
            {
                System.out.println("Failed to allocate memory");
                throw outofmemoryerror;
            }
            if(originalTrackLoop[currentOffsetIndex].length != j1 || k1 > j1 - offsets[currentOffsetIndex])
            {
                connectState = 0;
                throw new Exception();
            }
            byte abyte4[] = new byte[k1];
            datainputstream.readFully(abyte4);
            System.arraycopy(abyte4, 0, originalTrackLoop[currentOffsetIndex], offsets[currentOffsetIndex], k1);
            offsets[currentOffsetIndex] += k1;
            xp = 0;
            if(currentOffsetIndex == 1)
                xp = (offsets[currentOffsetIndex] * 100) / j1;
            if(offsets[currentOffsetIndex] != j1)
            {
                connectState = 4;
                return false;
            }
            // The first buffer is complete; the next request fetches the second one
            if(currentOffsetIndex == 0)
            {
                currentOffsetIndex = 1;
                connectState = 4;
                return false;
            }
            connectState = 4;
            if(currentOffsetIndex != 1)
                return false;
        }
        catch(Exception exception2)
        {
            connectState = 0;
            return false;
        }
        finally
        {
            closeOutput(dataoutputstream);
            closeOutput(bytearrayoutputstream);
            closeInput(datainputstream);
            closeInput(bytearrayinputstream);
            challengesBeingLoaded = false;
        }
        return true;
    }

    public static void initBuffers()
    {
        originalTrackLoop = new byte[2][];
        offsets = new int[2];
        for(int i = 0; i < offsets.length; i++)
            offsets[i] = 0;

    }

    private static boolean playerLogin()
    {
        connectState = 2;
        requestState = 84;
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        ByteArrayInputStream bytearrayinputstream = null;
        DataInputStream datainputstream = null;
        try
        {
            int i = (defaultName == null ? 0 : defaultName.length() + 2) + 2;
            dataoutputstream.writeShort(i);
            dataoutputstream.writeByte(i);
            dataoutputstream.writeByte(1);
            dataoutputstream.writeUTF(defaultName);
            byte abyte1[] = buildPacket(bytearrayoutputstream.toByteArray());
            closeOutput(dataoutputstream);
            closeOutput(bytearrayoutputstream);
            byte abyte2[] = postData(abyte1);
            bytes = null;
            if(abyte2 == null)
            {
                connectState = 0;
                return false;
            }
            bytearrayinputstream = new ByteArrayInputStream(abyte2);
            datainputstream = new DataInputStream(bytearrayinputstream);
            byte abyte3[] = new byte[6];
            try
            {
                datainputstream.readFully(abyte3);
                int j = (abyte3[1] & 255) << 1;
                if(j > 6)
                {
                    byte abyte4[] = new byte[j - 6];
                    datainputstream.readFully(abyte4);
                }
            }
            catch(Exception exception)
            {
                connectState = 0;
                return false;
            }
            if(abyte3[4] == altResponseType)
            {
                connectState = altResponseType;
                return false;
            }
            if(abyte3[4] != 84)
            {
                System.out.println("Unexpected response!");
                connectState = 0;
                return false;
            }
            playerRecordCode = datainputstream.readInt();
        }
        catch(Exception exception1)
        {
            connectState = 0;
        }
        finally
        {
            closeOutput(dataoutputstream);
            closeOutput(bytearrayoutputstream);
            closeInput(datainputstream);
            closeInput(bytearrayinputstream);
        }
        connectState = 4;
        return true;
    }

    private static boolean sendChallengeResults()
    {
        connectState = 2;
        requestState = 83;
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        ByteArrayInputStream bytearrayinputstream = null;
        DataInputStream datainputstream = null;
        try
        {
            dataoutputstream.writeInt(playerRecordCode);
            dataoutputstream.writeByte(0);
            dataoutputstream.writeByte(pw);
            dataoutputstream.writeUTF(defaultName);
            dataoutputstream.writeByte((byte)(records.length + 1));
            dataoutputstream.writeByte(numShakes);
            int i = 0;
            for(int l = 0; l < records.length; l++)
            {
                dataoutputstream.writeInt(withSoundPack ? records[l].code + 20000 : records[l].code);
                int i1 = records[l].getMaxScore();
                dataoutputstream.writeInt(i1);
                i += i1;
            }

            dataoutputstream.writeInt(10000 + menuId + (withSoundPack ? 20000 : 0));
            dataoutputstream.writeInt(i);
            byte abyte1[] = buildPacket(bytearrayoutputstream.toByteArray());
            closeOutput(dataoutputstream);
            closeOutput(bytearrayoutputstream);
            byte abyte2[] = postData(abyte1);
            bytes = null;
            if(abyte2 == null)
            {
                connectState = 0;
                return false;
            }
            bytearrayinputstream = new ByteArrayInputStream(abyte2);
            datainputstream = new DataInputStream(bytearrayinputstream);
            byte abyte3[] = new byte[6];
            try
            {
                datainputstream.readFully(abyte3);
                int j = (abyte3[1] & 255) << 1;
                if(j > 6)
                {
                    byte abyte4[] = new byte[j - 6];
                    datainputstream.readFully(abyte4);
                }
                if(abyte3[4] != 83)
                {
                    System.out.println("Unexpected response: " + abyte3[4]);
                    connectState = 0;
                    return false;
                }
            }
            catch(Exception exception)
            {
                connectState = 0;
                return false;
            }
            processResults(datainputstream);
        }
        catch(Exception exception1)
        {
            connectState = 0;
        }
        finally
        {
            closeOutput(dataoutputstream);
            closeOutput(bytearrayoutputstream);
            closeInput(datainputstream);
            closeInput(bytearrayinputstream);
        }
        connectState = 4;
        return true;
    }

    private static byte[] readBytes(DataInputStream datainputstream, int i)
        throws IOException
    {
        byte abyte0[] = new byte[i];
        datainputstream.readFully(abyte0);
        return abyte0;
    }

    private static short writeShort(byte abyte0[], int i, short word0)
    {
        abyte0[i] = (byte)(word0 >> 8);
        abyte0[i + 1] = (byte)word0;
        return word0;
    }

    public static byte[] loadResource(int i)
    {
        if((i & 0x1f000000) == 0x6000000 && (i & 0xff0000) == 0)
        {
            int j = i & 0x7fff;
            int k = playerRecords[j];
            int l = playerRecords[j + 2];
            byte abyte0[] = loadResource(k);
            byte abyte1[] = readResource(l);
            byte abyte2[] = abyte0;
            if(abyte1 == null)
                return abyte2;
            abyte2 = new byte[abyte0.length];
            System.arraycopy(abyte0, 0, abyte2, 0, abyte0.length);
            System.arraycopy(abyte1, 0, abyte2, 41, abyte1.length);
            return abyte2;
        } else
        {
            return readResource(i);
        }
    }

    private static int pow10(int i)
    {
        int j = 1;
        for(int k = 0; k < i; k++)
            j *= 10;

        return j;
    }

    // One-at-a-time hash over both arrays, folded to 16 or 8 bits unless j is 4
    private static int hashChecksum(int i, byte abyte0[], byte abyte1[], int j)
    {
        if(j != 2 && j != 4 && j != 8)
            return i;
        if(abyte0 != null)
        {
            for(int k = 0; k < abyte0.length; k++)
            {
                i += abyte0[k];
                i += i << 10;
                i ^= i >> 6;
            }

        }
        if(abyte1 != null)
        {
            for(int l = 0; l < abyte1.length; l++)
            {
                i += abyte1[l];
                i += i << 10;
                i ^= i >> 6;
            }

        }
        i += i << 3;
        i ^= i >> 11;
        i += i << 15;
        if(j != 4)
        {
            i = ((i >> 16 & 0xffff) ^ i & 0xffff) & 0xffff;
            if(j != 2)
                i = ((i >> 8 & 0xff) ^ i & 0xff) & 0xff;
        }
        return i;
    }

    public static int randomInt(int i)
    {
        if(i == 0)
            return 0;
        return 0 + Math.abs(rand.nextInt()) / ((0x7fffffff / i) + 1);
    }

    public static int binarySearch(int ai[], int i, int j)
    {
        if(j < 0)
            j = ai.length - 1;
        int k = 0;
        int l = j;
        do
        {
            if(k > l)
                break;
            int i1 = (k + l) >> 1;
            int j1 = ai[i1];
            if(i < j1)
            {
                l = i1 - 1;
                continue;
            }
            if(i > j1)
            {
                k = i1 + 1;
                continue;
            }
            return i1;
        } while(true);
        return -1;
    }

    private static void sleepQuietly(long l)
    {
        try
        {
            Thread.sleep(l);
        }
        catch(Exception exception)
        {
            animationThread = null;
        }
    }

    private static String getPlayerSlotName(int i)
    {
        return "ghero6mm" + "_" + String.valueOf(i);
    }

    private static void deletePlayerSlot(int i)
    {
        try
        {
            RecordStore.deleteRecordStore(getPlayerSlotName(i));
        }
        catch(Exception exception) { }
    }

    private static boolean playerSlotExists(int i)
    {
        RecordStore recordstore = null;
        int j = 0;
        try
        {
            recordstore = RecordStore.openRecordStore(getPlayerSlotName(i), false);
            j = recordstore.getNumRecords();
        }
        catch(Exception exception) { }
        closeStore(recordstore);
        return j != 0;
    }

    private static byte[] openPlayerSlot(int i, int j)
    {
        byte abyte0[] = null;
        RecordStore recordstore = null;
        try
        {
            recordstore = RecordStore.openRecordStore(getPlayerSlotName(i), false);
            abyte0 = recordstore.getRecord(j);
        }
        catch(Exception exception) { }
        closeStore(recordstore);
        return abyte0;
    }

    private static boolean closePlayerSlot(int i, int j, byte abyte0[])
    {
        boolean flag = false;
        RecordStore recordstore = null;
        String s = getPlayerSlotName(i);
        try
        {
            try
            {
                try
                {
                    recordstore = RecordStore.openRecordStore(s, false);
                }
                catch(Exception exception)
                {
                    closeStore(null);
                    recordstore = RecordStore.openRecordStore(s, true);
                }
                recordstore.setRecord(j, abyte0, 0, abyte0.length);
                flag = true;
            }
            catch(InvalidRecordIDException invalidrecordidexception)
            {
                // The record does not exist yet
                recordstore.addRecord(abyte0, 0, abyte0.length);
                flag = true;
            }
        }
        catch(Exception exception1) { }
        closeStore(recordstore);
        return flag;
    }

    private static void closeStore(RecordStore recordstore)
    {
        if(recordstore != null)
            try
            {
                recordstore.closeRecordStore();
            }
            catch(Exception exception) { }
    }

    private static String formatString(String s, String as[])
    {
        for(int i = 0; i < as.length; i++)
            s = replaceAll(s, "%" + i + "s", as[i]);

        return replaceAll(s, "%s", "s");
    }

    private static String replaceAll(String s, String s1, String s2)
    {
        if(s2 == null)
            s2 = "";
        int i;
        while((i = s.indexOf(s1)) != -1) 
            s = s.substring(0, i) + s2 + s.substring(i + s1.length());
        return s;
    }

    public static String[] vectorToArray(Vector vector)
    {
        String as[] = new String[vector.size()];
        vector.copyInto(as);
        return as;
    }

    public static boolean parseBoolean(String s)
    {
        return s != null && ("true".equals(s.toLowerCase()) || "1".equals(s));
    }

    private static String[] splitString(String s, int i)
    {
        Vector vector = new Vector();
        int j = 0;
        for(int k = 0; (k = s.indexOf(i, j)) != -1; j = k + 1)
            vector.addElement(s.substring(j, k));

        vector.addElement(s.substring(j));
        return vectorToArray(vector);
    }

    private static boolean isActive(int i)
    {
        return isSoundPack[i];
    }

    private static void initTimer(int i, int j)
    {
        songLoop[i] = 0;
        songLength[i] = j;
        isSoundPack[i] = true;
    }

    private static void startRepeatTimer()
    {
        initTimer(1, 250);
        songLoop[1] = 250;
    }

    private static boolean tickTimer(int i, int j)
    {
        boolean flag = false;
        if(isSoundPack[i])
        {
            songLength[i] -= j;
            if(songLength[i] <= 0)
            {
                if(songLoop[i] > 0)
                    songLength[i] += songLoop[i];
                else
                    isSoundPack[i] = false;
                flag = true;
            }
        }
        return flag;
    }

    private static void fillScreen(int i)
    {
        graphics.setColor(i);
        fillRect(0, 0, screenWidth, screenHeight);
    }

    public static void pushClip()
    {
        clipRect[clipRectStackPtr] = graphics.getClipX();
        clipRect[clipRectStackPtr + 1] = graphics.getClipY();
        clipRect[clipRectStackPtr + 2] = graphics.getClipWidth();
        clipRect[clipRectStackPtr + 3] = graphics.getClipHeight();
        clipRectStackPtr += 4;
    }

    public static void popClip()
    {
        clipRectStackPtr -= 4;
        setClip(clipRect[clipRectStackPtr], clipRect[clipRectStackPtr + 1], clipRect[clipRectStackPtr + 2], clipRect[clipRectStackPtr + 3]);
    }

    private static void clearScreen()
    {
        setClip(0, 0, screenWidth, screenHeight);
    }

}
