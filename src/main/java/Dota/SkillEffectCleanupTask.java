/*
 * Retires an area skill's sprites over two runs of a Timer task and settles units its damage left
 * at zero health. The first run removes the sprite at index 0 if owner.chanraoSpriteShown is set,
 * and marks the hero dead if needed. The second run clears owner.chanraoActive, removes the other
 * sprites and empties the vector. It then kills every soldier up to levelEnds[level] with health
 * at or below zero, and cancels.
 */
package Dota;

import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;

/**
 * 技能效果清理任务：分两步移除技能精灵，并结算血量已归零的目标。
 */
final class SkillEffectCleanupTask extends TimerTask {
	private final Vector effectSprites;
	private int phase;
	private final SkillManager owner;
	
	SkillEffectCleanupTask(SkillManager owner, Vector panels) {
		this.owner = owner;
		// The vector is kept by reference, so removeAllElements later empties the caller's vector
		// too.
		this.effectSprites = panels;
		phase = 0;
	}

	public final void run() {
		if (phase == 0) {
			if (owner.chanraoSpriteShown) {
				owner.chanraoSpriteShown = false;
				Sprite chanraoSprite = (Sprite) effectSprites.elementAt(0);
				TowerDefenseScreen.layers.remove(chanraoSprite);
				if (owner.game.hero != null) {
				if (owner.game.hero.state != 3 && owner.game.hero.health <= 0) {
					owner.game.hero.state = 3;
					owner.game.hero.setFrameSequence(TowerDefenseScreen.heroDeathFrames);
					TowerDefenseScreen.addKillReward(owner.game.hero.cost, false);
				}
				}
			}
			phase++;
		} else {
			owner.chanraoActive = false;
			// Starts at 1 because index 0 is the sprite handled in the first phase.
			for (int i = 1; i < effectSprites.size(); i++) {
				Sprite panel = (Sprite) effectSprites.elementAt(i);
				TowerDefenseScreen.layers.remove(panel);
			}
			this.effectSprites.removeAllElements();
			for (int i = 0; i < TowerDefenseScreen.levelEnds[TowerDefenseScreen.level]; i++) {
				if (TowerDefenseScreen.soldiers[i] != null) {
					if (TowerDefenseScreen.soldiers[i].state != 3 && TowerDefenseScreen.soldiers[i].health <= 0) {
						TowerDefenseScreen.soldiers[i].state = 3;
						TowerDefenseScreen.soldiers[i].setFrameSequence(TowerDefenseScreen.soldierDeathFrames);

						TowerDefenseScreen.addKillReward(TowerDefenseScreen.soldiers[i].cost, true);
					}
				}
			}
			System.gc();
			cancel();
		}
	}
}
