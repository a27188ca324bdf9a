/*
 * Timer task that removes each of the owner hero's iceberg sprites from the layers and empties
 * that list. It then lets live towers in rows 0 to 3 attack again and cancels itself.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.game.Sprite;

final class ResetGridTask extends TimerTask {
    private final Hero owner;

    ResetGridTask(Hero owner) {
        this.owner = owner;
    }

    public final void run() {
        for (int index = 0; index < Hero.getIcebergs(owner).size(); index++) {
            Sprite block = (Sprite) Hero.getIcebergs(owner).elementAt(index);
            Dota.TowerDefenseScreen.layers.remove(block);
        }

        // The list is cleared only after the loop, so indexes stay valid while the sprites are
        // removed.
        Hero.getIcebergs(owner).removeAllElements();

        // Rows 4 and 5 are not scanned, so towers there keep their canAttack value.
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 6; col++) {
                if (Dota.TowerDefenseScreen.towerGrid[row][col] != 0 && Dota.TowerDefenseScreen.towers[row][col].state != 3) {
                    Dota.TowerDefenseScreen.towers[row][col].canAttack = true;
                }
            }
        }

        cancel();
    }
}
