/**
 * A start and length pair with an active flag, which starts false.
 */
public final class Phrase {
    int start, length;
    boolean active;
}
