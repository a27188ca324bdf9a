/*
 * Builds an archer-type Unit, a 55-by-40 sprite, and turns the level passed as the last
 * constructor argument into combat stats through applyLevel. The level table sets health,
 * attackType, magicResist, damage, armor, range and the animation frames, and levels outside 1 to
 * 4 leave those fields unchanged.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Archer extends Unit {
    /**
     * tile and extra are not read, and the image is always cut into 55-by-40 frames.
     */
    public Archer(Image image, int tile, int extra, int index) {
        super(image, 55, 40);
        this.level = index;
        // applyLevel reads level, so it must run after the assignment; changing level later and
        // calling it again re-applies the whole row.
        applyLevel();
    }

    // 根据等级设置属性
    public final void applyLevel() {
        // Every case uses attackType 1, and damage climbs 13, 22, 40, 100 from level 1 to level 4.
        switch (level) {
            case 1:
                health = 300;
                attackType = 1;
                magicResist = 0;
                damage = 13;
                armor = 2;
                range = 160;
                frames = Dota.TowerDefenseScreen.frameCount13;
                return;
            case 2:
                health = 600;
                attackType = 1;
                magicResist = 0;
                damage = 22;
                armor = 4;
                range = 160;
                frames = Dota.TowerDefenseScreen.frameCount9;
                return;
            case 3:
                health = 1200;
                attackType = 1;
                magicResist = 0;
                damage = 40;
                armor = 18;
                range = 180;
                frames = Dota.TowerDefenseScreen.frameCount9;
                return;
            // Level 4 gives the only nonzero magicResist and resets the skill fields for this unit.
            case 4:
                skillIndex = -1;
                rangedAttack = false;
                skillTimer = -1;
                splashAttack = false;
                skillCount = -1;
                slowing = false;
                health = 2000;
                attackType = 1;
                magicResist = 25;
                damage = 100;
                armor = 12;
                range = 220;
                ready = false;
                frames = Dota.TowerDefenseScreen.frameCount13;
                return;
        }
    }

}
