package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Shared base for enemies. state follows 1 walking, 2 attacking, 3 vanishing, and hasStruck tells
 * the owner to remove the sprite.
 */
public abstract class Creature extends Sprite {
    // 敌人类型
    public int type;

    // 敌人生命值
    public int health;

    // 击杀后获得的金币
    public int cost;

    // 敌人攻击力
    public int power;

    // 敌人护甲值
    public int defense;

    /**
     * Percent by which magic and skill damage are reduced; the resistance input in bullet
     * damage.
     */
    public int magicResist;

    public int attackType;

    public int sightRange; // range

    public int state;

    // 消失动画是否播放完毕
    public boolean hasStruck = false;

    // 攻击的目标
    public Unit target;

    /**
     * Loop cursors kept as fields so the tower scans in act() can reuse them.
     */
    public int row = 0;
    public int col = 0;

    // 动画帧序列
    public int[] frames;

    // 构造器，参数：image，width，height
    public Creature(Image image, int width, int height) {
        // 调用父类Sprite的构造器
        super(image, width, height);
    }
}
