/**
 * A record of an id, text, rank, score, and parallel value and name arrays.
 */
public final class ListItem {
    int id;
    String text;
    int rank, score;
    int[] itemValues;
    String[] itemNames;
}
