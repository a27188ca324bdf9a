/*
 * A left-travelling projectile that damages the first live tower it overlaps. Each update scans
 * the 6-by-6 towerGrid and subtracts GameUtil.calculateDamage, using the row and column values
 * given at construction as attack type and power against the tower's armor and magicResist. A
 * tower at or below zero health is set to state 3 with frameSeqA. active becomes true on a hit or
 * once x goes negative.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Fireball extends BaseSprite {
    // 遍历塔时使用的行、列
    private int row3;
    private int col;

    // 构造器中最后两个int类型的形参：row，column
    public Fireball(Image image, int width, int height, int row, int column) {
        super(image, width, height);
        // row and column are not declared here, so they come from the superclass; Raider passes
        // its attackType and power into them, and calculateDamage reads them that way.
        this.column = column;
        this.row = row;
    }

    public final void update() {
        if (getX() < 0) {
            active = true;
            return;
        }

        for (row3 = 0; row3 < 6; row3++) {
            for (col = 0; col < 6; col++) {
                // A nonzero towerGrid cell means a tower is present; towers in state 3 are skipped
                // so the fireball flies over them.
                if (Dota.TowerDefenseScreen.towerGrid[row3][col] != 0 && Dota.TowerDefenseScreen.towers[row3][col].state != 3
                        && collidesWith(Dota.TowerDefenseScreen.towers[row3][col], false)) {
                    // 若判断当前炮弹sprite与玩家塔sprite碰撞
                    Dota.TowerDefenseScreen.towers[row3][col].health = (int) (Dota.TowerDefenseScreen.towers[row3][col].health
                            - Dota.GameUtil.calculateDamage(row, column, Dota.TowerDefenseScreen.towers[row3][col].armor, Dota.TowerDefenseScreen.towers[row3][col].magicResist));
                    // 若被击中的塔血量小于等于0
                    if (Dota.TowerDefenseScreen.towers[row3][col].health <= 0) {
                        // 将被击中的塔状态置为摧毁
                        Dota.TowerDefenseScreen.towers[row3][col].state = 3;
                        // 设置被摧毁的塔的帧动画
                        Dota.TowerDefenseScreen.towers[row3][col].setFrameSequence(Dota.TowerDefenseScreen.frameSeqA);
                    }

                    // Marks the fireball finished and returns after the first hit, so it damages
                    // one tower at most.
                    active = true;
                    return;
                }
            }

        }

        // 若没有碰撞，继续向左移动
        move(-4, 0);
        // Stops on the last frame so the animation holds instead of wrapping.
        if (getFrame() != getFrameSequenceLength() - 1) {
            nextFrame();
        }
    }
}
