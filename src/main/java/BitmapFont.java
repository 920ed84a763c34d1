/*
 * Measures and draws text with either a MIDP system font or a bitmap glyph sheet, picked by the
 * packed long given to the constructor. In bitmap mode, each character is found by binary search
 * in a sorted table that merges regular glyphs with advance-only entries. Drawing narrows the clip
 * to each glyph's box and draws the whole sheet shifted, so only that glyph shows through. Every
 * draw goes through drawCharsAligned, which pushes the engine clip first and pops it at the end.
 * wrapText uses the same per-character widths to split a string into lines.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;

/**
 * Bitmap font with per-glyph draw support. Falls back to MIDP
 * {@link javax.microedition.lcdui.Font} for system-font encoded constants.
 */
public final class BitmapFont {

    static {
        // Accented character table; the result is not used
        "\u010d\u010c\u017e\u017d\u016f\u016e\u0159\u0158\u00e9\u00c9\u00e0\u00c0\u00f3\u00d3\u00e7\u00c7\u00e3\u00c3\u00e1\u00c1\u00fa\u00da\u00ed\u00cd\u00f1\u00d1\u00e2\u00c2\u00ea\u00ca\u00ee\u00ce\u00f4\u00d4\u00fb\u00db\u00f6\u00d6\u00e8\u00c8\u00f2\u00d2\u00fc\u00dc\u00e4\u00c4\u00f5\u00d5\u00f9\u00d9\u00ec\u00cc"
                .toCharArray();
    }

    // System font (MIDP native)
    private javax.microedition.lcdui.Font font;
    /**
     * A value of 0xFFFFFE keeps whatever color is already set on the engine when drawing.
     */
    private int color;
    private int baseline;
    private boolean shadow;

    // Bitmap font data
    private GameEngine glyphImage;

    /** Line height, extra spacing after each glyph, and vertical draw offset. */
    private int height, spacing, drawYOffset;

    /** Total number of chars in the font (regular + extra merged). */
    private int charCount;
    /** Sorted array of all char codes (regular + extra interleaved). */
    private int[] charCodes;
    /** Parallel: +(i+1) for regular glyph index i, -(i+1) for extra entry index i. */
    private int[] charIndices;

    // Regular glyph tables (parallel arrays)
    private short[] glyphX, glyphY;
    /**
     * Indexed by regular glyph number, which is a positive charIndices value minus one.
     */
    private byte[] glyphWidth, glyphHeight, glyphOffsetX, glyphOffsetY, glyphXAdvance;
    // Extra (advance-only) entry tables (parallel arrays)
    private byte[] extraCodes, extraAdvance;

    /**
     * The mask keeps bits 40 to 63, and these are all ones only for system font constants. In any
     * other case the high 32 bits name the image resource and the low 32 bits the data resource;
     * for example, 0x0000000500000007 loads image 5 with data 7.
     */
    public BitmapFont(long packed) {
        // System font constants have their top 24 bits all set
        if ((packed & ~0xFFFFFFFFFFL) != 0xFFFFFF0000000000L) {
            // Bitmap font — image resource in the high word, data resource in the low word
            int imageResource = (int)(packed >>> 32);
            int dataResource = (int)packed;
            loadData(imageResource, dataResource);
        } else {
            // System font — face, style, size, color and offsets are packed into the low bits
            javax.microedition.lcdui.Font f = javax.microedition.lcdui.Font.getFont(
                (int)(packed & 0x60),
                (int)(packed & 0x07),
                (int)(packed & 0x18));
            // The masks 0x60, 0x07 and 0x18 line up with the MIDP face, style and size constants,
            // so no shift is needed.
            this.font = f;
            // Bits 16 to 39 give a 24-bit RGB color; bits 12 to 15 are the vertical offset, bits 8
            // to 11 the extra line height, and bit 7 turns the shadow on.
            this.color = (int)((packed & 0xFFFFFF0000L) >> 16);
            this.drawYOffset = (int)((packed & 0x00000F000L) >> 12);
            int extraHeight = (int)((packed & 0x000000F00L) >> 8);
            this.shadow = (packed & 0x80) != 0;
            // The offset is included in height and baseline so that anchoring accounts for it.
            this.height = f.getHeight() + extraHeight + drawYOffset;
            this.baseline = f.getBaselinePosition() + drawYOffset;
            f.charWidth('W');
            return;
        }
    }

