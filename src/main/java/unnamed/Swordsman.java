/*
 * Builds a melee Unit from a 55-by-40 sprite, with stats from a four-level table keyed by the
 * constructor's last argument. Every level has attackType 1 and range 50, so the levels differ in
 * health, damage, armor and frames, and level 4 alone adds magicResist.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Swordsman extends Unit {
    /**
     * tile and extra are not read; level must be set before applyLevel runs.
     */
    public Swordsman(Image image, int tile, int extra, int index) {
        super(image, 55, 40);
        this.level = index;
        applyLevel();
    }

    /**
     * Values outside 1 to 4 leave the current stats as they are.
     */
    public final void applyLevel() {
        switch (level) {
            case 1:
                health = 700;
                attackType = 1;
                magicResist = 0;
                damage = 35;
                armor = 4;
                range = 50;
                frames = Dota.TowerDefenseScreen.frameCount13;
                return;
            case 2:
                health = 1300;
                attackType = 1;
                magicResist = 0;
                damage = 55;
                armor = 12;
                range = 50;
                frames = Dota.TowerDefenseScreen.frameCount13;
                return;
            case 3:
                health = 2000;
                attackType = 1;
                magicResist = 0;
                damage = 85;
                armor = 20;
                range = 50;
                frames = Dota.TowerDefenseScreen.frameCount13;
                return;
            case 4:
                // Level 4 resets the skill fields to -1 and false and clears ready before setting
                // stats, as Archer and Catapult do at level 4.
                skillIndex = -1;
                rangedAttack = false;
                skillTimer = -1;
                splashAttack = false;
                skillCount = -1;
                slowing = false;
                health = 3500;
                attackType = 1;
                // Levels 1 to 3 have magicResist 0, so only level 4 sends a nonzero value into enemy
                // damage calculations.
                magicResist = 55;
                damage = 180;
                armor = 20;
                range = 50;
                ready = false;
                frames = Dota.TowerDefenseScreen.frameCount9;
                return;
        }
    }
}
