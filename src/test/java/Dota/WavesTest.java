/*
 * Plays one level end to end: it funds and builds towers in column 5 of all six rows, starts a
 * wave, then checks that a soldier moves left, pays its cost when killed, that spawning halts
 * while the shop is open, and that soldiers damage a nearby tower and lower the base's hp.
 */
package Dota;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.Enemy;

public class WavesTest {
	/**
	 * Counts non-null, visible entries of soldiers below index preCounts[1], so a slot that is
	 * spawned but hidden is not counted.
	 */
	private static int shown() {
		int n = 0;
		for (int i = 0; i < TowerDefenseScreen.preCounts[1]; i++) {
			if (TowerDefenseScreen.soldiers[i] != null && TowerDefenseScreen.soldiers[i].isVisible()) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void soldiersWalkFightDiePayAndHitTheSpringAndWavesGoOnAfterTheShop() throws Exception {
		TowerDefenseScreen s = Game.newGame();
		// Gold is set high so all six builds and their control calls can be paid for.
		TowerDefenseScreen.gold = 30000;
		for (int row = 0; row < 6; row++) {
			Game.build(0, 5, row);
			Game.control(5, row, 0);
			Game.control(5, row, 0);
		}
		s.levelTimers[1] = 1;
		// Exactly one soldier must show before its x is recorded and compared.
		Game.waitFor(() -> shown() == 1, 5000);
		Enemy first = TowerDefenseScreen.soldiers[0];
		int x = first.getX();
		Game.waitFor(() -> first.getX() < x, 2000);

		int gold = TowerDefenseScreen.gold;
		Game.waitFor(() -> TowerDefenseScreen.preCounts[0] == 1, 20000);
		assertEquals("a kill pays the soldier's cost", gold + first.cost, TowerDefenseScreen.gold);

		Game.press(-7); // the shop pauses the waves past a spawn's wait
		int before = shown();
		Thread.sleep(9500);
		assertEquals(before, shown());
		Game.press(-7);
		Game.waitFor(() -> shown() > before, 10000);

		Enemy next = TowerDefenseScreen.soldiers[shown() - 1];
		// Dividing by 40 maps the soldier's y to a tower row, e.g. y 85 gives row 2.
		unnamed.Unit tower = TowerDefenseScreen.towers[5][next.getY() / 40];
		int hp = tower.health;
		next.setPosition(tower.getX() + 30, next.getY()); // beside the tower
		Game.waitFor(() -> tower.health < hp, 5000);

		int spring = TowerDefenseScreen.base.hp;
		next.setPosition(1, next.getY());
		next.state = 1;
		Game.waitFor(() -> TowerDefenseScreen.base.hp < spring, 3000);
	}
}