    private void loadData(int imageResource, int dataResource) {
        try {
            // Load image
            glyphImage = new GameEngine(GameEngine.loadResource(imageResource));

            // Parse binary font data via DataInputStream.
            // Format: header(12) + UTF + N×10 regular + UTF + M×2 extra
            java.io.DataInputStream in = new java.io.DataInputStream(
                GameEngine.openResource(dataResource));

            // Header (12 bytes)
            in.readUnsignedByte();
            // Of the 12 header bytes, four leading bytes and one after spacing are skipped;
            // spacing is signed and the two counts are unsigned shorts.
            in.readUnsignedByte();
            in.readUnsignedByte();
            in.readUnsignedByte();
            this.baseline = in.readUnsignedByte();
            this.height = in.readUnsignedByte();
            this.spacing = in.readByte();
            in.readByte();
            int regularTotal = in.readUnsignedShort();
            int extraTotal = in.readUnsignedShort();

            this.charCount = regularTotal + extraTotal;
            this.charCodes = new int[charCount];
            this.charIndices = new int[charCount];
            this.glyphX = new short[regularTotal];
            this.glyphY = new short[regularTotal];
            this.glyphWidth = new byte[regularTotal];
            this.glyphHeight = new byte[regularTotal];
            this.glyphOffsetX = new byte[regularTotal];
            this.glyphOffsetY = new byte[regularTotal];
            this.glyphXAdvance = new byte[regularTotal];
            this.extraCodes = new byte[extraTotal];
            this.extraAdvance = new byte[extraTotal];

            // Regular glyph table (N × 10 bytes)
            char[] regularChars = in.readUTF().toCharArray();
            for (int i = 0; i < regularTotal; i++) {
                glyphX[i] = in.readShort();
                glyphY[i] = in.readShort();
                glyphWidth[i] = in.readByte();
                glyphHeight[i] = in.readByte();
                glyphOffsetX[i] = in.readByte();
                glyphOffsetY[i] = in.readByte();
                glyphXAdvance[i] = in.readByte();
                // Padding byte that completes each 10-byte glyph record.
                in.readByte();
            }

            // Extra entry table (M × 2 bytes)
            char[] extraChars = in.readUTF().toCharArray();
            for (int i = 0; i < extraTotal; i++) {
                extraCodes[i] = in.readByte();
                extraAdvance[i] = in.readByte();
            }
            in.close();

            // Build merged charCodes[]
            // Regular chars are already sorted; insert extras in sorted position
            int r = 0, e = 0;
            // Two-pointer merge of the regular and extra code lists; on a tie the extra entry
            // comes first. With regular "AC" and extras " B", it produces codes ' ', 'A', 'B', 'C'
            // with indices -1, 1, -2, 2. The binary search only works if both input lists are
            // sorted.
            for (int i = 0; i < charCount; i++) {
                if (e == extraTotal || (r < regularTotal && regularChars[r] < extraChars[e])) {
                    charIndices[i] = r + 1;   // +index → regular glyph
                    charCodes[i] = regularChars[r++];
                } else {
                    charIndices[i] = -e - 1;   // -(index+1) → extra entry
                    charCodes[i] = extraChars[e++];
                }
            }

        } catch (Exception ex) {
            // Load errors are ignored
        }
    }

    /**
     * Finds a char's index via binary search.
     * Returns +(idx+1) for regular glyph, -(idx+1) for extra entry, 0 if not found.
     */
    private int findCharIndex(char ch) {
        // Only a non-negative result counts as a position in charCodes; anything else maps to 0,
        // meaning not found.
        int idx = GameEngine.binarySearch(charCodes, ch, charCount - 1);
        return idx >= 0 ? charIndices[idx] : 0;
    }

    /** Returns the pixel height of a line of text in this font. */
    public final int getHeight() {
        return this.height;
    }

    // ======================== String measurement ========================

    public final int measureString(String s) {
        int len = s.length();
        String text = s;
        if (font != null) {
            // In system-font mode the MIDP font measures the string directly; no glyph tables are
            // involved.
            return font.substringWidth(text, 0, len);
        }
        int w = 0;
        if (text != null) {
            for (int i = 0; i < len; i++) {
                w += measureChar(text.charAt(i));
            }
        }
        return w;
    }

