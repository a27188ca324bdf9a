package Dota;

import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;

//无敌时间结束后清除特效精灵的线程
final class SpriteCleanupThread extends Thread {
	private final TowerGameController controller;
	private final Vector sprites;

	SpriteCleanupThread(TowerGameController controller,
			Vector sprites) {

		this.controller = controller;
		this.sprites = sprites;
	}

	@Override
	public final void run() {
		// invincibleTicks counts 50 ticks of 100 ms each, so the effect lasts about 5 s of time that is
		// not paused.
		while (this.controller.invincibleTicks < 50) {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized (TowerDefenseScreen.moneyLock) {
				// In paused, 30 or 19 states the count stops until moneyLock is notified.
				if ((MainCanvas.paused) || (GameUtil.gameState == 30)
						|| (GameUtil.gameState == 19))
					try {
						TowerDefenseScreen.moneyLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
			this.controller.invincibleTicks += 1;
		}
		// Resets the counter and damageDisabled before the effect sprites are taken out of the
		// layers.
		this.controller.invincibleTicks = 0;
		GameUtil.damageDisabled = false;
		for (int i = 0; i < this.sprites.size(); i++) {
			Sprite sprite = (Sprite) this.sprites.elementAt(i);
			TowerDefenseScreen.layers.remove(sprite);
		}
		this.controller.canvas.auxImage = null;
		this.sprites.removeAllElements();

		System.out.println("无敌用完了");
	}
}
