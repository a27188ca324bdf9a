/*
 * Timer task ending a hero's fog effect: clears fogActive, removes owner.fogSprite from the
 * layers, nulls it, then cancels itself.
 */
package unnamed;

import java.util.TimerTask;

final class RemoveEffectTask extends TimerTask {
    private final Hero owner;

    RemoveEffectTask(Hero owner) {
        this.owner = owner;
    }

    public final void run() {
        Dota.TowerDefenseScreen.fogActive = false;
        Dota.TowerDefenseScreen.layers.remove(owner.fogSprite);
        owner.fogSprite = null;
        cancel();
    }
}
