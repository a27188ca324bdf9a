/*
 * Drives the enemy hero of a tower-defense level. configure sets its stats from type, and tick,
 * called once per frame, hands control to the routine for TowerDefenseScreen.level. Each routine
 * is a state machine on state: 1 walks one pixel left and looks for a tower ahead in the same row,
 * 2 attacks target, 3 removes the level's skill sprite and plays to frame 9, and 4 only animates.
 * Towers sit in the shared towerGrid and towers arrays, indexed [column][row] with 40-pixel cells,
 * and a tower in state 3 counts as dead. When a target dies, relocate and checkDefeat move the
 * hero to a random row that still holds a live tower, and checkDefeat ends the game when no such
 * row is left.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import Dota.GameUtil;
import Dota.MainCanvas;
import Dota.SkillManager;
import Dota.TowerDefenseScreen;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 英雄类，继承Creature类
 */
public final class Hero extends Creature {
    /**
     * Screen that owns this hero. configure loads the bomb sheet through it, and the skill code
     * reads game.hero for its row and state and moves game.hero when relocating.
     */
    private TowerDefenseScreen game;

    // 吸血光环与雾气技能的视觉效果
    public Sprite bloodHalo;
    /**
     * Fog overlay made by the level 2 routine at x = 260 and kept in this field after it is
     * inserted into the layers.
     */
    public Sprite fogSprite;

    // 技能状态控制相关
    private Vector icebergs = new Vector();
    /**
     * Static, so every Hero shares it. The level 3 routine clears it after freezing towers, and
     * this file never sets it back to true, so the freeze cannot repeat through this code while it
     * stays false.
     */
    private static boolean icebergReady = true;
    /**
     * Static web sprite for level 4, shared by every Hero. While it is non-null, no second web is
     * built and the hero is hidden between x = 290 and 160; state 3 removes it.
     */
    public static Sprite spiderNet;
    /**
     * Level 5 area-skill sprite. While it is non-null, each walking tick advances it one frame,
     * and at sequence index 10 it deals the damage and is removed.
     */
    private Sprite dapiguSkill;
    /**
     * Level 7 sprite that slides ten pixels left each tick and damages towers two columns at a
     * time as it passes x = 200, 120 and 40.
     */
    private Sprite deathSkill;
    /**
     * Static flag shared by every Hero that gates each level's skill. In this file it is set true
     * only in the level 1 and level 8 branches, and it is cleared when the state 3 animation
     * reaches frame 9.
     */
    public static boolean triggered = false;
    /**
     * Fireball sheet loaded only by configure's type 7 branch and used by the level 7 ranged
     * attack. It is cleared when the state 3 animation reaches frame 9.
     */
    private Image bombImage;

    // 动画帧定义
    private int[] fastAttackFrames = new int[]{6, 6, 6, 7, 7, 7};
    /**
     * Each attack sequence shows sheet frames 6 and 7, and its length sets the attack period.
     * Melee routines hit when the sequence index is 1 and ranged routines fire at the last index,
     * so a fast hero strikes every 6 ticks, a medium one every 8 and a slow one every 12.
     */
    private int[] mediumAttackFrames = new int[]{6, 6, 6, 6, 7, 7, 7, 7};
    private int[] slowAttackFrames = new int[]{6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 7};

    // 死亡限制技能使用的目标行数
    private int[] lanes = new int[3];
    // 第6关英雄的技能特效
    private Sprite shieldSprite;

    // 重新定位英雄时使用的目标位置
    private int spawnX = 0;
    /**
     * findTowerInRow is the only method that writes spawnX and spawnY. spawnX is the right edge of
     * the found tower's cell and spawnY is the top of its row, and relocate and checkDefeat move
     * the hero there.
     */
    private int spawnY = 0;

    /**
     * 构造函数，传入图像、坐标及游戏主类引用
     */
    public Hero(Image image, int x, int y, TowerDefenseScreen game) {
        // The level 1 routine uses bloodHalo while walking without checking it for null, so
        // initHalo has to run before the first tick on that level.
        super(image, x, y);
        this.game = game;
    }

    /**
     * 初始化吸血光环特效
     */
    public final void initHalo() {
        // The halo starts hidden, 3 pixels below the hero. The level 1 routine shows it when the
        // hero first reaches x = 280 and then keeps it 8 pixels below the hero while walking.
        bloodHalo = new Sprite(GameUtil.loadImage("/xixueguanghuan.png"));
        bloodHalo.setVisible(false);
        bloodHalo.setPosition(this.getX(), this.getY() + 3);
    }

    /**
     * 恢复英雄的行走状态
     */
    public final void resumeWalking() {
        // State 1 is the walking state that every routine handles. Putting heroWalkFrames back
        // replaces the attack sequence that was set when a target was found.
        state = 1;
        setFrameSequence(TowerDefenseScreen.heroWalkFrames);
    }

    /**
     * 配置英雄属性，根据英雄类型设置各项数值
     */
    public final void configure() {
        // The switch is on type, which is used here as the hero's type/level selector, 1..8. Any
        // other value leaves every stat unchanged.
        switch (type) {
            // Type 1 works out to health 680, cost 455, power 55 and defense 8, with a melee
            // attack type and the 8-tick medium attack cycle.
            case 1:
                health = 640 + 40;
                cost = 430 + 25;
                power = 50 + 5;
                defense = 5 + 3;
                magicResist = 25;
                sightRange = 10;
                attackType = 1;
                frames = mediumAttackFrames;
                break;
            case 2:
                health = 1200;
                cost = 800;
                power = 80;
                defense = 6;
                magicResist = 25;
                sightRange = 55;
                attackType = 1;
                frames = mediumAttackFrames;
                break;
            case 3:
                health = 1500;
                cost = 1200;
                power = 90;
                defense = 4;
                magicResist = 35;
                // sightRange matters only where a routine compares against it: the target checks
                // on levels 3 and 7 and the relocate offset on those levels. The other levels use
                // a fixed reach of under 40 pixels.
                sightRange = 140;
                attackType = 2;
                frames = slowAttackFrames;
                break;
            case 4:
                health = 2200;
                cost = 1800;
                power = 95;
                defense = 6;
                magicResist = 25;
                sightRange = 55;
                attackType = 1;
                frames = fastAttackFrames;
                break;
            case 5:
                health = 3000;
                cost = 2500;
                power = 130;
                defense = 6;
                magicResist = 35;
                sightRange = 55;
                attackType = 2;
                frames = fastAttackFrames;
                break;
            case 6:
                health = 4000;
                cost = 3000;
                power = 160;
                defense = 12;
                magicResist = 55;
                sightRange = 55;
                attackType = 1;
                frames = slowAttackFrames;
                break;
            case 7:
                health = 3400;
                cost = 4000;
                power = 200;
                defense = 6;
                magicResist = 45;
                sightRange = 140;
                attackType = 2;
                // Only type 7 loads bombImage, and the level 7 routine gives it to every Fireball
                // it creates.
                bombImage = game.loadSpriteSheet("bomb", 5586, 527);
                frames = mediumAttackFrames;
                break;
            case 8:
                health = 10000;
                cost = 10000;
                power = 200;
                defense = 20;
                magicResist = 50;
                sightRange = 55;
                attackType = 1;
                frames = fastAttackFrames;
        }
    }

