/*
 * Pins the game's rules: damage formulas, spring levels, gold checks, the unlock record, a full
 * save round trip and both purchase threads. The paid switch on the message connection decides
 * whether sendMessage throws.
 */
package Dota;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.Difficulty;
import unnamed.Unit;

public class RulesTest {
	@Test
	public void damageHasDiminishingArmorForType1AndFlatResistanceOtherwise() {
		// For type 1 only armor counts: armor 10 turns 100 into 62.5 with 99 ignored, and armor 0
		// leaves 100.
		assertEquals(62.5, GameUtil.calculateDamage(1, 100, 10, 99), 1e-9);
		assertEquals(100.0, GameUtil.calculateDamage(1, 100, 0, 50), 1e-9);
		// For other types only the fourth argument counts, as a percentage: 30 leaves 70, and 110
		// yields -10 with no floor.
		assertEquals(70.0, GameUtil.calculateDamage(2, 100, 99, 30), 1e-9);
		assertEquals(-10.0, GameUtil.calculateDamage(2, 100, 0, 110), 1e-9);
	}

	@Test
	public void springLevelsSetHpMultiplierAndUpgradeCost() {
		Difficulty spring = new Difficulty(3);
		// Columns are hp (also maxHp), damage multiplier and upgrade cost; costs are negative
		// amounts added to gold, and level 4 costs 0.
		int[][] byLevel = { { 3000, 4, -3000 }, { 5000, 3, -5000 }, { 8000, 2, -10000 }, { 10000, 1, 0 } };
		for (int level = 1; level <= 4; level++) {
			spring.level = level;
			spring.applyLevel();
			int[] want = byLevel[level - 1];
			assertEquals(want[0], spring.hp);
			assertEquals(want[0], spring.maxHp);
			assertEquals(want[1], spring.damageMultiplier);
			assertEquals(want[2], spring.upgradeCost);
		}
		// Level 5 keeps the level 4 values.
		spring.level = 5;
		spring.applyLevel();
		assertEquals("no fifth level", 10000, spring.hp);
	}

	@Test
	public void canAffordChecksANegativeCostAndAddGoldAdds() throws Exception {
		TowerDefenseScreen s = Game.newGame();
		TowerDefenseScreen.gold = 100;
		// canAfford takes the negative cost: at 100 gold, -100 is affordable and -101 is not, and
		// checking spends nothing; addGold(-100) then spends it.
		assertTrue(s.canAfford(-100));
		assertFalse(s.canAfford(-101));
		assertEquals(100, TowerDefenseScreen.gold);
		s.addGold(-100);
		assertEquals(0, TowerDefenseScreen.gold);
	}

	private static void noUnlockRecord() {
		try {
			// A missing store throws, and that case is ignored because the goal is only that the
			// store is absent.
			RecordStore.deleteRecordStore("DOTA");
		} catch (Exception none) {
		}
	}

	@Test
	public void unlockRecordIsSeededWithMinus2ThenRead() throws Exception {
		Game.start();
		noUnlockRecord();
		// With no store, loadSaveData creates record 1 holding -2 and returns it.
		assertEquals(-2, SkillManager.loadSaveData());
		assertEquals(-2, PurchaseTest.dotaRecord());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeInt(5);
		RecordStore db = RecordStore.openRecordStore("DOTA", false);
		// After a 4-byte record holding 5 is written, loadSaveData returns 5 and sets
		// GameUtil.level.
		db.setRecord(1, bytes.toByteArray(), 0, 4);
		db.closeRecordStore();
		assertEquals(5, SkillManager.loadSaveData());
		assertEquals(5, GameUtil.level);
	}

