/*
 * Builds a spear-type Unit from a 55-by-40 sprite and fills its stats from a six-level table keyed
 * by the last constructor argument. All levels use attackType 2 with a nonzero magicResist. Levels
 * 4 and 6 also reset the skill fields to -1 and false and clear ready. Levels 1 to 3 and 5 do not
 * touch those fields, so a unit moved into one of those levels keeps its earlier skill state.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Spearman extends Unit {
    /**
     * tile and extra are unused; index is stored as level before applyLevel reads it.
     */
    public Spearman(Image image, int tile, int extra, int index) {
        super(image, 55, 40);
        this.level = index;
        applyLevel();
    }

    // 根据等级设置属性
    public final void applyLevel() {
        switch (level) {
            case 1:
                health = 250;
                attackType = 2;
                magicResist = 11;
                damage = 10;
                armor = 1;
                range = 180;
                frames = Dota.TowerDefenseScreen.frameCount13;
                return;
            case 2:
                health = 500;
                attackType = 2;
                magicResist = 15;
                damage = 20;
                armor = 2;
                range = 180;
                frames = Dota.TowerDefenseScreen.frameCount9;
                return;
            case 3:
                health = 900;
                attackType = 2;
                magicResist = 25;
                damage = 65;
                armor = 4;
                // Range falls from 180 at levels 1 and 2 to 140 here and 130 at level 4, while
                // damage climbs to 65 and then 140.
                range = 140;
                frames = Dota.TowerDefenseScreen.frameCount13;
                return;
            case 4:
                skillIndex = -1;
                rangedAttack = false;
                skillTimer = -1;
                splashAttack = false;
                skillCount = -1;
                slowing = false;
                health = 1500;
                attackType = 2;
                magicResist = 35;
                damage = 140;
                armor = 4;
                range = 130;
                ready = false;
                frames = Dota.TowerDefenseScreen.frameCount13;
                return;
            // Level 5 has less health than level 4 (1000 against 1500) and a lower damage, so
            // stats do not rise with the level number.
            case 5:
                health = 1000;
                attackType = 2;
                magicResist = 25;
                damage = 35;
                armor = 6;
                range = 160;
                frames = Dota.TowerDefenseScreen.frameCount9;
                return;
            // Level 6 repeats level 4's reset but has more health (1600 against 1500) and less
            // damage (80 against 140).
            case 6:
                skillIndex = -1;
                rangedAttack = false;
                skillTimer = -1;
                splashAttack = false;
                skillCount = -1;
                slowing = false;
                health = 1600;
                attackType = 2;
                magicResist = 35;
                damage = 80;
                armor = 6;
                range = 140;
                ready = false;
                frames = Dota.TowerDefenseScreen.frameCount13;
                return;
        }
    }
}