    /**
     * 英雄每帧更新逻辑，根据当前关卡执行不同技能逻辑
     */
    public final void tick() {
        // All level routines run inside one try, so any Exception or Error they raise is printed
        // and swallowed, and tick returns normally to its caller.
        try {
            switch (TowerDefenseScreen.level) {
                case 1:
                    // At exactly x = 260, which a walking hero passes once per pass, loadSaveData
                    // is called. A negative result stores the current gameState in previousScreen,
                    // switches gameState to 31 and pauses the canvas.
                    if (this.getX() == 260) {
                        int tempState = SkillManager.loadSaveData();
                        if (tempState < 0) {
                            TowerDefenseScreen.previousScreen = GameUtil.gameState;
                            GameUtil.gameState = 31;
                            MainCanvas.paused = true;
                        }
                    }

                    int i, j;
                    switch (state) {
                        case 1:
                            // The first arrival at x 280 or less clears skillPending and shows the
                            // lifesteal halo. triggered then stays true until the state 3
                            // animation ends, so this block runs once per cycle.
                            if (getX() <= 280 && !triggered) {
                                TowerDefenseScreen.skillPending = false;
                                triggered = true;
                                this.game.hero.bloodHalo.setVisible(true);
                            }

                            // checkDefeat acts only at x 0 or less. If it moves the hero to a new
                            // row it returns false, and the scan below runs from the new spot in
                            // the same tick. If it ends the game, the routine stops here.
                            if (checkDefeat()) return;

                            // Engages the first tower in scan order that is live, has exactly the
                            // same y, and lies 1 to 39 pixels left of the hero. For example, a
                            // hero at x = 200 and a tower at x = 170 give a gap of 30 and start an
                            // attack, while a tower at x = 160 gives 40 and is ignored.
                            for (i = 0; i < 6; i++) {
                                for (j = 0; j < 6; j++) {
                                    if (TowerDefenseScreen.towerGrid[i][j] != 0
                                            && this.getX() - TowerDefenseScreen.towers[i][j].getX() < 40
                                            && this.getY() == TowerDefenseScreen.towers[i][j].getY()
                                            && this.getX() - TowerDefenseScreen.towers[i][j].getX() > 0
                                            && TowerDefenseScreen.towers[i][j].state != 3) {
                                        this.target = TowerDefenseScreen.towers[i][j];
                                        this.state = 2;
                                        this.setFrameSequence(this.frames);
                                        return;
                                    }
                                }
                            }

                            // With no tower in reach the hero steps one pixel left, and the halo
                            // is moved along with it.
                            this.move(-1, 0);
                            if (TowerDefenseScreen.level == 1) {
                                bloodHalo.setPosition(this.getX(), this.getY() + 8);
                            }
                            this.nextFrame();
                            break;

                        case 2:
                            // If the target reached state 3 while being attacked, or there is no
                            // target, the hero goes back to walking, and relocate may move it to
                            // another row.
                            if (target != null && target.state == 3) {
                                target = null;
                                resumeWalking();
                                relocate();
                            } else if (target == null) {
                                resumeWalking();
                                relocate();
                            } else {
                                this.nextFrame();
                                // Damage lands once per attack loop, when the sequence index is 1.
                                // The calculateDamage result is subtracted and the total is
                                // truncated to int.
                                if (this.getFrame() == 1 && target != null && target.health > 0) {
                                    target.health = (int) (target.health - GameUtil.calculateDamage(this.attackType, this.power, target.armor, target.magicResist));
                                    // Lifesteal heals 0.2 × power per hit, truncated to int. For
                                    // example, power 55 adds 11 health.
                                    this.health = (int) (this.health + 0.2 * this.power);
                                    System.out.println("英雄吸了 " + 0.2 * this.power + "的血 ");
                                    // A kill marks the tower state 3, switches it to frameSeqA and
                                    // sends the hero back to walking. relocate keeps the hero in
                                    // place if its row still holds a live tower.
                                    if (target.health <= 0) {
                                        target.state = 3;
                                        target.setFrameSequence(TowerDefenseScreen.frameSeqA);
                                        target = null;
                                        resumeWalking();
                                        relocate();
                                    }
                                }
                            }
                            break;

                        case 3:
                            // The halo is removed from the layers and the field is nulled, so
                            // later state 3 ticks skip this block.
                            if (this.bloodHalo != null) {
                                TowerDefenseScreen.layers.remove(this.bloodHalo);
                                this.bloodHalo = null;
                            }
                            this.nextFrame();
                            // At frame 9 the shared skill flag is cleared, so the next cycle can
                            // trigger again, and hasStruck is set.
                            if (this.getFrame() == 9) {
                                triggered = false;
                                hasStruck = true;
                            }
                            break;

                        // State 4 only advances the animation, with no movement, targeting or
                        // damage.
                        case 4:
                            this.nextFrame();
                            break;
                    }
                    break;

                // Levels 2 to 8 each have their own routine. For a level outside 1..8, tick does
                // nothing.
                case 2:
                    this.updateFog();
                    break;

                case 3:
                    this.updateIceberg();
                    break;

                case 4:
                    this.updateSpider();
                    break;

                case 5:
                    this.updateDapigu();
                    break;

                case 6:
                    this.updateShield();
                    break;

                case 7:
                    this.updateDeathSkill();
                    break;

                case 8:
                    this.updateFinal();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error ex) {
            ex.printStackTrace();
        }
    }

    // 雾气技能逻辑更新
    private void updateFog() {
        int i, j;
        switch (state) {
            case 1:
                // Unlike level 1, this routine clears skillPending but never sets triggered, so
                // the fog below appears only once triggered is already true.
                if (getX() <= 280 && !triggered) {
                    TowerDefenseScreen.skillPending = false;
                }

                if (this.checkDefeat()) return;

                // Fires only at exactly x = 260, so it happens once per pass. It also sets fogActive,
                // which blocks a second fog until RemoveEffectTask runs 8 seconds later.
                if (triggered && !TowerDefenseScreen.fogActive && TowerDefenseScreen.level == 2
                        && this.getX() == 260 && game.hero.state != 3) {
                    // The fog is a 180 × 240 frame placed at (120, 0), so it covers x 120 to 300
                    // and y 0 to 240.
                    fogSprite = new Sprite(GameUtil.loadImage("/fog.jpg"), 180, 240);
                    fogSprite.setPosition(120, 0);
                    // In a LayerManager, index 0 is drawn on top, so index 1 puts the fog directly
                    // under the topmost layer.
                    TowerDefenseScreen.layers.insert(fogSprite, 1);
                    TowerDefenseScreen.fogActive = true;
                    // Each call creates a new java.util.Timer with its own thread. With an 8000 ms
                    // delay and a 1 ms period, the task first runs after eight seconds and then
                    // repeats until it is cancelled.
                    new Timer().schedule(new RemoveEffectTask(this), 8000L, 1L);
                }

                for (i = 0; i < 6; i++) {
                    for (j = 0; j < 6; j++) {
                        if (TowerDefenseScreen.towerGrid[i][j] != 0
                                && this.getX() - TowerDefenseScreen.towers[i][j].getX() < 40
                                && this.getY() == TowerDefenseScreen.towers[i][j].getY()
                                && this.getX() - TowerDefenseScreen.towers[i][j].getX() > 0
                                && TowerDefenseScreen.towers[i][j].state != 3) {
                            this.target = TowerDefenseScreen.towers[i][j];
                            this.state = 2;
                            this.setFrameSequence(this.frames);
                            return;
                        }
                    }
                }

                // After the step left, case 1 falls through into case 4 so the walk animation
                // advances on the same tick. Every routine from level 2 to level 8 uses this same
                // fall-through.
                this.move(-1, 0);
            case 4:
                this.nextFrame();
                break;

            case 2:
                if (target != null && target.state == 3) {
                    target = null;
                    resumeWalking();
                    relocate();
                } else if (target == null) {
                    resumeWalking();
                    relocate();
                } else {
                    this.nextFrame();
                    // This is the same once-per-loop melee hit as on level 1, but with no
                    // lifesteal. target is non-null here because the null case was handled above.
                    if (this.getFrame() == 1) {
                        if (target.health > 0) {
                            target.health = (int) (target.health - GameUtil.calculateDamage(this.attackType, power,
                                    target.armor, target.magicResist));
                            if (target.health <= 0) {
                                target.state = 3;
                                target.setFrameSequence(TowerDefenseScreen.frameSeqA);
                                target = null;
                                resumeWalking();
                                relocate();
                            }
                        }
                    }
                }
                break;

            case 3:
                // On this level state 3 only plays the animation, and the fog sprite is not
                // touched here.
                this.nextFrame();
                if (this.getFrame() == 9) {
                    triggered = false;
                    hasStruck = true;
                }
        }
    }

    // 技能：冰山技能更新
    private void updateIceberg() {
        int i, j;
        switch (state) {
            case 1:
                if (checkDefeat()) return;

                // On this level skillPending is cleared only at exactly x = 280, not at any x at
                // or below it.
                if (!triggered && this.getX() == 280 && state != 3) {
                    TowerDefenseScreen.skillPending = false;
                }

                // Freezes every live tower in columns 0 to 3, across all six rows, in a single
                // tick. icebergReady is then cleared, so the freeze cannot repeat while it stays
                // false.
                if (icebergReady && triggered && game.hero.state != 3) {
                    for (i = 0; i < 4; i++) {
                        for (j = 0; j < 6; j++) {
                            if (TowerDefenseScreen.towerGrid[i][j] != 0
                                    && TowerDefenseScreen.towers[i][j].state != 3) {
                                if (icebergs == null) icebergs = new Vector();

                                // The iceberg image is cached in the screen's shared panelImage
                                // field and loaded only while that field is null.
                                if (TowerDefenseScreen.panelImage == null) {
                                    TowerDefenseScreen.panelImage = GameUtil.loadImage("/iceberg.png");
                                }

                                Sprite iceberg = new Sprite(TowerDefenseScreen.panelImage, 55, 70);
                                iceberg.setPosition(TowerDefenseScreen.towers[i][j].getX(),
                                        TowerDefenseScreen.towers[i][j].getY() - 30);
                                // Each 55 × 70 iceberg frame is drawn 30 pixels above its tower's
                                // y and kept in icebergs as well as in the layers.
                                TowerDefenseScreen.layers.insert(iceberg, 1);
                                icebergs.addElement(iceberg);
                                // Clears canAttack on each frozen tower.
                                TowerDefenseScreen.towers[i][j].canAttack = false;
                            }
                        }
                    }

                    icebergReady = false;
                    // A ResetGridTask for this hero is scheduled on its own new Timer, with a
                    // 10000 ms delay and a 1 ms period.
                    new Timer().schedule(new ResetGridTask(this), 10000L, 1L);
                }

                // Scanning from column 5 down makes the first match the qualifying tower with the
                // highest column index. Reach here is sightRange inclusive: with range 140, a hero
                // at x = 260 engages a tower at x = 120 (gap 140) but not one at x = 110.
                for (i = 5; i >= 0; i--) {
                    for (j = 5; j >= 0; j--) {
                        if (TowerDefenseScreen.towerGrid[i][j] != 0
                                && this.getX() - TowerDefenseScreen.towers[i][j].getX() <= this.sightRange
                                && this.getY() == TowerDefenseScreen.towers[i][j].getY()
                                && this.getX() - TowerDefenseScreen.towers[i][j].getX() > 0
                                && TowerDefenseScreen.towers[i][j].state != 3) {
                            System.out.println("射啊！！！！！！！！！");
                            this.target = TowerDefenseScreen.towers[i][j];
                            this.state = 2;
                            this.setFrameSequence(this.frames);
                            return;
                        }
                    }
                }

                this.move(-1, 0);
            case 4:
                this.nextFrame();
                break;

            case 2:
                if (this.target != null && this.target.state == 3) {
                    this.target = null;
                    this.resumeWalking();
                    this.relocate();
                } else if (this.target == null) {
                    this.resumeWalking();
                    this.relocate();
                } else {
                    this.nextFrame();
                    // Ranged attack: at the last index of the attack sequence, a Fireball carrying
                    // attackType and power is placed 8 pixels left of and 5 below the hero. It is
                    // added to both the layers and the effects vector, and the hero goes straight
                    // back to walking.
                    if (this.getFrame() == this.getFrameSequenceLength() - 1) {
                        // The fireball sheet is cached in the shared iconImage field, and state 3
                        // clears it at frame 9, so it is loaded again the next time it is needed.
                        if (TowerDefenseScreen.iconImage == null) {
                            TowerDefenseScreen.iconImage = this.game.loadSpriteSheet("bomb", 1076, 1424);
                        }

                        Fireball fb = new Fireball(TowerDefenseScreen.iconImage, 40, 20, this.attackType, this.power);
                        fb.setFrameSequence(TowerDefenseScreen.frameSeqB);
                        fb.setPosition(this.getX() - 8, this.getY() + 5);
                        fb.setVisible(true);
                        TowerDefenseScreen.layers.insert(fb, 1);
                        TowerDefenseScreen.effects.addElement(fb);
                        this.target = null;
                        this.state = 1;
                        this.setFrameSequence(TowerDefenseScreen.heroWalkFrames);
                        // relocate runs right after firing, so if the hero's row has no live tower
                        // left, it jumps to a random row that has one.
                        this.relocate();
                    }
                }
                break;

            case 3:
                this.nextFrame();
                if (this.getFrame() == 9) {
                    this.hasStruck = true;
                    triggered = false;
                    TowerDefenseScreen.iconImage = null;
                }
        }
    }

    // 技能：蜘蛛技能更新
    private void updateSpider() {
        int i, j;
        // While the web exists, the hero is hidden between x = 290 and x = 160 and shown again at
        // x = 160 or left of it, also after relocate has moved it there.
        if (spiderNet != null && this.getX() <= 290 && this.getX() > 160 && this.isVisible()) {
            System.out.println("隐身");
            this.setVisible(false);
        }

        if (this.getX() <= 160) {
            this.setVisible(true);
        }

        switch (state) {
            case 1:
                // On this level skillPending is cleared from x 300 on, earlier than on the other
                // levels.
                if (getX() <= 300 && !triggered) {
                    TowerDefenseScreen.skillPending = false;
                }

                if (this.checkDefeat()) return;

                // The web is built only while triggered is set and no web exists. It is placed at
                // (160, 0) on layer index 1, created hidden and made visible after insertion.
                if (triggered && spiderNet == null) {
                    System.out.println("放网啦！！！");
                    spiderNet = new Sprite(GameUtil.loadImage("/spidernet.jpg"));
                    spiderNet.setVisible(false);
                    spiderNet.setPosition(160, 0);
                    TowerDefenseScreen.layers.insert(spiderNet, 1);
                    spiderNet.setVisible(true);
                }

                for (i = 0; i < 6; i++) {
                    for (j = 0; j < 6; j++) {
                        if (TowerDefenseScreen.towerGrid[i][j] != 0
                                && this.getX() - TowerDefenseScreen.towers[i][j].getX() < 40
                                && this.getY() == TowerDefenseScreen.towers[i][j].getY()
                                && this.getX() - TowerDefenseScreen.towers[i][j].getX() > 0
                                && TowerDefenseScreen.towers[i][j].state != 3) {
                            this.target = TowerDefenseScreen.towers[i][j];
                            this.state = 2;
                            this.setFrameSequence(this.frames);
                            return;
                        }
                    }
                }

                this.move(-1, 0);
            case 4:
                this.nextFrame();
                break;

            case 2:
                if (this.target != null && this.target.state == 3) {
                    this.target = null;
                    resumeWalking();
                    relocate();
                } else if (this.target == null) {
                    resumeWalking();
                    relocate();
                } else {
                    this.nextFrame();
                    if (this.getFrame() == 1) {
                        if (target.health > 0) {
                            target.health = (int) (target.health - GameUtil.calculateDamage(this.attackType, power,
                                    target.armor, target.magicResist));
                            if (target.health <= 0) {
                                target.state = 3;
                                target.setFrameSequence(TowerDefenseScreen.frameSeqA);
                                target = null;
                                resumeWalking();
                                relocate();
                            }
                        }
                    }
                }
                break;

            case 3:
                // Removing the web happens once, because the static field is nulled. Every
                // non-null soldier from slot soldierStart up to, but not including, soldierEnd is
                // then made visible.
                if (spiderNet != null) {
                    TowerDefenseScreen.layers.remove(spiderNet);
                    spiderNet = null;

                    for (i = TowerDefenseScreen.soldierStart; i < TowerDefenseScreen.soldierEnd; i++) {
                        if (TowerDefenseScreen.soldiers[i] != null) {
                            System.out.println("你们的大哥死了，网没了，你们都得现身");
                            TowerDefenseScreen.soldiers[i].setVisible(true);
                        }
                    }
                }
                this.nextFrame();
                if (this.getFrame() == 9) {
                    triggered = false;
                    hasStruck = true;
                }
        }
    }

    // 技能：大屁股
    private void updateDapigu() {
        int i, j;
        System.out.println("大屁股大屁股");
        switch (state) {
            case 1:
                // On this level skillPending is cleared only at exactly x = 250.
                if (this.getX() == 250 && !triggered) {
                    TowerDefenseScreen.skillPending = false;
                }

                if (this.checkDefeat()) return;

                // 技能动画播放到第10帧时，对作用区域内的塔造成伤害
                if (dapiguSkill != null) {
                    // The sprite advances only on walking ticks, so it pauses while the hero is
                    // attacking. It takes ten advances from index 0 to reach index 10.
                    if (dapiguSkill.getFrame() == 10) {
                        // The area is picked again at impact from the hero's current row and the
                        // current grid, not reused from when the sprite was made. Damage covers 4
                        // columns from k[0] and 4 rows from k[1]; for example, k = {1, 2} hits
                        // columns 1 to 4 and rows 2 to 5.
                        int[] k = pickSkillArea(this.getY() / 40);
                        for (i = k[0]; i < k[0] + 4; i++) {
                            for (j = k[1]; j < k[1] + 4; j++) {
                                System.out.println("i j is " + i + "  " + j);
                                if (TowerDefenseScreen.towerGrid[i][j] != 0) {
                                    // Each tower in the area takes damage as from power 1200 with
                                    // attack type 2. A tower is marked dead (state 3) at zero health or
                                    // below.
                                    TowerDefenseScreen.towers[i][j].health =
                                            (int) (TowerDefenseScreen.towers[i][j].health - GameUtil.calculateDamage(2, 1200,
                                                    TowerDefenseScreen.towers[i][j].armor, TowerDefenseScreen.towers[i][j].magicResist));
                                    if (TowerDefenseScreen.towers[i][j].health <= 0) {
                                        TowerDefenseScreen.towers[i][j].state = 3;
                                        TowerDefenseScreen.towers[i][j].setFrameSequence(TowerDefenseScreen.frameSeqA);
                                    }
                                }
                            }
                        }
                        TowerDefenseScreen.layers.remove(dapiguSkill);
                        dapiguSkill = null;
                    } else {
                        dapiguSkill.nextFrame();
                    }
                }

                // The skill is cast at exactly x = 240. The 160 × 160 frame covers 4 × 4 cells,
                // placed at column u[0] and row u[1], and its 12-entry sequence shows sheet frame
                // 0 six times and then frame 1 six times.
                if (triggered && this.getX() == 240 && game.hero.state != 3) {
                    dapiguSkill = new Sprite(GameUtil.loadImage("/dapiguskill.png"), 160, 160);
                    dapiguSkill.setFrameSequence(new int[]{0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1});
                    dapiguSkill.setVisible(true);
                    int[] u = pickSkillArea(this.getY() / 40);
                    dapiguSkill.setPosition(u[0] * 40, u[1] * 40);
                    TowerDefenseScreen.layers.insert(dapiguSkill, 1);
                }

                for (i = 0; i < 6; i++) {
                    for (j = 0; j < 6; j++) {
                        if (TowerDefenseScreen.towerGrid[i][j] != 0
                                && this.getX() - TowerDefenseScreen.towers[i][j].getX() < 40
                                && this.getY() == TowerDefenseScreen.towers[i][j].getY()
                                && this.getX() - TowerDefenseScreen.towers[i][j].getX() > 0
                                && TowerDefenseScreen.towers[i][j].state != 3) {
                            this.target = TowerDefenseScreen.towers[i][j];
                            this.state = 2;
                            this.setFrameSequence(this.frames);
                            return;
                        }
                    }
                }

                this.move(-1, 0);
            case 4:
                this.nextFrame();
                break;

            case 2:
                if (this.target != null && this.target.state == 3) {
                    this.target = null;
                    this.resumeWalking();
                    this.relocate();
                } else if (this.target == null) {
                    this.resumeWalking();
                    this.relocate();
                } else {
                    this.nextFrame();
                    if (this.getFrame() == 1) {
                        if (target.health > 0) {
                            target.health = (int) (target.health - GameUtil.calculateDamage(this.attackType, this.power,
                                    target.armor, target.magicResist));
                            if (target.health <= 0) {
                                target.state = 3;
                                target.setFrameSequence(TowerDefenseScreen.frameSeqA);
                                target = null;
                                resumeWalking();
                                relocate();
                            }
                        }
                    }
                }
                break;

            case 3:
                this.nextFrame();
                if (this.getFrame() == 9) {
                    this.hasStruck = true;
                    triggered = false;
                }
                // Entering state 3 removes a skill sprite that has not yet reached index 10, so
                // that sprite deals no damage.
                if (dapiguSkill != null) {
                    TowerDefenseScreen.layers.remove(dapiguSkill);
                    dapiguSkill = null;
                }
        }
    }

    // 第6关英雄逻辑更新
    private void updateShield() {
        int i, j;
        switch (state) {
            case 1:
                // On this level skillPending is cleared only at exactly x = 260.
                if (getX() == 260 && !triggered) {
                    TowerDefenseScreen.skillPending = false;
                }

                if (this.checkDefeat()) return;

                // The skill sprite is made once, 15 pixels right of and 10 pixels below the hero.
                // From then on it takes the same one-pixel step left as the hero on each walking
                // tick.
                if (triggered && shieldSprite == null) {
                    try {
                        shieldSprite = new Sprite(Image.createImage("/6_skill.png"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    TowerDefenseScreen.layers.insert(shieldSprite, 1);
                    shieldSprite.setPosition(this.getX() + 15, this.getY() + 10);
                    shieldSprite.setVisible(true);
                }

                for (i = 0; i < 6; i++) {
                    for (j = 0; j < 6; j++) {
                        if (TowerDefenseScreen.towerGrid[i][j] != 0
                                && this.getX() - TowerDefenseScreen.towers[i][j].getX() < 40
                                && this.getY() == TowerDefenseScreen.towers[i][j].getY()
                                && this.getX() - TowerDefenseScreen.towers[i][j].getX() > 0
                                && TowerDefenseScreen.towers[i][j].state != 3) {
                            this.target = TowerDefenseScreen.towers[i][j];
                            this.state = 2;
                            this.setFrameSequence(this.frames);
                            return;
                        }
                    }
                }

                this.move(-1, 0);
                // Only walking steps move the sprite, so the fixed offset from the hero holds only
                // as long as the hero moves in this method or through relocate and checkDefeat.
                if (shieldSprite != null) {
                    shieldSprite.move(-1, 0);
                }

            case 4:
                this.nextFrame();
                break;

            case 2:
                if (this.target != null && this.target.state == 3) {
                    this.target = null;
                    this.resumeWalking();
                    this.relocate();
                } else if (this.target == null) {
                    this.resumeWalking();
                    this.relocate();
                } else {
                    this.nextFrame();
                    // Each hit also splashes the towers one column to the right, in the rows
                    // directly above and below the target's cell, with power 100 and attack type
                    // 2. Column 5 has no right neighbour, so it gets no splash; row 0 hits only
                    // the cell below and row 5 only the cell above.
                    if (this.getFrame() == 1 && target.health > 0) {
                        // i and j are reused here as the target's column and row, found by
                        // dividing its pixel position by the 40-pixel cell; for example, a tower
                        // at (120, 80) is cell (3, 2).
                        i = this.target.getX() / 40;
                        j = this.target.getY() / 40;
                        if (i != 5) {
                            if (j == 0) {
                                if (TowerDefenseScreen.towerGrid[i + 1][j + 1] != 0) {
                                    TowerDefenseScreen.towers[i + 1][j + 1].health =
                                            (int) (TowerDefenseScreen.towers[i + 1][j + 1].health - GameUtil.calculateDamage(2, 100,
                                                    TowerDefenseScreen.towers[i + 1][j + 1].armor, TowerDefenseScreen.towers[i + 1][j + 1].magicResist));
                                    if (TowerDefenseScreen.towers[i + 1][j + 1].health <= 0) {
                                        TowerDefenseScreen.towers[i + 1][j + 1].state = 3;
                                        TowerDefenseScreen.towers[i + 1][j + 1].setFrameSequence(TowerDefenseScreen.frameSeqA);
                                    }
                                }
                            } else if (j == 5) {
                                if (TowerDefenseScreen.towerGrid[i + 1][j - 1] != 0) {
                                    TowerDefenseScreen.towers[i + 1][j - 1].health =
                                            (int) (TowerDefenseScreen.towers[i + 1][j - 1].health - GameUtil.calculateDamage(2, 100,
                                                    TowerDefenseScreen.towers[i + 1][j - 1].armor, TowerDefenseScreen.towers[i + 1][j - 1].magicResist));
                                    if (TowerDefenseScreen.towers[i + 1][j - 1].health <= 0) {
                                        TowerDefenseScreen.towers[i + 1][j - 1].state = 3;
                                        TowerDefenseScreen.towers[i + 1][j - 1].setFrameSequence(TowerDefenseScreen.frameSeqA);
                                    }
                                }
                            } else {
                                if (TowerDefenseScreen.towerGrid[i + 1][j + 1] != 0) {
                                    TowerDefenseScreen.towers[i + 1][j + 1].health =
                                            (int) (TowerDefenseScreen.towers[i + 1][j + 1].health - GameUtil.calculateDamage(2, 100,
                                                    TowerDefenseScreen.towers[i + 1][j + 1].armor, TowerDefenseScreen.towers[i + 1][j + 1].magicResist));
                                    if (TowerDefenseScreen.towers[i + 1][j + 1].health <= 0) {
                                        TowerDefenseScreen.towers[i + 1][j + 1].state = 3;
                                        TowerDefenseScreen.towers[i + 1][j + 1].setFrameSequence(TowerDefenseScreen.frameSeqA);
                                    }
                                }

                                if (TowerDefenseScreen.towerGrid[i + 1][j - 1] != 0) {
                                    TowerDefenseScreen.towers[i + 1][j - 1].health =
                                            (int) (TowerDefenseScreen.towers[i + 1][j - 1].health - GameUtil.calculateDamage(2, 100,
                                                    TowerDefenseScreen.towers[i + 1][j - 1].armor, TowerDefenseScreen.towers[i + 1][j - 1].magicResist));
                                    if (TowerDefenseScreen.towers[i + 1][j - 1].health <= 0) {
                                        TowerDefenseScreen.towers[i + 1][j - 1].state = 3;
                                        TowerDefenseScreen.towers[i + 1][j - 1].setFrameSequence(TowerDefenseScreen.frameSeqA);
                                    }
                                }
                            }
                        }
                        // The target itself also takes the 100-power type 2 damage on top of its
                        // normal hit, so two calculateDamage results are subtracted before the
                        // kill check.
                        target.health = (int) (target.health - GameUtil.calculateDamage(2, 100,
                                target.armor, target.magicResist));
                        target.health = (int) (target.health - GameUtil.calculateDamage(this.attackType, power,
                                target.armor, target.magicResist));
                        if (target.health <= 0) {
                            target.state = 3;
                            target.setFrameSequence(TowerDefenseScreen.frameSeqA);
                            target = null;
                            resumeWalking();
                            relocate();
                        }
                    }
                }
                break;

            case 3:
                // The skill sprite is removed once, and the nulled field also keeps relocate and
                // checkDefeat from moving it afterwards.
                if (shieldSprite != null) {
                    TowerDefenseScreen.layers.remove(shieldSprite);
                    shieldSprite = null;
                }
                this.nextFrame();
                if (this.getFrame() == 9) {
                    triggered = false;
                    hasStruck = true;
                }
        }
    }

    // 技能：死亡限制技能
    private void updateDeathSkill() {
        int i, j;
        // The sprite moves before the state switch, so it keeps travelling in every hero state. It
        // starts at x = 280 and moves 10 per tick, so it lands exactly on 200, 120, 40 and −20,
        // hitting columns 4–5, then 2–3, then 0–1, and is removed at −20.
        if (deathSkill != null) {
            deathSkill.move(-10, 0);
            switch (deathSkill.getX()) {
                case -20:
                    TowerDefenseScreen.layers.remove(deathSkill);
                    deathSkill = null;
                    break;

                case 40:
                    for (i = 0; i < 2; i++) {
                        // Only the three rows stored in lanes are hit, with power 2000 and attack
                        // type 2.
                        for (j = lanes[0]; j <= lanes[2]; j++) {
                            if (TowerDefenseScreen.towerGrid[i][j] != 0) {
                                System.out.println("让第一第二排的塔扣血");
                                TowerDefenseScreen.towers[i][j].health =
                                        (int) (TowerDefenseScreen.towers[i][j].health - GameUtil.calculateDamage(2, 2000,
                                                TowerDefenseScreen.towers[i][j].armor, TowerDefenseScreen.towers[i][j].magicResist));
                                if (TowerDefenseScreen.towers[i][j].health <= 0) {
                                    TowerDefenseScreen.towers[i][j].state = 3;
                                    TowerDefenseScreen.towers[i][j].setFrameSequence(TowerDefenseScreen.frameSeqA);
                                }
                            }
                        }
                    }
                    break;

                case 120:
                    for (i = 2; i < 4; i++) {
                        for (j = lanes[0]; j <= lanes[2]; j++) {
                            if (TowerDefenseScreen.towerGrid[i][j] != 0) {
                                System.out.println("让第三第四排的塔扣血");
                                TowerDefenseScreen.towers[i][j].health =
                                        (int) (TowerDefenseScreen.towers[i][j].health - GameUtil.calculateDamage(2, 2000,
                                                TowerDefenseScreen.towers[i][j].armor, TowerDefenseScreen.towers[i][j].magicResist));
                                if (TowerDefenseScreen.towers[i][j].health <= 0) {
                                    TowerDefenseScreen.towers[i][j].state = 3;
                                    TowerDefenseScreen.towers[i][j].setFrameSequence(TowerDefenseScreen.frameSeqA);
                                }
                            }
                        }
                    }
                    break;

                case 200:
                    for (i = 4; i < 6; i++) {
                        for (j = lanes[0]; j <= lanes[2]; j++) {
                            if (TowerDefenseScreen.towerGrid[i][j] != 0) {
                                System.out.println("让第四第五排的塔扣血");
                                TowerDefenseScreen.towers[i][j].health =
                                        (int) (TowerDefenseScreen.towers[i][j].health - GameUtil.calculateDamage(2, 2000,
                                                TowerDefenseScreen.towers[i][j].armor, TowerDefenseScreen.towers[i][j].magicResist));
                                if (TowerDefenseScreen.towers[i][j].health <= 0) {
                                    TowerDefenseScreen.towers[i][j].state = 3;
                                    TowerDefenseScreen.towers[i][j].setFrameSequence(TowerDefenseScreen.frameSeqA);
                                }
                            }
                        }
                    }
            }
        }

        switch (state) {
            case 1:
                // On this level skillPending is cleared only at exactly x = 300.
                if (this.getX() == 300 && !triggered) {
                    TowerDefenseScreen.skillPending = false;
                }

                if (this.checkDefeat()) return;

                // 根据英雄所在的行，选出技能作用的相邻三行
                if (this.getX() == 295 && triggered && game.hero.state != 3) {
                    // The cast happens at exactly x = 295. For rows 0 to 5 the three chosen rows
                    // are consecutive and stay inside the grid; for example, hero y = 120 is row 3
                    // and gives rows 2, 3 and 4. The sprite starts at x = 280 with its top at the
                    // first of those rows.
                    int y_Temp = this.game.hero.getY() / 40;
                    System.out.println("英雄处于哪一排" + y_Temp);
                    int choose1 = 0;
                    int choose2 = 0;
                    int choose3 = 0;
                    if (y_Temp == 0) {//顶排：0 1 2
                        choose2 = 1;
                        choose3 = 2;
                    } else if (y_Temp == 5) {//底排：3 4 5
                        choose1 = 3;
                        choose2 = 4;
                        choose3 = 5;
                    } else {
                        choose2 = y_Temp;
                        choose1 = choose2 - 1;
                        choose3 = choose2 + 1;
                    }
                    lanes[0] = choose1;
                    lanes[1] = choose2;
                    lanes[2] = choose3;
                    System.out.println("choose1处于哪一排" + lanes[0]);
                    System.out.println("choose2处于哪一排" + lanes[1]);
                    System.out.println("choose3处于哪一排" + lanes[2]);
                    deathSkill = new Sprite(GameUtil.loadImage("/siwangxianzhiskill.png"));
                    deathSkill.setVisible(true);
                    deathSkill.setPosition(280, 40 * lanes[0]);
                    TowerDefenseScreen.layers.insert(deathSkill, 1);
                }


                // Reach on this level is sightRange, exclusive, so with range 140 a tower up to
                // 139 pixels to the left is engaged.
                for (i = 0; i < 6; i++) {
                    for (j = 0; j < 6; j++) {
                        if (TowerDefenseScreen.towerGrid[i][j] != 0
                                && this.getX() - TowerDefenseScreen.towers[i][j].getX() < this.sightRange
                                && this.getY() == TowerDefenseScreen.towers[i][j].getY()
                                && this.getX() - TowerDefenseScreen.towers[i][j].getX() > 0
                                && TowerDefenseScreen.towers[i][j].state != 3) {
                            this.target = TowerDefenseScreen.towers[i][j];
                            this.state = 2;
                            this.setFrameSequence(this.frames);
                            return;
                        }
                    }
                }

                this.move(-1, 0);
            case 4:
                this.nextFrame();
                break;

            case 2:
                if (this.target != null && this.target.state == 3) {
                    this.target = null;
                    this.resumeWalking();
                    this.relocate();
                } else if (this.target == null) {
                    this.resumeWalking();
                    this.relocate();
                } else {
                    this.nextFrame();
                    // Unlike level 3, firing here returns without calling relocate, so the hero
                    // stays in its row and walks on.
                    if (this.getFrame() == this.getFrameSequenceLength() - 1) {
                        // bombImage is loaded only by configure's type 7 branch and is nulled at
                        // the end of state 3.
                        Fireball fb = new Fireball(this.bombImage, 40, 20, this.attackType, this.power);
                        fb.setFrameSequence(TowerDefenseScreen.frameSeqB);
                        fb.setPosition(this.getX() - 8, this.getY());
                        fb.setVisible(true);
                        TowerDefenseScreen.layers.insert(fb, 1);
                        TowerDefenseScreen.effects.addElement(fb);
                        this.target = null;
                        this.state = 1;
                        this.setFrameSequence(TowerDefenseScreen.heroWalkFrames);
                        return;
                    }
                }
                break;

            case 3:
                this.nextFrame();
                if (this.getFrame() == 9) {
                    triggered = false;
                    hasStruck = true;
                    this.bombImage = null;
                }
        }
    }

    // 第8关英雄逻辑更新
    private void updateFinal() {
        int i, j;
        // Until levelLoaded is set, tick leaves the hero untouched on this level: no movement,
        // animation or defeat check.
        if (!TowerDefenseScreen.levelLoaded) return;

        switch (state) {
            case 1:
                // On this level triggered only keeps this block from running again until the state
                // 3 animation clears it.
                if (getX() <= 280 && !triggered) {
                    TowerDefenseScreen.skillPending = false;
                    triggered = true;
                }

                if (this.checkDefeat()) return;

                for (i = 0; i < 6; i++) {
                    for (j = 0; j < 6; j++) {
                        if (TowerDefenseScreen.towerGrid[i][j] != 0
                                && this.getX() - TowerDefenseScreen.towers[i][j].getX() < 40
                                && this.getY() == TowerDefenseScreen.towers[i][j].getY()
                                && this.getX() - TowerDefenseScreen.towers[i][j].getX() > 0
                                && TowerDefenseScreen.towers[i][j].state != 3) {
                            this.target = TowerDefenseScreen.towers[i][j];
                            this.state = 2;
                            this.setFrameSequence(this.frames);
                            return;
                        }
                    }
                }

                this.move(-1, 0);
            case 4:
                this.nextFrame();
                break;

            case 2:
                if (this.target != null && this.target.state == 3) {
                    this.target = null;
                    this.resumeWalking();
                    this.relocate();
                } else if (this.target == null) {
                    this.resumeWalking();
                    this.relocate();
                } else {
                    this.nextFrame();
                    if (this.getFrame() == 1 && this.target != null && this.target.health > 0) {
                        // The compound -= narrows the result to int implicitly, which has the same
                        // effect as the explicit casts in the other routines.
                        this.target.health -= GameUtil.calculateDamage(this.attackType, this.power,
                                target.armor, target.magicResist);
                        if (target.health <= 0) {
                            target.state = 3;
                            target.setFrameSequence(TowerDefenseScreen.frameSeqA);
                            target = null;
                            resumeWalking();
                            relocate();
                        }
                    }
                }
                break;

            case 3:
                this.nextFrame();
                if (this.getFrame() == 9) {
                    triggered = false;
                    hasStruck = true;
                }
        }
    }

    /**
     * 英雄所在行没有存活的塔时，随机换到一条仍有存活塔的行
     */
    private void relocate() {
        // If the hero's current row still holds a live tower, the hero does not move, though
        // findTowerInRow has already updated spawnX and spawnY as a side effect.
        if (findTowerInRow(game.hero.getY() / 40)) return;

        Random random = new Random();
        int count = 0;
        int[] flag = new int[6];

        // Draws rows at random and skips rows already tried, so count reaches 6 only after all six
        // distinct rows have failed. A repeated draw does not count and only costs another draw.
        // If every row fails, the hero stays where it is.
        while (count < 6) {
            int randomRow = random.nextInt(6);
            if (flag[randomRow] == 1) continue;

            if (findTowerInRow(randomRow)) {
                // Levels 3 and 7 add sightRange, placing the hero that far right of the tower
                // cell's right edge. For example, a tower in column 2 gives spawnX 120 and, with
                // range 140, x = 260. Other levels place the hero right at the edge.
                if (TowerDefenseScreen.level == 3 || TowerDefenseScreen.level == 7) {
                    game.hero.setPosition(spawnX + sightRange, spawnY);
                } else {
                    game.hero.setPosition(spawnX, spawnY);
                }

                // On level 6 the shield sprite, once the skill has made it, follows the hero with a
                // fixed offset of (+15, +10).
                if (TowerDefenseScreen.level == 6 && shieldSprite != null) {
                    shieldSprite.setPosition(spawnX + 15, spawnY + 10);
                }
                return;
            }

            count++;
            flag[randomRow] = 1;
        }
    }

    /**
     * 在指定行查找一个存活塔的位置，返回是否找到
     */
    private boolean findTowerInRow(int row) {
        // Scans from column 5 down, so the match is the live tower in the highest column. For
        // example, live towers in columns 1 and 3 of row 2 give spawnX 160 and spawnY 80. A row
        // with no live tower returns false and leaves both spawn fields unchanged.
        for (int i = 5; i >= 0; i--) {
            if (TowerDefenseScreen.towerGrid[i][row] != 0 && TowerDefenseScreen.towers[i][row].state != 3) {
                spawnX = (i + 1) * 40;
                spawnY = row * 40;
                return true;
            }
        }
        return false;
    }

    /**
     * 选出塔数最多的技能作用区域，返回区域的起始格子坐标
     */
    private static int[] pickSkillArea(int y) {
        // y is the hero's row. The count uses three rows: 0 to 2 for y 0 or 1, 1 to 3 for y 2, and
        // 2 to 4 for y 3 to 5, and the first of them becomes u[1]. Any other y leaves both bounds
        // at 0, so every count is zero and the result is {0, 0}.
        System.out.println("y is " + y);
        int row0 = 0, row1 = 0, row2 = 0;
        int choose1 = 0, choose2 = 0;
        int[] u = new int[2];

        switch (y) {
            case 0:
            case 1:
                choose1 = 0;
                choose2 = 3;
                break;
            case 2:
                choose1 = 1;
                choose2 = 4;
                break;
            case 3:
            case 4:
            case 5:
                choose1 = 2;
                choose2 = 5;
                break;
        }

        u[1] = choose1;

        // Counts occupied cells in the three 4-column windows that start at columns 0, 1 and 2.
        // Only towerGrid is read, so dead towers still in the grid are counted too.
        for (int i = 0; i < 4; i++) {
            for (int j = choose1; j < choose2; j++)
                if (TowerDefenseScreen.towerGrid[i][j] != 0) {
                    row0++;
                }
        }

        for (int i = 1; i < 5; i++) {
            for (int j = choose1; j < choose2; j++) {
                if (TowerDefenseScreen.towerGrid[i][j] != 0) {
                    row1++;
                }
            }
        }

        for (int i = 2; i < 6; i++) {
            for (int j = choose1; j < choose2; j++) {
                if (TowerDefenseScreen.towerGrid[i][j] != 0) {
                    row2++;
                }
            }
        }

        // The window with the most towers wins, and a tie goes to the lower start column; for
        // example, counts 3, 5 and 5 pick start column 1.
        if (row0 >= row1 && row0 >= row2) {
            u[0] = 0;
        } else if (row1 >= row0 && row1 >= row2) {
            u[0] = 1;
        } else {
            u[0] = 2;
        }

        return u;
    }

    /**
     * 英雄走到左边界时：若还有存活的塔则重新定位英雄，否则判定游戏失败
     */
    private boolean checkDefeat() {
        // Acts only at the left edge. Unlike relocate, it does not keep the current row first: it
        // tries random rows without repeats and moves the hero to the first one with a live tower.
        if (this.getX() <= 0) {
            Random random = new Random();
            int count = 0;
            int[] flag = new int[6];

            while (count < 6) {
                int randomRow = random.nextInt(6);
                if (flag[randomRow] == 1) continue;

                if (findTowerInRow(randomRow)) {
                    if (TowerDefenseScreen.level == 3 || TowerDefenseScreen.level == 7) {
                        game.hero.setPosition(spawnX + sightRange, spawnY);
                    } else {
                        game.hero.setPosition(spawnX, spawnY);
                    }

                    if (TowerDefenseScreen.level == 6 && shieldSprite != null) {
                        shieldSprite.setPosition(spawnX + 15, spawnY + 10);
                    }
                    return false;
                }

                count++;
                flag[randomRow] = 1;
            }

            // No row has a live tower left, so gameOver is set, the base's hp is set to 0, and
            // true is returned so the calling routine stops its tick.
            System.out.println("游戏失败");
            TowerDefenseScreen.gameOver = true;
            TowerDefenseScreen.base.hp = 0;
            return true;
        }
        return false;
    }

    /**
     * 获取冰山精灵列表
     */
    static Vector getIcebergs(Hero hero) {
        // Returns the hero's own icebergs vector, not a copy, so changes made through the result
        // change this hero's list.
        return hero.icebergs;
    }
}
