/*
 * Drives a ranged enemy that walks left until a live tower in its row is within sightRange to its
 * left, then fires a Fireball at the end of each attack animation and walks again. Reaching x 0
 * hurts the base by damageMultiplier times its remaining health and moves it to vanish state 3.
 * The tower scan runs from row 5 and column 5 downward, so the highest-indexed match is targeted.
 * It never damages a tower directly; each Fireball carries attackType and power and is added to
 * both the shared layers and the effects list.
 */
package unnamed;

import javax.microedition.lcdui.Image;

// extends Enemy
public final class Raider extends Enemy {
    public Raider(Image image, int width, int height) {
        // width and height are ignored; frames are 50 by 40.
        super(image, 50, 40);
    }

    public final void act() {
        switch (state) {
            case 1:
                // 当前state为行走状态
                // 若小兵抵达泉水，则扣除泉水的血量
                if (getX() <= 0) {
                    // The base loses base.damageMultiplier times this raider's remaining health from its
                    // hp; for example 2 * 140 = 280.
                    Dota.TowerDefenseScreen.base.hp = Dota.TowerDefenseScreen.base.hp - (Dota.TowerDefenseScreen.base.damageMultiplier * health);
                    // 若泉水的血量扣除完毕，则游戏失败
                    if (Dota.TowerDefenseScreen.base.hp <= 0) {
                        System.out.println("游戏失败");
                        // gameOver is set, but the raider still switches to its vanish state
                        // below.
                        Dota.TowerDefenseScreen.gameOver = true;
                    }

                    System.out.println("扣了泉水 " + (Dota.TowerDefenseScreen.base.damageMultiplier * health) + "的血量" + "泉水现在剩下 " + Dota.TowerDefenseScreen.base.hp + "的血量");
                    // 然后将状态设为3，播放消失动画，并更新小兵计数
                    state = 3;
                    setFrameSequence(Dota.TowerDefenseScreen.soldierDeathFrames);
                    Dota.TowerDefenseScreen.countSoldierKill(true);
                    return;
                }
                // 否则检测范围内是否有塔，有靠近的塔则进入攻击状态
                row = 5;
                // 行从大到小遍历
                while (row >= 0) {
                    // col restarts at 5 for every row.
                    col = 5;
                    // 列从大到小遍历
                    while (col >= 0) {
                        // 小兵遇到塔停住执行攻击
                        if (Dota.TowerDefenseScreen.towerGrid[row][col] != 0
                                // 范围限制：距离小于sightRange
                                && getX() - Dota.TowerDefenseScreen.towers[row][col].getX() < sightRange
                                // 判断在同一行
                                && getY() == Dota.TowerDefenseScreen.towers[row][col].getY()
                                // 塔须在小兵左侧
                                && getX() - Dota.TowerDefenseScreen.towers[row][col].getX() > 0
                                && Dota.TowerDefenseScreen.towers[row][col].state != 3) {
                            target = Dota.TowerDefenseScreen.towers[row][col];
                            state = 2; // attack
                            setFrameSequence(frames);
                            return;
                        }
                        col--;
                    }
                    row--;
                }
                // 否则继续向左移动
                move(-1, 0);
                nextFrame();
                return;
            case 2:
                // A destroyed target sends it back to walking through startWalking before any
                // frame advance.
                if (target != null && target.state == 3) {
                    target = null;
                    startWalking();
                    return;
                }
                nextFrame();
                // Fires once per cycle, on the last attack frame; the fireball's frame width is a
                // quarter of bombImage's width, for four frames side by side.
                if (getFrame() == getFrameSequenceLength() - 1) {
                    // 攻击动画结束时发射火球
                    Fireball fireball = new Fireball(Dota.TowerDefenseScreen.bombImage, Dota.TowerDefenseScreen.bombImage.getWidth() / 4,
                            Dota.TowerDefenseScreen.bombImage.getHeight(), attackType, power);
                    fireball.setFrameSequence(Dota.TowerDefenseScreen.frameSeqC);
                    // Spawns 5 pixels left of and 8 below the raider's origin, so it starts just
                    // in front of it.
                    fireball.setPosition(getX() - 5, getY() + 8);
                    fireball.setVisible(true);
                    // In a LayerManager, index 0 draws on top, so the fireball is drawn just
                    // beneath the topmost layer.
                    Dota.TowerDefenseScreen.layers.insert(fireball, 1);
                    Dota.TowerDefenseScreen.effects.addElement(fireball);
                    // After firing it drops the target and walks; the next scan stops it again if
                    // the tower is still in sight, so it keeps firing.
                    target = null;
                    state = 1;
                    setFrameSequence(Dota.TowerDefenseScreen.soldierWalkFrames);
                }
                break;
            case 3:
                // 播放消失动画
                nextFrame();
                // hasStruck turns true when the vanish animation reaches frame index 9.
                if (getFrame() == 9) {
                    hasStruck = true;
                }
                break;
        }
    }
}