    // ======================== Per-glyph measurement ========================

    public final int measureChar(char ch) {
        if (font != null) return font.charWidth(ch);
        // Control codes 1 and 2 measure 0 and 1 pixel, which matches drawCharsAligned: it skips
        // code 1 and steps one pixel for code 2.
        if (ch == 1) return 0;
        if (ch == 2) return 1;
        int idx = findCharIndex(ch);
        // Regular glyphs add the font spacing to their advance, extra entries add only their own
        // advance, and unknown characters add nothing.
        if (idx > 0) return glyphXAdvance[idx - 1] + spacing;
        if (idx < 0) return extraAdvance[-1 - idx];
        return 0;
    }

    private int measureRange(char[] chars, int offset, int len) {
        int w = 0;
        int end = offset + len;
        for (int i = offset; i < end; i++) {
            w += measureChar(chars[i]);
        }
        return w;
    }

    public final int measureChars(char[] chars) {
        return measureRange(chars, 0, chars.length);
    }

    // ======================== Drawing ========================

    public final void drawString(String s, int x, int y) {
        // An anchor of 20 sets none of the bits that drawCharsAligned tests, so the text is placed
        // with its top-left at (x, y).
        drawCharsAligned(s.toCharArray(), 0, s.length(), x, y,
            GameEngine.getClipX(), GameEngine.getClipY(), GameEngine.getClipWidth(), GameEngine.getClipHeight(), 20);
    }

    public final void drawStringWithAnchor(String s, int x, int y, int align) {
        drawCharsAligned(s.toCharArray(), 0, s.length(), x, y,
            GameEngine.getClipX(), GameEngine.getClipY(), GameEngine.getClipWidth(), GameEngine.getClipHeight(), align);
    }

    public final void drawChars(char[] chars, int x, int y, int align) {
        drawCharsAligned(chars, 0, chars.length, x, y,
            GameEngine.getClipX(), GameEngine.getClipY(), GameEngine.getClipWidth(), GameEngine.getClipHeight(), align);
    }

