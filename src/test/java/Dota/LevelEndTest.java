package Dota;

import static org.junit.Assert.*;

import org.junit.Test;

public class LevelEndTest {
	/** Clears the running level's back half: the hero dead and every soldier counted. */
	private static void endLevel(TowerDefenseScreen s, int nextLevel) throws Exception {
		Game.frontHalfOut(s);
		TowerDefenseScreen.preCounts[0] = TowerDefenseScreen.preCounts[TowerDefenseScreen.level];
		Game.waitFor(() -> GameUtil.gameState == 19, 5000);
		Game.press(-7);
		// Set one below nextLevel so the level end moves on to nextLevel. postCounts is indexed by
		// that level.
		TowerDefenseScreen.level = nextLevel - 1; // a paid player's later levels
		TowerDefenseScreen.postCounts[0] = TowerDefenseScreen.postCounts[TowerDefenseScreen.level];
		// A dead hero together with a full postCounts[0] ends the level.
		TowerDefenseScreen.heroDead = true;
	}

	@Test
	public void levelsFollowOnWinningEightWinsLosingLosesAndANewGameStartsClean() throws Exception {
		Game.start();
		Game.paid(); // begins behind the purchase prompt
		TowerDefenseScreen s = Game.newGame();
		Game.build(0, 0, 0);
		endLevel(s, 2);
		Game.waitFor(() -> TowerDefenseScreen.level == 2 && TowerDefenseScreen.soldiers[0] != null, 3000);
		assertEquals("level 2 soldiers", 2, TowerDefenseScreen.soldiers[0].type);
		assertEquals(16, GameUtil.gameState);

		endLevel(s, 8);
		Game.waitFor(() -> TowerDefenseScreen.level == 8, 3000);
		endLevel(s, 9);
		// Ending level 8 brings state 24, the win screen, rather than a ninth level.
		Game.waitFor(() -> GameUtil.gameState == 24, 3000);
		assertTrue("no level starts again behind the win screen", s.levelPending);
		Game.press(-6);
		assertEquals("won, back to the menu", 4, GameUtil.screenId);
		Thread.sleep(1100); // the battle's waiting threads see within a second that it was left

		Game.menuEntry(1);
		assertEquals(1, TowerDefenseScreen.level);
		assertEquals(853, TowerDefenseScreen.gold);
		assertEquals(0, TowerDefenseScreen.towerGrid[0][0]);
		Game.frontHalfOut(s);
		TowerDefenseScreen.preCounts[0] = TowerDefenseScreen.preCounts[1];
		Game.waitFor(() -> GameUtil.gameState == 19, 5000);
		Game.press(-7);
		s.hero.setPosition(1, s.hero.getY()); // the hero walks past the left edge: no tower is left
		s.hero.state = 1;
		Game.waitFor(() -> GameUtil.gameState == 30, 3000); // its skill intro comes first
		Game.press(-7);
		Game.waitFor(() -> GameUtil.gameState == 25, 3000);
		// With no tower left the spring drops to 0 hp and state 25 follows.
		assertEquals(0, TowerDefenseScreen.base.hp);
		Game.press(-6);
		assertEquals("lost, back to the menu", 4, GameUtil.screenId);
	}
}
