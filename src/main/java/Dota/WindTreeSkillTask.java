/*
 * Drives a wind skill sprite rightward along one grid row on a Timer thread, animating it each
 * step, and deals one magic hit to the first live unit it overlaps. After that hit it removes the
 * sprite and cancels. Each run waits on cameraLock while the game is paused or in state 19 or 30,
 * then tests collisions, and only then moves. Kills switch the unit to state 3 with death frames
 * and pass its cost to addKillReward. The sprite is also retired past x 250 or when the battle
 * stops.
 */
package Dota;

import java.util.TimerTask;

import javax.microedition.lcdui.game.Sprite;

/**
 * 风之古树技能任务：沿所在行向右移动并播放动画，对碰到的目标造成伤害。
 */
final class WindTreeSkillTask extends TimerTask {
	private final Sprite skillSprite;
	private final SkillManager owner;
	private int damage;
	private int rowY;
	
	WindTreeSkillTask(SkillManager owner, Sprite skillSprite) {
		this.owner = owner;
		this.skillSprite = skillSprite;
		// The damage value comes from getWindDamage, and the row is fixed when the task is
		// created.
		damage = SkillManager.getWindDamage(owner);
		rowY = owner.game.cursorRow;
	}

	public final void run() {
		synchronized (TowerDefenseScreen.cameraLock) { 
        	if (MainCanvas.paused || GameUtil.gameState == 19 || GameUtil.gameState == 30) 
          	{		            		
        	System.out.println("暂停了游戏当然不能更新啦，风之古树的！！！！！！！！！！！！！！！！！！！！！！！");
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
		// heroAlive picks the targets: without a hero, soldiers 0 up to preCounts[level]; with
		// one, soldiers preCounts[level] up to levelEnds[level], then the hero.
		if (!owner.game.heroAlive) {
			for (int j = 0; j < TowerDefenseScreen.preCounts[TowerDefenseScreen.level]; j++) {
				// Only units whose y is exactly rowY times tileHeight count as on this row; for
				// example, row 2 with tileHeight 20 needs y 40.
				if (TowerDefenseScreen.soldiers[j] != null && TowerDefenseScreen.soldiers[j].getY() == rowY * owner.game.tileHeight) {
					// State 3 marks a unit already dying, so it is skipped and cannot absorb the
					// hit.
					if (TowerDefenseScreen.soldiers[j].state != 3 && skillSprite.collidesWith(TowerDefenseScreen.soldiers[j], false)) {
						System.out.println("撞到了撞到了");
						// Damage is scaled by (1 - magicResist/100): 50 damage with magicResist 10 deals 45.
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
						System.out.println("技能打到小兵");	
						this.cancel();
						return; // one skill, one hit
					}
				}
			}
		} else {
			// Same hit handling as the branch above, over the soldier slots that follow the first
			// preCounts[level].
			for (int j = TowerDefenseScreen.preCounts[TowerDefenseScreen.level]; j < TowerDefenseScreen.levelEnds[TowerDefenseScreen.level]; j++) {
				if (TowerDefenseScreen.soldiers[j] != null && TowerDefenseScreen.soldiers[j].getY() == rowY * owner.game.tileHeight) {
					if (TowerDefenseScreen.soldiers[j].state != 3 &&skillSprite.collidesWith(TowerDefenseScreen.soldiers[j], false)) {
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
			
						System.gc();
						System.out.println("技能释放完毕");	
						this.cancel();
						return;
					}
				}
			}
			// Reached only if no soldier was hit this run, since every soldier hit returns.
			if (owner.game.hero != null && owner.game.hero.getY() == rowY * owner.game.tileHeight) {
				if (owner.game.hero.state != 3 && skillSprite.collidesWith(owner.game.hero, false)) {
					// The hero takes the same magic-resist scaling as soldiers; a kill passes
					// false to addKillReward instead of true.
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
					System.gc();	
					System.out.println("技能释放完毕");	
					this.cancel();
					return;
				}
			}
		}

		// Moves 6 pixels and advances one animation frame per run, after collisions were tested at
		// the old position.
		skillSprite.move(6, 0);
		skillSprite.nextFrame();
		// The exit test comes after the move, so the last position drawn can lie up to 6 pixels
		// past 250.
		if (skillSprite.getX() > 250 || !owner.game.battleRunning) {
			skillSprite.setVisible(false); 
			TowerDefenseScreen.layers.remove(skillSprite); 
			System.gc();	
			System.out.println("技能释放完毕");	
			this.cancel();
		}
	}
}
