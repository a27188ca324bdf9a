package unnamed;

/**
 * Per-tick behaviour of a tower, held in Unit.skin.
 */
public interface Updatable {
    void update();
}
