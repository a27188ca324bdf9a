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
		// Wakes any thread waiting on moneyLock when the countdown starts.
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
			// While gameState is 26 the countdown stops here until moneyLock is notified.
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
		// A negative timer is clamped to 0 before levelLoaded is set.
		if (this.screen.levelTimers[TowerDefenseScreen.level] < 0)
			this.screen.levelTimers[TowerDefenseScreen.level] = 0;
		TowerDefenseScreen.levelLoaded = true;
		
		System.out.println("倒数结束，精彩开始");
		int tempkkk = 0;
		for (; tempkkk < TowerDefenseScreen.preCounts[TowerDefenseScreen.level]; tempkkk++) {
			if (!this.screen.battleActive) {
				System.out.println("中断前半关出兵线程");
				break;
			}
			// The delay between spawns is 3000 to 8999 ms; abs keeps a negative nextInt from
			// giving a shorter wait.
			int tempddd = Math.abs(this.screen.random.nextInt() % 6000) + 3000;
			System.out.println("等待时间是" + tempddd);
			
			// Each soldier goes in at layer index 1, in front of whatever is at index 0.
			TowerDefenseScreen.layers.insert(
					TowerDefenseScreen.soldiers[tempkkk], 1);
			TowerDefenseScreen.soldiers[tempkkk].state = 1;
			TowerDefenseScreen.soldiers[tempkkk]
					.setFrameSequence(TowerDefenseScreen.laneRowMap);
			TowerDefenseScreen.soldiers[tempkkk].setVisible(true);

			try {
				Thread.sleep(tempddd);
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
			// Checked again after the sleep and pause so that no soldier spawns once the screen
			// has been left.
			if (!this.screen.battleActive) {
				System.out.println("中断前半关出兵线程");
				break;
			}
		}
	}
}
