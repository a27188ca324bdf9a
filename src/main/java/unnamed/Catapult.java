/*
 * Builds a catapult-type Unit from a 55-by-40 sprite and fills its stats from a four-level table
 * keyed by the constructor's last argument. Every level uses attackType 2 with a nonzero
 * magicResist. Range stays 50 for levels 1 to 3 and jumps to 160 at level 4.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Catapult extends Unit {
    /**
     * tile and extra are ignored; index becomes level before applyLevel reads it.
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
                attackType = 2;
                magicResist = 10;
                damage = 19;
                armor = 2;
                range = 50;
                frames = Dota.TowerDefenseScreen.frameCount13;
                return;
            case 2:
                health = 800;
                attackType = 2;
                magicResist = 20;
                damage = 30;
                armor = 3;
                range = 50;
                frames = Dota.TowerDefenseScreen.frameCount13;
                return;
            case 3:
                health = 1300;
                attackType = 2;
                magicResist = 25;
                damage = 55;
                armor = 5;
                range = 50;
                frames = Dota.TowerDefenseScreen.frameCount9;
                return;
            // Level 4 first resets skillIndex, skillTimer and skillCount to -1 and clears the
            // skill flags and ready, which the lower levels never touch.
            case 4:
                skillIndex = -1;
                rangedAttack = false;
                skillTimer = -1;
                splashAttack = false;
                skillCount = -1;
                slowing = false;
                ready = false;
                health = 2500;
                attackType = 2;
                magicResist = 35;
                damage = 120;
                armor = 8;
                range = 160;
                frames = Dota.TowerDefenseScreen.frameCount13;
                return;
        }
    }

}