	@Test
	public void aSaveIsWrittenAndReadBackWhole() throws Exception {
		// Slot 0 upgraded three times gives 53, 54, 55 and then 56 on the second branch.
		TowerDefenseScreen s = Game.newGame();
		TowerDefenseScreen.gold = 50000;
		Game.build(0, 2, 4);
		Game.control(2, 4, 0);
		Game.control(2, 4, 0);
		Game.control(2, 4, 1);
		Game.press(-6); // paused while the fields are set and compared
		Unit t = TowerDefenseScreen.towers[2][4];
		t.health = 777;
		t.skillIndex = 4;
		t.skillTimer = 7;
		t.rangedAttack = true;
		t.tick = 3;
		t.ready = true;
		t.stepIndex = 2;
		TowerDefenseScreen.level = 3;
		TowerDefenseScreen.soldierStart = 6;
		TowerDefenseScreen.base.level = 2;
		TowerDefenseScreen.base.hp = 4321;
		TowerDefenseScreen.preCounts[0] = 2;
		TowerDefenseScreen.postCounts[0] = 3;
		TowerDefenseScreen.gold = 1234;
		TowerDefenseScreen.heroDead = true;
		// snapshotGame copies the state before saveToDatabase writes it; loading after a new game
		// shows the values come from the store.
		s.saveStore.snapshotGame();
		s.saveStore.saveToDatabase();

		Game.toMenu();
		Game.menuEntry(1); // a new game in place of the saved one
		Game.press(-6);
		assertTrue(s.saveStore.loadFromDatabase());

		assertEquals(3, TowerDefenseScreen.level);
		assertEquals(6, TowerDefenseScreen.soldierStart);
		assertEquals(2, TowerDefenseScreen.base.level);
		assertEquals(4321, TowerDefenseScreen.base.hp);
		assertEquals(2, TowerDefenseScreen.preCounts[0]);
		assertEquals(3, TowerDefenseScreen.postCounts[0]);
		assertEquals(1234, TowerDefenseScreen.gold);
		assertTrue(TowerDefenseScreen.heroDead);
		assertEquals(56, TowerDefenseScreen.towerGrid[2][4]);
		Unit r = TowerDefenseScreen.towers[2][4];
		assertNotSame(t, r);
		assertEquals(777, r.health);
		assertEquals(4, r.skillIndex);
		assertEquals(7, r.skillTimer);
		// skillCount was never set, and after loading it reads -1.
		assertEquals(-1, r.skillCount);
		assertTrue(r.rangedAttack);
		assertEquals(3, r.tick);
		assertTrue(r.ready);
		assertEquals(2, r.stepIndex);
		// The saved game had no tower at (0,0), so loading clears the new game's grid there too.
		assertEquals(0, TowerDefenseScreen.towerGrid[0][0]);
	}

	@Test
	public void purchaseThreadsAnswerPaidAndUnpaid() throws Exception {
		Game.newGame();
		// With paid off both threads fail: gold stays at 853 with message 12, and the unlock
		// leaves level -2 in state 32.
		org.microemu.cldc.sms.Connection.paid = false;
		ThreadLauncher.startSecondTask();
		Game.waitFor(() -> TowerDefenseScreen.messageCode == 12, 3000);
		assertEquals(853, TowerDefenseScreen.gold);

		noUnlockRecord();
		SkillManager.loadSaveData();
		GameUtil.gameState = 31;
		ThreadLauncher.startFirstTask();
		Game.waitFor(() -> GameUtil.gameState == 32, 3000);
		assertEquals(-2, GameUtil.level);

		org.microemu.cldc.sms.Connection.paid = true;
		ThreadLauncher.startSecondTask();
		Game.waitFor(() -> TowerDefenseScreen.messageCode == 11, 3000);
		assertEquals(2853, TowerDefenseScreen.gold);
		// Each paid unlock raises the level by one, -1 and then 0, and the record matches it.
		for (int level = -1; level <= 0; level++) {
			ThreadLauncher.startFirstTask();
			int want = level;
			Game.waitFor(() -> GameUtil.level == want && !ThreadLauncher.running, 3000);
			assertEquals(level, PurchaseTest.dotaRecord());
		}
		TowerDefenseScreen.previousScreen = 16;
		MainCanvas.paused = true;
		// At level 0 no message is sent; the thread returns to previousScreen and unpauses.
		ThreadLauncher.startFirstTask(); // unlocked: OK goes back to the game
		Game.waitFor(() -> GameUtil.gameState == 16 && !MainCanvas.paused, 3000);
	}
}
