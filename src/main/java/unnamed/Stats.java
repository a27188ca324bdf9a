/*
 * Plain holder of position, timing, counter and flag fields; its constructor takes a SaveManager
 * but reads nothing from it.
 */
package unnamed;

final class Stats {
    int x;
    int y;

    boolean visible;

    public int speed;
    public boolean paused;
    public int timer = 0;

    public int damage;
    public boolean active;

    public int count = 0;

    public int maxCount;
    public boolean locked;

    public int index = 0;

    public int slot = 0;
    public boolean ready;

    Stats(SaveManager save) {
    }
}
