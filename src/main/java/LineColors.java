public final class LineColors {
    /** Fret-line colours, brightest line first; the far lines are thin. */
    static int[] oneLine = { 0x808080 };
    static int[] twoLines = { 0xC0C0C0, 0x606060 };
    static int[] threeLines = { 0xE0E0E0, 0xA0A0A0, 0x505050 };
    static int[] fourLines = { 0xFFFFFF, 0xC0C0C0, 0x808080, 0x404040 };
}
