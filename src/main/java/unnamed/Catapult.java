package unnamed;

import javax.microedition.lcdui.Image;

public final class Catapult extends Unit {
    /**
     * tile and extra are ignored; index becomes the level, and only levels 1 to 4 set any stats.
     */
    public Catapult(Image image, int tile, int extra, int index) {
        super(image, 55, 40);
        this.level = index;
        applyLevel();
    }

    // 根据等级设置属性
    public final void applyLevel() {
        switch (level) {
            case 1:
                health = 500;
                attack = 2;
                cooldown = 10;
                range = 19;
                cost = 2;
                defense = 50;
                frames = Dota.TowerDefenseScreen.frameCount13;
                return;
            case 2:
                health = 800;
                attack = 2;
                cooldown = 20;
                range = 30;
                cost = 3;
                defense = 50;
                frames = Dota.TowerDefenseScreen.frameCount13;
                return;
            case 3:
                health = 1300;
                attack = 2;
                cooldown = 25;
                range = 55;
                cost = 5;
                defense = 50;
                frames = Dota.TowerDefenseScreen.frameCount9;
                return;
            // Level 4 resets the skill fields and ready before setting its stats, unlike levels 1
            // to 3.
            case 4:
                skillIndex = -1;
                rangedAttack = false;
                skillTimer = -1;
                splashAttack = false;
                skillCount = -1;
                slowing = false;
                ready = false;
                health = 2500;
                attack = 2;
                cooldown = 35;
                range = 120;
                cost = 8;
                defense = 160;
                frames = Dota.TowerDefenseScreen.frameCount13;
                return;
        }
    }

}
