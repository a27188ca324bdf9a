/*
 * Moves a tower's projectile rightward and applies its hit. Each update scans the shared soldiers
 * array from soldierStart to soldierEnd for the first live soldier it overlaps, and only if none
 * is found does it test the hero. A hit subtracts GameUtil.calculateDamage, fed the firing tower's
 * attackType and damage and the target's defense and magicResist, with a level-specific multiplier
 * for iceBonus or fireBonus. The firing tower is looked up through row2 and col on every hit, so
 * while that grid cell is null the bullet hits nothing. Setting active to true marks the bullet
 * finished, whether it hit or reached x 300.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Bullet extends BaseSprite {
    // 游戏画面对象引用
    private Dota.TowerDefenseScreen game;
    /**
     * Grid row and column of the tower that fired this bullet; they index
     * TowerDefenseScreen.towers to read attackType and damage at hit time.
     */
    public int row2;
    public int col;
    /**
     * Loop cursor kept as a field: after the scan, index equal to soldierEnd is what lets the hero
     * check run.
     */
    private int index;
    /**
     * Ice is tested before fire, so the two bonuses never stack; ice only matters on level 5 and
     * fire only on level 3.
     */
    public boolean iceBonus; // 默认为false
    public boolean fireBonus; // 默认为false

    // Bullet构造器
    public Bullet(Image image, int w, int h, int tile, int row, int col, Dota.TowerDefenseScreen game) {
        super(image, w, h);

        this.row2 = row;
        this.col = col;
        this.game = game;
    }

    // 方法：更新炮弹状态
    public final void update() {
        // 1.检查炮弹是否击中士兵
        // 初始化变量
        index = Dota.TowerDefenseScreen.soldierStart;
        // 遍历soldiers数组，直到枚举结束
        while (index < Dota.TowerDefenseScreen.soldierEnd) {
            // 若碰撞到了士兵
            if (Dota.TowerDefenseScreen.soldiers[index] != null && Dota.TowerDefenseScreen.towers[row2][col] != null && Dota.TowerDefenseScreen.soldiers[index].state != 3
                    && collidesWith(Dota.TowerDefenseScreen.soldiers[index], false)) {
                // 如果为冰箭，且为第5关，士兵受到2倍伤害
                if (iceBonus && Dota.TowerDefenseScreen.level == 5) {
                    // Ice bullets deal double damage only on level 5. The tower at [row2][col]
                    // supplies attackType and damage, and the target supplies defense and magicResist.
                    Dota.TowerDefenseScreen.soldiers[index].health -= 2 * Dota.GameUtil
                            .calculateDamage(Dota.TowerDefenseScreen.towers[row2][col].attackType, Dota.TowerDefenseScreen.towers[row2][col].damage,
                                    Dota.TowerDefenseScreen.soldiers[index].defense, Dota.TowerDefenseScreen.soldiers[index].magicResist);
                    // Logs each doubled ice hit on a soldier.
                    System.out.println("第5关：冰箭对火兵2倍伤害");
                } else if (fireBonus && Dota.TowerDefenseScreen.level == 3) {
                    // 如果为火弹，且为第3关，士兵受到3倍伤害
                    Dota.TowerDefenseScreen.soldiers[index].health -= 3 * Dota.GameUtil
                            .calculateDamage(Dota.TowerDefenseScreen.towers[row2][col].attackType, Dota.TowerDefenseScreen.towers[row2][col].damage,
                                    Dota.TowerDefenseScreen.soldiers[index].defense, Dota.TowerDefenseScreen.soldiers[index].magicResist);
                    System.out.println("第3关：火弹对冰兵3倍伤害");
                } else {
                    // 否则根据计算公式，计算伤害值，作为扣减的血量，刷新士兵健康值
                    Dota.TowerDefenseScreen.soldiers[index].health -= Dota.GameUtil
                            .calculateDamage(Dota.TowerDefenseScreen.towers[row2][col].attackType, Dota.TowerDefenseScreen.towers[row2][col].damage,
                                    Dota.TowerDefenseScreen.soldiers[index].defense, Dota.TowerDefenseScreen.soldiers[index].magicResist);
                }

                // Marks the bullet finished after a hit, whether or not the soldier dies.
                active = true;
                // 如果士兵血量小于等于0
                if (Dota.TowerDefenseScreen.soldiers[index].health <= 0) {
                    // 将士兵状态设置为死亡
                    Dota.TowerDefenseScreen.soldiers[index].state = 3;
                    // 设置士兵死亡的帧序列
                    Dota.TowerDefenseScreen.soldiers[index].setFrameSequence(Dota.TowerDefenseScreen.soldierDeathFrames);
                    // 并增加金币计数
                    Dota.TowerDefenseScreen.addKillReward(Dota.TowerDefenseScreen.soldiers[index].cost, true);
                }
                // Returning on the first hit means a bullet damages at most one soldier per update
                // and never the hero as well.
                return;
            }
            // index+1
            index++;
        }

        // 2.若所有士兵都未被命中，判断是否命中英雄
        if (index == Dota.TowerDefenseScreen.soldierEnd) {
            // 若碰撞到了英雄
            if (game.hero != null && Dota.TowerDefenseScreen.towers[row2][col] != null && game.hero.state != 3 && game.hero.isVisible()
                    && collidesWith(game.hero, false)) {
                // For example, if calculateDamage gives 12, an ice bullet on level 5 removes 24
                // health, a fire bullet on level 3 removes 36, and any other bullet removes 12.
                if (iceBonus && Dota.TowerDefenseScreen.level == 5) {
                    // 如果为冰箭，且为第5关，英雄受到2倍伤害
                    game.hero.health -= 2 * Dota.GameUtil.calculateDamage(Dota.TowerDefenseScreen.towers[row2][col].attackType,
                            Dota.TowerDefenseScreen.towers[row2][col].damage, game.hero.defense, game.hero.magicResist);
                    System.out.println("第5关：冰箭对火兵英雄2倍伤害");
                } else if (fireBonus && Dota.TowerDefenseScreen.level == 3) {
                    // 如果为火弹，且为第3关，英雄受到3倍伤害
                    game.hero.health -= 3 * Dota.GameUtil.calculateDamage(Dota.TowerDefenseScreen.towers[row2][col].attackType,
                            Dota.TowerDefenseScreen.towers[row2][col].damage, game.hero.defense, game.hero.magicResist);
                    System.out.println("第3关：火弹对冰兵英雄3倍伤害");
                } else {
                    // 否则根据计算公式，计算伤害值，作为扣减的血量，刷新英雄健康值
                    game.hero.health -= Dota.GameUtil.calculateDamage(Dota.TowerDefenseScreen.towers[row2][col].attackType,
                            Dota.TowerDefenseScreen.towers[row2][col].damage, game.hero.defense, game.hero.magicResist);
                }

                // Set even when the hero survives; on death the reward uses false as
                // addKillReward's second argument, where soldier kills pass true.
                active = true;
                // 如果英雄血量小于等于0
                if (game.hero.health <= 0) {
                    // 将英雄状态设置为死亡
                    game.hero.state = 3;
                    // 设置英雄死亡的帧序列
                    game.hero.setFrameSequence(Dota.TowerDefenseScreen.heroDeathFrames);
                    // 并增加金币计数
                    Dota.TowerDefenseScreen.addKillReward(game.hero.cost, false);
                    // On level 8, killing the hero also ends the game through gameOver.
                    if (Dota.TowerDefenseScreen.level == 8) {
                        Dota.TowerDefenseScreen.gameOver = true;
                    }
                }
                // A hero hit skips the frame advance and the 4-pixel move, so only a full miss
                // animates and moves the bullet.
                return;
            }

            // 3.若都未命中目标
            // 若动画帧序列未播放到末尾
            if (getFrameSequenceLength() != 1 && getFrame() != getFrameSequenceLength() - 1) {
                // 则播放下一帧
                nextFrame();
            }
            // 然后水平移动炮弹
            move(4, 0);
            // 判断炮弹是否移出屏幕
            if (getX() >= 300) {
                // 若x大于等于300，则标记炮弹结束
                active = true;
            }
        }
    }
}
