/*
 * Runs the start of one level: it counts the screen's per-level timer down once a second, then
 * releases that level's pre-wave soldiers one by one at random intervals. It shares moneyLock with
 * the other game threads, notifying it at start and waiting on it while the game is held. Either
 * loop stops as soon as battleActive turns false.
 */
package Dota;

//倒数的线程
final class CountdownThread extends Thread {
	private final TowerDefenseScreen screen;

	CountdownThread(TowerDefenseScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void run() {
		System.out.println("倒数开始，快乐启动");
		synchronized (TowerDefenseScreen.moneyLock) {
			TowerDefenseScreen.moneyLock.notifyAll();
		}
		while (this.screen.levelTimers[TowerDefenseScreen.level] > 0) {
			System.out.println(this.screen.levelTimers[TowerDefenseScreen.level]);
			if (!this.screen.battleActive) {
				System.out.println("程序退出，中断倒数");
				break;
			}
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized (TowerDefenseScreen.moneyLock) {
				if (GameUtil.gameState == 26)
					try {
						TowerDefenseScreen.moneyLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
			int[] timers = this.screen.levelTimers;
			timers[TowerDefenseScreen.level] -= 1;
		}
		if (this.screen.levelTimers[TowerDefenseScreen.level] < 0)
			this.screen.levelTimers[TowerDefenseScreen.level] = 0;
		TowerDefenseScreen.levelLoaded = true;
		
		System.out.println("倒数结束，精彩开始");
		int i = 0;
		for (; i < TowerDefenseScreen.preCounts[TowerDefenseScreen.level]; i++) {
			if (!this.screen.battleActive) {
				System.out.println("中断前半关出兵线程");
				break;
			}
			// The absolute value of a remainder by 6000 is 0 to 5999, so the wait is 3000 to 8999
			// ms; for example, nextInt -12345 gives 345 + 3000 = 3345.
			int delay = Math.abs(this.screen.random.nextInt() % 6000) + 3000;
			System.out.println("等待时间是" + delay);
			
			// Soldier i is inserted, set walking and shown before the delay, so the first soldier
			// appears as soon as the countdown ends.
			TowerDefenseScreen.layers.insert(
					TowerDefenseScreen.soldiers[i], 1);
			TowerDefenseScreen.soldiers[i].state = 1;
			TowerDefenseScreen.soldiers[i]
					.setFrameSequence(TowerDefenseScreen.soldierWalkFrames);
			TowerDefenseScreen.soldiers[i].setVisible(true);

			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized (TowerDefenseScreen.moneyLock) {
				if (MainCanvas.paused) {
					try {
						TowerDefenseScreen.moneyLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			if (!this.screen.battleActive) {
				System.out.println("中断前半关出兵线程");
				break;
			}
		}
	}
}
