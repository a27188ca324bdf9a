/*
 * Plays the real battle through key presses and asserts the game's static state. Each test starts
 * from Game.newGame (level 1, 853 gold). Cursor moves follow Game.moveTo: -1 lowers the row
 * number, -2 raises it, -4 steps the column or strip slot, and -5 confirms. Tower codes in
 * towerGrid trace the build and upgrade lines, and messageCode records why an action was refused.
 */
package Dota;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.Unit;

public class BattleTest {
	private static Unit tower(int col, int row) {
		return TowerDefenseScreen.towers[col][row];
	}

	/** Soldiers come at once: the countdown is cut to its last second. */
	private static unnamed.Enemy firstSoldier(TowerDefenseScreen s) throws Exception {
		// Index 1 is level 1's countdown; a value of 1 leaves only its last second.
		s.levelTimers[1] = 1;
		Game.waitFor(() -> TowerDefenseScreen.soldiers[0] != null && TowerDefenseScreen.soldiers[0].isVisible(), 5000);
		return TowerDefenseScreen.soldiers[0];
	}

	/**
	 * State 16 is play on the map; 3000 spring hp matches level 1 of the spring table in
	 * RulesTest.
	 */
	@Test
	public void newGameStartsLevelOneWithCountdownGoldAndSpring() throws Exception {
		TowerDefenseScreen s = Game.newGame();
		assertEquals(16, GameUtil.gameState);
		assertEquals(1, TowerDefenseScreen.level);
		assertEquals(853, TowerDefenseScreen.gold);
		assertEquals(3000, TowerDefenseScreen.base.hp);
		assertEquals(0, s.cursorCol);
		int timer = s.levelTimers[1];
		// The countdown must drop within 3 s, which shows its thread is running.
		Game.waitFor(() -> s.levelTimers[1] < timer, 3000);

		// Keys as the window sends them, through the display's event thread, during a slow frame
		// (the test holds the frame's lock as long as a window's frame may take).
		org.microemu.DisplayAccess display = org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess();
		// Each of the ten presses is sent while the test holds the screen's monitor for 100 ms,
		// and the column must still change afterwards, so a key that arrives during a slow frame
		// is not lost.
		for (int i = 0; i < 10; i++) {
			int col = s.cursorCol;
			synchronized (s) {
				display.keyPressed(-4);
				Thread.sleep(100);
			}
			Game.waitFor(() -> s.cursorCol != col, 3000);
		}
	}

	@Test
	public void buildingTakesGoldAndWithoutGoldShowsMessage1() throws Exception {
		Game.newGame();
		// Slot 0 builds code 53 for 100 gold: 853 - 100 = 753.
		Game.build(0, 2, 3);
		assertEquals(53, TowerDefenseScreen.towerGrid[2][3]);
		assertEquals(753, TowerDefenseScreen.gold);

		// With 50 gold the slot-0 build is refused with message 1, and the game stays in the
		// strip, state 17.
		TowerDefenseScreen.gold = 50;
		Game.moveTo(0, 0);
		Game.press(-1, -5);
		assertEquals(1, TowerDefenseScreen.messageCode);
		assertEquals(17, GameUtil.gameState);
	}

	@Test
	public void upgradesFollowTheLineAndTower58Branches() throws Exception {
		Game.newGame();
		TowerDefenseScreen.gold = 2000;
		// Slot 1 builds 57 for 80, and the first upgrade to 58 costs 200, leaving 1720.
		Game.build(1, 0, 0);
		Game.control(0, 0, 0);
		assertEquals(58, TowerDefenseScreen.towerGrid[0][0]);
		assertEquals(2000 - 80 - 200, TowerDefenseScreen.gold);
		// At 58 the line branches: slot 0 leads to 59 and slot 1 leads to 61.
		Game.control(0, 0, 1);
		assertEquals("the branch's second choice", 61, TowerDefenseScreen.towerGrid[0][0]);
		assertEquals(1000, tower(0, 0).health);

		// With 100 gold the next upgrade is refused with message 2, and neither the tower nor the
		// gold changes.
		TowerDefenseScreen.gold = 100;
		Game.control(0, 0, 1);
		assertEquals(2, TowerDefenseScreen.messageCode);
		assertEquals(61, TowerDefenseScreen.towerGrid[0][0]);
		assertEquals(100, TowerDefenseScreen.gold);
		TowerDefenseScreen.gold = 2000; // enough now: the same press upgrades once and closes the strip
		// The strip stayed open after the refusal, so one press upgrades 61 to 62 for 1200 (2000
		// to 800) and returns to state 16.
		Game.press(-5);
		assertEquals(62, TowerDefenseScreen.towerGrid[0][0]);
		assertEquals(16, GameUtil.gameState);
		assertEquals(800, TowerDefenseScreen.gold);
	}

