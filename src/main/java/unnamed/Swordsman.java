package unnamed;

import javax.microedition.lcdui.Image;

public final class Swordsman extends Unit {
    /**
     * tile and extra are ignored; index becomes the level, and only levels 1 to 4 set any stats.
     */
    public Swordsman(Image image, int tile, int extra, int index) {
        super(image, 55, 40);
        this.level = index;
        applyLevel();
    }

    public final void applyLevel() {
        switch (level) {
            case 1:
                health = 700;
                attack = 1;
                cooldown = 0;
                range = 35;
                cost = 4;
                defense = 50;
                frames = Dota.TowerDefenseScreen.frameCount13;
                return;
            case 2:
                health = 1300;
                attack = 1;
                cooldown = 0;
                range = 55;
                cost = 12;
                defense = 50;
                frames = Dota.TowerDefenseScreen.frameCount13;
                return;
            case 3:
                health = 2000;
                attack = 1;
                cooldown = 0;
                range = 85;
                cost = 20;
                defense = 50;
                frames = Dota.TowerDefenseScreen.frameCount13;
                return;
            // Level 4 also resets the skill fields to -1 or false, which levels 1 to 3 leave at
            // their defaults.
            case 4:
                skillIndex = -1;
                rangedAttack = false;
                skillTimer = -1;
                splashAttack = false;
                skillCount = -1;
                slowing = false;
                health = 3500;
                attack = 1;
                // Levels 1 to 3 have cooldown 0, so only level 4 sends a nonzero value into enemy
                // damage calculations.
                cooldown = 55;
                range = 180;
                cost = 20;
                defense = 50;
                ready = false;
                frames = Dota.TowerDefenseScreen.frameCount9;
                return;
        }
    }
}
