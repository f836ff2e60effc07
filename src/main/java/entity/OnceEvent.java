package entity;

/**
 * A once-only event key, stored as a row of the BiMisc table (its other columns unused).
 */
public class OnceEvent {

    private final String key;

    public OnceEvent(String key) {
        // The key alone identifies the event.
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
