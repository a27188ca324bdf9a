/*
 * Holds the hero in state 4 for a random 12 to 17 seconds plus the level number, counting only
 * seconds in which the game is not paused. It then sets the hero walking again, unless the battle
 * has ended or the game state is 30 or 19.
 */
package Dota;

final class HeroWaitThread extends Thread {
	private final TowerGameController controller;

	HeroWaitThread(TowerGameController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		// For example, level 2 with a remainder of -3 gives 3 + 12 + 2 = 17 seconds.
		int time = Math.abs(controller.canvas.random.nextInt() % 6) + 12
				+ TowerDefenseScreen.level;
		controller.canvas.hero.state = 4;
		while (time > 0) { //还有时间就一直
			System.out.println("英雄等待还有几秒?!!!!!" + time);
			if (controller.canvas.battleActive) { //如果没有结束游戏
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				synchronized (TowerDefenseScreen.moneyLock) { //暂停的锁
					if (MainCanvas.paused) { //如果游戏暂停
						try {
							TowerDefenseScreen.moneyLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					time--;
					continue;
				}
			}
			System.out.println("返回主菜单而中断英雄setwalk函数?!!!!!");
			break; //游戏结束就直接退出等待
		}
		if ((controller.canvas.battleActive) && (GameUtil.gameState != 30)
				&& (GameUtil.gameState != 19)) {
			System.out.println("hero set walk?!!!!!");
			controller.canvas.setHeroWalkFrames();
			controller.canvas.hero.state = 1; //英雄移动
		}
	}
}
