/*
 * Base sprite for the towers that enemies attack: it holds combat stats, skill fields and an ai
 * hook. It enters idle state 1 with idleFrames on construction, and subclasses override applyLevel
 * to fill the stats from their level tables.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Unit extends Sprite {
    public int health;
    public int attackType;
    public int magicResist;

    public int damage;

    public int armor;
    public int range;
    /**
     * Defaults to 1; the subclass constructors overwrite it with their index argument before
     * calling applyLevel.
     */
    public int level = 1;
    public int skillIndex;
    public boolean rangedAttack;
    public int tick = 0;
    public int skillTimer;
    public boolean splashAttack;
    public int counter = 0;
    public int skillCount;
    public boolean slowing;
    public int spareCount = 0;
    public int state;
    public Creature enemy;
    public int extra;
    public boolean vanishDone;
    public int spawnCount;
    public int lastSpawn;
    public boolean ready;
    public int stepIndex = 0;
    public Updatable ai;
    /**
     * Starts true; ResetGridTask sets it back to true for live towers in rows 0 to 3.
     */
    public boolean canAttack = true;
    public int[] frames;

    public Unit(Image image, int width, int height) {
        super(image, width, height);
        // 设置初始状态
        initialize();
    }

    /**
     * Runs inside the superclass constructor before any subclass sets level, so every unit starts
     * in state 1 with idle frames.
     */
    private void initialize() {
        state = 1;
        setFrameSequence(Dota.TowerDefenseScreen.idleFrames); // 站立的动画帧序列
    }

    /**
     * Empty here, so a Unit built directly keeps zero stats; the level tables live in the subclass
     * overrides.
     */
    public void applyLevel() {
    }

    public final void setAi(Updatable skin) {
        this.ai = skin;
    }
}