	/**
	 * Builds the four top-tier lines named in the comments, casts each skill once, and checks
	 * cooldown: ready true means cooling, and casting while cooling gives message 6. The refresher
	 * orb from the shop clears the cooldown, and buying it again while it is active also gives 6.
	 */
	@Test
	public void topTierSkillsCastHitAndCoolDown() throws Exception {
		TowerDefenseScreen s = Game.newGame();
		TowerDefenseScreen.gold = 50000;
		Game.build(1, 0, 0); // 57 -> 58 -> 59 -> 60
		Game.control(0, 0, 0);
		Game.control(0, 0, 0);
		Game.control(0, 0, 1);
		Game.build(1, 0, 1); // 57 -> 58 -> 61 -> 62
		Game.control(0, 1, 0);
		Game.control(0, 1, 1);
		Game.control(0, 1, 1);
		Game.build(3, 0, 2); // 67 -> 68 -> 69 -> 70
		Game.control(0, 2, 0);
		Game.control(0, 2, 0);
		Game.control(0, 2, 1);
		Game.build(3, 0, 3); // 67 -> 68 -> 69
		Game.control(0, 3, 0);
		Game.control(0, 3, 0);
		assertEquals(60, TowerDefenseScreen.towerGrid[0][0]);
		assertEquals(62, TowerDefenseScreen.towerGrid[0][1]);
		assertEquals(70, TowerDefenseScreen.towerGrid[0][2]);
		assertEquals(69, TowerDefenseScreen.towerGrid[0][3]);

		unnamed.Enemy soldier = firstSoldier(s);
		// Because a cast leaves the strip open, each cast is followed by -7 to close it.
		Game.control(0, 2, 0); // entangling roots; a skill keeps the strip open
		assertTrue(s.taskScheduler.chanraoActive);
		assertTrue("roots hit the soldier", soldier.health < 140);
		Game.press(-7);
		Game.control(0, 1, 0); // iceberg
		assertTrue(s.taskScheduler.icebergActive);
		Game.press(-7);
		Game.control(0, 0, 0); // fire demon
		Game.press(-7);
		Game.control(0, 3, 0); // wind
		Game.press(-7);
		for (int row = 0; row < 4; row++) {
			assertTrue("cooling", tower(0, row).ready);
		}
		Game.control(0, 1, 0);
		assertEquals(6, TowerDefenseScreen.messageCode);

		Game.press(-7, -7, -2, -5); // the refresher orb from the shop, onto the iceberg tower
		Game.moveTo(0, 1);
		Game.press(-5, -7);
		Game.control(0, 1, 1);
		assertFalse("refreshed", tower(0, 1).ready);
		Game.press(-5); // the orb again while it is active
		assertEquals(6, TowerDefenseScreen.messageCode);
		Game.press(-7);
		Game.control(0, 1, 0);
		// A successful cast clears messageCode back to 0.
		assertTrue("cast again", tower(0, 1).ready);
		assertEquals(0, TowerDefenseScreen.messageCode);
		// The wind tower's stepIndex must advance within 10 s of its cast.
		Game.waitFor(() -> tower(0, 3).stepIndex > 0, 10000);
	}

	@Test
	public void infoScreenOpensClosesAndLoadsEachTowersPicture() throws Exception {
		TowerDefenseScreen s = Game.newGame();
		// From the strip, -6 opens the info screen, state 23; introImage is loaded on another
		// thread, hence the wait.
		Game.press(-1, -6);
		assertEquals(23, GameUtil.gameState);
		Game.waitFor(() -> Game.field(s, TowerDefenseScreen.class, "introImage") != null, 2000);
		Object first = Game.field(s, TowerDefenseScreen.class, "introImage");
		// Closing returns to the strip and drops the image, so the next open loads a new one.
		Game.press(-7);
		assertEquals(17, GameUtil.gameState);
		assertNull(Game.field(s, TowerDefenseScreen.class, "introImage"));
		Game.press(-4, -6);
		Game.waitFor(() -> Game.field(s, TowerDefenseScreen.class, "introImage") != null, 2000);
		Object second = Game.field(s, TowerDefenseScreen.class, "introImage");
		assertNotSame("the second tower's own picture", first, second);
		Game.press(-7);
	}