    // Anchor bits: 1 = horizontal center, 2 = vertical center, 8 = right,
    // 0x20 = bottom, 0x40 = baseline
    public final void drawCharsAligned(char[] chars, int offset, int len,
                                       int x, int y,
                                       int clipX, int clipY, int clipW, int clipH,
                                       int align) {
        GameEngine.pushClip();
        try {
            y += drawYOffset;
            if (font != null) {
                int w = measureRange(chars, offset, len);
                // Centering subtracts half the width rounded down; for example, a width of 51
                // moves x left by 25.
                if ((align & 1) > 0) x -= w >> 1;
                else if ((align & 8) > 0) x -= w;
                // In this branch the bottom bit and the baseline bit are tested independently, so
                // both subtractions can apply.
                if ((align & 0x20) > 0) y -= height;
                if ((align & 0x40) > 0) y -= baseline;
                else if ((align & 2) > 0) y -= height >> 1;
                GameEngine.setFont(font);
                // The shadow is drawn one pixel down and right in color 0, and the previous color
                // is restored before the main pass.
                if (shadow) {
                    int prev = GameEngine.getColor();
                    GameEngine.setColor(0);
                    GameEngine.drawChars(chars, offset, len, x + 1, y + 1);
                    GameEngine.setColor(prev);
                }
                if (color != 0xFFFFFE) {
                    GameEngine.setColor(color);
                }
                GameEngine.drawChars(chars, offset, len, x, y);
            } else {
                int w = measureRange(chars, offset, len);
                // Here bottom, baseline and vertical center are exclusive and tested in that
                // order.
                if ((align & 1) != 0) x -= w >> 1;
                else if ((align & 8) != 0) x -= w;
                if ((align & 0x20) != 0) y -= height;
                else if ((align & 0x40) != 0) y -= baseline;
                else if ((align & 2) > 0) y -= height >> 1;

                int end = offset + len;
                for (int ci = offset; ci < end; ci++) {
                    char ch = chars[ci];
                    if (ch != 1) {
                        if (ch == 2) {
                            x++;
                        } else {
                            int idx = findCharIndex(ch);
                            if (idx > 0) {
                                idx--;
                                int gw = glyphWidth[idx], gh = glyphHeight[idx];
                                int ox = glyphOffsetX[idx], oy = glyphOffsetY[idx];
                                int adv = glyphXAdvance[idx];
                                int dstX = x + ox, dstY = y + oy;
                                int clipLeft = Math.max(dstX, clipX);
                                int clipTop = Math.max(dstY, clipY);
                                // A negative clip width or height sets no right or bottom limit.
                                // For example, dstX 10, glyph width 8, clipX 0 and clipW 14 give a
                                // right edge of min(18, 14) = 14 and clipW2 = 4.
                                int clipW2 = (clipW < 0 ? dstX + gw : Math.min(dstX + gw, clipX + clipW)) - clipLeft;
                                int clipH2 = (clipH < 0 ? dstY + gh : Math.min(dstY + gh, clipY + clipH)) - clipTop;
                                if (clipW2 > 0 && clipH2 > 0) {
                                    GameEngine.setClip(clipLeft, clipTop, clipW2, clipH2);
                                    // The sheet is shifted by the glyph's cell position so that
                                    // the cell lands at (dstX, dstY).
                                    glyphImage.drawTopLeft(x + ox - glyphX[idx],
                                        y + oy - glyphY[idx]);
                                }
                                // The advance applies even when the glyph was fully clipped, so
                                // later glyphs keep their positions.
                                x += adv + spacing;
                            } else if (idx < 0) {
                                x += extraAdvance[-1 - idx];
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Drawing errors are ignored
        }
        // This sits after the catch, so the clip is restored even after a swallowed drawing error.
        GameEngine.popClip();
    }

    // ======================== Word wrapping ========================

    public final char[][] wrapText(String s, int maxWidth) {
        // startWord holds the latest break point (a space, or code 3, 11 or 12); startLine holds
        // where the current line begins.
        int wordWidth = 0, width = 0, startLine = 0, startWord = 0;
        int length = s.length();
        StringBuffer tokens = new StringBuffer(200);
        StringBuffer lengths = new StringBuffer(200);
        StringBuffer lineWidths = new StringBuffer(200);
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < length) {
            char ch = chars[i];
            switch (ch) {
                case 3:
                case 11:
                case 12:
                    // Codes 3, 11 and 12 are dropped at the start of a line; anywhere else they
                    // act as break points and are still measured.
                    if (width == 0) { i++; continue; }
                    // fall through
                case ' ':
                    startWord = i;
                    break;
                case '\n':
                    tokens.append((char)startLine);
                    lengths.append((char)(i - startLine));
                    lineWidths.append((char)width);
                    width = 0;
                    i++;
                    startWord = i;
                    startLine = i;
                    continue;
            }
            wordWidth = width;
            // Once the width reaches maxWidth, the line is cut. With every character 6 wide,
            // maxWidth 20 and "ab cd", the 'c' brings the width to 24, so line "ab" (width 12) is
            // emitted, the space is skipped, and the new line starts at 'c' with width 6.
            if ((width += measureChar(ch)) >= maxWidth) {
                tokens.append((char)startLine);
                // With no break point on the line, it is cut just before the current character,
                // which then starts the next line.
                if (startLine == startWord) {
                    lineWidths.append((char)wordWidth);
                    lengths.append((char)(i - startLine));
                    startWord = i;
                    width = measureChar(ch);
                } else {
                    lineWidths.append((char)measureRange(chars, startLine, startWord - startLine));
                    lengths.append((char)(startWord - startLine));
                    if (chars[startWord] == ' ') startWord++;
                    width = measureRange(chars, startWord, i + 1 - startWord);
                }
                startLine = startWord;
            }
            i++;
        }
        if (length - startLine > 0) {
            tokens.append((char)startLine);
            lengths.append((char)(length - startLine));
            lineWidths.append((char)measureRange(chars, startLine, length - startLine));
        }
        // Returns the characters plus three parallel tables of line starts, lengths and pixel
        // widths, each value stored as one char.
        return new char[][] { chars, tokens.toString().toCharArray(),
            lengths.toString().toCharArray(), lineWidths.toString().toCharArray() };
    }
}
