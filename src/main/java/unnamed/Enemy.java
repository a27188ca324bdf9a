package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Enemy type is read from type, which must be set before applyLevel is called; other values
 * leave every stat at zero.
 */
public class Enemy extends Creature {
    public Enemy(Image image, int width, int height) {
        super(image, width, height);
    }

    // 开始行走状态方法
    public final void startWalking() {
        // 设置小兵的状态为1，即行走状态
        state = 1; // walking
        // 设置行走的帧序列
        setFrameSequence(Dota.TowerDefenseScreen.soldierWalkFrames);
    }

    // 根据敌人类型（type）设置属性
    public final void applyLevel() {
        switch (type) {
            case 1:
                // cost is the kill reward passed to addKillReward. power and attackType go into
                // tower damage, while defense and magicResist go into damage taken from bullets.
                health = 140;
                cost = 70;
                power = 25;
                defense = 1;
                magicResist = 0;
                sightRange = 55;
                attackType = 1;
                frames = Dota.TowerDefenseScreen.soldierAttackFrames;
                return;
            case 2:
                health = 340;
                cost = 150;
                power = 45;
                defense = 4;
                magicResist = 10;
                sightRange = 55;
                attackType = 1;
                frames = Dota.TowerDefenseScreen.soldierAttackFrames;
                return;
            case 3:
                health = 500;
                cost = 250;
                power = 60;
                defense = 1;
                magicResist = 20;
                sightRange = 120;
                attackType = 2;
                frames = Dota.TowerDefenseScreen.soldierSlowAttackFrames;
                return;
            case 4:
                health = 700;
                cost = 300;
                power = 80;
                defense = 6;
                magicResist = 10;
                sightRange = 55;
                attackType = 1;
                frames = Dota.TowerDefenseScreen.soldierFastAttackFrames;
                return;
            case 5:
                health = 900;
                cost = 450;
                power = 120;
                defense = 3;
                magicResist = 25;
                sightRange = 100;
                attackType = 2;
                frames = Dota.TowerDefenseScreen.soldierSlowAttackFrames;
                return;
            // Type 6 has the most health and defense but has magicResist 0, the same as type 1.
            case 6:
                health = 2500;
                cost = 700;
                power = 150;
                defense = 12;
                magicResist = 0;
                sightRange = 55;
                attackType = 1;
                frames = Dota.TowerDefenseScreen.soldierSlowAttackFrames;
                return;
            case 7:
                health = 1800;
                cost = 1000;
                power = 120;
                defense = 5;
                magicResist = 35;
                sightRange = 140;
                attackType = 2;
                frames = Dota.TowerDefenseScreen.soldierAttackFrames;
                return;
        }
    }

    /**
     * Does nothing here, so a plain Enemy never moves; Raider and Peasant supply the behavior.
     */
    public void act() {
    }
}