	@Test
	public void itemShopSellsItemsForTopTierTowers() throws Exception {
		Game.newGame();
		TowerDefenseScreen.gold = 50000;
		// The tower at (1,0) stays a base tower and serves as the non-top-tier target; (0,0) goes
		// 53, 54, 55, 56.
		Game.build(0, 1, 0);
		Game.build(0, 0, 0);
		Game.control(0, 0, 0);
		Game.control(0, 0, 0);
		Game.control(0, 0, 1);
		assertEquals(56, TowerDefenseScreen.towerGrid[0][0]);
		int gold = TowerDefenseScreen.gold;
		// From the strip, -7 opens the item shop, state 20; buying an item enters state 21 to
		// choose the tower.
		Game.press(-7);
		assertEquals(20, GameUtil.gameState);

		Game.press(-2, -4, -4, -4, -5); // the holy sword, +200 attack
		assertEquals(21, GameUtil.gameState);
		Game.moveTo(1, 0);
		Game.press(-5);
		assertEquals("not a top-tier tower", 4, TowerDefenseScreen.messageCode);
		Game.moveTo(0, 0);
		Game.press(-5);
		assertEquals(20, GameUtil.gameState);
		// The sword costs 5000 and raises the attack from 100 to 300.
		assertEquals(gold - 5000, TowerDefenseScreen.gold);
		assertEquals("the attack the info screen shows", 300, tower(0, 0).damage);

		// A second headband on the same tower is refused with message 7.
		Game.press(-1, -4, -5, -5); // the headband twice
		Game.press(-5, -5);
		assertEquals(7, TowerDefenseScreen.messageCode);
		// After the shield the tower has no free slot, so the next item gives message 5.
		Game.press(-7, -4, -5, -5); // a shield fills the third slot, then no slot is left
		Game.press(-5, -5);
		assertEquals(5, TowerDefenseScreen.messageCode);

		Game.press(-7);
		TowerDefenseScreen.gold = 10;
		// With 10 gold a purchase gives message 3.
		Game.press(-5);
		assertEquals(3, TowerDefenseScreen.messageCode);
	}

	@Test
	public void lifeSpringHealsUpgradesAndShieldsEveryTower() throws Exception {
		Game.newGame();
		Game.build(0, 0, 0);
		Game.build(0, 3, 4);
		TowerDefenseScreen.gold = 50000;
		// Healing at full hp is refused with message 9.
		Game.press(-7, -2, -2, -5); // heal at full hp
		assertEquals(9, TowerDefenseScreen.messageCode);
		TowerDefenseScreen.base.hp = 1500;
		// One heal costs 1000 and adds 1000 hp: 1500 to 2500, 50000 to 49000.
		Game.press(-5);
		assertEquals(2500, TowerDefenseScreen.base.hp);
		assertEquals(49000, TowerDefenseScreen.gold);

		// Three upgrades cost 3000, 5000 and 10000 and take the spring to level 4 with 10000 hp,
		// as in RulesTest's table.
		Game.press(-4, -5, -5, -5);
		assertEquals(4, TowerDefenseScreen.base.level);
		assertEquals(10000, TowerDefenseScreen.base.hp);
		assertEquals(49000 - 3000 - 5000 - 10000, TowerDefenseScreen.gold);
		// There is no fifth spring level, so the press gives message 8.
		Game.press(-5);
		assertEquals(8, TowerDefenseScreen.messageCode);

		// While damageDisabled is set, calculateDamage returns 0; the flag must clear within 8 s.
		Game.press(-4, -4, -5); // invincible
		assertEquals(16, GameUtil.gameState);
		assertTrue(GameUtil.damageDisabled);
		assertEquals(0.0, GameUtil.calculateDamage(1, 100, 0, 0), 0);
		Game.waitFor(() -> !GameUtil.damageDisabled, 8000);
	}
}
