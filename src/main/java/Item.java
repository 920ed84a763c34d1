/**
 * Holds a start position and a length, both zero until set.
 */
public final class Item {
    int start, length;
}
