package unnamed;

/**
 * Per-tick behaviour of a tower, held in Unit.ai.
 */
public interface Updatable {
    /**
     * Takes no arguments, so any state lives in the implementing object.
     */
    void update();
}
