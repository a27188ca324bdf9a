/*
 * Checks that "continue" without a save starts level 1 fresh. After the front half ends, the pause
 * menu's save entry writes one record to store "c302" and shows message 10. Continuing again
 * restores gold, spring hp, tower codes and tower health at the half's end, then -7 resumes play
 * with the hero waiting in state 4.
 */
package Dota;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveTest {
	@Test
	public void continueWithoutSaveStartsNewThenSavedHalfIsRestored() throws Exception {
		Game.start();
		Game.toMenu();
		TowerDefenseScreen s = Game.menuEntry(2);
		assertEquals(1, TowerDefenseScreen.level);
		assertEquals(853, TowerDefenseScreen.gold);

		TowerDefenseScreen.gold = 5000;
		Game.build(2, 1, 1);
		Game.build(0, 0, 0);
		Game.control(0, 0, 0);
		Game.frontHalfOut(s);
		TowerDefenseScreen.preCounts[0] = TowerDefenseScreen.preCounts[1]; // the half ends: a snapshot
		Game.waitFor(() -> GameUtil.gameState == 19, 3000);
		int gold = TowerDefenseScreen.gold;
		int spring = TowerDefenseScreen.base.hp;
		int hp = TowerDefenseScreen.towers[1][1].health;

		Game.press(-6);
		Game.pressUntil(-2, () -> s.menuCursor == 1);
		Game.press(-5);
		assertEquals("保存成功", 10, TowerDefenseScreen.messageCode);
		RecordStore c302 = RecordStore.openRecordStore("c302", false);
		// A save leaves exactly one record in the store.
		assertEquals(1, c302.getNumRecords());
		c302.closeRecordStore();

		Game.toMenu();
		Game.menuEntry(2);
		Game.waitFor(() -> GameUtil.gameState == 19, 3000);
		assertEquals(1, TowerDefenseScreen.level);
		assertEquals(gold, TowerDefenseScreen.gold);
		assertEquals(spring, TowerDefenseScreen.base.hp);
		assertEquals(63, TowerDefenseScreen.towerGrid[1][1]);
		assertEquals(hp, TowerDefenseScreen.towers[1][1].health);
		assertEquals(54, TowerDefenseScreen.towerGrid[0][0]);
		Game.press(-7);
		assertEquals("play goes on", 16, GameUtil.gameState);
		assertEquals(4, s.hero.state);
	}
}
