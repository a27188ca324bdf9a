package unnamed;

import javax.microedition.lcdui.Image;

public final class Archer extends Unit {
    /**
     * tile and extra are ignored; index becomes the level, and only levels 1 to 4 set any stats.
     */
    public Archer(Image image, int tile, int extra, int index) {
        super(image, 55, 40);
        this.level = index;
        applyLevel();
    }

    // 根据等级设置属性
    public final void applyLevel() {
        switch (level) {
            case 1:
                health = 300;
                attack = 1;
                cooldown = 0;
                range = 13;
                cost = 2;
                defense = 160;
                frames = Dota.TowerDefenseScreen.frameCount13;
                return;
            case 2:
                health = 600;
                attack = 1;
                cooldown = 0;
                range = 22;
                cost = 4;
                defense = 160;
                frames = Dota.TowerDefenseScreen.frameCount9;
                return;
            case 3:
                health = 1200;
                attack = 1;
                cooldown = 0;
                range = 40;
                cost = 18;
                defense = 180;
                frames = Dota.TowerDefenseScreen.frameCount9;
                return;
            // Level 4 gives the only nonzero cooldown and resets the skill fields for this unit.
            case 4:
                skillIndex = -1;
                rangedAttack = false;
                skillTimer = -1;
                splashAttack = false;
                skillCount = -1;
                slowing = false;
                health = 2000;
                attack = 1;
                cooldown = 25;
                range = 100;
                cost = 12;
                defense = 220;
                ready = false;
                frames = Dota.TowerDefenseScreen.frameCount13;
                return;
        }
    }

}
