/*
 * Drives a melee enemy through three states: 1 walks left one pixel per call, 2 attacks a tower,
 * and 3 plays the vanish animation. While walking it targets a live tower in its own row that is 1
 * to 39 pixels to its left. Reaching x 0 instead subtracts damageMultiplier times its remaining
 * health from the base and counts the soldier as finished. In the attack state it deals damage on
 * frame 1 of its attack sequence and goes back to walking when the target is destroyed. Level 4
 * adds hide-and-show rules tied to Hero flags, and level 1 adds life drain.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Peasant extends Enemy {
    /**
     * width and height are ignored; frames are always cut 50 by 40.
     */
    public Peasant(Image image, int width, int height) {
        super(image, 50, 40);
    }

    public final void act() {
        // On level 4, once soldierStart is past 0, a visible peasant beyond x 160 hides while
        // Hero.triggered is set.
        if (Dota.TowerDefenseScreen.level == 4 && Dota.TowerDefenseScreen.soldierStart != 0 && getX() > 160 && Hero.triggered && isVisible()) {
            setVisible(false);
        }

        // && binds tighter than ||, so on level 4 this shows the peasant either at exactly x 160
        // with soldierStart nonzero, or whenever Hero.spiderNet is null and it is hidden.
        if (Dota.TowerDefenseScreen.level == 4 && Dota.TowerDefenseScreen.soldierStart != 0 && getX() == 160 || Dota.TowerDefenseScreen.level == 4 && Hero.spiderNet == null && !isVisible()) {
            setVisible(true);
        }

        // 当前小兵状态
        switch (state) {
            // 1.状态为行走时
            case 1:
                // 若小兵抵达终点，即x轴坐标为0的位置，即扣除泉水的血量
                if (getX() <= 0) {
                    // 若泉水的血量扣除完毕，则游戏失败
                    Dota.TowerDefenseScreen.base.hp -= Dota.TowerDefenseScreen.base.damageMultiplier * health;
                    // hp at or below zero ends the game, but the peasant still switches to its
                    // vanish state below.
                    if (Dota.TowerDefenseScreen.base.hp <= 0) {
                        System.out.println("游戏失败");
                        Dota.TowerDefenseScreen.gameOver = true;
                    }
                    System.out.println("扣了泉水 " + (Dota.TowerDefenseScreen.base.damageMultiplier * health) + "的血量" + "泉水现在剩下 " + Dota.TowerDefenseScreen.base.hp + "的血量");
                    // 然后将状态设为3，播放消失动画，并更新小兵计数
                    state = 3;
                    setFrameSequence(Dota.TowerDefenseScreen.soldierDeathFrames);
                    Dota.TowerDefenseScreen.countSoldierKill(true);
                    return;
                }
                // 否则检测范围内是否有塔
                for (row = 0; row < 6; row++) {
                    // Rows are scanned from 0 upward, so the lowest-indexed matching tower is
                    // chosen; the equal-y test keeps it to towers in this lane.
                    for (col = 0; col < 6; col++) {
                        // 小兵遇到塔停住执行攻击
                        if (Dota.TowerDefenseScreen.towerGrid[row][col] != 0
                                // 范围限制
                                && getX() - Dota.TowerDefenseScreen.towers[row][col].getX() < 40
                                // 判断在同一行
                                && getY() == Dota.TowerDefenseScreen.towers[row][col].getY()
                                // 塔须在小兵左侧
                                && getX() - Dota.TowerDefenseScreen.towers[row][col].getX() > 0
                                // 跳过已摧毁的塔
                                && Dota.TowerDefenseScreen.towers[row][col].state != 3) {
                            this.target = Dota.TowerDefenseScreen.towers[row][col];
                            // 进入攻击状态
                            state = 2;
                            setFrameSequence(frames);
                            return;
                        }
                    }
                }
                // 否则继续向左移动
                move(-1, 0);
                nextFrame();
                return;
            // 2.状态为攻击时
            case 2:
                // 目标已被摧毁则恢复行走
                if (this.target != null && this.target.state == 3) {
                    this.target = null;
                    state = 1; // walking
                    setFrameSequence(Dota.TowerDefenseScreen.soldierWalkFrames);
                    return;
                }

                nextFrame();

                // Damage lands once per pass through the attack sequence, when it shows frame 1,
                // and only while the target still has health.
                if (getFrame() == 1 && this.target.health > 0) {
                    // calculateDamage gives a double; -= on the int health truncates, so 100 minus
                    // 24.6 leaves 75.
                    double hurt = Dota.GameUtil.calculateDamage(attackType, power, this.target.armor, this.target.magicResist);
                    this.target.health -= hurt;
                    if (Dota.TowerDefenseScreen.level == 1 && Dota.TowerDefenseScreen.soldierStart != 0) {
                        // Level 1 life drain after soldierStart moves past 0: each hit heals a
                        // fifth of power, e.g. power 25 gives 5 health.
                        health += 0.20 * power;
                        System.out.println("小兵吸了 " + 0.20 * power + "的血");
                    }
                    // A kill marks the tower destroyed with frameSeqA and sends the peasant back
                    // to walking in the same call.
                    if (this.target.health <= 0) {
                        this.target.state = 3;
                        this.target.setFrameSequence(Dota.TowerDefenseScreen.frameSeqA);
                        this.target = null;
                        state = 1;
                        setFrameSequence(Dota.TowerDefenseScreen.soldierWalkFrames);
                    }
                    break;
                }
                break;
            // 3.状态为消失时
            case 3:
                // hasStruck turns true when the vanish sequence reaches frame index 9.
                nextFrame();
                // 动画播放到第10帧时，标记结束
                if (getFrame() == 9) {
                    hasStruck = true;
                }
        }
    }
}
