/*
 * Holds one player record: a code, an enabled flag, a level, up to four name strings and best
 * scores in three slots. read and write share one layout: an int code, a byte field count and a
 * padding byte, then per field an id byte, a padding byte and a short or UTF value. resetScores
 * must run before recordScore, which indexes the score arrays directly; the max and total getters
 * return 0 until then. getTier and getSubLevel derive numbers from the code's digits, with special
 * cases when GameEngine.soundOn is false.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PlayerRecord
{
    public int code;
    public boolean enabled;
    private int level;
    public boolean hasName;
    public String[] names;
    public int[] scores;
    public byte[] weights;
    public boolean unlocked;
    public int hitCount;
    /**
     * Written in place of a null name; read turns it back into null only for names[3].
     */
    private static String emptyName = "n";

    public PlayerRecord() {
        this.names = new String[4];
        this.unlocked = true;
    }

    public final int getSubLevel()
    {
        // Last decimal digit minus one, so code 302 gives 1; with sound off, code 221 gives 1
        // instead of 0.
        if (!GameEngine.soundOn && this.code == 221) {
            return 1;
        }
        return -1 + this.code % 10;
    }

    public final int getTier()
    {
        if (!GameEngine.soundOn) {
            switch (this.code) {
                case 121: {
                    return 0;
                }
                case 131: {
                    return 1;
                }
                case 221: {
                    return 2;
                }
                case 302: {
                    return 3;
                }
                case 503: {
                    return 4;
                }
                default: {
                    return 0;
                }
            }
        }
        else {
            // Hundreds digit minus one, so code 503 gives 4; with sound off, the switch above maps
            // five codes and returns 0 for any other.
            return -1 + this.code / 100;
        }
    }

    public final boolean read(final DataInputStream dataInputStream)
    throws IOException
    {
        if (dataInputStream == null) {
            return false;
        }
        this.code = dataInputStream.readInt();
        // The second header byte and the byte after each field id are read and discarded; write
        // puts zeros there.
        final byte fieldCount = dataInputStream.readByte();
        dataInputStream.readByte();
        for (int i = 0; i < fieldCount; ++i) {
            final byte fieldId = dataInputStream.readByte();
            dataInputStream.readByte();
            // Ids above 6 carry a string that is read and dropped, which keeps the stream position
            // right past unknown fields.
            if (fieldId > 6) {
                dataInputStream.readUTF();
            }
            else if (fieldId == 4) {
                this.enabled = (dataInputStream.readShort() == 1);
            }
            else if (fieldId == 5) {
                this.level = dataInputStream.readShort();
            }
            else if (fieldId != 3) {
                this.names[fieldId] = dataInputStream.readUTF();
            }
            else {
                this.names[fieldId] = dataInputStream.readUTF();
                if (this.names[3].equals(PlayerRecord.emptyName)) {
                    this.names[fieldId] = null;
                }
            }
        }
        // hasName is only ever set here and never cleared, so reading a record with no name keeps
        // an earlier true.
        if (this.names[3] != null) {
            this.hasName = true;
        }
        return true;
    }

    public final void write(final DataOutputStream dataOutputStream)
    throws IOException
    {
        if (dataOutputStream == null) {
            return;
        }
        dataOutputStream.writeInt(this.code);
        // write always emits six fields with ids 0 to 5; write(i) sends the low byte of i, which
        // matches readByte on the read side.
        dataOutputStream.writeByte(6);
        dataOutputStream.writeByte(0);
        for (int i = 0; i < 6; ++i) {
            dataOutputStream.write(i);
            dataOutputStream.writeByte(0);
            if (i == 4) {
                if (this.enabled) {
                    dataOutputStream.writeShort(1);
                }
                else {
                    dataOutputStream.writeShort(0);
                }
            }
            else if (i == 5) {
                dataOutputStream.writeShort((short)this.level);
            }
            else if (this.names[i] != null) {
                dataOutputStream.writeUTF(this.names[i]);
            }
            else {
                dataOutputStream.writeUTF(PlayerRecord.emptyName);
            }
        }
    }

    public final void resetScores() {
        this.scores = new int[3];
        this.weights = new byte[3];
        for (int i = 0; i < 3; ++i) {
            this.scores[i] = 0;
            this.weights[i] = 0;
        }
        // An enabled record starts locked and a disabled one starts unlocked.
        this.unlocked = !this.enabled;
        this.hitCount = 0;
    }

    public final int getMaxScore()
    {
        if (this.scores == null) {
            return 0;
        }
        return Math.max(Math.max(this.scores[0], this.scores[1]), this.scores[2]);
    }

    public final int getMaxWeight()
    {
        if (this.scores == null) {
            return 0;
        }
        return Math.max(Math.max(this.weights[0], this.weights[1]), this.weights[2]);
    }

    public final int getTotalWeight()
    {
        if (this.scores == null) {
            return 0;
        }
        // The bytes widen to int before adding, so three weights of 100 sum to 300 without
        // wrapping.
        return this.weights[0] + this.weights[1] + this.weights[2];
    }

    /**
     * Any positive score counts as a hit even if it is not a new best. With scores[1] at 50,
     * recordScore(1, 40, w) increments hitCount, leaves the slot and its weight unchanged and
     * returns false. slot must be 0 to 2.
     */
    public final boolean recordScore(final byte slot, final int score, final byte weight) {
        if (score > 0) {
            ++this.hitCount;
        }
        if (score > this.scores[slot]) {
            this.scores[slot] = score;
            this.weights[slot] = weight;
            return true;
        }
        return false;
    }
}
