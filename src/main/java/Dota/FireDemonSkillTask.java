/*
 * Moves a fire skill sprite rightward along one grid row on a Timer thread and applies a single
 * magic hit to the first live unit it overlaps. After the hit it removes the sprite and cancels.
 * Each run first waits on cameraLock while the game is paused or in state 19 or 30. It then tests
 * collisions at the current position, and only after that moves the sprite. A unit the hit kills
 * is put in state 3 with death frames, and its cost goes to addKillReward. The sprite is also
 * retired past x 240 or when the battle stops.
 */
package Dota;

import java.util.TimerTask;

import javax.microedition.lcdui.game.Sprite;

/**
 * 炎魔技能任务：沿所在行向右移动，对碰到的目标造成伤害后消失。
 */
final class FireDemonSkillTask extends TimerTask {
	private final Sprite skillSprite;
	private final SkillManager owner;
	private int damage;
	private int rowY;
	
	FireDemonSkillTask(SkillManager owner, Sprite skillSprite) {
		this.owner = owner;
		this.skillSprite = skillSprite;
		// The damage value comes from getFireDamage and the row is fixed at construction, so
		// later cursor moves do not redirect the skill.
		damage = SkillManager.getFireDamage(owner);
		rowY = owner.game.cursorRow;
	}

	public final void run() {
		synchronized (TowerDefenseScreen.cameraLock) { 
			System.out.println("会进入这里吗，炎魔的的！！！！！！！！！！！！！！！！！！！！！！！");
        	if ((MainCanvas.paused || GameUtil.gameState == 19 || GameUtil.gameState == 30)) 
          	{		            		
        	System.out.println("暂停了游戏当然不能更新啦，炎魔的！！！！！！！！！！！！！！！！！！！！！！！");
            try 
            { 
            	TowerDefenseScreen.cameraLock.wait();
            } 
            catch (InterruptedException e) 
            { 
                e.printStackTrace(); 
            } 
            
          	}
                }
		// With no hero alive, only soldier slots 0 up to preCounts[level] are scanned. Otherwise
		// slots preCounts[level] up to levelEnds[level] are scanned, and the hero is tried last.
		if (!owner.game.heroAlive) {
		for (int j = 0; j < TowerDefenseScreen.preCounts[TowerDefenseScreen.level]; j++) {
			// A soldier is on this row only if its y equals the row times tileHeight exactly; for
			// example, row 3 with tileHeight 20 needs y 60.
			if (TowerDefenseScreen.soldiers[j] != null && TowerDefenseScreen.soldiers[j].getY() == rowY * owner.game.tileHeight) {
				// State 3 is the dying state set below, so a dying soldier cannot take the hit.
				// collidesWith with false compares collision rectangles, not pixels.
				if (TowerDefenseScreen.soldiers[j].state != 3 && skillSprite.collidesWith(TowerDefenseScreen.soldiers[j], false)) {
					System.out.println("撞到了撞到了");
					// Magic resist reduces damage by that many percent: damage 100 with magicResist 20 deals
					// 100 * 0.8 = 80.
					TowerDefenseScreen.soldiers[j].health -= damage * (1 - TowerDefenseScreen.soldiers[j].magicResist * 0.01);
					System.out.println("打了这只小兵血了！！！！！！！！！！！！"+TowerDefenseScreen.soldiers[j].state);
					System.out.println("这只小兵还有！！！！！！！！！！！！"+TowerDefenseScreen.soldiers[j].health);
					if (TowerDefenseScreen.soldiers[j].health <= 0) {
						TowerDefenseScreen.soldiers[j].state = 3;
						TowerDefenseScreen.soldiers[j].setFrameSequence(TowerDefenseScreen.soldierDeathFrames);
                         
                        // true reports a soldier kill; the hero branch passes false.
                        TowerDefenseScreen.addKillReward(TowerDefenseScreen.soldiers[j].cost, true);
					}
					skillSprite.setVisible(false); 
					TowerDefenseScreen.layers.remove(skillSprite); 
					System.out.println("技能打到一个小兵而完毕");
					System.gc();
					this.cancel();
					return; // one skill, one hit
				}
			}
		}
		} else {
			for (int j = TowerDefenseScreen.preCounts[TowerDefenseScreen.level]; j < TowerDefenseScreen.levelEnds[TowerDefenseScreen.level]; j++) {
				if (TowerDefenseScreen.soldiers[j] != null && TowerDefenseScreen.soldiers[j].getY() == rowY * owner.game.tileHeight) {
					if (TowerDefenseScreen.soldiers[j].state != 3 && skillSprite.collidesWith(TowerDefenseScreen.soldiers[j], false)) {
						System.out.println("撞到了撞到了");
						TowerDefenseScreen.soldiers[j].health -= damage * (1 - TowerDefenseScreen.soldiers[j].magicResist * 0.01);
						if (TowerDefenseScreen.soldiers[j].health <= 0) {
							TowerDefenseScreen.soldiers[j].state = 3;
							TowerDefenseScreen.soldiers[j].setFrameSequence(TowerDefenseScreen.soldierDeathFrames);
							 
	                        TowerDefenseScreen.addKillReward(TowerDefenseScreen.soldiers[j].cost, true);
						}
						System.out.println("打了这只小兵血了！！！！！！！！！！！！"+TowerDefenseScreen.soldiers[j].state);
						System.out.println("这只小兵还有！！！！！！！！！！！！"+TowerDefenseScreen.soldiers[j].health);
						skillSprite.setVisible(false); 
						TowerDefenseScreen.layers.remove(skillSprite);
						System.out.println("技能打到一个小兵而完毕");
						System.gc();
						this.cancel();
						return;
					}
				}
			}
			// The hero is reached only when no soldier in the scanned range was hit, because a
			// soldier hit returns first.
			if (owner.game.hero != null && owner.game.hero.getY() == rowY * owner.game.tileHeight) {
				if (owner.game.hero.state != 3 && skillSprite.collidesWith(owner.game.hero, false)) {
					owner.game.hero.health -= damage * (1 - owner.game.hero.magicResist * 0.01);
					System.out.println("打了这只小英雄血了！！！！！！！！！！！！");
					System.out.println("这只英雄还有！！！！！！！！！！！！"+owner.game.hero.health);
					if (owner.game.hero.health <= 0) {
						owner.game.hero.state = 3;
						owner.game.hero.setFrameSequence(TowerDefenseScreen.heroDeathFrames);
						 
                        TowerDefenseScreen.addKillReward(owner.game.hero.cost, false);
					}
					skillSprite.setVisible(false); 
					TowerDefenseScreen.layers.remove(skillSprite); 
					System.out.println("技能打到英雄而完毕");
					System.gc();
					this.cancel();
					return;
				}
			}
		}
		
		// Collision is tested before moving, so the first run can hit at the spawn position; each
		// run advances 6 pixels.
		skillSprite.move(6, 0);

		if (skillSprite.getX() > 240 || !owner.game.battleRunning) {
			skillSprite.setVisible(false); 
			TowerDefenseScreen.layers.remove(skillSprite); 
			System.out.println("技能自然释放完毕");
			System.gc();
			this.cancel();
		}
	}

}
