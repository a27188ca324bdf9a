/*
 * Counts down one tower skill's cooldown on a Timer thread. Each run bumps a local tick, and every
 * tenth tick advances a counter stored on the tower under the cursor when the task was built. Once
 * that counter reaches 7, the skill's flag is cleared and the task cancels itself. skillType picks
 * the pair: 1 uses tick and rangedAttack, 2 uses counter and splashAttack, 3 uses spareCount and
 * slowing. While paused or in state 19 or 30, a run waits on cameraLock until notified.
 */
package Dota;

import java.util.TimerTask;

/**
 * 技能冷却计时任务：递增冷却计数器，到达阈值后重置技能状态并自毁。
 */
final class CooldownTask extends TimerTask {
	private final int skillType;
	private int tickCount;
	private int row;
	private int column;
	private final SkillManager owner;
	
	CooldownTask(SkillManager owner, int skillType) {
		this.owner = owner;
		this.skillType = skillType;
		tickCount = 0;
		// The coordinates are copied from the cursor now, so later cursor moves do not change
		// which tower this cooldown belongs to.
		column = owner.game.cursorCol;
		row = owner.game.cursorRow;
	}

	public final void run() {
		synchronized (TowerDefenseScreen.cameraLock) { 
        	if (MainCanvas.paused || GameUtil.gameState == 19 || GameUtil.gameState == 30) 
          	{		            		
        	System.out.println("暂停了游戏当然不能更新啦，冰女的！！！！！！！！！！！！！！！！！！！！！！！");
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
		// If the tower is gone, the task stops without clearing any skill flag.
		if (TowerDefenseScreen.towers[column][row] == null)
		{
			System.out.println("塔都被干掉了，还搞个鸡鸡");
			this.cancel();
			return;
		}
		tickCount++;

		switch (skillType) {
		case 1:
			// With the tower counter starting at 0, the flag clears on the 70th run: 7 increments,
			// each after 10 runs.
			if (tickCount >= 10) {
				tickCount = 0;
				TowerDefenseScreen.towers[column][row].tick++;
			}
			if(TowerDefenseScreen.towers[column][row].tick >= 7) {
				TowerDefenseScreen.towers[column][row].tick = 0;
				TowerDefenseScreen.towers[column][row].rangedAttack = false;
				System.out.println("cooldown is canceling!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				this.cancel();
			}
			break;
		case 2:
			if (tickCount >= 10) {
				tickCount = 0;
				TowerDefenseScreen.towers[column][row].counter++;
			}
			if(TowerDefenseScreen.towers[column][row].counter >= 7) {
				TowerDefenseScreen.towers[column][row].counter = 0;
				TowerDefenseScreen.towers[column][row].splashAttack = false;
				System.out.println("cooldown is canceling!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				this.cancel();
			}

			break;
		case 3:
			if (tickCount >= 10) {
				tickCount = 0;
				TowerDefenseScreen.towers[column][row].spareCount++;
			}
			if(TowerDefenseScreen.towers[column][row].spareCount >= 7) {
				TowerDefenseScreen.towers[column][row].spareCount = 0;
				TowerDefenseScreen.towers[column][row].slowing = false;
				System.out.println("cooldown is canceling!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				this.cancel();
			}
			break;

		// Any other skillType only counts ticks and never cancels.
		default:
			break;
		}
	}
}
