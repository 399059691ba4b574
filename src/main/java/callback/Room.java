package callback;

/**
 * The room a {@link StreamListener} reports on.
 */
public interface Room {
}
